/*
 * Checks the intro flow under Robolectric: the slides in order, the location request the last
 * slide sends, and what follows it. throughSlides waits for each slide's IntroFragment to be
 * resumed, since the pager builds pages ahead of the one shown, and taps its button.
 * answerPermissions hands the result straight to onRequestPermissionsResult, as the system would.
 * Results are read from the next started activity, whether the intro is finishing, and whether
 * PoiRepository's places carry distances. here and allowLocation are top level, so the grant and
 * the known position are set up the same way wherever they are called.
 */
package dk.oblarel.geoguide

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Application
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import dk.oblarel.geoguide.fragments.IntroFragment
import dk.oblarel.geoguide.repositories.PoiRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The user's place for the tests: the market square of the sample town. */
val here = Location("gps").apply { latitude = 56.1950; longitude = 10.6770 }

/** Grants the location permissions; with [located], the device also knows where it is. */
fun allowLocation(located: Boolean = true) {
    // Granting both permissions matters, as the intro's request checks for fine location.
    shadowOf(context as Application).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
    if (located) {
        // Without located, the permissions are granted but the device knows no position.
        shadowOf(context.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
    }
}

@RunWith(RobolectricTestRunner::class)
class IntroTest {
    /** Taps each slide's button, the last one's OK included, after handing the slide to [onSlide]. */
    private fun throughSlides(intro: IntroActivity, onSlide: (View) -> Unit = {}) {
        // The slide count comes from the pager's adapter, so added or removed slides need no
        // change here.
        val count = intro.findViewById<ViewPager>(R.id.pager).adapter!!.count
        for (index in 0 until count) {
            var slide: View? = null
            waitFor("slide $index") {
                slide = intro.supportFragmentManager.fragments.filterIsInstance<IntroFragment>()
                    .firstOrNull { it.index == index && it.isResumed }?.view
                slide != null
            }
            onSlide(slide!!)
            slide!!.findViewById<View>(R.id.nextButton).performClick()
        }
    }

    /** Answers the permission request (an activity the intro started) as the system does. */
    private fun answerPermissions(intro: IntroActivity, result: Int) {
        // The permission request shows up as a started activity; it is consumed so it is not taken
        // for the next screen.
        shadowOf(intro).nextStartedActivity
        val request = shadowOf(intro).lastRequestedPermission
        assertTrue(ACCESS_FINE_LOCATION in request.requestedPermissions)
        // Every requested permission gets the same result.
        intro.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
    }

    @Test
    fun introShowsItsSlidesThenWithLocationStoresDistancesAndOpensTheMainScreen() {
        val intro = startApp() as IntroActivity
        allowLocation()
        val slides = mutableListOf<String>()
        throughSlides(intro) { slide ->
            slides += listOf(R.id.title, R.id.text, R.id.nextButton)
                .joinToString(" | ") { slide.findViewById<TextView>(it).text }
            // The icon is set later than the slide shows, so it is awaited.
            waitFor("the slide's icon") { slide.findViewById<ImageView>(R.id.imageView).drawable != null }
        }
        assertEquals(listOf(
            "Explore the town | Find places near you on the map. | Next",
            "Follow a route | Walk the routes and see the sights. | Next",
            "See what is on | Events in and around the town. | OK"), slides)

        answerPermissions(intro, PERMISSION_GRANTED)

        assertEquals(MainActivity::class.java.name, nextScreen(intro).component!!.className)
        assertTrue("the intro stays beneath the main screen", intro.isFinishing)
        // With location granted and known, every place gets a distance.
        assertTrue(PoiRepository(context).getAll().all { it.distance != null })
    }

    @Test
    fun refusingLocationOpensTheMainScreenWithoutDistances() {
        val intro = startApp() as IntroActivity
        throughSlides(intro)
        answerPermissions(intro, PERMISSION_DENIED)

        assertEquals(MainActivity::class.java.name, nextScreen(intro).component!!.className)
        assertTrue(intro.isFinishing)
        // With location refused, no place gets a distance.
        assertTrue(PoiRepository(context).getAll().all { it.distance == null })
    }

    @Test
    fun theInstructionsFromMoreOnlyCloseEvenWhenNoLocationIsKnown() {
        val main = startMain()
        main.findViewById<View>(R.id.menu_more).performClick()
        main.shownFragment().requireView().findViewById<Button>(R.id.instructionsButton).performClick()
        val intro = start(shadowOf(main).nextStartedActivity) as IntroActivity
        // Permission granted but no last known position: the intro must still close.
        allowLocation(located = false)

        throughSlides(intro)
        answerPermissions(intro, PERMISSION_GRANTED)

        waitFor("the intro to close") { intro.isFinishing }
        // Opened from More, the intro starts no screen of its own.
        assertNull(shadowOf(intro).nextStartedActivity)
    }
}
