/*
 * Follows device fixes along two paths. In the foreground, fixes delivered to the registered
 * location callback update the in-memory cache at once and are stored asynchronously under
 * KEY_CURRENT_LOCATION, until the activity pauses and removes the callback. In the background, a
 * periodic unique work reads the last fix, stores it and sends a new registration once the device
 * has moved more than 250 m. ShadowLocationServices stands in for the fused provider, holding the
 * registered callback and the fix the work gets.
 */
package nl.nl112.android.services.location

import android.Manifest
import android.app.Application
import android.location.Location
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import nl.nl112.android.AppTest
import nl.nl112.android.ShadowLocationServices
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.broadcastRoutingService.BroadcastRoutingService
import nl.nl112.android.services.repositories.keyValue.KeyValueRepository
import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import nl.nl112.android.services.location.models.Location as StoredLocation

@Config(shadows = [ShadowLocationServices::class])
class LocationTrackingTest : AppTest() {
    /**
     * A Location with only latitude and longitude set. The provider name is just a label.
     */
    private fun fix(latitude: Double, longitude: Double) = Location("fused").also { it.latitude = latitude; it.longitude = longitude }

    /**
     * Null until a location has been stored.
     */
    private fun storedLocation() = Dependencies.keyValueRepository.getValue(KeyValueRepository.KEY_CURRENT_LOCATION, StoredLocation::class.java)?.toLatLng()

    @Before
    fun grantLocation() {
        // Both grants are needed before the app asks for updates; without them, no callback would
        // be registered.
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @Test
    fun inTheForegroundEachFixIsCachedAndStoredUntilTheActivityPauses() {
        // the process lifecycle, which the manifest's androidx.startup provider starts on a device
        Robolectric.setupContentProvider(InitializationProvider::class.java, "nl.nl112.android.androidx-startup")
        val controller = launchApp()

        // The !! fails the test if the app registered no callback on start.
        ShadowLocationServices.callback!!.onLocationResult(LocationResult.create(listOf(fix(52.0907, 5.1214))))
        // The cache is updated synchronously, before the store.
        assertEquals(LatLng(52.0907, 5.1214), Dependencies.actualLocationCacheService.location)
        // The stored copy is written in the background, so it is awaited.
        settle(20_000) { storedLocation() != null }
        assertEquals(LatLng(52.0907, 5.1214), storedLocation())

        controller.pause()
        // Pausing unregisters the callback, which ends foreground tracking.
        assertNull(ShadowLocationServices.callback)
    }

    @Test
    fun theBackgroundWorkStoresAFixAndRegistersItWhenTheDeviceMovedMoreThan250m() {
        // Token, a device-following monitor and a cached location, so the registration has
        // something to send.
        Dependencies.keyValueRepository.setValue("fcm_token", "token-location")
        runBlocking { Dependencies.locationMonitorRepository.insert(LocationMonitorViewModel(actualLocation = true)) }
        Dependencies.actualLocationCacheService.location = LatLng(52.0907, 5.1214)
        // This registration sets the baseline position that the later move is measured from.
        runBlocking { Dependencies.deviceRegistrationService.send(false) }
        // the service is one per process: an earlier test's MainActivity may have started it
        Dependencies.backgroundLocationService.stop()
        Dependencies.backgroundLocationService.start(context)

        // 0.003 degrees of latitude is about 333 m, beyond the 250 m threshold.
        ShadowLocationServices.fix = fix(52.0937, 5.1214) // about 330 m north
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("background_location_work").get().single()
        // Marks the period as elapsed, so WorkManager's test driver runs the periodic work now.
        WorkManagerTestInitHelper.getTestDriver(context)!!.setPeriodDelayMet(work.id)

        // the report of the fix ends with the preload's broadcasts
        settle(20_000) { broadcasts(BroadcastRoutingService.INTENT_PAGER_MESSAGE_ARRIVED) > 0 }
        assertEquals(LatLng(52.0937, 5.1214), storedLocation())
        // The registration's only location is the new fix, not the cached baseline.
        assertEquals(listOf(52.0937 to 5.1214), webApi.registrations.last().ls.map { it.lt to it.ln })
    }

    @After
    fun forgetTheFix() {
        // The cache lives in Dependencies beyond a single test, so the fix is cleared to keep
        // later tests from seeing it.
        Dependencies.actualLocationCacheService.location = null
    }
}
