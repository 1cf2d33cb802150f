package dk.oblarel.geoguide.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.models.Answer
import dk.oblarel.geoguide.models.Question
import dk.oblarel.geoguide.models.Quiz
import dk.oblarel.geoguide.viewholders.QuestionResultQuestionViewHolder

/**
 *
 * This Adapter handles that we can show a list of quiz questions in quiz result page
 *
 */
class QuizResultQuestionsAdapter(val context: Context?,
                                 private var quiz: Quiz,
                                 private var chosenAnswers: ArrayList<Answer>) : RecyclerView.Adapter<QuestionResultQuestionViewHolder>() {

    /**
     * Get count of questions in list
     *
     * @return number of Questions in List
     */
    override fun getItemCount(): Int {
        // One row per question; quiz.questions and chosenAnswers are expected to line up
        // one-to-one.
        return quiz.questions.size
    }
    /**
     * Inflate fragment_quizresultitem_item
     *
     * @param parent - view
     * @param viewType - type of view
     *
     * @return QuestionResultQuestionViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionResultQuestionViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_quizresultitem_item, parent, false)
        return QuestionResultQuestionViewHolder(view)
    }

    /**
     * Get question from question position and show it with its answers
     * Show the different answer texts in different colors
     *
     * @param holder - view
     * @param position - question position in list
     */
    override fun onBindViewHolder(holder: QuestionResultQuestionViewHolder, position: Int) {
        val question = quiz.questions[position]

        // Every piece ends in "\n " because setText stops its spans one character short. For
        // "Question 1\n " (length 12) the size and bold spans cover 0..11, leaving the trailing
        // space unstyled.
        val questionText = setTextSpecs(60,true,"Question ${position + 1}\n ")
        questionText.append(setTextSpecs(45,true,question.text + "\n "))

        /**
         * Get answer from answer position
         */
        for(i in question.answers!!.indices){

            val answer = question.answers!![i]
            // The row's position picks this question's chosen answer, the same for each answer.
            val chosenAnswer = chosenAnswers[position]

            val answerText = SpannableStringBuilder(answer.text + "\n ")

            // The right answer is checked first, so it is green whether or not it was chosen. A
            // chosen right answer therefore never reaches the red branch.
            if(answer.rightAnswer) {
                questionText.append(setTextForAnswersColor(holder, setTextSpecs(36, true, answerText), true))
            } else if(answer.text == chosenAnswer.text){
                questionText.append(setTextForAnswersColor(holder, setTextSpecs(36, true, answerText), false))
            } else {
                questionText.append(setTextForNeutralAnswers(setTextSpecs(36, false, answerText)))
            }

            // The icon depends only on whether the chosen answer was right. It is set once per
            // answer with the same result each time.
            val checkMarkIcon = if(chosenAnswer.rightAnswer) R.drawable.ic_right else R.drawable.ic_wrong
            holder.checkMarkImage.setImageResource(checkMarkIcon)
        }
        holder.name.text = questionText
    }

    /**
     * Answers that are neither right nor selected are shown in black
     *
     * @param stringBuilder - the answer text
     *
     * @return SpannableStringBuilder - Black text
     */
    private fun setTextForNeutralAnswers(stringBuilder: SpannableStringBuilder):SpannableStringBuilder {
        // append copies the size and bold spans from the argument. The colour span then covers the
        // whole text, including the trailing space.
        val ssb = SpannableStringBuilder()

        ssb.append(stringBuilder)

        // Decide the color of text
        ssb.setSpan(ForegroundColorSpan(Color.BLACK), 0, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        return ssb
    }

    /**
     * Here the right answer will be shown in green
     * and the selected answer that is wrong is set in red
     *
     * @param holder - view
     * @param stringBuilder - answer text
     * @param isCorrect - true for the Correct color, false for the Wrong color
     *
     * @return SpannableStringBuilder - green text or Red
     */

    private fun setTextForAnswersColor(holder: QuestionResultQuestionViewHolder, stringBuilder: SpannableStringBuilder, isCorrect: Boolean):SpannableStringBuilder {
        // The colour comes from the view's context so the theme's Correct and Wrong resources
        // apply.
        val ssb = SpannableStringBuilder()

        //Determining color of text based on if given answer is right or wrong
        val textColor = ContextCompat.getColor(holder.name.context, if (isCorrect) R.color.Correct else R.color.Wrong)

        ssb.append(stringBuilder)

        /**
         * apply the determined text color
         */
        ssb.setSpan(ForegroundColorSpan(textColor), 0, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        return ssb
    }

    /**
     * set the text attribues like fontsize and bold
     *
     * @param size - Integer number
     * @param bold  - to set the text to bold
     * @param text - string text
     *
     * @return SpannableStringBuilder - the styled text
     */
    private fun setTextSpecs(size:Int, bold:Boolean, text: String): SpannableStringBuilder{
        val stringBuilder = SpannableStringBuilder()

        stringBuilder.append(text)
        // Styles a fresh builder, so the caller's String is left unchanged.
        return setText(size,bold,stringBuilder)

    }

    /**
     * set the text attribues like fontsize and bold
     *
     * @param size - Integer number
     * @param bold  - to set the text to bold
     * @param stringBuilder - SpannableStringBuilder
     *
     * @return SpannableStringBuilder - the styled text
     */
    private fun setTextSpecs(size:Int, bold:Boolean, stringBuilder: SpannableStringBuilder):SpannableStringBuilder{
        // Styles the given builder in place and returns that same instance.
        return setText(size,bold,stringBuilder)

    }

    private fun setText(size:Int,bold:Boolean, stringBuilder: SpannableStringBuilder): SpannableStringBuilder{
        // The end is length - 1, so text must be at least one character long or setSpan gets a
        // negative end. Callers always append "\n ", which guarantees this. AbsoluteSizeSpan(int)
        // sizes are pixels.
        stringBuilder.setSpan(AbsoluteSizeSpan(size), 0, stringBuilder.length - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        if(bold){
            stringBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, stringBuilder.length - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return stringBuilder
    }
}
