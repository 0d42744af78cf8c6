/*
 * Builds the DeviceRegistration payload from the FCM token, device info and user preferences, and
 * derives a DeviceRegistrationSentRecord from a payload. createDeviceRegistration fills the
 * payload and calls getDeviceLocationSettings, which collects up to three location entries. The
 * actual location, or its fallback, comes first, then extra locations 1 and 2, each geocoded from
 * its stored name. Each location entry takes its flags from the user's subscriptions, or from
 * fixed news-only values in the NewsOnlyFree flavor. createDeviceRegistrationSentRecord copies the
 * coordinates, stamps the current time and hashes a text form of the payload, so the hash changes
 * whenever a hashed field changes.
 */
package nl.nl112.android.new2018.services.appsettings;

import android.location.Location;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.nl112.android.new2018.exceptions.DeviceRegistrationBuildingException;
import nl.nl112.android.new2018.services.appsettings.models.DeviceRegistrationSentRecord;
import nl.nl112.android.new2018.services.appsettings.models.LocationData;
import nl.nl112.android.new2018.services.firebase.fcm.IFcmService;
import nl.nl112.android.new2018.services.location.ILocationHelperService;
import nl.nl112.android.new2018.services.webserviceclient.models.DeviceLocationRegistration;
import nl.nl112.android.new2018.services.webserviceclient.models.DeviceRegistration;
import nl.nl112.android.new2018.utils.ListUtils;
import nl.nl112.android.util.AppSettings;
import nl.nl112.android.util.Crypto;

public class DeviceRegistrationObjectBuilder implements IDeviceRegistrationObjectBuilder {

    /**
     * The four injected services are only read from. The builder keeps no other state, so each
     * call recomputes everything from the current preferences.
     */
    private final IFcmService fcmService;
    private final IUserPreferencesService userPreferencesService;
    private final IDeviceInfoService deviceInfoService;
    private final ILocationHelperService locationService;

    public DeviceRegistrationObjectBuilder(final IFcmService fcmService,
                                           final IUserPreferencesService userPreferencesService,
                                           final IDeviceInfoService deviceInfoService,
                                           final ILocationHelperService locationService) {

        this.fcmService = fcmService;
        this.userPreferencesService = userPreferencesService;
        this.deviceInfoService = deviceInfoService;
        this.locationService = locationService;

    }

    @Override
    public DeviceRegistration createDeviceRegistration() throws  DeviceRegistrationBuildingException{
        DeviceRegistration dr = new DeviceRegistration();

        // A null or empty token aborts with DeviceRegistrationBuildingException before any other
        // service is queried.
        if (fcmService.getToken() == null || fcmService.getToken().isEmpty()) {
            throw new DeviceRegistrationBuildingException("FCM token is empty");
        }

        dr.rid = fcmService.getToken();

        dr.dd = deviceInfoService.getUserFriendlyDeviceInfo();
        dr.l = userPreferencesService.getSubscribedToLifeLiners();
        // getCapCodes returns an empty array when cap codes are disabled or the flavor is
        // NewsOnlyFree, and that array still goes through ListUtils.convert.
        dr.ccs = ListUtils.convert(userPreferencesService.getCapCodes());
        // This step may geocode stored place names. Any exception inside it yields an empty array
        // instead of failing the whole build.
        dr.ls = getDeviceLocationSettings();
        return dr;
    }

    @Override
    public DeviceRegistrationSentRecord createDeviceRegistrationSentRecord(DeviceRegistration deviceRegistration) {
        DeviceRegistrationSentRecord record = new DeviceRegistrationSentRecord();
        record.locations = new ArrayList<>();
        record.timestamp = System.currentTimeMillis();
        // Only the coordinates of each location are kept, in the same order as in the payload.
        for(DeviceLocationRegistration registration : deviceRegistration.ls) {
            LocationData locationData = new LocationData();
            locationData.latitude = registration.lt;
            locationData.longitude = registration.ln;
            record.locations.add(locationData);
        }

        // The hash input joins the payload fields with "||" and ends each location block with
        // "**||", so a change in any listed field, or in the order or count of locations, changes
        // the hash. The timestamp is not part of the hash input, so two builds of the same payload
        // hash equal.
        StringBuilder hashString = new StringBuilder();
        hashString.append(deviceRegistration.dd + "||");
        hashString.append(deviceRegistration.l.toString() + "||");
        hashString.append(deviceRegistration.rid.toString() + "||");
        hashString.append(Arrays.toString(deviceRegistration.ccs) + "||");

        for (DeviceLocationRegistration registration : deviceRegistration.ls) {
            hashString.append(registration.mp.toString() + "||");
            hashString.append(registration.r2.toString() + "||");
            hashString.append(registration.ra.toString() + "||");
            hashString.append(registration.rb.toString() + "||");
            hashString.append(registration.rn.toString() + "||");
            hashString.append(registration.ro.toString() + "||");
            hashString.append(registration.rp.toString() + "||");
            hashString.append(registration.st.toString() + "||");
            hashString.append("**||");
        }

        try {
            record.hash = Crypto.SHA1(hashString.toString());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // If not supported, use MD5 instead
            record.hash = Crypto.hashMd5(hashString.toString());
        }

        return record;
    }

