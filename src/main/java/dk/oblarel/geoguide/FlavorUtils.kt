/*
 * Supplies hooks that do nothing here: no setup, no token handling and no extra location
 * permissions.
 */
package dk.oblarel.geoguide

import android.app.Application
import android.content.Context

object FlavorUtils {
    fun setupCrowdConnected(application: Application, context: Context, key: String) {
        // Do Nothing
    }

    fun getAdditionalLocationPermissions(): Array<String> {
        return arrayOf()
    }

    /**
     * Returning false means IntroActivity computes distances after any result unless the
     * foreground request was denied.
     */
    fun onRequestPermissionsResult(activity: BaseActivity, requestCode: Int): Boolean {
        return false
    }

    fun onNewToken(token: String) {
        // Do Nothing
    }
}
