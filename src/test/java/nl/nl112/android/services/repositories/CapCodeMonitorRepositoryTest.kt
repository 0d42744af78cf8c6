package nl.nl112.android.services.repositories

import kotlinx.coroutines.runBlocking
import nl.nl112.android.services.converters.capCodeMonitor.db_vm.CapCodeMonitorConverterDbVm
import nl.nl112.android.services.converters.capCodeMonitor.vm_db.CapCodeMonitorConverterVmDb
import nl.nl112.android.services.repositories.settings.capcodes.CapCodeMonitorRepository
import nl.nl112.android.services.repositories.settings.capcodes.models.CapCodeMonitorViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CapCodeMonitorRepositoryTest : RoomTest() {
    @Test
    fun capCodeMonitorsAreInsertedUpdatedDeletedAndCounted() = runBlocking {
        val repository = CapCodeMonitorRepository(CapCodeMonitorConverterDbVm(), CapCodeMonitorConverterVmDb())
        val brandweer = CapCodeMonitorViewModel(capCode = "0100001", description = "Brandweer")
        repository.insertAll(listOf(brandweer, CapCodeMonitorViewModel(capCode = "1234567", description = "Ambulance")))

        brandweer.description = "Brandweer Utrecht"
        repository.update(brandweer)
        assertEquals("Brandweer Utrecht", repository.getSingle("0100001")?.description)
        assertEquals(2, repository.count())

        repository.delete(brandweer.id)
        assertNull(repository.getSingle(brandweer.id))
        assertEquals(listOf("1234567"), repository.getAll().map { it.capCode })
    }
}
