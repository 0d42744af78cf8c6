/*
 * Reads each setting straight from the app's default SharedPreferences under a fixed key,
 * returning a default when the key is absent. Numeric settings are stored as strings and parsed on
 * read. Extra-location keys are built by inserting the location number into a pattern. The capcode
 * list is split out of one free-text string. Nothing is written here, and callers can use the
 * presence check first to tell whether any stored values exist.
 */
package nl.nl112.android.services.legacy.userpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import nl.nl112.android.Application112nl;

public class LegacyUserPreferencesService implements ILegacyUserPreferencesService {

    private final static String KEY_SUBSCRIBE_AMBULANCE =
            "nl112_showambulance";
    private final static String KEY_SUBSCRIBE_BRANDWEER =
            "nl112_showbrandweer";
    private final static String KEY_SUBSCRIBE_POLITIE =
            "nl112_showpolitie";
    private final static String KEY_SUBSCRIBE_ANDERS =
            "nl112_showoverig";
    private final static String KEY_SUBSCRIBE_LIFELINERS =
            "nl112_extra_lifeliners_2";

    private final static String KEY_ACTUAL_LOCATION_ENABLED =
            "nl112_huidigelocatie_check";
    private final static String KEY_NETHERLANDS_LOCATION_ENABLED =
            "nl112_heelnederland_check";
    /**
     * Pattern keys take the location number through String.format; for example, 2 gives
     * 112nl_extraloc2_enabled.
     */
    private final static String KEY_EXTRA_LOCATION_ENABLED =
            "112nl_extraloc%s_enabled";
    private final static String KEY_ACTUAL_LOCATION_STRAAL =
            "nl112_currlocation_radius";
    private final static String KEY_EXTRA_LOCATION_STRAAL =
            "112nl_extraloc%s_straal";
    private final static String KEY_EXTRA_LOCATION_NAAM =
            "112nl_extraloc%s_name";

    private final static String KEY_CAPCODES_ENABLED =
            "112nl_capcodes_enabled";
    private final static String KEY_CAPCODES =
            "112nl_capcodes";

    private final static String KEY_PRIO =
            "nl112_prio";

    private final static String KEY_NOTIFICATIONS_ENABLED =
            "nl112_notifications_enable";
    private final static String KEY_NEWS_TAB_ENABLED =
            "nl112_news_tab";

    private final static String KEY_JS_ENABLED =
            "nl112_webview_js_enabled";

    /**
     * Only the fire brigade subscription key is tested as a marker, so other keys may be present
     * while this returns false.
     */
    @Override
    public boolean hasLegacyUserPreferences() {
        return getSharedPreferences().contains(KEY_SUBSCRIBE_BRANDWEER);
    }

    @Override
    public boolean getSubscribedToAmbulance() {
        return getBoolean(KEY_SUBSCRIBE_AMBULANCE, true);
    }

    @Override
    public boolean getSubscribedToBrandweer() {
        return getBoolean(KEY_SUBSCRIBE_BRANDWEER, true);
    }

    @Override
    public boolean getSubscribedToPolitie() {
        return getBoolean(KEY_SUBSCRIBE_POLITIE, true);
    }

    @Override
    public boolean getSubscribedToAnders() {
        return getBoolean(KEY_SUBSCRIBE_ANDERS, true);
    }

    @Override
    public boolean getSubscribedToLifeLiners() {
        return getBoolean(KEY_SUBSCRIBE_LIFELINERS, false);
    }

    @Override
    public boolean getUseActualLocation() {
        return getBoolean(KEY_ACTUAL_LOCATION_ENABLED, true);
    }

    @Override
    public boolean getNetherlandsLocation() {
        return getBoolean(KEY_NETHERLANDS_LOCATION_ENABLED, true);
    }

    /**
     * The radius is stored as a string and parsed: a missing key gives 20, and a non-numeric value
     * makes Integer.valueOf throw NumberFormatException.
     */
    @Override
    public int getActualLocationStraal() {
        return Integer.valueOf(getString(KEY_ACTUAL_LOCATION_STRAAL, "20"));
    }

    @Override
    public boolean getExtraLocEnabled(int numLoc) {
        return getSharedPreferences().getBoolean(
                String.format(KEY_EXTRA_LOCATION_ENABLED, numLoc), false);
    }

    @Override
    public int getExtraLocStraal(int numLoc) {
        return Integer.valueOf(getString(
                String.format(KEY_EXTRA_LOCATION_STRAAL, numLoc), "20"));
    }

    /**
     * Locations 1, 2 and 3 default to a city name; any other number falls back to an empty string.
     */
    @Override
    public String getExtraLocNaam(int numLoc) {
        String defaultNaam = "";
        if (numLoc == 1) defaultNaam = "Rotterdam";
        if (numLoc == 2) defaultNaam = "Utrecht";
        if (numLoc == 3) defaultNaam = "Amsterdam";
        return getString(String.format(KEY_EXTRA_LOCATION_NAAM, numLoc),
                defaultNaam);
    }


    /**
     * Returns an empty array when capcodes are switched off, unset or blank; otherwise it returns
     * the tokens split on runs of commas, semicolons, whitespace, slashes or backslashes. Example:
     * "123, 456;789/10" becomes [123, 456, 789, 10].
     */
    @Override
    public String[] getCapCodes() {
        if (!getBoolean(KEY_CAPCODES_ENABLED, false)) return new String[0];
        String capCodesString = getString(KEY_CAPCODES, "");
        if (capCodesString.isEmpty()) return new String[0];
        String[] capCodes = capCodesString.trim()
                .replace(" ", "").split("[,;\\s\\\\/]+");
        // A value of only spaces passes the isEmpty check above but is empty after trimming, and
        // splitting an empty string yields one empty element, so that case is reported as no
        // capcodes.
        if (capCodes.length == 1 && capCodes[0].isEmpty()) return new String[0];
        return capCodes;
    }

    @Override
    public int getMinPrio() {
        // A missing key gives minimum priority 3; as with the radii, a non-numeric string makes
        // parsing throw.
        return Integer.valueOf(getString(KEY_PRIO, "3"));
    }

    @Override
    public boolean isNewsTabEnabled() {
        return getBoolean(KEY_NEWS_TAB_ENABLED, true);
    }

    @Override
    public boolean isJsEnabled() {
        return getBoolean(KEY_JS_ENABLED, false);
    }

    private Context getContext() {
        return Application112nl.getContext();
    }

    /**
     * Looked up on every read rather than held in a field, so the service keeps no state of its
     * own.
     */
    private SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    private boolean getBoolean(final String key, final boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public int getInt(final String key, final int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    /**
     * SharedPreferences.getString throws ClassCastException if the key holds a non-string value,
     * so the parsed numeric settings rely on being stored as strings.
     */
    public String getString(final String key, final String defaultString) {
        return getSharedPreferences().getString(key, defaultString);
    }

}
