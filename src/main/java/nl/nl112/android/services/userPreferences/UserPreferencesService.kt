/*
 * Reads each setting from the default SharedPreferences of the application context, falling back
 * to a fixed default when the key is absent. Every access looks the preferences up again through
 * the context and sharedPreferences getters, so no value is cached in the object. Writes go
 * through an editor and apply(). Only searchStraal and appTheme catch exceptions; the other
 * getters let a value stored under the wrong type throw to the caller.
 */
package nl.nl112.android.services.userPreferences

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import nl.nl112.android.Application112nl

import timber.log.Timber

class UserPreferencesService : IUserPreferencesService {
    /**
     * Stored as text and parsed: "10" yields 10, while a non-numeric value such as "abc" is logged
     * and yields the default 5.
     */
    override val searchStraal: Int
        get() {
            return try {
                getString(KEY_SEARCH_STRAAL, "5").toInt()
            } catch (e: Exception) {
                Timber.e(e, "Error getting search straal: " + e.message)
                5
            }
        }

    override val appTheme: String
        get() {
            // The catch covers a value stored under another type, which makes getString throw; the
            // theme then falls back to "dark".
            return try {
                getString(KEY_APP_THEME, "dark")
            } catch (e: Exception) {
                Timber.e(e, "Error getting search app theme: " + e.message)
                "dark"
            }
        }

    override val lifelinersNlEnabled: Boolean
        get() {
            return getBoolean(KEY_SUBSCRIBE_LIFELINERS, false)
        }

    override val notificationGrouping: Boolean
        get() {
            return getBoolean(KEY_NOTIFICATION_GROUPING, true)
        }

    override val notificationsEnabled: Boolean
        get() {
            return getBoolean(KEY_NOTIFICATIONS_ENABLED, true)
        }

    override val notificationNachtinstellingEnabled: Boolean
        get() {
            return getBoolean(KEY_NOTIFICATIONS_SILENT_ENABLED, false)
        }

    /**
     * The default is in hours:minutes form; the stored text is returned as is, without parsing or
     * checking, so callers must cope with other formats.
     */
    override val notificationNachtinstellingStart: String
        get() {
            return getString(KEY_NOTIFICATIONS_SILENT_TIME_START, "22:00")
        }

    override val notificationNachtinstellingEnd: String
        get() {
            return getString(KEY_NOTIFICATIONS_SILENT_TIME_END, "07:30")
        }

    override val rawOnly: Boolean
        get() {
            return getBoolean(KEY_RAW_ONLY, false)
        }

    override val widgetRawOnly: Boolean
        get() {
            return getBoolean(KEY_WIDGET_RAW_ONLY, false)
        }

    /**
     * The only property this class also writes; the setter stores an int under the same key the
     * getter reads.
     */
    override var newP2000MessageCount: Int
        get() {
            return getInt(KEY_NEW_P2000_NOTIFICATION_MESSAGE_COUNT, 0)
        }
        set(newP2000MessageCount) {
            setInt(KEY_NEW_P2000_NOTIFICATION_MESSAGE_COUNT, newP2000MessageCount)
        }

    override val javascriptEnabled: Boolean
        get() {
            return getBoolean(KEY_JAVASCRIPT_ENABLED, false)
        }

    override val showNewsTab: Boolean
        get() {
            return getBoolean(KEY_SHOW_NEWS_TAB, true)
        }

    override val showHulpdienstIconColors: Boolean
        get() {
            return getBoolean(KEY_SHOW_HULPDIENST_ICON_COLORS, false)
        }

    override val showHulpdienstTextColors: Boolean
        get() {
            return getBoolean(KEY_SHOW_HULPDIENST_TEXT_COLORS, false)
        }

    private val sharedPreferences: SharedPreferences
        get() {
            // Looked up on every access rather than kept in a field, so each getter sees the
            // currently stored value.
            return PreferenceManager.getDefaultSharedPreferences(context)
        }

    private val context: Context
        get() {
            return Application112nl.getContext()
        }

    private fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }

    private fun getInt(key: String, defaultValue: Int): Int {
        return sharedPreferences.getInt(key, defaultValue)
    }

    private fun setInt(key: String, value: Int) {
        val editor = sharedPreferences.edit()
        editor.putInt(key, value)
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after this sees the new value.
        editor.apply()
    }

    /**
     * Public, unlike the int setter, so callers can store longs under keys of their own choosing.
     */
    override fun setLong(key: String, value: Long) {
        val editor = sharedPreferences.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return sharedPreferences.getLong(key, defaultValue)
    }

    private fun getString(key: String, defaultValue: String): String {
        return sharedPreferences.getString(key, defaultValue)!!
    }

    /**
     * Changing a key string makes values saved under the old key unreachable; reads then return
     * the defaults.
     */
    companion object {
        private const val KEY_SUBSCRIBE_LIFELINERS = "nl112_extra_lifeliners_2"
        private const val KEY_NOTIFICATIONS_ENABLED = "nl112_notifications_enable"
        private const val KEY_NOTIFICATIONS_SILENT_ENABLED = "nl112_notifications_silent_enabled"
        private const val KEY_NOTIFICATIONS_SILENT_TIME_START = "nl112_notifications_timestart"
        private const val KEY_NOTIFICATIONS_SILENT_TIME_END = "nl112_notifications_timeend"
        private const val KEY_NOTIFICATION_GROUPING = "nl112_notifications_grouping"
        private const val KEY_SEARCH_STRAAL = "112nl_search_straal"
        private const val KEY_RAW_ONLY = "nl112_raw_only"
        private const val KEY_WIDGET_RAW_ONLY = "nl112_widget_raw_only"
        private const val KEY_JAVASCRIPT_ENABLED = "nl112_webview_js_enabled"
        private const val KEY_SHOW_NEWS_TAB = "nl112_news_tab"
        private const val KEY_SHOW_HULPDIENST_ICON_COLORS = "nl112_show_hulpdienst_icon_colors"
        private const val KEY_SHOW_HULPDIENST_TEXT_COLORS = "nl112_show_hulpdienst_text_colors"
        private const val KEY_NEW_P2000_NOTIFICATION_MESSAGE_COUNT =
            "nl112_newmessage_count"
        private const val KEY_APP_THEME = "app_theme"
    }
}
