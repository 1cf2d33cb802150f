/*
 * Binds GeoItem entries into cells inflated from the layout id passed as cellItemId. The theme
 * icon and the main image load through Picasso and BinaryService. Points of interest show one
 * distance, routes show distance and estimated time, and missing or zero values hide their views.
 * A tap on a cell is pushed to onGeoItemSelected with the bound item.
 */
package dk.oblarel.geoguide.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import dk.oblarel.geoguide.models.GeoItem
import dk.oblarel.geoguide.services.BinaryService
import dk.oblarel.geoguide.utilities.DataFormatter
import dk.oblarel.geoguide.viewholders.PlaceHorizontalViewHolder
import dk.oblarel.geoguide.viewholders.PlaceVerticalViewHolder
import io.reactivex.subjects.PublishSubject

class GeoItemsAdapter(private val context: Context,
                      var geoItems: List<GeoItem>,
                      private val cellItemId: Int)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val onGeoItemSelected = PublishSubject.create<GeoItem>()!!

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every cell is built as a PlaceVerticalViewHolder, whatever layout cellItemId names, so
        // that layout must suit this holder.
        return PlaceVerticalViewHolder(LayoutInflater.from(parent.context)
                .inflate(cellItemId, parent, false))
    }

    override fun getItemCount(): Int {
        return geoItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val element = geoItems[position]

        if (holder is PlaceHorizontalViewHolder) {
            holder.name.text = element.name
            holder.imageView.setImageDrawable(null)
        } else if (holder is PlaceVerticalViewHolder) {
            holder.name.text = element.name
            Picasso.get().load(BinaryService(context).getFilePathOrUrl(element.primaryThemeImageId)).noPlaceholder().into(holder.categoryIcon)
            Picasso.get().load(BinaryService(context).getFilePathOrUrl(element.imageId)).fit().centerCrop().noPlaceholder().into(holder.imageView)

            // The estimate is compared after toInt(), so a missing value or one whose whole part
            // is 0 hides the duration view.
            holder.durationView.visibility = if ((element.estimatedTime?.toInt() ?: 0) > 0) View.VISIBLE else View.GONE

            element.type?.let { geoType ->
                when (geoType) {
                    GeoItem.Type.Poi -> {
                        holder.distanceView.visibility = View.VISIBLE
                        holder.routePropertiesView.visibility = View.INVISIBLE

                        holder.distance.text = DataFormatter.getFormattedDistance(element.distance)
                        // This overrides the VISIBLE set above. A null or zero distance hides the
                        // row with INVISIBLE, which unlike GONE keeps its space in the layout.
                        holder.distanceView.visibility = if ((element.distance?.toInt() ?: 0) > 0) View.VISIBLE else View.INVISIBLE
                    }
                    GeoItem.Type.Route -> {
                        holder.distanceView.visibility = View.INVISIBLE
                        holder.routePropertiesView.visibility = View.VISIBLE

                        holder.routeDistance.text = DataFormatter.getFormattedDistance(element.distance)
                        holder.routeDistanceContainer.visibility = if ((element.distance?.toInt()
                                        ?: 0) > 0) View.VISIBLE else View.INVISIBLE

                        holder.routeTimeEstimate.text = DataFormatter.getFormattedTime(element.estimatedTime)
                    }
                }
            }
        }

        // The listener is set on every bind, so a recycled cell reports its current element and
        // not the one it showed before.
        holder.itemView.setOnClickListener { onGeoItemSelected.onNext(element) }
    }
}
