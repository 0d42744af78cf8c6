/*
 * Checked exception for failures while building a device registration; only the message
 * constructor is public.
 */
package nl.nl112.android.new2018.exceptions;

public class DeviceRegistrationBuildingException extends Exception {
    DeviceRegistrationBuildingException (){}
    public DeviceRegistrationBuildingException (String message){super(message);}
    DeviceRegistrationBuildingException (String message, Throwable cause){super(message, cause);}
}
