/*
 * Reads PoiFacility link rows for a set of POI ids. An empty id list returns an empty list without
 * a query, so no empty IN () clause is built.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context
import dk.oblarel.geoguide.mappers.PoiFacilityMapper
import dk.oblarel.geoguide.models.PoiFacility

class PoiFacilityRepository(context: Context) : BaseRepository<PoiFacility>(context, PoiFacilityMapper()) {
    override val tableName = "PoiFacility"

    fun getByPoiIds(ids: List<Int>) : List<PoiFacility> {
        if (ids.isEmpty()) return  emptyList()

        return getAll("WHERE PoiId IN (${ids.joinToString()})")
    }
}
