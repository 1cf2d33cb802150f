/*
 * Runs the events screens under Robolectric on top of a real app start. Each test goes through
 * startMain, which empties DataFetcher.events, can grant location and place the device at user,
 * and then waits until the fetch has refilled the events. Filters are set through dialogs that a
 * button opens in the EventsFragment's child fragment manager, found there by tag. filterPeriod
 * always resets the dialog first, so each call sets both bounds from nothing. idle() drains the
 * main looper so clicks, dialog commits and list updates land before the asserts. The many waitFor
 * calls cover list work that finishes later than the tap.
 */
package dk.oblarel.geoguide

import android.Manifest
import android.app.Application
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import dk.oblarel.geoguide.dialogs.EventsDistanceFilterDialog
import dk.oblarel.geoguide.fragments.EventFragment
import dk.oblarel.geoguide.fragments.EventsFragment
import dk.oblarel.geoguide.fragments.PlaceFragment
import dk.oblarel.geoguide.fragments.RouteFragment
import dk.oblarel.geoguide.models.Event
import dk.oblarel.geoguide.utilities.DataFetcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** The events list with its period and distance filters, and the event page (events.json). */
@RunWith(RobolectricTestRunner::class)
class EventsTest {
    /**
     * The four dated events in the order the unfiltered list shows them; tests compare slices of
     * it, e.g. drop(1) for the festival gone, take(2) or take(3) for the early ones kept.
     */
    private val dated = listOf("Harbour Festival", "Guided Nature Walk", "Museum Night", "Summer Market")
    /**
     * Expected both as the target of the page's Read more button and as the text the festival page
     * shares.
     */
    private val url = "https://geoguide.example/events/harbour-festival"
    /**
     * Device position when located; the distance dialog's camera and circle must centre exactly
     * here.
     */
    private val user = LatLng(56.2160, 10.6695)

    @Test
    fun eventsListNarrowsByPeriodAndDistance() {
        // Unfiltered, the list holds exactly the four dated events.
        val events = openEvents(startMain(located = true))
        assertEquals(dated, names(events))

        // From 30 days ahead with no end: the festival, which begins on day 20, drops out, and the
        // button shows the From date as dd.MM.yy followed by " - ...".
        filterPeriod(events, 30, null)
        waitFor("the period filter") { names(events) == dated.drop(1) }
        assertEquals(SimpleDateFormat("dd.MM.yy").format(day(30)) + " - ...", text(events, R.id.btnPeriod))

        // With a location the distance filter starts at "2 km".
        assertEquals("2 km", text(events, R.id.btnDistance))
        val distance = openDistance(events)
        // Progress 1 gives one circle of 1000 m around the user, so each step of the seekbar is
        // one km.
        distance.requireView().findViewById<SeekBar>(R.id.seekbar).progress = 1
        assertEquals(listOf(user to 1000.0), distance.map!!.circles.map { it.center to it.radius })
        click(distance, R.id.btnOk)
        // Within 1 km of the user only the nature walk is left; the period filter from above still
        // holds.
        waitFor("the distance filter") { names(events) == listOf("Guided Nature Walk") }
        assertEquals("1 km", text(events, R.id.btnDistance))
    }

    @Test
    fun distanceFilterAtItsMaximumShowsAll() {
        val events = openEvents(startMain(located = true))
        val dialog = openDistance(events)
        val seekbar = dialog.requireView().findViewById<SeekBar>(R.id.seekbar)
        // The top step, 2, stands for no distance limit, so its label is the "all" string rather
        // than "2 km".
        assertEquals(2, seekbar.max)
        assertEquals(context.getString(R.string.all), text(dialog, R.id.txtRadius))

        // At 0 the label reads "0 km" and no circle is drawn.
        seekbar.progress = 0
        assertEquals("0 km", text(dialog, R.id.txtRadius))
        assertTrue(dialog.map!!.circles.isEmpty())
        // Reset puts the seekbar back at its top step, which means no limit.
        click(dialog, R.id.btnResetFilter)
        assertEquals(2, seekbar.progress)
        assertEquals(context.getString(R.string.all), text(dialog, R.id.txtRadius))

        click(dialog, R.id.btnOk)
        // Confirming "all" gives the button the all_distances text and brings back all four
        // events.
        waitFor("the distance reset") { text(events, R.id.btnDistance) == context.getString(R.string.all_distances) }
        assertEquals(dated, names(events))
    }

