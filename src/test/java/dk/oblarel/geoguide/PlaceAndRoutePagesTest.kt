/*
 * Robolectric tests of the place, route, event and media screens, reached mostly through search
 * and checked against the sample content. The private helpers read the text that a share button
 * hands to the chooser, tap gallery rows once they exist, wait for a full-screen image before
 * going back, and tap the mini map by calling its GoogleMap click listener directly. The tests
 * check shown texts, the intents for the quiz, address and share, map markers after a screen is
 * recreated, how a recycled gallery row keeps a video picture, and MediaActivity's playback and
 * its missing-source dialog.
 */
package dk.oblarel.geoguide

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.squareup.picasso.Picasso
import dk.oblarel.geoguide.database.SQLiteDatabaseHelper
import dk.oblarel.geoguide.fragments.EventFragment
import dk.oblarel.geoguide.fragments.ImageFragment
import dk.oblarel.geoguide.fragments.MapFragment
import dk.oblarel.geoguide.fragments.PlaceFragment
import dk.oblarel.geoguide.fragments.RouteFragment
import dk.oblarel.geoguide.services.BinaryService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

// A tall screen, so that every part of the pages shows.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class PlaceAndRoutePagesTest {
    /**
     * Each call takes the next recorded start from the shadow; because the return type is
     * non-null, a click that started nothing fails here instead of passing null on.
     */
    private fun MainActivity.started(): Intent = shadowOf(this).nextStartedActivity

    /** The text that the page's share button offers through the system share sheet. */
    private fun MainActivity.sharedText(page: View): String? {
        page.findViewById<View>(R.id.shareButton).performClick()
        val chooser = started()
        // The share button wraps its intent in a chooser, so the shared text is read from the
        // inner intent under EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
    }

    private fun clickGallery(gallery: RecyclerView, index: Int) {
        // Gallery rows appear only after layout, so the wait makes sure the row at index exists;
        // index 1 needs at least two rows.
        waitFor("the gallery") { gallery.childCount > index }
        gallery.getChildAt(index).findViewById<View>(R.id.imageView).performClick()
    }

    /** Waits for the full-screen image to be loaded and shown, then goes back. */
    private fun MainActivity.seeImageAndGoBack() {
        val image = waitForShown<ImageFragment>().requireView().findViewById<ImageView>(R.id.imageView)
        // The image loads asynchronously, so its drawable stays null until the load completes;
        // going back then returns to the page that opened it.
        waitFor("the full-screen image") { image.drawable != null }
        onBackPressed()
    }

    private fun googleMapOf(page: View) = page.findViewById<MapView>(R.id.mapContentView).googleMap()

    private fun MainActivity.clickMiniMap(page: View) {
        // There is no real map to tap, so the page's own click listener is called once the map is
        // ready; the test expects it to open the full map for this arbitrary point.
        page.findViewById<MapView>(R.id.mapContentView).getMapAsync { it.onMapClickListener.onMapClick(LatLng(0.0, 0.0)) }
        waitForShown<MapFragment>()
    }

    @Test
    fun placePageShowsThePlaceAndOpensItsParts() {
        val main = startMain()
        main.openFromSearch("Town Museum")
        val page = main.waitForShown<PlaceFragment>().requireView()
        val themes = page.findViewById<RecyclerView>(R.id.placeCategories)
        // The themes are the rows of placeCategories, each with a name and its own gallery.
        assertEquals(listOf("Art and museums", "History"), themes.rowTexts(R.id.categoryName, 2))
        // Texts are trimmed and compared with containsAll, so surrounding whitespace, order and
        // other texts on the page do not matter; the list is the failure message.
        val texts = shownTexts(page).map { it.trim() }
        assertTrue(texts.toString(), texts.containsAll(listOf("Town Museum", "Paintings and ship models from the town.\n\nOpen Tuesday to Sunday.",
            "Market Square 3", "+45 22 33 44 55", "museum@content.example", "https://content.example/places/town-museum")))

        // The first facility row opens an alert dialog titled with the facility's name and showing
        // its description.
        page.findViewById<RecyclerView>(R.id.facilities).getChildAt(0).performClick()
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Toilets" to "Public toilets, open all year.", dialog.title.toString() to dialog.message.toString())
        page.findViewById<View>(R.id.quizButton).performClick()
        assertEquals(QuizActivity::class.java.name, main.started().component!!.className)
        page.findViewById<View>(R.id.addressView).performClick()
        // The address opens a geo URI centred on 0,0 with the address as the query, spaces encoded
        // as plus signs.
        assertEquals("geo:0,0?q=Market+Square+3", main.started().dataString)
        // A place shares only its name.
        assertEquals("Town Museum", main.sharedText(page))

        // Each theme row has its own gallery; this taps the first image of the first theme.
        clickGallery(themes.getChildAt(0).findViewById(R.id.galleryRecyclerView), 0)
        main.seeImageAndGoBack()
        // The page is looked up again after going back, since returning from the image can give
        // the fragment a new view.
        main.clickMiniMap(main.waitForShown<PlaceFragment>().requireView())
    }

    @Test
    fun placeMapShowsThePlaceAgainWhenTheScreenIsRecreated() {
        val controller = startMainController()
        controller.get().openFromSearch("Town Museum")
        controller.get().clickMiniMap(controller.get().waitForShown<PlaceFragment>().requireView())

        // Recreating destroys and rebuilds the activity as a configuration change would, so the
        // restored map has to put the place's marker back from its saved state.
        controller.recreate()
        val map = googleMapOf(controller.get().waitForShown<MapFragment>().requireView())
        waitFor("the place's marker") { map.markers.isNotEmpty() }
        // A single marker at the museum's coordinates from the sample data.
        assertEquals(listOf(LatLng(56.1945, 10.6790)), map.markers.map { it.position })
    }

    @Test
    fun aGalleryRowBoundAgainAsAVideoKeepsTheVideoPicture() {
        val main = startMain()
        main.openFromSearch("North Beach")
        val themes = main.waitForShown<PlaceFragment>().requireView().findViewById<RecyclerView>(R.id.placeCategories)
        // Called only to wait until both theme rows exist; the texts are not used.
        themes.rowTexts(R.id.categoryName, 2)
        val gallery = themes.getChildAt(0).findViewById<RecyclerView>(R.id.galleryRecyclerView)
        waitFor("the gallery") { gallery.childCount == 2 }
        // One holder is bound to two positions in turn, as RecyclerView does when it recycles a
        // row.
        val holder = gallery.getChildViewHolder(gallery.getChildAt(0))
        @Suppress("UNCHECKED_CAST")
        val adapter = gallery.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>

        // The picture loads anew, and the row shows the video before the picture is in.
        Picasso.get().invalidate(BinaryService(context).getFilePathOrUrl(33))
        adapter.bindViewHolder(holder, 0)
        // Rebinding the same holder to position 1 turns it into the video row while the picture
        // for position 0 is still loading.
        adapter.bindViewHolder(holder, 1)
        // Long enough for the picture to have come in.
        repeat(30) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        val picture = holder.itemView.findViewById<ImageView>(R.id.imageView)
        // createdFromResId tells which resource the drawable came from, showing the late picture
        // did not replace the video placeholder.
        assertEquals(R.drawable.placeholder_video, shadowOf(picture.drawable).createdFromResId)
    }

    @Test
    fun placeGalleryVideoPlaysInMediaActivityUntilClosed() {
        val main = startMain()
        main.openFromSearch("North Beach")
        val page = main.waitForShown<PlaceFragment>().requireView()
        // North Beach has no quiz, so its quiz button is hidden.
        assertEquals(View.GONE, page.findViewById<View>(R.id.quizButton).visibility)
        val themes = page.findViewById<RecyclerView>(R.id.placeCategories)
        themes.rowTexts(R.id.categoryName, 2)
        clickGallery(themes.getChildAt(0).findViewById(R.id.galleryRecyclerView), 1)
        val intent = main.started()
        // The second gallery item is a video; its binary id travels to MediaActivity under
        // PathKey.
        assertEquals(37, intent.getIntExtra("PathKey", 0))

        val media = start(intent)
        // MediaActivity resolves binary 37 to its URL and hands that to the VideoView.
        assertEquals("https://content.example/media/video/beach-waves.mp4", shadowOf(media.findViewById<VideoView>(R.id.videoView)).videoPath)
        media.findViewById<View>(R.id.closeButton).performClick()
        assertTrue(media.isFinishing)
    }

    @Test
    fun mediaActivityPlaysAUrlAndReportsAMissingSource() {
        val url = "https://content.example/media/video/beach-waves.mp4"
        // UrlKey passes a URL directly, without a binary id.
        val media = start(Intent(context, MediaActivity::class.java).putExtra("UrlKey", url))
        assertEquals(url, shadowOf(media.findViewById<VideoView>(R.id.videoView)).videoPath)

        // With neither extra there is nothing to play, and the activity reports resource_not_found
        // in a dialog.
        start(Intent(context, MediaActivity::class.java))
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(context.getString(R.string.resource_not_found), dialog.message.toString())
    }

    @Test
    fun routePageShowsTheRouteItsPlacesAndGallery() {
        val main = startMain()
        main.openFromSearch("Harbour Walk")
        val page = main.waitForShown<RouteFragment>().requireView()
        val texts = shownTexts(page).map { it.trim() }
        assertTrue(texts.toString(), texts.containsAll(listOf("Harbour Walk",
            "A short walk from the old harbour past the smokehouse to the museum.", "2.4 km", "35 min")))
        assertEquals("Harbour Walk", main.sharedText(page))
        val places = page.findViewById<RecyclerView>(R.id.routePlaces)
        // Sorted so the check does not depend on the order in which the route lists its places.
        assertEquals(listOf("The Old Harbour", "The Smokehouse", "Town Museum"), places.rowTexts(R.id.placeName, 3).sorted())

        clickGallery(page.findViewById(R.id.galleryRecyclerView), 1)
        main.seeImageAndGoBack()
        main.clickMiniMap(main.waitForShown<RouteFragment>().requireView())
        // Back from the full map to the route page.
        main.onBackPressed()
        main.waitForShown<RouteFragment>().requireView().findViewById<RecyclerView>(R.id.routePlaces).clickRow("The Smokehouse")
        assertEquals("The Smokehouse", main.waitForShown<PlaceFragment>().requireView().findViewById<TextView>(R.id.nameTextView).text.toString())
    }

    @Test
    fun routeMapMarksEachOfItsPlacesThatHasCoordinates() {
        val main = startMain {
            // Poi 1 is The Old Harbour, one of the route's three places; without a latitude it has
            // no coordinates to mark.
            SQLiteDatabaseHelper.getInstance(context).database.execSQL("UPDATE Poi SET Latitude = NULL WHERE Id = 1")
        }
        main.openFromSearch("Harbour Walk")
        val map = googleMapOf(main.waitForShown<RouteFragment>().requireView())
        // The wait is the assertion: the map must end up with exactly two markers, with a longer
        // timeout than usual.
        waitFor("the markers", 10_000) { map.markers.size == 2 }
    }

    @Test
    fun eventPageSharesItsUrlAndShowsItsImagesFromTheirUrls() {
        val main = startMain()
        // The first shown screen holds the events list, so an event is opened by its row text.
        main.shownFragment().requireView().findViewById<RecyclerView>(R.id.eventsRecyclerView).clickRow("Harbour Festival")
        val page = main.waitForShown<EventFragment>().requireView()
        // An event shares its URL rather than its name.
        assertEquals("https://geoguide.example/events/harbour-festival", main.sharedText(page))
        clickGallery(page.findViewById(R.id.galleryRecyclerView), 0)
        main.seeImageAndGoBack()
    }
}
