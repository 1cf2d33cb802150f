/*
 * Shows the outcome of a finished quiz, with the questions and chosen answers in a list, the time
 * used and the share of questions answered correctly. It reads the quiz and the chosen answers
 * that the last QuestionFragment passed on. It shows and stops the timer held by QuizActivity. The
 * score counts a question as right when the chosen answer equals one of its options marked right.
 */
package dk.oblarel.geoguide.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.QuizActivity
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.adapters.QuizResultQuestionsAdapter
import dk.oblarel.geoguide.models.Answer
import dk.oblarel.geoguide.models.Quiz
import dk.oblarel.geoguide.models.QuizKeys

/**
 * QuizResultFragment.
 */
class QuizResultFragment: BaseFragment() {

    /**
     * OnCreateView.
     *
     * @param inflater           layoutInflater
     * @param container          viewGroup
     * @param savedInstanceState bundle
     * @return view
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View
    {
        val quiz = requireArguments().getParcelable<Quiz>(QuizKeys.KEY_ARGUMENT_QUIZ)!!
        val answers = requireArguments().getParcelableArrayList<Answer>(QuizKeys.KEY_ARGUMENT_USER_HAS_CHOSEN)!!
        val view = inflater.inflate(R.layout.fragment_quizresult, container, false)
        view.findViewById<TextView>(R.id.quitTextView).setOnClickListener {
            (activity as QuizActivity).finish()
        }
        val recycler = view.findViewById<RecyclerView>(R.id.fragment_question_recyclerview)
        recycler.layoutManager = LinearLayoutManager(activity)
        // The adapter gets the whole quiz and the chosen answers to show each question next to its
        // pick.
        recycler.adapter = QuizResultQuestionsAdapter(
            parentFragment?.context,
            quiz,
            answers
        )
        val resultTime = view.findViewById<TextView>(R.id.quizResultTimeused)
        // The shared timer's text is shown here, and the timer is then stopped, ending the count
        // that the intro's start button reset.
        disposables.add((activity as QuizActivity?)!!.questionTimer.timerString
            .subscribe { s: String -> resultTime.text = s })
        (activity as QuizActivity?)!!.questionTimer.stopTimer()
        // answers[j] is the choice for question j. answers needs one entry per question,
        // otherwise the lookup throws.
        var correctAnswers = 0
        for (j in 0 until quiz.questions.size) {
            val options = quiz.questions[j].answers!!
            for (k in options.indices) {
                // Only options marked right are compared with the chosen answer, so a pick adds at
                // most one point per question unless several options are equal to it.
                if (options[k].rightAnswer) {

                    //TODO Only adds number if user has answered the question perfekt correct.
                    if (answers[j] == options[k]) {
                        correctAnswers++
                    }
                }
            }
        }
        // The result is truncated, not rounded. For example, 3 of 4 right gives 75%, and 2 of 3
        // gives 66%.
        val percentText = ((correctAnswers.toDouble() / quiz.questions.size) * 100).toInt().toString() + "%"
        view.findViewById<TextView>(R.id.fragment_quizresult_procentright).text = percentText
        // Finishing closes QuizActivity, the same as the quit text.
        view.findViewById<Button>(R.id.quizButtonFinish).setOnClickListener { (activity as QuizActivity).finish() }
        return view
    }
}
