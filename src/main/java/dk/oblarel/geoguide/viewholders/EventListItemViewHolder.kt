/*
 * Caches the views of one event list row: the name, image, date and a price block that is split
 * into a container and its text label.
 */
package dk.oblarel.geoguide.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.R

class EventListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var name: TextView = itemView.findViewById<TextView>(R.id.name)
    val imageView: ImageView = itemView.findViewById<ImageView>(R.id.image)

    var date: TextView = itemView.findViewById<TextView>(R.id.date)

    /**
     * The container and the text are looked up separately, so the container can be addressed as
     * one view apart from the label inside it.
     */
    var priceView: LinearLayout = itemView.findViewById<LinearLayout>(R.id.priceView)
    var price: TextView = itemView.findViewById<TextView>(R.id.price)

}
