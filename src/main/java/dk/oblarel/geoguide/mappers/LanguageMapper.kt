/*
 * Reads a language's name and code from a cursor row, plus whether it is the default one.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.Language

class LanguageMapper : BaseCursorMapper<Language>() {
    override fun fromResult(cursor: Cursor): Language {
        val language = Language()

        language.name = cursor.toString("Name")
        language.code = cursor.toString("Code")
        // Any positive DefaultLanguage value marks the default; 0 gives false.
        language.defaultLanguage = cursor.toInt("DefaultLanguage") > 0

        return language
    }
}
