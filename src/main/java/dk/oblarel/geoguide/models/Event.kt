/*
 * Holds a listed event and turns its timing into display text or a calendar entry. formatDate
 * prefers the start and end fields and falls back to the single date timestamp, while
 * addToCalendar works from date alone and opens the device calendar's insert screen.
 */
package dk.oblarel.geoguide.models

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.provider.CalendarContract
import dk.oblarel.geoguide.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class Event() : Parcelable {
    var name: String = ""
    var date: Date? = null
    var price: String? = null
    var description: String? = null
    var longitude: Double? = null
    var latitude: Double? = null
    var street: String? = null
    var eventUrl: String? = null
    var buttonName: String? = null
    var relatedContent: List<EventRelatedContent> = listOf()
    var media: List<EventMedia> = listOf()
    var startDate: Date? = null
    var startTime: String? = null
    var endDate: Date? = null
    var endTime: String? = null

    var distance: Number? = null

    fun hasCoordinates(): Boolean = latitude != null && longitude != null

    fun formatDate(context: Context): String? {

        // Returns null only when neither date source is set, and startDate wins when both are.
        if (date == null && startDate == null)
            return null

        if (startDate != null) {
            val formatter = SimpleDateFormat("dd MMM yy")

            var output = ""

            output += formatter.format(startDate!!)
            output += if (startTime == null) "" else ", $startTime"
            // Date equality compares exact milliseconds, so an end on the same day but at a
            // different time still prints as a range.
            output += if (startDate == endDate || endDate == null) "" else " - " + formatter.format(endDate!!)
            // With equal start and end, startTime 10:00 and endTime 12:00, the result is the start
            // date followed by ", 10:00-12:00". With no endDate, the end time is appended as ",
            // 12:00".
            output += if (endTime == null) "" else if (startDate == endDate) "-$endTime" else ", $endTime"
            return output
        } else {
            // The localized word from R.string.at is wrapped in single quotes, so SimpleDateFormat
            // prints it literally between the date and the time.
            val formatter = SimpleDateFormat("dd MMM yyyy '${context.getString(R.string.at)}' HH:mm")
            return formatter.format(date!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<Event?> {
        override fun createFromParcel(parcel: Parcel): Event? {

            return if (parcel.readInt() != 0) {
                Event()
            } else null
        }

        override fun newArray(size: Int): Array<Event?> = arrayOfNulls(size)
    }

    fun hasGeoData(): Boolean {
        return latitude != null && longitude != null
    }

    fun addToCalendar(context: Context) {
        val beginTime = Calendar.getInstance()
        beginTime.time = this.date!!
        val beginTimeMillis = beginTime.timeInMillis
        // The entry is marked all-day, free and private, and its begin time is the millisecond
        // value of date. The calendar app completes the insert after startActivity.
        val eventIntent = Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, this.name)
                .putExtra(CalendarContract.Events.ALL_DAY, true)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTimeMillis)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, this.street)
                .putExtra(CalendarContract.Events.DESCRIPTION, this.description)
                .putExtra(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE)
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_FREE)
        context.startActivity(eventIntent)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
