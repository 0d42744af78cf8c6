/*
 * Keeps a device location up to date through a recurring background job that asks the fused
 * location provider for low-power updates, delivered by broadcast to
 * LocationUpdatesBroadcastReceiver. schedule throttles itself with a timestamp stored in
 * preferences, checks permission, and then replaces any existing job. A run can be started by the
 * dispatcher through onStartJob or directly by runOnce. Each run builds a GoogleApiClient,
 * connects, registers the PendingIntent request, and then disconnects and ends once the request
 * returns a result. determineLastKnownLocation offers a quicker path: it caches the provider's
 * last known fix in the static lastLocation and passes it on like a broadcast update, and readers
 * check that cache before app settings.
 */
package nl.nl112.android.android.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import nl.nl112.android.Application112nl;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.new2018.AppDefaults;
import nl.nl112.android.new2018.services.Dependencies;
import nl.nl112.android.util.Logger;

public class LocationService extends JobService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = LocationService.class.getName();

    private static Logger log = new Logger("112", false, "LocationService");

    private GoogleApiClient mGoogleApiClient;
    /**
     * The running job's parameters; null when runOnce runs the job logic without the dispatcher.
     */
    private JobParameters mJobParameters;
    /**
     * Process-wide cache shared by all instances; null until determineLastKnownLocation succeeds,
     * and set back to null when the provider reports no last location.
     */
    private static Location lastLocation;

    private static final String TAG_LOCATION_JOB = "LOCATION_JOB_TAG";
    private static final String PREFERENCE_LAST_SCHEDULED = "locationservice_last_scheduled";
    /**
     * Fifteen minutes in milliseconds, the minimum gap between two schedule calls that get past
     * the throttle.
     */
    private static final Long TIME_BETWEEN_RE_SCHEDULES = DateUtils.MINUTE_IN_MILLIS * 15;

    public static void schedule() {

        log.d("schedule", "");

        // With no stored timestamp the default 0 makes the elapsed time equal to the current epoch
        // milliseconds, so the first call always passes.
        if (!mayReSchedule()) {
            log.d("schedule", String.format("Re-schedule is to soon. (%s seconds (of total %s) elapsed since last schedule)", getMsElapsedSinceLastSchedule() / 1000, (TIME_BETWEEN_RE_SCHEDULES /1000)));
            return;
        }

        if (!hasLocationPermission()) {
            log.d("schedule", "No location permission");
            return;
        }

        log.d("schedule", "Schedule initiated");
        // The timestamp is written before scheduling, so any call within the next 15 minutes
        // returns early, even if the scheduling that follows fails.
        updateLastScheduledTimeStamp();

        // Cancelling by tag first keeps a single copy of the recurring job.
        getJobDispatcher().cancel(TAG_LOCATION_JOB);
        Job job = createJob();
        getJobDispatcher().schedule(job);
    }

    @SuppressLint("MissingPermission")
    public static void runOnce(Activity activity) {
        log.d("runOnce", "");
        // The instance is created with new rather than by the dispatcher, so mJobParameters stays
        // null and finishJob skips jobFinished; only the connect and the location request run.
        LocationService locationService = new LocationService();
        locationService.runJob();
    }

    @SuppressLint("MissingPermission")
    public static void determineLastKnownLocation(Activity activity) {

        if (!hasLocationPermission()) {
            return;
        }

        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(Application112nl.getContext());
        // The success callback is bound to the activity's lifecycle. A null last location still
        // reaches storeActualLocationToAppSettings, which clears the cache and is then ignored by
        // processLocationUpdate.
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(activity, location -> storeActualLocationToAppSettings(location));
    }

    private static boolean mayReSchedule() {
        log.d("mayReSchedule", "");
        return ((getMsElapsedSinceLastSchedule()) > TIME_BETWEEN_RE_SCHEDULES);
    }

    private static long getMsElapsedSinceLastSchedule() {
        return System.currentTimeMillis() - getLastScheduledTimeStamp();
    }

    private static void updateLastScheduledTimeStamp() {
        PreferencesHelper.setLong(Application112nl.getContext(), PREFERENCE_LAST_SCHEDULED, System.currentTimeMillis());
    }

    private static long getLastScheduledTimeStamp() {
        return PreferencesHelper.getLong(Application112nl.getContext(), PREFERENCE_LAST_SCHEDULED, 0);
    }

    public interface OnFinishedListener {
        void onFinished();
    }

    public static boolean hasLocationPermission() {
        return (ContextCompat.checkSelfPermission(Application112nl.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    @Nullable
    @WorkerThread
    public static Location getActualLocationFromAppSettings() {
        // Prefers the in-memory fix and falls back to the location held by the app settings
        // service, which can also be null.
        Location result = lastLocation;
        if (result == null) {
            result = Dependencies.getAppSettingsService().getActualLocation();
        }
        return result;
    }

    @WorkerThread
    private static void storeActualLocationToAppSettings(Location location) {
        LocationService.lastLocation = location;
        LocationUpdatesBroadcastReceiver.processLocationUpdate(Application112nl.getContext(), location);
    }

    private static Job createJob() {
        log.d("createJob", "");
        // A recurring job with Lifetime.FOREVER, so it survives reboots; each run falls 240 to 300
        // seconds after the previous one and only when a network is available.
        return getJobDispatcher().newJobBuilder()
                .setTag(TAG_LOCATION_JOB)
                .setLifetime(Lifetime.FOREVER)
                .setService(LocationService.class)
                .setRecurring(true)
                .setTrigger(Trigger.executionWindow(4 * 60, (4 * 60) + 60))
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .build();
    }

    private static FirebaseJobDispatcher jobDispatcher;

    private static FirebaseJobDispatcher getJobDispatcher() {
        if(jobDispatcher == null) {
            jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(Application112nl.getContext()));
        }

        return jobDispatcher;
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        log.d("onStartJob", "");

        mJobParameters = jobParameters;
        // Kept so that finishJob can report completion to the dispatcher.
        return runJob();
    }

    private boolean runJob() {
        log.d("runJob", "");

        setUpLocationClientIfNeeded();
        // When the client is not connected, the request is made later from onConnected; when it is
        // already connected, the request is made right away.
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
        else {
            log.d("onStartJob", "Google Api Client already connected.");
            requestLocationUpdates();
        }
        // True tells the dispatcher the work continues asynchronously; finishJob later calls
        // jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        log.d("onStopJob", "");

        // True asks the dispatcher to retry the job if it is stopped before finishing.
        return true;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        log.d("onConnected", "");

        requestLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed connection ends the job without asking for a retry.
        finishJob();
    }

    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        log.d("onConnected", "requestLocationUpdates");

        // Try to remove any existing location updates.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

            }
        });

        // Permission is checked again at run time because it can be revoked after scheduling;
        // without it the job ends before any request is made.
        if (!hasLocationPermission()) {
            finishJob();
            return;
        }

        log.d("onConnected", "Request Location Updates");

        // Whatever status the request returns, its result callback ends the job.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient,
                createLocationRequest(),
                getPendingIntent()).setResultCallback(status -> finishJob());
    }

    /**
     * The updates stay registered on the PendingIntent, so the client is disconnected and the job
     * ends once the request has been answered.
     */
    private void finishJob() {
        mGoogleApiClient.disconnect();
        if (mJobParameters != null) {
            jobFinished(mJobParameters, false);
        }
    }

    private void setUpLocationClientIfNeeded() {
        if (mGoogleApiClient == null) {
            buildGoogleApiClient();
        }
    }

    protected synchronized void buildGoogleApiClient() {

        // Without an application context no client is built, and mGoogleApiClient stays null.
        if (Application112nl.getContext() == null) {
            return;
        }

        mGoogleApiClient = new GoogleApiClient.Builder(Application112nl.getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    private PendingIntent getPendingIntent() {

        Intent intent = new Intent(Application112nl.getContext(), LocationUpdatesBroadcastReceiver.class);
        intent.setAction(LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES);
        // The component, action and request code 0 are the same on every call, so each run yields
        // the same PendingIntent, and a new request replaces the earlier one rather than adding
        // another.
        return PendingIntent.getBroadcast(Application112nl.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static LocationRequest createLocationRequest() {

        LocationRequest locationRequest = LocationRequest.create();
        // The maximum wait equals the interval, so fixes are not batched over several intervals
        // before delivery.
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        locationRequest.setInterval(AppDefaults.LOCATION_UPDATE_INTERVAL.intValue());
        locationRequest.setMaxWaitTime(AppDefaults.LOCATION_UPDATE_INTERVAL.intValue());
        locationRequest.setFastestInterval(AppDefaults.LOCATION_FASTEST_INTERVAL.intValue());
        return locationRequest;
    }
}
