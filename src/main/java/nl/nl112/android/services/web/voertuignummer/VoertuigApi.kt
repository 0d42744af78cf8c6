/*
 * Retrofit declaration of one GET to api/voertuignummer, with the whole batch of numbers sent as a
 * single vnr query parameter.
 */
package nl.nl112.android.services.web.voertuignummer

import nl.nl112.android.services.web.voertuignummer.models.VoertuignummerInfo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface VoertuigApi {
    @GET("api/voertuignummer")
    fun get(@Query("vnr")joinedVoertuigNummers: String): Call<List<VoertuignummerInfo>>
}
