/*
 * Keeps app-wide settings in static companion functions. The active language id is resolved once
 * from LanguageRepository and cached in memory. The first-load flag, app bar image path and latest
 * database version are read from and written to the preferences returned by getPreferences, each
 * under a fixed key.
 */
package dk.oblarel.geoguide.services

import android.content.Context
import dk.oblarel.geoguide.repositories.LanguageRepository
import dk.oblarel.geoguide.utilities.Preferences
import java.util.Locale

class EnvironmentService : Preferences() {
    companion object {
        private const val APP_BAR_IMAGE_PATH_KEY = "AppBarImagePath"
        private const val DATABASE_LATEST_UPDATE_KEY = "DatabaseLatestUpdate2"

        /**
         * -1 means unresolved. Once set, the cached id lasts for the whole process, so later
         * locale or language table changes are not picked up.
         */
        private var currentLanguageId = -1

        private const val FIRST_LOAD_KEY = "firstLoad"

        fun getCurrentLanguageId(context: Context): Int {
            if (currentLanguageId == -1) {
                val currentLanguage = Locale.getDefault().language

                val languageRepository = LanguageRepository(context)
                val languages = languageRepository.getAll()

                // Prefer the device language, then the default language, then the first one
                currentLanguageId = languages.firstOrNull {
                    it.code == currentLanguage
                }?.id
                    ?: languages.firstOrNull { it.defaultLanguage }?.id
                            ?: languages.firstOrNull()?.id
                            ?: 0
            }

            return currentLanguageId
        }

        fun getFirstLoad(context: Context): Boolean {
            val sharedPreferences = getPreferences(context)

            // Reads true until setFirstLoad stores a value.
            return sharedPreferences.getBoolean(FIRST_LOAD_KEY, true)
        }

        fun setFirstLoad(context: Context, firstLoad: Boolean) {
            val sharedPreferences = getPreferences(context)
            val sharedPreferencesEditor = sharedPreferences.edit()

            // apply() writes asynchronously, so this returns before the value reaches disk.
            sharedPreferencesEditor.putBoolean(FIRST_LOAD_KEY, firstLoad).apply()
        }

        fun setAppBarImagePath(context: Context, path: String) {
            getPreferences(context).edit().putString(APP_BAR_IMAGE_PATH_KEY, path).apply()
        }

        fun getAppBarImagePath(context: Context): String {
            return getPreferences(context).getString(APP_BAR_IMAGE_PATH_KEY, "") ?: ""
        }

        fun setLatestVersion(context: Context, updateVersion: String){
            getPreferences(context).edit().putString(DATABASE_LATEST_UPDATE_KEY, updateVersion).apply()

        }

        fun getLatestVersion(context: Context) : String{
            return getPreferences(context).getString(DATABASE_LATEST_UPDATE_KEY,"")!!
        }
    }
}
