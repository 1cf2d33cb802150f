package dk.oblarel.geoguide.viewholders

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.R

/**
 * The checkbox carries the map name and its selection; the icon downloads or removes the map.
 */
class OfflineMapSelectableViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    val checkbox: CheckBox = itemView.findViewById(R.id.checkbox)
    val icon: ImageView = itemView.findViewById<ImageView>(R.id.icon)
}
