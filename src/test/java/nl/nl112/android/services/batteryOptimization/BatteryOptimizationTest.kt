/*
 * Drives the battery-optimization guidance through its schedule. The schedule is kept as a due
 * time in key_bat_opt: set a day ahead on the first start, checked on resume, and moved a week
 * ahead once the user declines. A dialog counts as the guidance only when it is showing and has
 * the expected title.
 */
package nl.nl112.android.services.batteryOptimization

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import nl.nl112.android.AppTest
import nl.nl112.android.services.Dependencies
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class BatteryOptimizationTest : AppTest() {
    private val day = 24 * 60 * 60 * 1000L
    private val keyValues get() = Dependencies.keyValueRepository

    /**
     * Matches on title so that other dialogs the start may show, such as the rating prompt, are
     * not counted.
     */
    private fun guidance() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .filter { it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == "Realtime Meldingen" }

    @Test
    fun theGuidanceWaitsADayAfterTheFirstStartThenShowsOnResumeAndLaterWaitsAWeek() {
        val app = launchApp()
        assertEquals(0, guidance().size)
        // The due time sits a day ahead, with a minute's slack for the time between storing it and
        // reading the clock here.
        assertTrue(keyValues.getLong("key_bat_opt", 0) - System.currentTimeMillis() in day - 60_000..day)

        // One millisecond in the past makes the guidance due at the next resume.
        keyValues.setLong("key_bat_opt", System.currentTimeMillis() - 1)
        app.pause().resume()
        settle(3000) { guidance().isNotEmpty() }
        guidance().single().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The stored time passes six days ahead only once the decline has rescheduled it.
        settle(3000) { keyValues.getLong("key_bat_opt", 0) > System.currentTimeMillis() + 6 * day }
        assertTrue(keyValues.getLong("key_bat_opt", 0) - System.currentTimeMillis() in 7 * day - 60_000..7 * day)

        app.pause().resume()
        // After the decline, a resume must show nothing, because the due time is a week away.
        settle(500)
        assertEquals(0, guidance().size)
    }
}
