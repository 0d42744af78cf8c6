/*
 * Decides whether the device registration must be re-sent to the server, and sends it when it
 * must. send gathers the current settings through createDeviceRegistrationData, converts them to
 * the API shape and then to a sent-record, and compares that record with the one stored after the
 * last successful send. A send goes out when no record is stored, when the hash differs, when more
 * than a day has passed, when any monitored location moved over 250 metres, or when it is forced.
 * The record is saved only after the webservice call returns without throwing.
 */
package nl.nl112.android.services.web.deviceregistration.service

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.converters.serverDeviceRegistration.IServerDeviceRegistrationConverter
import nl.nl112.android.services.converters.serverDeviceRegistration.models.SourceDeviceRegistrationData
import nl.nl112.android.services.converters.serverDeviceRegistration.record.IServerDeviceRegistrationRecordConverter
import nl.nl112.android.services.converters.serverDeviceRegistration.record.models.DeviceRegistrationSentRecord
import nl.nl112.android.services.deviceInfo.IDeviceInfoService
import nl.nl112.android.services.repositories.devLog.models.DevLogEntry
import nl.nl112.android.services.repositories.keyValue.IKeyValueRepository
import nl.nl112.android.services.repositories.keyValue.KeyValueRepository
import nl.nl112.android.services.repositories.settings.capcodes.ICapCodeMonitorRepository
import nl.nl112.android.services.repositories.settings.locations.ILocationMonitorRepository
import nl.nl112.android.services.userPreferences.IUserPreferencesService
import nl.nl112.android.services.web.deviceregistration.IDeviceRegistrationWebservice
import timber.log.Timber

