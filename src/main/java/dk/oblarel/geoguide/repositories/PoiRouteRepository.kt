/*
 * Reads PoiRoute link rows for a set of route ids. An empty list returns an empty result without
 * running a query.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context
import dk.oblarel.geoguide.mappers.PoiRouteMapper
import dk.oblarel.geoguide.models.PoiRoute

class PoiRouteRepository(context: Context) : BaseRepository<PoiRoute>(context, PoiRouteMapper()) {
    override val tableName = "PoiRoute"

    fun getByRouteIds(ids: List<Int>) : List<PoiRoute> {
        if (ids.isEmpty()) return emptyList()

        return getAll("WHERE RouteId IN (${ids.joinToString()})")
    }

}
