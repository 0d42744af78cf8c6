/*
 * Contract for a single descriptive line about the device and OS.
 */
package nl.nl112.android.new2018.services.appsettings;

public interface IDeviceInfoService {
    String getUserFriendlyDeviceInfo();
}
