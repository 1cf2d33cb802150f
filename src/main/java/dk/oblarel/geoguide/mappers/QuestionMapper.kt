/*
 * Maps a cursor row to a Question holding its text, sort position, owning quiz id and image id;
 * the image id is read from the ImgId column.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.Question

class QuestionMapper : BaseCursorMapper<Question>() {
    override fun fromResult(cursor : Cursor) : Question {
        val question = Question()
        question.text = cursor.toString("Text")
        question.sortIndex = cursor.toIntOrNull("SortIndex")
        question.quizId = cursor.toIntOrNull("QuizId")
        question.imageId = cursor.toIntOrNull("ImgId")
        return question
    }
}
