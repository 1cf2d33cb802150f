/*
 * Reads an info element's heading, description, category and order from a cursor row; the base
 * class fills in the id.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.InfoElement

class InfoMapper : BaseCursorMapper<InfoElement>() {
    override fun fromResult(cursor: Cursor): InfoElement {
        val info = InfoElement()

        info.headingText = cursor.toString("Heading")
        info.descriptionText = cursor.toString("Description")
        // Read with toInt, not toIntOrNull, so every info element row is taken to belong to a
        // category.
        info.infoCategoryId = cursor.toInt("InfoCategoryId")
        info.sortIndex = cursor.toIntOrNull("SortIndex")

        return info
    }
}
