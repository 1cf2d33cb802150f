package dk.oblarel.geoguide.repositories

import android.content.Context
import dk.oblarel.geoguide.mappers.PoiThemeImageMapper
import dk.oblarel.geoguide.models.PoiThemeImage

/**
 * Repository used for managing poi theme images
 */
class PoiThemeImageRepository(context: Context) : BaseRepository<PoiThemeImage>(context, PoiThemeImageMapper()) {

    override val tableName = "PoiThemeImage"

    /**
     * Get all theme images for a given POI theme id
     *
     * @param id    The POI theme id to get images for
     *
     * @return All theme images for a given POI theme id
     */
    fun getByPoiThemeId(id: Int): List<PoiThemeImage> {
        return getByPoiThemeIds(listOf(id))
    }

    /**
     * One query covers all ids: [3, 7] becomes "WHERE PoiThemeId IN (3, 7)". An empty list returns
     * early without touching the database.
     */
    fun getByPoiThemeIds(ids: List<Int>): List<PoiThemeImage> {
        if (ids.isEmpty()) {
            return emptyList()
        }
        return getAll("WHERE PoiThemeId IN (${ids.joinToString()})")
    }
}
