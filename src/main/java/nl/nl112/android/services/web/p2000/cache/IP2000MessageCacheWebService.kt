/*
 * Contract for reading the server's cached P2000 messages for one device registration, returned as
 * push-message models.
 */
package nl.nl112.android.services.web.p2000.cache

import nl.nl112.android.services.converters.serverDeviceRegistration.models.SourceDeviceRegistrationData
import nl.nl112.android.services.fcm.models.P2000PushMessageV2

/**
 * Implementations block until the answer arrives and throw on any failure.
 */
interface IP2000MessageCacheWebService {
    suspend fun getMessages(deviceRegistration: SourceDeviceRegistrationData): List<P2000PushMessageV2>
}
