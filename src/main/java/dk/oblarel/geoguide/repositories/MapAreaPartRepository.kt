/*
 * Loads MapAreaPart rows and fills in each part's elements, which are fetched in one batch query
 * for all loaded parts. MapAreaRepository calls getByMapAreaIds to load the parts of its areas.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context
import dk.oblarel.geoguide.mappers.MapAreaPartMapper
import dk.oblarel.geoguide.models.MapAreaPart

class MapAreaPartRepository (context: Context) : BaseRepository<MapAreaPart>(context, MapAreaPartMapper()) {
    override val tableName = "MapAreaPart"
    private val mapAreaElementRepository = MapAreaElementRepository(context)

    override fun onResults(result: List<MapAreaPart>) {
        val areaElements = mapAreaElementRepository.getByMapAreaPartIds(result.map { part -> part.id })
        // Each part keeps only the elements whose mapAreaPartId equals its id.
        result.forEach { part ->
            part.elements = areaElements.filter { element -> element.mapAreaPartId == part.id }
        }
    }

    fun getByMapAreaIds(ids: List<Int>) : List<MapAreaPart> {
        return getAll("WHERE AreaId IN (${ids.joinToString()})")
    }
}
