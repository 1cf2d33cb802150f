/*
 * A named map area with border and fill colour codes, its parts and its linked themes.
 */
package dk.oblarel.geoguide.models

class MapArea : BaseModel() {
    var name: String? = null
    var borderColorCode: String? = null
    var fillColorCode: String? = null
    var parts: List<MapAreaPart> = emptyList()
    var themes: List<MapAreaTheme> = emptyList()
}
