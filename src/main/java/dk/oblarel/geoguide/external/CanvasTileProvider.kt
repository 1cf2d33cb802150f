package dk.oblarel.geoguide.external

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

import java.io.ByteArrayOutputStream

/**
 * Redraws each tile of the wrapped provider through a Canvas at the tile's own size and hands it on
 * as PNG. Tiles without data (NO_TILE) and images that cannot be decoded give NO_TILE.
 */
class CanvasTileProvider(private val tileProvider: TileProvider) : TileProvider {

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        val tile = tileProvider.getTile(x, y, zoom)
        val data = tile.data ?: return TileProvider.NO_TILE
        val source = BitmapFactory.decodeByteArray(data, 0, data.size) ?: return TileProvider.NO_TILE

        val bitmap = Bitmap.createBitmap(tile.width, tile.height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawBitmap(source, null, Rect(0, 0, tile.width, tile.height), null)

        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)

        return Tile(tile.width, tile.height, stream.toByteArray())
    }
}
