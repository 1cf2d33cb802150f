/*
 * Maps a cursor row to a PoiRoute, which joins a route and a POI at a sort position.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.PoiRoute

class PoiRouteMapper : BaseCursorMapper<PoiRoute>() {
    public override fun fromResult(cursor : Cursor) : PoiRoute {
        val result = PoiRoute()
        // Id uses the non-nullable toInt, unlike the three other columns.
        result.id = cursor.toInt("Id")
        result.routeId = cursor.toIntOrNull("RouteId")
        result.poiId = cursor.toIntOrNull("PoiId")
        result.sortIndex = cursor.toIntOrNull("SortIndex")
        return result
    }
}
