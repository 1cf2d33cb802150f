/*
 * Lists Event items in a RecyclerView, each row showing the name, formatted date, first image and
 * price, and emits the tapped Event on onEventSelected. The events list is a public var, so a
 * caller can swap or edit it. Such changes show only once the adapter is notified of them.
 */
package dk.oblarel.geoguide.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.models.Event
import dk.oblarel.geoguide.viewholders.EventListItemViewHolder

import io.reactivex.subjects.PublishSubject

class EventListAdapter(
    private val context: Context,
    var events: MutableList<Event>,
) : RecyclerView.Adapter<EventListItemViewHolder>() {

    val onEventSelected = PublishSubject.create<Event>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventListItemViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_event_list_item, parent, false)

        return EventListItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return events.size
    }

    override fun onBindViewHolder(holder: EventListItemViewHolder, position: Int) {
        val event = events[position]

        holder.name.text = event.name

        // The date view hides when the event has no date, but its text is still set from
        // formatDate on every bind.
        holder.date.visibility =
            if (event.date != null) View.VISIBLE
            else View.GONE
        holder.date.text = event.formatDate(context)

        // Only the first media item typed "image" is loaded. With none, the placeholder is shown
        // and any earlier load into this recycled row is cancelled.
        event.media.firstOrNull { it.type == "image" }
            .let {
                Picasso.get()
                    .load(it?.url)
                    .fit().centerCrop()
                    .placeholder(R.drawable.placeholder_image)
                    .into(holder.imageView)
            }

        holder.price.text = event.price
        // The price block hides for both a null and an empty price, so a row never shows a blank
        // price label.
        holder.priceView.visibility =
            if (event.price == null || event.price == "") View.GONE
            else View.VISIBLE

        holder.itemView.setOnClickListener {
            onEventSelected.onNext(event)
        }
    }
}
