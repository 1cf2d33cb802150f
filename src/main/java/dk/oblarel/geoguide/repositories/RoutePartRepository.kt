/*
 * Loads route parts by route id and attaches their elements, fetched in one batch for the whole
 * result.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context
import dk.oblarel.geoguide.mappers.RoutePartMapper
import dk.oblarel.geoguide.models.RoutePart

class RoutePartRepository(context: Context) : BaseRepository<RoutePart>(context, RoutePartMapper()) {

    override val tableName = "RoutePart"

    private val routePartElementRepository = RoutePartElementRepository(context)

    /**
     * Elements are grouped by routePartId, so parts [1, 2] need one query and each keeps only
     * elements whose routePartId equals its id.
     */
    override fun onResults(result: List<RoutePart>) {
        val ids = result.map { it.id }
        val elements = routePartElementRepository.getByRoutePartIds(ids)

        result.forEach { part ->
            part.elements = elements.filter { it.routePartId == part.id }
        }
    }

    fun getByRouteIds(ids: List<Int>): List<RoutePart> {
        if (ids.isEmpty()) {
            return emptyList()
        }
        return getAll("WHERE RouteId IN (${ids.joinToString()})")
    }
}
