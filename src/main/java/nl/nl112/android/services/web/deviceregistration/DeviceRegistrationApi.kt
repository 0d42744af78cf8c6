/*
 * Declares one Retrofit POST endpoint that uploads a device registration and returns a call that
 * has not yet been executed.
 */
package nl.nl112.android.services.web.deviceregistration

import nl.nl112.android.services.converters.serverDeviceRegistration.models.ApiDeviceRegistration
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Interface for the device registration API.
 */
internal interface DeviceRegistrationApi {

    /**
     * Relative path, added to the Retrofit instance's base URL.
     */
    @POST("api/DeviceRegistration/UpdateAndroidRegistration")
    fun updateAndroidRegistration(@Body data: ApiDeviceRegistration): Call<ResponseBody>
}
