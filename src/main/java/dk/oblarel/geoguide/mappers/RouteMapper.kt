/*
 * Builds a Route from a cursor row. Distance, estimated time and the image ids are read as
 * nullable integers, and the stroke color code, description and name as strings.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.Route

class RouteMapper : BaseCursorMapper<Route>() {
    public override fun fromResult(cursor : Cursor) : Route {
        val route = Route()
        route.distance = cursor.toIntOrNull("Distance")
        route.estimatedTime = cursor.toIntOrNull("EstimatedTime")
        route.imageId = cursor.toIntOrNull("ImageId")
        route.mapMarkerImageId = cursor.toIntOrNull("MapMarkerImageId")
        route.strokeColorCode = cursor.toString("StrokeColorCode")
        // The Description column fills descriptionText.
        route.descriptionText = cursor.toString("Description")
        route.name = cursor.toString("Name")
        return route
    }
}
