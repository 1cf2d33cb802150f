/*
 * Shows one quiz question with its answer options, its progress, the running quiz timer and an
 * optional image or video, and moves on when an answer is picked. Each instance gets the quiz, its
 * question index and the answers chosen so far through its arguments. Picking an answer copies
 * that list, appends the answer, and navigates either to the next question with the index plus one
 * or, after the last question, to the result screen. The elapsed time comes from the timer held by
 * QuizActivity, so the fragment has to run inside that activity. Subscriptions go into
 * disposables, which are cleared when the view is destroyed.
 */
package dk.oblarel.geoguide.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.MediaActivity
import dk.oblarel.geoguide.QuizActivity
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.adapters.GalleryAdapter
import dk.oblarel.geoguide.models.Answer
import dk.oblarel.geoguide.models.GalleryImage
import dk.oblarel.geoguide.models.Quiz
import dk.oblarel.geoguide.models.QuizKeys
import dk.oblarel.geoguide.quiz.QuizAdapter
import dk.oblarel.geoguide.repositories.BinaryRepository

/**
 * QuestionFragment.
 */
class QuestionFragment : BaseFragment() {

    /**
     * RecyclerView.
     */
    private lateinit var recycler: RecyclerView
    /**
     * TextView.
     */
    private lateinit var amountOfQuestions: TextView
    /**
     * ProgressBar.
     */
    private lateinit var amountOfQuestionProgressBar: ProgressBar
    /**
     * TextView.
     */
    private lateinit var timer: TextView
    /**
     * TextView.
     */
    private lateinit var title: TextView
    /**
     * RecyclerView.
     */
    private lateinit var galleryRecyclerView: RecyclerView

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
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_question, container, false)
        // These arguments come from QuizFragment (index 0 and an empty list) or from the previous
        // question. The !! calls throw if the quiz or the answer list is missing.
        val questionIndex = requireArguments().getInt(QuizKeys.KEY_ARGUMENT_QUESTION_INDEX)
        val quiz = requireArguments().getParcelable<Quiz>(QuizKeys.KEY_ARGUMENT_QUIZ)!!
        val chosenAnswers = requireArguments().getParcelableArrayList<Answer>(QuizKeys.KEY_ARGUMENT_QUESTION_ANSWER)!!
        val question = quiz.questions[questionIndex]
        view.findViewById<TextView>(R.id.quitTextView).setOnClickListener {
            // Quitting ends the whole QuizActivity, not just this question.
            val quizActivity = activity as QuizActivity?
            quizActivity!!.finish()
        }
        findViews(view)
        val adapter = QuizAdapter(parentFragment?.context, question.answers!!)
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = adapter
        title.text = quiz.questions[questionIndex].text
        // The progress counts the current question as done. For example, index 1 of 4 questions
        // gives 2 / 4 * 100 = 50.
        val percent = (questionIndex + 1).toFloat() / quiz.questions.size * 100
        amountOfQuestions.text = "" + (questionIndex + 1) + "/" + quiz.questions.size
        amountOfQuestionProgressBar.progress = percent.toInt()
        amountOfQuestionProgressBar.clipToOutline = true
        disposables.add(
            adapter.onItemSelected.subscribe { answer: Answer? ->
                // A new list each time, so the answers in this question's arguments stay as they
                // came when the user comes back to it or taps twice.
                val answersWithThis = ArrayList(chosenAnswers).apply { add(answer!!) }
                val bundle = Bundle()
                bundle.putParcelable(QuizKeys.KEY_ARGUMENT_QUIZ, quiz)
                // The last question sends the list under the result key that QuizResultFragment
                // reads. Earlier questions send it under the per-question key with the next index.
                if (questionIndex == quiz.questions.size - 1) {
                    bundle.putParcelableArrayList(QuizKeys.KEY_ARGUMENT_USER_HAS_CHOSEN, answersWithThis)
                    findNavController().navigate(R.id.actionQuizResultFragment, bundle)
                } else {
                    bundle.putParcelableArrayList(QuizKeys.KEY_ARGUMENT_QUESTION_ANSWER, answersWithThis)
                    bundle.putInt(QuizKeys.KEY_ARGUMENT_QUESTION_INDEX, questionIndex + 1)
                    findNavController().navigate(R.id.actionQuestionFragment, bundle)
                }
            })
        // The text mirrors the activity's shared timer, which QuizFragment resets before the first
        // question, so the time keeps running across questions.
        disposables.add((activity as QuizActivity).questionTimer.timerString.subscribe { s -> timer.text = s })

        // -999 marks a question without an image
        val binaryId = quiz.questions[questionIndex].imageId ?: -999

        // Any negative id, including the -999 default, hides the gallery and skips the repository
        // lookup.
        if (binaryId < 0) {
            galleryRecyclerView.visibility = View.GONE
            return view
        }

        val binaryRepository = BinaryRepository(requireContext())
        val binary = binaryRepository.getById(binaryId)

        val list =  ArrayList<GalleryImage>()

        // If no binary is found, the list stays empty and the gallery is shown with no items.
        if (binary != null) {
            val fileType = GalleryImage.determineMimeType(binary.mimeType);
            // An unknown mime type returns before any adapter is attached, so the gallery stays
            // without an adapter.
            if(fileType == null){
                return view
            }
            list.add(GalleryImage(binary.id,  null, "", fileType))
        }

        val imageAdapter = GalleryAdapter(requireContext(), list)

        disposables.add(
            imageAdapter.onVideoSelected
                .subscribe { galleryImage ->
                    val intent = Intent(requireContext(), MediaActivity::class.java)
                    // The binary id is passed as the media extra, and MediaActivity resolves it
                    // from there.
                    intent.putExtra(MediaActivity.KEY_PATH, galleryImage.binaryId)
                    startActivity(intent)
            }
        )

        galleryRecyclerView.adapter = imageAdapter

        return view
    }

    /**
     * The subscriptions are made with the view, so they end with it, also when the next question
     * covers this one.
     */
    override fun onDestroyView() {
        // Clearing here stops the timer updates and answer handling for a view that is no longer
        // shown.
        disposables.clear()
        super.onDestroyView()
    }


    /**
     * Find views and assign them to class parameters.
     *
     * @param view View to operate on
     */
    private fun findViews(view: View) {
        recycler = view.findViewById(R.id.fragment_question_recyclerview)
        amountOfQuestions = view.findViewById(R.id.amount_of_questions)
        amountOfQuestionProgressBar = view.findViewById(R.id.progressBar)
        timer = view.findViewById(R.id.fragment_question_timerTime)
        title = view.findViewById(R.id.QuestionAnoncement)
        galleryRecyclerView = view.findViewById(R.id.galleryRecyclerView)
    }
}
