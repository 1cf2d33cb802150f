/*
 * A point of interest with location, contact details, validity dates, distance, image ids, and
 * loaded themes, category names, facilities and an optional quiz. It implements Parcelable the
 * same way Intro does: only a marker int is written, so a Poi rebuilt from a Parcel has only
 * default property values.
 */
package dk.oblarel.geoguide.models

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class Poi : BaseModel, Parcelable {
    var name: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var address: String? = null
    var phoneNumber: String? = null
    var mailAddress: String? = null
    var internetAddress: String? = null
    var fromDate: Date? = null
    var toDate: Date? = null
    var distance: Number? = null
    var notificationRadius: Number? = null
    var favourite: Number? = null
    var introImageId: Int? = null
    var thumbImageId: Int? = null
    var mapMarkerImageId: Int? = null
    var primaryThemeName: String? = null
    var quiz: Quiz? = null
    var primaryThemeImageId: Int? = null
    var poiThemes: List<PoiTheme> = emptyList()
    var categoryNames: List<String> = emptyList()
    var facilities: List<Facility> = emptyList()

    class Creator : Parcelable.Creator<Poi> {
        override fun createFromParcel(`in`: Parcel): Poi? {
            // A nonzero marker gives a fresh Poi from the no-arg constructor, and zero gives null.
            return if (`in`.readInt() != 0) Poi() else null
        }

        override fun newArray(size: Int): Array<Poi?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Poi> = Creator()
    }

    constructor()

    /**
     * Sets only the name; every other property keeps its default.
     */
    constructor(name: String?) : this() {
        this.name = name
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
