/*
 * Holds only a name, besides the row id inherited from BaseModel.
 */
package dk.oblarel.geoguide.models

class LockPatternCallAction : BaseModel() {
    var name: String? = null
}
