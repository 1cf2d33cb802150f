/*
 * Covers the Category and Explore screens under Robolectric. Each is a pager holding a MapFragment
 * page and a GeoItemsFragment list page. The tests also cover the theme filter dialog, the map
 * legend, the map settings with offline-map download and removal, and favourite updates. Most
 * lookups go through await, which keeps trying its finder until that returns something.
 * shownFragment, page, dialogView and childWithText all use it, so views that appear later are
 * waited for rather than missed. startMainAtWindmillHill grants location permission and sets the
 * last known GPS fix to WINDMILL_HILL before starting. It then waits for place 4's distance, so
 * distance ordering and the my-location camera can be checked. Theme choices and offline maps are
 * checked afterwards through ThemeSelectionHelper and OfflineMapManager on the context.
 */
package dk.oblarel.geoguide

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.TileProvider
import com.google.android.material.tabs.TabLayout
import dk.oblarel.geoguide.dialogs.EventsDistanceFilterDialog
import dk.oblarel.geoguide.fragments.CategoryFragment
import dk.oblarel.geoguide.fragments.ExploreFragment
import dk.oblarel.geoguide.fragments.GeoItemsFragment
import dk.oblarel.geoguide.fragments.MapFragment
import dk.oblarel.geoguide.fragments.PlaceFragment
import dk.oblarel.geoguide.models.Theme
import dk.oblarel.geoguide.repositories.PoiRepository
import dk.oblarel.geoguide.utilities.DataFetcher
import dk.oblarel.geoguide.utilities.OfflineMapManager
import dk.oblarel.geoguide.utilities.ThemeSelectionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The Category and Explore screens, their map, its legend and its settings with offline maps. */
@RunWith(RobolectricTestRunner::class)
class MapScreensTest {
    @Test
    fun categoryShowsItsPlacesAndRoutesByDistanceOnAMapAndAList() {
        val category = openCategory(startMainAtWindmillHill(), "History")

        val list = page<GeoItemsFragment>(category)
        // Expected list: the History category's three places first, then its two routes.
        assertEquals(listOf("Windmill Hill", "Town Museum", "The Old Harbour", "Harbour Walk", "Culture Round"),
            list.adapter.geoItems.map { it.name })
        assertEquals(listOf("Map", "List"), shownTexts(category.requireView().findViewById(R.id.tabLayout)))
        val map = googleMapOf(page(category))
        // There are five markers but only three positions in the set, so some markers share a
        // position.
        waitFor("the markers") { map.markers.size == 5 }
        assertEquals(setOf(LatLng(56.1960, 10.6745), LatLng(56.1945, 10.6790), WINDMILL_HILL), map.markers.map { it.position }.toSet())

        // The category goes through a parcel when the system saves the screen's state.
        val parcel = Parcel.obtain()
        // The arguments are written and read back from position 0 with Theme's class loader, so
        // the Parcelable Theme can be rebuilt.
        parcel.writeBundle(category.requireArguments())
        parcel.setDataPosition(0)
        val saved = parcel.readBundle(Theme::class.java.classLoader)!!.getParcelable<Theme>("category")!!
        // Id, name and sortIndex are compared field by field, so nothing depends on how Theme
        // defines equality.
        assertEquals(listOf(category.category.id, category.category.name, category.category.sortIndex),
            listOf(saved.id, saved.name, saved.sortIndex))
        parcel.recycle()
    }

    @Test
    fun exploreShowsTheSelectedThemesAndTheFilterDialogChangesThem() {
        val explore = openExplore(startMainAtWindmillHill())
        val list = page<GeoItemsFragment>(explore)
        // Explore opens showing the three items of the themes already selected.
        assertEquals(listOf("Windmill Hill", "North Beach", "Coastal Trail"), list.adapter.geoItems.map { it.name })
        val map = googleMapOf(page(explore))
        waitFor("the markers") { map.markers.size == 3 }

        explore.requireView().findViewById<View>(R.id.categoriesTextView).performClick()
        val dialog = dialogView(explore.parentFragmentManager, "CategoryFilterDialog")
        val groups = dialog.findViewById<ViewGroup>(R.id.listView)
        assertEquals(listOf("Nature and coast", "Culture", "Food and drink"), shownTexts(groups))
        // Ticking the Food and drink group and confirming must save the themes and refilter both
        // the list and the map.
        childWithText(groups, "Food and drink").findViewById<View>(R.id.checkbox).performClick()
        dialog.findViewById<View>(R.id.okButton).performClick()

        assertEquals(listOf(1, 2, 5), ThemeSelectionHelper.getThemesSelected(context))
        // The list is waited on until it holds six items, since refiltering may finish after OK.
        waitFor("the filtered list") { list.adapter.geoItems.size == 6 }
        assertEquals(setOf("The Old Harbour", "North Beach", "Windmill Hill", "The Smokehouse", "Harbour Walk", "Coastal Trail"),
            list.adapter.geoItems.map { it.name }.toSet())
        waitFor("the filtered markers") { map.markers.size == 6 }
    }

