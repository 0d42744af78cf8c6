/*
 * Gathers the device data that ServerDeviceRegistrationConverter reads: token, device info,
 * lifeliner subscription, monitored locations and cap codes. Both lists default to empty, and
 * subscribedToLifeliners defaults to true.
 */
package nl.nl112.android.services.converters.serverDeviceRegistration.models

import com.google.android.gms.maps.model.LatLng
import nl.nl112.android.services.repositories.settings.capcodes.models.CapCodeMonitorViewModel
import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel

class SourceDeviceRegistrationData {
    var actualLocation: LatLng? = null
    var fcmToken: String? = null
    var locations: List<LocationMonitorViewModel> = emptyList()
    var capCodes: List<CapCodeMonitorViewModel> = emptyList()
    var deviceInfo: String = ""
    var subscribedToLifeliners: Boolean = true
}
