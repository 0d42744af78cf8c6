package nl.nl112.android.new2018.services.alt_location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the AlarmManager for location update when the boot has completed.
 */
public class AltLocationBootCompletedReceiver extends BroadcastReceiver {
    /**
     * Alarms do not survive a reboot, so the schedule is set again here; the passed context is
     * unused.
     */
    @Override
    public void onReceive(Context contex, Intent intent) {
        AltLocationAlarmManagement altLocationAlarmManagement = new AltLocationAlarmManagement();
        altLocationAlarmManagement.startAlarmManager();
    }
}
