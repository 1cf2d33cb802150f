/*
 * Holds only the icon image of one facility item, resolved by id once when the holder is created.
 */
package dk.oblarel.geoguide.viewholders

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.R

class FacilityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val icon: ImageView = itemView.findViewById(R.id.iconImageView)
}
