/*
 * Keeps the app's current location in settings and converts a place name into coordinates. geoCode
 * first looks in a cache table in AppDatabase keyed by name. On a miss it tries the platform
 * Geocoder and then the Google geocoding web API through the injected IHttpService, and stores any
 * found result back in the cache. Writing the location runs on a background AsyncTask. Reading the
 * location and geocoding run on the calling thread and can block on disk and network.
 */
package nl.nl112.android.new2018.services.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import java.net.URLEncoder;
import java.util.List;

import nl.nl112.android.Application112nl;
import nl.nl112.android.new2018.db.room.AppDatabase;
import nl.nl112.android.new2018.db.room.models.GeoCodeCacheItem;
import nl.nl112.android.new2018.services.Dependencies;
import nl.nl112.android.new2018.services.appsettings.IAppSettingsService;
import nl.nl112.android.new2018.services.http.IHttpService;

import org.json.JSONObject;

public class LocationHelperService implements ILocationHelperService {
    private static final String TAG = LocationHelperService.class.getName();

    private final IAppSettingsService appSettingsService;
    private final IHttpService httpService;

    public LocationHelperService(final IAppSettingsService appSettingsService,
                                 final IHttpService httpService) {
        this.appSettingsService = appSettingsService;
        this.httpService = httpService;
    }

    @Override
    public Location getActualLocation() {
        // Reads synchronously from the settings service obtained through Dependencies.
        return Dependencies.getAppSettingsService().getActualLocation();
    }

    @Override
    public void setActualLocation(Location location) {
        Log.d(TAG, "setActualLocation");
        // The write happens off the calling thread, so a getActualLocation call made right after
        // this may still return the previous value.
        WriteLocationToSettingsTask task = new WriteLocationToSettingsTask();
        task.execute(location);
    }

    @Override
    public Location geoCode(final boolean useCache, final String locationName) {
        // A cache hit skips both network lookups entirely.
        if (useCache) {
            GeoCodeCacheItem cacheItem = getGeoCodeFromCache(locationName);
            if (cacheItem != null) {
                // The provider name is empty; only latitude and longitude are filled in.
                Location location = new Location("");
                location.setLatitude(cacheItem.getLatitude());
                location.setLongitude(cacheItem.getLongitude());
                return location;
            }
        }

        // Reached on a cache miss or when useCache is false; the result may be null.
        Location location = performGeoCode(locationName);

        // A null result is not cached, so a name that failed to resolve is looked up again on the
        // next call.
        if (useCache) {
            saveGeoCodeToCache(locationName, location);
        }

        return location;
    }

    private Context getContext() {
        return Application112nl.getContext();
    }

    private GeoCodeCacheItem getGeoCodeFromCache(final String locationName) {
        return AppDatabase.getDatabase(Application112nl.getContext()).geoCodeCacheDao().get(locationName);
    }

    private void saveGeoCodeToCache(final String locationName, final Location location) {
        if (location == null) {
            return;
        }
        // upsert writes the entry under locationName, the same key getGeoCodeFromCache looks up,
        // replacing any earlier coordinates for that name.
        AppDatabase.getDatabase(Application112nl.getContext()).geoCodeCacheDao().upsert(
            new GeoCodeCacheItem(
                        locationName,
                        location.getLatitude(),
                        location.getLongitude()));
    }

    /**
     * The platform Geocoder is tried first and the web API only when it yields nothing. If both
     * fail, the result is null.
     */
    private Location performGeoCode(String locationName) {
        Address address;
        address = getLocationFromAddressViaGeocoder(locationName);
        if (address == null) {
            Log.w(TAG, "Geocoder doesn't perform its job. Try it by my own code via Google.");
            address = getLocationFromAddressViaInternet(locationName);
        }
        if (address == null) {
            Log.e(TAG, "Could not determine location.");
            return null;
        }

        Location location = new Location("");
        location.setLatitude(address.getLatitude());
        location.setLongitude(address.getLongitude());
        return location;
    }

    public Address getLocationFromAddressViaGeocoder(String address) {
        Address location = null;
        try {
            Log.d(TAG, "Retrieve location " + address + " via GeoCoder");
            Geocoder mGeocoder = new Geocoder(getContext());
            // Asks for at most one match, and an empty list leaves location null. Any exception is
            // logged by the catch below and also gives null.
            List<Address> list = mGeocoder.getFromLocationName(address, 1);
            if (list.size() > 0) {
                location = list.get(0);
            }
        } catch (Exception ex) {
            Log.d(TAG, "ERROR LocationHelper.getLocationFromAddressViaGeocoder()");
        }
        return location;
    }

    public Address getLocationFromAddressViaInternet(String fullAddress) {
        Address loc = null;
        try {
            Log.d(TAG, "Requesting maps.googleapis.com");
            // The address is URL-encoded as UTF-8 so spaces and commas survive in the query
            // string.
            String answer = httpService.get("https://maps.googleapis.com/maps/api/geocode/json?address=" +
                    URLEncoder.encode(fullAddress, "UTF-8") + "&sensor=false");
            Log.d(TAG, "Requesting maps.googleapis.com done");
            // A body that is not valid JSON throws here and ends as a null result through the
            // catch below.
            JSONObject jsonobject = new JSONObject(answer);

            // Only status "OK" yields coordinates, taken from the first result. Any other status,
            // such as ZERO_RESULTS, is logged and returns null.
            if (jsonobject.getString("status").equals("OK")) {
                Log.d(TAG, "maps.googleapis.com status OK");
                JSONObject location = jsonobject.getJSONArray("results").getJSONObject(0)
                        .getJSONObject("geometry").getJSONObject("location");

                double longi = location.getDouble("lng");
                double lat = location.getDouble("lat");
                // A null locale is used, and only latitude and longitude are set on this Address.
                loc = new Address(null);
                loc.setLatitude(lat);
                loc.setLongitude(longi);
                Log.d(TAG, "maps.googleapis.com, location: " + lat + ", " + longi);
            }
            else {
                Log.d(TAG, "maps.googleapis.com status: " + jsonobject.getString("status"));
            }
        } catch (Exception ex) {
            Log.d(TAG, "ERROR maps.googleapis.com: " + ex.getMessage());
        }

        return loc;
    }

    /**
     * Static task that stores only the first Location passed to execute; any error is logged and
     * dropped.
     */
    private static class WriteLocationToSettingsTask extends AsyncTask<Location, Void, Void> {

        @Override
        protected Void doInBackground(Location... locations) {
            try {
                // Guards against execute being called with no arguments, which would otherwise
                // fail at locations[0].
                if (locations.length == 0) {
                    return null;
                }
                Log.d(TAG, "WriteLocationToSettingsTask.doInBackground()");
                Dependencies.getAppSettingsService().setActualLocation(locations[0]);
            }
            catch (Exception ex) {
                Log.e(TAG, "updateLocationSettingsTask: Error storing new location");
            }
            return null;
        }
    }
}
