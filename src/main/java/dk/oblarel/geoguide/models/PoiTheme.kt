/*
 * Links a point of interest to a theme, with description text, an HTML flag, an image id, a sort
 * index and the loaded theme.
 */
package dk.oblarel.geoguide.models

class PoiTheme : BaseModel() {
    var poiId: Int? = null
    var themeId: Int? = null
    var poiThemeImageId: Int? = null
    var description: String? = null
    var isHTML: Boolean = false
    var sortIndex: Int? = null
    var theme: Theme? = null
}
