/*
 * Receives location fixes from the fused provider's PendingIntent and hands each non-null one to
 * processLocationUpdate, which LocationService also calls with cached last-known fixes.
 * processLocationUpdate stores the location, broadcasts the change, notifies the event handler,
 * and then records a successful location-update event.
 */
package nl.nl112.android.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationResult;

import nl.nl112.android.models.Event;
import nl.nl112.android.new2018.services.Dependencies;
import nl.nl112.android.services.ServiceDependencies;

/**
 * Receiver for location updates that have been scheduled / or requested via the FusedLocationProvider.
 */
public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {

    static final String ACTION_PROCESS_UPDATES = "nl.nl112.android.android.services.action.PROCESS_UPDATES";

    private static final String TAG = LocationUpdatesBroadcastReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and intents with any other action are ignored.
        if (intent == null || (!ACTION_PROCESS_UPDATES.equals(intent.getAction()))) {
            return;
        }

        Log.d(TAG, "ACTION_PROCESS_UPDATES");
        // Only the newest fix of a batched result is processed; an intent without location data
        // gives null and is dropped.
        LocationResult result = LocationResult.extractResult(intent);
        if (result == null) {
            return;
        }
        processLocationUpdate(context, result.getLastLocation());
    }

    public static void processLocationUpdate(Context context, Location location) {

        if (location == null) {
            return;
        }

        Log.i(TAG, String.format("Location Update: (%s, %s)", location.getLatitude(), location.getLongitude()));
        Dependencies.getLocationHelperService().setActualLocation(location);
        ServiceDependencies.getBroadcastRoutingService().broadcastLocationUpdate(context);
        Dependencies.getEventHandlerService().locationChanged();
        saveLocationUpdateEvent();
    }

    public static void saveLocationUpdateEvent() {
        Event event = new Event();
        event.type = Event.EventType.LOCATION_UPDATE;
        event.success = true;
        ServiceDependencies.getEventRepository().add(event);
    }
}
