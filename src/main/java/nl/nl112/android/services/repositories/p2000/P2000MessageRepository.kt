/*
 * Keeps P2000 messages in the app's Room database. The two injected converters turn view models
 * into database rows on the way in and turn rows back into view models on the way out. Every call
 * fetches the DAO afresh through the dao getter, which resolves AppDatabase from the application
 * context, so the class keeps no state of its own. insert writes the generated row id and a
 * derived notification id back onto the caller's object, and batchInsert reuses insert one message
 * at a time.
 */
package nl.nl112.android.services.repositories.p2000

import nl.nl112.android.Application112nl
import nl.nl112.android.db.room.AppDatabase
import nl.nl112.android.db.room.p2000.PagerMessageDao
import nl.nl112.android.services.converters.p2000.db_vm.IP2000MessageConverterDbVm
import nl.nl112.android.services.converters.p2000.vm_db.IP2000MessageConverterVmDb
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import nl.nl112.android.services.repositories.p2000.models.getNotificationId

import timber.log.Timber

class P2000MessageRepository(
    private val converterVmDb: IP2000MessageConverterVmDb,
    private val converterDbVm: IP2000MessageConverterDbVm): IP2000MessageRepository {

    override suspend fun insert(pagerMessage: P2000MessageViewModel) {
        Timber.d("Start insert...")
        val dto = converterVmDb.convert(pagerMessage)
        val dao = dao
        // The row id returned by the DAO replaces the object's id before getNotificationId is
        // called, so the notification id is derived after the new id is set.
        pagerMessage.id = dao.insert(dto)
        pagerMessage.notificationId = pagerMessage.getNotificationId()
        Timber.d("Insert finished")
    }

    override suspend fun update(pagerMessage: P2000MessageViewModel) {
        val dto = converterVmDb.convert(pagerMessage)
        dao.update(dto)
    }

    override suspend fun delete(id: Long) {
        dao.delete(id)
    }

    override suspend fun deleteOld() {
        val dao = dao
        // With the arguments 1 and 50, the first row returned is kept as a cut-off, and that row
        // plus all older ones are deleted. An empty result leaves the table untouched.
        val p2000Messages = dao.getAllDesc(1, 50)
        if (p2000Messages.isEmpty()){
            return
        }
        val pagerMessage = p2000Messages[0]
        dao.deleteOlderAndIncluding(pagerMessage.id)
    }

    override suspend fun deleteAll() {
        dao.deleteAll()
    }

    override suspend fun count(): Int {
        return dao.count()
    }

    override suspend fun getAll(): List<P2000MessageViewModel> {
        val list = dao.getAllTimeDesc()
        return converterDbVm.convertAll(list)
    }

    override suspend fun getById(id: Long): P2000MessageViewModel? {
        // Delegates to getSingle, so it matches whatever the DAO's getSingle matches for the given
        // value.
        return getSingle(id)
    }

    override suspend fun getSingle(idOrPmeId: Long): P2000MessageViewModel? {
        val dto = dao.getSingle(idOrPmeId)
        // A missing row yields null rather than a converted object.
        if (dto == null){
            return null
        }
        return converterDbVm.convert(dto)
    }

    override suspend fun getLastPagerMessageId(): Long {
        return dao.getLastPagerMessageId()
    }

    override suspend fun getLastId(): Long {
        return dao.getLastId()
    }

    override suspend fun batchInsert(pagerMessages: List<P2000MessageViewModel>) {
        // Each message passes through insert, so each one gets its id and notification id. An
        // exception stops the loop, and messages inserted before it stay stored.
        for (message in pagerMessages){
            insert(message)
        }
    }

    private val dao: PagerMessageDao
        get() {
            return appDatabase.pagerMessageDao()
        }

    private val appDatabase: AppDatabase
        get() {
            val context = Application112nl.getContext()
            return AppDatabase.getDatabase(context)
        }
}
