package nl.nl112.android.services.web

import kotlinx.coroutines.runBlocking
import nl.nl112.android.AppTest
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.web.capcode.models.CapCodeInfo
import org.junit.Assert.assertEquals
import org.junit.Test

class WebApiLookupsTest : AppTest() {
    @Test
    fun p2000SearchReturnsTheMessagesAroundAPoint() = runBlocking {
        val found = Dependencies.p2000SearchWebservice.search(52.0907, 5.1214, 5)!!.filterNotNull()

        assertEquals(listOf(10000104), found.map { it.pmeId })
        assertEquals(52.0928, found[0].latitude!!, 1e-9)
        assertEquals(listOf(920101L), found[0].capCodes)
    }

    @Test
    fun capCodeInfoIsLookedUp() {
        var result: List<CapCodeInfo>? = null
        Dependencies.capCodeService.fetchCapCodeInfo(listOf("1320101", "1234567")) { result = it }
        // the answer comes back on the main thread
        settle(10_000) { result != null }

        assertEquals(listOf("Ambulance 13-101"), result!!.map { it.name })
    }
}
