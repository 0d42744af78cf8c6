/*
 * Takes positions from the fused provider in two ways: one fix through getLocationOnce, or a
 * stream through the callback registered in startLocationUpdates. Both ways end in
 * handleLocationUpdate, which drops a missing fix and passes the rest to storeInAppSettings. That
 * method sets the in-memory cache at once, on the calling thread. It then queues the key-value
 * write and the application's locationUpdate call on the single background executor. Nothing is
 * requested without coarse permission.
 */
package nl.nl112.android.services.location.service;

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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import nl.nl112.android.Application112nl;
import nl.nl112.android.services.Dependencies;
import nl.nl112.android.services.repositories.keyValue.KeyValueRepository;

/**
 * Gets the device location from Google's fused provider. Each fix goes into the location cache
 * and the key-value store, and is reported as a location update. One callback instance is shared,
 * so stopping updates removes the same registration that starting added.
 */
public class LocationService implements ILocationService {
    private final static String TAG = LocationService.class.getName();

    /**
     * Assigned only in createLocationUpdatesCallBack, which runs once from the constructor.
     */
    private LocationCallback locationCallback;

    /**
     * One thread stores the fixes and reports them, in the order they arrive.
     */
    private final ExecutorService updateExecutor = Executors.newSingleThreadExecutor();

    public LocationService() {
        // The callback must exist before startLocationUpdates or stopLocationUpdates hands it to
        // the provider client.
        createLocationUpdatesCallBack();
    }

    @Override
    public void askLocationPermission(final AppCompatActivity activity, final int requestCode) {
        // Both levels are requested together. The methods below check coarse alone, so a user who
        // grants only coarse still gets fixes.
        ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                requestCode);
    }

    @Override
    public boolean isFineLocationPermissionGranted() {
        // Reads the grant through the application context, so no activity is needed and the result
        // follows changes made in system settings.
        return ContextCompat.checkSelfPermission(Application112nl.getContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean isCoarseLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(Application112nl.getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The lint warning is suppressed because the coarse check below guards the provider call at
     * run time.
     */
    @SuppressLint("MissingPermission")
    @Override
    public boolean getLocationOnce(final Activity activity) {
        Log.d(TAG, "getLocationOnce");

        // Only coarse permission is required. Without it nothing is requested and no fix is
        // handled.
        if (!isCoarseLocationPermissionGranted()) {
            return false;
        }

        // Get a FusedLocationProviderClient.
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices
                .getFusedLocationProviderClient(Application112nl.getContext());

        // With a null token this request is never cancelled from this code.
        CancellationToken cancellationToken = null;
        // Request a single current location
        Task<Location> locationTask = fusedLocationProviderClient.getCurrentLocation(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, cancellationToken);

        // With an activity the listener is bound to it, so it is dropped if the activity stops
        // before the result arrives. Background work passes no activity.
        OnSuccessListener<Location> successListener = this::handleLocationUpdate;
        // With an activity the listener is tied to it, so the fix is lost if the activity stops
        // before the provider answers.
        if (activity != null) {
            locationTask.addOnSuccessListener(activity, successListener);
        } else {
            // Without an activity the listener runs on the main thread, the default for Tasks
            // listeners, the same as the update callback.
            locationTask.addOnSuccessListener(successListener);
        }
        // true only means a request was made. The provider may still succeed with a null location,
        // which handleLocationUpdate drops.
        return true;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void startLocationUpdates() {
        // Returns without registering anything, and callers get no signal that updates did not
        // start.
        if (!isCoarseLocationPermissionGranted()) {
            return;
        }

        FusedLocationProviderClient fusedLocationProviderClient = LocationServices
                .getFusedLocationProviderClient(Application112nl.getContext());

        // Create the location request to start receiving updates
        LocationRequest mLocationRequestHighAccuracy = LocationRequest.create();
        // High accuracy asks for the most precise source, unlike the balanced priority used for
        // single fixes.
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

    /**
     * The cache is set at once. The key-value store (a database) and the location update (which
     * may send the device registration) run on the update thread, off the main thread.
     */
    private void storeInAppSettings(final Location location) {
        // Runs on the main thread for both provider paths. Readers of the cache therefore see the
        // fix before the slower store and report finish.
        Dependencies.INSTANCE.getActualLocationCacheService().setLocation(
                new LatLng(location.getLatitude(), location.getLongitude()));

        // The lambda captures this location, so each queued task works on its own fix even when
        // newer ones arrive meanwhile.
        updateExecutor.execute(() -> {
            try {
                // Stores the app's own Location model, not android.location.Location, under the
                // current-location key.
                Dependencies.INSTANCE.getKeyValueRepository().setValue(KeyValueRepository.KEY_CURRENT_LOCATION,
                        new nl.nl112.android.services.location.models.Location(location.getLatitude(), location.getLongitude()));

                // runBlocking lets this Java thread call the suspend locationUpdate and wait for
                // it. The next queued fix therefore starts only after this report finishes.
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                        Dependencies.INSTANCE.getPrimaryApplicationEventHandler()
                                .locationUpdate(Application112nl.getContext(), continuation));
            } catch (Exception e) {
                // A failure is only logged. The fix is already in the cache, and the next queued
                // fix is handled as usual.
                Log.e(TAG, "Storing or reporting the location failed", e);
            }
        });
    }

    private void createLocationUpdatesCallBack() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result is ignored. An empty location list just loops zero times.
                if (locationResult == null) {
                    return;
                }
                // One result can batch several fixes. They are handled in order, so the last one
                // ends up in the cache.
                for (Location locationUpdate : locationResult.getLocations()) {
                    Log.d(TAG, String.format("!!!!!!!!!!!!!!!!!!!!!!!!!!!!! LOCATION UPDATE, (%s, %s)", locationUpdate.getLatitude(), locationUpdate.getLongitude()));
                    // Stream fixes take the same path as a one-shot fix.
                    handleLocationUpdate(locationUpdate);
                }
            }
        };
    }

    /**
     * Shared by the one-shot success listener and the update callback. getCurrentLocation can
     * succeed with a null location when no fix is available, which is why the null check is here.
     */
    private void handleLocationUpdate(final Location location) {
        // No fix available: nothing is stored or reported.
        if (location == null) {
            Log.d(TAG, "getLocation - Location == null");
            return;
        }

        Log.d(TAG, String.format("getLocation - found: %s, %s", location.getLatitude(), location.getLongitude()));
        storeInAppSettings(location);
    }

}
