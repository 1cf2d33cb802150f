/*
 * Reads and writes the content mode, preferred map type and current language in the preferences
 * from Preferences.getPreferences, saving each write in the background with apply.
 */
package dk.oblarel.geoguide.utilities

import android.content.Context
import dk.oblarel.geoguide.enums.ContentMode

class UserPreferences:Preferences() {
    companion object {
        private  const val CONTENT_MODE_KEY = "contentMode"
        private  const val SELECTED_MAP_TYPE = "selectedMapType"
        private  const val CURRENT_LANGUAGE = "currentLanguage"


        fun getContentMode(context: Context): ContentMode {
            // An unset key reads as 0, which ContentMode.fromInt then maps to a mode.
            return ContentMode.fromInt(getPreferences(context).getInt(CONTENT_MODE_KEY, 0))
        }

        fun setContentMode(context: Context, contentMode: ContentMode) {
            getPreferences(context).edit().putInt(CONTENT_MODE_KEY, contentMode.value)
                .apply()
        }

        fun getPreferredMapType(context: Context): MapType {
            // The name stored by setPreferredMapType is parsed back with valueOf, and STANDARD is
            // used when nothing has been stored.
            val mapTypeString = getPreferences(context).getString(SELECTED_MAP_TYPE, MapType.STANDARD.name) ?: ""

            return MapType.valueOf(mapTypeString)
        }

        fun setPreferredMapType(context: Context, mapType: MapType) {
            getPreferences(context).edit().putString(SELECTED_MAP_TYPE, mapType.name)
                .apply()
        }

        fun getCurrentLanguage(context: Context) : String {
            // Returns an empty string when no language has been stored.
            return getPreferences(context).getString(CURRENT_LANGUAGE,"") ?: ""
        }

        fun setCurrentLanguage(context: Context,value:String) {
            getPreferences(context).edit().putString(CURRENT_LANGUAGE, value).apply()
        }
    }
}
