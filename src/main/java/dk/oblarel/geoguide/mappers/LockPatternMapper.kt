package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.LockPattern

class LockPatternMapper : BaseCursorMapper<LockPattern>() {
    override fun fromResult(cursor: Cursor): LockPattern {
        val action = LockPattern()

        action.name = cursor.toString("Name")
        action.description = cursor.toString("Description")
        // Pattern is kept as the raw stored string and is not parsed here.
        action.pattern = cursor.toString("Pattern")

        return action;
    }
}
