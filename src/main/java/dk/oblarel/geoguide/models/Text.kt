/*
 * Model pairing a text id and language id with its string.
 */
package dk.oblarel.geoguide.models

class Text : BaseModel() {
    var languageId: Int = 0
    var textId: Int = 0
    var text: String = ""
}
