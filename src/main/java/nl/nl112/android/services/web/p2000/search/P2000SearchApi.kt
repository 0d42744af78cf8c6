package nl.nl112.android.services.web.p2000.search

import nl.nl112.android.services.web.p2000.search.model.P2000MsgSearch
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Interface for the P2000 search API.
 */
internal interface P2000SearchApi {

    /**
     * P2000 messages within straal kilometres of the point (latitude and longitude in degrees).
     */
    @GET("api/P2000Search/Search")
    fun search(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("straal") straal: Int
    ): Call<List<P2000MsgSearch?>>
}
