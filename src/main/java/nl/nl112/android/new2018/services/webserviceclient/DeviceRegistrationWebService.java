/*
 * Sends a device registration to the server and returns its yes-or-no reply. The registration is
 * serialized to JSON with Gson and posted through the injected HTTP service with an empty header
 * map. The reply body is then parsed as a Boolean.
 */
package nl.nl112.android.new2018.services.webserviceclient;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.new2018.services.http.IHttpService;
import nl.nl112.android.new2018.services.webserviceclient.models.DeviceRegistration;

public class DeviceRegistrationWebService implements IDeviceRegistrationWebService {
    private final static String TAG = DeviceRegistrationWebService.class.getName();

    private final IHttpService httpService;

    public DeviceRegistrationWebService(final IHttpService httpService) {
        this.httpService = httpService;
    }

    @Override
    public Boolean updateAndroidRegistration(final DeviceRegistration deviceRegistration)
            throws InterruptedException, ExecutionException, TimeoutException {
        try {
            Log.d(TAG, "updateAndroidRegistration");
            Gson gson = new Gson();
            String postData = gson.toJson(deviceRegistration);
            Log.d(TAG, String.format("updateAndroidRegistration - %s", postData));
            String result = httpService.post("https://webservice-v3.example/api/DeviceRegistration/UpdateAndroidRegistration", new HashMap<String, String>(), postData, "application/json");
            // The reply is parsed directly as a JSON boolean.
            return gson.fromJson(result, Boolean.class);
        } catch (Exception ex) {
            // Every failure ends here, including the declared checked exceptions and JSON parse
            // errors, so callers get false instead of an exception.
            return false;
        }
    }
}
