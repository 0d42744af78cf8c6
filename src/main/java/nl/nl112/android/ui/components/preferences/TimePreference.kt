/*
 * A dialog preference that stores a time as an "HH:mm" string in the preference store and shows
 * that string as its summary. The initial value comes from the persisted string, with the XML
 * default or "00:00" as fallback. Writes go through the time property, which accepts only strings
 * the formatter can parse. It notifies listeners and dependents only after a changed value has
 * been persisted.
 */
package nl.nl112.android.ui.components.preferences

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

import androidx.preference.DialogPreference
import androidx.preference.Preference

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class TimePreference(context: Context, attrs: AttributeSet) : DialogPreference(context, attrs) {
    private var storedTime: String = DEFAULT_TIME
    private val formatter: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    companion object {
        private const val DEFAULT_TIME = "00:00"
    }

    init {
        summaryProvider = SimpleSummaryProvider()
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any {
        return a.getString(index) ?: DEFAULT_TIME
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        // A value that was persisted earlier wins over the default; a default that is missing or
        // not a string falls back to "00:00".
        storedTime = getPersistedString(defaultValue as? String ?: DEFAULT_TIME)
    }

    var time: String
        get() = storedTime
        set(value) {
            val oldTime = storedTime
            try {
                // The parse result is discarded; a ParseException skips the whole assignment and
                // leaves the old time in place.
                formatter.parse(value) // Validate the time string
                // storedTime is updated even when persistString then returns false, but listeners
                // are notified only after a successful persist.
                storedTime = value
                if (persistString(value)) {
                    if (value != oldTime) {
                        notifyChanged()
                        // Notify any preference dependents that the time has changed
                        notifyDependencyChange(shouldDisableDependents())
                    }
                }
            } catch (e: ParseException) {
                // Invalid time format, ignore the change
            }
        }

    /**
     * Returns the stored time directly, giving the same text as the summary provider.
     */
    override fun getSummary(): CharSequence {
        return storedTime
    }

    private class SimpleSummaryProvider : Preference.SummaryProvider<TimePreference> {
        override fun provideSummary(preference: TimePreference): CharSequence {
            return preference.time
        }
    }
}
