/*
 * Stores developer log entries through a Room DAO, converting each entry to a database row and
 * back with the two injected converters. Every insert is followed by deleteOld, which caps the
 * table by cutting at the row just past the first 100 the DAO returns. The database and DAO are
 * fetched again from the application context on each call.
 */
package nl.nl112.android.services.repositories.devLog

import nl.nl112.android.Application112nl
import nl.nl112.android.db.room.AppDatabase
import nl.nl112.android.services.converters.devLog.db_vm.IDevLogConverterDbVm
import nl.nl112.android.services.converters.devLog.vm_db.IDevLogConverterVmDb
import nl.nl112.android.services.repositories.devLog.models.DevLogEntry
import timber.log.Timber

class DevLogRepository(private val converterVmDb : IDevLogConverterVmDb, private val converterDbVm : IDevLogConverterDbVm) :
    IDevLogRepository {
    override suspend fun insert(entry : DevLogEntry) {
        Timber.d("Start insert...")
        val row = converterVmDb.convert(entry)

        val newKey = getDao().insert(row)

        // set inserted item id
        row.id = newKey

        deleteOld()
    }

    override suspend fun getAll(): List<DevLogEntry> {
        val list = getDao().getAll()

        return converterDbVm.convertAll(list)
    }

    override suspend fun deleteOld() {
        val takeMax = 100
        // Offset 100 with limit 1 picks the single 101st row in the DAO's order. With 100 or fewer
        // rows the list is empty and nothing is deleted.
        val list = getDao().getAllLimit(offset = takeMax, limit = 1)

        if (list.isEmpty()) return

        val itemToDeleteReference = list[0]
        // The cut-off is set by that row's id rather than by a count.
        getDao().deleteOlderAndIncluding(itemToDeleteReference.id)
    }

    private fun getAppDatabase() : AppDatabase {
        var context = Application112nl.getContext()
        return AppDatabase.getDatabase(context)
    }

    private fun getDao() = getAppDatabase().devLogDao()
}