class DeviceRegistrationService(
    private val serverDeviceRegistrationConverter: IServerDeviceRegistrationConverter,
    private val serverDeviceRegistrationRecordConverter: IServerDeviceRegistrationRecordConverter,
    private val deviceInfoService: IDeviceInfoService,
    private val keyValueRepository: IKeyValueRepository,
    private val locationMonitorRepository: ILocationMonitorRepository,
    private val capCodeMonitorRepository: ICapCodeMonitorRepository,
    private val userPreferencesService: IUserPreferencesService,
    private val deviceRegistrationWebservice: IDeviceRegistrationWebservice
): IDeviceRegistrationService {

    /**
     * Returns false for a missing token, a send that is not needed, or any exception inside the
     * try block. It returns true only when every step in that block completes.
     */
    override suspend fun send(force: Boolean): Boolean {
        val data = createDeviceRegistrationData()

        if (data.fcmToken == null) {
            Timber.w("No FCM token found. Cancelled")
            return false
        }

        // createDeviceRegistrationData turns an absent stored token into an empty string, so this
        // is the check that catches a device with no token.
        if (data.fcmToken!!.isEmpty()) {
            Timber.w("No FCM token found. Cancelled")
            return false
        }

        val apiData = serverDeviceRegistrationConverter.convert(data)
        val sendRecord = serverDeviceRegistrationRecordConverter.convert(apiData)
        val registeredRecord = getStoredRecord()

        // force skips only this comparison. The token checks above still apply, so a forced send
        // without a token still returns false.
        if (!isSendNecessary(registeredRecord, sendRecord) && !force) {
            Timber.i("Send not necessary. Cancelled")
            return false
        }

        // The record is stored after the upload. If the upload throws, the previous record stays
        // in place and the next call still sees the change.
        try {
            deviceRegistrationWebservice.send(apiData)

            //Store data for future reference
            storeRecord(sendRecord)

            Dependencies.devLogRepository.insert(
                DevLogEntry(message = "Device Registration to Webservice", type = "Comm")
            )

            Timber.i("Device registration sent to server")
        }
        catch (ex: Exception) {
            Timber.e(ex, "Failed to send device registration to server")
            return false
        }

        return true
    }

    override suspend fun createDeviceRegistrationData(): SourceDeviceRegistrationData {
        return SourceDeviceRegistrationData().apply {
            deviceInfo = deviceInfoService.getUserFriendlyDeviceInfo()
            fcmToken = keyValueRepository.getValue(KeyValueRepository.KEY_FCM_TOKEN_ACTUAL) ?: ""
            capCodes = capCodeMonitorRepository.getAll()
            locations = locationMonitorRepository.getAll()
            subscribedToLifeliners = userPreferencesService.lifelinersNlEnabled
            actualLocation = Dependencies.actualLocationCacheService.location
        }
    }

    /**
     * The checks run in order and the first true result wins.
     */
    private fun isSendNecessary(
        registered: DeviceRegistrationSentRecord?,
        new: DeviceRegistrationSentRecord
    ): Boolean {
        if (registered == null) {
            Timber.i("No record found. Send = true")
            return true
        }

        if (isHashDifferent(registered, new)) {
            Timber.i("Hash is different (settings changed). Send = true")
            return true
        }

        if (isMaxTimeElapsed(registered, new)) {
            Timber.i("Max time elapsed. Send = true")
            return true
        }

        if (isLocationChanged(registered, new)) {
            Timber.i("Location changed. Send = true")
            return true
        }

        Timber.i("Send = false")
        return false
    }

    private suspend fun getStoredRecord(): DeviceRegistrationSentRecord? {
        return keyValueRepository.getValue(LIFELINERS_NL_DEVICE_REGISTRATION_SENT_RECORD_KEY, DeviceRegistrationSentRecord::class.java)
    }

    private suspend fun storeRecord(sendRecord: DeviceRegistrationSentRecord) {
        keyValueRepository.setValue(LIFELINERS_NL_DEVICE_REGISTRATION_SENT_RECORD_KEY, sendRecord)
    }

    private fun isHashDifferent(
        registered: DeviceRegistrationSentRecord,
        new: DeviceRegistrationSentRecord
    ): Boolean {
        return registered.hash != new.hash
    }

    private fun isMaxTimeElapsed(
        registered: DeviceRegistrationSentRecord,
        new: DeviceRegistrationSentRecord
    ): Boolean {
        // Example: records 25 hours apart differ by 90,000,000 ms, which is above 86,400,000, so a
        // send is due. If the new timestamp is older than the stored one, the difference is
        // negative and never triggers a send.
        return (new.timestamp - registered.timestamp) > (1000 * 60 * 60 * 24) // 1 day in milliseconds
    }

    private fun isLocationChanged(
        registered: DeviceRegistrationSentRecord,
        new: DeviceRegistrationSentRecord
    ): Boolean {
        // Locations are compared by index, so the same points in a different order can count as
        // moved.
        if (registered.locations.size != new.locations.size) {
            Timber.i("Number of locations changed. Send = true")
            return true
        }

        for (i in 0 until registered.locations.size) {
            if (isLocationChanged(registered.locations[i], new.locations[i])) {
                return true
            }
        }

        return false
    }

    private fun isLocationChanged(
        registered: LatLng,
        new: LatLng
    ): Boolean {
        val distance = FloatArray(1)
        // distanceBetween writes the distance in metres into the array's first element.
        Location.distanceBetween(registered.latitude, registered.longitude, new.latitude, new.longitude, distance)

        // Example: a point that moved 300 m exceeds 250 and triggers a send. A move of exactly 250
        // m does not.
        val locationChanged = distance[0] > 250 // 250 meters

        if (locationChanged) {
            Timber.i("Location changed. Send = true, difference: ${distance[0]} > 250")
        }

        return locationChanged
    }

    companion object {
        /**
         * Key shared by getStoredRecord and storeRecord for the last sent record.
         */
        const val LIFELINERS_NL_DEVICE_REGISTRATION_SENT_RECORD_KEY = "device_registration_sent_record"
    }
}
