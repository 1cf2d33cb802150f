/*
 * Start coordinate of the route whose id it holds; either coordinate may be null.
 */
package dk.oblarel.geoguide.models

class RouteStartPoint : BaseModel() {
    var routeId: Int = 0
    var latitude: Double? = null
    var longitude: Double? = null
}
