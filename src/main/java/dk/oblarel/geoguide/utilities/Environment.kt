/*
 * Tells an emulator from a device by Build fields, and checks connectivity by running a single
 * ping.
 */
package dk.oblarel.geoguide.utilities

import android.os.Build
import java.io.IOException

class Environment{
    enum class Environment{
        Emulator,
        Device
    }
    companion object {
        val currentEnvironment: Environment
            get() {
                // Any one marker counts as an emulator; since && binds tighter than ||, brand and
                // device must both start with "generic".
                if (Build.FINGERPRINT.startsWith("generic")
                        || Build.FINGERPRINT.startsWith("unknown")
                        || Build.MODEL.contains("google_sdk")
                        || Build.MODEL.contains("Emulator")
                        || Build.MODEL.contains("Android SDK built for x86")
                        || Build.MANUFACTURER.contains("Genymotion")
                        || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                        || "google_sdk" == Build.PRODUCT)
                    return Environment.Emulator
                return Environment.Device
            }

        fun  isOnline(): Boolean {
            val runtime = Runtime.getRuntime()
            try {
                // Blocks the calling thread until the ping exits; exit code 0 means a reply came
                // back, while a failure to start or an interruption yields false.
                val ipProcess = runtime.exec("ping -c 1 google.com")
                val exitValue = ipProcess.waitFor()
                return exitValue == 0
            } catch (e: InterruptedException) {

            } catch (e: IOException) {

            }

            return false
        }
    }
}
