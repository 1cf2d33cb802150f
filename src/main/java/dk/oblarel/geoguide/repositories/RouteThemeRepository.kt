/*
 * Fetches the route-to-theme link rows for a set of route ids in one query, returning an empty
 * list for no ids. RouteRepository uses these links to pick each route's themes.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context
import dk.oblarel.geoguide.mappers.RouteThemeMapper
import dk.oblarel.geoguide.models.RouteTheme

class RouteThemeRepository(context: Context) : BaseRepository<RouteTheme>(context, RouteThemeMapper()) {
    override val tableName = "RouteTheme"

    fun getByRouteIds(ids: List<Int>) : List<RouteTheme>
    {
        if (ids.isEmpty()) {
            return mutableListOf()
        }
        return getAll("WHERE RouteId IN (${ids.joinToString()})")
    }

}
