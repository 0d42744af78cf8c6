/*
 * Fetches cached P2000 and news push messages for a device and parses them into message arrays.
 * Each fetch builds a JSON body from the registration with createPostData and posts it through the
 * injected HTTP service. If the reply is not valid JSON, the fetch returns an empty array. P2000
 * results then go through filterNulls, while news results only get a null check on the array
 * itself. Errors other than JSON syntax errors propagate to the caller.
 */
package nl.nl112.android.new2018.services.webserviceclient;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.new2018.services.firebase.fcm.models.NewsPushMessageV2;
import nl.nl112.android.new2018.services.firebase.fcm.models.P2000PushMessageV2;
import nl.nl112.android.new2018.services.http.IHttpService;
import nl.nl112.android.new2018.services.webserviceclient.models.DeviceRegistration;

public class PushMessageCacheWebService implements IPushMessageCacheWebService {
    private final static String TAG = PushMessageCacheWebService.class.getName();

    private final IHttpService httpService;

    public PushMessageCacheWebService(IHttpService httpService) {
        this.httpService = httpService;
    }

    @Override
    public P2000PushMessageV2[] GetP2000Messages(final DeviceRegistration deviceRegistration)
            throws InterruptedException, ExecutionException, TimeoutException {
        // Starts as an empty array, so a JSON syntax error below leaves an empty result rather
        // than null.
        P2000PushMessageV2[] messages = new P2000PushMessageV2[0];
        try {
            Log.d(TAG, "GetP2000Messages");
            String postData = createPostData(deviceRegistration);
            String result = httpService.post("https://webservice-v3.example/api/PushMessageCache/GetP2000Messages", new HashMap<String, String>(), postData, "application/json");
            Gson gson = new Gson();
            // The parsed array may be null or hold null elements; filterNulls handles both.
            messages = gson.fromJson(result, P2000PushMessageV2[].class);
        } catch (JsonSyntaxException jex) {
            // ignore, just return messages from device
        }
        // Example: a reply that parses to [a, null, b] is returned as [a, b].
        return filterNulls(messages);
    }

    @Override
    public NewsPushMessageV2[] GetNewsMessages(final DeviceRegistration deviceRegistration)
            throws InterruptedException, ExecutionException, TimeoutException {
        NewsPushMessageV2[] messages = new NewsPushMessageV2[0];
        try {
            Log.d(TAG, "GetNewsMessages");
            String postData = createPostData(deviceRegistration);
            String result = httpService.post("https://webservice-v3.example/api/PushMessageCache/GetNewsMessages", new HashMap<String, String>(), postData, "application/json");
            Gson gson = new Gson();
            messages = gson.fromJson(result, NewsPushMessageV2[].class);
            // The news path does not call filterNulls, so without this guard messages.length below
            // would throw on a null parse.
            if (messages == null) {
                messages = new NewsPushMessageV2[0];
            }
            Log.d(TAG, String.format("Total news messages: %s", messages.length));
        } catch (JsonSyntaxException jex) {
            // Only JSON syntax errors are caught; messages keeps its empty starting value, and
            // HTTP and other failures propagate.
            Log.d(TAG, String.format("GetNewsMessages() - JSON exception: %s ", jex.getMessage()));
        }
        return messages;
    }

    /**
     * Both fetch methods use this JSON form of the registration as their request body.
     */
    private String createPostData(final DeviceRegistration deviceRegistration) {
        Gson gson = new Gson();
        return gson.toJson(deviceRegistration);
    }

    /**
     * Makes two passes: the first counts non-null entries to size the result exactly, and the
     * second copies them in their original order. A null array yields an empty one.
     */
    private P2000PushMessageV2[] filterNulls(final P2000PushMessageV2[] messages) {
        if (messages == null) {
            return new P2000PushMessageV2[0];
        }
        // we could have null-entries in array here
        int NewArraySize = 0;
        for (int i = 0; i < messages.length; i++) {
            if (messages[i] != null) {
                NewArraySize++;
            }
        }
        P2000PushMessageV2[] result = new P2000PushMessageV2[NewArraySize];
        int index = 0;
        for (int i = 0; i < messages.length; i++) {
            if (messages[i] != null) {
                result[index++] = messages[i];
            }
        }

        return result;
    }

    /**
     * Uses the same two-pass copy as the P2000 overload but has no null-array check, so messages
     * must not be null.
     */
    private NewsPushMessageV2[] filterNulls(final NewsPushMessageV2[] messages) {
        // we could have null-entries in array here
        int NewArraySize = 0;
        for (int i = 0; i < messages.length; i++) {
            if (messages[i] != null) {
                NewArraySize++;
            }
        }
        NewsPushMessageV2[] result = new NewsPushMessageV2[NewArraySize];
        int index = 0;
        for (int i = 0; i < messages.length; i++) {
            if (messages[i] != null) {
                result[index++] = messages[i];
            }
        }

        return result;
    }
}
