/*
 * Shows the intro screen of a quiz, with its name, its HTML description and an optional picture,
 * and starts the quiz from it. The quiz comes from the fragment arguments. The start button resets
 * the shared timer of QuizActivity and opens the first question with index 0 and an empty answer
 * list. Each QuestionFragment then builds on that state.
 */
package dk.oblarel.geoguide.fragments

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.navigation.fragment.findNavController

import com.squareup.picasso.Picasso

import dk.oblarel.geoguide.QuizActivity
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.models.Binary
import dk.oblarel.geoguide.models.Quiz
import dk.oblarel.geoguide.models.QuizKeys
import dk.oblarel.geoguide.repositories.BinaryRepository

import java.util.ArrayList

/**
 * QuizFragment.
 */
class QuizFragment : BaseFragment() {

    /**
     * TextView.
     */
    private lateinit var title: TextView
    /**
     * TextView.
     */
    private lateinit var descr: TextView
    /**
     * ImageView.
     */
    private lateinit var picture: ImageView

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
        val view = inflater.inflate(R.layout.fragment_quiz, container, false)
        val button = view.findViewById<Button>(R.id.quizButtonStart)
        val quitTextView : TextView = view.findViewById<TextView>(R.id.quitTextView)
        findViews(view)
        title.text = quiz.name
        // A null description becomes empty text. The legacy mode turns the HTML tags into styled
        // text.
        descr.text = HtmlCompat.fromHtml(quiz.description ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

        val binaryId = quiz.binaryId

        // A quiz without a binary id leaves the picture and title colour as the layout defines
        // them.
        if (binaryId != null) {
            val binaryRepository: BinaryRepository = BinaryRepository(requireContext())
            val binary: Binary? = binaryRepository.getById(binaryId)
            val path = binary?.sourcePath

            // If the binary is not found or has no source path, the picture is hidden and the
            // title is recoloured.
            if (path != null) {
                // The image is scaled and cropped to the ImageView's bounds, and no placeholder is
                // shown while it loads.
                Picasso.get().load(path).fit().centerCrop().noPlaceholder()
                        .into(picture)
            } else {
                picture.visibility = View.GONE
                title.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            }
        }

        quitTextView.setOnClickListener {
            val quizActivity = activity as QuizActivity?
            quizActivity!!.finish()
        }
        button.setOnClickListener {
            (activity as QuizActivity).questionTimer.resetTimer()
            val bundle = Bundle()
            // The quiz is passed on exactly as it arrived in this fragment's arguments.
            val parcelable = requireArguments().getParcelable<Parcelable>(QuizKeys.KEY_ARGUMENT_QUIZ)!!
            bundle.putParcelable(QuizKeys.KEY_ARGUMENT_QUIZ, parcelable)
            bundle.putInt(QuizKeys.KEY_ARGUMENT_QUESTION_INDEX, 0)
            // This empty list is the starting point that each question copies and extends by one
            // chosen answer.
            bundle.putParcelableArrayList(QuizKeys.KEY_ARGUMENT_QUESTION_ANSWER, ArrayList())
            findNavController().navigate(R.id.actionQuizFragment, bundle)
        }
        return view
    }

    /**
     * Find views and assign them to class parameters.
     *
     * @param view View to operate on
     */
    private fun findViews(view: View) {
        title = view.findViewById(R.id.QuizIntroTitle)
        descr = view.findViewById(R.id.QuizIntroDesc)
        picture = view.findViewById(R.id.QuizIntroPicture)
    }
}
