/*
 * An image within a POI theme, with its image id, caption text, sort index and video image id.
 */
package dk.oblarel.geoguide.models

class PoiThemeImage : BaseModel() {
    var poiThemeId: Int? = null
    var imageId: Int? = null
    var text: String? = null
    var sortIndex: Int? = null
    var videoImageId: Int? = null
}
