/*
 * Checks the home-screen widgets through Robolectric's shadow AppWidgetManager, with the real main
 * dispatcher restored before each test. Messages go into the shared P2000 repository, and
 * messageArrives also sends the arrival broadcast. Each test then settles until the widget's views
 * change. The text widget must show the newest message's text, its local HH:mm time, its location
 * and its service icon. The pager widget must draw that message into a bitmap with enough green
 * LCD pixels.
 */
package nl.nl112.android.widget

import android.appwidget.AppWidgetManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import nl.nl112.android.AppTest
import nl.nl112.android.R
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import nl.nl112.android.widget.pager.P2000PagerWidgetProvider4x1
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class WidgetsTest : AppTest() {
    /**
     * A getter, so each use takes the shadow of the AppWidgetManager for the current context.
     */
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(context))

    /** As on a device, the widgets' coroutines run on the main looper. */
    @Before
    fun realMainDispatcher() = Dispatchers.resetMain()

    /**
     * Inserts first and broadcasts only after that, so widgets reacting to the broadcast find the
     * message already stored.
     */
    private fun messageArrives(message: P2000MessageViewModel) {
        runBlocking { Dependencies.p2000MessageRepository.insert(message) }
        Dependencies.broadcastRoutingService.broadcastP2000MessageArrived(context)
    }

    @Test
    fun theTextWidgetShowsTheNewestMessage() {
        val id = widgets.createWidget(P2000WidgetProvider::class.java, R.layout.p2000_widget)
        val empty = widgets.getViewFor(id).findViewById<TextView>(R.id.widget_empty_view)
        settle(10_000) { empty.text.isNotEmpty() }
        // With no message stored yet, the empty view must show the loading string.
        assertEquals(context.getString(R.string.p2000_widget_loading), empty.text.toString())

        // Stored without a broadcast and 447 s older than B2 (1736933553 against 1736934000), so
        // the widget must choose B2 as the newest.
        runBlocking { Dependencies.p2000MessageRepository.insert(P2000MessageViewModel(pmeId = 10000301, timeStampEpochSeconds = 1736933553, message = "A1 Damrak Amsterdam",
            dienst = "A", straat = "Damrak", region = "Amsterdam")) }
        messageArrives(P2000MessageViewModel(pmeId = 10000302, timeStampEpochSeconds = 1736934000, message = "B2 Dam Amsterdam",
            dienst = "B", straat = "Dam", region = "Amsterdam"))
        val view = widgets.getViewFor(id)
        val message = view.findViewById<TextView>(R.id.widget_message)
        // the widget's first update may still be reading the store while the messages arrive
        settle(10_000) { message.text.toString() == "B2 Dam Amsterdam" }
        assertEquals("B2 Dam Amsterdam", message.text.toString())
        // The expected time is 1736934000 formatted as HH:mm in the JVM's default zone, matching
        // whatever zone the test runs in.
        assertEquals(DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(1736934000)), view.findViewById<TextView>(R.id.widget_time).text.toString())
        // Region first, then street: Amsterdam and Dam become Amsterdam, Dam.
        assertEquals("Amsterdam, Dam", view.findViewById<TextView>(R.id.widget_location).text.toString())
        // Dienst B must select the ic_hulpdienst_bra_nt drawable.
        assertEquals(R.drawable.ic_hulpdienst_bra_nt, shadowOf(view.findViewById<ImageView>(R.id.widget_icon_hulpdienst).drawable).createdFromResId)
    }

    /**
     * NATIVE graphics mode gives the bitmap real drawn pixels, which the colour count below
     * depends on.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun thePagerWidgetDrawsTheNewestMessage() {
        // Stored before the widget exists, so its first draw already has a message.
        runBlocking { Dependencies.p2000MessageRepository.insert(P2000MessageViewModel(pmeId = 10000303, timeStampEpochSeconds = 1736934000,
            message = "P 1 Coolsingel Rotterdam", strippedMessage = "Coolsingel", dienst = "P", prio = "P 1", region = "Rotterdam")) }
        val id = widgets.createWidget(P2000PagerWidgetProvider4x1::class.java, R.layout.p2000_widget_pager)

        val image = widgets.getViewFor(id).findViewById<ImageView>(R.id.ivWidgetImage)
        settle(10_000) { (image.drawable as? BitmapDrawable)?.bitmap != null }
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        // the LCD's green letters on its dark ground
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // Lit pixels are those with green above 0xC0 (192) and red below 0xA0 (160); more than 100
        // of them must be found.
        assertTrue(pixels.count { Color.green(it) > 0xC0 && Color.red(it) < 0xA0 } > 100)
    }
}
