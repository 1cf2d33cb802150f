/*
 * Builds a Theme from a cursor row; PoiThemeMapper also calls it on its joined rows.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.Theme

class ThemeMapper : BaseCursorMapper<Theme>() {
    public override fun fromResult(cursor : Cursor) : Theme {
        val theme = Theme()
        theme.name = cursor.toString("Name")
        theme.sortIndex = cursor.toIntOrNull("SortIndex")
        // A null DefaultSelected counts as 0, so only positive values select the theme by default.
        theme.defaultSelected = (cursor.toIntOrNull("DefaultSelected") ?: 0) > 0
        theme.iconImageId = cursor.toIntOrNull("IconImageId")
        theme.themeGroupId = cursor.toIntOrNull("ThemeGroupId")
        // Unlike the other image ids, a missing MultipleIconImageId becomes 0 rather than null.
        theme.multipleIconImageId  = cursor.toIntOrNull("MultipleIconImageId") ?: 0
        theme.hiddenIconImageId = cursor.toIntOrNull("HiddenIconImageId")
        return theme
    }
}
