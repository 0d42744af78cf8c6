package nl.nl112.android.services.web.p2000.cache

import nl.nl112.android.services.converters.serverDeviceRegistration.models.ApiDeviceRegistration
import nl.nl112.android.services.fcm.models.P2000PushMessageV2
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Interface for the server's cache of recent P2000 push messages.
 */
internal interface P2000MessageCacheApi {

    /**
     * The recent messages that match the registration's locations and cap codes. The array may
     * hold null entries.
     */
    @POST("api/PushMessageCache/GetP2000Messages")
    fun getP2000Messages(@Body data: ApiDeviceRegistration): Call<List<P2000PushMessageV2?>>
}
