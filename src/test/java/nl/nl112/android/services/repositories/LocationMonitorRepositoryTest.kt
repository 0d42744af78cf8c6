/*
 * Exercises the location monitor repository, including monitors that follow the device. Those take
 * their coordinates from the shared location cache when read, so the cache is set before the
 * inserts and cleared at the end.
 */
package nl.nl112.android.services.repositories

import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import nl.nl112.android.AppTest
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LocationMonitorRepositoryTest : AppTest() {
    @Test
    fun locationMonitorsAreInsertedUpdatedDeletedAndCounted() = runBlocking {
        val repository = Dependencies.locationMonitorRepository
        // Set before the inserts, so the device-following monitor has a position to take.
        Dependencies.actualLocationCacheService.location = LatLng(51.92, 4.48)
        val utrecht = LocationMonitorViewModel(name = "Utrecht", latitude = 52.09, longitude = 5.12, radius = 5000.0)
        val device = LocationMonitorViewModel(actualLocation = true)
        repository.insertAll(listOf(utrecht, device))

        utrecht.radius = 10000.0
        utrecht.fire = false
        repository.update(utrecht)
        // The whole stored model is compared with the edited one, so the radius and the unticked
        // fire service both persist.
        assertEquals(utrecht, repository.getSingle(utrecht.id))
        // a monitor that follows the device takes its cached location
        assertEquals(LatLng(51.92, 4.48), repository.getSingle(device.id)!!.let { LatLng(it.latitude, it.longitude) })
        assertEquals(2, repository.count())
        // Only the monitor that follows the device is counted here.
        assertEquals(1, repository.actualLocationCount())

        repository.delete(device.id)
        assertNull(repository.getSingle(device.id))
        assertEquals(listOf("Utrecht"), repository.getAll().map { it.name })
        // The cache is shared across tests, so this position is cleared before the next test.
        Dependencies.actualLocationCacheService.location = null
    }
}
