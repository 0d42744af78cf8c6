/*
 * Declares read access to the app's stored settings, with one writable counter and a generic long
 * get and set by key.
 */
package nl.nl112.android.services.userPreferences

interface IUserPreferencesService {
    val searchStraal: Int
    val appTheme: String
    val lifelinersNlEnabled: Boolean
    val notificationsEnabled: Boolean
    val notificationNachtinstellingEnabled: Boolean
    val notificationNachtinstellingStart: String
    val notificationNachtinstellingEnd: String
    val notificationGrouping: Boolean
    val rawOnly: Boolean
    val widgetRawOnly: Boolean
    val javascriptEnabled: Boolean
    val showNewsTab: Boolean
    val showHulpdienstIconColors: Boolean
    val showHulpdienstTextColors: Boolean
    var newP2000MessageCount: Int
    /**
     * Callers choose the key; nothing here restricts which keys may be used.
     */
    fun getLong(key: String, defaultValue: Long): Long
    fun setLong(key: String, value: Long)
}
