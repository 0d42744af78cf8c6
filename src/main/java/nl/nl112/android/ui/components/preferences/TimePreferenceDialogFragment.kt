/*
 * Lets the user pick a time for a TimePreference through the platform time picker. onCreateDialog
 * parses the preference's stored "HH:mm" string into the hourOfDay and minute fields, falls back
 * to 00:00 if parsing fails, and opens the picker at that time. onTimeSet writes the chosen time
 * back as a zero-padded "HH:mm" string. onDialogClosed does nothing, so the value is saved only
 * from onTimeSet.
 */
package nl.nl112.android.ui.components.preferences

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker

import androidx.preference.PreferenceDialogFragmentCompat

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TimePreferenceDialogFragment : PreferenceDialogFragmentCompat(), TimePickerDialog.OnTimeSetListener {
    companion object {
        fun newInstance(key: String): TimePreferenceDialogFragment {
            val fragment = TimePreferenceDialogFragment()
            val bundle = Bundle(1)
            // The key goes under "key", the argument PreferenceDialogFragmentCompat reads to find
            // its preference.
            bundle.putString("key", key)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var hourOfDay = 0
    private var minute = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The key must belong to a TimePreference, or this cast throws.
        val preference = preference as TimePreference
        val timeString = preference.time

        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        // For example, "21:30" yields hourOfDay 21 and minute 30. Any exception, including a null
        // result from parse hitting date!!, falls to the catch and resets both fields to 0.
        try {
            val date = sdf.parse(timeString)
            val calendar = Calendar.getInstance().apply {
                time = date!!
            }
            hourOfDay = calendar.get(Calendar.HOUR_OF_DAY)
            minute = calendar.get(Calendar.MINUTE)
        } catch (e: Exception) {
            hourOfDay = 0
            minute = 0
        }

        // Only the picker's display follows the system 12/24-hour setting. The stored string is
        // always in 24-hour form.
        val is24HourView = DateFormat.is24HourFormat(context)
        return TimePickerDialog(activity, this, hourOfDay, minute, is24HourView)
    }

    override fun onDialogClosed(positiveResult: Boolean) {}

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        this.hourOfDay = hourOfDay
        this.minute = minute

        // For example, 9 and 5 become "09:05".
        val time = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute)
        val preference = preference as TimePreference
        preference.time = time
    }
}
