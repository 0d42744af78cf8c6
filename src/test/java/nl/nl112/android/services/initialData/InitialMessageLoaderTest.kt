/*
 * Checks the first-run preload, which fills the P2000 and news repositories from the web API's
 * caches for the configured monitors. Run again, it stores nothing. Run twice at once, it still
 * stores each message once and sends one broadcast.
 */
package nl.nl112.android.services.initialData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import nl.nl112.android.AppTest
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.broadcastRoutingService.BroadcastRoutingService
import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel
import org.junit.Assert.assertEquals
import org.junit.Test

class InitialMessageLoaderTest : AppTest() {
    @Test
    fun firstRunPreloadFillsBothRepositoriesFromTheCachesOnce() = runBlocking {
        // Amsterdam Centrum, 20 km, all services and news
        Dependencies.locationMonitorRepository.insert(LocationMonitorViewModel())

        // load() suspends until it has stored everything, so the assertions need no waiting.
        Dependencies.initialMessageLoader.load(context)
        // Messages come back newest first, by descending id.
        assertEquals(listOf(10000103, 10000102, 10000101), Dependencies.p2000MessageRepository.getAll().map { it.pmeId })
        assertEquals(listOf("Ambulance met spoed naar Damrak"), Dependencies.newsMessageRepository.getAll().map { it.title })

        Dependencies.p2000MessageRepository.deleteAll()
        Dependencies.initialMessageLoader.load(context)
        // The second run stores nothing even though the repository is empty, so the preload runs
        // only once and does not depend on the stored rows.
        assertEquals(0, Dependencies.p2000MessageRepository.count())
    }

    @Test
    fun twoLoadsStartedTogetherStoreEachCachedMessageOnceAndBroadcastOnce() = runBlocking {
        // a first start: the location permission's answer and the start-up both load
        Dependencies.locationMonitorRepository.insert(LocationMonitorViewModel())

        // Both loads run at the same time on the IO pool, which is the race the loader must
        // handle.
        List(2) { async(Dispatchers.IO) { Dependencies.initialMessageLoader.load(context) } }.awaitAll()
        assertEquals(listOf(10000103, 10000102, 10000101), Dependencies.p2000MessageRepository.getAll().map { it.pmeId })
        // Exactly one broadcast means only one of the two loads went on to store and announce.
        assertEquals(1, broadcasts(BroadcastRoutingService.INTENT_PAGER_MESSAGE_ARRIVED))
    }
}
