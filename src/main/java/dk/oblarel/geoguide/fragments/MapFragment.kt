/*
 * Shows a map in one of three modes, chosen from the fragment arguments: a single place, a route
 * with its parts and stops, or a mixed set of places and routes. onCreate reads the arguments.
 * onCreateView gets a map view from MapProvider under the parent's tag or this fragment's own tag,
 * and onViewCreated initializes that view on the first load or when reloadMap is set. Selecting a
 * map item slides in a card filled by prepareMapItemDialog, and tapping the card loads the full
 * item and opens its fragment. As the explore fragment, it listens for local broadcasts between
 * onResume and onPause to reload the offline map, the map type or the theme filter.
 */
package dk.oblarel.geoguide.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.squareup.picasso.Picasso

import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.components.SimpleMapView
import dk.oblarel.geoguide.dialogs.MapLegendDialog
import dk.oblarel.geoguide.dialogs.MapSettingsDialog
import dk.oblarel.geoguide.dialogs.ProgressDialog
import dk.oblarel.geoguide.models.GeoItem
import dk.oblarel.geoguide.models.MapArea
import dk.oblarel.geoguide.models.Poi
import dk.oblarel.geoguide.models.PoiRepositoryOptions
import dk.oblarel.geoguide.models.Route
import dk.oblarel.geoguide.models.RoutePart
import dk.oblarel.geoguide.models.RouteRepositoryOptions
import dk.oblarel.geoguide.models.Theme
import dk.oblarel.geoguide.repositories.MapAreaRepository
import dk.oblarel.geoguide.repositories.PoiRepository
import dk.oblarel.geoguide.repositories.RouteRepository
import dk.oblarel.geoguide.services.BinaryService
import dk.oblarel.geoguide.utilities.DataFormatter
import dk.oblarel.geoguide.utilities.MapProvider
import dk.oblarel.geoguide.utilities.StringConstants
import dk.oblarel.geoguide.viewholders.PlaceVerticalViewHolder

class MapFragment : BaseFragment() {
    /**
     * Items for MapType.All; showAllItems splits them into place ids and route ids.
     */
    var geoItems: List<GeoItem>? = null
    private var category: Theme? = null
    /**
     * When true, onViewCreated initializes the map again even after the first load.
     */
    private var reloadMap = false
    private var isExploreFragment = false
    /**
     * Stays false once the first onViewCreated finishes, so a view recreated for the same fragment
     * instance skips map initialization unless reloadMap is set.
     */
    private var firstLoad = true
    private var place: Poi? = null
    private var route: Route? = null
    private var routeParts: List<RoutePart>? = null
    private var routePlaces: List<Poi>? = null
    /**
     * Defaults to All because the list-based newInstance never stores a map type.
     */
    private var mapType: MapType = MapType.All
    /**
     * Holds every map area, loaded in onCreateView; it sets the legend's initial visibility and
     * feeds the default legend dialog.
     */
    private var mapAreas: List<MapArea> = emptyList()
    private var mapView: SimpleMapView? = null
    /**
     * Key into MapProvider; it is set in onCreateView and read again in onDestroy to release the
     * same view.
     */
    private lateinit var mapIdentifier: String
    private lateinit var mapContainerView: LinearLayout
    private var progressDialog: ProgressDialog? = null

