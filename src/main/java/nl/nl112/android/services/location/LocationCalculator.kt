/*
 * Computes the distance in meters between two coordinates by passing them to
 * Location.distanceBetween, which writes its result into a one-element array.
 */
package nl.nl112.android.services.location

import android.location.Location

import com.google.android.gms.maps.model.LatLng

class LocationCalculator {
    fun getDistance(location1: LatLng, location2: LatLng): Float {
        val results = FloatArray(1)

        Location.distanceBetween(
            location1.latitude, location1.longitude,
            location2.latitude, location2.longitude,
            results
        )

        return results[0]
    }
}
