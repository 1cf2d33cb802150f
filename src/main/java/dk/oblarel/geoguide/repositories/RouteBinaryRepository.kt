/*
 * Reads a route's binary file rows, selecting them by RouteId with one IN query over the given
 * ids.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context
import dk.oblarel.geoguide.mappers.RouteBinaryMapper
import dk.oblarel.geoguide.models.RouteBinary

/**
 * Repository used for managing the binary files for a route
 */
class RouteBinaryRepository(context: Context) : BaseRepository<RouteBinary>(context, RouteBinaryMapper()) {
    override val tableName = "RouteBinary"

    /**
     * Empty input returns at once, skipping getAll.
     */
    fun getByRouteIds(ids: List<Int>): List<RouteBinary> {
        if (ids.isEmpty()) {
            return emptyList()
        }

        return getAll("WHERE RouteId IN (${ids.joinToString()})")
    }
}
