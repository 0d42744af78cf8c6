/*
 * Fetches details for a list of vehicle numbers from the web API and hands them to a callback.
 * Each call builds a new Retrofit client from the base URL as it is at that moment and sends all
 * numbers in one request. The callback runs on the main thread and always receives a list, either
 * the parsed body or an empty one.
 */
package nl.nl112.android.services.web.voertuignummer

import android.os.Handler
import android.os.Looper
import nl.nl112.android.AppConfiguration
import nl.nl112.android.services.web.voertuignummer.models.VoertuignummerInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/**
 * Webservice for the vehicle (voertuig) numbers.
 */
class VoertuigWebService : IVoertuigWebService {

    /**
     * Built per request from the configured base URL, with the callbacks on the main thread.
     */
    private val api: VoertuigApi
        get() = Retrofit.Builder()
            .baseUrl(AppConfiguration.webApiBaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(VoertuigApi::class.java)

    /**
     * Looks the numbers up in one request, joined by commas; onResult gets an empty list when the
     * request fails.
     */
    override fun fetchVoertuignummers(voertuignummers: List<String>, onResult: (List<VoertuignummerInfo>) -> Unit) {
        // The numbers go out as one comma-joined string, so ["12-345", "67-890"] is sent as
        // "12-345,67-890".
        api.get(voertuignummers.joinToString(",")).enqueue(object : Callback<List<VoertuignummerInfo>> {
            override fun onResponse(call: Call<List<VoertuignummerInfo>>, response: Response<List<VoertuignummerInfo>>) {
                // A non-2xx answer is only logged here, and the call still goes on to onResult
                // below.
                if (!response.isSuccessful) {
                    Timber.e("Failed to get voertuignummers (${response.code()}: ${response.message()})")
                }
                // Retrofit leaves body() null for an unsuccessful response, so orEmpty turns that
                // case into an empty list.
                onResult(response.body().orEmpty())
            }

            // Network errors and bodies that Gson can't convert arrive here instead of in
            // onResponse. The caller gets the same empty list as for a failed status and can't
            // tell the two apart.
            override fun onFailure(call: Call<List<VoertuignummerInfo>>, t: Throwable) {
                Timber.e(t, "Failed to get voertuignummers")
                onResult(emptyList())
            }
        })
    }
}
