/*
 * Holds one quiz item. Its name field is bound to the view with the button id, typed as a
 * TextView.
 */
package dk.oblarel.geoguide.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.R

class QuestionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val name: TextView = itemView.findViewById(R.id.fragment_quizitem_button)
}
