/*
 * Formats the os.version system property, the SDK level and the Build device, brand, model and
 * manufacturer strings into one descriptive line.
 */
package nl.nl112.android.new2018.services.appsettings;

public class DeviceInfoService implements IDeviceInfoService {
    @Override
    public String getUserFriendlyDeviceInfo() {
        return String.format("OS: %s, SDK: %s, Device: %s %s %s %s",
                System.getProperty("os.version"),
                android.os.Build.VERSION.SDK_INT,
                android.os.Build.DEVICE,
                android.os.Build.BRAND,
                android.os.Build.MODEL,
                android.os.Build.MANUFACTURER
            );
    }
}
