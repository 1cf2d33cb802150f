/*
 * Reads a Facility's name, description and image reference from a cursor row; ImageId stays null
 * when the column is NULL, and the base class sets the id.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.Facility

class FacilityMapper : BaseCursorMapper<Facility>() {
    override fun fromResult(cursor: Cursor): Facility {
        val facility = Facility()

        facility.name = cursor.toString("Name")
        facility.description = cursor.toString("Description")
        facility.imageId = cursor.toIntOrNull("ImageId")

        return facility
    }
}
