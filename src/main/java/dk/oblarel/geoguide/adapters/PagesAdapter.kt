/*
 * Lists plain strings as tappable rows and reports the tapped string on onInfoSelected; the list
 * is fixed when the adapter is built.
 */
package dk.oblarel.geoguide.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.viewholders.PageViewHolder
import io.reactivex.subjects.PublishSubject

class PagesAdapter(private val informationList: List<String>) :
    RecyclerView.Adapter<PageViewHolder>() {

    val onInfoSelected: PublishSubject<String> = PublishSubject.create<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_page, parent, false)

        return PageViewHolder(view)
    }

    override fun getItemCount(): Int {
        return informationList.size
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val information = informationList[position]
        holder.title.text = information
        // The click lambda captures this bind's string, and each rebind of a recycled holder
        // replaces the listener, so a tap reports the text the row currently shows.
        holder.itemView.setOnClickListener { onInfoSelected.onNext(information) }
    }
}
