/*
 * Drives the Favourites tab's list page and the search screen on a started MainActivity.
 * Favourites are stored through FavouritesService before or during the tests and read back from
 * the package-named preferences. Sorting goes through a dialog whose entries are tapped by id.
 * Lists fill or reorder later than the tap that asks for it, so the tests wait on the rows' texts
 * rather than asserting at once. Rows bound again are checked so they show the distance of their
 * new item.
 */
package dk.oblarel.geoguide

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import dk.oblarel.geoguide.database.SQLiteDatabaseHelper
import dk.oblarel.geoguide.fragments.ExploreFragment
import dk.oblarel.geoguide.fragments.GeoItemsFragment
import dk.oblarel.geoguide.fragments.PlaceFragment
import dk.oblarel.geoguide.fragments.RouteFragment
import dk.oblarel.geoguide.utilities.FavouritesService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

// A tall screen, so that every row of the lists shows.
@Config(qualifiers = "h1000dp")
@RunWith(RobolectricTestRunner::class)
class ListsAndSearchTest {
    /** The list page of the Favourites tab's pager. */
    private fun MainActivity.favouritesList(): View {
        tab(R.id.menu_favourites)
        // The resumed GeoItemsFragment among the tab's child pages; the pager may keep other pages
        // that are not resumed.
        val list = { shownFragment().childFragmentManager.fragments.firstOrNull { it is GeoItemsFragment && it.isResumed } }
        waitFor("the list page") { list() != null }
        return list()!!.requireView()
    }

    private fun sortBy(button: View, entryId: Int) {
        button.performClick()
        // The sort button opens a dialog; the entry is tapped on the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById<View>(entryId).performClick()
    }

    @Test
    fun listPageSortsByNameAndDistanceAndOpensTheTappedItem() {
        // Four favourites stored before the start, so the page lists them from the outset.
        listOf(5, 103, 1, 101).forEach { FavouritesService.addToFavourites(context, it) }
        val main = startMain()
        val page = main.favouritesList()
        val rows = page.findViewById<RecyclerView>(R.id.places)
        assertEquals(listOf("Harbour Walk", "Culture Round", "The Old Harbour", "The Smokehouse"), rows.rowTexts(R.id.placeName, 4))

        sortBy(page.findViewById(R.id.sortBy), R.id.sort_by_alphabetical)
        waitFor("sorted by name") { rows.rowTexts(R.id.placeName) == listOf("Culture Round", "Harbour Walk", "The Old Harbour", "The Smokehouse") }
        assertEquals(context.getString(R.string.sort_by_alphabetical), page.findViewById<TextView>(R.id.sortedBy).text.toString())
        sortBy(page.findViewById(R.id.sortBy), R.id.sort_by_closest_to_me)
        // Only the first row is checked for the distance order.
        waitFor("sorted by distance") { rows.rowTexts(R.id.placeName)[0] == "Harbour Walk" }

        rows.clickRow("The Old Harbour")
        assertEquals("The Old Harbour", main.waitForShown<PlaceFragment>().requireView().findViewById<TextView>(R.id.nameTextView).text.toString())
    }

    @Test
    fun favouritesPagesStopFollowingTheFavouritesWhenTheScreenIsGone() {
        val controller = startMainController()
        controller.get().favouritesList()
        // The tab's pages follow the favourites while the screen lives, and destroying the
        // activity must remove every observer.
        assertTrue(FavouritesService.onFavoritesChanged.hasObservers())
        controller.destroy()
        assertFalse(FavouritesService.onFavoritesChanged.hasObservers())
    }

    @Test
    fun rowsBoundAgainShowTheDistanceOfTheirNewItem() {
        // No location: The Old Harbour and Windmill Hill have no distance, the other places one.
        val main = startMain {
            // Ids 1 and 4 get NULL and all other places 1500, so which rows have a distance is
            // fixed.
            SQLiteDatabaseHelper.getInstance(context).database
                .execSQL("UPDATE Poi SET Distance = CASE WHEN Id IN (1, 4) THEN NULL ELSE 1500 END")
        }
        val popular = main.findViewById<RecyclerView>(R.id.popularPlacesRecyclerView)
        waitFor("the popular places") { popular.adapter != null }
        // A row that showed a place without a distance, bound to one with a distance.
        fun RecyclerView.distanceShown(nameId: Int, without: String, with: String): Boolean {
            waitFor("the rows") { childCount > 0 }
            // First forces row 0, whatever it showed, onto the place without a distance, then
            // binds it to the one with a distance.
            rebind(nameId, getChildAt(0).findViewById<TextView>(nameId).text.toString(), without)
            return rebind(nameId, without, with).findViewById<View>(R.id.distanceView).visibility == View.VISIBLE
        }
        // Popular places on home.
        assertTrue(popular.distanceShown(R.id.name, "Windmill Hill", "Town Museum"))

        val search = main.openSearch()
        search.findViewById<EditText>(R.id.txtSearch).setText("harbour")
        val results = search.findViewById<RecyclerView>(R.id.searchResultsRecyclerView)
        results.rowTexts(R.id.title, 3)
        assertTrue(results.distanceShown(R.id.title, "The Old Harbour", "Harbour Walk"))

        // Then the place rows of a route page.
        results.clickRow("Culture Round")
        val places = main.waitForShown<RouteFragment>().requireView().findViewById<RecyclerView>(R.id.routePlaces)
        assertTrue(places.distanceShown(R.id.placeName, "Windmill Hill", "Town Museum"))
    }

