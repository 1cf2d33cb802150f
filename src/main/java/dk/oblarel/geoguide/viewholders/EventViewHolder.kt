/*
 * Caches the views of one event item. Unlike the list-row holder, its image uses the imageView id,
 * and its date also has its own container.
 */
package dk.oblarel.geoguide.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.R

class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var name: TextView = itemView.findViewById<TextView>(R.id.name)
    val imageView: ImageView = itemView.findViewById<ImageView>(R.id.imageView)

    var price: TextView = itemView.findViewById<TextView>(R.id.price)
    /**
     * Price and date each pair a TextView with the LinearLayout around it. Both are resolved once
     * when the holder is constructed.
     */
    var priceView: LinearLayout = itemView.findViewById<LinearLayout>(R.id.priceView)

    var date: TextView = itemView.findViewById<TextView>(R.id.date)
    var dateView: LinearLayout = itemView.findViewById<LinearLayout>(R.id.dateView)

}
