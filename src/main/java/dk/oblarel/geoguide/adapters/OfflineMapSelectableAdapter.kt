/*
 * Shows each offline map as a checkbox row with an icon, and turns user taps into events on four
 * RxJava subjects, leaving downloading, removing and selection to whoever subscribes. The adapter
 * never changes the map objects or the list, so rows reflect new state only after the owner
 * updates the models and has the RecyclerView rebind.
 */
package dk.oblarel.geoguide.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.models.Map
import dk.oblarel.geoguide.viewholders.OfflineMapSelectableViewHolder
import io.reactivex.subjects.PublishSubject

class OfflineMapSelectableAdapter(
    val context: Context,
    private val mapElements: List<Map>
) : RecyclerView.Adapter<OfflineMapSelectableViewHolder>() {

    /**
     * A PublishSubject delivers only to observers subscribed at the time of the tap, and earlier
     * taps are not replayed.
     */
    val onMapDownloadClick: PublishSubject<Map> = PublishSubject.create<Map>()
    val onMapRemoveClick: PublishSubject<Map> = PublishSubject.create<Map>()
    val onMapSelected: PublishSubject<Map> = PublishSubject.create<Map>()
    val onMapDeselected: PublishSubject<Map> = PublishSubject.create<Map>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfflineMapSelectableViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.cell_offline_map_selectable, parent, false)

        return OfflineMapSelectableViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mapElements.size
    }

    override fun onBindViewHolder(holder: OfflineMapSelectableViewHolder, position: Int) {
        val map = mapElements[position]
        holder.checkbox.text = map.name
        // The previous map's listener is removed first, so setting the state reports nothing.
        holder.checkbox.setOnCheckedChangeListener(null)
        // A map that is selected but not yet downloaded still shows as unchecked.
        holder.checkbox.isChecked = map.selected && map.downloaded
        holder.checkbox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                onMapSelected.onNext(map)
            } else {
                onMapDeselected.onNext(map)
            }
        }

        // The same downloaded flag picks both the icon and the subject a tap goes to, so a row
        // that shows the download icon emits on onMapDownloadClick.
        val iconResource = if (map.downloaded) R.drawable.icon_remove else R.drawable.icon_download
        holder.icon.setImageResource(iconResource)
        holder.icon.setOnClickListener {
            if (map.downloaded) {
                onMapRemoveClick.onNext(map)
            } else {
                onMapDownloadClick.onNext(map)
            }
        }
    }
}
