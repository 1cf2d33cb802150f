/*
 * Plain model linking a binary to a route, with sort order and text.
 */
package dk.oblarel.geoguide.models

class RouteBinary: BaseModel() {
    var binaryId: Int? = null
    var routeId: Int? = null
    var sortIndex: Int? = null
    var text: String? = null
}
