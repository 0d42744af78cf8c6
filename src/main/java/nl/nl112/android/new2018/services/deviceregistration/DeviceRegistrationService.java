/*
 * Sends the device registration to the web service only when it differs enough from the last one
 * sent. The builder creates the registration and a comparison record from it; that record is
 * checked against the one stored in app settings, and on a positive server reply the new record
 * and the first location are saved. An update is needed when no record was stored, the hash
 * changed, more than a day has passed, or any location moved beyond the allowed deviation.
 * Web-service failures surface as the declared exceptions; a false or null reply is only logged.
 */
package nl.nl112.android.new2018.services.deviceregistration;

import android.location.Location;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.models.LocationSentToService;
import nl.nl112.android.new2018.AppDefaults;
import nl.nl112.android.new2018.exceptions.DeviceRegistrationBuildingException;
import nl.nl112.android.new2018.services.appsettings.IAppSettingsService;
import nl.nl112.android.new2018.services.appsettings.IDeviceRegistrationObjectBuilder;
import nl.nl112.android.new2018.services.appsettings.models.DeviceRegistrationSentRecord;
import nl.nl112.android.new2018.services.appsettings.models.LocationData;
import nl.nl112.android.new2018.services.webserviceclient.IDeviceRegistrationWebService;
import nl.nl112.android.new2018.services.webserviceclient.models.DeviceRegistration;

public class DeviceRegistrationService implements IDeviceRegistrationService {
    private static final String TAG = DeviceRegistrationService.class.getName();

    private final IDeviceRegistrationWebService deviceRegistrationWebService;
    private final IDeviceRegistrationObjectBuilder deviceRegistrationObjectBuilder;
    private final IAppSettingsService appSettingsService;

    public DeviceRegistrationService(final IDeviceRegistrationWebService deviceRegistrationWebService,
                                     final IDeviceRegistrationObjectBuilder deviceRegistrationObjectBuilder,
                                     final IAppSettingsService appSettingsService)
    {
        this.deviceRegistrationWebService = deviceRegistrationWebService;
        this.deviceRegistrationObjectBuilder = deviceRegistrationObjectBuilder;
        this.appSettingsService = appSettingsService;
    }

    public void sendDeviceRegistrationToWebService() throws InterruptedException, ExecutionException, TimeoutException, DeviceRegistrationBuildingException {

        Log.d(TAG, "Determine device registration changed...");
        final DeviceRegistration newDeviceRegistration = deviceRegistrationObjectBuilder.createDeviceRegistration();

        if(newDeviceRegistration == null){
            // There is no valid device registration
            return;
        }

        // The record is derived from the same registration, so what is compared and stored matches
        // what is sent.
        final DeviceRegistrationSentRecord newDeviceRegistrationSentRecord = deviceRegistrationObjectBuilder.createDeviceRegistrationSentRecord(newDeviceRegistration);

        if (isDeviceRegistrationUpdateNeeded(newDeviceRegistrationSentRecord)) {
            Log.i(TAG, "Device registration changed. DeviceRegistration will be updated to the server");

            // update to the webservice
            Boolean result = deviceRegistrationWebService.updateAndroidRegistration(newDeviceRegistration);
            // A null Boolean counts as failure; the stored record stays the old one, so the next
            // call compares against it again and retries.
            if (result != null && result) {
                Log.i(TAG, "Device registration success.");

                // remember the sent record
                appSettingsService.setLastSentDeviceRegistrationRecord(newDeviceRegistrationSentRecord);

                // also store the first location as the last location sent to the service
                setLastLocationSentToService(newDeviceRegistration);

            } else {
                Log.w(TAG, "Device registration failed. Got negative result from webservice");
            }
        } else {
            Log.d(TAG, "Device registration NOT changed.");
        }
    }

