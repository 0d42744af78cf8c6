/*
 * Builds a diagnostic status screen. Each time the activity resumes, a background task gathers a
 * snapshot into StatusData: connectivity, the Maps API check, location settings and saved
 * locations, the push token, the last message and the last location sent. It then hands the
 * snapshot to the UI thread, which fills the text views and lists the recorded events. The task
 * holds the activity only through a weak reference, so a closed activity is skipped both before
 * gathering and before display. Reverse geocoding happens once in the background, and the
 * displayed address is built from that cached result.
 */
package nl.nl112.android;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import nl.nl112.android.android.services.LocationService;
import nl.nl112.android.data.LocationHelper;
import nl.nl112.android.data.MonitorLocation;
import nl.nl112.android.data.NetworkHelper;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.models.Event;
import nl.nl112.android.new2018.services.Dependencies;
import nl.nl112.android.services.ServiceDependencies;

public class ActivityStatus extends Activity {

    /**
     * View references are bound in onCreate and written only by updateUi, after a LoadDataTask
     * finishes.
     */
    TextView txtStatusInternetOK;
    TextView txtStatusMapsAPIOK;
    TextView txtStatusCurrentLocation;
    TextView txtStatusAltCurrLocationOK;
    TextView txtStatusExtraLocation1OK;
    TextView txtStatusExtraLocation2OK;
    TextView txtGCMCode;
    TextView txtGCMMessage;
    TextView txtActualLocationSentToService;

