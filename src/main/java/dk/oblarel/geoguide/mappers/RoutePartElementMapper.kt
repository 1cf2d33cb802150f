package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.RoutePartElement

class RoutePartElementMapper : BaseCursorMapper<RoutePartElement>() {
    public override fun fromResult(cursor : Cursor) : RoutePartElement {
        val result = RoutePartElement()
        result.routePartId = cursor.toInt("RoutePartId")
        result.longitude = cursor.toDouble("Longitude")
        result.latitude = cursor.toDouble("Latitude")
        return result
    }
}
