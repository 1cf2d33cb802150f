/*
 * Static helpers that turn raw numbers into display strings, meters into kilometers and minutes
 * into hours and minutes, treating null as zero.
 */
package dk.oblarel.geoguide.utilities

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import java.text.DecimalFormat

class DataFormatter {

    companion object {
        /**
         * Formats with the system's first locale, not the app's own, and keeps at most one
         * decimal: 1234 gives "1.2 km" in English and "1,2 km" in Danish.
         */
        fun getFormattedDistance(distance: Number?): String {
            val system = Resources.getSystem()
            val locale = ConfigurationCompat.getLocales(system.configuration).get(0)
            val distanceFormat = DecimalFormat.getNumberInstance(
                locale
            )

            distanceFormat.maximumFractionDigits = 1

            val distanceInKilometers = (distance ?: 0).toFloat() / 1000

            return "${distanceFormat.format(distanceInKilometers)} km"
        }

        /**
         * Splits the minutes with integer division: 135 gives 2 h and 15 min, so "2 h 15 min", and
         * 120 gives just "2 h".
         */
        fun getFormattedTime(estimatedTime: Number?): String {
            val time = (estimatedTime ?: 0).toInt()
            val hours = time / 60
            val minutes = time % 60

            var formattedTime = ""

            if (hours > 0) {
                formattedTime += String.format("%d h", hours)

                if (minutes > 0) {
                    formattedTime += String.format(" %d min", minutes)
                }
            } else {
                formattedTime += String.format(" %d min", minutes)
            }

            return formattedTime
        }
    }
}
