/*
 * Reacts the same way to three triggers: a new FCM token, changed registration settings and a
 * changed location. In each case the device registration is uploaded on a background AsyncTask
 * while initial messages are loaded through the injected loader. The upload goes through a static
 * nested task that looks up the registration service from Dependencies when it runs, so the
 * service itself holds only the loader.
 */
package nl.nl112.android.new2018.services.eventhandler;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.new2018.exceptions.DeviceRegistrationBuildingException;
import nl.nl112.android.new2018.services.Dependencies;
import nl.nl112.android.new2018.services.initialMessageLoader.IInitialMessageLoader;

public class EventHandlerService implements IEventHandlerService {
    private static final String TAG = EventHandlerService.class.getName();

    private final IInitialMessageLoader _initialMessageLoader;

    public EventHandlerService(IInitialMessageLoader initialMessageLoader) {
        _initialMessageLoader = initialMessageLoader;
    }

    @Override
    public void fcmTokenChanged() {
        Log.d(TAG, "FCM Token Changed");
        // The upload is only started here; loadInitialData runs straight after on the calling
        // thread without waiting for it to finish.
        sendDeviceRegistrationToWebServiceAsync();
        loadInitialData();
    }

    @Override
    public void localDeviceRegistrationSettingsChanged() {
        Log.d(TAG, "AppSettings Changed");
        sendDeviceRegistrationToWebServiceAsync();
        loadInitialData();
    }

    @Override
    public void locationChanged() {
        Log.d(TAG, "Location Changed");
        sendDeviceRegistrationToWebServiceAsync();
        loadInitialData();
    }

    private void sendDeviceRegistrationToWebServiceAsync() {
        new SendDeviceRegistrationToWebServiceTask().execute();
    }

    private void loadInitialData() {
        Log.d(TAG, "loadInitialData()");
        _initialMessageLoader.load();
    }

    /**
     * Static, so it keeps no reference to the service; any of the caught failures is logged and
     * dropped, and the caller never learns that the upload failed.
     */
    private static class SendDeviceRegistrationToWebServiceTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            sendDeviceRegistrationToWebService();
            return null;
        }

        private void sendDeviceRegistrationToWebService() {
            try {
                Dependencies.getDeviceRegistrationService().sendDeviceRegistrationToWebService();
            } catch (InterruptedException | ExecutionException | TimeoutException | DeviceRegistrationBuildingException e) {
                Log.e(TAG, "Upload device registration failed", e);
            }
        }
    }
}
