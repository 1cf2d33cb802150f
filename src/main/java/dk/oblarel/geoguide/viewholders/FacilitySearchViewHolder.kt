/*
 * Holds only the name label of one facility search result, resolved by id once when the holder is
 * created.
 */
package dk.oblarel.geoguide.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.R

class FacilitySearchViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    val name: TextView = itemView.findViewById(R.id.name)
}
