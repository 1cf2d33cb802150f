/*
 * Caches the views of one place category block: its name, icon, a text label and a nested
 * RecyclerView for a gallery.
 */
package dk.oblarel.geoguide.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.R

class PlaceCategoryViewHolder (itemView: View): RecyclerView.ViewHolder(itemView) {

    var categoryName: TextView = itemView.findViewById<TextView>(R.id.categoryName)
    var categoryIcon: ImageView = itemView.findViewById<ImageView>(R.id.iconImageView)

    /**
     * This id comes from androidx.media.R, while the other ids in this holder use the app's R.
     */
    var categoryText: TextView = itemView.findViewById<TextView>(androidx.media.R.id.text)

    /**
     * The nested RecyclerView still needs an adapter and a layout manager from whoever binds this
     * holder.
     */
    var gallery: RecyclerView = itemView.findViewById<RecyclerView>(R.id.galleryRecyclerView)
}
