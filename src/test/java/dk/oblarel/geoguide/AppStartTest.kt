package dk.oblarel.geoguide

import dk.oblarel.geoguide.database.SQLiteDatabaseHelper
import dk.oblarel.geoguide.services.EnvironmentService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.URL

/**
 * The app's start command: starts the launcher activity from the manifest, follows it while the
 * content downloads, and prints the screen it reaches and the texts that screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun firstStartDownloadsTheContentAndOpensTheIntro() {
        val screen = startApp()
        val texts = shownTexts(screen.window.decorView)
        println("Screen: ${screen.javaClass.simpleName}")
        texts.forEach { println("  $it") }

        assertEquals(IntroActivity::class.java, screen.javaClass)
        assertTrue(screen.intent.getBooleanExtra("firstLoad", false))
        assertTrue(texts.toString(), texts.isNotEmpty())

        val status = URL("https://content.example/getdbdate.ashx?json=true&os=android&v=4.0.7078").readText()
        val version = JSONObject(status).getJSONObject("updatestatus").getString("dblatest")
        assertEquals(version, EnvironmentService.getLatestVersion(context))

        val query = "SELECT p.Name, p.Distance, r.StrokeColorCode, m.FillColorCode, m.BorderColorCode " +
            "FROM Poi p, Route r, MapAreaPart m WHERE p.Id = 1 AND r.Id = 101 AND m.Id = 2"
        SQLiteDatabaseHelper.getInstance(context).database.rawQuery(query, null).use {
            it.moveToFirst()
            assertEquals("The Old Harbour", it.getString(0))
            assertEquals(listOf("#1E88E5", "#E53935", "#E53935"), (2..4).map { i -> it.getString(i) })
        }

        // The forced binaries and those the themes, facilities and intro slides name; no others.
        val expected = listOf(21..25, 51..53, 6..10, 11..14, 71..76).flatten().sorted()
        val binaries = File(context.dataDir, "${context.packageName}/binaries").list()!!
        assertEquals(expected, binaries.map { it.toInt() }.filter { it > 0 }.sorted())
    }
}
