/*
 * Loads MapArea rows and attaches their parts and theme links. Each set is fetched in one batch
 * query keyed by all loaded area ids and then split per area. Areas can also be filtered by their
 * linked theme ids.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context
import dk.oblarel.geoguide.mappers.MapAreaMapper
import dk.oblarel.geoguide.models.MapArea

class MapAreaRepository (context: Context) : BaseRepository<MapArea>(context, MapAreaMapper()) {
    override val tableName = "MapArea"
    private val mapAreaPartRepository = MapAreaPartRepository(context)
    private val mapAreaThemeRepository = MapAreaThemeRepository(context)

    override fun onResults(result: List<MapArea>) {
        val areaParts = mapAreaPartRepository.getByMapAreaIds(result.map { area -> area.id })
        val areaThemes = mapAreaThemeRepository.getByMapAreaIds(result.map { area -> area.id })
        result.forEach { area ->
            area.parts = areaParts.filter { part -> part.areaId == area.id }
            area.themes = areaThemes.filter { areaTheme -> areaTheme.mapAreaId == area.id }
        }
    }

    fun getByThemeIds(ids: List<Int>, includeEmptyThemeIds: Boolean) : List<MapArea> {
        // With ids [2, 5] the filter becomes WHERE 1 = 1 AND Id in (... ThemeId IN (2, 5)). With
        // no ids it is just WHERE 1 = 1, which matches every area.
        val queryFilter = if (ids.isNotEmpty())
            "WHERE 1 = 1 AND Id in (SELECT MapAreaId FROM MapAreaTheme WHERE ThemeId IN (${ids.joinToString()}))"
        else
            "WHERE 1 = 1"
        // When includeEmptyThemeIds is set, an OR clause is appended that also matches areas with
        // no MapAreaTheme row at all.
        return getAll(if (includeEmptyThemeIds) "$queryFilter OR Id NOT IN (SELECT MapAreaId FROM MapAreaTheme) " else queryFilter)
    }


}
