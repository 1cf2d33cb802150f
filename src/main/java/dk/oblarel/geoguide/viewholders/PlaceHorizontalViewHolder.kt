/*
 * Caches the views of one place card in a horizontal list: the category name, the place name, an
 * image and a distance label with its container.
 */
package dk.oblarel.geoguide.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.R

class PlaceHorizontalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val categoryName: TextView = itemView.findViewById<TextView>(R.id.categoryName)
    val name: TextView = itemView.findViewById<TextView>(R.id.name)
    val imageView: ImageView = itemView.findViewById<ImageView>(R.id.imageView)

    var distance: TextView = itemView.findViewById<TextView>(R.id.distanceTextView)
    /**
     * distanceView is typed as a plain View, so only View members such as visibility are available
     * on it without a cast.
     */
    var distanceView: View = itemView.findViewById<View>(R.id.distanceView)
}
