/*
 * Contract for persisted app state: the FCM token, the last known location, the last sent
 * registration record and two boolean flags, each as a setter and getter pair.
 */
package nl.nl112.android.new2018.services.appsettings;

import android.location.Location;

import nl.nl112.android.new2018.services.appsettings.models.DeviceRegistrationSentRecord;

public interface IAppSettingsService {
    void putFcmToken(String token);
    String getFcmToken();

    void setActualLocation(Location location);
    Location getActualLocation();

    void setLastSentDeviceRegistrationRecord(DeviceRegistrationSentRecord data);
    DeviceRegistrationSentRecord getLastSentDeviceRegistrationRecord();

    void setGcmTokenTrashed(boolean renewed);
    boolean getGcmTokenTrashed();

    void setInitialDataLoaded(boolean value);
    boolean getInitialDataLoaded();
}
