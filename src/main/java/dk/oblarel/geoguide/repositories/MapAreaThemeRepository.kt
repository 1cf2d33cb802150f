/*
 * Reads MapAreaTheme link rows for a set of area ids. An empty id list returns an empty list
 * without running a query.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context
import dk.oblarel.geoguide.mappers.MapAreaThemeMapper
import dk.oblarel.geoguide.models.MapAreaTheme

class MapAreaThemeRepository (context: Context) : BaseRepository<MapAreaTheme>(context, MapAreaThemeMapper()) {
    override val tableName = "MapAreaTheme"

    fun getByMapAreaIds(ids: List<Int>): List<MapAreaTheme> {
        if (ids.isEmpty()) return  emptyList()

        return getAll("WHERE MapAreaId IN (${ids.joinToString()})")
    }

}
