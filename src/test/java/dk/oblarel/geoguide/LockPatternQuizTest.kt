/*
 * Runs the app's lock-pattern flow under Robolectric and checks what each pattern opens. openLock
 * waits until the toolbar's lock dialog is showing and laid out. draw then turns dot indices into
 * one touch gesture on its PatternLockView. The asserts check whether a route, a place or
 * QuizActivity comes up. The quiz tests walk QuizActivity's pages (intro, three questions, result)
 * by reading the last child fragment of its nav host. They wait on each page's own text, so a page
 * left over from the previous step is never taken for the next one. Call order matters: draw needs
 * the width and height that openLock waits for, and reviewOf needs the result page.
 */
package dk.oblarel.geoguide

import android.app.Activity
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.andrognito.patternlockview.PatternLockView
import dk.oblarel.geoguide.fragments.PlaceFragment
import dk.oblarel.geoguide.fragments.QuestionFragment
import dk.oblarel.geoguide.fragments.QuizResultFragment
import dk.oblarel.geoguide.fragments.RouteFragment
import dk.oblarel.geoguide.models.Quiz
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The toolbar's lock pattern and the quiz it or a place opens, on the sample data. */
@RunWith(RobolectricTestRunner::class)
class LockPatternQuizTest {
    @Test
    fun lockPatternOpensTheRouteItMatches() {
        val main = startMain()
        val dialog = openLock(main)
        // Dots 0, 1, 2, 5, 8 trace the top row left to right and then go down the right column,
        // which must open the route named below.
        draw(dialog, 0, 1, 2, 5, 8)

        val shown = topFragment(main)
        assertTrue(shown is RouteFragment)
        assertEquals("Harbour Walk", shown.requireView().findViewById<TextView>(R.id.nameTextView).text.toString())
        // The dialog may still be closing after the route is shown, so this waits for it rather
        // than asserting at once.
        waitFor("the lock dialog to close") { dialog.dialog?.isShowing != true }
    }

    @Test
    fun lockDialogOutlivesARecreatedScreenAndItsQuizPatternStillOpensTheQuiz() {
        val controller = startMainController()
        openLock(controller.get())
        // recreate rebuilds the activity, so the dialog is looked up again by its tag on the new
        // instance instead of reusing a reference from the old one.
        controller.recreate()

        val main = controller.get()
        var dialog: DialogFragment? = null
        // A width above zero is needed because draw divides the view's size by 3; before layout
        // every touch would land at 0,0.
        waitFor("the lock dialog again") {
            dialog = main.supportFragmentManager.findFragmentByTag("LockPatternDialog") as DialogFragment?
            dialog?.dialog?.isShowing == true && dialog!!.requireView().width > 0
        }
        // Dots 0, 3, 6, 7, 8 go down the left column and then along the bottom row: the pattern
        // that opens quiz 1.
        draw(dialog!!, 0, 3, 6, 7, 8)
        assertEquals(1, quizOf(nextScreen(main)))
    }

    @Test
    fun unknownPatternOnlyClearsAndThePlacePatternOpensThePlaceWithItsQuiz() {
        val main = startMain()
        val dialog = openLock(main)
        val home = topFragment(main)

        // A three-dot pattern matching nothing must leave the dialog open, keep the same top
        // fragment and start no activity.
        draw(dialog, 0, 1, 2)
        assertTrue(dialog.dialog!!.isShowing)
        // An identity check, so a fresh HomeFragment put in place of the old one would also fail
        // here.
        assertTrue(topFragment(main) === home)
        assertNull(shadowOf(main).nextStartedActivity)

        // Dots 6, 3, 0, 1, 2 go up the left column and then along the top row: the place pattern.
        draw(dialog, 6, 3, 0, 1, 2)
        val place = topFragment(main)
        assertTrue(place is PlaceFragment)
        assertEquals("Town Museum", place.requireView().findViewById<TextView>(R.id.nameTextView).text.toString())
        // The place's quiz button must start QuizActivity with the same quiz 1 that the quiz
        // pattern opens.
        place.requireView().findViewById<View>(R.id.quizButton).performClick()
        val intent = nextScreen(main)
        assertEquals(QuizActivity::class.java.name, intent.component!!.className)
        assertEquals(1, quizOf(intent))
    }

