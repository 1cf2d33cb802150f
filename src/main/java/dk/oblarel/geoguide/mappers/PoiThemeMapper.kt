package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.PoiTheme
import dk.oblarel.geoguide.models.Theme

class PoiThemeMapper : BaseCursorMapper<PoiTheme>() {
    private val themeMapper : ThemeMapper = ThemeMapper()

    public override fun fromResult(cursor : Cursor) : PoiTheme {
        val theme = PoiTheme()
        theme.poiId = cursor.toInt("PoiId")
        theme.description = cursor.toString("Description")
        theme.sortIndex = cursor.toIntOrNull("SortIndex")
        theme.poiThemeImageId = cursor.toIntOrNull("ThemeImageId")
        // Null or zero gives false; only a positive value gives true.
        theme.isHTML = (cursor.toIntOrNull("IsHTML") ?: 0) > 0
        theme.themeId = cursor.toIntOrNull("ThemeId")
        // ThemeMapper reads this same joined row, so its Name and SortIndex come from these
        // columns.
        theme.theme = themeMapper.fromResult(cursor)
        // Must run after fromResult: the SortIndex it read belongs to the PoiTheme, so the theme's
        // own values come from ThemeId and ThemeSortIndex.
        theme.theme?.id = cursor.toInt("ThemeId")
        theme.theme?.sortIndex = cursor.toIntOrNull("ThemeSortIndex")
        return theme
    }
}
