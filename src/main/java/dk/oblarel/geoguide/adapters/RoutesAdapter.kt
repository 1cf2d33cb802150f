package dk.oblarel.geoguide.adapters

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.recyclerview.widget.RecyclerView
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.models.Route
import dk.oblarel.geoguide.utilities.DataFormatter
import dk.oblarel.geoguide.viewholders.RouteViewHolder
import io.reactivex.subjects.PublishSubject

/**
 * This Adapter handles that we can show a list of routes
 *
 * @see RouteViewHolder
 *
 * @property onRouteSelected - Emits the Route whose item or map was clicked
 */
class RoutesAdapter (private val activity: Activity,private val bundle: Bundle?, private val routes: List<Route>) :
    RecyclerView.Adapter<RouteViewHolder>() {

    /**
     * Item clicks and map clicks both emit here, so subscribers cannot tell which was tapped.
     */
    val onRouteSelected: PublishSubject<Route> = PublishSubject.create()

    /**
     * Inflate cell_route at 90% of the screen width
     *
     * @param parent - view
     * @param viewType - type of view
     *
     * @return RouteViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_route, parent, false)

        val screenWidth = getScreenWidth(activity)

        val layoutParams = view.layoutParams
        // Each cell is 90% of the usable width: a 1080 px width gives 972 px.
        layoutParams.width = (screenWidth * 0.9).toInt()
        view.layoutParams = layoutParams

        return RouteViewHolder(view)
    }

    /**
     * Get count of routes in list
     *
     * @return number of Routes in List
     */
    override fun getItemCount(): Int {
        return routes.size
    }

    /**
     * Initialize view with content
     *
     * @param holder - view
     * @param position - Route position in list
     *
     */
    override fun onBindViewHolder(holder: RouteViewHolder, position: Int) {
        val route = routes[position]

        holder.categoryName.text = route.primaryThemeName
        holder.name.text = route.name

        holder.distance.text = DataFormatter.getFormattedDistance(route.distance)
        // Elvis binds before >, so a null distance counts as 0. toInt truncates, so 0.6 becomes 0
        // and the row is hidden.
        holder.distanceView.visibility = if (route.distance?.toInt() ?: 0 > 0) View.VISIBLE else View.GONE

        holder.duration.text = DataFormatter.getFormattedTime(route.estimatedTime)
        holder.durationView.visibility = if (route.estimatedTime?.toInt() ?: 0 > 0) View.VISIBLE else View.GONE

        // Every map gets the same bundle passed to the adapter.
        holder.routeMap.initialize(bundle, route)
        // Listeners are replaced on each bind so a recycled holder emits the route it now shows.
        holder.routeMap.onMapClick = {
            onRouteSelected.onNext(route)
        }
        holder.itemView.setOnClickListener {
            onRouteSelected.onNext(route)
        }
    }

    private fun getScreenWidth(activity: Activity): Int {
        val screenWidth: Int

        // Android 30+ (R = 30)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {

            // Bar insets are taken ignoring visibility, so hidden system bars are still
            // subtracted.
            val windowMetrics = activity.windowManager.currentWindowMetrics
            val insets =
                windowMetrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())

            // width available for UI, excluding system bars
            screenWidth = windowMetrics.bounds.width() - insets.left - insets.right

            // Below Android 30
        } else {
            // On older APIs widthPixels is used as is, with no inset subtraction.
            val dMetrics = DisplayMetrics()

            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.getMetrics(dMetrics)

            // width available for UI, including system bars
            screenWidth = dMetrics.widthPixels
        }

        return screenWidth
    }
}
