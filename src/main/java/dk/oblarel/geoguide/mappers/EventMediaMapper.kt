/*
 * Copies the description, type and url of one media JSON object into an EventMedia; EventMapper
 * applies it to each entry of an event's medias array.
 */
package dk.oblarel.geoguide.mappers

import dk.oblarel.geoguide.extensions.getStringOrNull
import dk.oblarel.geoguide.models.EventMedia

import org.json.JSONObject

class EventMediaMapper : BaseJsonMapper<EventMedia>() {
    override fun fromResult(json: JSONObject): EventMedia {
        val media = EventMedia()

        media.description = json.getStringOrNull("description")
        media.type = json.getStringOrNull("type")
        media.url = json.getStringOrNull("url")

        return media;
    }
}
