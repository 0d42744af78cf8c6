/*
 * Checks SettingsActivity against the shared services in Dependencies and the registrations
 * recorded by webApi. One test taps two preferences and expects pausing settings to post a
 * registration that carries the stored token. It then expects the main activity, after a cancelled
 * result and a restart, to hide its news tab. The other tests check that the night start time goes
 * through a TimePickerDialog and becomes the summary, and that the battery and token preferences
 * show their state and act on a tap.
 */
package nl.nl112.android.ui.settings

import android.app.Activity
import android.app.TimePickerDialog
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.res.Configuration
import android.widget.TextView
import androidx.preference.Preference
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.resetMain
import nl.nl112.android.AppTest
import nl.nl112.android.R
import nl.nl112.android.services.Dependencies
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@OptIn(ExperimentalCoroutinesApi::class)
class SettingsActivityTest : AppTest() {
    /**
     * Finds the preference by key in the SettingsFragment held in settings_container; the !! makes
     * a missing key fail the test at once instead of later on null.
     */
    private fun SettingsActivity.preference(key: String) =
        (supportFragmentManager.findFragmentById(R.id.settings_container) as SettingsFragment).findPreference<Preference>(key)!!

    @Test
    fun aChangedPreferenceIsReadBackAndLeavingSendsTheRegistrationAndHidesTheNewsTab() {
        val app = launchApp()
        val main = app.get()
        // the stored theme (default dark) applies from the start
        assertEquals(Configuration.UI_MODE_NIGHT_YES, main.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        // Stored before settings opens, so the registration posted on pause can carry it as rid.
        Dependencies.keyValueRepository.setValue("fcm_token", "settings-token")
        shadowOf(main).clickMenuItem(R.id.action_settings)
        val intent = shadowOf(main).nextStartedActivity
        // The main activity is paused and stopped as it would be behind another activity, so
        // restart() and resume() later take it through its return path.
        app.pause().stop()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()

        settings.get().preference("nl112_extra_lifeliners_2").performClick()
        settings.get().preference("nl112_news_tab").performClick()
        assertTrue(Dependencies.userPreferencesService.lifelinersNlEnabled)
        assertFalse(Dependencies.userPreferencesService.showNewsTab)

        // Counting first lets the wait below notice one new registration, even if others were
        // posted earlier during launch.
        val sentBefore = webApi.registrations.size
        settings.pause()
        settle(5000) { webApi.registrations.size > sentBefore }
        assertEquals("settings-token", webApi.registrations.last().rid)
        assertEquals(true, webApi.registrations.last().l)

        // A cancelled result for the settings intent, then a restart, after which the news item
        // must be hidden and no fragment tagged news may exist.
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null)
        app.restart().resume()
        assertFalse(main.findViewById<BottomNavigationView>(R.id.nav_view).menu.findItem(R.id.navigation_news).isVisible)
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("news"))
    }

    @Test
    fun theNightTimesTakeTheTimePicker() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.preference("nl112_notifications_timestart").performClick()
        // The dialog is fetched only after settle(0), in case the click shows it through posted
        // work.
        settle(0)
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // updateTime(23, 5) followed by the positive button must store the zero-padded text 23:05
        // and show the same text as the summary.
        picker.updateTime(23, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("23:05", Dependencies.userPreferencesService.notificationNachtinstellingStart)
        assertEquals("23:05", settings.preference("nl112_notifications_timestart").summary)
    }

    @Test
    fun theBatteryAndTokenPreferencesShowTheirStateAndActOnATap() {
        Dispatchers.resetMain() // their work comes back to the real main thread
        // A 38-character token, so the summary can be checked as its first nine characters, three
        // dots and its last nine: abcdefghi...123456789.
        val token = "abcdefghij-klmnopqrstuvwxyz-0123456789"
        Dependencies.keyValueRepository.setValue("fcm_token", token)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val battery = settings.preference("pref_battery_optimization")
        assertEquals("Waarschuwing: Mogelijk geen realtime meldingen", battery.summary)
        battery.performClick()
        settle(3000) { ShadowDialog.getLatestDialog() != null }
        assertEquals("Realtime Meldingen", ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text)

        val preference = settings.preference("pref_fcm_token")
        settle(3000) { preference.summary != null }
        assertEquals("abcdefghi...123456789", preference.summary)

        preference.performClick()
        val clipboard = settings.getSystemService(ClipboardManager::class.java)
        // The tap copies the whole token, not the shortened summary.
        assertEquals(token, clipboard.primaryClip!!.getItemAt(0).text)
    }
}
