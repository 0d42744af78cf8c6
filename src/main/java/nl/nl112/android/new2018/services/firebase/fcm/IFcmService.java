/*
 * Contract for obtaining and storing the FCM token and for dispatching incoming FCM messages; the
 * Async variant returns before its work is done.
 */
package nl.nl112.android.new2018.services.firebase.fcm;

import com.google.firebase.messaging.RemoteMessage;

public interface IFcmService {
    void receiveLatestToken();
    void handleTokenUpdated(String token);
    void handleTokenUpdateAsync(String token);
    void handleMessageReceived(RemoteMessage remoteMessage);

    /**
     * Get Firebase Cloud Messaging Registration Token.
     */
    String getToken();
}
