/*
 * Opens P2000DetailActivity on a message stored in the repository and checks what it shows and
 * what its buttons start. The first test restores the real main dispatcher so loading finishes. It
 * waits until the vehicles line is shown and the message is marked read, then checks the capcode
 * and vehicle text and the browser and map intents. The second sets Dispatchers.Main to a
 * StandardTestDispatcher whose queued work is never run, so the model stays null and both buttons
 * must start nothing.
 */
package nl.nl112.android.ui.p2000.detail

import android.content.Intent
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import nl.nl112.android.AppTest
import nl.nl112.android.R
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import nl.nl112.android.ui.map.DetailFullMapActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class P2000DetailActivityTest : AppTest() {
    @Test
    fun showsTheStandInsCapcodesAndVehiclesAndItsButtonsOpenTheDetailUrlAndTheMap() {
        // The capCodes list feeds the capcode line. The message text ends in the number that the
        // vehicle line shows as 13-1234.
        val damrak = P2000MessageViewModel(pmeId = 10000101, timeStampEpochSeconds = 1736932353, message = "A1 Damrak 1012LG Amsterdam AMSTDM 131234",
            strippedMessage = "Damrak Amsterdam", straat = "Damrak", region = "Amsterdam", dienst = "A", prio = "A1",
            latitude = 52.3745, longitude = 4.8979, capCodes = mutableListOf(1320101L, 1320199L))
        runBlocking { Dependencies.p2000MessageRepository.insert(damrak) }
        // Undoes any main dispatcher a previous test set, such as the held one in the second test,
        // so the load can run.
        Dispatchers.resetMain()
        val activity = Robolectric.buildActivity(P2000DetailActivity::class.java, P2000DetailActivity.createIntent(context, damrak.id)).setup().get()
        val vehicles = activity.findViewById<TextView>(R.id.txtDetailVoertuigen)
        // Waits for all three at once: the vehicles view shown, its text filled, and the stored
        // message marked read.
        settle(5000) { vehicles.isShown && vehicles.text.isNotEmpty() && runBlocking { Dependencies.p2000MessageRepository.getById(damrak.id)!!.isRead } }

        assertEquals("Damrak Amsterdam", activity.findViewById<TextView>(R.id.p2000_stripped_message).text.toString())
        val capcodes = activity.findViewById<TextView>(R.id.txtDetailCapcodes).text.toString()
        // The rendered text is passed as the failure message, so a mismatch shows what was
        // displayed.
        assertTrue(capcodes, "Ambulance 13-101" in capcodes && "MMT Amsterdam" in capcodes)
        assertEquals("13-1234 - Ambulance 13-1234 Post Amsterdam-Centrum", vehicles.text.toString())

        activity.findViewById<View>(R.id.buttonBrowser).performClick()
        val browser = shadowOf(activity).nextStartedActivity
        // Compared as a pair, so one failure shows both action and data. The URL is built from the
        // pmeId, a country segment, the region and the street.
        assertEquals(Intent.ACTION_VIEW to "https://app.portal.example/Detail/10000101/nederland/Amsterdam/Damrak", browser.action to browser.dataString)
        activity.findViewById<View>(R.id.buttonMaps).performClick()
        assertEquals(DetailFullMapActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun shareAndBrowserWaitForTheMessageWhileItLoads() {
        val message = P2000MessageViewModel(pmeId = 10000102, timeStampEpochSeconds = 1736932353, message = "P 1 Brand woning Damrak Amsterdam",
            strippedMessage = "Brand woning Damrak Amsterdam", dienst = "B", prio = "P 1")
        runBlocking { Dependencies.p2000MessageRepository.insert(message) }
        // A main dispatcher that runs nothing until told holds the load, as a slow store would.
        Dispatchers.setMain(StandardTestDispatcher())
        val activity = Robolectric.buildActivity(P2000DetailActivity::class.java, P2000DetailActivity.createIntent(context, message.id)).setup().get()
        // Null right after setup shows the load is still queued on the held dispatcher.
        assertNull(activity.p2000MessageViewModel)

        activity.findViewById<View>(R.id.buttonShare).performClick()
        activity.findViewById<View>(R.id.buttonBrowser).performClick()
        // With the model still null, neither click starts an activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
