package dk.oblarel.geoguide.utilities

import android.content.Context
import android.content.Intent

object Sharer {
    /**
     * Offers the text to the apps that accept plain text, through the system chooser.
     */
    fun share(context: Context, message: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, message)
        }

        context.startActivity(Intent.createChooser(intent, null))
    }
}