    enum class MapType {
        Place, Route, All
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        if (arguments != null) {
            geoItems = arguments.getParcelableArrayList("items")
            category = arguments.getParcelable("category")
            reloadMap = arguments.getBoolean("reloadMap")
            isExploreFragment = arguments.getBoolean("exploreFragment")
            place = arguments.getParcelable("place")
            route = arguments.getParcelable("route")
            routeParts = arguments.getParcelableArrayList("routeParts")
            routePlaces = arguments.getParcelableArrayList("routePlaces")
            // The safe cast means a missing or unexpected value falls back to All.
            mapType = arguments.getSerializable("mapType") as? MapType ?: MapType.All
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        progressDialog = ProgressDialog()
        progressDialog?.isCancelable = false

        val view = inflater.inflate(R.layout.fragment_map, container, false) as ConstraintLayout
        mapContainerView = view.findViewById(R.id.simpleMapContainerView)

        // A nested map uses its parent's tag as the key. Either way the tag must be non-null, or
        // the !! throws.
        mapIdentifier = if (parentFragment != null) {
            requireParentFragment().tag!!
        } else {
            this.tag!!
        }

        mapView = MapProvider.createMapView(requireContext(), mapIdentifier)

        // Detach the map view from any previous parent before adding it here.
        if (mapView!!.parent != null) {
            (mapView?.parent as LinearLayout).removeView(mapView)
        }

        mapContainerView.addView(mapView)

        // cardHiddenConstraints keeps the layout as inflated. cardShownConstraints drops the
        // card's top constraint and pins its bottom to the root's bottom, which animates the card
        // into view on selection; unselecting restores cardHiddenConstraints.
        val cardHiddenConstraints = ConstraintSet()
        // Both sets are cloned from the freshly inflated root before any transition changes it.
        cardHiddenConstraints.clone(view)
        val cardShownConstraints = ConstraintSet()
        cardShownConstraints.clone(view)
        cardShownConstraints.clear(R.id.mapItemDialog, ConstraintSet.TOP)
        cardShownConstraints.connect(R.id.mapItemDialog, ConstraintSet.BOTTOM, view.id, ConstraintSet.BOTTOM)

        val mapItemDialog = view.findViewById<RelativeLayout>(R.id.mapItemDialog)

        // Subscriptions are kept in disposables, which the base class holds.
        disposables.add(
            mapView!!.onMapItemSelected
                .subscribe {
                    // The card is filled before the transition starts, so the animation reveals
                    // the newly selected item.
                    prepareMapItemDialog(it, mapItemDialog)
                    // beginDelayedTransition must run before applyTo, or the constraint change
                    // jumps without animating.
                    TransitionManager.beginDelayedTransition(view)
                    cardShownConstraints.applyTo(view)
                })

        disposables.add(
            mapView!!.onMapItemUnselected
                .subscribe {
                    TransitionManager.beginDelayedTransition(view)
                        cardHiddenConstraints.applyTo(view)
                })

        // Loaded here so that onViewCreated, which runs after this, can decide whether the legend
        // is shown.
        mapAreas = MapAreaRepository(requireContext()).getAll()

        return view
    }


    /**
     * Registered only for the explore fragment; it reacts to the filter's three actions.
     */
    private var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Check that both parameters are non-null.
            if (context == null || intent == null) return

