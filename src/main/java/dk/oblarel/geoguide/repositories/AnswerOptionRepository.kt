/*
 * Loads answer options from the AnswerOption table by their question ids.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context

import dk.oblarel.geoguide.mappers.AnswerMapper
import dk.oblarel.geoguide.models.Answer

class AnswerOptionRepository(context: Context) :
    BaseRepository<Answer>(context, AnswerMapper()) {
    override val tableName = "AnswerOption"

    fun getByQuestionIds(ids: List<Int>): List<Answer> =
        if (ids.any()) getAll("WHERE QuestionId IN (${ids.joinToString()})") else emptyList()
}
