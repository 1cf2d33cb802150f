/*
 * Maps a cursor row to a ThemeGroup with its name and a nullable sort index.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.ThemeGroup

class ThemeGroupMapper : BaseCursorMapper<ThemeGroup>() {
    public override fun fromResult(cursor : Cursor) : ThemeGroup {
        val result = ThemeGroup()
        result.name = cursor.toString("Name")
        result.sortIndex = cursor.toIntOrNull("SortIndex")
        return result
    }
}
