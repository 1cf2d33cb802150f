/*
 * Caches the image, the caption text and the play icon of one gallery cell. Each is looked up by
 * id once, when the holder is constructed.
 */
package dk.oblarel.geoguide.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.R

/**
 * All ids must exist in the inflated layout.
 */
class GalleryImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageView: ImageView = itemView.findViewById<ImageView>(R.id.imageView)
    val textView: TextView = itemView.findViewById<TextView>(R.id.textView)
    val playIcon: ImageView = itemView.findViewById<ImageView>(R.id.playIcon)
}
