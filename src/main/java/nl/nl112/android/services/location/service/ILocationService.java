package nl.nl112.android.new2018.services.location2021;

import android.app.Activity;
import android.location.Location;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Location access for the app: permission checks, one-shot lookups and a continuous stream of
 * updates.
 */
public interface ILocation2021Service {

    void askLocationPermission(AppCompatActivity activity, int requestCode);

    boolean isFineLocationPermissionGranted();

    boolean isCoarseLocationPermissionGranted();

    /**
     * The three flags choose which side effects follow once a location arrives.
     */
    void getLocation(final Activity activity,
                     final OnSuccessListener<Location> successListener,
                     final boolean storeInAppSettings,
                     final boolean broadcast,
                     final boolean sendUpdateToServer);

    Location getLocationFromAppSettings();

    void startLocationUpdates();

    void stopLocationUpdates();
}
