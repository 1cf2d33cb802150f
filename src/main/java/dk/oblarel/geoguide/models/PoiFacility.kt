/*
 * Join row linking a point of interest id to a facility id.
 */
package dk.oblarel.geoguide.models

class PoiFacility : BaseModel() {
    var facilityId: Int? = null
    var poiId: Int? = null
}
