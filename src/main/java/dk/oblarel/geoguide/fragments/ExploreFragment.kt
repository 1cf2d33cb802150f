/*
 * Lists the routes and places that belong to the themes selected through ThemeSelectionHelper,
 * merged into one list sorted nearest first and shown in a tabbed pager. onCreateView sets the
 * toolbar title and flags and inflates the same layout FavouritesFragment uses. onViewCreated then
 * queries both repositories on the calling thread and builds the pager adapter from the sorted
 * items.
 */
package dk.oblarel.geoguide.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.adapters.GeoItemsPagerAdapter
import dk.oblarel.geoguide.models.GeoItem
import dk.oblarel.geoguide.models.PoiRepositoryOptions
import dk.oblarel.geoguide.models.RouteRepositoryOptions
import dk.oblarel.geoguide.repositories.PoiRepository
import dk.oblarel.geoguide.repositories.RouteRepository
import dk.oblarel.geoguide.utilities.ThemeSelectionHelper

class ExploreFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Set heading text on the new fragment
        val heading = requireContext().getString(R.string.fragment_title_explore)
        toolbarTitleText = heading
        lockPatternButtonEnabled = true
        showCategoriesButton = true

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_favourites, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()

        // The selection is read again each time the view is created, so a changed selection only
        // shows up once the view is rebuilt.
        val selectedThemes = ThemeSelectionHelper.getThemesSelected(context)

        val routeRepositoryOptions = RouteRepositoryOptions()
            .withThemesAndStartingPoints()

        val routes = RouteRepository(context, routeRepositoryOptions)
            .getByThemeIds(selectedThemes)

        val pointOfInterestRepositoryOptions = PoiRepositoryOptions()
            .withThemesOnly()

        val pointsOfInterest = PoiRepository(context, pointOfInterestRepositoryOptions)
            .getByThemeIds(selectedThemes)

        // Combine geo items so that they can be sorted by distance to the current location
        val geoItems = mutableListOf<GeoItem>()
        geoItems.addAll(pointsOfInterest.map { GeoItem(it) })
        geoItems.addAll(routes.map { GeoItem(it) })

        // Sort geo items by distance, nulls are placed last
        val distanceSort = geoItems.sortedBy { it.distance?.toInt() ?: Int.MAX_VALUE }.toMutableList()

        val rootView = requireView()
        val tabLayout: TabLayout = rootView.findViewById(R.id.tabLayout)
        // The tab strip is hidden when no item matches the selected themes.
        tabLayout.visibility = if (distanceSort.isEmpty()) View.GONE else View.VISIBLE

        val viewPager: ViewPager = rootView.findViewById(R.id.viewPager)
        // No category is passed, unlike CategoryFragment, and the adapter is given reloadMap =
        // false and isExploreFragment = true.
        viewPager.adapter = GeoItemsPagerAdapter(context, childFragmentManager, null, distanceSort, reloadMap = false, isExploreFragment = true)
    }
}
