/*
 * Robolectric tests of app start-up: the prefetch into DataFetcher, when a later start downloads
 * the content database again, replacing a database already open, dropping a binary cut off
 * mid-download, starting offline or with the content server unreachable, reading a key from the
 * server settings, and the messaging service handing tokens on. ShadowOnlineCheck replaces
 * Environment.Companion.isOnline with a static switch where null keeps the real check, and
 * ShadowFlavorUtils records the tokens passed to FlavorUtils.onNewToken. Both keep their state in
 * companion objects, so a test that changes the switch or the default SSL socket factory puts it
 * back in a finally block.
 */
package dk.oblarel.geoguide

import android.app.AlertDialog
import android.app.Service
import android.content.Intent
import android.os.Looper
import com.google.firebase.messaging.FirebaseMessagingService
import dk.oblarel.geoguide.database.SQLiteDatabaseHelper
import dk.oblarel.geoguide.models.Binary
import dk.oblarel.geoguide.services.BinaryService
import dk.oblarel.geoguide.services.EnvironmentService
import dk.oblarel.geoguide.utilities.DataFetcher
import dk.oblarel.geoguide.utilities.DataFetcherCallback
import dk.oblarel.geoguide.utilities.Environment
import dk.oblarel.geoguide.utilities.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import kotlin.concurrent.thread

/**
 * The app's online check pings google.com, which answers on this machine for every test run at
 * once; going offline for one test only is done here by answering that check with "no reply".
 */
@Implements(Environment.Companion::class)
class ShadowOnlineCheck {
    /**
     * Robolectric injects the companion instance this shadow stands in for, needed to call its
     * real method.
     */
    @RealObject
    private lateinit var real: Environment.Companion

    @Implementation
    fun isOnline(): Boolean = online ?: Shadow.directlyOn(real, Environment.Companion::class.java, "isOnline")

    companion object {
        // Static, so it persists across tests until set back to null.
        var online: Boolean? = null
    }
}

/** Records the tokens handed to the flavour's no-op hook. */
@Implements(FlavorUtils::class)
class ShadowFlavorUtils {
    @Implementation
    fun onNewToken(token: String) {
        tokens += token
    }

    companion object {
        /**
         * A static list; the token test expects to find only its own token in it.
         */
        val tokens = mutableListOf<String>()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowOnlineCheck::class, ShadowFlavorUtils::class])
class StartUpTest {
    /**
     * A getter, so the path is built from the current test's context each time.
     */
    private val database get() = File(context.dataDir, "databases/cr")
    /**
     * Read when the test class is built, so the test that swaps the default factory can restore
     * it.
     */
    private val defaultSockets = HttpsURLConnection.getDefaultSSLSocketFactory()

    /** A later start of the app in a new process: the old one's database and language are gone. */
    private fun restart(): Intent {
        // The returned intent names the screen the start goes on to, which tests compare with
        // MainActivity or IntroActivity.
        return nextScreen(launch())
    }

    @Test
    fun appPrefetchesPopularPlacesRoutesAndEvents() {
        // Clearing these first means the wait below is met only by values the prefetch sets.
        DataFetcher.popularPlaceIds = listOf()
        DataFetcher.popularRouteIds = listOf()
        DataFetcher.events = listOf()
        var emitted = listOf<String>()
        // Subscribing before the wait captures the emission, which is checked apart from
        // DataFetcher.events.
        DataFetcher.onEventsLoaded.subscribe { events -> emitted = events.map { it.name } }

        waitFor("GeoApp's prefetch") {
            DataFetcher.popularPlaceIds.isNotEmpty() && DataFetcher.popularRouteIds.isNotEmpty() && emitted.isNotEmpty()
        }

        assertEquals(listOf(1, 2, 3, 4, 5), DataFetcher.popularPlaceIds)
        assertEquals(listOf(101, 102, 103), DataFetcher.popularRouteIds)
        val names = listOf("Harbour Festival", "Guided Nature Walk", "Museum Night", "Summer Market", "Lighthouse Talks")
        assertEquals(names, emitted)
        assertEquals(names, DataFetcher.events.map { it.name })
        // The first event carries three media items.
        assertEquals(3, DataFetcher.events[0].media.size)
    }

    @Test
    fun laterStartDownloadsOnlyForANewVersionOrLanguage() {
        startMain()
        val version = EnvironmentService.getLatestVersion(context)
        // An old timestamp set on the file; finding it unchanged after a start shows the database
        // was not written again.
        val old = 1_000_000L

        database.setLastModified(old)
        // Same version and language: the start goes to the main screen without downloading.
        assertEquals(MainActivity::class.java.name, restart().component!!.className)
        assertEquals(old, database.lastModified())

        // A stored version that differs from the server's makes the next start download, after
        // which the server's version is stored.
        EnvironmentService.setLatestVersion(context, "an older version")
        assertEquals(MainActivity::class.java.name, restart().component!!.className)
        assertTrue(database.lastModified() > old)
        assertEquals(version, EnvironmentService.getLatestVersion(context))

        val locale = Locale.getDefault()
        try {
            // A change of device language also forces a download, and the new database holds the
            // Danish names; the locale is restored in finally for the other tests.
            Locale.setDefault(Locale("da", "DK"))
            database.setLastModified(old)
            assertEquals(MainActivity::class.java.name, restart().component!!.className)
            assertTrue(database.lastModified() > old)
            assertEquals("da", UserPreferences.getCurrentLanguage(context))
            assertEquals("Den Gamle Havn", firstPlaceName())
        } finally {
            Locale.setDefault(locale)
        }
    }

