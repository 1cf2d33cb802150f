/*
 * Loads image rows for info elements, selected by element id.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context

import dk.oblarel.geoguide.mappers.InfoImageMapper
import dk.oblarel.geoguide.models.InfoElementImage

class InfoElementImageRepository(context: Context) :
    BaseRepository<InfoElementImage>(context, InfoImageMapper()) {
    override val tableName = "InfoElementImage"

    fun getByInfoElementIds(ids: List<Int>): List<InfoElementImage> {
        // Empty ids return an empty list without a query; otherwise [2, 5] becomes "WHERE
        // InfoElementId IN (2, 5)".
        return if (ids.isEmpty()) {
            listOf()
        } else {
            getAll("WHERE InfoElementId IN (${ids.joinToString()})")
        }
    }
}
