/*
 * Checks the ask-a-question button of SupportActivity, opened from the main menu, through the
 * intent it starts with a device report in its text. When the shadow package manager knows an app
 * for message/rfc822 ACTION_SEND, an email to the support address is started from the activity,
 * with the token shortened and the last message given in full. Without such an app, a text/plain
 * share wrapped in a chooser is started from the application context. With NoBackendGeocoder
 * installed, the stored location appears in that report as raw coordinates.
 */
package nl.nl112.android.ui.support

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.location.Address
import android.location.Geocoder
import android.widget.Button
import android.widget.TextView
import nl.nl112.android.AppTest
import nl.nl112.android.R
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.location.models.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

class SupportActivityTest : AppTest() {
    @Test
    fun askAQuestionStartsTheEmailWithTheReport() {
        val main = launchApp().get()
        // Both values are stored before the report is built; the report must show only the token's
        // last eight characters (...23456789) and the last message in full.
        Dependencies.keyValueRepository.setValue("fcm_token", "support-token-0123456789")
        Dependencies.keyValueRepository.setValue("last_fcm_message", "P 1 Brand Dam Amsterdam")
        // the device's mail app
        val mailApp = ComponentName("com.example.mail", "com.example.mail.Compose")
        // Gives the email intent a handler; the next test leaves this out and expects the chooser
        // instead.
        shadowOf(context.packageManager).apply {
            addActivityIfNotPresent(mailApp)
            addIntentFilterForActivity(mailApp, IntentFilter(Intent.ACTION_SEND).apply { addDataType("message/rfc822"); addCategory(Intent.CATEGORY_DEFAULT) })
        }
        shadowOf(main).clickMenuItem(R.id.action_support)
        val support = Robolectric.buildActivity(SupportActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertTrue(support.findViewById<TextView>(R.id.markdownText).text.startsWith("Geen meldingen?"))

        support.findViewById<Button>(R.id.btnAskQuestion).performClick()
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below still
        // returns it.
        settle(5000) { shadowOf(support).peekNextStartedActivity().action == Intent.ACTION_SEND }
        val email = shadowOf(support).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, email.action)
        assertEquals(listOf("support@support.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        val report = email.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(report, report.startsWith("<uw bericht>\n\nToestelgegevens\n"))
        assertTrue(report, "FCM Token: ...23456789\nLast Message: P 1 Brand Dam Amsterdam\n" in report)
    }

    @Test
    @Config(shadows = [NoBackendGeocoder::class])
    fun withoutAMailAppTheReportIsSharedThroughTheChooser() {
        val main = launchApp().get()
        // With the shadow geocoder answering null, this location must reach the report as the raw
        // pair (52.37, 4.89).
        Dependencies.keyValueRepository.setValue("foreground_location", Location(52.37, 4.89))
        shadowOf(main).clickMenuItem(R.id.action_support)
        val support = Robolectric.buildActivity(SupportActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        // the share is started from the application context
        val app = shadowOf(context as Application).apply { clearNextStartedActivities() }
        support.findViewById<Button>(R.id.btnAskQuestion).performClick()
        settle(5000) { app.peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        val chooser = app.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser?.action)
        // The chooser carries the actual plain-text share in EXTRA_INTENT.
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("text/plain", share.type)
        val report = share.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(report, "Actuele Locatie: (52.37, 4.89)\n" in report)
    }
}

/** A device's geocoder with no backend, which answers null. */
@Implements(Geocoder::class)
class NoBackendGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address>? = null
}
