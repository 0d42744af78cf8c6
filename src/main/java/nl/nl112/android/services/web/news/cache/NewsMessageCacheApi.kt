package nl.nl112.android.services.web.news.cache

import nl.nl112.android.services.converters.serverDeviceRegistration.models.ApiDeviceRegistration
import nl.nl112.android.services.fcm.models.NewsPushMessageV2
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Interface for the server's cache of recent news push messages.
 */
internal interface NewsMessageCacheApi {

    /**
     * The recent news that matches the registration's locations. The array may hold null entries.
     */
    @POST("api/PushMessageCache/GetNewsMessages")
    fun getNewsMessages(@Body data: ApiDeviceRegistration): Call<List<NewsPushMessageV2?>>
}