    @Test
    fun quizPatternRunsTheTimedQuizToItsResult() {
        val quiz = openQuizByPattern()
        val intro = quiz.window.decorView
        // The intro title, description and picture are waited for rather than read at once,
        // because the page may fill them in after it appears.
        waitFor("the quiz page") { intro.findViewById<TextView?>(R.id.QuizIntroTitle)?.text?.toString() == "Museum quiz" }
        assertEquals("Answer three questions about the town museum.", intro.findViewById<TextView>(R.id.QuizIntroDesc).text.toString().trim())
        waitFor("the quiz picture") { intro.findViewById<ImageView>(R.id.QuizIntroPicture).drawable != null }

        intro.findViewById<View>(R.id.quizButtonStart).performClick()
        val first = question(quiz, "What kind of ship is shown in the picture?")
        assertEquals("1/3", text(first, R.id.amount_of_questions))
        assertEquals(1, first.findViewById<RecyclerView>(R.id.galleryRecyclerView).adapter!!.itemCount)
        // Answering only after the timer shows 00:02 gives a lower bound that the result's time
        // used is checked against below.
        waitFor("the timer to run") { text(first, R.id.fragment_question_timerTime) == "00:02" }
        // Tapped twice before the next question shows.
        answer(first, "A ferry", taps = 2)
        val second = question(quiz, "What was the museum building before?")
        assertEquals("2/3", text(second, R.id.amount_of_questions))
        // The second question has no pictures, so its gallery list must be hidden entirely, not
        // just empty.
        assertEquals(View.GONE, second.findViewById<View>(R.id.galleryRecyclerView).visibility)
        answer(second, "The town hall")
        answer(question(quiz, "When was the windmill built?"), "1840")

        val result = resultPage(quiz)
        // Two of three answers are right, and the test expects 66%, so the share is truncated, not
        // rounded up to 67.
        assertEquals("66%", text(result, R.id.fragment_quizresult_procentright))
        val time = text(result, R.id.quizResultTimeused)
        // Comparing strings works because both are zero-padded mm:ss, so their text order matches
        // numeric order.
        assertTrue(time, time.matches(Regex("\\d\\d:\\d\\d")) && time >= "00:02")
        // In a review row the right choice gets the Correct colour and the chosen wrong choice
        // gets the Wrong colour.
        val review = reviewOf(result, 0)
        assertEquals(ContextCompat.getColor(quiz, R.color.Correct), colorOf(review, "A sailing ship"))
        assertEquals(ContextCompat.getColor(quiz, R.color.Wrong), colorOf(review, "A ferry"))
        assertEquals(ContextCompat.getColor(quiz, R.color.Correct), colorOf(reviewOf(result, 2), "1840"))

        result.findViewById<View>(R.id.quizButtonFinish).performClick()
        // The Finish button must end QuizActivity.
        assertTrue(quiz.isFinishing)
    }

    @Test
    fun quizReviewRowBoundAgainShowsItsOwnQuestionsChoice() {
        // Every answer here differs from the first test's, so a row bound again cannot pass by
        // showing the first test's colours.
        val quiz = openQuizByPattern()
        val intro = quiz.window.decorView
        waitFor("the quiz page") { intro.findViewById<View?>(R.id.quizButtonStart) != null }
        intro.findViewById<View>(R.id.quizButtonStart).performClick()
        answer(question(quiz, "What kind of ship is shown in the picture?"), "A ferry")
        answer(question(quiz, "What was the museum building before?"), "A school")
        answer(question(quiz, "When was the windmill built?"), "1740")
        val result = resultPage(quiz)
        val rows = result.findViewById<RecyclerView>(R.id.fragment_question_recyclerview)
        reviewOf(result, 0) // waits for the first binds

        // Scrolling back binds a row again, as RecyclerView does.
        rows.adapter!!.bindViewHolder(rows.findViewHolderForAdapterPosition(0)!!, 0)
        val review = reviewOf(result, 0)
        assertEquals(ContextCompat.getColor(quiz, R.color.Wrong), colorOf(review, "A ferry"))
        assertEquals(ContextCompat.getColor(quiz, R.color.Correct), colorOf(review, "A sailing ship"))
    }

    /**
     * Waits for the lock button to be shown and clicks it. It then waits for the dialog tagged
     * LockPatternDialog to be both showing and laid out and returns that dialog.
     */
    private fun openLock(main: MainActivity): DialogFragment {
        waitFor("the lock button") { main.findViewById<View?>(R.id.lockScreenButton)?.isShown == true }
        main.findViewById<View>(R.id.lockScreenButton).performClick()
        var dialog: DialogFragment? = null
        waitFor("the lock dialog") {
            dialog = main.supportFragmentManager.findFragmentByTag("LockPatternDialog") as DialogFragment?
            dialog?.dialog?.isShowing == true && dialog!!.requireView().width > 0
        }
        return dialog!!
    }

