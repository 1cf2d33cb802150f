/*
 * Lists points of interest and routes as GeoItems in a RecyclerView, starting from the list passed
 * to newInstance. A local broadcast carrying theme ids replaces that list with freshly loaded POIs
 * and routes. onSortBySelected reorders whatever the adapter currently holds and updates the sort
 * label. A tap on an item reloads the full Poi or Route by id before opening its detail fragment.
 * The explore button jumps to the map tab.
 */
package dk.oblarel.geoguide.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.ncapdevi.fragnav.FragNavController

import dk.oblarel.geoguide.MainActivity
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.adapters.GeoItemsAdapter
import dk.oblarel.geoguide.enums.SortBy
import dk.oblarel.geoguide.models.GeoItem
import dk.oblarel.geoguide.models.Poi
import dk.oblarel.geoguide.models.PoiRepositoryOptions
import dk.oblarel.geoguide.models.Route
import dk.oblarel.geoguide.models.RouteRepositoryOptions
import dk.oblarel.geoguide.repositories.PoiRepository
import dk.oblarel.geoguide.repositories.RouteRepository
import dk.oblarel.geoguide.utilities.StringConstants

class GeoItemsFragment : BaseFragment() {

    lateinit var adapter: GeoItemsAdapter
    var geoItems: List<GeoItem> = listOf()

    /**
     * Runs only after onViewCreated registers it, so the lateinit adapter is already set when a
     * broadcast arrives.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context != null && intent != null) {
                when (intent.action) {
                    StringConstants.ThemeIntentFilter -> {
                        // A missing extra becomes an empty id list rather than null.
                        val filter = intent.getIntegerArrayListExtra(
                            StringConstants.ThemeIntentFilterIds,
                        )?.toList() ?: emptyList()
                        val routeRepository = RouteRepository(
                            context,
                            RouteRepositoryOptions().withThemesAndStartingPoints(),
                        )

                        val routes = routeRepository.getByThemeIds(filter)

                        val poiRepository = PoiRepository(
                            context,
                            PoiRepositoryOptions().withThemesOnly(),
                        )

                        val pois = poiRepository.getByThemeIds(filter)

                        // This local list hides the geoItems property, so only the adapter's list
                        // is replaced. POIs come first, then routes.
                        val geoItems: ArrayList<GeoItem> = ArrayList()
                        geoItems.addAll(pois.map { poi -> GeoItem(poi) })
                        geoItems.addAll(routes.map { route -> GeoItem(route) })

                        // Later sorting reads adapter.geoItems, so it acts on this filtered list.
                        adapter.geoItems = geoItems
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The `!!` throws if arguments exist without "items". newInstance always puts that
            // key.
            geoItems = it.getParcelableArrayList("items")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_favourites_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(
                broadcastReceiver,
                IntentFilter(StringConstants.ThemeIntentFilter),
            )

        adapter = GeoItemsAdapter(
            requireContext(),
            geoItems,
            R.layout.cell_place_vertical,
        )
        // An empty starting list shows the empty layout and hides the list layout.
        updateUIFor(adapter.geoItems.isEmpty())

        // The subscription is kept in the disposables inherited from BaseFragment.
        disposables.add(
            adapter.onGeoItemSelected.subscribe {
                navigateToItem(it)
            },
        )

        requireView().findViewById<RecyclerView>(R.id.places).adapter = adapter

        requireView().findViewById<LinearLayout>(R.id.sortBy).setOnClickListener {
            showSortByBottomSheetDialog()
        }

        requireView().findViewById<MaterialButton>(R.id.exploreButton)
            .setOnClickListener {
                // The cast throws if the host activity is not MainActivity.
                val mainActivity = (activity as MainActivity)

                // TAB2 is the map tab
                mainActivity.fragmentNavigationController.switchTab(FragNavController.TAB2)
                // Called after switchTab, so it clears the stack of the map tab just selected.
                mainActivity.fragmentNavigationController.clearStack()

                val bottomNav =
                    mainActivity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)

                // Keeps the bottom bar's highlighted item in step with the tab switched to in
                // code.
                bottomNav.selectedItemId = R.id.menu_map
            }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    override fun onSortBySelected(sortBy: SortBy) {
        // Sorting uses the adapter's current list, not the geoItems property, so a theme-filtered
        // list stays filtered.
        val items = adapter.geoItems

        val sortedItems = when (sortBy) {
            // Best match orders by ascending id, e.g. ids 7, 2, 5 become 2, 5, 7.
            SortBy.BestMatch -> items.sortedBy { it.id }
            // toInt drops fractions, so 12.9 and 12.1 both sort as 12 and keep their previous
            // order, because sortedBy is stable. Items without a distance get Int.MAX_VALUE and go
            // last.
            SortBy.ClosestToMe -> items.sortedBy { it.distance?.toInt() ?: Int.MAX_VALUE }
            SortBy.Alphabetical -> items.sortedBy { it.name }
        }

        // The label text is chosen by the same sortBy value as the ordering, so the two always
        // match.
        when (sortBy) {
            SortBy.Alphabetical -> requireView().findViewById<TextView>(R.id.sortedBy)
                .text = requireContext().getString(R.string.sort_by_alphabetical)
            SortBy.ClosestToMe -> requireView().findViewById<TextView>(R.id.sortedBy)
                .text = requireContext().getString(R.string.sort_by_closest_to_me)
            SortBy.BestMatch -> requireView().findViewById<TextView>(R.id.sortedBy)
                .text = requireContext().getString(R.string.sort_by_best_match)
        }

        adapter.geoItems = sortedItems
        adapter.notifyDataSetChanged()
    }

    /**
     * Exactly one of the two layouts is visible.
     */
    private fun updateUIFor(listEmpty: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.favouritesListLayout)
            .visibility = if (listEmpty) View.GONE else View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.favouritesEmptyLayout)
            .visibility = if (listEmpty) View.VISIBLE else View.GONE
    }

    private fun navigateToItem(geoItem: GeoItem) {
        // Items with a null type do nothing on tap.
        when (geoItem.type) {
            GeoItem.Type.Poi -> {
                val poiRepository = PoiRepository(requireContext())
                // If no POI has this id, the tap does nothing. The same holds for routes below.
                poiRepository.getById(geoItem.id)?.let { place ->
                    goToPlace(place)
                }
            }

            GeoItem.Type.Route -> {
                val routeRepository = RouteRepository(requireContext())
                routeRepository.getById(geoItem.id)?.let { route ->
                    goToRoute(route)
                }
            }
            null -> {}
        }
    }

    private fun goToPlace(place: Poi) {
        goToFragment(PlaceFragment.newInstance(place), "PlaceFragment")
    }

    private fun goToRoute(route: Route) {
        goToFragment(RouteFragment.newInstance(route), "RouteFragment")
    }

    companion object {
        @JvmStatic
        fun newInstance(geoItems: List<GeoItem>) =
            GeoItemsFragment().apply {
                arguments = Bundle().apply {
                    // The "items" key must match the one read in onCreate.
                    putParcelableArrayList("items", ArrayList(geoItems))
                }
            }
    }
}
