/*
 * One coordinate pair of the route part whose id it holds; either coordinate may be null.
 */
package dk.oblarel.geoguide.models

class RoutePartElement : BaseModel() {
    var routePartId: Int = 0
    var latitude: Double? = null
    var longitude: Double? = null
}
