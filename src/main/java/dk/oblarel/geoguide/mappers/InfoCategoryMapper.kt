/*
 * Reads a category's name and its optional SortIndex from a cursor row; a NULL SortIndex stays
 * null rather than 0.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.InfoCategory

class InfoCategoryMapper : BaseCursorMapper<InfoCategory>() {
    override fun fromResult(cursor: Cursor): InfoCategory {
        val category = InfoCategory()

        category.name = cursor.toString("Name")
        category.sortIndex = cursor.toIntOrNull("SortIndex")

        return category
    }
}
