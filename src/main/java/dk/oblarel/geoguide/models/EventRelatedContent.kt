package dk.oblarel.geoguide.models

/**
 * The id is a route or poi id, depending on type.
 */
class EventRelatedContent {
    var id: Int = 0
    var type: String? = null
}
