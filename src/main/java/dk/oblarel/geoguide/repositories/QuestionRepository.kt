/*
 * Loads questions by quiz id and attaches their answer options with one extra batched lookup per
 * result list.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context
import dk.oblarel.geoguide.mappers.QuestionMapper
import dk.oblarel.geoguide.models.Question

/**
 * Repository used for managing the database entities of a question and its answers
 */
class QuestionRepository(context: Context) : BaseRepository<Question>(context, QuestionMapper()) {
    override val tableName = "Question"

    private val answerRepository = AnswerOptionRepository(context)

    /**
     * Fetches answers for all result ids at once, then gives each question those whose questionId
     * matches; a question with none gets an empty list.
     */
    override fun onResults(result: List<Question>) {
        val ids = result.map { it.id }
        val answers = answerRepository.getByQuestionIds(ids)

        result.forEach { question ->
            question.answers = answers.filter { it.questionId == question.id }
        }
    }

    fun getByQuizIds(ids: List<Int>): List<Question> {
        if (ids.isEmpty()) {
            return emptyList()
        }
        return getAll("WHERE QuizId IN (${ids.joinToString()})")
    }
}
