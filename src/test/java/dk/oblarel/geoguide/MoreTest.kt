/*
 * Robolectric tests of the More tab, built on three helpers that other test files in the package
 * can also use. openMore starts the main screen, waits until DataFetcher holds events, runs an
 * optional setup hook and only then switches to the More tab, so the tab is built from whatever
 * state the hook left. click taps a view in the fragment shown at that moment and hands back the
 * fragment shown afterwards, which lets a test follow navigation one step at a time. rows polls a
 * RecyclerView until it has laid out children. The tests walk the More screen's buttons, the intro
 * replay, empty-data cases and the information pages down to a gallery image.
 */
package dk.oblarel.geoguide

import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import dk.oblarel.geoguide.database.SQLiteDatabaseHelper
import dk.oblarel.geoguide.fragments.EventsFragment
import dk.oblarel.geoguide.fragments.ImageFragment
import dk.oblarel.geoguide.fragments.IntroFragment
import dk.oblarel.geoguide.fragments.MoreFragment
import dk.oblarel.geoguide.fragments.PageFragment
import dk.oblarel.geoguide.fragments.PagesFragment
import dk.oblarel.geoguide.fragments.SettingsFragment
import dk.oblarel.geoguide.models.GalleryImage
import dk.oblarel.geoguide.utilities.DataFetcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the main screen with the sample data and, once the events are in and [prepare] has run,
 * opens its More tab from the bottom bar.
 */
internal fun openMore(prepare: () -> Unit = {}): MainActivity = startMain().also {
    // The hook runs only after the events are in, so a hook that clears DataFetcher.events works
    // on the loaded list rather than racing the fetch.
    waitFor("the events") { DataFetcher.events.isNotEmpty() }
    prepare()
    // The tab switch comes last, so the More fragment is created after any database or event
    // changes made by prepare.
    it.tab(R.id.menu_more)
}

/** Clicks the view [id] of the shown fragment and returns the fragment shown then. */
internal fun MainActivity.click(id: Int): Fragment {
    // The view is looked up in the fragment shown before the click; the second shownFragment call
    // returns the fragment the click navigated to, or the same one if nothing changed.
    shownFragment().requireView().findViewById<View>(id).performClick()
    return shownFragment()
}

/** The laid-out rows of the list [id] in this fragment. */
internal fun Fragment.rows(id: Int): List<View> {
    val list = requireView().findViewById<RecyclerView>(id)
    // An empty list never meets childCount > 0, so this helper cannot be used to check that a list
    // is empty.
    waitFor("the rows of ${javaClass.simpleName}") { list.childCount > 0 }
    // Child indexes match adapter positions only while the list has not been scrolled.
    return (0 until list.childCount).map { list.getChildAt(it) }
}

@RunWith(RobolectricTestRunner::class)
class MoreTest {
    @Test
    fun moreOpensItsScreensAndTheInstructionsReplayTheIntroThenClose() {
        val main = openMore()
        val more = main.shownFragment() as MoreFragment
        // The events button is visible here because openMore waited until DataFetcher had events.
        assertEquals(View.VISIBLE, more.requireView().findViewById<View>(R.id.eventsButton).visibility)

        assertTrue(main.click(R.id.informationButton) is PagesFragment)
        // Going back returns to More, so the next click finds its button in the shown fragment.
        main.onBackPressed()
        assertTrue(main.click(R.id.eventsButton) is EventsFragment)
        main.onBackPressed()
        assertTrue(main.click(R.id.settingsButton) is SettingsFragment)
        main.onBackPressed()

        main.click(R.id.instructionsButton)
        // The shadow records the intent instead of launching IntroActivity, so the test starts it
        // by hand below.
        val intent = shadowOf(main).nextStartedActivity
        // The extra asks the intro to close when done rather than go on to the main screen, which
        // the last assertion checks.
        assertTrue(intent.getBooleanExtra("shouldOnlyClose", false))
        val intro = start(intent) as IntroActivity
        val pager = intro.findViewById<ViewPager>(R.id.pager)
        pager.currentItem = pager.adapter!!.count - 1
        // Idling the main looper lets the ViewPager create the fragment for the page just
        // selected.
        shadowOf(Looper.getMainLooper()).idle()
        // The pager can keep neighbouring pages' fragments, so the last one is picked by its
        // index, not by being first in the list.
        val last = intro.supportFragmentManager.fragments.filterIsInstance<IntroFragment>()
            .first { it.index == pager.currentItem }
        last.requireView().findViewById<View>(R.id.nextButton).performClick()
        val request = shadowOf(intro).lastRequestedPermission
        // Every requested permission is answered as denied, one result per permission, to show
        // that the intro still finishes when nothing is granted.
        intro.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertTrue(intro.isFinishing)
        // generateSequence drains the recorded starts until the shadow returns null, so the check
        // covers every start and not only the latest.
        val started = generateSequence { shadowOf(intro).nextStartedActivity }.toList()
        assertTrue(started.none { it.component?.className == MainActivity::class.java.name })
    }

