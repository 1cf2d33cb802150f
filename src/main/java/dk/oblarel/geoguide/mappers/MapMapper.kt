/*
 * Reads a map's name and tile source URL from a cursor row; a NULL Name becomes an empty string,
 * so name is never null.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.Map

class MapMapper : BaseCursorMapper<Map>() {
    override fun fromResult(cursor: Cursor): Map {
        val map = Map()

        map.name = cursor.toString("Name") ?: ""
        map.mbTilesUrl = cursor.toString("MbtilesUrl")

        return map
    }
}
