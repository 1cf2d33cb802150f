/*
 * Language row: name, code and whether it is the default one.
 */
package dk.oblarel.geoguide.models

class Language : BaseModel() {
    var name: String? = null
    var code: String? = null
    var defaultLanguage: Boolean = false
}
