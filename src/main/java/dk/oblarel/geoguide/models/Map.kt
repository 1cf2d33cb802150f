/*
 * A map entry with its MBTiles URL, local file path, size, and selected and downloaded flags.
 */
package dk.oblarel.geoguide.models

class Map : BaseModel() {
    var name: String = ""
    var mbTilesUrl: String? = null
    var filePath: String? = null
    var selected: Boolean = false
    var downloaded: Boolean = false
    var size: Number = 0
}
