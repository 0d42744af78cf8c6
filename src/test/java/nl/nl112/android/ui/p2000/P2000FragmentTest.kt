/*
 * Drives the P2000 list in MainActivity through launchApp, the repository and the arrival
 * broadcast, and reads it back through rows. The first test goes from the empty state to two
 * arrived messages, then the minute refresh of the time column, then a tap into
 * P2000DetailActivity. The second confirms delete-all on the messages the first start loads. Main
 * looper time is advanced with idleFor so that delayed work runs.
 */
package nl.nl112.android.ui.p2000

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import nl.nl112.android.AppTest
import nl.nl112.android.MainActivity
import nl.nl112.android.R
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import nl.nl112.android.services.repositories.p2000.models.getFormattedRelativeDate
import nl.nl112.android.ui.p2000.detail.P2000DetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class P2000FragmentTest : AppTest() {
    /**
     * Only attached children are read, and mapNotNull skips any child without a p2000_message
     * view.
     */
    private fun rows(activity: MainActivity) = activity.findViewById<RecyclerView>(R.id.p2000_recycler_view).children
        .mapNotNull { it.findViewById<TextView>(R.id.p2000_message)?.text?.toString() }.toList()

    @Test
    fun arrivingMessagesShowNewestFirstTheTimerRefreshesTheirTimesAndATapOpensTheDetail() {
        // the app has loaded its first messages before
        Dependencies.keyValueRepository.setValue("initial_messages_loaded", true)
        val activity = launchApp().get()
        val emptyState = activity.findViewById<TextView>(R.id.markdown_text)
        // The markdown empty state is shown while the list has no message.
        assertTrue(emptyState.isShown && "Via Zoeken vind je meldingen" in emptyState.text)

        // two messages arrive, the older one last
        val neude = P2000MessageViewModel(pmeId = 10000104, timeStampEpochSeconds = 1736933103, message = "A2 Neude 3511ZG Utrecht",
            strippedMessage = "Neude Utrecht", straat = "Neude", region = "Utrecht", dienst = "A", prio = "A2")
        // Neude's timestamp is 750 seconds later than Damrak's, so Neude is newer even though it
        // is inserted first.
        val damrak = P2000MessageViewModel(pmeId = 10000101, timeStampEpochSeconds = 1736932353, message = "A1 Damrak 1012LG Amsterdam",
            strippedMessage = "Damrak Amsterdam", straat = "Damrak", region = "Amsterdam", dienst = "A", prio = "A1")
        runBlocking { Dependencies.p2000MessageRepository.insert(neude); Dependencies.p2000MessageRepository.insert(damrak) }
        // Sent after both inserts, so the reload it brings sees both messages.
        Dependencies.broadcastRoutingService.broadcastP2000MessageArrived(context)
        settle { rows(activity).size == 2 }
        // Order follows the timestamp, newest first, not the order of insertion.
        assertEquals(listOf("Neude Utrecht", "Damrak Amsterdam"), rows(activity))

        // the minute timer writes the visible rows' relative times again
        val first = activity.findViewById<RecyclerView>(R.id.p2000_recycler_view).getChildAt(0)
        // The time text is blanked first, so matching text afterwards can only come from the timer
        // rewriting it.
        val time = first.findViewById<TextView>(R.id.p2000_time).apply { text = "" }
        // One minute of main looper time lets the timer fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertEquals(neude.getFormattedRelativeDate(), time.text.toString())

        first.performClick()
        // 300 ms of posted main-thread work runs, so the start from the tap is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(P2000DetailActivity::class.java.name, detail.component!!.className)
        assertEquals(neude.id, detail.getLongExtra("p2000_id", -1))
    }

    @Test
    fun deleteAllEmptiesTheListAfterConfirming() {
        // the first start loads the stand-in's messages around Amsterdam
        val activity = launchApp().get()
        settle { rows(activity).isNotEmpty() }
        // The first start's load gives three rows.
        assertEquals(3, rows(activity).size)

        shadowOf(activity).clickMenuItem(R.id.action_p2000_delete_all)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deletion is asynchronous, so the test waits for the empty view, then checks that the
        // store holds no message.
        settle { activity.findViewById<View>(R.id.list_no_messages).isShown }

        assertEquals(0, runBlocking { Dependencies.p2000MessageRepository.count() })
        assertTrue(activity.findViewById<View>(R.id.list_no_messages).isShown)
    }
}
