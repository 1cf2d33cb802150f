/*
 * One part of a map area, keyed by areaId, with its own border and fill colour, width and opacity,
 * and its list of elements.
 */
package dk.oblarel.geoguide.models

class MapAreaPart : BaseModel() {
    var areaId: Int? = null
    var borderColorCode: String? = null
    var borderWidth: Number? = null
    var borderOpacity: Number? = null
    var fillColorCode: String? = null
    var fillOpacity: Number? = null
    var elements: List<MapAreaElement> = emptyList()
}
