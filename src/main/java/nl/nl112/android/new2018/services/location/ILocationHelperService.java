/*
 * Contract for reading and storing the current location and for turning a place name into
 * coordinates.
 */
package nl.nl112.android.new2018.services.location;

import android.location.Location;

@SuppressWarnings("UnusedReturnValue")
public interface ILocationHelperService {

    Location getActualLocation();
    void setActualLocation(Location location);

    Location geoCode(boolean useCache, String locationName);
}
