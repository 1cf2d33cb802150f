/*
 * Builds a Binary from a cursor row, turning the stored path into a full source URL and the stored
 * time into a Date.
 */
package dk.oblarel.geoguide.mappers

import android.database.Cursor

import dk.oblarel.geoguide.models.Binary

import java.util.Date

class BinaryMapper : BaseCursorMapper<Binary>() {
    override fun fromResult(cursor: Cursor): Binary {
        val binary = Binary()

        binary.mimeType = cursor.toString("MimeType")
        // The Data column is appended to a fixed host, so it is expected to start with its own
        // path separator.
        binary.sourcePath = "https://content.example" + cursor.toString("Data")
        binary.forceDownload = cursor.toInt("ForceDownload") > 0
        val modified = cursor.toLongOrNull("Modified")
        // Modified is read as epoch milliseconds; a NULL column leaves modified null instead of a
        // Date at epoch zero.
        binary.modified = if (modified == null) null else Date(modified)

        return binary
    }
}
