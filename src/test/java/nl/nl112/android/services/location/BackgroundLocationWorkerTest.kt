package nl.nl112.android.services.location

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import nl.nl112.android.AppTest
import nl.nl112.android.ShadowGoogleApiAvailability
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.broadcastRoutingService.BroadcastRoutingService
import nl.nl112.android.services.location.background.worker.BackgroundLocationWorker
import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import nl.nl112.android.services.location.models.Location as StoredLocation

class BackgroundLocationWorkerTest : AppTest() {
    @Test
    fun theWorkerStoresOneFix() {
        // a device without Google Play services: the platform's location manager gives the fix
        ShadowGoogleApiAvailability.result = ConnectionResult.SERVICE_INVALID
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        runBlocking { Dependencies.locationMonitorRepository.insert(LocationMonitorViewModel(actualLocation = true)) }

        val worker = TestListenableWorkerBuilder.from(context, BackgroundLocationWorker::class.java).build()
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get())
        shadowOf(context.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.9244; longitude = 4.4777 })
        shadowOf(Looper.getMainLooper()).idle()

        // storing ends with the report of the location update, whose last step is the preload's broadcasts
        settle(20_000) { broadcasts(BroadcastRoutingService.INTENT_PAGER_MESSAGE_ARRIVED) > 0 }
        val stored = Dependencies.keyValueRepository.getValue("foreground_location", StoredLocation::class.java)!!
        assertEquals(LatLng(51.9244, 4.4777), stored.toLatLng())
        Dependencies.actualLocationCacheService.location = null
    }
}
