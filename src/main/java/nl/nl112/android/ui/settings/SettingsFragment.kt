/*
 * Builds the preference screen from the root preferences XML and fills in read-only summaries: the
 * app version, an app type label derived from the build flavor, and contact phone and mail. A
 * change to the app_theme list is applied to the host activity at once through ThemeManager.
 * TimePreference entries open a TimePreferenceDialogFragment instead of the library's default
 * dialog. The XML must be inflated before the setters run, since each looks its preference up by
 * key and silently does nothing if that key is absent.
 */
package nl.nl112.android.ui.settings

import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import nl.nl112.android.AppConfiguration
import nl.nl112.android.AppFlavor
import nl.nl112.android.R
import nl.nl112.android.ui.components.preferences.TimePreference
import nl.nl112.android.ui.components.preferences.TimePreferenceDialogFragment
import nl.nl112.android.ui.theme.ThemeManager

class SettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey)
        setAppVersion()
        setAppType()
        setContactPhone()
        setContactMail()
        setupThemePreference()
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        when (preference) {
            is TimePreference -> {
                val dialogFragment = TimePreferenceDialogFragment.newInstance(preference.key)
                // The dialog gets this fragment as its target with request code 0 and is shown
                // under the tag TimePreferenceDialog. Every other preference type falls through to
                // the default handling below.
                dialogFragment.setTargetFragment(this, 0)
                dialogFragment.show(parentFragmentManager, "TimePreferenceDialog")
            }
            else -> {
                super.onDisplayPreferenceDialog(preference)
            }
        }
    }

    private fun setupThemePreference() {
        val themePreference = findPreference<ListPreference>("app_theme")
        themePreference?.setOnPreferenceChangeListener { _, newValue ->
            val themeValue = newValue.toString()
            // Apply the theme change immediately
            activity?.let { activity ->
                ThemeManager.setTheme(activity, themeValue)
            }
            // Returning true lets the ListPreference store the new value. The theme is only
            // applied while the fragment is attached to an activity.
            true
        }
    }

    private fun setAppVersion() {
        val preference = findPreference<Preference>("di_app_version")
        preference?.summary = "3.013"
    }

    private fun setAppType() {
        val preference = findPreference<Preference>("di_app_type")
        preference?.summary = appType()
    }

    private fun setContactPhone() {
        val preference = findPreference<Preference>("contact_phone")
        preference?.summary = "+31 00 000 0000"
    }

    private fun setContactMail() {
        val preference = findPreference<Preference>("contact_mail")
        preference?.summary = "support@company.example"
    }

    /**
     * Maps the configured flavor to the label shown for di_app_type. For example, PRO gives "Pro
     * (gekocht)", and any flavor other than REGULAR or PRO shows "-".
     */
    fun appType(): String{
        return when(AppConfiguration.appFlavor) {
            AppFlavor.REGULAR -> "Free (+ads)"
            AppFlavor.PRO -> "Pro (gekocht)"
            else -> "-"
        }
    }
}