    /**
     * Copies the first location of the registration into preferences; a null or empty location
     * array throws, the catch swallows it, and the previous value stays.
     */
    private void setLastLocationSentToService(final DeviceRegistration deviceRegistration) {
        try {
            LocationSentToService locationSentToService = new LocationSentToService();
            locationSentToService.latitude = deviceRegistration.ls[0].lt;
            locationSentToService.longitude = deviceRegistration.ls[0].ln;

            PreferencesHelper.setLastActualLocationSentToService(locationSentToService);
        } catch (Exception ex) { /* failures are ignored */ }
    }

    /**
     * Compares against the stored record; with none stored, e.g. on first run, an update is always
     * reported as needed.
     */
    private boolean isDeviceRegistrationUpdateNeeded(DeviceRegistrationSentRecord newRecord) {
        final DeviceRegistrationSentRecord oldRecord = appSettingsService.getLastSentDeviceRegistrationRecord();
        if(oldRecord == null){
            Log.d(TAG, "isDeviceRegistrationUpdateNeeded() - oldRecord == null => UPDATE");
            return true;
        }

        boolean hashDiffers = getHashDiffer(oldRecord, newRecord);
        boolean maxTimeElapsed = getMaxTimeElapsed(oldRecord, newRecord);
        boolean locationChanged = getLocationChanged(oldRecord, newRecord);

        Log.d(TAG, String.format("isDeviceRegistrationUpdateNeeded() - hashDiffers = %s, maxTimeElapsed = %s, locationChanged = %s",
                hashDiffers,
                maxTimeElapsed,
                locationChanged));
        return (hashDiffers || maxTimeElapsed || locationChanged);
    }

    private boolean getHashDiffer(final DeviceRegistrationSentRecord oldRecord, final DeviceRegistrationSentRecord newRecord) {
        // Throws NullPointerException if the new record's hash is null; a null old hash simply
        // counts as different.
        return !newRecord.hash.equals(oldRecord.hash);
    }

    /**
     * Timestamps must be in milliseconds to match DAY_IN_MILLIS; e.g. records 90000000 ms apart
     * exceed 86400000 and force a resend even with identical data. A null timestamp throws on
     * unboxing.
     */
    private boolean getMaxTimeElapsed(final DeviceRegistrationSentRecord oldRecord, final DeviceRegistrationSentRecord newRecord) {
        // more than 24 hours since the last sent record
        return newRecord.timestamp - oldRecord.timestamp > DateUtils.DAY_IN_MILLIS;
    }

    private boolean getLocationChanged(final DeviceRegistrationSentRecord oldRecord, final DeviceRegistrationSentRecord newRecord) {

        // A changed hash already counts as changed, so distances are only measured when the hashes
        // agree.
        if(getHashDiffer(oldRecord, newRecord)){
            Log.d(TAG, "getLocationChanged() - Hash differs");
            return true;
        }

        // With no stored locations there is nothing to compare against, so location alone never
        // triggers a send.
        if(oldRecord.locations == null || oldRecord.locations.size() == 0){
            Log.d(TAG, "getLocationChanged() - No old records");
            return false;
        }

        // Locations are paired by index, so both lists must keep the same order; the new list must
        // hold at least as many entries as the old, or get throws IndexOutOfBoundsException, and
        // extra new entries are not compared.
        for(int idx = 0; idx < oldRecord.locations.size(); idx++){
            LocationData oldLocation = oldRecord.locations.get(idx);
            LocationData newLocation = newRecord.locations.get(idx);

            float results[]=new float[1];
            // Writes the distance in meters into results[0].
            Location.distanceBetween(
                    oldLocation.latitude,
                    oldLocation.longitude,
                    newLocation.latitude,
                    newLocation.longitude,
                    results);

            // The comparison is strict: a distance exactly equal to the limit counts as unchanged.
            if(results[0] > AppDefaults.DEVICE_REGISTRATION_MAX_LOC_DEVIATION){
                Log.d(TAG, String.format("getLocationChanged() - Distance between old and new record > %s = %s",
                        AppDefaults.DEVICE_REGISTRATION_MAX_LOC_DEVIATION,
                        results[0]));
               return true;
            }
        }
        return false;
    }
}
