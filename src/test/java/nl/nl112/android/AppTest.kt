package nl.nl112.android

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import nl.nl112.android.db.room.AppDatabase
import nl.nl112.android.stubs.WebApiStandIn
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Base of the tests, which run the app's own services (Dependencies) under Robolectric. The web
 * API is the stand-in from stubs/webapi on a free localhost port, one for all tests, since
 * Dependencies is built once per process. AppDatabase keeps one instance per process too: each
 * test closes it, so the next test opens a fresh, empty database. Work that the code hands to the
 * main dispatcher runs in place, as the test itself holds the main thread.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val webApi = WebApiStandIn().also { AppConfiguration.webApiBaseUrl = it.start(0) }
    }

    val context: Context get() = Application112nl.getContext()

    /** Waits for work the code hands to other threads; the assertions after it tell whether it came. */
    fun waitUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    @Before
    fun startApp() {
        webApi
        Dispatchers.setMain(UnconfinedTestDispatcher())
    }

    @After
    fun closeDatabase() {
        Dispatchers.resetMain()
        AppDatabase.getDatabase(context).close()
        for (field in listOf("instance", "existedBeforeOpen")) {
            AppDatabase::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }
}
