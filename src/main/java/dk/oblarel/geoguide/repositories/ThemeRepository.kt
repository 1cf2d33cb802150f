/*
 * Reads themes from the Theme table, either those with no group (ThemeGroupId NULL) or those in a
 * set of group ids. An empty id set returns an empty list without querying.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context
import dk.oblarel.geoguide.mappers.ThemeMapper
import dk.oblarel.geoguide.models.Theme

class ThemeRepository(context: Context) : BaseRepository<Theme>(context, ThemeMapper()) {
    override val tableName = "Theme"

    fun getNonGroupedThemes() : List<Theme> {
        return getAll("WHERE ThemeGroupId IS NULL")
    }

    fun getByThemeGroupIds(ids: List<Int>) : List<Theme> {
        if (ids.isEmpty()) {
            return mutableListOf()
        }
        return getAll("WHERE ThemeGroupId IN (${ids.joinToString()})")
    }
}
