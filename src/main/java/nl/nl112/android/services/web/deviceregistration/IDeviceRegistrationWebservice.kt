/*
 * Abstraction over the server call that uploads a converted device registration.
 */
package nl.nl112.android.services.web.deviceregistration

import nl.nl112.android.services.converters.serverDeviceRegistration.models.ApiDeviceRegistration

interface IDeviceRegistrationWebservice {
    suspend fun send(data: ApiDeviceRegistration)
}
