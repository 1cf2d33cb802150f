/*
 * Reads the id and type of one related-content JSON object; EventMapper applies it to the
 * relatedContents array, and here the id comes from the JSON, not from a base class.
 */
package dk.oblarel.geoguide.mappers

import dk.oblarel.geoguide.extensions.getIntOrZero
import dk.oblarel.geoguide.extensions.getStringOrNull
import dk.oblarel.geoguide.models.EventRelatedContent

import org.json.JSONObject

class EventRelatedContentMapper : BaseJsonMapper<EventRelatedContent>() {
    override fun fromResult(json: JSONObject): EventRelatedContent {
        val content = EventRelatedContent()

        content.id = json.getIntOrZero("id")
        content.type = json.getStringOrNull("type")

        return content;
    }
}
