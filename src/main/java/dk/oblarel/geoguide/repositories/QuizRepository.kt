/*
 * Loads quizzes by POI id and fills each with its questions, which QuestionRepository in turn
 * fills with answer options.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context
import dk.oblarel.geoguide.mappers.QuizMapper
import dk.oblarel.geoguide.models.Quiz

/**
 * Repository used for managing the database entities of a quiz and its questions and answers
 */
class QuizRepository(context: Context) : BaseRepository<Quiz>(context, QuizMapper()) {
    override val tableName: String = "Quiz"

    private val questionRepository = QuestionRepository(context)

    /**
     * One getByQuizIds call covers every quiz in the result; questions are then split by quizId,
     * so quiz 2 receives only questions with quizId 2.
     */
    override fun onResults(result: List<Quiz>) {
        val ids = result.map { it.id }
        val questions = questionRepository.getByQuizIds(ids)

        result.forEach { quiz ->
            quiz.questions = questions.filter { it.quizId == quiz.id }
        }
    }

    fun getByPoiIds(ids: List<Int>): List<Quiz> {
        if (ids.isEmpty()) {
            return emptyList()
        }
        return getAll("WHERE PoiId IN (${ids.joinToString()})")
    }
}
