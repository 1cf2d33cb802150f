/*
 * Provides shared activity helpers: an error dialog, and a one-time lookup of the last known
 * location that, with fine location granted, stores device-to-place distances on each cached event
 * and each POI. The distance work runs on an IO coroutine. Each path ends by calling onUpdated,
 * whether permission is denied, the location is null, the lookup fails or the update throws, so
 * callers can chain navigation on it.
 */
package dk.oblarel.geoguide

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.location.Location
import android.util.Log
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.android.gms.location.LocationServices
import dk.oblarel.geoguide.models.PoiRepositoryOptions
import dk.oblarel.geoguide.repositories.PoiRepository
import dk.oblarel.geoguide.utilities.DataFetcher
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseActivity : AppCompatActivity() {
    companion object {
        /**
         * Shared by all instances. Once a location has been used it stays true, so later calls
         * skip recalculation and only call onUpdated. Nothing shown sets it back to false.
         */
        var locationRetrieved = false
    }

    var disposables = CompositeDisposable()
    /**
     * Not tied to the activity lifecycle; here it is used only to run the distance updates off the
     * main thread.
     */
    private val mScope = CoroutineScope(Dispatchers.IO)

    fun showErrorDialog(title: String, @StringRes messageId: Int, onOkSelected: () -> Unit) {
        AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(messageId)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.OK)) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    // Only the OK button runs the callback; dismissing the cancelable dialog any
                    // other way does not.
                    onOkSelected()
                }
                .show()
    }

    @SuppressLint("MissingPermission")
    fun calculateDistanceForPlaces(onUpdated: () -> Unit) {
        // Without fine location the caller still proceeds, just without any distances.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            onUpdated()
            return
        }

        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // One lookup, whose success, failure or cancellation calls onUpdated once.
        val lastLocationTask = fusedLocationClient.lastLocation
        lastLocationTask
            .addOnSuccessListener { location: Location? ->
                // Got last known location. In some rare situations this can be null.
                if (location != null && !locationRetrieved) {
                    // Set before launching, so a second call that arrives while the update runs
                    // does not start another one.
                    locationRetrieved = true
                    mScope.launch {
                        try {
                            // Event distances are updated before POI distances, so an exception in
                            // the event step skips the POI step.
                            updateEventDistances(location)
                            updatePoiDistances(location)

                            withContext(Dispatchers.Main) {
                                onUpdated()
                            }
                        } catch (e: Exception) {
                            // The error is logged and reported, yet onUpdated still runs, so the
                            // caller is not left waiting.
                            Log.e("MainActivity", "Error in updateDistances", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            withContext(Dispatchers.Main) {
                                onUpdated()
                            }
                        }
                    }
                } else {
                    onUpdated()
                }
            }

        lastLocationTask.addOnFailureListener {
            onUpdated()
        }

        lastLocationTask.addOnCanceledListener {
            onUpdated()
        }
    }

    fun updatePoiDistances(lastLocation: Location) {
        val repository = PoiRepository(this, PoiRepositoryOptions().withBasicOnly())
        val all = repository.getAll()

        all.forEach {
            val location = Location("")
            // A POI with no coordinates is measured against latitude 0, longitude 0 instead of
            // being skipped.
            location.latitude = it.latitude ?: 0.0
            location.longitude = it.longitude ?: 0.0

            // Stored in metres, as distanceTo returns them, unlike event distances.
            it.distance = lastLocation.distanceTo(location)
        }

        repository.updateDistances(all)
    }

    fun updateEventDistances(lastLocation: Location) {
        DataFetcher.events.forEach {
            if (it.latitude == null || it.longitude == null) {
                // Events without coordinates keep whatever distance they already had.
                return@forEach
            }

            val location = Location("")
            location.latitude = it.latitude ?: 0.0
            location.longitude = it.longitude ?: 0.0

            // Distance in kilometres instead of meters
            it.distance = lastLocation.distanceTo(location) / 1000
        }
    }
}