    @Test
    fun moreDisablesInstructionsWithoutSlidesAndHidesEventsWithoutEvents() {
        val main = openMore {
            // With every IntroElement row deleted there are no slides to show, and with the events
            // emptied More has nothing to list in Events.
            SQLiteDatabaseHelper.getInstance(context).database.execSQL("DELETE FROM IntroElement")
            DataFetcher.events = listOf()
        }

        val view = main.shownFragment().requireView()
        assertEquals(View.GONE, view.findViewById<View>(R.id.eventsButton).visibility)
        assertFalse(view.findViewById<View>(R.id.instructionsButton).isEnabled)
        // The click is tried anyway; a null next start shows that the disabled button launched no
        // intro.
        main.click(R.id.instructionsButton)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun informationListsNamedCategoriesTheirPagesAndAPageWithItsGallery() {
        val main = openMore()
        val categories = main.click(R.id.informationButton)
        val names = categories.rows(R.id.pages).map { (it as TextView).text.toString() }
        assertEquals(listOf("About the town", "Practical information"), names)

        // The first category row opens that category, whose toolbar shows its name.
        categories.rows(R.id.pages)[0].performClick()
        val category = main.shownFragment()
        assertEquals("About the town",
            category.requireView().findViewById<TextView>(R.id.toolbarTitleTextView).text.toString())
        val headings = category.rows(R.id.pages).map { (it as TextView).text.toString() }
        assertEquals(listOf("History of the town", "The town today"), headings)

        category.rows(R.id.pages)[0].performClick()
        val page = main.shownFragment() as PageFragment
        // A WebView renders nothing under Robolectric; the shadow records the HTML passed to
        // loadDataWithBaseURL, so the check searches the markup, tags included.
        val html = shadowOf(page.requireView().findViewById<WebView>(R.id.descriptionWebView)).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("around its <b>harbour</b>"))
        val gallery = page.rows(R.id.galleryRecyclerView)
        assertEquals(2, gallery.size)

        // The second gallery row opens the full-screen image, which receives the tapped
        // GalleryImage as a parcel under its argument key.
        gallery[1].findViewById<View>(R.id.imageView).performClick()
        val image = main.shownFragment() as ImageFragment
        assertEquals(62, image.requireArguments().getParcelable<GalleryImage>("EXTRAS_IMAGE_KEY")!!.binaryId)
    }

    @Test
    fun aPageWithoutAHeadingIsListedEmptyAndOpens() {
        val main = openMore {
            // The page with Id 2 is the second row of the first category, the one read below.
            SQLiteDatabaseHelper.getInstance(context).database.execSQL("UPDATE InfoElement SET Heading = NULL WHERE Id = 2")
        }
        main.click(R.id.informationButton).rows(R.id.pages)[0].performClick()
        val row = main.shownFragment().rows(R.id.pages)[1] as TextView
        // A null heading is shown as empty text, and the row still opens its page.
        assertEquals("", row.text.toString())
        row.performClick()
        assertTrue(main.shownFragment() is PageFragment)
    }
}
