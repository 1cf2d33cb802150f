/*
 * Reads a lock pattern action's source from a cursor row, with the optional ids linking it to a
 * lock pattern and to a call action; a NULL id stays null.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.LockPatternAction

class LockPatternActionMapper : BaseCursorMapper<LockPatternAction>() {
    override fun fromResult(cursor: Cursor): LockPatternAction {
        val action = LockPatternAction()

        action.source = cursor.toString("Source")
        action.lockPatternId = cursor.toIntOrNull("LockPatternId")
        action.lockPatternCallActionId = cursor.toIntOrNull("LockPatternCallActionId")

        return action;
    }
}
