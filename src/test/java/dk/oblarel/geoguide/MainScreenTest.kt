/*
 * Covers MainActivity's home screen: bottom-bar tab switching and back handling, the home lists
 * filled from the sample data, and the distances the home screen stores for places and events. The
 * row and texts extensions make and bind rows through a list's own adapter, so every item can be
 * read or clicked without layout or scrolling. Each test starts with DataFetcher.events emptied by
 * forgetTheEvents.
 */
package dk.oblarel.geoguide

import android.content.Intent
import android.location.Location
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.MapView
import dk.oblarel.geoguide.fragments.CategoryFragment
import dk.oblarel.geoguide.fragments.EventFragment
import dk.oblarel.geoguide.fragments.EventsFragment
import dk.oblarel.geoguide.fragments.ExploreFragment
import dk.oblarel.geoguide.fragments.FavouritesFragment
import dk.oblarel.geoguide.fragments.HomeFragment
import dk.oblarel.geoguide.fragments.MoreFragment
import dk.oblarel.geoguide.fragments.PlaceFragment
import dk.oblarel.geoguide.fragments.RouteFragment
import dk.oblarel.geoguide.fragments.SearchFragment
import dk.oblarel.geoguide.repositories.PoiRepository
import dk.oblarel.geoguide.utilities.DataFetcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Row [position] of the list, made and bound by the list's own adapter. */
@Suppress("UNCHECKED_CAST")
fun RecyclerView.row(position: Int): View {
    // The cast to a ViewHolder adapter lets createViewHolder and bindViewHolder be called for any
    // adapter. Each call makes a new, unattached holder, so clicks reach whatever listeners bind
    // sets.
    val adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return adapter.createViewHolder(this, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
}

/**
 * Counts items from the adapter, not from attached children, so rows off-screen are included.
 */
fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Before
    fun forgetTheEvents() {
        // events is held on DataFetcher itself, so emptying it keeps one test's loaded events out
        // of the next.
        DataFetcher.events = listOf()
    }

    private fun homeList(main: MainActivity, id: Int): RecyclerView {
        val list = main.findViewById<RecyclerView>(id)
        // A set adapter is taken as the sign that the home list has been filled.
        waitFor("the home list") { list.adapter != null }
        return list
    }

    @Test
    fun theBottomBarSwitchesTabsAndBackPopsThenReturnsHomeThenLeaves() {
        val main = startMain()
        mapOf(R.id.menu_map to ExploreFragment::class.java, R.id.menu_favourites to FavouritesFragment::class.java,
            R.id.menu_search to SearchFragment::class.java, R.id.menu_more to MoreFragment::class.java,
            R.id.menu_home to HomeFragment::class.java).forEach { (item, screen) ->
            main.findViewById<View>(item).performClick()
            assertEquals(screen, main.shownFragment().javaClass)
        }

        // Opening a category from home and then leaving and re-entering the Home tab must show the
        // category again, not home.
        homeList(main, R.id.categoriesRecyclerView).row(0).performClick()
        main.findViewById<View>(R.id.menu_search).performClick()
        main.findViewById<View>(R.id.menu_home).performClick()
        assertEquals(CategoryFragment::class.java, main.shownFragment().javaClass)

        // Back pops the category to Home. Back from another tab returns to Home, and back on Home
        // finishes the activity.
        main.onBackPressed()
        assertEquals(HomeFragment::class.java, main.shownFragment().javaClass)
        main.findViewById<View>(R.id.menu_more).performClick()
        main.onBackPressed()
        assertEquals(HomeFragment::class.java, main.shownFragment().javaClass)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun homeShowsTheSectionsFromTheDatabaseAndOpensWhatIsTapped() {
        val main = startMain()
        val categories = homeList(main, R.id.categoriesRecyclerView)
        val popularPlaces = homeList(main, R.id.popularPlacesRecyclerView)
        val popularRoutes = homeList(main, R.id.popularRoutesRecyclerView)
        val events = homeList(main, R.id.eventsRecyclerView)

        assertEquals("GeoGuide", main.findViewById<TextView>(R.id.toolbarTitleTextView).text.toString())
        assertTrue(main.findViewById<View>(R.id.lockScreenButton).isShown)
        // Categories are compared as an ordered list, while places and routes are compared as
        // sets, so their order is not checked.
        assertEquals(listOf("Beaches", "Nature", "History", "Art and museums", "Food and drink"), categories.texts(R.id.categoryName))
        assertEquals(setOf("The Old Harbour", "North Beach", "Town Museum", "Windmill Hill", "The Smokehouse"),
            popularPlaces.texts(R.id.name).toSet())
        assertEquals(setOf("Harbour Walk", "Coastal Trail", "Culture Round"), popularRoutes.texts(R.id.name).toSet())
        assertEquals(setOf("North Beach", "Town Museum"), homeList(main, R.id.recommendedPlacesRecyclerView).texts(R.id.name).toSet())
        assertEquals(5, homeList(main, R.id.nearbyPlacesRecyclerView).adapter!!.itemCount)
        // Events are compared in order with whatever DataFetcher.events holds at this point.
        assertEquals(DataFetcher.events.map { it.name }, events.texts(R.id.name))
        val header = main.findViewById<ImageView>(R.id.backgroundImage)
        // The header counts as loaded once its drawable's class is PicassoDrawable.
        waitFor("the header image") { header.drawable?.javaClass?.simpleName == "PicassoDrawable" }

        // The first row of each list must open its own screen, and back returns home before the
        // next list is tried.
        mapOf(categories to CategoryFragment::class.java, popularPlaces to PlaceFragment::class.java,
            popularRoutes to RouteFragment::class.java, events to EventFragment::class.java).forEach { (list, screen) ->
            list.row(0).performClick()
            assertEquals(screen, main.shownFragment().javaClass)
            main.onBackPressed()
        }
        main.findViewById<View>(R.id.viewAllTextView).performClick()
        assertEquals(EventsFragment::class.java, main.shownFragment().javaClass)
    }

    @Test
    fun aRouteRowBoundAgainDrawsOnlyItsNewRoute() {
        val main = startMain()
        val routes = homeList(main, R.id.popularRoutesRecyclerView)
        val names = routes.texts(R.id.name)
        // Pairs each polyline's points with the camera target, so both the drawn route and where
        // the map looks are compared.
        fun drawn(row: View) = row.findViewById<MapView>(R.id.mapContentView).googleMap()
            .let { map -> map.polylines.map { it.points } to map.cameraPosition.target }

        val rebound = routes.rebind(R.id.name, names[0], names[1]) { drawn(it).first.isNotEmpty() }
        // A row bound again must draw exactly what a fresh row for position 1 draws, with no line
        // left from the first route.
        assertEquals(drawn(routes.row(1)), drawn(rebound))
    }

    @Test
    fun homeStoresEachPlacesDistanceInMetresAndEachEventsInKilometres() {
        allowLocation()
        startApp()
        waitFor("the events") { DataFetcher.events.any() }
        // MainActivity is started only once events exist, so their distances can be set on this
        // start.
        start(Intent(context, MainActivity::class.java))

        // Location.distanceTo gives metres. The !! fails the test if an item has no coordinates.
        fun from(latitude: Double?, longitude: Double?) =
            here.distanceTo(Location("").apply { this.latitude = latitude!!; this.longitude = longitude!! })
        val places = { PoiRepository(context).getAll() }
        waitFor("the places' distances") { places().all { it.distance != null } }
        // Places must match in metres within 1 m. Events are divided by 1000, so they are in
        // kilometres within 0.001 km, also 1 m.
        places().forEach { assertEquals(it.name, from(it.latitude, it.longitude), it.distance!!.toFloat(), 1f) }
        DataFetcher.events.forEach { assertEquals(it.name, from(it.latitude, it.longitude) / 1000, it.distance!!.toFloat(), 0.001f) }
    }
}
