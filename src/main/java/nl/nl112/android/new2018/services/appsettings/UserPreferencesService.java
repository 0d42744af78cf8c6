/*
 * Reads user preferences from the default SharedPreferences of the application context. Each
 * getter looks up its key and uses a fixed default when the key is unset. Numbers are stored as
 * text and parsed with Integer.valueOf, so non-numeric text throws NumberFormatException.
 * Extra-location keys are templates filled in with the location number, and getCapCodes also
 * depends on the app flavor and an enable flag. Nothing is cached, so every call reads the
 * preferences again.
 */
package nl.nl112.android.new2018.services.appsettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import nl.nl112.android.Application112nl;
import nl.nl112.android.util.AppSettings;

public class UserPreferencesService implements IUserPreferencesService {

    private static final String KEY_SUBSCRIBE_AMBULANCE = "nl112_showambulance";
    private static final String KEY_SUBSCRIBE_BRANDWEER = "nl112_showbrandweer";
    private static final String KEY_SUBSCRIBE_POLITIE = "nl112_showpolitie";
    private static final String KEY_SUBSCRIBE_ANDERS = "nl112_showoverig";
    private static final String KEY_SUBSCRIBE_LIFELINERS = "nl112_extra_lifeliners_2";

    private static final String KEY_ACTUAL_LOCATION_ENABLED = "nl112_huidigelocatie_check";
    private static final String KEY_NETHERLANDS_LOCATION_ENABLED = "nl112_heelnederland_check";
    private static final String KEY_ACTUAL_LOCATION_STRAAL = "nl112_currlocation_radius";

    /**
     * %s is replaced by num. For example, num 2 gives "112nl_extraloc2_straal".
     */
    private static final String KEY_EXTRA_LOCATION_ENABLED = "112nl_extraloc%s_enabled";
    private static final String KEY_EXTRA_LOCATION_STRAAL = "112nl_extraloc%s_straal";
    private static final String KEY_EXTRA_LOCATION_NAAM = "112nl_extraloc%s_name";

    private static final String KEY_CAPCODES = "112nl_capcodes";
    private static final String KEY_CAPCODES_ENABLED = "112nl_capcodes_enabled";

    private static final String KEY_PRIO = "nl112_prio";
    private static final String KEY_NEWS_TAB_ENABLED = "nl112_news_tab";
    private static final String KEY_NOTIFICATIONS_ENABLED = "nl112_notifications_enable";

    /* LIVE WEERGAVE EN MELDINGEN */
    @Override
    public boolean getSubscribedToAmbulance() {
        // The four service subscriptions default to true, so with nothing stored all of them are
        // subscribed. LifeLiners defaults to false.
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


    /* LOCATIE */
    @Override
    public boolean getUseActualLocation() { return getBoolean(KEY_ACTUAL_LOCATION_ENABLED, true); }

    @Override
    public boolean getNetherlandsLocation() { return getBoolean(KEY_NETHERLANDS_LOCATION_ENABLED, true); }

    /**
     * The straal is stored as text. When unset, "20" parses to 20.
     */
    @Override
    public int getActualLocationStraal() { return Integer.valueOf(getString(KEY_ACTUAL_LOCATION_STRAAL, "20")); }

    @Override
    public boolean getExtraLocEnabled(int num) {
        // Reads through getSharedPreferences directly with a default of false, so every extra
        // location stays off until enabled.
        return getSharedPreferences().getBoolean(String.format(KEY_EXTRA_LOCATION_ENABLED, num), false);
    }

    @Override
    public int getExtraLocStraal(int num) {
        return Integer.valueOf(getString(String.format(KEY_EXTRA_LOCATION_STRAAL, num), "20"));
    }

    @Override
    public String getExtraLocNaam(int num) {
        // The defaults are 1 Rotterdam, 2 Utrecht and 3 Amsterdam, and any other num gets an empty
        // string. A stored value, even an empty one, takes precedence over these.
        String defaultNaam = "";
        if (num == 1) { defaultNaam = "Rotterdam"; }
        else if (num == 2) { defaultNaam = "Utrecht"; }
        else if (num == 3) { defaultNaam = "Amsterdam"; }

        return getString(String.format(KEY_EXTRA_LOCATION_NAAM, num), defaultNaam);
    }

    /* CAPCODES */
    @Override
    public String[] getCapCodes() {
        // Capcodes are not processed for News-only versions
        if (AppSettings.getAppFlavor() == AppSettings.AppFlavor.NewsOnlyFree) {
            return new String[0];
        }

        // Check if disabled
        if (!getBoolean(KEY_CAPCODES_ENABLED, false)) {
            return new String[0];
        }

        String codes = getString(KEY_CAPCODES, "");

        if (codes.isEmpty()) {
            return new String[0];
        }

        // Example: "123, 456;789" is trimmed and stripped of spaces to "123,456;789", then split
        // on runs of commas, semicolons, whitespace, backslashes or slashes into
        // ["123","456","789"].
        String[] selectedCaps = codes.trim()
                .replace(" ", "")
                .split("[,;\\s\\\\/]+");

        // Whitespace-only text passes the isEmpty check above but trims to "". split returns that
        // as one empty element, which this check turns into an empty array.
        if (selectedCaps.length == 1 && (selectedCaps[0] == null || selectedCaps[0].isEmpty())) {
            return new String[0];
        }

        return selectedCaps;
    }

    /* INSTELLINGEN */
    @Override
    public int getMinPrio() {
        // With nothing stored, "3" parses to a minimum priority of 3.
        return Integer.valueOf(getString(KEY_PRIO, "3"));
    }

    @Override
    public boolean isNewsTabEnabled() { return getBoolean(KEY_NEWS_TAB_ENABLED, true); }

    @Override
    public boolean isNotificationsEnabled() { return getBoolean(KEY_NOTIFICATIONS_ENABLED, true); }

    /* Helpers */

    private Context getContext() {
        return Application112nl.getContext();
    }
    private SharedPreferences getSharedPreferences() {
        // The default preferences are resolved on every call from the application context.
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    private boolean getBoolean(final String key, final boolean defaultValue) {
        return getSharedPreferences()
                .getBoolean(key, defaultValue);
    }

    public int getInt(String key, final int defaultValue) {
        return getSharedPreferences()
                .getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getSharedPreferences()
                .getString(key, defaultValue);
    }
}
