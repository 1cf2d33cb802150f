/*
 * Maps a cursor row to a RouteTheme linking a route id to a theme id, both read as nullable
 * integers.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.RouteTheme

class RouteThemeMapper : BaseCursorMapper<RouteTheme>() {
    override fun fromResult(cursor : Cursor) : RouteTheme {
        val result = RouteTheme()
        result.routeId = cursor.toIntOrNull("RouteId")
        result.themeId = cursor.toIntOrNull("ThemeId")
        return result
    }
}
