/*
 * Starts MainActivity through the launcher intent and checks its start-up behaviour. It covers the
 * bottom navigation tabs and the fragment each one shows, and the blocking dialog when Play
 * services are missing. It also checks what the first launch stores and which permission it asks
 * for.
 */
package nl.nl112.android

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import com.google.android.gms.common.ConnectionResult
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.appVersion.AppPreviousVersionType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainActivityTest : AppTest() {
    @Test
    fun startsOnTheP2000TabAndEachTabItemShowsItsFragmentAndTheChosenTabSurvivesARecreation() {
        val controller = launchApp()
        val activity = controller.get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        // The map's insertion order is the expected order of the visible menu items.
        val tabs = mapOf(
            R.id.navigation_p2000 to "p2000", R.id.navigation_news to "news",
            R.id.navigation_map to "map", R.id.navigation_locations to "locations")
        // Only visible items are compared, so hidden menu entries don't count.
        assertEquals(tabs.keys.toList(), nav.menu.children.filter { it.isVisible }.map { it.itemId }.toList())
        assertEquals(R.id.navigation_p2000, nav.selectedItemId)
        // Fragments are compared by tag, so each tab's fragment must be added under the tag listed
        // above.
        assertEquals(listOf("p2000"), activity.supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag })

        // The order is reversed, so the first click goes to a tab other than the selected p2000
        // one and the last click returns to p2000.
        for ((item, tag) in tabs.entries.reversed()) {
            nav.findViewById<View>(item).performClick()
            // Gives the fragment transaction and the work it posts time to run.
            settle(200)
            assertEquals(listOf(tag), activity.supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag })
            // The action bar title must follow the chosen tab's menu title.
            assertEquals(nav.menu.findItem(item).title, activity.supportActionBar!!.title)
        }

        nav.findViewById<View>(R.id.navigation_map).performClick()
        settle(200)
        // recreate() goes through the configuration-change path, so the selected tab must come
        // back from the saved state.
        val recreated = controller.recreate().get()
        settle(200)
        assertEquals(R.id.navigation_map, recreated.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
        assertEquals(listOf("map"), recreated.supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag })
    }

    @Test
    fun withoutPlayServicesTheBlockingDialogShowsAndItsButtonFinishes() {
        // Set after startApp's reset, so only this test sees missing services.
        ShadowGoogleApiAvailability.result = ConnectionResult.SERVICE_MISSING
        val activity = launchApp().get()

        val dialog = ShadowDialog.getShownDialogs().first() as AlertDialog
        assertTrue(dialog.isShowing)
        // The title is found by AppCompat's title id inside the dialog's layout.
        assertEquals(activity.getString(R.string.play_services_unavailable_title), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the looper once, so anything the button posted is handled before the check.
        settle(0)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun firstStartWritesTheDevLogEntryAndTheAppVersionAndAsksForNotifications() {
        // location granted, so the resume asks for nothing and the start's request is the last one,
        // the only one that Robolectric keeps
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = launchApp().get()
        // requestedPermissions is an array; toList makes the comparison by content.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

        // Read through the app's own services, which are the same instances the activity used.
        val state = Dependencies.appVersionService.getVersionStatus(context)
        assertEquals(3013L, state.currentVersionNumber)
        // A first start finds no earlier version stored, so the previous type is NONE.
        assertEquals(AppPreviousVersionType.NONE, state.previousVersionType)
        // runBlocking waits for the suspending repository read from the test thread.
        assertTrue("MainActivity Create" in runBlocking { Dependencies.devLogRepository.getAll() }.map { it.message })
    }
}
