/*
 * Persists settings as string key-value rows through a Room DAO upsert, so writing an existing key
 * replaces its value. Non-string values are turned into JSON with Gson and parsed back with the
 * requested class, and getLong and setLong use that path. The companion constants are the keys
 * callers share. No call suspends, so each one runs on the caller's thread.
 */
package nl.nl112.android.services.repositories.keyValue

import com.google.gson.Gson
import nl.nl112.android.Application112nl
import nl.nl112.android.db.room.AppDatabase
import nl.nl112.android.db.room.keyValue.KeyValuePair

class KeyValueRepository: IKeyValueRepository {
    companion object {
        const val KEY_FIRST_LAUNCH = "first_launch"
        const val KEY_INITIAL_MESSAGES_LOADED = "initial_messages_loaded"
        const val KEY_INITIAL_ACTUAL_LOCATION_SETTINGS_ADDED = "initial_actual_location_settings_added"
        const val KEY_DEVICE_REGISTRATION_SENT_RECORD = "device_registration_sent_record"
        const val KEY_FCM_TOKEN_ACTUAL = "fcm_token"
        const val KEY_LAST_FCM_MESSAGE = "last_fcm_message"
        const val KEY_APP_CURRENT_VERSION = "app_current_version"
        const val KEY_APP_PREVIOUS_VERSION = "app_previous_version"
        const val KEY_APP_VERSION_MIGRATION_DONE = "app_version_migration_done"
        const val KEY_CURRENT_LOCATION = "foreground_location"
        const val KEY_PERMISSION_REQUESTED_BACKGROUND_LOCATION = "permission_requested_background_location"
        const val KEY_BAT_OPT = "key_bat_opt"
        const val KEY_MIGRATION_EXECUTED = "migration_executed"
    }

    override fun setValue(key: String, value: String) {
        getDao().upsert(KeyValuePair(key, value))
    }

    override fun getValue(key: String): String? {
        return getDao().get(key)?.value
    }

    override fun setValue(key: String, value: Any) {
        val serializedValue = Gson().toJson(value)

        // Stored as JSON text. A String typed as Any is stored quoted, so "abc" becomes "\"abc\""
        // and must be read back through the typed getter.
        setValue(key, serializedValue)
    }

    override fun <T> getValue(key: String, type: Class<T>): T? {
        // A missing key returns null before Gson is involved.
        val serializedValue = getValue(key) ?: return null

        return Gson().fromJson(serializedValue, type)
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        // Stored text "42" parses to 42. A missing key, or a stored JSON null, yields
        // defaultValue.
        return getValue(key, Long::class.java) ?: defaultValue
    }

    override fun setLong(key: String, value: Long) {
        // The Long is boxed to Any and serialized, so 42 is stored as the text "42".
        setValue(key, value)
    }

    private fun getAppDatabase() : AppDatabase {
        var context = Application112nl.getContext()
        return AppDatabase.getDatabase(context)
    }

    private fun getDao() = getAppDatabase().keyValueDao()
}
