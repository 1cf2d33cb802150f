/*
 * Loads map area elements. getByMapAreaPartIds selects those whose MapAreaPartId is in the given
 * list.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context

import dk.oblarel.geoguide.mappers.MapAreaElementMapper
import dk.oblarel.geoguide.models.MapAreaElement

class MapAreaElementRepository(context: Context) :
    BaseRepository<MapAreaElement>(context, MapAreaElementMapper()) {
    override val tableName = "MapAreaElement"

    fun getByMapAreaPartIds(ids: List<Int>) : List<MapAreaElement> {
        // An empty list returns at once without a query.
        return if (ids.isEmpty()) {
            listOf()
        } else {
            getAll("WHERE MapAreaPartId IN (${ids.joinToString()})")
        }
    }
}
