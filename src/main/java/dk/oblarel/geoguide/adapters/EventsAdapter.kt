/*
 * Shows Event cards in a RecyclerView, each sized to ninety percent of the usable window width.
 * Binding fills the name, price, date and first image. Tapping the date calls addToCalendar on the
 * event, while tapping elsewhere on the card emits the event on onEventSelected. The Activity is
 * kept to measure the window and to pass to formatDate and addToCalendar.
 */
package dk.oblarel.geoguide.adapters

import android.app.Activity
import android.graphics.Insets
import android.os.Build
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.models.Event
import dk.oblarel.geoguide.viewholders.EventViewHolder

import io.reactivex.subjects.PublishSubject

class EventsAdapter(
    private val activity: Activity,
    private val events: List<Event>,
) : RecyclerView.Adapter<EventViewHolder>() {

    val onEventSelected = PublishSubject.create<Event>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_event, parent, false)

        // Width is measured once for each created holder, so a recycled card keeps the width it
        // was created with. For a 1080 px window, each card is 972 px wide.
        val width = getScreenWidth(activity)
        val layoutParams = view.layoutParams
        layoutParams.width = (width * 0.9).toInt()
        view.layoutParams = layoutParams

        return EventViewHolder(view)
    }

    override fun getItemCount(): Int {
        return events.size
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val event = events[position]

        ///
        /// Price
        ///

        holder.name.text = event.name

        holder.price.text = event.price
        holder.priceView.visibility =
            if (event.price == null || event.price == "") View.GONE
            else View.VISIBLE

        ///
        /// Date
        ///

        holder.dateView.visibility =
            if (event.date == null) View.GONE
            else View.VISIBLE
        holder.date.text = event.formatDate(activity)

        // With no image, the placeholder is shown and any earlier load into this recycled card
        // is cancelled.
        event.media.firstOrNull { it.type == "image" }
            .let {
                Picasso.get()
                    .load(it?.url)
                    .fit().centerCrop()
                    .placeholder(R.drawable.placeholder_image)
                    .into(holder.imageView)
            }

        ///
        /// Date OnClick: Add to calendar
        ///

        holder.dateView.setOnClickListener {
            event.addToCalendar(activity)
        }

        ///
        /// OnClick: Open event details
        ///

        holder.itemView.setOnClickListener {
            onEventSelected.onNext(event)
        }
    }

    /**
     * From API 30, this uses the window bounds minus the left and right system bar insets, which
     * are counted even while the bars are hidden. For bounds of 1080 and a right inset of 48 this
     * gives 1032, so a card becomes 928. Older versions use the default display's widthPixels.
     */
    private fun getScreenWidth(activity: Activity): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = activity.windowManager.currentWindowMetrics;
            val insets: Insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())

            windowMetrics.bounds.width() - insets.left - insets.right
        } else {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

            displayMetrics.widthPixels
        }
    }
}
