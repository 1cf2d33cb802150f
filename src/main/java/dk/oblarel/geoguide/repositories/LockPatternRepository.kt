/*
 * Loads lock patterns and gives each one the action whose lockPatternId matches, using one batch
 * query. That query in turn attaches the call actions.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context

import dk.oblarel.geoguide.mappers.LockPatternMapper
import dk.oblarel.geoguide.models.LockPattern

class LockPatternRepository(context: Context) :
    BaseRepository<LockPattern>(context, LockPatternMapper()) {
    private val lockPatternActionRepository = LockPatternActionRepository(context)

    override val tableName = "LockPattern"

    override fun onResults(result: List<LockPattern>) {
        val actions = lockPatternActionRepository.getByLockPatternIds(result.map { it.id })
        result.forEach { lockPattern ->
            lockPattern.action = actions.firstOrNull {
                it.lockPatternId == lockPattern.id
            }
        }
    }
}
