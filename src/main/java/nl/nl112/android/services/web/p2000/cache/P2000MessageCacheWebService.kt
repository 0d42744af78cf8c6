/*
 * Fetches the server's cached P2000 messages for a device registration in one blocking request.
 * getMessages converts the registration into the API body model, posts it, and returns the parsed
 * messages with null entries removed. A non-2xx status is turned into an exception. Every failure,
 * including conversion and network errors, is logged and then rethrown.
 */
package nl.nl112.android.services.web.p2000.cache

import nl.nl112.android.AppConfiguration
import nl.nl112.android.services.converters.serverDeviceRegistration.IServerDeviceRegistrationConverter
import nl.nl112.android.services.converters.serverDeviceRegistration.models.SourceDeviceRegistrationData
import nl.nl112.android.services.fcm.models.P2000PushMessageV2
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/**
 * Webservice for the server's cache of recent P2000 messages, used to fill the list on a first
 * start.
 */
class P2000MessageCacheWebService(
    private val serverDeviceRegistrationConverter: IServerDeviceRegistrationConverter
) : IP2000MessageCacheWebService {

    /**
     * Built per request from the configured base URL.
     */
    private val api: P2000MessageCacheApi
        get() = Retrofit.Builder()
            .baseUrl(AppConfiguration.webApiBaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(P2000MessageCacheApi::class.java)

    /**
     * The cached messages for the device's registration, without null entries.
     */
    override suspend fun getMessages(deviceRegistration: SourceDeviceRegistrationData): List<P2000PushMessageV2> {
        try {
            // Conversion is inside the try, so a conversion failure is logged like a failed
            // request.
            val data = serverDeviceRegistrationConverter.convert(deviceRegistration)
            // execute() blocks until the response arrives.
            val response = this.api.getP2000Messages(data).execute()

            // Turning the error status into an exception means an empty list only ever stands for
            // a successful empty answer.
            if (!response.isSuccessful) {
                throw Exception("Failed to get cached P2000 messages (${response.code()}: ${response.message()})")
            }

            // A missing body yields an empty list. Null entries are dropped, so [a, null] becomes
            // [a].
            return response.body().orEmpty().filterNotNull()
        } catch (e: Exception) {
            Timber.e(e, e.message.toString())
            throw e
        }
    }
}
