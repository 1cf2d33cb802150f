/*
 * Description, type and URL strings; unlike most models here, it has no row id.
 */
package dk.oblarel.geoguide.models

class EventMedia {
    var description: String? = null
    var type: String? = null
    var url: String? = null
}
