package nl.nl112.android.services.location

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import nl.nl112.android.AppTest
import nl.nl112.android.ShadowGoogleApiAvailability
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.broadcastRoutingService.BroadcastRoutingService
import nl.nl112.android.services.repositories.keyValue.KeyValueRepository
import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import nl.nl112.android.services.location.models.Location as StoredLocation

class LocationServiceTest : AppTest() {
    @Test
    fun aFixIsCachedStoredAndSentWithTheRegistration() {
        // a device without Play services: the platform's LocationManager, which Robolectric serves, gives the fixes
        ShadowGoogleApiAvailability.result = ConnectionResult.SERVICE_INVALID
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        Dependencies.keyValueRepository.setValue("fcm_token", "token-location")
        runBlocking { Dependencies.locationMonitorRepository.insert(LocationMonitorViewModel(actualLocation = true)) }

        Dependencies.locationService.startLocationUpdates()
        shadowOf(context.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.0907; longitude = 5.1214 })
        shadowOf(Looper.getMainLooper()).idle()
        Dependencies.locationService.stopLocationUpdates()
        assertEquals(LatLng(52.0907, 5.1214), Dependencies.actualLocationCacheService.location)

        // storing and reporting run on the service's own thread; the report ends with the preload's broadcasts
        settle(20_000) { broadcasts(BroadcastRoutingService.INTENT_PAGER_MESSAGE_ARRIVED) > 0 }
        val stored = Dependencies.keyValueRepository.getValue(KeyValueRepository.KEY_CURRENT_LOCATION, StoredLocation::class.java)!!
        assertEquals(LatLng(52.0907, 5.1214), stored.toLatLng())
        val registration = webApi.registrations.last()
        assertEquals("token-location", registration.rid)
        assertEquals(listOf(52.0907 to 5.1214), registration.ls.map { it.lt to it.ln })
        Dependencies.actualLocationCacheService.location = null
    }
}
