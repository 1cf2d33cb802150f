/*
 * Holds the name label and icon of one category row, each looked up by id once when the holder is
 * built, so binding reuses them without searching the view again.
 */
package dk.oblarel.geoguide.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.R

class CategoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val name: TextView = itemView.findViewById(R.id.categoryName)
    val icon: ImageView = itemView.findViewById(R.id.iconImageView)
}
