/*
 * Read-only access to stored settings: followed alarm categories, numbered extra locations with
 * radius and name, capcodes, a minimum priority, two display toggles, and a check for whether any
 * such settings exist.
 */
package nl.nl112.android.services.legacy.userpreferences;

public interface ILegacyUserPreferencesService {

    boolean hasLegacyUserPreferences();

    boolean getSubscribedToAmbulance();

    boolean getSubscribedToBrandweer();

    boolean getSubscribedToPolitie();

    boolean getSubscribedToAnders();

    boolean getSubscribedToLifeLiners();

    boolean getUseActualLocation();

    boolean getNetherlandsLocation();

    boolean getExtraLocEnabled(int numLoc);

    int getActualLocationStraal();

    int getExtraLocStraal(int numLoc);

    String getExtraLocNaam(int numLoc);

    String[] getCapCodes();

    int getMinPrio();

    boolean isNewsTabEnabled();

    boolean isJsEnabled();

}
