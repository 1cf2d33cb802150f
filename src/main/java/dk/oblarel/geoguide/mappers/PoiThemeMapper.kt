/*
 * Maps a joined row to a PoiTheme and builds its nested Theme by running ThemeMapper over the same
 * row.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.PoiTheme

class PoiThemeMapper : BaseCursorMapper<PoiTheme>() {
    private val themeMapper : ThemeMapper = ThemeMapper()

    public override fun fromResult(cursor : Cursor) : PoiTheme {
        val poiTheme = PoiTheme()
        poiTheme.poiId = cursor.toInt("PoiId")
        poiTheme.description = cursor.toString("Description")
        poiTheme.sortIndex = cursor.toIntOrNull("SortIndex")
        poiTheme.poiThemeImageId = cursor.toIntOrNull("ThemeImageId")
        // A null IsHTML counts as 0, so only positive values give true.
        poiTheme.isHTML = (cursor.toIntOrNull("IsHTML") ?: 0) > 0
        poiTheme.themeId = cursor.toIntOrNull("ThemeId")
        poiTheme.theme = themeMapper.fromResult(cursor)
        // ThemeMapper read SortIndex, which is the POI theme's column here, so the theme's id and
        // sort index are reset from ThemeId and ThemeSortIndex.
        poiTheme.theme?.id = cursor.toInt("ThemeId")
        poiTheme.theme?.sortIndex = cursor.toIntOrNull("ThemeSortIndex")
        return poiTheme
    }
}
