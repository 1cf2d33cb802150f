/*
 * Models a map marker built from either a Poi or a Route and exposes it to the maps clustering
 * library through ClusterItem. The Poi constructor copies coordinates directly. A Route item gets
 * coordinates only from the constructor that also takes route parts, and otherwise carries just
 * its filtered starting points. getPosition substitutes 0.0 for any missing coordinate.
 */
package dk.oblarel.geoguide.models

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

class GeoItem() : BaseModel(), ClusterItem, Parcelable {
    var icon: Bitmap? = null
    var primaryThemeName: String? = null
    var startingPoints: List<LatLng> = listOf()

    enum class Type {
        Poi,
        Route
    }

    var latitude: Double? = null
    var longitude: Double? = null
    override fun getPosition(): LatLng {
        // An item without coordinates therefore clusters at latitude 0, longitude 0 instead of
        // being left out.
        return LatLng(latitude ?: 0.0, longitude ?: 0.0)
    }

    var name: String? = null
    /**
     * Clustering renderers get an empty title when name is null, and they never get a snippet.
     */
    override fun getTitle(): String = name ?: ""
    override fun getSnippet(): String = ""

    var distance: Number? = null
    var type: Type? = null
    var imageId: Int? = null
    var primaryThemeImageId: Int? = null
    var estimatedTime: Number? = null

    constructor(poi: Poi) : this() {
        this.id = poi.id
        this.latitude = poi.latitude
        this.longitude = poi.longitude
        this.name = poi.name
        this.distance = poi.distance
        this.type = Type.Poi
        this.imageId = poi.thumbImageId
        this.primaryThemeImageId = poi.primaryThemeImageId
    }

    constructor(route: Route) : this() {
        this.id = route.id
        // A null route name becomes an empty string here, unlike the Poi constructor, which copies
        // poi.name unchanged.
        this.name = route.name ?: ""
        this.type = Type.Route
        this.imageId = route.imageId
        this.primaryThemeImageId = route.primaryThemeImageId
        this.distance = route.distance
        this.estimatedTime = route.estimatedTime
        // only starting points with both coordinates are kept
        val points = ArrayList<LatLng>()
        route.startingPoints.forEach {
            val pointLatitude = it.latitude
            if (pointLatitude != null) {
                val pointLongitude = it.longitude
                if (pointLongitude != null) {
                    points.add(LatLng(pointLatitude, pointLongitude))
                }
            }
        }
        // The route's starting points keep their original order.
        this.startingPoints = points
    }

    /***
     * creates geoitem from route and sets coordinates to first point of first route part.
     */
    constructor(route: Route, routeParts: List<RoutePart>) : this(route) {
        // With no parts, latitude and longitude stay null, so getPosition reports 0.0, 0.0.
        if (routeParts.isNotEmpty()) {
            val routeElement = routeParts.first().elements.first()
            this.latitude = routeElement.latitude
            this.longitude = routeElement.longitude
        }
    }

    companion object CREATOR : Parcelable.Creator<GeoItem?> {
        override fun createFromParcel(parcel: Parcel): GeoItem? {

            return if (parcel.readInt() != 0) {
                GeoItem()
            } else null
        }

        override fun newArray(size: Int): Array<GeoItem?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int = 0
}
