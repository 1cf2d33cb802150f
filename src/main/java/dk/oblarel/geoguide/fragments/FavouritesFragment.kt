/*
 * Shows the user's favourite places and routes in a pager, sorted nearest first. One list of ids
 * from FavouritesService is looked up in both the place and the route repository, and the results
 * are merged with places ahead of routes before sorting. Unlike ExploreFragment it never hides a
 * tab strip and passes reloadMap = true.
 */
package dk.oblarel.geoguide.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.adapters.GeoItemsPagerAdapter
import dk.oblarel.geoguide.models.GeoItem
import dk.oblarel.geoguide.models.PoiRepositoryOptions
import dk.oblarel.geoguide.models.RouteRepositoryOptions
import dk.oblarel.geoguide.repositories.PoiRepository
import dk.oblarel.geoguide.repositories.RouteRepository
import dk.oblarel.geoguide.utilities.FavouritesService

class FavouritesFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Set heading text on the new fragment
        val heading = requireContext().getString(R.string.fragment_title_favourites)
        toolbarTitleText = heading

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_favourites, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()

        // The same id list is given to both repositories, so each favourite is found by whichever
        // repository knows that id.
        val favouriteIds = FavouritesService.getFavourites(context)

        val pointOfInterestRepositoryOptions = PoiRepositoryOptions()
            .withThemesOnly()

        val pointsOfInterest = PoiRepository(context, pointOfInterestRepositoryOptions)
            .getByIds(favouriteIds)
            .map { GeoItem(it) }

        val routeRepositoryOptions = RouteRepositoryOptions()
            .withThemesAndStartingPoints()

        val routes = RouteRepository(context, routeRepositoryOptions)
            .getByIds(favouriteIds)
            .map { GeoItem(it) }

        // Combine geo items so that they can be sorted by distance to the current location
        val geoItems = pointsOfInterest + routes

        // Sort geo items by distance, nulls are placed last
        val distanceSort = geoItems.sortedBy { it.distance?.toInt() ?: Int.MAX_VALUE }

        val rootView = requireView()
        val viewPager: ViewPager = rootView.findViewById(R.id.viewPager)
        viewPager.adapter = GeoItemsPagerAdapter(context, childFragmentManager, null, distanceSort, reloadMap = true)
        // Opens the pager on the page at index 1, the second page, instead of the first.
        viewPager.currentItem = 1
    }
}
