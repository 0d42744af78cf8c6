/*
 * Contract for building the registration payload, which may fail with
 * DeviceRegistrationBuildingException, and for deriving the record that keeps its coordinates,
 * time and hash.
 */
package nl.nl112.android.new2018.services.appsettings;

import nl.nl112.android.new2018.exceptions.DeviceRegistrationBuildingException;
import nl.nl112.android.new2018.services.appsettings.models.DeviceRegistrationSentRecord;
import nl.nl112.android.new2018.services.webserviceclient.models.DeviceRegistration;

public interface IDeviceRegistrationObjectBuilder {
    DeviceRegistration createDeviceRegistration() throws DeviceRegistrationBuildingException;
    DeviceRegistrationSentRecord createDeviceRegistrationSentRecord(DeviceRegistration deviceRegistration);
}