    @Test
    fun periodFilterKeepsEventsRunningInTheRangeAndDistanceNeedsLocation() {
        // Without a location the distance button is disabled.
        val events = openEvents(startMain(located = false))
        assertFalse(events.requireView().findViewById<View>(R.id.btnDistance).isEnabled)
        // Days 21 to 100: the festival began on day 20, before From, and still counts because it
        // ends inside the range.
        filterPeriod(events, 21, 100)
        // The festival starts before the range but ends in it.
        waitFor("both bounds") { names(events) == dated.take(3) }
        // The museum night has no end date and starts after this range.
        filterPeriod(events, 21, 50)
        // With To at 50, the later two events fall out.
        waitFor("a shorter range") { names(events) == dated.take(2) }
        // With only an end bound, the same two events remain, as nothing ends before today's
        // events start.
        filterPeriod(events, null, 50)
        waitFor("an end only") { names(events) == dated.take(2) }
        // Both bounds null resets the filter, brings back every event and gives the button the
        // all_dates text.
        filterPeriod(events, null, null)
        waitFor("the reset") { names(events) == dated }
        assertEquals(context.getString(R.string.all_dates), text(events, R.id.btnPeriod))
    }

    @Test
    fun eventsListLoadsTwentyMoreOnScrolling() {
        val main = startMain(located = false)
        // Replaces the fetched events with 45 dated now at one place, so no filter or distance
        // drops any of them.
        DataFetcher.events = List(45) { i ->
            Event().apply { name = "Event $i"; startDate = Date(); latitude = 56.2; longitude = 10.6 }
        }
        main.tab(R.id.menu_more)
        main.findViewById<View>(R.id.eventsButton).performClick()
        val list = shown(main).requireView().findViewById<RecyclerView>(R.id.events)
        idle()
        // The first page holds 20 events; each scroll to the end loads 20 more, 20 → 40 → 45, and
        // a further scroll stays at 45 because none are left.
        assertEquals(20, list.adapter!!.itemCount)
        for (count in listOf(40, 45, 45)) {
            list.scrollBy(0, 100_000)
            idle()
            assertEquals(count, list.adapter!!.itemCount)
        }

        // A new filter starts the paging again.
        filterPeriod(shown(main), null, null)
        idle()
        // The new filter resets the list to its first page of 20, and one scroll gives 40 again.
        assertEquals(20, list.adapter!!.itemCount)
        list.scrollBy(0, 100_000)
        idle()
        assertEquals(40, list.adapter!!.itemCount)
    }

    @Test
    fun eventRowsBoundAgainToAnEventWithoutAPictureShowThePlaceholder() {
        val main = startMain(located = false)
        // Museum Night loses its media, so it has no picture to show.
        DataFetcher.events.single { it.name == "Museum Night" }.media = listOf()
        fun picture(row: View, id: Int) = row.findViewById<ImageView>(id).drawable
        // loaded is true when the image view holds a PicassoDrawable, the sign that a picture was
        // loaded into it rather than set from a resource.
        fun loaded(id: Int) = { row: View -> picture(row, id)?.javaClass?.simpleName == "PicassoDrawable" }

        val home = main.findViewById<RecyclerView>(R.id.eventsRecyclerView)
        // A home card that showed the festival with its loaded picture is bound to Lighthouse
        // Talks; its image must come from the placeholder resource, not keep the old picture.
        val card = home.rebind(R.id.name, "Harbour Festival", "Lighthouse Talks", loaded(R.id.imageView))
        assertEquals(R.drawable.placeholder_image, shadowOf(picture(card, R.id.imageView)).createdFromResId)

        val list = openEvents(main).requireView().findViewById<RecyclerView>(R.id.events)
        // The same check in the events list, with a row rebound from the festival to Museum Night.
        val row = list.rebind(R.id.name, "Harbour Festival", "Museum Night", loaded(R.id.image))
        assertEquals(R.drawable.placeholder_image, shadowOf(picture(row, R.id.image)).createdFromResId)
    }

