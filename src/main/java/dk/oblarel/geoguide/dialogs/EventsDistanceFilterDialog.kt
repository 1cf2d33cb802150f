/*
 * Shows a bottom sheet where the user picks a search radius in kilometres with a seekbar and sees
 * it as a circle on a map around their last known location. The starting radius and the upper
 * limit arrive as fragment arguments from newInstance, and onCreate reads them before
 * onViewCreated sets up the seekbar. Each seekbar change refreshes the label and redraws the
 * circle and camera through updateMapRegion. That method does nothing until onMapReady and
 * zoomToMyLocation have stored a location. On OK the chosen distance goes out as a local
 * broadcast, and the maximum is sent as null rather than as a number.
 */
package dk.oblarel.geoguide.dialogs

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.utilities.StringConstants

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.dialog_events_distance_filter.view.*

import kotlin.math.ln

class EventsDistanceFilterDialog : BottomSheetDialogFragment(), OnMapReadyCallback {
    var disposables = CompositeDisposable()
    var map: GoogleMap? = null
    var circle: Circle? = null
    /**
     * Current radius in km. A value equal to maxDistance means no limit: it is shown as the "all"
     * string and broadcast as null.
     */
    var distance: Int = 0
    var maxDistance: Int = 0
    /**
     * Device position, set only by zoomToMyLocation. While it is null, updateMapRegion returns
     * without drawing anything.
     */
    private var myLatLng: LatLng? = null

    companion object {
        @JvmStatic
        fun newInstance(distance: Int?, maxDistance: Int): EventsDistanceFilterDialog {
            val dialog = EventsDistanceFilterDialog()
            val bundle = Bundle().apply {
                putInt("distance", distance ?: maxDistance)
                putInt("maxDistance", maxDistance)
            }
            dialog.arguments = bundle

            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)

        val behavior = dialog.behavior
        // Opens the sheet already fully expanded instead of in its collapsed state.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            distance = it.getInt("distance")
            maxDistance = it.getInt("maxDistance")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_events_distance_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The seekbar runs from 0 to maxDistance in whole kilometres and starts at distance. This
        // relies on onCreate having already read both values from the arguments.
        requireView().seekbar.min = 0
        requireView().seekbar.max = maxDistance
        requireView().seekbar.progress = distance
        requireView().seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (seekBar == null) return

                // Every progress step, whether from a drag or set in code, updates the label and
                // moves the camera.
                distance = seekBar.progress
                updateUI()
                updateMapRegion()
            }
        })

        // MapView needs the fragment's lifecycle forwarded to it, starting with onCreate before
        // getMapAsync; the overrides below forward the rest, its onDestroy with the view's.
        requireView().mapView.onCreate(savedInstanceState)
        requireView().mapView.getMapAsync(this)

        requireView().btnCancel.setOnClickListener {
            dismiss()
        }

        requireView().btnResetFilter.setOnClickListener {
            // Setting progress fires onProgressChanged, which refreshes the label; updateMapRegion
            // is also called directly here.
            distance = maxDistance
            requireView().seekbar.progress = maxDistance
            updateMapRegion()
        }

        requireView().btnOk.setOnClickListener {
            // With maxDistance 50, a distance of 20 sends 20, while a distance of 50 sends null.
            val intent = Intent(StringConstants.EventsDistanceFilter).apply {
                putExtra("distance", if (distance == maxDistance) null else distance)
            }

            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
            dismiss()
        }

        // Sets the label for the starting distance, because the listener only runs on later
        // changes.
        updateUI()
    }

    private fun updateUI() {
        requireView().txtRadius.text = if (distance == maxDistance) getString(R.string.all) else "$distance km"
    }

    private fun updateMapRegion() {
        val center = myLatLng ?: return
        // Circle radius is in metres, so 15 km becomes 15000.
        val radius = distance * 1000

        // The old circle is removed first so that moving the seekbar does not stack circles on the
        // map, and forgotten so that the zoom at 0 km has no circle to fit.
        circle?.remove()
        circle = null

        // At 0 km no circle is drawn and circle stays null, so getZoomLevel falls back to its
        // default zoom.
        if (radius > 0) {
            circle = map?.addCircle(
                CircleOptions()
                    .center(center)
                    .radius(radius.toDouble())
                    .fillColor(0x220000ff)
                    .strokeColor(Color.TRANSPARENT))
        }

        // The camera is recentred on the device position at a zoom derived from the circle just
        // drawn.
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(center, getZoomLevel(circle)))
    }

    override fun onStart() {
        super.onStart()

        requireView().mapView.onStart()
    }

    override fun onResume() {
        super.onResume()

        requireView().mapView.onResume()
    }

    override fun onPause() {
        super.onPause()

        requireView().mapView.onPause()
    }

    override fun onStop() {
        super.onStop()

        requireView().mapView.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()

        requireView().mapView.onLowMemory()
    }

    override fun onDestroyView() {
        requireView().mapView.onDestroy()

        super.onDestroyView()
    }

    private fun getZoomLevel(circle: Circle?): Float {
        // Without a circle, the zoom starts at 11 and the method returns 9.8.
        var zoomLevel = 11

        if (circle != null) {
            // Works on one and a half times the radius. Example for 10 km: 10000 + 5000 = 15000,
            // and scale = 15000 / 500 = 30.
            val radius = circle.radius + circle.radius / 2
            val scale = radius / 500

            // Subtracts the base-2 logarithm of the scale from 16, then truncates. For scale 30:
            // log2(30) ≈ 4.91, and 16 - 4.91 = 11.09, which truncates to 11.
            zoomLevel = (16 - ln(scale) / ln(2.0)).toInt()
        }

        // The same 1.2 is taken off in both cases. So 10 km and no circle both give 9.8, and 20 km
        // gives 10 - 1.2 = 8.8.
        return zoomLevel - 1.2f
    }

    /****************************************************************************************
     *                                                                                      *
     * GoogleMaps                                                                           *
     *                                                                                      *
     ****************************************************************************************/

    override fun onMapReady(googleMap: GoogleMap?) {
        if (googleMap != null) {
            // The map is stored before the location lookup, because the lookup's callback and
            // updateMapRegion draw on it.
            map = googleMap
            googleMap.apply {
                uiSettings.setAllGesturesEnabled(true)
                uiSettings.isMapToolbarEnabled = true
                uiSettings.isTiltGesturesEnabled = false
                uiSettings.isMyLocationButtonEnabled = false

                // The location layer is turned on only when both permissions are granted. Without
                // them, zoomToMyLocation returns at once and myLatLng stays null, so no circle is
                // ever drawn.
                if (hasLocationPermission()) {
                    isMyLocationEnabled = true
                }

                zoomToMyLocation()
            }
        }
    }

    fun zoomToMyLocation() {
        if (!hasLocationPermission()) {
            return
        }

        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireContext())
        fusedLocationProviderClient.lastLocation.addOnCompleteListener {
            // The result is null when the device has no last known location, and a failed lookup
            // has none; then the map is not moved.
            if (it.isSuccessful) {
                it.result?.let { location ->
                    val myLatLng = LatLng(location.latitude, location.longitude)

                    this@EventsDistanceFilterDialog.myLatLng = myLatLng

                    // At 0 km there is no circle to frame, so the camera uses a fixed zoom of 12.5
                    // instead of calling updateMapRegion.
                    if (distance == 0) {
                        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 12.5f))
                    } else {
                        updateMapRegion()
                    }
                }
            }
        }
    }

    private fun hasLocationPermission(): Boolean {
        // Both fine and coarse location must be granted. If either is missing, the location layer
        // and the location lookup are both skipped.
        return ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }
}
