/*
 * Declares one blocking call, for worker threads only, that sends the device registration to a web
 * service and may fail while waiting or while building the registration.
 */
package nl.nl112.android.new2018.services;

import android.support.annotation.WorkerThread;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.new2018.exceptions.DeviceRegistrationBuildingException;

public interface IDeviceRegistrationService {
    @WorkerThread
    void sendDeviceRegistrationToWebService() throws InterruptedException, ExecutionException, TimeoutException, DeviceRegistrationBuildingException;
}
