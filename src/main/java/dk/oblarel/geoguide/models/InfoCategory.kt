/*
 * Represents a named information category with a sort index and a list of InfoElement children,
 * built on BaseModel and marked Parcelable.
 */
package dk.oblarel.geoguide.models

import android.os.Parcel
import android.os.Parcelable

class InfoCategory() : BaseModel(), Parcelable {
    var name: String? = null
    var sortIndex: Int? = null

    var infoElements: List<InfoElement> = listOf()

    companion object CREATOR : Parcelable.Creator<InfoCategory?> {
        override fun createFromParcel(parcel: Parcel): InfoCategory? {

            return if (parcel.readInt() != 0) {
                InfoCategory()
            } else null
        }

        // Returns an array of nulls of the given size for the Parcelable machinery to fill.
        override fun newArray(size: Int): Array<InfoCategory?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int = 0
}
