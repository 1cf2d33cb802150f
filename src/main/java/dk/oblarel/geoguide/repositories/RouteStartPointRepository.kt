/*
 * Fetches the starting points of a set of routes in one query on RouteId. An empty id list returns
 * an empty list without querying, and RouteRepository groups the rows back per route.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context
import dk.oblarel.geoguide.mappers.RouteStartPointMapper
import dk.oblarel.geoguide.models.RouteStartPoint

class RouteStartPointRepository(context: Context) : BaseRepository<RouteStartPoint>(context, RouteStartPointMapper()) {
    override val tableName = "RouteStartPoints"

    fun getByRouteIds(ids: List<Int>) : List<RouteStartPoint>
    {
        if (ids.isEmpty()) {
            return mutableListOf()
        }
        return getAll("WHERE RouteId IN (${ids.joinToString()})")
    }
}
