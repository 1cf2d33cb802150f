/*
 * Reads one part of a map area: the owning area id, plus its own fill and border styling.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.MapAreaPart

class MapAreaPartMapper : BaseCursorMapper<MapAreaPart>() {
    override fun fromResult(cursor: Cursor): MapAreaPart {
        val part = MapAreaPart()

        part.areaId = cursor.toInt("AreaId")
        // Opacities and border width use the OrNull helpers, so a NULL column stays null and is
        // not confused with a stored 0.
        part.fillOpacity = cursor.toDoubleOrNull("FillOpacity")
        part.borderOpacity = cursor.toDoubleOrNull("BorderOpacity")
        part.borderWidth = cursor.toIntOrNull("BorderWidth")
        part.fillColorCode = cursor.toString("FillColorCode")
        part.borderColorCode = cursor.toString("BorderColorCode")

        return part
    }
}
