/*
 * Maps a cursor row to a Text holding a value and its required language id; a null TextValue
 * becomes an empty string.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.Text

class TextMapper : BaseCursorMapper<Text>() {
    public override fun fromResult(cursor : Cursor) : Text {
        val result = Text()
        result.text = cursor.toString("TextValue") ?: ""
        result.languageId = cursor.toInt("LanguageId")
        return result
    }

}
