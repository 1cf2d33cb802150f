package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.MapAreaTheme

/**
 * Reads a link between a map area and a theme, both required ids, from a cursor row, with an
 * optional SortIndex for ordering.
 */
class MapAreaThemeMapper : BaseCursorMapper<MapAreaTheme>() {
    override fun fromResult(cursor: Cursor): MapAreaTheme {
        val theme = MapAreaTheme()

        theme.mapAreaId = cursor.toInt("MapAreaId")
        theme.themeId = cursor.toInt("ThemeId")
        theme.sortIndex = cursor.toIntOrNull("SortIndex")

        return theme
    }
}
