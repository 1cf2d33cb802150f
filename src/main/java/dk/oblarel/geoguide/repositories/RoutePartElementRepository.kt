/*
 * Reads route part element rows for a batch of route part ids; RoutePartRepository uses it to fill
 * each part's elements.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context
import dk.oblarel.geoguide.mappers.RoutePartElementMapper
import dk.oblarel.geoguide.models.RoutePartElement

class RoutePartElementRepository(context: Context) :
    BaseRepository<RoutePartElement>(context, RoutePartElementMapper()) {
    override val tableName = "RoutePartElement"

    /**
     * Empty ids return an empty list without calling getAll.
     */
    fun getByRoutePartIds(ids: List<Int>): List<RoutePartElement> {
        if (ids.isEmpty()) {
            return emptyList()
        }
        return getAll("WHERE RoutePartId IN (${ids.joinToString()})")
    }
}
