/*
 * Exercises the toolbar menu of the launched MainActivity. It covers opening the privacy page,
 * unlocking the developer item by tapping the logo, the background-location flow and the ringtone
 * install. Menu items are clicked through the activity shadow. What the app starts or writes is
 * read back from Robolectric's records of started activities, dialogs, toasts and content-resolver
 * inserts.
 */
package nl.nl112.android

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.devLog.models.DevLogEntry
import nl.nl112.android.ui.dev.DeveloperOptionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

class MainMenuTest : AppTest() {
    @Test
    fun privacyItemOpensThePolicyInTheBrowser() {
        val activity = launchApp().get()
        // clickMenuItem calls onOptionsItemSelected directly, without opening the overflow menu.
        shadowOf(activity).clickMenuItem(R.id.action_privacy)

        // nextStartedActivity takes the intent the app passed to startActivity off Robolectric's
        // queue.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://developer.example/privacy-policy-112-nederland/"), intent.data)
    }

    @Test
    fun fiveLogoTapsShowTheDeveloperItemWhoseLogTabListsTheEntriesNewestFirst() {
        val activity = launchApp().get()
        // Inserted after launch, so it is newer than every entry start-up wrote.
        runBlocking { Dependencies.devLogRepository.insert(DevLogEntry(message = "Newest", type = "Test")) }
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        val devItem = toolbar.menu.findItem(R.id.action_dev_options)
        // The first ImageButton child of the toolbar is taken as the logo.
        val logo = toolbar.children.first { it is ImageButton }
        // Four taps stay below the threshold; only the fifth shows the item and a toast.
        repeat(4) { logo.performClick() }
        assertFalse(devItem.isVisible)
        logo.performClick()
        assertTrue(devItem.isVisible)
        assertEquals("Developer options enabled", ShadowToast.getTextOfLatestToast())

        shadowOf(activity).clickMenuItem(R.id.action_dev_options)
        val intent = shadowOf(activity).nextStartedActivity
        // The recorded intent is replayed into a new activity by hand, because Robolectric doesn't
        // launch started activities.
        val dev = Robolectric.buildActivity(DeveloperOptionsActivity::class.java, intent).setup().get()
        // Tab 1 holds the log list, which fills asynchronously, so settle waits up to 3 seconds
        // for the adapter to have items.
        dev.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        settle(3000) { (dev.findViewById<RecyclerView>(R.id.log_recycler_view)?.adapter?.itemCount ?: 0) > 0 }
        val list = dev.findViewById<RecyclerView>(R.id.log_recycler_view)
        // Child 0 is the top row, which holds the newest entry.
        val first = list.getChildAt(0)
        assertEquals("Newest", first.findViewById<TextView>(R.id.log_message).text)
        // The details text ends with " - " followed by the entry's type.
        assertTrue(first.findViewById<TextView>(R.id.log_details).text.endsWith(" - Test"))
        // At least two entries: this one plus what the app logged at start.
        assertTrue(list.adapter!!.itemCount >= 2)

        // Tab 0 shows DevOptionsGeneralFragment, whose button throws straight into the test from
        // performClick.
        dev.findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.select()
        settle(0)
        assertEquals("Test crash", assertThrows(RuntimeException::class.java) { dev.findViewById<Button>(R.id.create_crash_button).performClick() }.message)
    }

    @Test
    fun backgroundLocationAsksThroughItsDialogFirstForThePermissionThenOpensTheAppSettings() {
        val activity = launchApp().get()
        // Picks the menu item, checks that the latest dialog carries the location title, and
        // confirms it.
        fun confirm() {
            shadowOf(activity).clickMenuItem(R.id.background_location_permission)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Locatiebepaling", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        confirm()
        // First confirm: the app asks for background location, and settle polls until that request
        // is on record.
        settle(3000) { shadowOf(activity).lastRequestedPermission?.requestedPermissions?.toList() == listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION) }
        assertEquals(99999, shadowOf(activity).lastRequestedPermission.requestCode)

        // The second confirm goes down the other path and opens the app's details settings.
        confirm()
        settle(3000) { shadowOf(activity).peekNextStartedActivity().action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
        assertEquals(Uri.parse("package:nl.nl112.android"), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun installingTheRingtonesInsertsTheSevenSounds() {
        val activity = launchApp().get()
        // The primary external volume's audio collection, where each ringtone row is inserted.
        val sounds = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        // Registers one capture stream for each row URI from $sounds/1 to $sounds/7, so the bytes
        // the app writes to each can be read back.
        val written = (1..7).map { ByteArrayOutputStream().also { out -> shadowOf(activity.contentResolver).registerOutputStream(Uri.parse("$sounds/$it"), out) } }
        assertTrue(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_install_ringtones).isVisible)
        shadowOf(activity).clickMenuItem(R.id.action_install_ringtones)

        // insertStatements keeps every insert in call order, which gives the title order checked
        // below.
        val inserts = shadowOf(activity.contentResolver).insertStatements
        assertEquals(listOf("Beep 1", "Beep 2", "Talk 1", "Talk 2", "Talk 3", "Sirene Kort", "Sirene Lang").map { "112 NL - $it" },
            inserts.map { it.contentValues.getAsString(MediaStore.MediaColumns.TITLE) })
        // Every row goes into the same collection and is flagged as a ringtone.
        assertTrue(inserts.all { it.uri == sounds && it.contentValues.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE) })
        // The first sound's raw resource must match, byte for byte, what was written to the first
        // row.
        val raw = activity.resources.openRawResource(R.raw.nl112beep1).use { it.readBytes() }
        assertTrue(raw.contentEquals(written[0].toByteArray()))
        assertEquals("De 112 ringtones zijn toegevoegd", ShadowToast.getTextOfLatestToast())
    }
}
