/*
 * One coordinate pair of the map area part whose id it holds; either coordinate may be null.
 */
package dk.oblarel.geoguide.models

class MapAreaElement : BaseModel() {
    var latitude: Double? = null
    var longitude: Double? = null
    var mapAreaPartId: Int = 0
}
