package kotlinx.android.synthetic.main.dialog_events_distance_filter.view

import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import com.google.android.gms.maps.MapView

import dk.oblarel.geoguide.R

/*
 * The view accessors EventsDistanceFilterDialog imports from this package, for the views of
 * dialog_events_distance_filter. Each looks its view up by id on the dialog's root view.
 */

val View.seekbar: SeekBar
    get() = findViewById(R.id.seekbar)

val View.mapView: MapView
    get() = findViewById(R.id.mapView)

val View.txtRadius: TextView
    get() = findViewById(R.id.txtRadius)

val View.btnCancel: View
    get() = findViewById(R.id.btnCancel)

val View.btnResetFilter: View
    get() = findViewById(R.id.btnResetFilter)

val View.btnOk: View
    get() = findViewById(R.id.btnOk)
