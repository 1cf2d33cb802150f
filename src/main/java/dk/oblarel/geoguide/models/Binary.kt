/*
 * Plain data for a binary: its MIME type, source path, download flag and modification date.
 */
package dk.oblarel.geoguide.models

import java.util.Date

class Binary : BaseModel() {
    var mimeType: String? = null
    var sourcePath: String? = null
    var forceDownload: Boolean = false
    var modified: Date? = null
}
