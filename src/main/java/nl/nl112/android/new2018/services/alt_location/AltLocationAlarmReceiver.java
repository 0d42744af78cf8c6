/*
 * Starts AltLocationService as a wakeful service each time the alarm broadcast arrives, so a wake
 * lock is held while the service starts.
 */
package nl.nl112.android.new2018.services.alt_location;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import nl.nl112.android.android.services.AltLocationService;

/**
 * Runs the location updates.
 */
public class AltLocationAlarmReceiver extends WakefulBroadcastReceiver {

    final private static String TAG = AltLocationAlarmReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            startWakefulService(context, new Intent(context, AltLocationService.class));
        }
        //  Android Oreo added protection to disallow starting background Service from a BroadcastReceiver.
        catch (Exception ex) {
            Log.w(TAG, "Error starting AltLocationService (can occur on devices >= Oreo).\n" + ex.getMessage());
        }
    }
}
