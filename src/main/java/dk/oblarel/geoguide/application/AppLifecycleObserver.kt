package dk.oblarel.geoguide.application

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import dk.oblarel.geoguide.utilities.DataFetcher

/**
 * Refreshes what GeoApp fetched at start each time the app comes back to the foreground. The
 * first start is skipped, because GeoApp has just fetched.
 */
class AppLifecycleObserver(private val context: Context) : DefaultLifecycleObserver {
    private var wasInBackground = false

    override fun onStart(owner: LifecycleOwner) {
        if (wasInBackground) {
            DataFetcher.fetchData(context)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        wasInBackground = true
    }
}
