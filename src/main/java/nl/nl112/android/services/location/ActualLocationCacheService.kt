/*
 * Keeps one nullable location in memory that callers read and overwrite without any checks.
 */
package nl.nl112.android.services.location

import com.google.android.gms.maps.model.LatLng

class ActualLocationCacheService {
    private var _location: LatLng? = null

    var location: LatLng?
        get() = _location
        set(value) {
            _location = value
        }

}
