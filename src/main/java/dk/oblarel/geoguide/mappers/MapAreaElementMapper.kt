/*
 * Reads one map area point, its latitude and longitude as Doubles, with the id of the area part it
 * belongs to; none of these columns may be NULL.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.MapAreaElement

class MapAreaElementMapper : BaseCursorMapper<MapAreaElement>() {
    override fun fromResult(cursor: Cursor): MapAreaElement {
        val element = MapAreaElement()

        element.latitude = cursor.toDouble("Latitude")
        element.longitude = cursor.toDouble("Longitude")
        element.mapAreaPartId = cursor.toInt("MapAreaPartId")

        return element
    }
}
