/*
 * Sets up process-wide work when the application starts: it first triggers a data fetch, then
 * registers an observer on the lifecycle of the whole app process.
 */
package dk.oblarel.geoguide.application

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import dk.oblarel.geoguide.utilities.DataFetcher

class GeoApp : Application() {
    private lateinit var appLifecycleObserver: AppLifecycleObserver

    override fun onCreate() {
        super.onCreate()
        // Fetch data
        DataFetcher.fetchData(this)

        // Observe the process lifecycle with the application context
        appLifecycleObserver = AppLifecycleObserver(applicationContext)
        // Observes the process as a whole, not any single activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)
    }
}
