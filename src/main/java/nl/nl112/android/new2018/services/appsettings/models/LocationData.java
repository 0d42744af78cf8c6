/*
 * Latitude and longitude pair copied to and from Android Location objects; each convert overload
 * writes into its second argument and leaves other Location fields untouched.
 */
package nl.nl112.android.new2018.services.appsettings.models;

import android.location.Location;

public class LocationData
{
    public double latitude;
    public double longitude;

    public static void convert(Location location, LocationData data)
    {
        data.latitude = location.getLatitude();
        data.longitude = location.getLongitude();
    }

    public static void convert(LocationData data, Location location)
    {
        location.setLatitude(data.latitude);
        location.setLongitude(data.longitude);
    }
}
