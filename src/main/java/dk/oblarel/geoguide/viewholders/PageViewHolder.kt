/*
 * Holds the title label of one page item.
 */
package dk.oblarel.geoguide.viewholders

import android.view.View
import android.widget.TextView

import androidx.media.R
import androidx.recyclerview.widget.RecyclerView

class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Because of the import, R here is androidx.media.R, so title is looked up by that class's id.
     */
    var title: TextView = itemView.findViewById<TextView>(R.id.title)
}
