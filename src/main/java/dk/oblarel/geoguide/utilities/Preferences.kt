package dk.oblarel.geoguide.utilities

import android.content.Context
import android.content.SharedPreferences

/**
 * Base of the classes that keep settings. Every key lives in the one preferences file named after
 * the package.
 */
open class Preferences {
    companion object {
        fun getPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        }
    }
}
