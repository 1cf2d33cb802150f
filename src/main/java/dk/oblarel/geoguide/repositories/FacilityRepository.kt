/*
 * Loads facilities from the Facility table by the pois that use them.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context

import dk.oblarel.geoguide.mappers.FacilityMapper
import dk.oblarel.geoguide.models.Facility

class FacilityRepository(context: Context) :
    BaseRepository<Facility>(context, FacilityMapper()) {
    override val tableName = "Facility"

    fun getByPoiIds(ids: List<Int>): List<Facility> {
        if (ids.isEmpty()) {
            return listOf()
        }
        // The subquery maps poi ids to facility ids through PoiFacility, so a facility shared by
        // several pois is returned once.
        return getAll("WHERE Id in (SELECT FacilityId FROM PoiFacility WHERE PoiId IN (${ids.joinToString()}))")
    }
}