    /** Draws through the dots (row * 3 + column) with one finger, as a user does. */
    private fun draw(dialog: DialogFragment, vararg dots: Int) {
        val view = dialog.requireView().findViewById<PatternLockView>(R.id.lockPatternView)
        // Every event shares one down time and is stamped 50 ms after the one before it, as one
        // continuous gesture.
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, dot: Int, at: Int) {
            // Example: dot 5 is column 5 % 3 = 2 and row 5 / 3 = 1, so the touch goes to x = 2.5 *
            // width / 3 and y = 1.5 * height / 3, the centre of that cell.
            val x = (dot % 3 + 0.5f) * view.width / 3
            val y = (dot / 3 + 0.5f) * view.height / 3
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + at * 50L, action, x, y, 0))
        }
        // The first dot is a DOWN and the rest are MOVEs. The UP repeats the last dot at index
        // dots.size, so for five dots it comes at start + 250 ms.
        dots.forEachIndexed { i, dot -> touch(if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, dot, i) }
        touch(MotionEvent.ACTION_UP, dots.last(), dots.size)
        // Idling the main looper runs work the pattern view posted, so the asserts see the screen
        // it opened.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Takes the last non-hidden fragment in the root container and throws if there is none.
     */
    private fun topFragment(main: MainActivity): Fragment =
        main.supportFragmentManager.fragments.last { it.id == R.id.rootFragmentLayout && !it.isHidden }

    /**
     * Reads the Quiz put in the intent under KEY_ARGUMENT_QUIZ and returns its id. It fails with
     * an exception if the extra is missing or of another type.
     */
    private fun quizOf(intent: android.content.Intent): Int = (intent.getSerializableExtra("KEY_ARGUMENT_QUIZ") as Quiz).id

    /**
     * Starts the main screen, draws the quiz pattern, checks that the intent carries quiz 1 and
     * starts QuizActivity from it.
     */
    private fun openQuizByPattern(): Activity {
        val main = startMain()
        draw(openLock(main), 0, 3, 6, 7, 8)
        val intent = nextScreen(main)
        assertEquals(1, quizOf(intent))
        return start(intent)
    }

    /**
     * The current quiz page is the last fragment in the nav host's child manager, or null before
     * any page exists.
     */
    private fun shownPage(quiz: Activity): Fragment? =
        (quiz as QuizActivity).supportFragmentManager.findFragmentById(R.id.navFragment)!!
            .childFragmentManager.fragments.lastOrNull()

    /**
     * Waits until the shown page is a QuestionFragment announcing this text, so the previous
     * question is never returned by mistake.
     */
    private fun question(quiz: Activity, text: String): View {
        waitFor("the question '$text'") {
            (shownPage(quiz) as? QuestionFragment)?.view?.let { text(it, R.id.QuestionAnoncement) == text } == true
        }
        return shownPage(quiz)!!.requireView()
    }

    private fun resultPage(quiz: Activity): View {
        waitFor("the result page") { (shownPage(quiz) as? QuizResultFragment)?.view != null }
        return shownPage(quiz)!!.requireView()
    }

    /**
     * Looks only at rows the list has attached, so an answer scrolled out of view is not found.
     * The found row is clicked taps times.
     */
    private fun answer(page: View, text: String, taps: Int = 1) {
        val answers = page.findViewById<RecyclerView>(R.id.fragment_question_recyclerview)
        var button: View? = null
        waitFor("the answer '$text'") {
            button = (0 until answers.childCount).map { answers.getChildAt(it) as TextView }.firstOrNull { it.text == text }
            button != null
        }
        repeat(taps) { button!!.performClick() }
    }

    /**
     * Scrolls to the row while its holder is not laid out and returns the row's QuizResultItems
     * text with its spans, for colorOf.
     */
    private fun reviewOf(result: View, row: Int): CharSequence {
        val rows = result.findViewById<RecyclerView>(R.id.fragment_question_recyclerview)
        var holder: RecyclerView.ViewHolder? = null
        waitFor("review row $row") {
            holder = rows.findViewHolderForAdapterPosition(row)
            if (holder == null) rows.scrollToPosition(row)
            holder != null
        }
        return holder!!.itemView.findViewById<TextView>(R.id.QuizResultItems).text
    }

    /**
     * Reads the colour of the last ForegroundColorSpan covering the second character of part. If
     * part is missing, indexOf gives -1, so the first character is read instead. Text without
     * spans fails the cast.
     */
    private fun colorOf(text: CharSequence, part: String): Int? {
        val at = text.indexOf(part)
        return (text as Spanned).getSpans(at + 1, at + 2, ForegroundColorSpan::class.java).lastOrNull()?.foregroundColor
    }

    private fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()
}
