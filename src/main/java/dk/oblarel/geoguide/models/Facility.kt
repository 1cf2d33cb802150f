/*
 * Facility row: name, description and an optional image id, all nullable.
 */
package dk.oblarel.geoguide.models

class Facility : BaseModel() {
    var name: String? = null
    var description: String? = null
    var imageId: Int? = null
}
