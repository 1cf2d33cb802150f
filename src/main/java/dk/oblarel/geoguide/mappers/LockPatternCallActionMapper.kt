/*
 * Reads only the Name column into a LockPatternCallAction; the base class adds the id that actions
 * refer to through LockPatternCallActionId.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.LockPatternCallAction

class LockPatternCallActionMapper : BaseCursorMapper<LockPatternCallAction>() {
    override fun fromResult(cursor: Cursor): LockPatternCallAction {
        val action = LockPatternCallAction()

        action.name = cursor.toString("Name")

        return action;
    }
}
