/*
 * Narrows the generic base converter contract to turning an ApiDeviceRegistration into a
 * DeviceRegistrationSentRecord, so callers can depend on this one type.
 */
package nl.nl112.android.services.converters.serverDeviceRegistration.record

import nl.nl112.android.services.converters.base.IBaseConverter
import nl.nl112.android.services.converters.serverDeviceRegistration.models.ApiDeviceRegistration
import nl.nl112.android.services.converters.serverDeviceRegistration.record.models.DeviceRegistrationSentRecord

interface IServerDeviceRegistrationRecordConverter: IBaseConverter<ApiDeviceRegistration, DeviceRegistrationSentRecord>
