/*
 * Shared harness for the app's tests. A before-hook readies the process-wide services, and helpers
 * start the launcher activity, pump the main looper and count broadcasts. An after-hook resets the
 * database singletons by reflection. Subclasses call launchApp first, then settle between steps
 * whose work posts back to the main thread. A separate shadow answers Geocoder lookups for tests
 * that register it.
 */
package nl.nl112.android

import android.app.Application
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.android.gms.common.ConnectionResult
import com.google.firebase.provider.FirebaseInitProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.job
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import nl.nl112.android.db.room.AppDatabase
import nl.nl112.android.stubs.WebApiStandIn
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale
import kotlin.math.abs

/**
 * Base of the tests, which run the app's own services (Dependencies) under Robolectric. The web
 * API is the stand-in from stubs/webapi on a free localhost port, one for all tests, since
 * Dependencies is built once per process. AppDatabase keeps one instance per process too: each
 * test closes it, so the next test opens a fresh, empty database. Work that the code hands to the
 * main dispatcher runs in place, as the test itself holds the main thread; launchApp puts the real
 * main dispatcher back for the screens. Google Play services, the device's part, are there
 * (ShadowGoogleApiAvailability). What the libraries' startup providers do on a device is done
 * here: Firebase's own provider runs, and WorkManager gets its test instance.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class])
abstract class AppTest {
    companion object {
        /**
         * Created on first access to the companion; the URL that start returns is stored before
         * any web service builds a client from it.
         */
        val webApi = WebApiStandIn().also { AppConfiguration.webApiBaseUrl = it.start(0) }
    }

    val context: Context get() = Application112nl.getContext()

    @Before
    fun startApp() {
        // Reading webApi forces the companion to initialise, so the base URL is set before the
        // app's services touch it.
        webApi
        // UnconfinedTestDispatcher runs Main work in place in the caller, so coroutines launched
        // on Main finish without the looper being pumped.
        Dispatchers.setMain(UnconfinedTestDispatcher())
        // The field is static, so it is reset for each test; otherwise a test that sets
        // SERVICE_MISSING would carry that value into the next one.
        ShadowGoogleApiAvailability.result = ConnectionResult.SUCCESS
        // Runs the provider's onCreate, which sets up the default Firebase app before any app code
        // asks for it.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "nl.nl112.android.firebaseinitprovider")
        // Installs WorkManager's test instance, so work the app enqueues runs under the test's
        // control.
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
    }

    /**
     * Starts the manifest's launcher activity, as Android does, and runs the main looper until the
     * activity's start-up coroutines are done.
     */
    fun launchApp(): ActivityController<MainActivity> {
        // The screens get the real Main dispatcher again, so their coroutines queue on the main
        // looper until settle runs them.
        Dispatchers.resetMain()
        // The activity class comes from the manifest's launcher intent, and the cast assumes that
        // class is a MainActivity.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Class.forName(intent.component!!.className) as Class<MainActivity>
        val controller = Robolectric.buildActivity(activity, intent).setup()
        // Waits up to 10 seconds, stopping as soon as the lifecycleScope job has no child
        // coroutines left.
        settle(10_000) { controller.get().lifecycleScope.coroutineContext.job.children.none() }
        return controller
    }

    /**
     * Runs the main looper while the app's background work posts back to it, for about [millis] or
     * until [done].
     */
    fun settle(millis: Long = 1000, done: () -> Boolean = { false }) {
        // The range is inclusive: 1000 gives 21 rounds of idle plus a 50 ms sleep, and 0 still
        // runs the looper and checks done once.
        for (i in 0..millis / 50) {
            // idle() runs everything already posted to the main looper; the sleep then gives
            // background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle()
            // done is checked right after each idle, so a condition that is already met returns
            // before any sleep.
            if (done()) return
            Thread.sleep(50)
        }
    }

    /** How many broadcasts with [action] the app has sent in this test (copied first: senders run on other threads). */
    fun broadcasts(action: String) = shadowOf(context as Application).broadcastIntents.toList().count { it.action == action }

    @After
    fun closeDatabase() {
        // Puts Main back even when the test never called launchApp, so the test dispatcher doesn't
        // carry into the next test.
        Dispatchers.resetMain()
        // Closes WorkManager's own database, which pairs with the test instance made in startApp.
        WorkManagerTestInitHelper.closeWorkDatabase()
        // getDatabase returns the per-process instance. Closing it alone would leave the closed
        // object cached, which is why the fields below are cleared.
        AppDatabase.getDatabase(context).close()
        // Clears the private static fields by reflection so the next getDatabase builds a new
        // database. These names must match the fields in AppDatabase.
        for (field in listOf("instance", "existedBeforeOpen")) {
            AppDatabase::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }
}

/**
 * The device's geocoder for the tests that look a place up (`@Config(shadows = …)`), which
 * Robolectric doesn't answer on SDK 35: it knows the Domplein in Utrecht both ways.
 */
@Implements(Geocoder::class)
class UtrechtGeocoder {
    /**
     * Locale.ROOT keeps the address independent of the test machine's locale.
     */
    private val dom = Address(Locale.ROOT).apply { latitude = 52.0907; longitude = 5.1214; locality = "Utrecht"; thoroughfare = "Domplein" }

    /**
     * Only the exact name matches; any other case or extra text gives an empty list.
     */
    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int) = if (locationName == "Utrecht") listOf(dom) else listOf()

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int) =
        if (abs(latitude - dom.latitude) < 0.001 && abs(longitude - dom.longitude) < 0.001) listOf(dom) else listOf()

    companion object {
        // Geocoder.isPresent is static, so its shadow sits in the companion with @JvmStatic;
        // returning true makes the app treat a geocoder as available.
        @JvmStatic @Implementation
        fun isPresent() = true
    }
}
