/*
 * Joins a lock pattern id to a call action, holding both the id and the loaded action object.
 */
package dk.oblarel.geoguide.models

class LockPatternAction : BaseModel() {
    var lockPatternId: Int? = null
    var lockPatternCallActionId: Int? = null
    var source: String? = null
    var lockPatternCallAction: LockPatternCallAction? = null
}
