/*
 * Formats epoch times for display: a short Dutch relative age, or a full date and time that is
 * either fixed to Amsterdam time with Dutch month names or follows the device's own zone and
 * locale.
 */
package nl.nl112.android.services.date

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

class DateFormatter {
    // Given an epoch time stamp in millis, return the elapsed time since then as a Dutch relative string
    fun relativeDate(epochMs:Long): String{
        // return a relative date as string

        // Convert msecs to minutes
        val mins = ((System.currentTimeMillis() - epochMs) /1000)/ 60

        // Integer division rounds down, so 90 minutes gives "1 uur" and 4320 minutes gives "3
        // dagen".
        return when {
            mins == 0L ->  "< 1 min."
            mins == 1L ->  "$mins min."
            mins < 60 ->  "$mins min."
            mins <= 1440  ->  "${mins/60} uur"
            mins <= 1440*2  ->  "${mins/1440} dag"
            mins <= 1440*7 ->"${mins/1440} dagen"
            mins <= 1440*14 ->"${mins/(1440*7)} week"
            else ->"${mins/(1440*7)} weken."
        }

    }

    fun dutchDateAndTime(epochSeconds: Long): String {
        // The result does not depend on device settings; for example 1653352773 becomes "24 mei
        // 2022, 02:39:33".
        val zoneId = ZoneId.of("Europe/Amsterdam")

        val locale = Locale.forLanguageTag("nl-NL");
        val dutchFormat = DateTimeFormatter.ofPattern("dd MMMM yyyy, HH:mm:ss", locale)
        val dutchTs =  Instant.ofEpochSecond(epochSeconds).atZone(zoneId)

        return dutchTs.format(dutchFormat)
    }

    fun localDateAndTime(epochSeconds: Long): String {
        // The output changes with the device's time zone and language settings.
        val zoneId = ZoneId.systemDefault()
        val locale = Locale.getDefault()
        val localFormat = DateTimeFormatter.ofPattern("dd MMMM yyyy, HH:mm:ss", locale)
        val localTs =  Instant.ofEpochSecond(epochSeconds).atZone(zoneId)

        return localTs.format(localFormat)
    }
}
