/*
 * Loads Map rows, and on getAll and getById fills in local state for each map. This state is
 * whether the map file exists on the device, its expected file path, and whether its id is among
 * OfflineMapManager's offline map ids.
 */
package dk.oblarel.geoguide.repositories

import android.content.Context
import dk.oblarel.geoguide.mappers.MapMapper
import dk.oblarel.geoguide.models.Map
import dk.oblarel.geoguide.utilities.OfflineMapManager
import java.io.File

class MapRepository (val context: Context) : BaseRepository<Map>(context, MapMapper()) {
    override val tableName = "Map"

    override fun getAll(): List<Map> {
        return super.getAll().map { map -> setMapProperties(map) }
    }

    override fun getById(id: Int): Map? {
        val map = super.getById(id)

        if (map != null) {
            return setMapProperties(map)
        }

        // On this path map is null, so an unknown id returns null without any properties set.
        return map
    }

    private fun setMapProperties(map: Map): Map {
        map.downloaded = isDownloaded(map)
        map.filePath = getFilePath(map)
        map.selected = OfflineMapManager.getOfflineMapsRemoteIds(context).contains(map.id)
        return map
    }

    private fun isDownloaded(map: Map): Boolean {
        val filePath = getFilePath(map)

        return  File(filePath).exists()
    }

    /**
     * A map named north resolves to <dataDir>/maps/north. isDownloaded checks that same path.
     */
    private fun getFilePath(map: Map): String {
        return context.dataDir.absolutePath + "/maps/" + map.name
    }
}
