package nl.nl112.android.services.converters.serverDeviceRegistration.record.models

import com.google.android.gms.maps.model.LatLng

class DeviceRegistrationSentRecord {
    var hash: String? = null // Hash of the relevant registration data
    var timestamp: Long = 0 // Time in millis at which the record was created
    /**
     * Coordinates of each registered location, in the registration's order.
     */
    var locations: List<LatLng> = listOf()
}
