package nl.nl112.android.services.web.deviceregistration

import nl.nl112.android.AppConfiguration
import nl.nl112.android.services.converters.serverDeviceRegistration.models.ApiDeviceRegistration
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/**
 * Webservice for the device registration feature.
 */
class DeviceRegistrationWebservice: IDeviceRegistrationWebservice {

    /**
     * The base URL must end with "/" for Retrofit to resolve the relative API paths against it.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(AppConfiguration.webApiBaseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private val api = retrofit.create(DeviceRegistrationApi::class.java)

    /**
     * Registers the device at the server.
     *
     * @param data The device registration data (already to be sent to server, data type).
     */
    override suspend fun send(data: ApiDeviceRegistration) {
        try {
            val call = this.api.updateAndroidRegistration(data)
            // execute() blocks until the response arrives, on whichever thread runs this suspend
            // function.
            val response = call.execute()

            // Non-2xx responses count as failures even though no transport exception occurred.
            if (!response.isSuccessful) {
                throw Exception("Failed to register device (${response.code()}: ${response.message()}) ")
            }

            // The server answers "false" when the registration was rejected
            val registrationRejected = response.body()?.string()?.toBooleanStrictOrNull() == false

            // Only a body that parses exactly as "false" counts as a rejection. An empty, missing
            // or non-boolean body is treated as success.
            if (registrationRejected) {
                throw Exception("Failed to register device")
            }
        } catch (e: Exception) {
            // Log, then rethrow so the caller decides how to handle the failure.
            Timber.e(e, e.message.toString())
            throw e
        }
    }
}
