/*
 * Contract for sending a device registration to the server and getting back a Boolean reply,
 * declaring checked exceptions for interrupted, failed or timed-out calls.
 */
package nl.nl112.android.new2018.services.webserviceclient;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.new2018.services.webserviceclient.models.DeviceRegistration;

public interface IDeviceRegistrationWebService {
    Boolean updateAndroidRegistration(final DeviceRegistration deviceRegistration)
            throws InterruptedException, ExecutionException, TimeoutException;
}
