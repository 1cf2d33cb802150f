/*
 * Reads a map area's name and its fill and border colour codes from a cursor row, keeping the
 * colour codes as the stored text.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.MapArea

class MapAreaMapper : BaseCursorMapper<MapArea>() {
    override fun fromResult(cursor: Cursor): MapArea {
        val area = MapArea()

        area.name = cursor.toString("Name")
        area.fillColorCode = cursor.toString("FillColorCode")
        area.borderColorCode = cursor.toString("BorderColorCode")

        return area
    }
}
