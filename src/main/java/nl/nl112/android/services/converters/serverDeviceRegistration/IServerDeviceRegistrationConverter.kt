/*
 * Contract for building an ApiDeviceRegistration payload from the SourceDeviceRegistrationData
 * collected for a device, such as its token, locations and cap codes.
 */
package nl.nl112.android.services.converters.serverDeviceRegistration

import nl.nl112.android.services.converters.base.IBaseConverter
import nl.nl112.android.services.converters.serverDeviceRegistration.models.ApiDeviceRegistration
import nl.nl112.android.services.converters.serverDeviceRegistration.models.SourceDeviceRegistrationData

public interface IServerDeviceRegistrationConverter :
    IBaseConverter<SourceDeviceRegistrationData, ApiDeviceRegistration>
