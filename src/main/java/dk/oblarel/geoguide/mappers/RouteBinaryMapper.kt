/*
 * Maps a cursor row to a RouteBinary that links a route to a binary. Its route id, binary id and
 * sort index are read as nullable integers, and its text as a string.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.RouteBinary

class RouteBinaryMapper : BaseCursorMapper<RouteBinary>() {
    override fun fromResult(cursor : Cursor) : RouteBinary {
        val routeBinary = RouteBinary()
        routeBinary.routeId = cursor.toIntOrNull("RouteId")
        routeBinary.binaryId = cursor.toIntOrNull("BinaryId")
        routeBinary.sortIndex = cursor.toIntOrNull("SortIndex")
        routeBinary.text = cursor.toString("Text")
        return routeBinary
    }
}
