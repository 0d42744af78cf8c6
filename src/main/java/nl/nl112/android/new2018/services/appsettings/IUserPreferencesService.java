/*
 * Read-only contract for user-chosen preferences: service subscriptions, location use with straal
 * values, numbered extra locations addressed by num, cap codes, minimum priority and the news tab
 * and notification toggles.
 */
package nl.nl112.android.new2018.services.appsettings;

/* Userpreferences heeft betrekking tot instellingen die de gebruiker zelf heeft gewijzigd */
public interface IUserPreferencesService {
    boolean getSubscribedToAmbulance();
    boolean getSubscribedToBrandweer();
    boolean getSubscribedToPolitie();
    boolean getSubscribedToAnders();
    boolean getSubscribedToLifeLiners();

    boolean getUseActualLocation();
    boolean getNetherlandsLocation();
    int getActualLocationStraal();

    boolean getExtraLocEnabled(int num);
    int getExtraLocStraal(int num);
    String getExtraLocNaam(int num);

    String[] getCapCodes();
    int getMinPrio();

    boolean isNewsTabEnabled();
    boolean isNotificationsEnabled();
}
