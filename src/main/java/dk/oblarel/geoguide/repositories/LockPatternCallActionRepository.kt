/*
 * Plain repository over the LockPatternCallAction table, using only the base queries.
 * LockPatternActionRepository fetches its rows by id.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context

import dk.oblarel.geoguide.mappers.LockPatternCallActionMapper
import dk.oblarel.geoguide.models.LockPatternCallAction

class LockPatternCallActionRepository(context: Context) :
    BaseRepository<LockPatternCallAction>(context, LockPatternCallActionMapper()) {
    override val tableName = "LockPatternCallAction"
}
