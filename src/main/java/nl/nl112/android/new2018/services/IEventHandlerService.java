/*
 * Declares callbacks for changes to location, the FCM token and local device registration
 * settings.
 */
package nl.nl112.android.new2018.services;

public interface IEventHandlerService {
    void locationChanged();
    void fcmTokenChanged();
    void localDeviceRegistrationSettingsChanged();
}
