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
        // The hash covers only the fields used in createHashableString; the lt and ln coordinates
        // are not part of it.
        dest.hash = calculateHash(source)
        // Records when this conversion ran, not a time taken from the source.
        dest.timestamp = System.currentTimeMillis()
        dest.locations = convertDeviceLocations(source.ls)
    }

    private fun convertDeviceLocations(
        registrations: List<ApiDeviceLocationRegistration>
    ): List<LatLng> {
        // Throws if any location lacks lt or ln.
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
        val b = java.lang.StringBuilder()
        // Field order and the "||" separators are part of the hash input, so changing either
        // changes every hash.
        b.append(source.dd+"||")
        b.append("${source.l}||")
        b.append(source.rid+"||")
        b.append(source.ccs.contentToString() + "||")
        for (dl in source.ls) {
            b.append("${dl.mp}||")
            b.append("${dl.r2}||")
            b.append("${dl.ra}||")
            b.append("${dl.rb}||")
            b.append("${dl.rn}||")
            b.append("${dl.ro}||")
            b.append("${dl.rp}||")
            // The "||**||" ending marks where one location's fields stop, keeping neighbouring
            // locations apart in the hash input.
            b.append("${dl.st}||**||")
        }
        return b.toString()
    }
}
