/*
 * Lists quiz answers by their text and emits the tapped Answer on onItemSelected. Each row is one
 * answer, in the order of the list passed in.
 */
package dk.oblarel.geoguide.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.models.Answer
import dk.oblarel.geoguide.viewholders.QuestionViewHolder
import io.reactivex.subjects.PublishSubject

class QuizResultAdapter(
    val context: Context?, private var answers: List<Answer>
) :
    RecyclerView.Adapter<QuestionViewHolder>() {


    val onItemSelected: PublishSubject<Answer> = PublishSubject.create()

    override fun getItemCount(): Int = answers.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val view: View = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.fragment_quizresultitem_item, parent, false)
        return QuestionViewHolder(view)
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        val answer = answers[position]
        holder.name.text = answer.text
        // The listener sits on the name view rather than on the whole row, so only taps on the
        // text emit the answer, and each rebind replaces it with one for the answer now shown.
        holder.name.setOnClickListener { onItemSelected.onNext(answer) }
    }
}
