package nl.nl112.android.new2018.services.location2021;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import nl.nl112.android.Application112nl;
import nl.nl112.android.new2018.services.Dependencies;
import nl.nl112.android.views.ActivityMainTabbed;

/**
 * Keeps the latest fix in memory. One callback instance is shared, so stopping updates removes the
 * same registration that starting added.
 */
public class Location2021Service implements ILocation2021Service {
    private final static String TAG = ActivityMainTabbed.class.getName();

    private Location lastLocation;
    private LocationCallback locationCallback;

    public Location2021Service() {
        // The callback must exist before startLocationUpdates or stopLocationUpdates hands it to
        // the provider client.
        createLocationUpdatesCallBack();
    }

    @Override
    public void askLocationPermission(final AppCompatActivity activity, final int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                requestCode);
    }

    @Override
    public boolean isFineLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(Application112nl.getContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean isCoarseLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(Application112nl.getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void getLocation(final Activity activity,
                            final OnSuccessListener<Location> successListener,
                            final boolean storeInAppSettings,
                            final boolean broadcast,
                            final boolean sendUpdateToServer) {
        Log.d(TAG, "getLocation");

        // Only coarse permission is required. Without it the call returns silently and the
        // listener is never called.
        if (!isCoarseLocationPermissionGranted()) {
            return;
        }

        // Get a FusedLocationProviderClient.
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices
                .getFusedLocationProviderClient(Application112nl.getContext());

        CancellationToken cancellationToken = null;
        // Request a single current location
        Task<Location> locationTask = fusedLocationProviderClient.getCurrentLocation(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, cancellationToken);

        // The listener is bound to the activity, so it is dropped if the activity stops before the
        // result arrives.
        locationTask.addOnSuccessListener(activity, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // The location may be null when no fix is available; it is still passed on to the
                // listener.
                handleLocationUpdate(location, successListener, storeInAppSettings, broadcast, sendUpdateToServer);
            }
        });
    }

    @Override
    public Location getLocationFromAppSettings() {
        // Memory comes first, then the persisted value, so a fix can be returned before any update
        // arrives in this session.
        Location loc = lastLocation;
        if (loc == null) {
            loc = Dependencies.getAppSettingsService().getActualLocation();
        }
        return loc;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void startLocationUpdates() {
        if (!Dependencies.getLocation2021Service().isCoarseLocationPermissionGranted()) {
            return;
        }

        FusedLocationProviderClient fusedLocationProviderClient = LocationServices
                .getFusedLocationProviderClient(Application112nl.getContext());

        // Create the location request to start receiving updates
        LocationRequest mLocationRequestHighAccuracy = LocationRequest.create();
        mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates come about every 5000 ms. The fastest interval equals it, so fixes requested by
        // other apps are not delivered more often.
        mLocationRequestHighAccuracy.setInterval(5000L);
        mLocationRequestHighAccuracy.setFastestInterval(5000L);

        // The main looper makes the callbacks run on the UI thread.
        fusedLocationProviderClient.requestLocationUpdates(mLocationRequestHighAccuracy,
                locationCallback,
                Looper.getMainLooper());
    }

    @Override
    public void stopLocationUpdates() {
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices
                .getFusedLocationProviderClient(Application112nl.getContext());
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }

    private void storeInAppSettings(final Location location) {
        lastLocation = location;
        Dependencies.getLocationHelperService().setActualLocation(location);
    }

    private void createLocationUpdatesCallBack() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // One result can batch several fixes. They are handled in order, so the last one
                // ends up in lastLocation.
                for (Location locationUPdate : locationResult.getLocations()) {
                    Log.d(TAG, String.format("!!!!!!!!!!!!!!!!!!!!!!!!!!!!! LOCATION UPDATE, (%s, %s)", locationUPdate.getLatitude(), locationUPdate.getLongitude()));
                    // Updates from the stream are stored and reported to the server, but they are
                    // not broadcast and have no listener.
                    handleLocationUpdate(locationUPdate, null, true, false, true);
                }
            }
        };
    }

    private void handleLocationUpdate(final Location location,
                                      final OnSuccessListener<Location> successListener,
                                      final boolean storeInAppSettings,
                                      final boolean broadcast,
                                      final boolean sendUpdateToServer) {
        // This is set before the null check, so a null result clears the in-memory fix and
        // getLocationFromAppSettings falls back to the persisted value.
        lastLocation = location;
        if (location == null) Log.d(TAG, "getLocation - Location == null");

        if (location != null && storeInAppSettings) {
            Log.d(TAG, String.format("getLocation - found: %s, %s", location.getLatitude(), location.getLongitude()));
            storeInAppSettings(location);
        }

        if (location != null && sendUpdateToServer) {
            Dependencies.getEventHandlerService().locationChanged();
        }

        // The listener also runs with null, so callers must handle a missing location.
        if (successListener != null) {
            successListener.onSuccess(location);
        }
        // The broadcast is sent even when location is null.
        if (broadcast) {
            Log.d(TAG, "getLocation - Broadcast");
            Dependencies.getBroadcastRoutingService().broadcastLocationUpdate(Application112nl.getContext());
        }
    }

}
