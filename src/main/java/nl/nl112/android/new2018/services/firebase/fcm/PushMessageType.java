package nl.nl112.android.new2018.services.firebase.fcm;

/**
 * Result of classifying a message's "data" header. Only P2000_V2 and NEWS_V2 are processed; the
 * others are logged and ignored.
 */
public enum PushMessageType {
    /** Unknown message. **/
    UNKNOWN,
    /** Push notification using old protocol (Google Cloud Messaging) **/
    OLD_GCM,
    /**
     * Incoming P2000 message V2 from Firebase Cloud Messaging
     */
    P2000_V2,
    /**
     * Incoming unknown version P2000 message from Firebase Cloud Messaging
     */
    P2000_V_UNKNOWN,
    /**
     * Incoming News message V2 from Firebase Cloud Messaging
     */
    NEWS_V2,
    /**
     * Incoming unknown version News message from Firebase Cloud Messaging
     */
    NEWS_V_UNKNOWN,
}
