/*
 * Parses server timestamp strings into Android Time objects or into epoch seconds, and checks
 * whether the device's time zone follows Amsterdam's rules.
 */
package nl.nl112.android.services.date

import android.text.format.Time
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import timber.log.Timber

class DateService {
    fun convertToTime(timestamp: String): Time? {
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        // The pattern has no zone, so the text is read in the device's default time zone; a
        // ParseException returns null.
        try {
            val date = df.parse(timestamp)
            val t = Time()
            t.set(date.time)
            return t
        } catch (ignored: ParseException) {
        }
        return null
    }

    /***
     *
     * @param ts Example input: "2022-05-24T02:39:33.0000000+02:00" or
     * Example input: "2022-05-22T20:14:46.4422542+02:00"
     * @return Example output: 1653352773
     */
    fun convertToEpochSeconds(ts: String): Long {
        // Example result: "2022-05-24T02:39:33"
        val tsWithSecondsAndMillis = ts.split(Regex("[.]")).dropLastWhile { it.isEmpty() }.toTypedArray()[0]

        // The offset was cut off with the fraction, so the clock time is always read as Amsterdam
        // time; input without a '.' keeps its offset and this pattern throws
        // DateTimeParseException.
        val time = LocalDateTime.parse(tsWithSecondsAndMillis, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
        val seconds = time.atZone(ZoneId.of("Europe/Amsterdam")).toEpochSecond()

        Timber.d("convertToEpochSeconds(), timestamp: $tsWithSecondsAndMillis, epoch: $seconds")
        return seconds
    }

    fun isDeviceInDutchTimeZone(): Boolean {
        val dutchZoneId = ZoneId.of("Europe/Amsterdam");
        val zoneId = ZoneId.systemDefault();
        // Compares offset rules rather than IDs, so another zone ID with identical rules also
        // counts.
        return zoneId.rules == dutchZoneId.rules
    }

}
