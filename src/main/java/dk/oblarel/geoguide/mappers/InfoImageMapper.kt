/*
 * Reads the link between an info element and an image, with its order, from a cursor row.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.InfoElementImage

class InfoImageMapper : BaseCursorMapper<InfoElementImage>() {
    override fun fromResult(cursor: Cursor): InfoElementImage {
        val image = InfoElementImage()

        // Read as a plain Int, so the row must name an element; ImageId and SortIndex below may be
        // NULL.
        image.elementId = cursor.toInt("InfoElementId")
        image.imageId = cursor.toIntOrNull("ImageId")
        image.sortIndex = cursor.toIntOrNull("SortIndex")

        return image
    }
}
