/*
 * Builds the home screen as a set of lists: events, categories, and popular, recommended and
 * nearby places and routes. onCreate does one-time setup, onCreateView prepares the window and
 * inflates the layout, and onViewCreated hides every section and then fills each one as its data
 * arrives. Every list except events goes through getItemsAsync, which reuses a list already held
 * in a field or else fetches it in mScope and hands it back on the main thread. Sections without
 * data stay hidden, and tapping an item opens its detail fragment through goToFragment.
 */
package dk.oblarel.geoguide.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dk.oblarel.geoguide.BaseActivity
import dk.oblarel.geoguide.FlavorUtils
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.adapters.CategoriesAdapter
import dk.oblarel.geoguide.adapters.EventsAdapter
import dk.oblarel.geoguide.adapters.PlacesAdapter
import dk.oblarel.geoguide.adapters.RoutesAdapter
import dk.oblarel.geoguide.models.Event
import dk.oblarel.geoguide.models.Poi
import dk.oblarel.geoguide.models.PoiRepositoryOptions
import dk.oblarel.geoguide.models.Route
import dk.oblarel.geoguide.models.RouteRepositoryOptions
import dk.oblarel.geoguide.models.Theme
import dk.oblarel.geoguide.repositories.PoiRepository
import dk.oblarel.geoguide.repositories.RouteRepository
import dk.oblarel.geoguide.repositories.ThemeRepository
import dk.oblarel.geoguide.services.EnvironmentService
import dk.oblarel.geoguide.utilities.DataFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeFragment : BaseFragment() {
  /**
   * These cached lists live on the fragment instance, not the view. When the view is rebuilt on
   * the same instance, onViewCreated reuses them through getItemsAsync instead of querying the
   * repositories again.
   */
  private var categories: List<Theme>? = null
  private var popularPlaces: List<Poi>? = null
  private var recommendedPlaces: List<Poi>? = null
  private var nearbyPlaces: List<Poi>? = null
  private var popularRoutes: List<Route>? = null
  private var recommendedRoutes: List<Route>? = null

  private lateinit var poiRepository: PoiRepository
  private lateinit var routeRepository: RouteRepository

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Marks that the first load has happened, so later checks of that setting see false.
    EnvironmentService.setFirstLoad(requireContext(), false)

    (activity as? BaseActivity)?.calculateDistanceForPlaces { }

    startCrowdConnected()
  }

  /**
   * Does nothing when fine location permission is missing; it never asks for the permission
   * itself. The setup runs only once the user has granted it somewhere else.
   */
  private fun startCrowdConnected() {
    if (requireActivity().checkSelfPermission(
        Manifest.permission.ACCESS_FINE_LOCATION
      ) != PackageManager.PERMISSION_GRANTED
    ) {
      return
    }

    FlavorUtils.setupCrowdConnected(
      requireActivity().application,
      requireContext(),
      "YOUR_CROWDCONNECTED_APP_KEY"
    )
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // The base class's returned view is ignored; the call is made so BaseFragment can run its own
    // setup before the toolbar fields below are set.
    super.onCreateView(inflater, container, savedInstanceState)
    toolbarTitleText = getToolbarTitle()
    lockPatternButtonEnabled = true

    // Let the layout draw behind a transparent status bar
    requireActivity().window?.apply {
      // statusBarColor only takes effect when translucent status is cleared and the window draws
      // its own system bar backgrounds, which is why these lines come first. These calls change
      // the activity's window, so they stay in force after this fragment is left.
      clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
      addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
      decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
      statusBarColor = Color.TRANSPARENT
    }

    return inflater.inflate(R.layout.fragment_home, container, false)
  }

  /**
   * Uses the host activity's label from the manifest, loaded with its metadata, as the toolbar
   * title.
   */
  private fun getToolbarTitle(): String {
    val pm = requireContext().packageManager
    val activityInfo = pm
      .getActivityInfo(requireActivity().componentName, PackageManager.GET_META_DATA)
    return activityInfo.loadLabel(pm).toString()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The repositories need a context, so they are created here rather than at declaration.
    poiRepository =
      PoiRepository(requireContext(), PoiRepositoryOptions().withThemesOnly())
    routeRepository =
      RouteRepository(requireContext(), RouteRepositoryOptions().withPartsAndThemes())

    // Must run before any populate call, so each section appears only once its own data has
    // arrived.
    hideAllViews()
    populateEvents()

    // The six loads run on their own and may finish in any order; each callback touches only its
    // own section.
    getItemsAsync(
      categories,
      {
        ThemeRepository(requireContext()).getAll()
          .sortedBy { it.sortIndex }
      },
      {
        categories = it
        populateCategories(categories)
      })

    getItemsAsync(
      popularPlaces,
      {
        // Items without a distance sort last. For example, distances 250, null and 40 give the
        // order 40, 250, null.
        poiRepository.getByIds(DataFetcher.popularPlaceIds)
          .sortedBy { (it.distance ?: Int.MAX_VALUE).toInt() }
      },
      {
        popularPlaces = it
        populatePopularPlaces()
      })
    getItemsAsync(
      popularRoutes,
      {
        routeRepository.getByIds(DataFetcher.popularRouteIds)
          .sortedBy { (it.distance ?: Int.MAX_VALUE).toInt() }
      },
      {
        popularRoutes = it
        // The savedInstanceState captured here is passed to RoutesAdapter when the load completes.
        populatePopularRoutes(savedInstanceState)
      })

    getItemsAsync(
      recommendedPlaces,
      {
        poiRepository.getRecommended().sortedBy { (it.distance ?: Int.MAX_VALUE).toInt() }
      },
      {
        recommendedPlaces = it
        populateRecommendedPlaces()
      })
    getItemsAsync(
      recommendedRoutes,
      {
        routeRepository.getRecommended().sortedBy { (it.distance ?: Int.MAX_VALUE).toInt() }
      },
      {
        recommendedRoutes = it
        populateRecommendedRoutes(savedInstanceState)
      })

    getItemsAsync(
      nearbyPlaces,
      { poiRepository.getNearby() },
      {
        nearbyPlaces = it
        populateNearbyPlaces()
      })
  }

  private fun hideAllViews() {
    requireView().findViewById<TextView>(R.id.viewAllTextView).visibility = View.GONE
    requireView().findViewById<TextView>(R.id.eventsTextView).visibility = View.GONE
    requireView().findViewById<TextView>(R.id.categoriesTextView).visibility = View.GONE
    requireView().findViewById<RecyclerView>(R.id.popularPlacesRecyclerView).visibility =
      View.GONE
    requireView().findViewById<TextView>(R.id.popularPlacesTextView).visibility = View.GONE
    requireView().findViewById<RecyclerView>(R.id.popularRoutesRecyclerView).visibility =
      View.GONE
    requireView().findViewById<TextView>(R.id.popularRoutesTextView).visibility = View.GONE
    requireView().findViewById<TextView>(R.id.recommendedPlacesTextView).visibility = View.GONE
    requireView().findViewById<RecyclerView>(R.id.recommendedPlacesRecyclerView).visibility =
      View.GONE
    requireView().findViewById<TextView>(R.id.recommendedRoutesTextView).visibility = View.GONE
    requireView().findViewById<RecyclerView>(R.id.recommendedRoutesRecyclerView).visibility =
      View.GONE
    requireView().findViewById<TextView>(R.id.nearbyPlacesTextView).visibility = View.GONE
    requireView().findViewById<RecyclerView>(R.id.nearbyPlacesRecyclerView).visibility =
      View.GONE
  }

  /**
   * If the data is already cached, onComplete runs at once on the calling thread. Otherwise
   * getData runs in mScope and onComplete runs on Main. The isAdded check skips the callback if
   * the fragment was detached meanwhile, since the populate methods call requireView and
   * requireContext.
   */
  private fun <T> getItemsAsync(data: List<T>?, getData: () -> List<T>, onComplete: (List<T>) -> Unit) {
    if (data != null) {
      onComplete(data)

      return
    }

    mScope.launch {
      val items = getData()
      withContext(Dispatchers.Main) {
        if (isAdded) onComplete(items)
      }
    }
  }

  private fun populateEvents() {
    val events = DataFetcher.events

    // When events are not loaded yet, this waits for the onEventsLoaded stream instead. That
    // subscription is held in disposables, so the base fragment's disposal of that collection
    // controls when it stops.
    if (events.any()) {
      populateEvents(events)
    } else {
      disposables.add(DataFetcher.onEventsLoaded
        .subscribe { events -> populateEvents(events) })
    }
  }

  private fun populateEvents(events: List<Event>) {
    // Shows at most 20 events; the view-all link opens the full list in EventsFragment.
    val eventsAdapter = EventsAdapter(requireActivity(), events.take(20))
    disposables.add(eventsAdapter.onEventSelected.subscribe { event ->
      val fragment = EventFragment.newInstance(event)
      goToFragment(fragment, "EventFragment")
    })
    requireView().findViewById<RecyclerView>(R.id.eventsRecyclerView).adapter = eventsAdapter
    requireView().findViewById<TextView>(R.id.eventsTextView).visibility = View.VISIBLE
    requireView().findViewById<TextView>(R.id.viewAllTextView).visibility = View.VISIBLE
    requireView().findViewById<TextView>(R.id.viewAllTextView).setOnClickListener {
      val fragment = EventsFragment()
      goToFragment(fragment, "EventsFragment")
    }
  }

  private fun populateCategories(categories: List<Theme>?) {
    // A null or empty list leaves the header hidden, as hideAllViews set it.
    if (categories.isNullOrEmpty()) {
      return
    }

    val categoriesAdapter = CategoriesAdapter(requireContext(), categories)
    disposables.add(categoriesAdapter.onCategorySelected.subscribe { category ->
      val categoryFragment = CategoryFragment.newInstance(category)
      goToFragment(categoryFragment, "CategoryFragment")
    })
    requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView).adapter =
      categoriesAdapter
    requireView().findViewById<TextView>(R.id.categoriesTextView).visibility = View.VISIBLE
  }

  private fun populatePopularPlaces() {
    attachPlacesAdapter(
      requireView().findViewById(R.id.popularPlacesRecyclerView),
      popularPlaces,
      requireView().findViewById(R.id.popularPlacesTextView)
    )
  }

  private fun populatePopularRoutes(savedInstanceState: Bundle?) {
    attachRoutesAdapter(
      savedInstanceState,
      requireView().findViewById(R.id.popularRoutesRecyclerView),
      popularRoutes,
      requireView().findViewById(R.id.popularRoutesTextView)
    )
  }

  private fun populateRecommendedPlaces() {
    attachPlacesAdapter(
      requireView().findViewById(R.id.recommendedPlacesRecyclerView),
      recommendedPlaces,
      requireView().findViewById(R.id.recommendedPlacesTextView)
    )
  }

  private fun populateRecommendedRoutes(savedInstanceState: Bundle?) {
    attachRoutesAdapter(
      savedInstanceState,
      requireView().findViewById(R.id.recommendedRoutesRecyclerView),
      recommendedRoutes,
      requireView().findViewById(R.id.recommendedRoutesTextView)
    )
  }

  private fun populateNearbyPlaces() {
    attachPlacesAdapter(
      requireView().findViewById(R.id.nearbyPlacesRecyclerView),
      nearbyPlaces,
      requireView().findViewById(R.id.nearbyPlacesTextView)
    )
  }

  /**
   * Shared by all three place sections. With no data it returns early, so both the list and its
   * label stay hidden.
   */
  private fun attachPlacesAdapter(toRecycler: RecyclerView, withData: List<Poi>?, textLabel: TextView) {
    if (withData.isNullOrEmpty()) return

    val adapter = PlacesAdapter(requireContext(), withData, R.layout.cell_place_horizontal)
    // The tapped place is read again by id from a repository built without options, rather than
    // the withThemesOnly one that loaded the list. If that lookup returns null, the tap does
    // nothing.
    disposables.add(adapter.onPlaceSelected.subscribe { selected ->
      val placesRepository = PoiRepository(requireContext())
      val place = placesRepository.getById(selected.id)

      if (place != null) {
        goToFragment(PlaceFragment.newInstance(place), "PlaceFragment")
      }
    })

    toRecycler.adapter = adapter
    toRecycler.visibility = View.VISIBLE
    textLabel.visibility = View.VISIBLE
  }

  /**
   * Works the same way as attachPlacesAdapter for routes; the route is reloaded by id through a
   * repository built without options before RouteFragment opens.
   */
  private fun attachRoutesAdapter(savedInstanceState: Bundle?, toRecycler: RecyclerView, withData: List<Route>?, textView: TextView) {
    if (withData.isNullOrEmpty()) return

    val adapter = RoutesAdapter(requireActivity(), savedInstanceState, withData)
    disposables.add(adapter.onRouteSelected.subscribe { selected ->
      val repository = RouteRepository(requireContext())
      val route = repository.getById(selected.id)

      if (route != null) {
        goToFragment(RouteFragment.newInstance(route), "RouteFragment")
      }
    })

    toRecycler.adapter = adapter
    toRecycler.visibility = View.VISIBLE
    textView.visibility = View.VISIBLE
  }

}