    private DeviceLocationRegistration[] getDeviceLocationSettings() {
        try {
            List<DeviceLocationRegistration> settings = new ArrayList<>();
            DeviceLocationRegistration actual = getFromActualLocation();

            DeviceLocationRegistration extra1 = getExtraLocation(1);
            DeviceLocationRegistration extra2 = getExtraLocation(2);

            // An entry is kept only when it exists and its lt is set. The order is actual, then
            // extra 1, then extra 2, and absent entries are skipped, so the array holds zero to
            // three items.
            if (actual != null && actual.lt != null) settings.add(actual);
            if (extra1 != null && extra1.lt != null) settings.add(extra1);
            if (extra2 != null && extra2.lt != null) settings.add(extra2);

            return settings.toArray(new DeviceLocationRegistration[settings.size()]);
        }
        catch (Exception e) {
            return new DeviceLocationRegistration[0];
        }
    }

    private DeviceLocationRegistration getFromActualLocation() {
        // When no actual entry results, because the location is unknown or its use is turned off,
        // extra location 3 stands in.
        DeviceLocationRegistration dlr = getActualLocation();
        if (dlr != null) return dlr;
        return getAlternativeToActualLocation();
    }

    private DeviceLocationRegistration getActualLocation() {
        // In NewsOnlyFree with getNetherlandsLocation on (its preference default is true), fixed
        // coordinates replace the device position. Every other case uses the stored actual
        // location.
        if (AppSettings.getAppFlavor() == AppSettings.AppFlavor.NewsOnlyFree) {
            if (userPreferencesService.getNetherlandsLocation()) {
                return getNetherlandsLocation();
            } else {
                return getRealActualLocation();
            }
        }
        else {
            return getRealActualLocation();
        }
    }

    private DeviceLocationRegistration getNetherlandsLocation() {
        // Coordinates and st are constants here, independent of the device position. The only
        // preference read is getMinPrio inside the basic news-only builder.
        DeviceLocationRegistration dlr = createBasicNewsOnlyDeviceLocationRegistration();
        dlr.lt = 52.281844;
        dlr.ln = 5.459863;
        dlr.st = 300;
        return dlr;
    }

    private DeviceLocationRegistration getRealActualLocation() {
        Location actual = locationService.getActualLocation();
        // Both a known location and the use-actual-location preference are required. Otherwise
        // null sends the caller to the extra-location-3 fallback.
        if (actual != null && userPreferencesService.getUseActualLocation()) {
            return createDeviceLocationRegistration(actual, userPreferencesService.getActualLocationStraal());
        }
        return null;
    }

    private DeviceLocationRegistration getAlternativeToActualLocation() {
        // Valt terug op extra locatie 3, met de straal van de huidige locatie
        if (userPreferencesService.getExtraLocEnabled(3) && userPreferencesService.getExtraLocNaam(3) != null) {
            Location gc = locationService.geoCode(true, userPreferencesService.getExtraLocNaam(3));
            if (gc == null) return null;
            return createDeviceLocationRegistration(gc, userPreferencesService.getActualLocationStraal());
        }
        return null;
    }

    private DeviceLocationRegistration getExtraLocation(int num) {
        // Example: with extra location 1 enabled and the name "Rotterdam" (its default), the name
        // is geocoded and st comes from getExtraLocStraal(1), which defaults to 20. A disabled
        // location, an empty name or a failed geocode gives null.
        if (userPreferencesService.getExtraLocEnabled(num) &&
                userPreferencesService.getExtraLocNaam(num) != null &&
                !userPreferencesService.getExtraLocNaam(num).isEmpty()) {
            Location gc = locationService.geoCode(true, userPreferencesService.getExtraLocNaam(num));
            if (gc == null) return null;
            return createDeviceLocationRegistration(gc, userPreferencesService.getExtraLocStraal(num));
        }

        return null;
    }

    private DeviceLocationRegistration createDeviceLocationRegistration(Location location, int straal) {
        // In NewsOnlyFree the preference-based entry built here is replaced whole by the news-only
        // one. Only coordinates and st come from the arguments.
        DeviceLocationRegistration dlr = createBasicDeviceLocationRegistration();

        if (AppSettings.getAppFlavor() == AppSettings.AppFlavor.NewsOnlyFree) {
            dlr = createBasicNewsOnlyDeviceLocationRegistration();
        }

        dlr.lt = location.getLatitude();
        dlr.ln = location.getLongitude();
        dlr.st = straal;

        return dlr;
    }

    private DeviceLocationRegistration createBasicDeviceLocationRegistration() {
        DeviceLocationRegistration dlr = new DeviceLocationRegistration();
        // The flags mirror the subscription preferences. r2 is set true here, whereas the
        // news-only variant sets it false.
        dlr.mp = userPreferencesService.getMinPrio();
        dlr.rn = userPreferencesService.isNewsTabEnabled();
        dlr.r2 = true;
        dlr.ra = userPreferencesService.getSubscribedToAmbulance();
        dlr.rb = userPreferencesService.getSubscribedToBrandweer();
        dlr.rp = userPreferencesService.getSubscribedToPolitie();
        dlr.ro = userPreferencesService.getSubscribedToAnders();

        return dlr;
    }

    private DeviceLocationRegistration createBasicNewsOnlyDeviceLocationRegistration() {
        DeviceLocationRegistration dlr = new DeviceLocationRegistration();
        dlr.mp = userPreferencesService.getMinPrio();
        // Every flag except rn is false, while mp still follows the user's minimum priority.
        dlr.rn = true;
        dlr.r2 = false;
        dlr.ra = false;
        dlr.rb = false;
        dlr.rp = false;
        dlr.ro = false;

        return dlr;
    }
}
