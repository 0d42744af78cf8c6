/*
 * Checks when the rating prompt appears. The counters live in the "apprater" preferences: the
 * launch count and the first-launch time are set before each launch. Each launch raises the count
 * by one, and the prompt needs the seventh launch and three days since the first launch.
 */
package nl.nl112.android.services.rating

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import nl.nl112.android.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AppRaterTest : AppTest() {
    private val day = 24 * 60 * 60 * 1000L

    private fun ratingPrompts() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .filter { it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.startsWith("Beoordeel") == true }

    @Test
    fun theRatingPromptShowsOnTheSeventhLaunchAfterThreeDaysAndNotBefore() {
        val prefs = context.getSharedPreferences("apprater", 0)
        // Count 5 becomes 6 at this launch, one short, even though four days have passed.
        prefs.edit().putLong("launch_count", 5).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * day).commit()
        launchApp()
        assertEquals(0, ratingPrompts().size)

        // The seventh launch, but one minute short of three days.
        prefs.edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 3 * day + 60_000).commit()
        launchApp()
        assertEquals(0, ratingPrompts().size)

        // The seventh launch at exactly three days, so both conditions hold.
        prefs.edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 3 * day).commit()
        val main = launchApp().get()
        val prompt = ratingPrompts().single()
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the click queued on the main looper.
        settle(0)
        // Intents have no value equality, so they are compared by their URI form.
        assertEquals(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=nl.nl112.android")).toUri(0), shadowOf(main).nextStartedActivity.toUri(0))
        // Accepting also switches the prompt off for good.
        assertTrue(prefs.getBoolean("dontshowagain", false))
    }
}
