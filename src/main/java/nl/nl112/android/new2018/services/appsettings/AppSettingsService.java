/*
 * Persists app-level settings as string key/value rows in the app's Room database, using
 * keyValueDao for every read and write. The public accessors convert typed values to text before
 * saving and back after loading. Booleans use Boolean.toString and parseBoolean, coordinates use
 * Double.toString and parseDouble, and the last sent registration record is stored as Gson JSON. A
 * key that was never written loads as null, which the typed getters turn into false or null.
 */
package nl.nl112.android.new2018.services.appsettings;

import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;

import nl.nl112.android.Application112nl;
import nl.nl112.android.new2018.db.room.AppDatabase;
import nl.nl112.android.new2018.db.room.models.KeyValuePair;
import nl.nl112.android.new2018.services.appsettings.models.DeviceRegistrationSentRecord;

public class AppSettingsService implements IAppSettingsService {
    /**
     * These strings are the stored row keys, so renaming one leaves values saved earlier under the
     * old key unread.
     */
    private static final String KEY_INITIAL_DATA_LOADED = "initial_data_loaded";
    private static final String KEY_FCM_TOKEN = "fcm_token";
    private static final String KEY_ACTUAL_LATITUDE = "actual_latitude";
    private static final String KEY_ACTUAL_LONGITUDE = "actual_longitude";
    private static final String KEY_LAST_SENT_DEVICE_REG_DATA = "last_sent_device_reg_data";
    private static final String KEY_GCM_TOKEN_TRASHED = "gcm_token_trashed";

    @Override
    public void putFcmToken(String token) { save(KEY_FCM_TOKEN, token); }

    @Override
    public String getFcmToken() { return load(KEY_FCM_TOKEN); }

    private final static String TAG = AppSettingsService.class.getName();

    @Override
    public void setActualLocation(Location location) {
        Log.d(TAG, String.format("setActualLocation(%s,%s)",location.getLatitude(),location.getLongitude()));
        setActualLatitude(location.getLatitude());
        setActualLongitude(location.getLongitude());
    }

    @Override
    public Location getActualLocation() {
        Location location = new Location("");
        Double lat = getActualLatitude();
        Double lng = getActualLongitude();
        // Latitude and longitude sit under separate keys, so both must be present. A half-written
        // pair yields null, and the Location with an empty provider name is discarded.
        if (lat != null && lng != null) {
            location.setLatitude(lat);
            location.setLongitude(lng);
            return location;
        }
        return null;
    }

    @Override
    public void setLastSentDeviceRegistrationRecord(DeviceRegistrationSentRecord data) {
        // The whole record is kept as one JSON string under a single key and overwrites the
        // previous record.
        String json = new Gson().toJson(data);
        Log.d(TAG, String.format("setLastSentDeviceRegistrationRecord: %s", json));
        save(KEY_LAST_SENT_DEVICE_REG_DATA, json);
    }

    @Override
    public DeviceRegistrationSentRecord getLastSentDeviceRegistrationRecord() {
        String json = load(KEY_LAST_SENT_DEVICE_REG_DATA);
        Log.d(TAG, String.format("getLastSentDeviceRegistrationRecord: %s", json));

        // A missing row gives null here rather than passing null text to Gson.
        if (json == null)
            return null;

        return new Gson().fromJson(json, DeviceRegistrationSentRecord.class);
    }

    @Override
    public void setGcmTokenTrashed(boolean renewed) { save(KEY_GCM_TOKEN_TRASHED, Boolean.toString(renewed)); }

    @Override
    public boolean getGcmTokenTrashed()
    {
        // parseBoolean returns false for null or any text other than "true", so an unset flag
        // reads as false.
        return Boolean.parseBoolean(load(KEY_GCM_TOKEN_TRASHED));
    }

    @Override
    public void setInitialDataLoaded(boolean value) { save(KEY_INITIAL_DATA_LOADED, Boolean.toString(value)); }

    @Override
    public boolean getInitialDataLoaded() {
        return Boolean.parseBoolean(load(KEY_INITIAL_DATA_LOADED));
    }

    private void setActualLatitude(double latitude) { save(KEY_ACTUAL_LATITUDE, latitude); }
    private Double getActualLatitude() { return loadDouble(KEY_ACTUAL_LATITUDE); }
    private void setActualLongitude(double longitude) { save(KEY_ACTUAL_LONGITUDE, longitude); }
    private Double getActualLongitude() { return loadDouble(KEY_ACTUAL_LONGITUDE); }

    private void save(String key, String value) {
        AppDatabase db = AppDatabase.getDatabase(Application112nl.getContext());
        // upsert replaces any existing row with the same key, so each key holds one value at a
        // time.
        db.keyValueDao().upsert(new KeyValuePair(key, value));
    }

    private void save(String key, Double value) {
        // Stored as Double.toString text, for example 52.28 becomes "52.28", which loadDouble
        // parses back.
        save(key, value.toString());
    }

    private String load(String key) {
        AppDatabase db = AppDatabase.getDatabase(Application112nl.getContext());
        KeyValuePair first = db.keyValueDao().get(key);
        // No row for the key gives null, which the callers treat as not set.
        if (first == null) return null;
        return first.getValue();
    }

    private Double loadDouble(String key) {
        String res = load(key);
        // Missing or empty text maps to null instead of letting parseDouble throw. Other
        // non-numeric text still throws NumberFormatException.
        if (res == null || res.isEmpty())
            return null;
        return Double.parseDouble(res);
    }
}
