/*
 * Fetches details for a list of cap codes from the web API without blocking the caller.
 * fetchCapCodeInfo enqueues a call on a freshly built Retrofit client and reports exactly once
 * through onResult. On success onResult gets the parsed list; after an HTTP error or a network
 * failure it gets null. The callback executor posts to the main looper, so onResult always runs on
 * the main thread.
 */
package nl.nl112.android.services.web.capcode

import android.os.Handler
import android.os.Looper
import nl.nl112.android.AppConfiguration
import nl.nl112.android.services.web.capcode.models.CapCodeInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/**
 * Webservice for the cap code information.
 */
class CapCodeWebService : ICapCodeWebService {

    /**
     * Built per request from the configured base URL, with the callbacks on the main thread.
     */
    private val api: CapCodeApi
        get() = Retrofit.Builder()
            .baseUrl(AppConfiguration.webApiBaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(CapCodeApi::class.java)

    /**
     * Looks the cap codes up; onResult gets null when the request fails.
     */
    override fun fetchCapCodeInfo(capCodes: List<String>, onResult: (List<CapCodeInfo>?) -> Unit) {
        // enqueue returns at once. The request runs on Retrofit's own thread, and the answer comes
        // back through this callback.
        api.getCapCodeInfo(capCodes).enqueue(object : Callback<List<CapCodeInfo>> {
            override fun onResponse(call: Call<List<CapCodeInfo>>, response: Response<List<CapCodeInfo>>) {
                if (!response.isSuccessful) {
                    Timber.e("Failed to get cap code info (${response.code()}: ${response.message()})")
                }
                // A successful response with no body also gives null, so null alone does not tell
                // an error from an empty answer.
                onResult(if (response.isSuccessful) response.body() else null)
            }

            override fun onFailure(call: Call<List<CapCodeInfo>>, t: Throwable) {
                Timber.e(t, "Failed to get cap code info")
                onResult(null)
            }
        })
    }
}
