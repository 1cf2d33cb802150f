/*
 * Represents one entry in an info category, tied to it through infoCategoryId, with an optional
 * heading, description and sort index and a list of InfoElementImage items. It extends BaseModel
 * and is Parcelable.
 */
package dk.oblarel.geoguide.models

import android.os.Parcel
import android.os.Parcelable

class InfoElement() : BaseModel(), Parcelable {
    var infoCategoryId: Int? = null

    var headingText: String? = null
    var descriptionText: String? = null
    var sortIndex: Int? = null
    /**
     * Defaults to an empty list, so callers can iterate without a null check.
     */
    var images: List<InfoElementImage> = listOf()

    companion object CREATOR : Parcelable.Creator<InfoElement?> {
        override fun createFromParcel(parcel: Parcel): InfoElement? {

            return if (parcel.readInt() != 0) {
                InfoElement()
            } else null
        }

        override fun newArray(size: Int): Array<InfoElement?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int = 0
}
