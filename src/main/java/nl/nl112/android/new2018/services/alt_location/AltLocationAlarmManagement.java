/*
 * Schedules, cancels and reschedules a repeating wakeup alarm that broadcasts to
 * AltLocationAlarmReceiver, which then starts the location service. Start and cancel each build an
 * equal PendingIntent, with the same context, request code 0 and target class, and that match is
 * what lets cancel find and remove the alarm set by start. The AlarmManager is looked up on first
 * use and then cached in a field of the instance.
 */
package nl.nl112.android.new2018.services.alt_location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import nl.nl112.android.Application112nl;
import nl.nl112.android.new2018.AppDefaults;

/**
 * Starts the AlarmManager for location update.
 */
public class AltLocationAlarmManagement {
    private AlarmManager alarmManager;

    public void startAlarmManager() {
        @SuppressWarnings({"ConstantConditions"}) Context context = Application112nl.getContext();

        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AltLocationAlarmReceiver.class), 0);
        AlarmManager alarmManager = getAlarmManager(context);
        // ELAPSED_REALTIME_WAKEUP with the current elapsed time makes the first run due at once
        // and wakes a sleeping device, while the inexact variant lets Android shift later runs to
        // batch them with other alarms.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), AppDefaults.LOCATION_UPDATE_INTERVAL, alarmIntent);
    }

    public void cancelAlarmManager() {
        @SuppressWarnings({"ConstantConditions"}) Context context = Application112nl.getContext();

        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AltLocationAlarmReceiver.class), 0);
        AlarmManager alarmManager = getAlarmManager(context);
        alarmManager.cancel(alarmIntent);
    }

    public void restartAlarmManager() {
        cancelAlarmManager();
        startAlarmManager();
    }

    // ------------------- PRIVATES -----------------------------------------------------------------------------------------

    private AlarmManager getAlarmManager(Context context) {
        // The system service is fetched only on the first call; later calls on the same instance
        // reuse the cached manager.
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        return alarmManager;
    }
}
