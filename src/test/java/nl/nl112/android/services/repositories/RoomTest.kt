package nl.nl112.android.services.repositories

import nl.nl112.android.Application112nl
import nl.nl112.android.db.room.AppDatabase
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * AppDatabase keeps one instance per process, and Robolectric keeps the process between tests:
 * each test closes it, so the next one opens a fresh, empty database.
 */
@RunWith(RobolectricTestRunner::class)
abstract class RoomTest {
    @After
    fun closeDatabase() {
        AppDatabase.getDatabase(Application112nl.getContext()).close()
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}
