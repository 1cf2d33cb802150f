/*
 * Join row linking a map area id to a theme id, with an optional sort index.
 */
package dk.oblarel.geoguide.models

class MapAreaTheme : BaseModel() {
    var mapAreaId: Int = 0
    var themeId: Int = 0
    var sortIndex: Int? = null
}