            // Retrieve and handle any updates regarding the map's state.
            when(intent.action) {
                StringConstants.OfflineMapSelectIntent -> mapView?.loadOfflineMap()
                StringConstants.MapTypeSelectedIntent -> mapView?.loadMapType()
                StringConstants.ThemeIntentFilter -> {
                    // A missing extra is treated as an empty selection rather than skipping the
                    // update.
                    val selectedCategories = intent.getIntegerArrayListExtra(StringConstants.ThemeIntentFilterIds) ?: emptyList<Int>()
                    setUpMapLegend(selectedCategories)
                    mapView?.updateSelectedCategories(selectedCategories)
                }
            }
        }
    }
    /**
     * Starts with only the theme action; the offline-map and map-type actions are added in
     * onResume.
     */
    private val intentFilter = IntentFilter(StringConstants.ThemeIntentFilter)

    override fun onResume() {
        super.onResume()
        // The same isExploreFragment check guards unregistering in onPause, which keeps
        // registration and unregistration paired.
        if (isExploreFragment) {
            intentFilter.addAction(StringConstants.OfflineMapSelectIntent)
            intentFilter.addAction(StringConstants.MapTypeSelectedIntent)
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver, intentFilter)
        }
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        if (isExploreFragment) LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
        mapView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
        // Releases the map view under the same key used to create it in onCreateView.
        MapProvider.removeMapView(mapIdentifier)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // For example, returning from the back stack with reloadMap false gives firstLoad false,
        // so the existing map state is kept.
        if (firstLoad || reloadMap) {
            when (mapType) {
                // Place and Route modes need their matching arguments; the !! throws if the wrong
                // newInstance was used.
                MapType.Place -> mapView?.initializeMap(savedInstanceState, place!!)
                MapType.Route -> mapView?.initializeMap(savedInstanceState, route!!, routeParts!!, routePlaces!!)
                MapType.All -> showAllItems(savedInstanceState)
            }
        }

        // The legend is hidden in single-place and route modes, and whenever there are no map
        // areas.
        requireView().findViewById<TextView>(R.id.legendTextView).visibility =
            if (route != null ||
                place != null ||
                mapAreas.isEmpty()) View.GONE
            else View.VISIBLE
        requireView().findViewById<TextView>(R.id.legendTextView).setOnClickListener {
            MapLegendDialog(mapAreas).show(parentFragmentManager, "MapLegend")
        }
        // A passed category narrows the legend to that theme and overrides the visibility set
        // above.
        if (category != null) setUpMapLegend(listOf(category!!.id))
        // The safe calls let a layout without these buttons still bind.
        requireView().findViewById<ImageView>(R.id.locationButton)?.setOnClickListener {
            mapView?.zoomToMyLocation()
        }
        requireView().findViewById<ImageView?>(R.id.settingsButton)?.setOnClickListener {
            MapSettingsDialog().show(parentFragmentManager, "MapSettingsDialog")
        }

        firstLoad = false
    }

    /**
     * The same card view is rebound on every selection, so each branch below sets the visibility
     * of every view it relies on.
     */
    private fun prepareMapItemDialog(item: GeoItem, itemDialog: View) {
        val viewHolder = PlaceVerticalViewHolder(itemDialog)
        viewHolder.categoryIcon.visibility = View.GONE
        viewHolder.name.text = item.name

        // The image comes from BinaryService as a file path or URL; fit defers loading until the
        // ImageView has been measured.
        if (item.imageId != null) {
            Picasso.get().load(BinaryService(requireContext()).getFilePathOrUrl(item.imageId))
                .fit()
                .centerCrop()
                .noPlaceholder()
                .into(viewHolder.imageView)
        }
        else viewHolder.imageView.setImageResource(R.drawable.placeholder_image)

        when(item.type) {
            GeoItem.Type.Poi -> {
                viewHolder.routePropertiesView.visibility = View.INVISIBLE
                // The distance text is formatted even when the distance is null, but the view is
                // then made invisible.
                viewHolder.distance.text = DataFormatter.getFormattedDistance(item.distance)
                viewHolder.distanceView.visibility = if (item.distance == null) View.INVISIBLE else View.VISIBLE
            }
            GeoItem.Type.Route -> {
                viewHolder.distanceView.visibility = View.INVISIBLE
                viewHolder.routePropertiesView.visibility = View.VISIBLE
            }
            // An item with no type changes neither view, so it keeps the visibility left by the
            // previous selection.
            null -> {}
        }

        viewHolder.itemView.setOnClickListener {
            navigateToItem(item)
        }
    }

    /**
     * Queries the areas for the given theme ids and rebinds the legend click, so the dialog lists
     * only those areas. The local mapAreas shadows the field, which keeps all areas.
     */
    private fun setUpMapLegend(categoryIds: List<Int>) {
        val mapAreas = MapAreaRepository(requireContext()).getByThemeIds(categoryIds, true)
        requireView().findViewById<TextView>(R.id.legendTextView).visibility =
            if (mapAreas.isEmpty()) View.GONE
            else View.VISIBLE
        requireView().findViewById<TextView>(R.id.legendTextView).setOnClickListener {
            MapLegendDialog(mapAreas).show(parentFragmentManager, "MapLegend")
        }
    }

    /**
     * Reloads the full entity by id. If the lookup returns null, or the type is null, nothing
     * happens.
     */
    private fun navigateToItem(geoItem: GeoItem) {
        when (geoItem.type) {
            GeoItem.Type.Poi -> {
                val place = PoiRepository(requireContext()).getById(geoItem.id)
                if (place != null) goToPlace(place)
            }
            GeoItem.Type.Route -> {
                val route = RouteRepository(requireContext()).getById(geoItem.id)
                if (route != null) goToRoute(route)
            }
            null -> {}
        }
    }

    private fun goToPlace(place: Poi) {
        val placeFragment = PlaceFragment.newInstance(place)
        // The tag strings identify the opened fragment for goToFragment in the base class.
        goToFragment(placeFragment, "PlaceFragment")
    }

    private fun goToRoute(route: Route) {
        val routeFragment = RouteFragment.newInstance(route)
        goToFragment(routeFragment, "RouteFragment")
    }

    /**
     * Example: items [Poi 3, Route 7, untyped] give poiIds [3] and routeIds [7], and the untyped
     * item is skipped. When geoItems is null the method returns before initializeMap, so the map
     * stays uninitialized.
     */
    private fun showAllItems(savedInstanceState: Bundle?) {
        val poiIds = ArrayList<Int>()
        val routeIds = ArrayList<Int>()

        if (geoItems == null) return

        for (item in geoItems!!) {
            if (item.type == null) continue
            when (item.type!!) {
                GeoItem.Type.Poi -> poiIds.add(item.id)
                GeoItem.Type.Route -> routeIds.add(item.id)
            }
        }

        // Places are fetched with themes, and routes with parts and themes, through the repository
        // options.
        val places = PoiRepository(requireContext(), PoiRepositoryOptions().withThemesOnly()).getByIds(poiIds)
        val routes = RouteRepository(requireContext(), RouteRepositoryOptions().withPartsAndThemes()).getByIds(routeIds)

        // The category is passed along with the loaded routes and places.
        mapView?.initializeMap(savedInstanceState, routes, places, category)
    }

    companion object {
        @JvmStatic
        fun newInstance(
            geoItems: List<GeoItem>?,
            category: Theme?,
            reloadMap: Boolean,
            exploreFragment: Boolean
        ): MapFragment {
            val fragment = MapFragment()

            val args = Bundle()
            // Bundle requires an ArrayList, so the list is copied; a null list stays null.
            args.putParcelableArrayList("items", geoItems?.let { ArrayList(it) })
            args.putParcelable("category", category)
            args.putBoolean("reloadMap", reloadMap)
            args.putBoolean("exploreFragment", exploreFragment)
            fragment.arguments = args

            return fragment
        }

        fun newInstance(place: Poi?): MapFragment {
            val fragment = MapFragment()

            val args = Bundle()
            args.putParcelable("place", place)
            // The bundle is already attached to the fragment, so a value put after this assignment
            // still reaches arguments.
            fragment.arguments = args

            // The map type goes in the arguments, so a fragment the system recreates keeps it.
            args.putSerializable("mapType", MapType.Place)

            return fragment
        }

        /**
         * Route mode needs all three values; onViewCreated passes them to initializeMap with !!.
         */
        fun newInstance(
            route: Route,
            routeParts: List<RoutePart>,
            routePlaces: List<Poi>
        ): MapFragment {
            val fragment = MapFragment()

            val args = Bundle()
            args.putParcelable("route", route)
            args.putParcelableArrayList("routeParts", ArrayList(routeParts))
            args.putParcelableArrayList("routePlaces", ArrayList(routePlaces))
            fragment.arguments = args

            // Without this, onCreate would fall back to All and ignore the route arguments.
            args.putSerializable("mapType", MapType.Route)

            return fragment
        }
    }
}