    TableRow tbRowGCM;
    TableRow tbRowGCM2;
    TableRow tbRowActualLocationSentToService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);

        // These lookups must finish before updateUi runs, because it dereferences every field
        // without null checks. onCreate always precedes onResume, which starts the task, so that
        // order holds.
        txtStatusInternetOK = findViewById(R.id.txtStatusInternetOK);
        txtStatusMapsAPIOK = findViewById(R.id.txtStatusMapsAPIOK);
        txtStatusCurrentLocation = findViewById(R.id.txtStatusCurrentLocation);
        txtStatusAltCurrLocationOK = findViewById(R.id.txtStatusAltCurrLocationOK);
        txtStatusExtraLocation1OK = findViewById(R.id.txtStatusExtraLocation1OK);
        txtStatusExtraLocation2OK = findViewById(R.id.txtStatusExtraLocation2OK);
        txtGCMCode = findViewById(R.id.txt_gcm_code);
        txtGCMMessage = findViewById(R.id.txt_gcm_msg);

        tbRowGCM = findViewById(R.id.tablerow_gcm);
        tbRowGCM2 = findViewById(R.id.tablerow_gcm2);
        tbRowActualLocationSentToService = findViewById(R.id.tablerow_actual_location_sent_to_service);

        txtActualLocationSentToService = findViewById(R.id.txt_actual_location_sent_to_service);
    }

    /**
     * Runs on the UI thread via onPostExecute. A cleared weak reference stays cleared, so the null
     * snapshot that doInBackground returns for a vanished activity never reaches this method.
     */
    private void updateUi(LoadDataTask.StatusData data) {

        if (data.isInternetConnected)
            txtStatusInternetOK.setText("Verbonden");
        else
            txtStatusInternetOK.setText("Niet verbonden");

        if (data.isGoogleMapsApiPresent)
            txtStatusMapsAPIOK.setText("OK");
        else
            txtStatusMapsAPIOK.setText("Niet beschikbaar (installeer indien mogelijk)");

        // The else binds to the outer if because the inner if already has its own else. That gives
        // three states: disabled, enabled but unknown, and enabled with a text location.
        if (data.isActualLocationEnabled)
            if (data.currentLocation != null)
                txtStatusCurrentLocation.setText(data.currentLocation);
            else
                txtStatusCurrentLocation.setText("Onbekend");
        else
            txtStatusCurrentLocation.setText("Uitgeschakeld");


        if (data.isAltActualLocationEnabled) {

            MonitorLocation loc = data.altActualLocation;
            if (loc != null) {
                // Latitude and Longitude are longs holding degrees times one million, so dividing
                // by 1E6f recovers degrees. For example, 52370216 becomes roughly 52.370216,
                // within float precision.
                txtStatusAltCurrLocationOK.setText("(" + Long.valueOf(loc.Latitude).floatValue()/1E6f + ", " + Long.valueOf(loc.Longitude).floatValue()/1E6f + ")");
            }
            else txtStatusAltCurrLocationOK.setText("Onbekend. (controleer de invoer)");
        }
        else {
            txtStatusAltCurrLocationOK.setText("Uitgeschakeld");
        }

        if (data.isExtraLocation1Enabled) {

            MonitorLocation loc = data.extraLocation1;
            if (loc != null)
                txtStatusExtraLocation1OK.setText("(" + Long.valueOf(loc.Latitude).floatValue()/1E6f + ", " + Long.valueOf(loc.Longitude).floatValue()/1E6f + ")");
            else txtStatusExtraLocation1OK.setText("Onbekend. (controleer de invoer)");
        }
        else {
            txtStatusExtraLocation1OK.setText("Uitgeschakeld");
        }

        if (data.isExtraLocation2Enabled) {

            MonitorLocation loc = data.extraLocation2;
            if (loc != null)
                txtStatusExtraLocation2OK.setText("(" + Long.valueOf(loc.Latitude).floatValue()/1E6f + ", " + Long.valueOf(loc.Longitude).floatValue()/1E6f + ")");
            else txtStatusExtraLocation2OK.setText("Onbekend. (controleer de invoer)");
        }
        else {
            txtStatusExtraLocation2OK.setText("Uitgeschakeld");
        }

        // The three rows are made visible on every update, whatever the token and message values
        // are.
        tbRowGCM.setVisibility(View.VISIBLE);
        tbRowGCM2.setVisibility(View.VISIBLE);
        tbRowActualLocationSentToService.setVisibility(View.VISIBLE);

        String gcmCode = data.fcmToken;
        // Only tokens longer than 16 characters are abbreviated, to "..." plus their last 8
        // characters. A 20-character token shows characters 12 to 19, while a null or shorter
        // token shows ERROR.
        if (gcmCode != null && gcmCode.length() > 16) {
            txtGCMCode.setText("..." + gcmCode.substring(gcmCode.length()-8));
        } else {
            txtGCMCode.setText("ERROR");
        }

        String gcmMessage = data.lastPagerMessage;
        txtGCMMessage.setText(gcmMessage);

        // This holds either the "not yet sent" placeholder or the toString of the stored location,
        // as chosen in doInBackground.
        txtActualLocationSentToService.setText(data.lastActualLocationSent);

        showEventsOnUi();
    }

    /**
     * Reads the event repository synchronously on the UI thread and writes one "TYPE - timestamp"
     * line per event. A null or empty list shows a single placeholder text instead.
     */
    private void showEventsOnUi() {
        TextView eventView = findViewById(R.id.events);
        List<Event> events = ServiceDependencies.getEventRepository().getAll();
        if (events == null || events.isEmpty()) {
            eventView.setText("Geen events");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Event event: events) {
            sb.append(String.format("%s - %s\n", event.type.toString(), event.timeStamp));
        }
        eventView.setText(sb.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // A new task is created on every resume because an AsyncTask instance can be executed only
        // once, so the data refreshes whenever the screen returns to the foreground.
        super.onResume();

        (new LoadDataTask(this)).execute();

        writeAdMobAnalyticsHit();
    }

    // Obtain the shared Tracker instance and send a screen view hit.
    private void writeAdMobAnalyticsHit() {
        // The cast requires the application object to be an Application112nl, otherwise it throws
        // ClassCastException.
        Tracker t = ((Application112nl) getApplication()).getAdMobTracker();
        t.setScreenName("ActivityStatus");
        t.send(new HitBuilders.AppViewBuilder().build());
    }


    /**
     * The class is static and reaches the activity only through a WeakReference, so a running task
     * does not keep a finished activity alive.
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, LoadDataTask.StatusData> {

        private final WeakReference<ActivityStatus> activityRef;

        /**
         * A plain holder filled off the UI thread and handed whole to updateUi, so the view code
         * never touches preferences, services or the geocoder.
         */
        class StatusData {
            public boolean isInternetConnected;
            public boolean isGoogleMapsApiPresent;
            public boolean isActualLocationEnabled;
            public boolean isAltActualLocationEnabled;
            public boolean isExtraLocation1Enabled;
            public boolean isExtraLocation2Enabled;
            public String fcmToken;
            public String lastActualLocationSent;
            public String lastNewsMessage;
            public String lastPagerMessage;
            public String currentLocation;

            public Location lastLocation;
            public Address lastAddress;
            public MonitorLocation altActualLocation;
            public MonitorLocation extraLocation1;
            public MonitorLocation extraLocation2;
        }

        public LoadDataTask(ActivityStatus activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected StatusData doInBackground(Void... voids) {
            final Activity activity = this.activityRef.get();
            // If the activity was already collected there is nothing to show, so the task returns
            // null and skips all lookups.
            if (activity == null) {
                return null;
            }

            StatusData data = new StatusData();

            data.isInternetConnected = NetworkHelper.isInternetConnectionAvailable(activity);
            data.isGoogleMapsApiPresent = LocationHelper.IsGoogleMapsAPIPresent(activity);
            data.isActualLocationEnabled = PreferencesHelper.getActualLocEnabled(activity);

            // cache the actual location and its address once
            data.lastLocation = LocationService.getActualLocationFromAppSettings();
            // Reverse geocoding can do network I/O, so it runs here in the background.
            // getCurrentLocation later reuses this result instead of querying again.
            data.lastAddress = getAddressFromLocation(activity, data.lastLocation);

            data.isAltActualLocationEnabled = PreferencesHelper.getExtraLocEnabled(3, activity);
            // An IOException only leaves the location null, which updateUi displays as unknown
            // with a hint to check the input. Setting 3 is shown in the
            // alternative-current-location row.
            try {
                data.altActualLocation = PreferencesHelper.getAlternativeLocation(3, "Amsterdam", activity);
            } catch (IOException e) {
                e.printStackTrace();
            }

            data.isExtraLocation1Enabled = PreferencesHelper.getExtraLocEnabled(1, activity);
            try {
                data.extraLocation1 = PreferencesHelper.getAlternativeLocation(1, "Rotterdam", activity);
            } catch (IOException e) {
                e.printStackTrace();
            }

            data.isExtraLocation2Enabled = PreferencesHelper.getExtraLocEnabled(2, activity);
            try {
                data.extraLocation2 = PreferencesHelper.getAlternativeLocation(2, "Utrecht", activity);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The token is read here and trimmed for display in updateUi.
            data.fcmToken = Dependencies.getFcmService().getToken();

            data.lastNewsMessage = PreferencesHelper.getLastGCMMessage();
            data.lastPagerMessage = PreferencesHelper.getLastGCMMessage();

            // A latitude of exactly 0 is the rule for treating the location as never sent. The
            // getter is then called a second time to build the text.
            if (PreferencesHelper.getLastActualLocationSentToService().latitude == 0d)
                data.lastActualLocationSent = "Nog niet verzonden";
            else
                data.lastActualLocationSent = PreferencesHelper.getLastActualLocationSentToService().toString();

            // This must run after lastAddress is set above, because getCurrentLocation reads it
            // from the same StatusData.
            data.currentLocation = getCurrentLocation(activity, data);

            return data;
        }

        @Override
        protected void onPostExecute(StatusData statusData) {
            final ActivityStatus activity = this.activityRef.get();
            if (activity == null) {
                return;
            }

            activity.updateUi(statusData);
        }

        @Nullable
        private String getCurrentLocation(final Activity activity, StatusData statusData) {

            // The location is read again from settings. When it is null, the method returns null
            // and updateUi shows "Onbekend".
            Location loc = LocationService.getActualLocationFromAppSettings();

            if (loc != null) {
                try {
                    Geocoder geocoder = new Geocoder(activity);

                    // use the reverse geocoded address obtained during background execution
                    Address addr = statusData.lastAddress;

                    // Without a geocoded address the raw coordinates are shown. For example, 52.37
                    // and 4.89 give "(52.37, 4.89)".
                    if (addr != null) {
                        String address = "";
                        // The address lines are joined with ", " and the locality is appended. For
                        // example, lines "Damrak 1" and "1012 LG" with locality "Amsterdam" give
                        // "Damrak 1, 1012 LG, Amsterdam".
                        for (int addLine = 0; addLine <= addr.getMaxAddressLineIndex(); addLine++)
                            address += addr.getAddressLine(addLine) + ", ";

                        // The locality is appended without a trailing separator, while every
                        // address line, including the last, ends in ", ".
                        return address + addr.getLocality();
                    } else
                        return "(" + loc.getLatitude() + ", " + loc.getLongitude() + ")";

                } catch (Exception e) {
                    // Any failure while formatting, such as a runtime exception from the Address
                    // getters, falls back to the same coordinate text.
                    return "(" + loc.getLatitude() + ", " + loc.getLongitude() + ")";
                }
            }
            return null;
        }

        @Nullable
        private Address getAddressFromLocation(final Context context, @Nullable Location location) {
            if (location == null) {
                return null;
            }

            // The lookup asks for at most one result and returns the first address found. A null
            // location, an IOException or an empty result list each yield null, which callers
            // treat as having no address.
            Geocoder g = new Geocoder(context);
            List<Address> alist;
            try {
                alist = g.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e) {
                return null;
            }
            if (alist != null && alist.size() > 0) {
                return alist.get(0);
            }
            return null;
        }
    }
}
