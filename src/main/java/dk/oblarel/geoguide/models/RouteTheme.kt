/*
 * Links a route to a theme by their nullable ids.
 */
package dk.oblarel.geoguide.models

class RouteTheme : BaseModel() {
    var routeId : Int? = null
    var themeId : Int? = null
}
