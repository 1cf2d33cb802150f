/*
 * Looks up one search result item's image, icon, title, distance and time views once, when the
 * holder is created, for an adapter to bind.
 */
package dk.oblarel.geoguide.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.R

class SearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val image: ImageView = itemView.findViewById(R.id.image)
    val categoryImage: ImageView = itemView.findViewById(R.id.iconImageView)
    /**
     * The title id comes from the androidx.media library's R class rather than the app's, so the
     * item layout must use that same id.
     */
    val title: TextView = itemView.findViewById(androidx.media.R.id.title)
    var distanceView: View= itemView.findViewById(R.id.distanceView)
    val distance: TextView = itemView.findViewById(R.id.distance)
    val durationView: LinearLayout = itemView.findViewById(R.id.durationView)
    var routeTimeEstimate: TextView = itemView.findViewById(R.id.routeTimeEstimate)
}