    @Test
    fun filterDialogSelectsEachThemeOnceAndKeepsItsChoiceWhenTheScreenIsRecreated() {
        val controller = startMainController()
        openExplore(controller.get()).requireView().findViewById<View>(R.id.categoriesTextView).performClick()
        // groups() looks the dialog up again on every call, because recreate replaces the activity
        // and its views.
        fun groups() = dialogView(controller.get().supportFragmentManager, "CategoryFilterDialog")
            .findViewById<ExpandableListView>(R.id.listView)
        val culture = childWithText(groups(), "Culture")
        // Clicking the group row expands Culture so that its History child is shown.
        groups().performItemClick(culture, groups().getPositionForView(culture), 0)
        fun check(name: String) = childWithText(groups(), name).findViewById<View>(R.id.checkbox).performClick()
        // History is toggled twice and Culture once. The saved ids must list each theme only once.
        check("History")
        check("Culture")
        check("History")

        // Recreating between the ticks and OK checks that the dialog keeps its pending choice.
        controller.recreate()
        dialogView(controller.get().supportFragmentManager, "CategoryFilterDialog").findViewById<View>(R.id.okButton).performClick()
        assertEquals(listOf(1, 2, 4), ThemeSelectionHelper.getThemesSelected(context))
    }

    @Test
    @Config(shadows = [ShadowFailingLocation::class])
    fun aFailedLocationLookupLeavesTheMapsWhereTheyAre() {
        shadowOf(context as Application).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = startMain()
        val mapFragment = page<MapFragment>(openExplore(main))
        val map = googleMapOf(mapFragment)
        waitFor("the markers") { map.markers.size == 3 }
        val camera = map.cameraPosition.target
        mapFragment.requireView().findViewById<View>(R.id.locationButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After the failed lookup the explore map's camera must not move.
        assertEquals(camera, map.cameraPosition.target)

        waitFor("the events") { DataFetcher.events.isNotEmpty() }
        main.tab(R.id.menu_home)
        main.findViewById<View>(R.id.viewAllTextView).performClick()
        val events = shownFragment(main)
        events.requireView().findViewById<View>(R.id.btnDistance).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = events.childFragmentManager.findFragmentByTag("eventsDistanceFilterDialog") as EventsDistanceFilterDialog
        assertTrue(dialog.dialog!!.isShowing)
        // The events distance dialog's map must stay at 0,0 instead of moving to a location.
        assertEquals(LatLng(0.0, 0.0), dialog.map!!.cameraPosition.target)
    }

    @Test
    fun mapShowsAreasInTheirColoursAndTheSelectedItemsCardOpensIt() {
        val main = startMainAtWindmillHill()
        val mapFragment = page<MapFragment>(openExplore(main))
        val map = googleMapOf(mapFragment)
        waitFor("the markers") { map.markers.size == 3 }

        // Each polygon is written as fill then stroke in eight-digit ARGB hex, in the map's
        // polygon order.
        assertEquals(listOf("8043A047 FF43A047", "59E53935 FFE53935", "59E53935 FFE53935", "401E88E5 FF546E7A"),
            map.polygons.map { "%08X %08X".format(it.fillColor, it.strokeColor) })
        // One route line with six points is expected.
        assertEquals(listOf(6), map.polylines.map { it.points.size })

        val view = mapFragment.requireView()
        view.findViewById<View>(R.id.locationButton).performClick()
        // The location button must centre on the last known fix at zoom 12.5.
        waitFor("the camera on my location") { map.cameraPosition.target == WINDMILL_HILL }
        assertEquals(12.5f, map.cameraPosition.zoom)

        // The marker listener is called directly, as a tap on the Windmill Hill marker would.
        map.onMarkerClickListener.onMarkerClick(map.markers.single { it.position == WINDMILL_HILL })
        val card = view.findViewById<View>(R.id.mapItemDialog)
        assertEquals("Windmill Hill", card.findViewById<TextView>(R.id.placeName).text.toString())
        // Tapping the item card opens its PlaceFragment.
        card.performClick()
        val place = shownFragment(main) as PlaceFragment
        // The place's own map shows the areas of its themes (2 and 3) and the one without themes.
        assertEquals(4, place.requireView().findViewById<MapView>(R.id.mapContentView).googleMap().polygons.size)
    }

    @Test
    fun legendListsEachMapAreaWithItsColours() {
        val mapFragment = page<MapFragment>(openExplore(startMainAtWindmillHill()))
        mapFragment.requireView().findViewById<View>(R.id.legendTextView).performClick()

        val rows = dialogView(mapFragment.parentFragmentManager, "MapLegend").findViewById<ViewGroup>(R.id.legendTable)
        // Legend rows are written as name, border colour and then fill colour, which is the
        // reverse of the polygon check above.
        assertEquals(listOf("Nature reserve FF43A047 8043A047", "Old town FFE53935 80E53935", "Harbour area FF546E7A 801E88E5"),
            (0 until rows.childCount).map { rows.getChildAt(it) }.map {
                "%s %08X %08X".format(it.findViewById<TextView>(R.id.textView).text,
                    it.findViewById<CardView>(R.id.boarderColorView).cardBackgroundColor.defaultColor,
                    (it.findViewById<View>(R.id.fillColorView).background as ColorDrawable).color)
            })
    }

    @Test
    fun mapSettingsSetTheTypeAndDownloadSelectAndRemoveOfflineMaps() {
        val explore = openExplore(startMainAtWindmillHill())
        val mapFragment = page<MapFragment>(explore)
        val map = googleMapOf(mapFragment)
        // The downloaded map is expected in this file, which must be gone after removal.
        val file = File(context.dataDir, "maps/Town and coast")

        var settings = openMapSettings(mapFragment)
        settings.findViewById<View>(R.id.satellite).performClick()
        childWithText(settings.findViewById(R.id.offlineMapsRecyclerView), "Town and coast").findViewById<View>(R.id.checkbox).performClick()
        answerYes()
        // Waits until the newest dialog is no longer the confirmation and has closed, which this
        // test takes as the download being done.
        waitFor("the download") { ShadowDialog.getLatestDialog().let { it !is AlertDialog && !it.isShowing } }
        settings.findViewById<View>(R.id.okButton).performClick()
        waitFor("the overlay") { map.tileOverlays.size == 1 }

        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType)
        val overlay = map.tileOverlays.single()
        // A z-index of -1 puts the offline tiles beneath shapes drawn at the default z-index of 0.
        assertEquals(-1f, overlay.zIndex)
        // The sample map covers the places at zooms 12-14 only.
        assertNotNull(overlay.tileProvider.getTile(2169, 1271, 12).data)
        // Tile 0,0 lies outside the sample map, so the provider returns NO_TILE.
        assertEquals(TileProvider.NO_TILE, overlay.tileProvider.getTile(0, 0, 12))

        // Choosing themes redraws the map, and the offline map with it.
        explore.requireView().findViewById<View>(R.id.categoriesTextView).performClick()
        dialogView(explore.parentFragmentManager, "CategoryFilterDialog").findViewById<View>(R.id.okButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The redraw must leave exactly one overlay, not add a second.
        assertEquals(1, map.tileOverlays.size)

        settings = openMapSettings(mapFragment)
        // On a downloaded map the icon removes it once the removal is confirmed.
        childWithText(settings.findViewById(R.id.offlineMapsRecyclerView), "Town and coast").findViewById<View>(R.id.icon).performClick()
        answerYes()
        shadowOf(Looper.getMainLooper()).idle()
        settings.findViewById<View>(R.id.okButton).performClick()
        waitFor("the overlay to go") { map.tileOverlays.isEmpty() }
        assertFalse(file.exists())
        // No remote ids may remain once the only map has been removed.
        assertEquals(listOf<Int>(), OfflineMapManager.getOfflineMapsRemoteIds(context))
    }

    @Test
    fun downloadingASelectedMapKeepsItSelectedOnce() {
        val mapFragment = page<MapFragment>(openExplore(startMainAtWindmillHill()))
        // Selected before, but not on this device yet.
        OfflineMapManager.setSelectedMapIds(context, listOf(1))
        val settings = openMapSettings(mapFragment)
        // The icon is tapped, not the checkbox, to start the download of a map not on the device
        // yet.
        childWithText(settings.findViewById(R.id.offlineMapsRecyclerView), "Town and coast").findViewById<View>(R.id.icon).performClick()
        answerYes()
        waitFor("the download") { ShadowDialog.getLatestDialog().let { it !is AlertDialog && !it.isShowing } }
        settings.findViewById<View>(R.id.okButton).performClick()
        assertEquals(listOf(1), OfflineMapManager.getOfflineMapsRemoteIds(context))
    }

    @Test
    fun onlyTheFavouritesPagerFollowsFavouriteChanges() {
        val main = startMainAtWindmillHill()
        main.findViewById<View>(R.id.menu_favourites).performClick()
        val favourites = page<GeoItemsFragment>(shownFragment(main))
        main.findViewById<View>(R.id.menu_home).performClick()
        val categoryScreen = openCategory(main, "History")
        // Tab 1 is the List tab, as the Map and List labels in the first test show.
        categoryScreen.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view.performClick()
        val category = page<GeoItemsFragment>(categoryScreen)

        childWithText(category.requireView().findViewById(R.id.places), "Windmill Hill").performClick()
        (shownFragment(main) as PlaceFragment).requireView().findViewById<View>(R.id.favouriteButton).performClick()

        assertEquals(listOf("Windmill Hill"), favourites.geoItems.map { it.name })
        assertEquals(5, category.geoItems.size)
    }

    private fun startMainAtWindmillHill(): MainActivity {
        shadowOf(context as Application).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = WINDMILL_HILL.latitude; longitude = WINDMILL_HILL.longitude }
        shadowOf(context.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        return startMain().also {
            // Waits for place 4's stored distance before returning, so callers see distances
            // measured from WINDMILL_HILL.
            waitFor("the distances") { PoiRepository(context).getById(4)?.distance != null }
        }
    }

    private fun openCategory(main: MainActivity, name: String): CategoryFragment {
        childWithText(shownFragment(main).requireView().findViewById(R.id.categoriesRecyclerView), name).performClick()
        return shownFragment(main) as CategoryFragment
    }

    private fun openExplore(main: MainActivity): ExploreFragment {
        main.findViewById<View>(R.id.menu_map).performClick()
        return shownFragment(main) as ExploreFragment
    }

    private fun openMapSettings(mapFragment: MapFragment): View {
        mapFragment.requireView().findViewById<View>(R.id.settingsButton).performClick()
        return dialogView(mapFragment.parentFragmentManager, "MapSettingsDialog")
    }

    private fun answerYes() = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /**
     * Returns the first non-null result of find while waiting, so callers get the value, not just
     * a check that it exists.
     */
    private fun <T : Any> await(what: String, find: () -> T?): T {
        var found: T? = null
        waitFor(what) { found = find(); found != null }
        return found!!
    }

    private fun shownFragment(main: MainActivity) = await("a shown screen") {
        // Takes the last visible fragment in the root container.
        main.supportFragmentManager.fragments.lastOrNull { it.id == R.id.rootFragmentLayout && it.isVisible }
    }

    private inline fun <reified T : Fragment> page(pager: Fragment) = await("the ${T::class.java.simpleName} page") {
        // Takes the first child fragment of type T whose view has been created.
        pager.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }
    }

    /**
     * Returns the view of the fragment with this tag once it exists.
     */
    private fun dialogView(manager: FragmentManager, tag: String) = await("the dialog $tag") { manager.findFragmentByTag(tag)?.view }

    private fun googleMapOf(fragment: MapFragment) = fragment.requireView().findViewById<MapView>(R.id.mapContentView).googleMap()

    /**
     * Matches a child when text is among the texts shownTexts finds in it.
     */
    private fun childWithText(list: ViewGroup, text: String) = await("a row \"$text\"") {
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in shownTexts(it) }
    }

    /**
     * Serves as the last known location and as the expected marker and camera position.
     */
    private val WINDMILL_HILL = LatLng(56.1890, 10.6880)
}
