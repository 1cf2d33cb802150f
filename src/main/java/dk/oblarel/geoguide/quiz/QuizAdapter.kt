/*
 * RecyclerView adapter that shows each Answer as one row of text. A tap on a row is emitted
 * through onItemSelected, so observers can react without holding view references.
 */
package dk.oblarel.geoguide.quiz

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.models.Answer
import dk.oblarel.geoguide.viewholders.QuestionViewHolder
import io.reactivex.subjects.PublishSubject

class QuizAdapter(val context: Context?, private var answers: List<Answer>): RecyclerView.Adapter<QuestionViewHolder>() {
    /**
     * PublishSubject is hot: only observers subscribed at the moment of a click receive that
     * Answer.
     */
    val onItemSelected: PublishSubject<Answer> = PublishSubject.create<Answer>()

    override fun getItemCount(): Int {
        return answers.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_quizitem, parent, false)
        return QuestionViewHolder(view)
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        val answer: Answer = answers[position]
        holder.name.text = answer.text
        // Each bind replaces the listener, so a recycled holder always reports the answer it
        // currently shows.
        holder.name.setOnClickListener{
            onItemSelected.onNext(answer)
        }
    }
}
