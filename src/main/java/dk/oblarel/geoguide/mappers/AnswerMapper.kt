/*
 * Turns one cursor row into an Answer: text, order, correctness flag and owning question; the base
 * class sets the id and walks the rows.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.Answer

class AnswerMapper : BaseCursorMapper<Answer>() {
    override fun fromResult(cursor: Cursor): Answer {
        val answer = Answer()

        answer.text = cursor.toString("Text") ?: ""
        answer.sortIndex = cursor.toIntOrNull("SortIndex")
        // Any positive RightAnswer counts as right, so 0 or a negative value gives false.
        answer.rightAnswer = cursor.toInt("RightAnswer") > 0
        answer.questionId = cursor.toIntOrNull("QuestionId")

        return answer
    }
}
