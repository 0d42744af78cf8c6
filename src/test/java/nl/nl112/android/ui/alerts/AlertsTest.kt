package nl.nl112.android.ui.alerts

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.leinardi.android.speeddial.FabWithLabelView
import com.leinardi.android.speeddial.SpeedDialView
import kotlinx.coroutines.runBlocking
import nl.nl112.android.AppConfiguration
import nl.nl112.android.AppTest
import nl.nl112.android.MainActivity
import nl.nl112.android.MapStandIn
import nl.nl112.android.R
import nl.nl112.android.ShadowSupportMapFragment
import nl.nl112.android.UtrechtGeocoder
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.settings.capcodes.models.CapCodeMonitorViewModel
import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel
import nl.nl112.android.ui.alerts.capcode_detail.ActivitySetCapcode
import nl.nl112.android.ui.alerts.location_detail.ActivitySetLocation
import nl.nl112.android.ui.alerts.location_detail.SetLocationOptionsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@Config(shadows = [ShadowSupportMapFragment::class])
class AlertsTest : AppTest() {
    private fun openAlertsTab(): MainActivity {
        val activity = launchApp().get()
        activity.findViewById<View>(R.id.navigation_locations).performClick()
        // Lets the fragment switch and its first load finish.
        settle(500)
        // past what the start asked for (the location permission)
        while (shadowOf(activity).nextStartedActivity != null) continue
        return activity
    }

    /**
     * The recycler view holding the header rows and the monitor rows.
     */
    private val MainActivity.rows get() = findViewById<RecyclerView>(R.id.locations_recycler_view)

    /** Each row's first text: the header's title, the monitor's name or code, or the empty state. */
    private fun RecyclerView.titles(): List<String> {
        // Depth first, the first non-empty text. A group with no text at all, or a view of any
        // other kind, yields an empty string.
        fun View.firstText(): String = when (this) {
            is TextView -> text.toString()
            is ViewGroup -> children.map { it.firstText() }.firstOrNull { it.isNotEmpty() } ?: ""
            else -> ""
        }
        // RecyclerView's children are only the rows laid out, which covers every row in these
        // short lists.
        return children.map { it.firstText() }.toList()
    }

