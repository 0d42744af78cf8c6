/*
 * Exercises the cap-code monitor repository's insert, update, lookup, delete and count against the
 * real store.
 */
package nl.nl112.android.services.repositories

import kotlinx.coroutines.runBlocking
import nl.nl112.android.AppTest
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.settings.capcodes.models.CapCodeMonitorViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CapCodeMonitorRepositoryTest : AppTest() {
    @Test
    fun capCodeMonitorsAreInsertedUpdatedDeletedAndCounted() = runBlocking {
        val repository = Dependencies.capCodeMonitorRepository
        val brandweer = CapCodeMonitorViewModel(capCode = "0100001", description = "Brandweer")
        repository.insertAll(listOf(brandweer, CapCodeMonitorViewModel(capCode = "1234567", description = "Ambulance")))

        // The same object is changed and passed to update, so update matches the stored row by the
        // model's identity, not as a new insert.
        brandweer.description = "Brandweer Utrecht"
        repository.update(brandweer)
        assertEquals("Brandweer Utrecht", repository.getSingle("0100001")?.description)
        assertEquals(2, repository.count())

        repository.delete(brandweer.id)
        // Once deleted, a lookup finds nothing.
        assertNull(repository.getSingle(brandweer.id))
        assertEquals(listOf("1234567"), repository.getAll().map { it.capCode })
    }
}
