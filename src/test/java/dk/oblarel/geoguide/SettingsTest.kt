/*
 * Robolectric tests of the settings screen, opened through the More tab. Choosing a content mode
 * asks for confirmation; Download then fetches all binaries under a progress dialog tagged
 * SettingsProgressDialog, while Online deletes the local files straight away. Offline maps switch
 * between download and removal when their row is tapped, with MapDownloadProgressDialog shown
 * while a map downloads. The helpers answer the latest dialog and run what it posts, tell whether
 * a binary resolves to a local file, and hold AsyncTask work in a list until released, so a test
 * can look at a dialog before the download behind it runs.
 */
package dk.oblarel.geoguide

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import dk.oblarel.geoguide.enums.ContentMode
import dk.oblarel.geoguide.repositories.BinaryRepository
import dk.oblarel.geoguide.services.BinaryService
import dk.oblarel.geoguide.utilities.DataFetcher
import dk.oblarel.geoguide.utilities.OfflineMapManager
import dk.oblarel.geoguide.utilities.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private fun openSettings(): Fragment = openMore().click(R.id.settingsButton)

    private fun answer(button: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        // Idling after the click runs whatever the answer posts to the main thread before the test
        // checks results.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A binary counts as local when its resolved location is a file: URI; a binary with no
     * location fails on the !!.
     */
    private fun isLocal(binaryId: Int) = BinaryService(context).getFilePathOrUrl(binaryId)!!.startsWith("file:")

    /** Holds the app's AsyncTask downloads until the returned function lets them run. */
    private fun holdDownloads(): () -> Unit {
        val held = mutableListOf<Runnable>()
        // Every AsyncTask's work goes into the list instead of running.
        ShadowPausedAsyncTask.overrideExecutor { held += it }
        // On release each held task gets its own thread, so the downloads run off the main thread
        // and side by side.
        return { held.forEach { Thread(it).start() } }
    }

    private fun Fragment.progressDialog(tag: String) = childFragmentManager.findFragmentByTag(tag)

    private fun Fragment.mapIcon() =
        shadowOf(rows(R.id.offlineMapsRecyclerView)[0].findViewById<ImageView>(R.id.icon).drawable).createdFromResId

    @Test
    fun downloadModeFetchesEveryBinaryAndOnlineModeDeletesThem() {
        val settings = openSettings()
        val (online, download) = listOf(R.id.btnOnline, R.id.btnDownload)
            .map { settings.requireView().findViewById<RadioButton>(it) }
        // Online is the mode chosen at first.
        assertTrue(online.isChecked)

        download.performClick()
        answer(BUTTON_POSITIVE)
        // Waiting for the dialog to appear first keeps the next wait from passing before the
        // download has begun.
        waitFor("the progress dialog") { settings.progressDialog("SettingsProgressDialog") != null }
        // Every binary is downloaded, hence the long timeout.
        waitFor("the downloads", 180_000) { settings.progressDialog("SettingsProgressDialog") == null }
        assertTrue(BinaryRepository(context).getAll().all { isLocal(it.id) })
        assertEquals(ContentMode.Download, UserPreferences.getContentMode(context))
        assertFalse(online.isChecked)

        online.performClick()
        answer(BUTTON_POSITIVE)
        // Switching to Online deletes the files within the dialog answer, so no wait is needed.
        assertTrue(BinaryRepository(context).getAll().none { isLocal(it.id) })
        assertEquals(ContentMode.Online, UserPreferences.getContentMode(context))
        // The two radio buttons are exclusive, so choosing one unchecks the other.
        assertFalse(download.isChecked)
    }

    @Test
    fun aDownloadThatEndsWhileTheAppIsAwayClosesItsDialogOnReturn() {
        val controller = startMainController()
        // The same steps as openMore, but through the controller so the activity can be paused and
        // resumed.
        waitFor("the events") { DataFetcher.events.isNotEmpty() }
        controller.get().tab(R.id.menu_more)
        val settings = controller.get().click(R.id.settingsButton)
        val downloaded = AtomicInteger()
        // Each task runs on its own thread and is counted only after it finishes; the wait below
        // expects one task per binary.
        ShadowPausedAsyncTask.overrideExecutor { Thread { it.run(); downloaded.incrementAndGet() }.start() }
        settings.requireView().findViewById<View>(R.id.btnDownload).performClick()
        answer(BUTTON_POSITIVE)

        // Pausing before the downloads finish makes them complete while the activity is in the
        // background.
        controller.pause()
        waitFor("the downloads", 180_000) { downloaded.get() == BinaryRepository(context).getAll().size }
        shadowOf(Looper.getMainLooper()).idle()
        // While paused, the progress dialog stays added even though every download is done; it is
        // removed only after resume.
        assertTrue(settings.progressDialog("SettingsProgressDialog")!!.isAdded)
        controller.resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(settings.progressDialog("SettingsProgressDialog"))
    }

    @Test
    fun answeringNoKeepsTheModeAndFreeingSpaceDeletesTheFilesButKeepsTheMode() {
        val settings = openSettings()
        val (online, download) = listOf(R.id.btnOnline, R.id.btnDownload)
            .map { settings.requireView().findViewById<RadioButton>(it) }
        // Binary 74 is stored locally at the start, so freeing space has something to delete.
        assertTrue(isLocal(74))

        download.performClick()
        // Answering No puts the radio buttons back on Online and starts no download.
        answer(BUTTON_NEGATIVE)
        assertFalse(download.isChecked)
        assertTrue(online.isChecked)
        assertNull(settings.progressDialog("SettingsProgressDialog"))

        // Freeing space deletes the files, reports content_removed and leaves the mode on Online.
        settings.requireView().findViewById<View>(R.id.freeUpSpace).performClick()
        answer(BUTTON_POSITIVE)
        assertFalse(isLocal(74))
        val done = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(context.getString(R.string.content_removed), shadowOf(done).message.toString())
        assertEquals(ContentMode.Online, UserPreferences.getContentMode(context))
        assertTrue(online.isChecked)
    }

    @Test
    fun tappingAnOfflineMapDownloadsItAndTappingAgainRemovesIt() {
        val settings = openSettings()
        // A downloaded map is stored under dataDir/maps with the map's name as the file name.
        val file = File(context.dataDir, "maps/Town and coast")
        val row = settings.rows(R.id.offlineMapsRecyclerView)[0]
        assertEquals("Town and coast", row.findViewById<TextView>(R.id.name).text.toString())
        assertEquals(R.drawable.icon_download, settings.mapIcon())

        // Holding the download lets the test see the progress dialog and its cancel button before
        // any data arrives.
        val release = holdDownloads()
        row.performClick()
        answer(BUTTON_POSITIVE)
        val progress = settings.progressDialog("MapDownloadProgressDialog")!!
        assertEquals(View.VISIBLE, progress.requireView().findViewById<View>(R.id.cancelButton).visibility)
        release()
        waitFor("the map download") { settings.progressDialog("MapDownloadProgressDialog") == null }
        // The first 15 bytes are the SQLite file header, showing a database file was written.
        assertEquals("SQLite format 3", file.readBytes().copyOf(15).decodeToString())
        assertEquals(R.drawable.icon_remove, settings.mapIcon())

        // Map 1 is marked selected before removal; after removal getOfflineMapsRemoteIds lists no
        // map.
        OfflineMapManager.setSelectedMapIds(context, listOf(1))
        // The rows are read again because the list can be rebound after the download.
        settings.rows(R.id.offlineMapsRecyclerView)[0].performClick()
        answer(BUTTON_POSITIVE)
        assertFalse(file.exists())
        assertEquals(listOf<Int>(), OfflineMapManager.getOfflineMapsRemoteIds(context))
        assertEquals(R.drawable.icon_download, settings.mapIcon())
    }

    @Test
    fun cancellingAMapDownloadStopsItAndOffersToDeleteTheFile() {
        val settings = openSettings()
        val release = holdDownloads()
        settings.rows(R.id.offlineMapsRecyclerView)[0].performClick()
        answer(BUTTON_POSITIVE)
        // The download is still held when it is cancelled, and the app asks whether to delete the
        // map file.
        settings.progressDialog("MapDownloadProgressDialog")!!.requireView()
            .findViewById<View>(R.id.cancelButton).performClick()
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(context.getString(R.string.delete_offline_map_prompt), shadowOf(prompt).message.toString())
        answer(BUTTON_POSITIVE)
        // The held task runs only after the cancel and the deletion, and the file must still be
        // gone afterwards.
        release()
        // A real sleep gives the released thread time to finish before idling delivers its result
        // to the main thread.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(File(context.dataDir, "maps/Town and coast").exists())
        assertEquals(R.drawable.icon_download, settings.mapIcon())
    }
}
