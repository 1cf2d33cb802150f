package dk.oblarel.geoguide.external

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

import java.io.File

/**
 * Serves the raster tiles of an offline MBTiles file. The file is opened read-only for each tile,
 * so a map removed or replaced meanwhile gives NO_TILE rather than stale tiles.
 */
class ExpandedMBTilesTileProvider(
    private val file: File,
    private val width: Int,
    private val height: Int
) : TileProvider {

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        if (!file.isFile) {
            return TileProvider.NO_TILE
        }

        // MBTiles rows count from the bottom (TMS), the map asks with rows from the top.
        val row = (1 shl zoom) - 1 - y

        return try {
            SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { database ->
                database.rawQuery(
                    "SELECT tile_data FROM tiles WHERE zoom_level = ? AND tile_column = ? AND tile_row = ?",
                    arrayOf(zoom.toString(), x.toString(), row.toString())
                ).use { cursor ->
                    if (cursor.moveToFirst()) Tile(width, height, cursor.getBlob(0)) else TileProvider.NO_TILE
                }
            }
        } catch (e: SQLiteException) {
            // A file that is still downloading or is not a tile database has no tiles to give.
            TileProvider.NO_TILE
        }
    }
}
