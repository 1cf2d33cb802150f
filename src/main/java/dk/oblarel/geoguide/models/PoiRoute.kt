/*
 * Places a point of interest in a route, with its sort order and the disableRouteStart flag.
 */
package dk.oblarel.geoguide.models

class PoiRoute : BaseModel() {
    var routeId: Int? = null
    var poiId: Int? = null
    var sortIndex: Int? = null
    var disableRouteStart: Boolean? = null
}
