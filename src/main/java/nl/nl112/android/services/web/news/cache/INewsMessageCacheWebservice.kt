/*
 * Contract for reading the server's cached news for one device registration, returned as
 * push-message models.
 */
package nl.nl112.android.services.web.news.cache

import nl.nl112.android.services.converters.serverDeviceRegistration.models.SourceDeviceRegistrationData
import nl.nl112.android.services.fcm.models.NewsPushMessageV2

/**
 * Implementations block until the answer arrives and throw on any failure.
 */
interface INewsMessageCacheWebservice {
    suspend fun getMessages(deviceRegistration: SourceDeviceRegistrationData): List<NewsPushMessageV2>
}
