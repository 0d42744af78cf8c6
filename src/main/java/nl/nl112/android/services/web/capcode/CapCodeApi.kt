/*
 * Retrofit GET endpoint for cap code info; each list item becomes its own capCodes query
 * parameter.
 */
package nl.nl112.android.services.web.capcode

import nl.nl112.android.services.web.capcode.models.CapCodeInfo

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface CapCodeApi {
    @GET("api/CapCodeInfo/GetInfo")
    fun getCapCodeInfo(@Query("capCodes") capCodes: List<String?>): Call<List<CapCodeInfo>>
}
