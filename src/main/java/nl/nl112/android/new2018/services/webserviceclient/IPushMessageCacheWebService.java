/*
 * Contract for fetching cached P2000 and news push messages from the server. Both methods take the
 * same device registration and return an array of message models. They declare checked exceptions
 * for interrupted, failed or timed-out calls.
 */
package nl.nl112.android.new2018.services.webserviceclient;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.new2018.services.firebase.fcm.models.NewsPushMessageV2;
import nl.nl112.android.new2018.services.firebase.fcm.models.P2000PushMessageV2;
import nl.nl112.android.new2018.services.webserviceclient.models.DeviceRegistration;

public interface IPushMessageCacheWebService {
    P2000PushMessageV2[] GetP2000Messages(final DeviceRegistration deviceRegistration)
            throws InterruptedException, ExecutionException, TimeoutException;

    NewsPushMessageV2[] GetNewsMessages(final DeviceRegistration deviceRegistration)
            throws InterruptedException, ExecutionException, TimeoutException;

}
