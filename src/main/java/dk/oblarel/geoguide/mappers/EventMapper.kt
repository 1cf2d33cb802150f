/*
 * Builds an Event from one JSON object, normalising its dates, times and optional strings, then
 * maps the nested medias and relatedContents arrays through the two child mappers. Only name is
 * required; the other fields may be absent. Date fields are parsed with SimpleDateFormat, which
 * throws ParseException when the text does not match its pattern.
 */
package dk.oblarel.geoguide.mappers

import dk.oblarel.geoguide.extensions.getDoubleOrNull
import dk.oblarel.geoguide.extensions.getJSONArrayOrEmpty
import dk.oblarel.geoguide.extensions.getStringOrNull
import dk.oblarel.geoguide.models.Event

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import org.json.JSONObject

class EventMapper : BaseJsonMapper<Event>() {
    /**
     * Built once per EventMapper and reused for every event, since neither child mapper keeps
     * state between calls.
     */
    private val eventMediaMapper = EventMediaMapper()
    private val eventRelatedContentMapper = EventRelatedContentMapper()

    override fun fromResult(json: JSONObject): Event {
        val event = Event()

        // getString throws JSONException when name is missing, so an event without a name cannot
        // be mapped.
        event.name = json.getString("name")

        val date = json.getStringOrNull("date")
        if (date != null) {
            // The timestamp carries no zone, so it is read as UTC; a new format is made per call,
            // as SimpleDateFormat is not thread-safe.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            event.date = format.parse(date)
        }

        event.price = json.getStringOrNull("price")
        event.description = json.getStringOrNull("description")
        event.longitude = json.getDoubleOrNull("longitude")
        event.latitude = json.getDoubleOrNull("latitude")
        event.street = json.getStringOrNull("street")
        event.eventUrl = json.getStringOrNull("eventUrl")

        // Empty text is turned into null, so callers test a single case to decide whether a link
        // exists.
        if (event.eventUrl == "") {
            event.eventUrl = null
        }

        event.buttonName = json.getStringOrNull("buttonName")

        if (event.buttonName == "") {
            event.buttonName = null
        }

        val startDateString = json.getStringOrNull("startDate")

        if (startDateString != null) {
            // No locale or zone is given here, so startDate is read in the device's default zone,
            // unlike date above, which uses UTC.
            val startDateFormat = SimpleDateFormat("yyyy-MM-dd")
            event.startDate = startDateFormat.parse(startDateString)
        }

        event.startTime = json.getStringOrNull("startTime")

        // Keep only the HH:mm part
        if (event.startTime != null) {
            // Trims seconds, e.g. "14:30:00" becomes "14:30"; strings of five or fewer characters
            // stay as they are.
            if (event.startTime!!.length > 5)
                event.startTime = event.startTime?.substring(0, 5)
        }

        val endDateString = json.getStringOrNull("endDate")

        if (endDateString != null) {
            val endDateFormat = SimpleDateFormat("yyyy-MM-dd")
            event.endDate = endDateFormat.parse(endDateString)
        }

        event.endTime = json.getStringOrNull("endTime")

        // Keep only the HH:mm part
        if (event.endTime != null) {
            if (event.endTime!!.length > 5)
                event.endTime = event.endTime?.substring(0, 5)
        }

        // Both nested arrays are mapped element by element in their JSON order.
        event.media = eventMediaMapper.fromResult(json.getJSONArrayOrEmpty("medias"))

        event.relatedContent =
            eventRelatedContentMapper.fromResult(json.getJSONArrayOrEmpty("relatedContents"))

        return event;
    }
}
