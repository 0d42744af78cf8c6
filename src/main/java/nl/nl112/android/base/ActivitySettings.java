/*
 * Shows the preference screen from the PRO or free XML, and in the free version blocks changes to
 * three PRO-only preferences. Each blocking listener shows a notice and returns false, so the new
 * value is not stored. Leaving the screen in onPause reschedules background work through
 * BootCompletedReceiver.scheduleAlarm, which starts LocationService and schedules
 * DataDownloadService, so a changed poll interval takes effect right away. onResume records a
 * screen view.
 */
package nl.nl112.android.base;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;

import com.google.android.gms.analytics.Tracker;

import nl.nl112.android.R;
import nl.nl112.android.base.data.AppPreferences;
import nl.nl112.android.base.util.AppInfo;

/**
 * This class takes care of the functions required for preferences control
 */
public class ActivitySettings extends PreferenceActivity {

	/**
	 * Runs on every onResume and sends one screen view on the application's shared tracker.
	 */
	private void trackScreen() {
		// Get tracker.
		Tracker t = ((Application112nl) getApplication()).getTracker();

		// Set screen name.
		t.a("ActivitySettings");

		// Send a screen view.
		t.a(new com.google.android.gms.analytics.h().a());
	}

	/**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {  
    	super.onCreate(savedInstanceState);  
        
        // isPro is checked twice: the listeners below are only attached when the free XML was
        // loaded in the else branch.
        if (AppInfo.isPro(this)==true) {
        	addPreferencesFromResource(R.xml.settings_pro);
        } else {
            addPreferencesFromResource(R.xml.settings);
        }

        // All three keys must exist in R.xml.settings; otherwise findPreference returns null and
        // the setOnPreferenceChangeListener call fails.
        if (AppInfo.isPro(this)==false) {
        	//Disable some functions
            // Find the checkbox preference by key
            CheckBoxPreference checkboxPref = (CheckBoxPreference) findPreference("nl112_extra_lifeliners_2");
            // Set listener to check for change
            checkboxPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
            		AlertDialog.Builder adb = new AlertDialog.Builder(ActivitySettings.this);
            		adb.setMessage("Deze functie is alleen beschikbaar in de PRO versie.");
                	adb.setNegativeButton("Ok", null);
                	adb.show();
                    // Returning false rejects the change, so the checkbox keeps its saved state
                    // and nothing is written.
                    return false;
                }
            });
            // Same guard for the search-terms text. For an EditTextPreference the listener fires
            // when the user confirms the edit dialog, and the typed value is then discarded.
            EditTextPreference edittextPref = (EditTextPreference) findPreference("112nl_extra_meld_search_terms");
            edittextPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
            		AlertDialog.Builder adb = new AlertDialog.Builder(ActivitySettings.this);
            		adb.setMessage("Deze functie is alleen beschikbaar in de PRO versie.");
                	adb.setNegativeButton("Ok", null);
                	adb.show();
            		return false;
                }
            });
            // Third guard, for the location search terms, with the same notice and rejection.
            EditTextPreference edittext2Pref = (EditTextPreference) findPreference("112nl_extra_meld_search_terms_loc");
            edittext2Pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
            		AlertDialog.Builder adb = new AlertDialog.Builder(ActivitySettings.this);
            		adb.setMessage("Deze functie is alleen beschikbaar in de PRO versie.");
                	adb.setNegativeButton("Ok", null);
                	adb.show();
            		return false;
                }
            });
        }
    } 
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
		// Delay in seconds before the first download. PRO starts after 1 second. Free waits one
		// full poll interval, e.g. a 15-minute interval gives 15 * 60 = 900 seconds. scheduleAlarm
		// casts the value to int.
		long startdelay = 0;
		
		if (AppInfo.isPro(this)) {
			startdelay = 1;
		} else {
			startdelay = AppPreferences.getPollInterval(this) * 60L;
		}
		
    	// Runs on every pause, not only after a change, so the schedule is rebuilt each time the
    	// user leaves the screen.
    	BootCompletedReceiver.scheduleAlarm(startdelay, this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Update analytics
        trackScreen();
	}
    
}
