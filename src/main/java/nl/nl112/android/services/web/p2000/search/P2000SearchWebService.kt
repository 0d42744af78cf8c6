/*
 * Searches P2000 messages around a point with one blocking GET, then converts the results to view
 * models. Null entries are dropped before conversion. A successful response without a body returns
 * null rather than an empty list. Errors, whether an HTTP status or a network failure, are logged
 * and rethrown.
 */
package nl.nl112.android.services.web.p2000.search

import nl.nl112.android.AppConfiguration
import nl.nl112.android.services.converters.p2000.search_vm.IP2000MessageConverterSearchVm
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/**
 * Webservice for the P2000 search feature.
 */
class P2000SearchWebService(
    private val p2000MessageConverterSearchVm: IP2000MessageConverterSearchVm
) : IP2000SearchWebService {

    /**
     * Built per request from the configured base URL.
     */
    private val api: P2000SearchApi
        get() = Retrofit.Builder()
            .baseUrl(AppConfiguration.webApiBaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(P2000SearchApi::class.java)

    /**
     * P2000 messages within straal km of the point. A failed request throws, so the caller can
     * tell it from an empty result.
     */
    override suspend fun search(latitude: Double, longitude: Double, straal: Int): List<P2000MessageViewModel?>? {
        // Network errors from execute and the error thrown for a bad status both reach the catch
        // below.
        try {
            // execute() blocks until the response arrives.
            val response = this.api.search(latitude, longitude, straal).execute()

            if (!response.isSuccessful) {
                throw Exception("Failed to search P2000 messages (${response.code()}: ${response.message()})")
            }

            // For example a body of [a, null, b] passes [a, b] to the converter. A missing body
            // skips the converter and returns null.
            return response.body()?.let { p2000MessageConverterSearchVm.convertAll(it.filterNotNull()) }
        } catch (e: Exception) {
            Timber.e(e, e.message.toString())
            throw e
        }
    }
}
