/*
 * Holds one quiz result row: the label for the question and an image for its mark.
 */
package dk.oblarel.geoguide.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.R

class QuestionResultQuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val name: TextView = itemView.findViewById(R.id.QuizResultItems)
    /**
     * This property has no declared type, so its type is inferred from findViewById<ImageView>.
     */
    val checkMarkImage = itemView.findViewById<ImageView>(R.id.QuizResultItemMark)
}
