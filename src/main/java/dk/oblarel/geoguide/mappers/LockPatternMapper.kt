/*
 * Reads a lock pattern's name, description and stored pattern text from a cursor row, each
 * possibly null; the id comes from the base class.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.LockPattern

class LockPatternMapper : BaseCursorMapper<LockPattern>() {
    override fun fromResult(cursor: Cursor): LockPattern {
        val lockPattern = LockPattern()

        lockPattern.name = cursor.toString("Name")
        lockPattern.description = cursor.toString("Description")
        lockPattern.pattern = cursor.toString("Pattern")

        return lockPattern;
    }
}
