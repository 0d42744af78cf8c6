/*
 * Turns the distance between two coordinates into a short label in meters or kilometers, or into
 * an empty string.
 */
package nl.nl112.android.services.location

import com.google.android.gms.maps.model.LatLng

class LocationFormatter(private val locationCalculator: LocationCalculator) {
    fun getDistance(location1: LatLng, location2: LatLng): String {
        val distance = locationCalculator.getDistance(location1, location2)
        // Rounds down to whole hundreds, so 456.7 m gives "400 mtr" and 1 to 99 m gives "0 mtr".
        if (1 <= distance && distance <= 999) {
            return "${(distance / 100).toLong() * 100} mtr"
        }
        if (distance >= 500000) {
            return ""
        }
        if (distance >= 1000) {
            // Truncates to whole kilometers, so 2750 m gives "2 km".
            return "${(distance / 1000).toLong()} km"
        }
        return ""
    }
}
