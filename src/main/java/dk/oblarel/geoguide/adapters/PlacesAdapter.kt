/*
 * Shows points of interest in one of two cell layouts, chosen by the layout id passed in, and
 * emits the tapped Poi on onPlaceSelected. onCreateViewHolder picks the holder type from that id.
 * onBindViewHolder branches on the holder's type to fill in the name, distance and images.
 * Pictures are loaded with Picasso from the paths or URLs that BinaryService gives.
 */
package dk.oblarel.geoguide.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.models.Poi
import dk.oblarel.geoguide.services.BinaryService
import dk.oblarel.geoguide.utilities.DataFormatter
import dk.oblarel.geoguide.viewholders.PlaceHorizontalViewHolder
import dk.oblarel.geoguide.viewholders.PlaceVerticalViewHolder
import io.reactivex.subjects.PublishSubject

class PlacesAdapter(
    private val context: Context,
    private val places: List<Poi>, private val cellItemId: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val onPlaceSelected: PublishSubject<Poi> = PublishSubject.create()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)
        val inflatedView = layoutInflater.inflate(cellItemId, parent, false)

        // Every row uses the same layout, so viewType is ignored. Any id other than the two known
        // layouts is still inflated as given, but it is wrapped in a PlaceHorizontalViewHolder.
        return when (cellItemId) {
            R.layout.cell_place_horizontal -> PlaceHorizontalViewHolder(inflatedView)
            R.layout.cell_place_vertical -> PlaceVerticalViewHolder(inflatedView)
            else -> PlaceHorizontalViewHolder(inflatedView)
        }
    }

    override fun getItemCount(): Int {
        return places.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = places[position]
        // Horizontal cells show the primary theme's name as text, while vertical cells show the
        // primary theme's image in categoryIcon instead.
        if (holder is PlaceHorizontalViewHolder) {
            holder.categoryName.text = item.primaryThemeName
            holder.name.text = item.name
            holder.distance.text = DataFormatter.getFormattedDistance(item.distance);
            // A null or zero distance hides the distance view; any other shows it.
            holder.distanceView.visibility = if ((item.distance ?: 0) == 0) View.GONE else View.VISIBLE
            Picasso.get()
                .load(BinaryService(context).getFilePathOrUrl(item.thumbImageId))
                .fit().centerCrop()
                .placeholder(R.drawable.placeholder_image)
                .into(holder.imageView)
        } else if (holder is PlaceVerticalViewHolder) {

            holder.name.text = item.name
            holder.distance.text = DataFormatter.getFormattedDistance(item.distance);

            holder.distanceView.visibility = if ((item.distance ?: 0) == 0) View.GONE else View.VISIBLE

            Picasso.get()
                .load(BinaryService(context).getFilePathOrUrl(item.primaryThemeImageId))
                .fit().centerCrop()
                .placeholder(R.drawable.placeholder_image)
                .into(holder.categoryIcon)

            Picasso.get()
                .load(BinaryService(context).getFilePathOrUrl(item.thumbImageId))
                .fit().centerCrop()
                .placeholder(R.drawable.placeholder_image)
                .into(holder.imageView)
        }


        // The listener is set outside both branches, so a tap is reported for either holder type.
        holder.itemView.setOnClickListener { onPlaceSelected.onNext(item) }
    }


}
