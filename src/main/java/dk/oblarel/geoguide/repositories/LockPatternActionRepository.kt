/*
 * Loads lock pattern actions and links each one to its call action. The links come from one
 * getByIds batch keyed by the nullable lockPatternCallActionId.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context

import dk.oblarel.geoguide.mappers.LockPatternActionMapper
import dk.oblarel.geoguide.models.LockPatternAction

class LockPatternActionRepository(context: Context) :
    BaseRepository<LockPatternAction>(context, LockPatternActionMapper()) {
    override val tableName = "LockPatternAction"
    private val lockPatternCallActionRepository = LockPatternCallActionRepository(context)

    override fun onResults(result: List<LockPatternAction>) {
        // mapNotNull skips actions without a call action id. If none has one, getByIds returns an
        // empty list without querying, and every action gets null.
        val callActions = lockPatternCallActionRepository.getByIds(result.mapNotNull { it.lockPatternCallActionId })
        result.forEach { action ->
            action.lockPatternCallAction = callActions.firstOrNull { action.lockPatternCallActionId == it.id }
        }
    }

    fun getByLockPatternIds(ids: List<Int>): List<LockPatternAction> {
        return if (ids.isEmpty()) {
            listOf()
        } else {
            getAll("WHERE LockPatternId IN (${ids.joinToString()})")
        }
    }
}
