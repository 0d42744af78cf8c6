/*
 * Mutable coordinate pair that converts to the Maps LatLng type. Its all-default parameters also
 * give it a no-argument constructor.
 */
package nl.nl112.android.services.location.models

import com.google.android.gms.maps.model.LatLng

/**
 * A device location in degrees, stored as JSON under the key-value key "foreground_location".
 */
class Location(
    var latitude: Double = 0.0,
    var longitude: Double = 0.0
) {
    fun toLatLng() = LatLng(latitude, longitude)
}
