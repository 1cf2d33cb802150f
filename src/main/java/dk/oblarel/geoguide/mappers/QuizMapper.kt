/*
 * Builds a Quiz from a cursor row, reading its text fields as strings and its ids as nullable
 * integers.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.Quiz

class QuizMapper : BaseCursorMapper<Quiz>() {
    override fun fromResult(cursor : Cursor) : Quiz {
        val quiz = Quiz()
        quiz.name = cursor.toString("Name")
        quiz.description = cursor.toString("Description")
        quiz.email = cursor.toString("Email")
        quiz.submitToken = cursor.toString("SubmitToken")
        quiz.binaryId = cursor.toIntOrNull("BinaryId")
        quiz.poiId = cursor.toIntOrNull("PoiId")
        // A null IsCompetition is treated as 0, so only positive values mark a competition.
        quiz.isCompetition = (cursor.toIntOrNull("IsCompetition") ?: 0) > 0
        return quiz
    }
}
