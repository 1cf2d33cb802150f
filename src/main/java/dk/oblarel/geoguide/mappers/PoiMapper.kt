/*
 * Builds a Poi from one cursor row. Coordinates are read as nullable doubles, and the contact and
 * address fields as strings. Image ids, favourite and distance are read as nullable integers, and
 * the validity window is read as two dates.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.Poi

import java.util.Date

class PoiMapper : BaseCursorMapper<Poi>() {
    public override fun fromResult(cursor : Cursor) : Poi {
        val result = Poi()
        result.longitude = cursor.toDoubleOrNull("Longitude")
        result.latitude = cursor.toDoubleOrNull("Latitude")
        result.notificationRadius = cursor.toIntOrNull("NotifikationRadius")
        result.name = cursor.toString("Name")
        result.address = cursor.toString("Address")
        result.internetAddress = cursor.toString("InternetAddress")
        result.mailAddress = cursor.toString("MailAddress")
        result.phoneNumber = cursor.toString("PhoneNumber")
        result.favourite = cursor.toIntOrNull("Favourite")

        // FromDate and ToDate go through the non-nullable toLong and are passed to Date as epoch
        // milliseconds, so 86400000 becomes one day after the epoch.
        result.fromDate = Date(cursor.toLong("FromDate"))
        result.toDate = Date(cursor.toLong("ToDate"))

        result.thumbImageId = cursor.toIntOrNull("ThumbImageId")
        result.introImageId = cursor.toIntOrNull("IntroImageId")
        result.mapMarkerImageId = cursor.toIntOrNull("MapMarkerImageId")
        result.distance = cursor.toIntOrNull("Distance")
        return result
    }
}
