/*
 * Reads Binary rows. getByForceDownload keeps only those whose ForceDownload column equals 1.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context

import dk.oblarel.geoguide.mappers.BinaryMapper
import dk.oblarel.geoguide.models.Binary

class BinaryRepository(context: Context) :
    BaseRepository<Binary>(context, BinaryMapper()) {
    override val tableName = "Binary"

    fun getByForceDownload() : List<Binary> {
        return getAll("WHERE ForceDownload = 1")
    }
}
