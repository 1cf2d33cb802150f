/*
 * Holds an answer's text, whether it is the right answer, and an optional question id and sort
 * index, and makes it Parcelable so it can be passed between Android components. writeToParcel and
 * CREATOR.createFromParcel must stay in step: each nullable Int is written as a presence flag,
 * followed by the value only when one is present.
 */
package dk.oblarel.geoguide.models

import android.os.Parcel
import android.os.Parcelable

data class Answer(
        var text: String = "",
        var rightAnswer: Boolean = false,
        var questionId: Int? = null,
        var sortIndex: Int? = null)
    : BaseModel(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeInt(if (rightAnswer) 1 else 0)
        // For questionId 5 and a null sortIndex, the tail of the parcel is 1, 5, 0, and the reader
        // checks each flag before it reads a value.
        if (questionId != null) {
            parcel.writeInt(1)
            parcel.writeInt(questionId!!)
        } else
            parcel.writeInt(0)

        if (sortIndex != null) {
            parcel.writeInt(1)
            parcel.writeInt(sortIndex!!)
        } else
            parcel.writeInt(0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Answer> {
        /**
         * Kotlin evaluates constructor arguments left to right, so the reads follow the write
         * order exactly.
         */
        override fun createFromParcel(parcel: Parcel): Answer = Answer(
                parcel.readString()!!,
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else null,
                if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else null)

        override fun newArray(size: Int): Array<Answer?> = arrayOfNulls(size)
    }
}
