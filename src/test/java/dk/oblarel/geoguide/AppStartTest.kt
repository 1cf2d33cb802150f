package dk.oblarel.geoguide

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
        assertTrue(texts.toString(), texts.isNotEmpty())
    }
}
