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
import dk.oblarel.geoguide.models.Theme
import dk.oblarel.geoguide.repositories.PoiRepository
import dk.oblarel.geoguide.repositories.RouteRepository

class CategoryFragment : BaseFragment() {
    /**
     * Set only in onCreate from the "category" argument. Reading it in onCreateView without that
     * argument throws UninitializedPropertyAccessException.
     */
    lateinit var category: Theme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Throws if arguments exist but hold no "category". With no arguments at all, the
            // property stays uninitialized.
            category = it.getParcelable("category")!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Set the heading
        backButtonEnabled = true
        // Falls back to an empty title when the theme has no name.
        toolbarTitleText = category.name ?: ""

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()

        val poiRepositoryOptions = PoiRepositoryOptions()
            .withThemesOnly()

        val pointsOfInterest = PoiRepository(context, poiRepositoryOptions)
            .getByThemeId(category.id)

        val routeRepositoryOptions = RouteRepositoryOptions()
            .withThemesAndStartingPoints()

        val routes = RouteRepository(context, routeRepositoryOptions)
            .getByThemeId(category.id)

        // Combine models into geo items so that they can be sorted by distance to the current
        // location, and displayed together
        val combinedGeoItems = pointsOfInterest.map { GeoItem(it) } + routes.map { GeoItem(it) }

        // Sort the list by distance, nulls are placed last
        val distanceSort = combinedGeoItems.sortedBy { it.distance?.toInt() ?: Int.MAX_VALUE }

        // distanceSort puts items without a distance last via Int.MAX_VALUE. sortedBy is stable,
        // so equal keys keep points of interest ahead of routes.
        val rootView = requireView()
        val tabLayout: TabLayout = rootView.findViewById(R.id.tabLayout)
        // With no items, the tabs are hidden.
        tabLayout.visibility = if (distanceSort.isEmpty()) View.GONE else View.VISIBLE

        val viewPager: ViewPager = rootView.findViewById(R.id.viewPager)
        viewPager.adapter = GeoItemsPagerAdapter(context, childFragmentManager, category, distanceSort)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of this fragment using the provided parameters.
         *
         * @param category a Theme.
         * @return A new instance of fragment CategoryFragment.
         */
        @JvmStatic
        fun newInstance(category: Theme) =
            CategoryFragment().apply {
                arguments = Bundle().apply {
                    // The key must match the one read in onCreate.
                    putParcelable("category", category)
                }
            }
    }
}
