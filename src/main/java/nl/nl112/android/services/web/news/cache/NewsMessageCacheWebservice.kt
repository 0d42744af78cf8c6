/*
 * Fetches the server's cached news for a device registration in one blocking request. getMessages
 * converts the registration into the API body model, posts it, and returns the parsed list without
 * null entries. An HTTP error status becomes an exception. Every exception, including a failed
 * conversion or a network error, is logged and then rethrown to the caller.
 */
package nl.nl112.android.services.web.news.cache

import nl.nl112.android.AppConfiguration
import nl.nl112.android.services.converters.serverDeviceRegistration.IServerDeviceRegistrationConverter
import nl.nl112.android.services.converters.serverDeviceRegistration.models.SourceDeviceRegistrationData
import nl.nl112.android.services.fcm.models.NewsPushMessageV2
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/**
 * Webservice for the server's cache of recent news messages, used to fill the list on a first
 * start.
 */
class NewsMessageCacheWebservice(
    private val serverDeviceRegistrationConverter: IServerDeviceRegistrationConverter
) : INewsMessageCacheWebservice {

    /**
     * Built per request from the configured base URL.
     */
    private val api: NewsMessageCacheApi
        get() = Retrofit.Builder()
            .baseUrl(AppConfiguration.webApiBaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(NewsMessageCacheApi::class.java)

    /**
     * The cached news for the device's registration, without null entries.
     */
    override suspend fun getMessages(deviceRegistration: SourceDeviceRegistrationData): List<NewsPushMessageV2> {
        try {
            // Conversion sits inside the try, so its failures are logged the same way as network
            // ones.
            val data = serverDeviceRegistrationConverter.convert(deviceRegistration)
            // execute() blocks until the response arrives.
            val response = this.api.getNewsMessages(data).execute()

            // A non-2xx status is turned into an exception, so callers see only a thrown error or
            // a list.
            if (!response.isSuccessful) {
                throw Exception("Failed to get cached news messages (${response.code()}: ${response.message()})")
            }

            // A successful call with no body gives an empty list rather than null. For example [a,
            // null, b] gives [a, b].
            return response.body().orEmpty().filterNotNull()
        } catch (e: Exception) {
            Timber.e(e, e.message.toString())
            throw e
        }
    }
}
