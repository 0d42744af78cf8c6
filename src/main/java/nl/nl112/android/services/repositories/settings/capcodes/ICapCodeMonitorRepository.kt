/*
 * Declares the suspend operations for storing and reading cap code monitor view models. Entries
 * can be looked up by numeric id or by cap code string.
 */
package nl.nl112.android.services.repositories.settings.capcodes

import nl.nl112.android.services.repositories.settings.capcodes.models.CapCodeMonitorViewModel

interface ICapCodeMonitorRepository {

    /**
     * The implementation above sets the generated id on the passed model.
     */
    suspend fun insert(capCode: CapCodeMonitorViewModel)

    suspend fun insertAll(capCodes: List<CapCodeMonitorViewModel>)

    suspend fun delete(id: Long)

    suspend fun update(capCode: CapCodeMonitorViewModel)

    suspend fun getAll(): List<CapCodeMonitorViewModel>

    suspend fun getSingle(id: Long): CapCodeMonitorViewModel?

    suspend fun getSingle(capCode: String): CapCodeMonitorViewModel?

    suspend fun count(): Int

}
