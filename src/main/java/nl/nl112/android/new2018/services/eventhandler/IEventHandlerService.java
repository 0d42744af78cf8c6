/*
 * Change events that trigger a device registration upload and a reload of initial messages.
 */
package nl.nl112.android.new2018.services.eventhandler;

public interface IEventHandlerService {

    void fcmTokenChanged();
    void localDeviceRegistrationSettingsChanged();
    void locationChanged();
}
