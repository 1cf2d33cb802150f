package dk.oblarel.geoguide.models

import java.io.Serializable

/**
 * Holds the row id. Serializable so that a Quiz sent as a Serializable extra keeps its id and its
 * questions.
 */
open class BaseModel : Serializable {
    var id: Int = 0
}
