/*
 * Builds the ApiDeviceRegistration payload for a device from its SourceDeviceRegistrationData.
 * convert copies the token, the device info and the lifeliner flag. It maps each monitored
 * location to its own ApiDeviceLocationRegistration and reduces the cap code monitors to a
 * LongArray of codes. newDest supplies the empty registration that convert fills.
 */
package nl.nl112.android.services.converters.serverDeviceRegistration

import nl.nl112.android.services.converters.base.BaseConverter
import nl.nl112.android.services.converters.serverDeviceRegistration.models.ApiDeviceLocationRegistration
import nl.nl112.android.services.converters.serverDeviceRegistration.models.ApiDeviceRegistration
import nl.nl112.android.services.converters.serverDeviceRegistration.models.SourceDeviceRegistrationData
import nl.nl112.android.services.repositories.settings.capcodes.models.CapCodeMonitorViewModel
import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel
import nl.nl112.android.utils.ListUtils

/**
 * Implementation of the interface [IServerDeviceRegistrationConverter].
 */
internal class ServerDeviceRegistrationConverter :
    BaseConverter<SourceDeviceRegistrationData, ApiDeviceRegistration>(),
    IServerDeviceRegistrationConverter {
    public override fun convert(source: SourceDeviceRegistrationData, dest: ApiDeviceRegistration) {
        dest.apply {
            rid = source.fcmToken
            dd = source.deviceInfo
            l = source.subscribedToLifeliners
            // Cap code monitors without a code are dropped first, and ListUtils.convert then
            // produces the LongArray stored in ccs.
            ccs = ListUtils.convert(getCapCodesAsStringArray(source.capCodes))
            ls = convertDeviceLocations(source.locations)
        }
    }
    
    public override fun newDest() = ApiDeviceRegistration()

    /**
     * Keeps the input order, and an empty location list gives an empty list.
     */
    private fun convertDeviceLocations(deviceLocations: List<LocationMonitorViewModel>) =
        deviceLocations.map { dl -> convertDeviceLocation(dl) }

    private fun convertDeviceLocation(source: LocationMonitorViewModel) =
        ApiDeviceLocationRegistration()
            .apply {
                ln = source.longitude
                lt = source.latitude
                mp = source.minPrio
                // r2 is set to true for every location, whatever the source holds.
                r2 = true
                ra = source.ambulance
                rb = source.fire
                rn = source.news
                ro = source.otherP2000
                rp = source.police
                // st takes radius / 1000.0 truncated toward zero and st_m the whole radius, so
                // 2500 gives st 2 and st_m 2500, while 999 gives st 0.
                st = (source.radius / 1000.0).toInt()
                st_m = source.radius.toInt()
            }

    private fun getCapCodesAsStringArray(capCodes: List<CapCodeMonitorViewModel>) =
        capCodes.mapNotNull { cc -> cc.capCode }.toTypedArray()
}
