/*
 * Declares suspendable lookups that turn coordinates into a place description and a place name
 * into coordinates, each taking a Context.
 */
package nl.nl112.android.services.location.geocoding

import android.content.Context

import com.google.android.gms.maps.model.LatLng

import nl.nl112.android.services.location.geocoding.models.ReverseGeocoderResult

interface IGeocoderService {
    suspend fun reverseGeocode(
        context: Context,
        latLng: LatLng
    ): ReverseGeocoderResult

    suspend fun geocode(
        context: Context,
        locationName: String
    ): LatLng
}
