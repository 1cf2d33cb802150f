/*
 * Holds the name label and icon of one offline map row, found by their ids when the holder is
 * constructed and reused on every bind.
 */
package dk.oblarel.geoguide.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.R

class OfflineMapViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    val name: TextView = itemView.findViewById(R.id.name)
    val icon: ImageView = itemView.findViewById<ImageView>(R.id.icon)
}
