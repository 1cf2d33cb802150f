/*
 * Maps a cursor row to a StrokeColor, copying only its ColorCode column as a string.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.StrokeColor

class StrokeColorMapper : BaseCursorMapper<StrokeColor>() {
    public override fun fromResult(cursor : Cursor) : StrokeColor {
        val result = StrokeColor()
        result.colorCode = cursor.toString("ColorCode")
        return result
    }
}
