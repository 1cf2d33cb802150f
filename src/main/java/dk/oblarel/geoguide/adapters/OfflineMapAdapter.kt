/*
 * Lists offline maps by name, with an icon chosen from each map's downloaded flag. A tap becomes a
 * download or a remove request on one of two subjects, for the caller to act on.
 */
package dk.oblarel.geoguide.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.models.Map
import dk.oblarel.geoguide.viewholders.OfflineMapViewHolder
import io.reactivex.subjects.PublishSubject

class OfflineMapAdapter(val context: Context,
                        private val mapElements: List<Map>)
    : RecyclerView.Adapter<OfflineMapViewHolder>() {

    val onMapDownloadClick = PublishSubject.create<Map>()!!
    val onMapRemoveClick = PublishSubject.create<Map>()!!

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfflineMapViewHolder {
        return OfflineMapViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_offline_map, parent, false))
    }

    override fun getItemCount(): Int {
        return mapElements.size
    }

    override fun onBindViewHolder(holder: OfflineMapViewHolder, position: Int) {
        val map = mapElements[position]

        holder.name.text = map.name
        holder.icon.setImageResource(if (map.downloaded) R.drawable.icon_remove else R.drawable.icon_download)

        // downloaded is read again at tap time, while the icon shows the value from bind time.
        // After a download or removal the row needs rebinding to keep the icon and the action
        // matched.
        holder.itemView.setOnClickListener {
            if (map.downloaded)
                onMapRemoveClick.onNext(map)
            else
                onMapDownloadClick.onNext(map)
        }

    }

}
