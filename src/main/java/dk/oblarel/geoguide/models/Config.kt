/*
 * Name and value pair, with the row id it inherits from BaseModel.
 */
package dk.oblarel.geoguide.models

class Config : BaseModel() {
    var name: String? = null
    var value: String? = null
}
