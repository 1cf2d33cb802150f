/*
 * Caches ten views of one place row in a vertical list. They cover the place's icon, name and
 * image, a distance label and route properties such as route distance and time estimate, all
 * resolved once at construction.
 */
package dk.oblarel.geoguide.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.R

class PlaceVerticalViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    var categoryIcon: ImageView = itemView.findViewById<ImageView>(R.id.iconImageView)
    /**
     * These ids (placeName, placeImage, distance) differ from those of the horizontal holder, so
     * the two holders need different layouts.
     */
    var name: TextView = itemView.findViewById<TextView>(R.id.placeName)
    var imageView: ImageView = itemView.findViewById<ImageView>(R.id.placeImage)
    var distance: TextView = itemView.findViewById<TextView>(R.id.distance)
    var distanceView: View = itemView.findViewById<View>(R.id.distanceView)
    /**
     * durationView and routeDistanceContainer are LinearLayouts, while distanceView and
     * routePropertiesView are plain Views. Only the LinearLayouts expose layout-specific members
     * without a cast.
     */
    var durationView: LinearLayout = itemView.findViewById<LinearLayout>(R.id.durationView)
    var routePropertiesView: View = itemView.findViewById<View>(R.id.routePropertiesView)
    var routeDistance: TextView = itemView.findViewById<TextView>(R.id.routeDistance)
    var routeDistanceContainer: LinearLayout = itemView.findViewById<LinearLayout>(R.id.routeDistanceContainer)
    var routeTimeEstimate: TextView = itemView.findViewById<TextView>(R.id.routeTimeEstimate)
}
