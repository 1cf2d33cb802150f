/*
 * Plain data holder with an element id defaulting to 0, an optional sort index and an image id.
 */
package dk.oblarel.geoguide.models

class InfoElementImage : BaseModel() {
    var elementId: Int = 0
    var sortIndex: Int? = null
    var imageId: Int? = null
}
