/*
 * Stores news messages in the app's Room database and converts between view models and rows
 * through the two injected converters on every read and write. Each call gets the DAO anew from
 * the app-wide database through getDao. Duplicate-aware insertion reads every stored message
 * through getAll and compares image URLs in exists. Only then does it call insert, which writes
 * the generated id back onto the caller's object.
 */
package nl.nl112.android.services.repositories.news

import nl.nl112.android.Application112nl
import nl.nl112.android.db.room.AppDatabase
import nl.nl112.android.db.room.news.NewsMessageDao
import nl.nl112.android.services.converters.news.db_vm.INewsMessageConverterDbVm
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel
import nl.nl112.android.services_kt.converters.news.vm_db.INewsMessageConverterVmDb

class NewsMessageRepository(
    private val converterDbVm: INewsMessageConverterDbVm,
    private val converterVmDb: INewsMessageConverterVmDb
): INewsMessageRepository {

    override suspend fun getAll(): List<NewsMessageViewModel> {
        val list = getDao().getAllTimeDesc()
        return converterDbVm.convertAll(list)
    }

    override suspend fun insert(newsMessage: NewsMessageViewModel) {
        val row = converterVmDb.convert(newsMessage)

        // The DAO insert returns the new row id, which is written back onto the passed view model
        // so the caller holds the stored id.
        getDao().insert(row) // Set ID
            .also { newsMessage.id = it }
    }

    override suspend fun insertNonDuplicateOnly(newsMessage: NewsMessageViewModel): Boolean {
        // A message counts as a duplicate when any stored message shares one of its image URLs. A
        // message without images is never a duplicate and is always inserted. Each call loads and
        // converts every stored row.
        val existingEntries = exists(newsMessage, getAll())
        if (existingEntries.isNotEmpty()) {
            return false
        } else {
            insert(newsMessage)
        }
        return true
    }

    override suspend fun batchInsert(newsMessages: List<NewsMessageViewModel>) {
        for (newsMessage in newsMessages) {
            this.insert(newsMessage)
        }
    }

    override suspend fun deleteOld(keepCount: Int) {
        // When getAllDesc(1, keepCount) returns nothing, no rows are removed. Otherwise the first
        // returned row's id is the cutoff passed to deleteOlderAndIncluding, which also removes
        // that row.
        val oldest = getDao().getAllDesc(1, keepCount)

        if (oldest.isEmpty()) {
            return
        }

        val firstToDelete = oldest[0]

        getDao().deleteOlderAndIncluding(firstToDelete.id)
    }

    override suspend fun delete(id: Long) {
        getDao().delete(id)
    }

    override suspend fun deleteRead() {
        getDao().deleteRead()
    }

    override suspend fun deleteAll() {
        getDao().deleteAll()
    }

    override suspend fun getLastId(): Long {
        return getDao().getMostRecent().id
    }

    override suspend fun update(newsMessage: NewsMessageViewModel) {
        val row = converterVmDb.convert(newsMessage)

        getDao().update(row)
    }

    override suspend fun getSingle(idOrNewId: Long): NewsMessageViewModel? {
        val row = getDao().getSingle(idOrNewId) ?: return null
        return converterDbVm.convert(row)
    }

    override suspend fun getById(id: Long): NewsMessageViewModel? {
        return getSingle(id)
    }

    override suspend fun count(): Int {
        return getDao().count()
    }

    private fun exists(
        newsMessage: NewsMessageViewModel,
        newsMessageList: List<NewsMessageViewModel>
    ): List<NewsMessageViewModel> {
        // Each stored entry is added at most once: the inner break stops at the first matching
        // URL, and the found flag ends the scan of that entry's remaining images. For example,
        // stored images [a, b] checked against new images [b] add the entry once.
        val existsList = arrayListOf<NewsMessageViewModel>()
        if (newsMessage.imageList.isNotEmpty()) {
            for (entry in newsMessageList) {
                // Check if any of the images are the same
                if (entry.imageList.isEmpty()) {
                    continue
                }

                for (imageEntry in entry.imageList) {
                    var found = false
                    for (model in newsMessage.imageList) {
                        if (model.url == imageEntry.url) {
                            existsList.add(entry)
                            found = true
                            break
                        }
                    }
                    if (found) {
                        break
                    }
                }
            }
        }
        return existsList
    }

    /**
     * Helper method to get the application database
     */
    private fun getAppDatabase(): AppDatabase {
        return AppDatabase.getDatabase(Application112nl.getContext())
    }

    private fun getDao(): NewsMessageDao {
        return getAppDatabase().newsMessageDao()
    }
}