    @Test
    fun eventPageShowsTheEventAndHandsOff() {
        val main = startMain(located = false)
        val home = main.findViewById<RecyclerView>(R.id.eventsRecyclerView)
        // The home list fills in later than the activity starts, so the row is awaited.
        waitFor("the home events") { row(home, "Harbour Festival") != null }
        row(home, "Harbour Festival")!!.performClick()
        val page = shown(main) as EventFragment
        val related = page.requireView().findViewById<RecyclerView>(R.id.related)
        // Three related items for the festival, shown once loaded.
        waitFor("the related items") { related.isShown && related.childCount == 3 }

        assertEquals("Harbour Festival", text(page, R.id.nameTextView))
        assertEquals("Music, boats and food on the old harbour for three days.", text(page, R.id.descriptionTextView).trim())
        assertEquals("Free", text(page, R.id.priceTextView))
        // The festival starts on day 20; the date text begins with that day in dd MMM yy form.
        assertTrue(text(page, R.id.dateTextView).startsWith(SimpleDateFormat("dd MMM yy").format(day(20))))
        assertEquals(3, page.requireView().findViewById<RecyclerView>(R.id.galleryRecyclerView).adapter!!.itemCount)
        // The page map carries one marker, at the event's position and titled with its name.
        val marker = map(page).markers.single()
        assertEquals(LatLng(56.1961, 10.6748) to "Harbour Festival", marker.position to marker.title)

        // Tapping the date starts a calendar insert titled with the event name.
        click(page, R.id.dateTextView)
        val calendar = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT to "Harbour Festival", calendar.action to calendar.getStringExtra(CalendarContract.Events.TITLE))
        // Tapping the street opens a geo: URI with the event's coordinates in the Google Maps
        // package.
        click(page, R.id.streetTextView)
        val geo = shadowOf(main).nextStartedActivity
        assertEquals("geo:56.1961,10.6748" to "com.google.android.apps.maps", geo.data.toString() to geo.`package`)
        assertEquals("Read more", text(page, R.id.btnNext))
        click(page, R.id.btnNext)
        assertEquals(url, shadowOf(main).nextStartedActivity.data.toString())
        assertEquals(url, shared(main, page))

