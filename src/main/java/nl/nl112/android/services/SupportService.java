/*
 * Opens a support e-mail through an app chooser, with a body that gathers device details, app
 * status and the local event log. sendEmail first tries a chooser restricted to the e-mail type
 * with a fixed recipient. If starting it throws, sendMailAlternative shares the same text as plain
 * text through any app and names the support address in the subject. getMessage builds the body in
 * three sections separated by blank lines, each appended to one StringBuilder by its own helper.
 */
package nl.nl112.android.services;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import nl.nl112.android.Application112nl;
import nl.nl112.android.data.LocationHelper;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.models.Event;
import nl.nl112.android.models.LocationSentToService;
import nl.nl112.android.new2018.services.Dependencies;
import nl.nl112.android.util.AppSettings;

public class SupportService implements ISupportService {
    public void sendEmail() {
        String message = getMessage();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Supportvraag: <uw vraag>");
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        // message/rfc822 is the type that e-mail apps register for, which keeps the chooser to
        // mail clients.
        emailIntent.setType("message/rfc822");
        try {
            //noinspection ConstantConditions
            Application112nl.getContext().startActivity(Intent.createChooser(emailIntent, "Kies een e-mailprogramma").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ex) {
            // Any exception from starting the chooser falls back to the plain-text share.
            sendMailAlternative();
        }
    }

    /**
     * A failure here is swallowed, so the user sees nothing when this share cannot start either.
     */
    private void sendMailAlternative() {
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, AppSettings.getApplicationName() + " Status (voor support@helpdesk.example)");
        emailIntent.putExtra(Intent.EXTRA_TEXT, getMessage());
        try {
            //noinspection ConstantConditions
            Application112nl.getContext().startActivity(Intent.createChooser(emailIntent, AppSettings.getApplicationName() + " Status Versturen").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignored) {
        }
    }

    private String getMessage() {
        StringBuilder email = new StringBuilder();

        // message
        email.append("<uw bericht>");
        // A placeholder for the user's own text comes first, above the status sections.
        email.append("\n\n");

        //statusgegevens
        buildToestelGegevens(email);
        email.append("\n\n");
        buildStatusData(email);
        email.append("\n\n");
        buildEventData(email);

        return email.toString();
    }

    private void buildToestelGegevens(StringBuilder email) {
        // Each line pairs a Dutch label with one android.os.Build value, including the SDK level
        // and the release string.
        email.append("Toestelgegevens\n");
        email.append(String.format("Apparaat: %s\n", Build.DEVICE));
        email.append(String.format("Product: %s\n", Build.PRODUCT));
        email.append(String.format("Merk: %s\n", Build.BRAND));
        email.append(String.format("Model: %s\n", Build.MODEL));
        email.append(String.format("Scherm: %s\n", Build.DISPLAY));
        email.append(String.format("Hardware: %s\n", Build.HARDWARE));
        email.append(String.format("Android SDK: %s\n", Build.VERSION.SDK_INT));
        email.append(String.format("Android Release: %s\n", Build.VERSION.RELEASE));
    }

    private void buildStatusData(StringBuilder email) {
        email.append("Statusgegevens\n");
        // The location lines read "Onbekend" when the value is unknown, and the token line shows
        // only a shortened token.
        email.append(String.format("Google Maps: %s\n", LocationHelper.IsGoogleMapsAPIPresent(Application112nl.getContext())));
        email.append(String.format("Actuele Locatie: %s\n", getDeviceLocation()));
        email.append(String.format("Act. Loc. bekend bij service: %s\n", getLastDeviceLocationSentToService()));
        email.append(String.format("GCM Code: %s\n", getGcmRegId()));
        email.append(String.format("Last Message: %s\n", getLastGcmMessage()));
    }

    private void buildEventData(StringBuilder email) {
        email.append("Logboek\n");
        // Lists each stored event in the order getAll returns them, as timestamp and type, adding
        // the extra text in parentheses only when it is non-empty.
        for (Event event : ServiceDependencies.getEventRepository().getAll()) {
            if(TextUtils.isEmpty(event.extra)) {
                email.append(String.format("%s: %s\n", event.timeStamp, event.type.toString()));
            }
            else {
                email.append(String.format("%s: %s (%s)\n", event.timeStamp, event.type.toString(), event.extra));
            }
        }
    }

    private String getDeviceLocation() {
        Location location = Dependencies.getAppSettingsService().getActualLocation();
        // Without a current location the line reads "Onbekend" and no geocoding is tried.
        if (location == null) {
            return "Onbekend";
        }
        Geocoder geocoder = new Geocoder(Application112nl.getContext());
        List<Address> yourAddresses;
        try {
            // Asks the platform geocoder for at most one address; the call is synchronous and
            // blocks the calling thread.
            yourAddresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (yourAddresses.size() > 0) {
                // The locality is followed by the coordinates; when no address comes back or the
                // lookup throws IOException, only "(lat, lon)" is returned.
                String yourAddress = yourAddresses.get(0).getLocality();
                yourAddress = yourAddress + String.format(" (%s, %s)", location.getLatitude(), location.getLongitude());
                return yourAddress;
            } else
                return String.format("(%s, %s)", location.getLatitude(), location.getLongitude());

        } catch (IOException e) {
            return String.format("(%s, %s)", location.getLatitude(), location.getLongitude());
        }
    }

    private String getLastDeviceLocationSentToService() {
        LocationSentToService locationSentToService = PreferencesHelper.getLastActualLocationSentToService();
        return locationSentToService == null ? "Onbekend" : locationSentToService.toString();
    }

    private String getGcmRegId() {
        String gcmRegId = Dependencies.getFcmService().getToken();
        // Shows only the last 8 characters after "...", so a 20-character token appears as "..."
        // followed by its characters 13 to 20; a null token or one of 16 characters or fewer gives
        // "Niet beschikbaar".
        return (gcmRegId != null && gcmRegId.length() > 16) ? "..." + gcmRegId.substring(gcmRegId.length() - 8) : "Niet beschikbaar";
    }

    private String getLastGcmMessage() {
        return PreferencesHelper.getLastGCMMessage();
    }
}
