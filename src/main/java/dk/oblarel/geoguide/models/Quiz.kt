/*
 * Holds a quiz with its name, description, email, submit token, binary and POI ids, competition
 * flag and ordered questions, and turns it into a Parcel and back. The four strings are written
 * directly. The nullable Ints and the Boolean each get a presence flag before their value. The
 * questions follow as a count, then each Question's own parcel form. CREATOR reads everything back
 * in exactly this order.
 */
package dk.oblarel.geoguide.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class Quiz(var name: String? = "",
                var description: String? = "",
                var email: String? = null,
                var submitToken: String? = null,
                var binaryId: Int? = null,
                var poiId: Int? = null,
                var isCompetition: Boolean? = null,
                var questions: List<Question> = ArrayList()
) : BaseModel(), Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(email)
        parcel.writeString(submitToken)
        if (binaryId != null) {
            parcel.writeInt(1)
            parcel.writeInt(binaryId!!)
        } else {
            parcel.writeInt(0)
        }
        if (poiId != null) {
            parcel.writeInt(1)
            parcel.writeInt(poiId!!)
        } else {
            parcel.writeInt(0)
        }
        // The Boolean becomes a flag followed by 1 or 0. For example, false writes 1 then 0, while
        // null writes only 0.
        if (isCompetition != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isCompetition!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        // questions cannot be null, so only a count is written, with no presence flag, and the run
        // block in CREATOR reads it the same way.
        parcel.writeInt(questions.size)
        questions.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Quiz> = object : Parcelable.Creator<Quiz> {
            override fun createFromParcel(parcel: Parcel): Quiz {
                // The arguments are evaluated left to right to match the write order. For the
                // competition flag, a nonzero first int leads to reading the second int and
                // comparing it with 0.
                return Quiz(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                        run {
                            val size = parcel.readInt()
                            val questions = ArrayList<Question>(size)
                            (size downTo 1).forEach { questions.add(Question.CREATOR.createFromParcel(parcel)) }
                            questions
                        }
                )
            }

            override fun newArray(size: Int): Array<Quiz?> {
                return arrayOfNulls(size)
            }
        }
    }
}