    private fun firstPlaceName(): String =
        SQLiteDatabaseHelper.getInstance(context).database.rawQuery("SELECT Name FROM Poi WHERE Id = 1", null).use {
            it.moveToFirst()
            it.getString(0)
        }

    @Test
    fun newContentOnAStartInTheSameProcessReplacesTheDatabaseItHasOpen() {
        startApp()
        // The change marks the database that is open, so its replacement can be seen.
        SQLiteDatabaseHelper.getInstance(context).database.execSQL("UPDATE Poi SET Name = 'Changed' WHERE Id = 1")
        // The stored version no longer matches, so the next start downloads new content.
        EnvironmentService.setLatestVersion(context, "an older version")

        // The launcher starts the app again while its process lives on.
        nextScreen(start(context.packageManager.getLaunchIntentForPackage(context.packageName)!!))
        // Reading through the same helper instance shows the open database now holds the new
        // content.
        assertEquals("The Old Harbour", firstPlaceName())
    }

    @Test
    fun aBinaryCutOffMidDownloadIsNotKept() {
        // Port 0 picks a free port; the server listens on loopback and queues one connection.
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        thread {
            server.accept().use { socket ->
                val request = socket.getInputStream().bufferedReader()
                // Reads request lines up to the blank line that ends the headers.
                while (request.readLine().isNotEmpty()) Unit
                // One chunk of a longer body, then the connection drops.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n10\r\n0123456789abcdef\r\n".toByteArray())
            }
        }
        val binary = Binary().apply { id = 999; sourcePath = "http://localhost:${server.localPort}/video.mp4" }
        // A sentinel, so a finished download that reports null can be told from one still running.
        var result: String? = "running"
        BinaryService(context).download(binary) { result = it }
        waitFor("the download") { result != "running" }

        // The callback reports a failure as a string starting with ERROR:.
        assertTrue(result.toString(), result!!.startsWith("ERROR:"))
        // No partial file for binary 999 is left in the binaries folder.
        assertFalse(File(context.dataDir, "${context.packageName}/binaries/999").exists())
    }

    @Test
    fun offlineStartEndsOnAnErrorWithoutContentAndGoesOnWithIt() {
        try {
            // Forced offline with no content yet, the splash shows the no-connection dialog, and
            // OK closes it without opening another screen.
            ShadowOnlineCheck.online = false
            val splash = launch()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(context.getString(R.string.no_internet_connection), shadowOf(dialog).message)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(splash.isFinishing)
            assertNull(shadowOf(splash).nextStartedActivity)

            ShadowOnlineCheck.online = null
            // One start with the real check stores content, then the check is forced offline again
            // for the next start.
            startApp()
            ShadowOnlineCheck.online = false
            database.setLastModified(1_000_000L)
            assertEquals(IntroActivity::class.java.name, restart().component!!.className)
            // Offline, the stored content is used and the database file is not written again.
            assertEquals(1_000_000L, database.lastModified())

            // Online, but the content server cannot be reached: the stored content is used.
            ShadowOnlineCheck.online = true
            // A TLS context built with an empty trust manager array trusts no server, so HTTPS
            // calls fail while the online check still says true.
            HttpsURLConnection.setDefaultSSLSocketFactory(
                SSLContext.getInstance("TLS").apply { init(null, arrayOf(), null) }.socketFactory)
            assertEquals(IntroActivity::class.java.name, restart().component!!.className)
            assertEquals(1_000_000L, database.lastModified())
        } finally {
            // Both static changes are undone even when an assertion fails.
            ShadowOnlineCheck.online = null
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultSockets)
        }
    }

    @Test
    fun crowdConnectedKeyComesFromTheServerSettings() {
        var key: String? = null
        DataFetcher.getCrowdConnectedKey(context, object : DataFetcherCallback<String> {
            // Only onSuccess is overridden; the wait below polls for the value it sets.
            override fun onSuccess(data: String) {
                key = data
            }
        })
        waitFor("the CrowdConnected key") { key != null }
        // The value comes from the sample server settings.
        assertEquals("sample-crowdconnected-key-0001", key)
    }

    @Test
    fun pushServiceDeclaredForMessagingEventsHandsNewTokensToTheFlavour() {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName)
        // Finds the service this package declares for Firebase messaging events; single fails
        // unless exactly one matches.
        val declared = context.packageManager.queryIntentServices(intent, 0).single().serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(declared) as Class<Service>).create().get()

        (service as FirebaseMessagingService).onNewToken("token-1")
        assertEquals(listOf("token-1"), ShadowFlavorUtils.tokens)
    }
}
