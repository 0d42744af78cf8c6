package nl.nl112.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import nl.nl112.android.base.data.AppPreferences;
import nl.nl112.android.base.services.DataDownloadService;
import nl.nl112.android.base.util.AppInfo;
import nl.nl112.android.base.util.DebugLogger;

/**
 * This is a class with a static method to schedule the alarm for loading and refreshing data 
 */
public class BootCompletedReceiver extends BroadcastReceiver {
	private static DebugLogger log = new DebugLogger("112", AppInfo.DEBUG, "BootCompletedReceiver");


	/**
	 * Starts the location service, then schedules repeating downloads. startdelay is in seconds.
	 */
	public static void scheduleAlarm(long startdelay, Context context) {
		log.debug("StartAlarmManagerScheduleService", "alarmmanager starting, startdelay is:" +startdelay+" sec.");

		LocationService.start(context);

		//start data retrieval from Internet
		int s_startdelay = (int) startdelay; //max 68 years in seconds
		if (AppInfo.isPro(context)==true) {
			// Pro polls every 300 s.
			int pollFrequency = 300;
			DataDownloadService.scheduleInexactRepeating(context, s_startdelay, pollFrequency);
		} else {
			// Free polls at the preference interval in minutes, converted to seconds, e.g. 15 →
			// 900.
			int pollFrequency = (int) AppPreferences.getPollInterval(context) * 60; //seconds
			DataDownloadService.scheduleInexactRepeating(context, s_startdelay, pollFrequency);
		}
	}
    
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any broadcast delivered here schedules the first download 10 seconds later.
		scheduleAlarm(10, context);
	}

}
