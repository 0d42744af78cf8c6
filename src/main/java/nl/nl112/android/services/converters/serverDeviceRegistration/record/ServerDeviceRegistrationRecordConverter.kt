/*
 * Turns an ApiDeviceRegistration into a DeviceRegistrationSentRecord that holds a SHA-1 digest of
 * selected registration fields, the conversion time and the location coordinates. convert fills
 * the record that newDest creates. The digest is made by joining fields into one delimited string
 * and passing it to the injected ICryptoService.
 */
package nl.nl112.android.services.converters.serverDeviceRegistration.record

import com.google.android.gms.maps.model.LatLng
import nl.nl112.android.services.converters.base.BaseConverter
import nl.nl112.android.services.converters.serverDeviceRegistration.models.ApiDeviceLocationRegistration
import nl.nl112.android.services.converters.serverDeviceRegistration.models.ApiDeviceRegistration
import nl.nl112.android.services.converters.serverDeviceRegistration.record.models.DeviceRegistrationSentRecord
import nl.nl112.android.services.crypto.ICryptoService

class ServerDeviceRegistrationRecordConverter(private val cryptoService: ICryptoService): BaseConverter<ApiDeviceRegistration, DeviceRegistrationSentRecord>(),
    IServerDeviceRegistrationRecordConverter {
    override fun convert(
        source: ApiDeviceRegistration,
        dest: DeviceRegistrationSentRecord,
    ) {
        dest.hash = calculateHash(source)
        // The timestamp is taken when convert runs, not read from the registration.
        dest.timestamp = System.currentTimeMillis()
        dest.locations = convertDeviceLocations(source.ls)
    }

    private fun convertDeviceLocations(
        registrations: List<ApiDeviceLocationRegistration>
    ): List<LatLng> {
        // The !! operators throw NullPointerException if any location lacks lt or ln, and by then
        // hash and timestamp are already set on dest.
        return registrations.map { LatLng(it.lt!!, it.ln!!) }
    }

    override fun newDest(): DeviceRegistrationSentRecord {
        return DeviceRegistrationSentRecord()
    }

    private fun calculateHash(source: ApiDeviceRegistration): String? {
        val hashableStr: String = createHashableString(source)
        return cryptoService.sha1(hashableStr)
    }

    private fun createHashableString(source: ApiDeviceRegistration): String {
        val builder = StringBuilder()
        builder.append(source.dd+"||")
        builder.append("${source.l}||")
        builder.append(source.rid+"||")
        builder.append(source.ccs.contentToString() + "||")
        // Coordinates lt and ln are not part of this string, so only the listed fields change the
        // hash; each location ends with an extra "**||" marker.
        for (dl in source.ls) {
            builder.append("${dl.mp}||")
            builder.append("${dl.r2}||")
            builder.append("${dl.ra}||")
            builder.append("${dl.rb}||")
            builder.append("${dl.rn}||")
            builder.append("${dl.ro}||")
            builder.append("${dl.rp}||")
            builder.append("${dl.st}||**||")
        }
        return builder.toString()
    }
}
