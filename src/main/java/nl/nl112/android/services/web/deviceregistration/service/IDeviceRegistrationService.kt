package nl.nl112.android.services.web.deviceregistration.service

import nl.nl112.android.services.converters.serverDeviceRegistration.models.SourceDeviceRegistrationData

/**
 * Decides whether the registration must be resent and sends it. send() reports failure through its
 * return value rather than by throwing.
 */
interface IDeviceRegistrationService {

    /**
     * Sends the device registration data to the server.
     *
     * Will abort if sending is not necessary compared to the last send, unless [force] is specified.
     *
     * @param force Always send the data, even if it is the same as last time.
     * @return True if the device registration is successfully sent to the server, false otherwise.
     */
    suspend fun send(force: Boolean): Boolean

    /**
     * Gathers all relevant data for this app into a single [SourceDeviceRegistrationData] object.
     */
    suspend fun createDeviceRegistrationData(): SourceDeviceRegistrationData
}
