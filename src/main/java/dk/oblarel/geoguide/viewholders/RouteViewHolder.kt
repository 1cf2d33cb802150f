/*
 * Looks up the child views of one route list item once, so a RecyclerView adapter can fill in its
 * texts and route map without searching the layout again.
 */
package dk.oblarel.geoguide.viewholders

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.components.RouteMapView

class RouteViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Every id must exist in the item layout, because a missing view makes these non-null
     * properties throw when the holder is built.
     */
    var categoryName: TextView = itemView.findViewById(R.id.categoryName)
    var name: TextView = itemView.findViewById(R.id.name)
    var distance: TextView = itemView.findViewById(R.id.distance)
    var duration: TextView = itemView.findViewById(R.id.duration)
    var distanceView: LinearLayout = itemView.findViewById(R.id.distanceView)
    var durationView: LinearLayout = itemView.findViewById(R.id.durationView)
    val routeMap: RouteMapView = itemView.findViewById(R.id.routeMap)
}
