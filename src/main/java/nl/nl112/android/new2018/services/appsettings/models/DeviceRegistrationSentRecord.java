/*
 * Record of a sent registration: its locations, hash and timestamp, compared on later sends.
 */
package nl.nl112.android.new2018.services.appsettings.models;

import java.util.List;

public class DeviceRegistrationSentRecord
{
    public List<LocationData> locations;
    public String hash;
    public Long timestamp;
}
