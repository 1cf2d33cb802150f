/*
 * Holds string constants used as keys for quiz arguments: the quiz itself, a question index and a
 * question answer.
 */
package dk.oblarel.geoguide.models

class QuizKeys {
    companion object {
        @JvmField
        val KEY_ARGUMENT_QUIZ = "KEY_ARGUMENT_QUIZ"
        @JvmField
        val KEY_ARGUMENT_QUESTION_INDEX = "KEY_ARGUMENT_QUESTION_INDEX"
        @JvmField
        val KEY_ARGUMENT_QUESTION_ANSWER = "KEY_ARGUMENT_QUESTION_ANSWER"
        @JvmField
        val KEY_ARGUMENT_USER_HAS_CHOSEN = ""
    }
}
