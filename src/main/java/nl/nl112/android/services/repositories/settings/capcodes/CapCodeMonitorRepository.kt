/*
 * Saves and reads cap code monitor entries through a Room DAO. The two injected converters turn
 * view models into database models on writes and back on reads. The DAO is fetched from the
 * app-wide database on every call, so this class keeps no database state of its own.
 */
package nl.nl112.android.services.repositories.settings.capcodes

import nl.nl112.android.Application112nl
import nl.nl112.android.db.room.AppDatabase
import nl.nl112.android.db.room.capCodeMonitor.models.CapCodeMonitorDao
import nl.nl112.android.services.converters.capCodeMonitor.db_vm.ICapCodeMonitorConverterDbVm
import nl.nl112.android.services.converters.capCodeMonitor.vm_db.ICapCodeMonitorConverterVmDb
import nl.nl112.android.services.repositories.settings.capcodes.models.CapCodeMonitorViewModel

class CapCodeMonitorRepository(
    private val converterDbVm: ICapCodeMonitorConverterDbVm,
    private val converterVmDb: ICapCodeMonitorConverterVmDb
): ICapCodeMonitorRepository {

    override suspend fun insert(capCode: CapCodeMonitorViewModel) {
        val db = converterVmDb.convert(capCode)
        val id = this.getDao().insert(db)
        // The id the DAO generates is written back onto the caller's view model, so after the call
        // the passed object carries its stored id.
        capCode.id = id
    }

    override suspend fun insertAll(capCodes: List<CapCodeMonitorViewModel>) {
        // Each entry is inserted with its own DAO call and no transaction around the loop, so if
        // one fails, the entries before it stay stored.
        capCodes.forEach {
            this.insert(it)
        }
    }

    override suspend fun delete(id: Long) {
        this.getDao().delete(id)
    }

    override suspend fun update(capCode: CapCodeMonitorViewModel) {
        val db = converterVmDb.convert(capCode)
        this.getDao().update(db)
    }

    override suspend fun getAll(): List<CapCodeMonitorViewModel> {
        val db = this.getDao().getAll()
        return converterDbVm.convertAll(db)
    }

    override suspend fun getSingle(id: Long): CapCodeMonitorViewModel? {
        // Returns null when no row has this id, so the converter is never given a null row.
        val db = this.getDao().getSingle(id) ?: return null
        return converterDbVm.convert(db)
    }

    override suspend fun getSingle(capCode: String): CapCodeMonitorViewModel? {
        val db = this.getDao().getSingle(capCode) ?: return null
        return converterDbVm.convert(db)
    }

    override suspend fun count(): Int {
        return getDao().count()
    }

    private fun getAppDatabase(): AppDatabase {
        val context = Application112nl.getContext()
        return AppDatabase.getDatabase(context)
    }

    /**
     * The database is looked up through the application context each time, so calls work without
     * any setup on this class.
     */
    private fun getDao(): CapCodeMonitorDao {
        return getAppDatabase().capCodeMonitoryDao()
    }

}
