/*
 * Runs the app under Robolectric with ShadowSupportMapFragment registered, and reads back what the
 * app did to the map from MapStandIn.maps, where the last entry is the newest map. The first test
 * stores two capcode alerts and one local message, then opens the Map tab. It checks marker
 * titles, positions, icon colours and the camera bounds, fires the info window listener, and
 * checks that a pan and zoom survive a pause and resume. The second test opens
 * DetailFullMapActivity for one message and checks its single marker and the intents its two
 * buttons start.
 */
package nl.nl112.android.ui.map

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.runBlocking
import nl.nl112.android.AppTest
import nl.nl112.android.MapStandIn
import nl.nl112.android.R
import nl.nl112.android.ShadowSupportMapFragment
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import nl.nl112.android.services.repositories.settings.capcodes.models.CapCodeMonitorViewModel
import nl.nl112.android.ui.p2000.detail.P2000DetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@Config(shadows = [ShadowSupportMapFragment::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapTest : AppTest() {
    @Test
    fun theMapTabShowsEachMessageWithItsServiceIconAndAnInfoWindowClickOpensItsDetail() {
        // alerts for two capcodes: the first start stores their messages from the web API
        runBlocking {
            Dependencies.capCodeMonitorRepository.insert(CapCodeMonitorViewModel(capCode = "1720201"))
            Dependencies.capCodeMonitorRepository.insert(CapCodeMonitorViewModel(capCode = "1320301"))
            // a message that names no service
            Dependencies.p2000MessageRepository.insert(P2000MessageViewModel(pmeId = 10000199, timeStampEpochSeconds = System.currentTimeMillis() / 1000,
                strippedMessage = "Stormschade Dam Amsterdam", latitude = 52.373, longitude = 4.893))
        }
        val controller = launchApp()
        val activity = controller.get()
        activity.findViewById<View>(R.id.navigation_map).performClick()
        // Three markers are expected: the alert messages loaded for the two capcodes plus the
        // inserted one. The count is read on the last map created, since a later map replaces the
        // earlier one in the list.
        settle(5000) { MapStandIn.maps.lastOrNull()?.markers?.size == 3 }

        val map = MapStandIn.maps.last()
        // The markers are keyed by title, so the three-key set check below also fails if two
        // markers share a title.
        val markers = map.markers.associateBy { it.options.title }
        // Onbekend is the title given to the inserted message, which names no service.
        assertEquals(setOf("Brandweer", "Politie", "Onbekend"), markers.keys)
        assertEquals(LatLng(51.9244, 4.4777), markers["Brandweer"]!!.options.position)
        assertEquals(LatLng(52.303, 4.863), markers["Politie"]!!.options.position)
        // Samples one pixel in the centre column, two thirds down, e.g. (50, 66) for a 100 by 100
        // bitmap. The marker icon is thus matched to its drawable by colour rather than by exact
        // pixels.
        fun colour(icon: Bitmap) = icon.getPixel(icon.width / 2, icon.height * 2 / 3)
        assertEquals(colour(BitmapFactory.decodeResource(context.resources, R.drawable.ic_map_brandweer)), colour(markers["Brandweer"]!!.iconBitmap!!))
        assertEquals(colour(BitmapFactory.decodeResource(context.resources, R.drawable.ic_map_politie)), colour(markers["Politie"]!!.iconBitmap!!))
        // Element 1 of the last recorded camera update is read as the bounds the camera was fitted
        // to, and every marker must lie inside them.
        val bounds = map.cameraUpdates.last()[1] as LatLngBounds
        assertTrue(map.markers.all { bounds.contains(it.options.position) })

        // Invokes the info window click listener the app registered through that setter, passing
        // the Brandweer marker's delegate, as a tap on its info window would.
        map.fire("setOnInfoWindowClickListener", markers["Brandweer"]!!.delegate)
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(P2000DetailActivity::class.java.name, detail.component!!.className)
        // The extra must equal the id of the stored message that getSingle returns for 10000105.
        // The fallback 0 makes a missing extra fail.
        assertEquals(runBlocking { Dependencies.p2000MessageRepository.getSingle(10000105) }!!.id, detail.getLongExtra("p2000_id", 0))

        // the user's pan and zoom survive the reload of the markers when the screen resumes
        map.camera = CameraPosition(LatLng(52.0, 5.0), 12f, 0f, 0f)
        // The update count taken after the pan must be the same after pause, resume and settle, so
        // reloading the markers issued no further camera move.
        val moves = map.cameraUpdates.size
        controller.pause().resume()
        settle(2000)
        assertEquals(moves, map.cameraUpdates.size)
    }

    @Test
    fun theFullMapMarksTheMessageAndItsButtonsStartNavigationAndStreetView() {
        val message = P2000MessageViewModel(id = 10000105, strippedMessage = "Gebouwbrand Coolsingel Rotterdam",
            straat = "Coolsingel", region = "Rotterdam", zip = "3011AD", latitude = 51.9244, longitude = 4.4777)
        // setup takes the activity through create, start and resume, so the map and its marker
        // exist after the short settle.
        val activity = Robolectric.buildActivity(DetailFullMapActivity::class.java, DetailFullMapActivity.newIntent(context, message)).setup().get()
        settle(200)

        assertEquals(LatLng(51.9244, 4.4777), MapStandIn.maps.last().markers.single().options.position)
        activity.findViewById<View>(R.id.mapButtonNavigate).performClick()
        val navigation = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, navigation.action)
        // The query joins region, street and zip with commas, and spaces become plus signs:
        // Rotterdam, Coolsingel, 3011AD gives the string here.
        assertEquals("google.navigation:q=Rotterdam,+Coolsingel,+3011AD", navigation.dataString)
        // Each nextStartedActivity call pops the intent it returns, so this read sees only the
        // Street View start.
        activity.findViewById<View>(R.id.mapButtonStreetView).performClick()
        // The viewpoint carries latitude and longitude, with the comma URL-encoded as %2C.
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.contains("map_action=pano&viewpoint=51.9244%2C4.4777"))
    }
}
