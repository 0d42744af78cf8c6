/*
 * Lists message kinds: versioned P2000 and news types, each with an unknown-version counterpart.
 */
package nl.nl112.android.services.fcm.models

enum class PushMessageType {
    UNKNOWN,
    OLD_GCM,
    P2000_V2,
    P2000_V_UNKNOWN,
    NEWS_V2,
    NEWS_V_UNKNOWN
}
