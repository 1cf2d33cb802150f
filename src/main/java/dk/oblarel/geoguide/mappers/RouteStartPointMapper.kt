package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.RouteStartPoint

class RouteStartPointMapper : BaseCursorMapper<RouteStartPoint>() {
    public override fun fromResult(cursor : Cursor) : RouteStartPoint {
        val result = RouteStartPoint()
        // Same coordinate columns as RoutePartElementMapper, but keyed by RouteId instead of
        // RoutePartId.
        result.longitude = cursor.toDouble("Longitude")
        result.latitude = cursor.toDouble("Latitude")
        result.routeId = cursor.toInt("RouteId")
        return result
    }
}