    /**
     * Twelve events over 110 ms at the row's vertical middle. The x coordinate runs from the right
     * edge (step 0, x = width) to 0 (step 11), a full-width leftward drag that the swipe handler
     * takes as a swipe.
     */
    private fun RecyclerView.swipeLeft(row: Int) {
        val y = getChildAt(row).let { it.top + it.height / 2f }
        val down = SystemClock.uptimeMillis()
        for (step in 0..11) {
            val action = when (step) { 0 -> MotionEvent.ACTION_DOWN; 11 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10L, action, width * (1 - step / 11f), y, 0))
        }
        // Advances the main looper's clock by a second, so the swipe animation and its callback
        // complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Opens the speed dial, then taps the item. Returns the next started activity, or null when
     * the app refused and started nothing.
     */
    private fun MainActivity.clickSpeedDial(item: Int): Intent? {
        val speedDial = findViewById<SpeedDialView>(R.id.speedDial)
        speedDial.mainFab.performClick()
        speedDial.findViewById<FabWithLabelView>(item).fab.performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun theAlertsTabListsTheMonitorsAndASwipeDeletesOneAndSendsTheRegistration() {
        runBlocking {
            Dependencies.keyValueRepository.setValue("fcm_token", "token-7")
            Dependencies.locationMonitorRepository.insert(LocationMonitorViewModel(name = "Thuis", radius = 5000.0))
            Dependencies.capCodeMonitorRepository.insert(CapCodeMonitorViewModel(capCode = "1320101", description = "Ambulance 13-101"))
        }
        val list = openAlertsTab().rows
        // Rows run header, locations, header, cap codes, in that order.
        assertEquals(listOf("Locaties", "Thuis", "Capcodes", "1320101"), list.titles())

        val emptyState = listOf("Locaties", context.getString(R.string.empty_state_no_locations), "Capcodes", "1320101")
        list.swipeLeft(1)
        // Waits for both the registration without locations and the list's refresh, since they
        // finish independently.
        settle(5000) { webApi.registrations.lastOrNull()?.ls?.isEmpty() == true && list.titles() == emptyState }
        assertTrue(webApi.registrations.last().ls.isEmpty())
        // The cap code stays in the registration after the location is removed.
        assertEquals(listOf(1320101L), webApi.registrations.last().ccs.toList())
        assertEquals(emptyState, list.titles())
    }

    @Test
    fun aRefreshChangesTheRowsOnlyOnTheMainThread() {
        runBlocking {
            Dependencies.locationMonitorRepository.insert(LocationMonitorViewModel(name = "Thuis", radius = 5000.0))
            Dependencies.locationMonitorRepository.insert(LocationMonitorViewModel(name = "Werk", radius = 5000.0))
        }
        val main = openAlertsTab()
        val adapter = main.rows.adapter!!
        val shown = adapter.itemCount
        runBlocking { Dependencies.locationMonitorRepository.delete(Dependencies.locationMonitorRepository.getAll().single { it.name == "Werk" }.id) }
        (main.supportFragmentManager.findFragmentByTag("locations") as LocationsFragment).refresh()
        // the reload reads the store in the background while the main thread may lay the rows out
        Thread.sleep(1000)
        assertEquals(shown, adapter.itemCount)
        // Running the main looper applies the reload's result, one row fewer.
        settle(1000)
        assertEquals(shown - 1, adapter.itemCount)
    }

    @Test
    fun atTheLocationLimitTheSpeedDialRefusesANewLocation() {
        // Fills the store to the limit before the tab opens.
        runBlocking { repeat(AppConfiguration.locationAddLimit) { Dependencies.locationMonitorRepository.insert(LocationMonitorViewModel(name = "L$it")) } }

        // Null means no editing screen was started.
        assertNull(openAlertsTab().clickSpeedDial(R.id.fab_add_location))
        assertEquals("Je kunt maximaal 5 locaties toegevoegen. (Capcodes zijn ongelimiteerd)", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(shadows = [UtrechtGeocoder::class])
    fun aLocationFoundByItsAddressIsSavedWithItsRadiusClampedToTheLimit() {
        val main = openAlertsTab()
        val intent = main.clickSpeedDial(R.id.fab_add_location)!!
        val activity = Robolectric.buildActivity(ActivitySetLocation::class.java, intent).setup().get()
        settle(1000)
        val map = MapStandIn.maps.last()

        // The DONE action starts the address search, which the UtrechtGeocoder shadow answers.
        activity.findViewById<EditText>(R.id.address_input).apply { setText("Utrecht") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The map camera moves to the geocoded point once the search completes.
        settle(2000) { map.camera.target == LatLng(52.0907, 5.1214) }
        // the user zooms out past the slider's largest radius
        map.fire("setOnCameraMoveStartedListener", GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
        // At zoom 9 the visible radius exceeds the slider's largest value.
        map.camera = CameraPosition(map.camera.target, 9f, 0f, 0f)
        map.fire("setOnCameraIdleListener")
        settle(500)
        shadowOf(activity).clickMenuItem(R.id.action_save)
        settle(5000) { activity.isFinishing }

        // The toast confirms that the radius was clamped.
        assertEquals("De straal is te groot, we hebben de straal beperkt tot 20.0 km.", ShadowToast.getTextOfLatestToast())
        // The monitor is named after the geocoded address.
        val saved = runBlocking { Dependencies.locationMonitorRepository.getAll() }.single { it.name == "Utrecht, Domplein" }
        // The radius is exactly the configured limit.
        assertEquals(AppConfiguration.locationStraalLimit, saved.radius, 0.0)
        assertEquals(LatLng(52.0907, 5.1214), LatLng(saved.latitude, saved.longitude))
        // Hands the finished screen's result back to the tab, as Android would on return.
        shadowOf(main).receiveResult(intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        settle(500)
        assertTrue("Utrecht, Domplein" in main.rows.titles())
    }

    @Test
    fun anEditedLocationIsSavedFromTheScreensPagesAfterTheScreenIsRecreated() {
        runBlocking { Dependencies.locationMonitorRepository.insert(LocationMonitorViewModel(name = "Thuis", radius = 5000.0)) }
        val main = openAlertsTab()
        // Row 1 is the Thuis monitor below the Locaties header. Tapping it opens its editing
        // screen.
        main.rows.getChildAt(1).performClick()
        val controller = Robolectric.buildActivity(ActivitySetLocation::class.java, shadowOf(main).nextStartedActivity).setup()
        settle(1000)
        // Recreating the screen tears down its fragments and pages and builds them again from
        // saved state before the save.
        controller.recreate()
        settle(1000)
        shadowOf(controller.get()).clickMenuItem(R.id.action_save)
        settle(5000) { controller.get().isFinishing }

        val saved = runBlocking { Dependencies.locationMonitorRepository.getAll() }.single { !it.actualLocation }
        assertEquals(LatLng(52.37734654623834, 4.903263642730417), LatLng(saved.latitude, saved.longitude))
        // Allows up to 1 m of difference in the radius.
        assertEquals(5000.0, saved.radius, 1.0)
    }

    @Test
    fun theOptionsTabTicksTheChosenServicesAgainWhenItsViewIsRecreated() {
        val main = openAlertsTab()
        val activity = Robolectric.buildActivity(ActivitySetLocation::class.java, main.clickSpeedDial(R.id.fab_add_location)).setup().get()
        settle(1000)
        // Tab 1 holds the options page.
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        settle(500)
        // ViewPager2's FragmentStateAdapter tags the page at position 1 as f1.
        val options = activity.supportFragmentManager.findFragmentByTag("f1") as SetLocationOptionsFragment
        fun boxes() = options.requireView().findViewById<LinearLayout>(R.id.options_container).children.filterIsInstance<CheckBox>()
        // The services all start ticked, so this click unticks Politie.
        boxes().single { it.text == "Politie" }.performClick()

        // as a pager or the back stack does: the page's view goes and comes back
        activity.supportFragmentManager.beginTransaction().detach(options).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(options).commitNow()
        // The fragment's choice survives its view being destroyed and recreated.
        assertEquals(setOf("Brandweer", "Ambulance", "Overige diensten", "Nieuws"), options.getSelectedOptions())
        // The new checkboxes show the same choice.
        assertEquals(options.getSelectedOptions(), boxes().filter { it.isChecked }.map { it.text.toString() }.toSet())
    }

    @Test
    fun aCapcodeIsSavedWithTheDescriptionLookedUpAndAnInvalidOneShowsItsError() {
        val main = openAlertsTab()
        val activity = Robolectric.buildActivity(ActivitySetCapcode::class.java, main.clickSpeedDial(R.id.fab_add_capcode)).setup().get()
        val result = activity.findViewById<TextView>(R.id.result_text)
        // Types a code, advances the clock 750 ms so delayed work posted on the text change runs,
        // then waits for the result text to change. A lookup whose answer equals the previous text
        // would wait the full 5 s.
        fun lookUp(capcode: String): String {
            val before = result.text.toString()
            activity.findViewById<EditText>(R.id.capcode_input).setText(capcode)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750))
            settle(5000) { result.text.toString() != before }
            return result.text.toString()
        }

        assertEquals("ongeldige capcode", lookUp("12345"))
        // a code known by its place alone, and one in no known region
        assertEquals("Amsterdam", lookUp("1320998"))
        assertEquals("Ambulance 13-999 - Amsterdam", lookUp("1320999"))
        assertEquals("Ambulance 13-101 - Amsterdam - Amsterdam-Amstelland", lookUp("1320101"))
        // Tapping the result saves the cap code with the looked-up description and closes the
        // screen.
        result.performClick()
        settle(2000) { activity.isFinishing }
        assertEquals(listOf("1320101" to "Ambulance 13-101 - Amsterdam - Amsterdam-Amstelland"),
            runBlocking { Dependencies.capCodeMonitorRepository.getAll() }.map { it.capCode to it.description })
    }
}
