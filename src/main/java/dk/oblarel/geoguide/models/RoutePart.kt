/*
 * Models a route part with its route id and elements. Like Route, its parcel form is only a marker
 * int, 1. createFromParcel returns a RoutePart with default fields when the marker is nonzero, and
 * returns null when it is 0.
 */
package dk.oblarel.geoguide.models

import android.os.Parcel
import android.os.Parcelable

class RoutePart() : BaseModel(), Parcelable {
    var routeId: Int? = null
    var elements: List<RoutePartElement> = listOf()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<RoutePart>{
            override fun createFromParcel(parcel: Parcel): RoutePart? {
                return if (parcel.readInt() != 0) RoutePart() else null
            }

            override fun newArray(size: Int): Array<RoutePart?> {
                return arrayOfNulls(size)
            }

        }

    }
}
