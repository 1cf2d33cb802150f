/*
 * Maps a cursor row to a PoiFacility that links a POI id to a facility id, reading both columns as
 * nullable integers.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.PoiFacility

class PoiFacilityMapper : BaseCursorMapper<PoiFacility>() {
    public override fun fromResult(cursor : Cursor) : PoiFacility {
        val result = PoiFacility()
        result.poiId = cursor.toIntOrNull("PoiId")
        result.facilityId = cursor.toIntOrNull("FacilityId")
        return result
    }
}
