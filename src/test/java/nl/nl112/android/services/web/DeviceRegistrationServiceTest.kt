/*
 * Checks that a device registration goes to the web API once, and again only when a location
 * monitor has moved more than 250 m from where it was last sent. send(false) returns whether it
 * sent anything.
 */
package nl.nl112.android.services.web

import kotlinx.coroutines.runBlocking
import nl.nl112.android.AppTest
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.settings.capcodes.models.CapCodeMonitorViewModel
import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DeviceRegistrationServiceTest : AppTest() {
    @Test
    fun registrationIsSentOnceAndAgainWhenALocationMovesMoreThan250m() = runBlocking {
        Dependencies.keyValueRepository.setValue("fcm_token", "token-1")
        Dependencies.capCodeMonitorRepository.insert(CapCodeMonitorViewModel(capCode = "1320101"))
        val home = LocationMonitorViewModel(name = "Thuis", latitude = 52.3745, longitude = 4.8979, radius = 5000.0)
        Dependencies.locationMonitorRepository.insert(home)
        val service = Dependencies.deviceRegistrationService
        // The count is read here because earlier work in the app may already have sent
        // registrations.
        val sentBefore = webApi.registrations.size

        assertTrue(service.send(false))
        val registration = webApi.registrations.last()
        assertEquals("token-1", registration.rid)
        // The cap code, stored as a string, is sent as a number.
        assertEquals(listOf(1320101L), registration.ccs.toList())
        // The radius is sent in metres as st_m.
        assertEquals(listOf(52.3745 to 5000), registration.ls.map { it.lt to it.st_m })

        // Nothing has changed, so nothing is sent.
        assertFalse(service.send(false))
        // 0.002 degrees of latitude is about 222 m, under the threshold.
        home.latitude += 0.002 // about 220 m
        Dependencies.locationMonitorRepository.update(home)
        assertFalse(service.send(false))
        // The distance is measured from the last sent position, so the two moves add up to about
        // 333 m and cross 250 m.
        home.latitude += 0.001 // about 330 m from where it was sent
        Dependencies.locationMonitorRepository.update(home)
        assertTrue(service.send(false))
        // Two sends in all: the first and the one after the move over 250 m.
        assertEquals(sentBefore + 2, webApi.registrations.size)
    }
}
