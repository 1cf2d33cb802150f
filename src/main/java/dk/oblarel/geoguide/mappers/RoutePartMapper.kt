/*
 * Maps a cursor row to a RoutePart, reading only its RouteId as a required integer.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.RoutePart

class RoutePartMapper : BaseCursorMapper<RoutePart>() {
    public override fun fromResult(cursor : Cursor) : RoutePart {
        val result = RoutePart()
        result.routeId = cursor.toInt("RouteId")
        return result
    }
}
