/*
 * Holds one quiz question with its text, order, owning quiz, image and answers, and turns it into
 * a Parcel and back. writeToParcel writes the fields in a fixed order, and CREATOR reads them back
 * in that same order, so the two must change together. Each nullable Int is written as a presence
 * flag, 1 or 0, with the value following only when it is present. The answers go as a flag, then a
 * count, then each Answer's own parcel form.
 */
package dk.oblarel.geoguide.models

import android.os.Parcel
import android.os.Parcelable

data class Question(var text: String? = "",
                    var sortIndex: Int? = null,
                    var quizId: Int? = null,
                    var imageId: Int? = null,
                    var answers: List<Answer>? = null) :
        BaseModel(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        // For example, sortIndex 5 writes 1 then 5, while null writes only 0, so the reader takes
        // a second int only after a nonzero flag.
        if (sortIndex !=  null) {
            parcel.writeInt(1)
            parcel.writeInt(sortIndex!!)
        } else {
            parcel.writeInt(0)
        }
        if (quizId !=  null) {
            parcel.writeInt(1)
            parcel.writeInt(quizId!!)
        }else {
            parcel.writeInt(0)
        }
        if (imageId !=  null) {
            parcel.writeInt(1)
            parcel.writeInt(imageId!!)
        }else {
            parcel.writeInt(0)
        }
        if (answers != null) {
            parcel.writeInt(1)
            parcel.writeInt(answers!!.size)
            // Each Answer writes itself here and is read back by Answer.CREATOR, so the Answer
            // format must match at both ends.
            answers!!.forEach { it.writeToParcel(parcel, 0) }
        }else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Question> = object : Parcelable.Creator<Question> {
            override fun createFromParcel(parcel: Parcel): Question {
                // Kotlin evaluates the arguments left to right, so the readInt calls consume the
                // flags and values in the order writeToParcel wrote them.
                return Question(parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        if(parcel.readInt()!= 0) parcel.readInt() else null,
                        if(parcel.readInt()!= 0) parcel.readInt() else null,
                        if (parcel.readInt() != 0) {
                            val size = parcel.readInt()
                            val answers = ArrayList<Answer>(size)
                            (size downTo 1).forEach { answers.add(Answer.CREATOR.createFromParcel(parcel))}
                            answers
                        } else null
                )
            }

            override fun newArray(size: Int): Array<Question?> {
                return arrayOfNulls(size)
            }
        }
    }
}