    @Test
    fun emptyFavouritesListOffersExploreWhichSwitchesToTheMapTab() {
        val main = startMain()
        val page = main.favouritesList()
        // No favourites: the empty layout shows and the list layout is gone.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.favouritesEmptyLayout).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.favouritesListLayout).visibility)

        page.findViewById<View>(R.id.exploreButton).performClick()
        main.waitForShown<ExploreFragment>()
        // Explore switches the bottom bar to the map tab.
        assertEquals(R.id.menu_map, main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
    }

    @Test
    fun favouriteTogglesAreStoredAndTheFavouritesTabListsThem() {
        val main = startMain()
        main.favouritesList()
        main.openFromSearch("Town Museum")
        main.waitForShown<PlaceFragment>().requireView().findViewById<View>(R.id.favouriteButton).performClick()
        // Back leaves the place page so the search can be opened again.
        main.onBackPressed()
        main.openFromSearch("Harbour Walk")
        main.waitForShown<RouteFragment>().requireView().findViewById<View>(R.id.favouriteButton).performClick()
        // Stored as ids joined by ";" in the order they were added, under "favourites" in the
        // package-named preferences: 3 for Town Museum, 101 for Harbour Walk.
        assertEquals("3;101", context.getSharedPreferences(context.packageName, 0).getString("favourites", null))

        val rows = main.favouritesList().findViewById<RecyclerView>(R.id.places)
        assertEquals(listOf("Harbour Walk", "Town Museum"), rows.rowTexts(R.id.placeName, 2))
        // The page opened from the list shows the toggle on; turning it off removes the place.
        rows.clickRow("Town Museum")
        val toggle = main.waitForShown<PlaceFragment>().requireView().findViewById<CompoundButton>(R.id.favouriteButton)
        // Opened from the favourites, the toggle starts checked; unchecking it leaves only 101.
        assertTrue(toggle.isChecked)
        toggle.performClick()
        assertEquals(listOf(101), FavouritesService.getFavourites(context))
    }

    @Test
    fun searchFindsPlacesAndRoutesSortsThemAndOpensAResult() {
        val main = startMain()
        val search = main.openSearch()
        search.findViewById<EditText>(R.id.txtSearch).setText("harbour")
        val results = search.findViewById<RecyclerView>(R.id.searchResultsRecyclerView)
        // The place by its name, the routes by name ("Harbour Walk") or description ("Culture Round").
        assertEquals(listOf("The Old Harbour", "Harbour Walk", "Culture Round"), results.rowTexts(R.id.title, 3))

        sortBy(search.findViewById(R.id.sortByBtn), R.id.sort_by_alphabetical)
        // By name: Culture Round, Harbour Walk, The Old Harbour.
        waitFor("sorted by name") { results.rowTexts(R.id.title) == listOf("Culture Round", "Harbour Walk", "The Old Harbour") }
        sortBy(search.findViewById(R.id.sortByBtn), R.id.sort_by_closest_to_me)
        // By distance, Harbour Walk comes first and The Old Harbour last.
        waitFor("sorted by distance") { results.rowTexts(R.id.title) == listOf("Harbour Walk", "Culture Round", "The Old Harbour") }

        results.clickRow("Culture Round")
        assertEquals("Culture Round", main.waitForShown<RouteFragment>().route.name)
    }

    @Test
    fun facilityShortcutSearchesByFacilityAndNoMatchShowsNoResults() {
        val main = startMain()
        val search = main.openSearch()
        // Tapping a facility puts its name in the search field and searches by it; two places
        // match.
        search.findViewById<RecyclerView>(R.id.facilitiesRecyclerView).clickRow("Wheelchair access")
        assertEquals("Wheelchair access", search.findViewById<EditText>(R.id.txtSearch).text.toString())
        val results = search.findViewById<RecyclerView>(R.id.searchResultsRecyclerView)
        assertEquals(listOf("Town Museum", "The Smokehouse"), results.rowTexts(R.id.title, 2))

        // A search with no match hides the results container and the facilities list shows again.
        search.findViewById<EditText>(R.id.txtSearch).setText("zzz")
        waitFor("no results") { search.findViewById<View>(R.id.searchResultsContainer).visibility == View.GONE }
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.facilitiesRecyclerView).visibility)
    }
}
