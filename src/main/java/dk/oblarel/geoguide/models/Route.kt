/*
 * Models a route with its distance, time, images, themes, starting points, parts, POI ids and
 * images. Its parcel form carries only a single marker int, 1. createFromParcel builds a Route
 * with default field values when it reads a nonzero marker, and returns null when it reads 0.
 */
package dk.oblarel.geoguide.models

import android.os.Parcel
import android.os.Parcelable

class Route() : BaseModel(), Parcelable {

    /**
     * Sets only name; every other property keeps its default.
     */
    constructor(name: String) : this() {
        this.name = name
    }

    /**
     * Typed as Number, so any numeric type can be stored.
     */
    var distance: Number? = null
    var estimatedTime: Number? = null
    var favourite: Boolean? = null
    var imageId: Int? = null
    var mapMarkerImageId: Int? = null
    var strokeColorCode: String? = null
    var descriptionText: String? = null
    var primaryThemeName: String? = null
    var primaryThemeImageId: Int? = null
    var name: String? = null
    var categoryNames: List<String> = listOf()
    var themes: List<Theme>? = null
    var startingPoints: List<RouteStartPoint> = listOf()
    var routeParts: List<RoutePart> = listOf()
    var poiIds: List<Int> = listOf()
    var images: List<RouteBinary> = listOf()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Route> = object : Parcelable.Creator<Route> {
            // A marker of 0 yields null.
            override fun createFromParcel(parcel: Parcel): Route? {
                return if (parcel.readInt() != 0)  Route() else null
            }

            override fun newArray(size: Int): Array<Route?> {
                return arrayOfNulls(size)
            }
        }
    }
}
