/*
 * Contract for the location service, so callers depend on this interface rather than the class.
 * The grant checks only read the current state. The answer to askLocationPermission comes back to
 * the activity under requestCode. startLocationUpdates and stopLocationUpdates are meant to be
 * used as a pair.
 */
package nl.nl112.android.services.location.service;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Location access for the app: permission checks, one-shot lookups and a continuous stream of
 * updates.
 */
public interface ILocationService {

    void askLocationPermission(AppCompatActivity activity, int requestCode);

    boolean isFineLocationPermissionGranted();

    boolean isCoarseLocationPermissionGranted();

    /**
     * Requests one fix, which is handled like every update. activity may be null (background
     * work). Returns false when no location permission is granted, so nothing was requested.
     */
    boolean getLocationOnce(final Activity activity);

    void startLocationUpdates();

    void stopLocationUpdates();
}
