/*
 * Model holding a nullable color code string for a stroke.
 */
package dk.oblarel.geoguide.models

class StrokeColor : BaseModel() {
    public var colorCode: String? = null
}
