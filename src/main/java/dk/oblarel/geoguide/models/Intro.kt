/*
 * Holds one intro screen's heading, description, image ids and sort position. It is Parcelable,
 * but parceling carries only a marker int, not field values.
 */
package dk.oblarel.geoguide.models

import android.os.Parcel
import android.os.Parcelable

class Intro : BaseModel(), Parcelable {
    var backgroundImageId: Int? = null
    var description: String? = null
    var heading: String? = null
    var iconImageId: Int? = null
    var sortIndex: Int? = null

    class Creator : Parcelable.Creator<Intro> {
        override fun createFromParcel(`in`: Parcel): Intro? {
            // Reads the marker that writeToParcel writes: nonzero yields a new Intro with its own
            // properties null, and zero yields null.
            return if (`in`.readInt() != 0) Intro() else null
        }

        override fun newArray(size: Int): Array<Intro?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Intro> = Creator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