        // The festival's first related item opens a RouteFragment.
        related.getChildAt(0).performClick()
        assertTrue(shown(main) is RouteFragment)
    }

    @Test
    fun eventWithoutUrlHasNoActionButtonAndSharesItsName() {
        val main = startMain(located = false)
        val list = openEvents(main).requireView().findViewById<RecyclerView>(R.id.events)
        waitFor("the list") { row(list, "Museum Night") != null }
        row(list, "Museum Night")!!.performClick()
        val page = shown(main) as EventFragment
        // Museum Night has no url, so its action button container is hidden and sharing falls back
        // to the name.
        assertFalse(page.requireView().findViewById<View>(R.id.btnNextContainer).isShown)
        assertEquals("Museum Night", shared(main, page))

        // Routes come first, then places: the museum is the second related item.
        val related = page.requireView().findViewById<RecyclerView>(R.id.related)
        waitFor("the related items") { related.isShown && related.childCount == 2 }
        related.getChildAt(1).performClick()
        assertTrue(shown(main) is PlaceFragment)
    }

    /**
     * Starts the main screen once the events are downloaded; with [located], location is granted
     * and the device is 1-2 km from the events, so Home works out their distances.
     */
    private fun startMain(located: Boolean): MainActivity {
        // Emptied so that the wait below passes only once the new fetch has filled the list.
        DataFetcher.events = listOf()
        if (located) {
            shadowOf(context as Application).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
            )
            // The last known GPS location sits at user, so the distances are measured from there.
            val location = Location(LocationManager.GPS_PROVIDER).apply {
                latitude = user.latitude; longitude = user.longitude; time = System.currentTimeMillis()
            }
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        }
        startApp()
        waitFor("the events") { DataFetcher.events.any() }
        val main = start(Intent(context, MainActivity::class.java)) as MainActivity
        // Only with a location does every event get a distance; without one the wait would never
        // end.
        if (located) waitFor("the distances") { DataFetcher.events.all { it.distance != null } }
        return main
    }

    private fun openEvents(main: MainActivity): EventsFragment {
        val viewAll = main.findViewById<View>(R.id.viewAllTextView)
        waitFor("view all") { viewAll.isShown }
        viewAll.performClick()
        return shown(main) as EventsFragment
    }

    /**
     * The visible fragment added last is the page on screen.
     */
    private fun shown(main: MainActivity): Fragment = main.supportFragmentManager.fragments.last { it.isVisible }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openDialog(events: Fragment, button: Int, tag: String): Fragment {
        click(events, button)
        // The dialog fragment commits on the looper, so it can only be found by tag after idling;
        // !! fails the test if it is missing.
        idle()
        return events.childFragmentManager.findFragmentByTag(tag)!!
    }

    /** Opens the distance dialog and waits for its map around the user. */
    private fun openDistance(events: Fragment): EventsDistanceFilterDialog {
        val dialog = openDialog(events, R.id.btnDistance, "eventsDistanceFilterDialog") as EventsDistanceFilterDialog
        // The map loads later than the dialog opens; the camera target must equal user exactly.
        waitFor("the map around the user") { dialog.map?.cameraPosition?.target == user }
        return dialog
    }

    /** Sets From and To in the period dialog, days from today (null: reset), and confirms. */
    private fun filterPeriod(events: Fragment, from: Int?, to: Int?) {
        val dialog = openDialog(events, R.id.btnPeriod, "eventsDateFilterDialog")
        // Clears both bounds first, so a null argument leaves that side empty instead of keeping
        // an earlier date.
        click(dialog, R.id.btnResetFilter)
        from?.let { pickDate(dialog, R.id.btnFrom, it) }
        to?.let { pickDate(dialog, R.id.btnTo, it) }
        click(dialog, R.id.btnOk)
    }

    private fun pickDate(dialog: Fragment, button: Int, days: Int) {
        click(dialog, button)
        // The From or To button opens a DatePickerDialog, the latest dialog shown; its date is set
        // and confirmed.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val date = Calendar.getInstance().apply { time = day(days) }
        // Calendar months and DatePicker months both count from 0, so the month goes across
        // unchanged.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Today moved by the given number of days, keeping the current time of day; day(30) is 30 days
     * from now.
     */
    private fun day(days: Int): Date = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }.time

    private fun click(fragment: Fragment, id: Int) = fragment.requireView().findViewById<View>(id).performClick()

    private fun text(fragment: Fragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    /** The names of the events the list holds (the screen has room for three). */
    private fun names(events: EventsFragment): List<String> = events.eventsAdapter.events.map { it.name }

    /**
     * First laid-out row whose texts contain the name, or null while the list has not bound it
     * yet.
     */
    private fun row(list: RecyclerView, name: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { name in shownTexts(it) }

    private fun map(page: Fragment): GoogleMap {
        var map: GoogleMap? = null
        (page.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        idle()
        return map!!
    }

    /** Taps the page's share button and returns the text offered. */
    private fun shared(main: MainActivity, page: Fragment): String? {
        click(page, R.id.shareButton)
        // The chooser carries the send intent in EXTRA_INTENT; the shared text is that intent's
        // EXTRA_TEXT.
        val chooser = shadowOf(main).nextStartedActivity
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
    }
}
