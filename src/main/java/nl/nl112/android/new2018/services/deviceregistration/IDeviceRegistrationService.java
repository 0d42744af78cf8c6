/*
 * Contract for pushing the device registration to the web service; callers must handle
 * interruption, execution, timeout and building failures.
 */
package nl.nl112.android.new2018.services.deviceregistration;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.new2018.exceptions.DeviceRegistrationBuildingException;

public interface IDeviceRegistrationService {
    void sendDeviceRegistrationToWebService() throws InterruptedException, ExecutionException, TimeoutException, DeviceRegistrationBuildingException;
}
