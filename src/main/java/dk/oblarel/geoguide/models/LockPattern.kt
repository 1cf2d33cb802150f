/*
 * Named pattern string with a description and a nullable LockPatternAction.
 */
package dk.oblarel.geoguide.models

class LockPattern : BaseModel() {
    var name: String? = null
    var description: String? = null
    var pattern: String? = null
    var action: LockPatternAction? = null
}
