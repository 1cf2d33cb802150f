/*
 * Keeps the selected theme ids in memory; the first read without a prior set loads the themes
 * marked defaultSelected from ThemeRepository, and later reads return the cached or set list.
 */
package dk.oblarel.geoguide.utilities

import android.content.Context
import dk.oblarel.geoguide.repositories.ThemeRepository

object ThemeSelectionHelper {
    private var selectedThemeIds: List<Int>? = null



    fun getThemesSelected(context: Context): List<Int> {
        if (selectedThemeIds == null) {
            selectedThemeIds  = getDefaultSelectedThemes(context)
        }
        return selectedThemeIds!!
    }

    fun setThemesSelected(selected: List<Int>){
        selectedThemeIds = selected
    }


    private fun getDefaultSelectedThemes(context: Context): List<Int> {
        val themeRepository = ThemeRepository(context);
        return themeRepository.getAll().filter { it.defaultSelected == true }.map { it.id }
    }
}
