package nl.nl112.android.services.repositories

import kotlinx.coroutines.runBlocking
import nl.nl112.android.AppTest
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import org.junit.Assert.assertEquals
import org.junit.Test

class P2000MessageRepositoryTest : AppTest() {
    @Test
    fun storesMessagesAndReadsThemBackNewestFirst() = runBlocking {
        val repository = Dependencies.p2000MessageRepository
        val damrak = P2000MessageViewModel(pmeId = 10000101, timeStampEpochSeconds = 1736933553, message = "A1 Damrak 1012LG Amsterdam",
            strippedMessage = "Damrak Amsterdam", dienst = "A", prio = "A1", latitude = 52.3745, longitude = 4.8979,
            capCodes = mutableListOf(1320101L, 1320199L), categoryId = 2)
        // a message without capcodes was stored as "" and could not be read back
        val proefalarm = P2000MessageViewModel(pmeId = 10000107, timeStampEpochSeconds = 1736934000, message = "Proefalarm")
        repository.insert(damrak)
        repository.insert(proefalarm)

        // the notification id is not stored
        assertEquals(listOf(proefalarm, damrak).map { it.copy(notificationId = 0) }, repository.getAll())
        assertEquals(damrak.copy(notificationId = 0), repository.getSingle(10000101))
    }
}
