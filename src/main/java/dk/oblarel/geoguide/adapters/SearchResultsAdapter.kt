package dk.oblarel.geoguide.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.models.Poi
import dk.oblarel.geoguide.models.Route
import dk.oblarel.geoguide.models.SearchResult
import dk.oblarel.geoguide.services.BinaryService
import dk.oblarel.geoguide.utilities.DataFormatter
import dk.oblarel.geoguide.viewholders.SearchResultViewHolder
import io.reactivex.subjects.PublishSubject

/**
 * This Adapter handles that we can show a list of search results
 */
class SearchResultsAdapter(var searchResults: List<SearchResult>, val context: Context) : RecyclerView.Adapter<SearchResultViewHolder>() {

    /**
     * Results emit on the subject matching their type, so subscribers get a typed object.
     */
    val onPoiSelected: PublishSubject<Poi> = PublishSubject.create<Poi>()
    val onRouteSelected: PublishSubject<Route> = PublishSubject.create<Route>()

    /**
     * Inflate cell_search_result
     *
     * @param parent - view
     * @param viewType - number representing type of view
     *
     * @return SearchResultViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_search_result, parent, false)
        return SearchResultViewHolder(view)
    }

    /**
     * Get count of search results in list
     *
     * @return number of search results in List
     */
    override fun getItemCount(): Int = searchResults.size

    /**
     * Initialize view with content (image and text)
     *
     * @param holder - view
     * @param position - search result position in list
     *
     */
    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        val searchResult = searchResults[position]

        holder.title.text = searchResult.title

        // fit() waits for the ImageView to be measured, and centerCrop needs fit or resize to have
        // a target size.
        Picasso.get().load(BinaryService(context).getFilePathOrUrl(searchResult.imageId)).fit()
            .centerCrop().placeholder(R.drawable.placeholder_image).into(holder.image)

        Picasso.get()
            .load(BinaryService(context).getFilePathOrUrl(searchResult.categoryImageId))
            .placeholder(R.drawable.placeholder_image).into(holder.categoryImage)

        holder.distance.text = DataFormatter.getFormattedDistance(searchResult.distance)
        // A null distance is treated as 0 and hides the row, as does exactly 0; any other shows it.
        holder.distanceView.visibility = if ((searchResult.distance ?: 0.0f) == 0.0f) View.GONE else View.VISIBLE

        // Elvis binds before >. toInt truncates, so a time below 1 hides the row just like null
        // does.
        holder.durationView.visibility =
            if (searchResult.estimatedTime?.toInt() ?: 0 > 0) View.VISIBLE else View.GONE

        holder.routeTimeEstimate.text = DataFormatter.getFormattedTime(searchResult.estimatedTime)

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // item must be a Poi for Type.Poi and a Route for Type.Route, or the cast throws on
                // click. Unknown throws on click, not on bind.
                when (searchResult.type) {
                    SearchResult.Type.Poi -> {
                        onPoiSelected.onNext(searchResult.item as Poi)
                    }
                    SearchResult.Type.Route -> {
                        onRouteSelected.onNext(searchResult.item as Route)
                    }
                    SearchResult.Type.Unknown -> throw Exception("Unknown search result type")
                }

            }
        })
    }


}
