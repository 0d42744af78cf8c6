/*
 * Declares the suspend operations for storing, counting, deleting and reading P2000 pager messages
 * as view models, implemented here by a database-backed class and by a class that returns fixed
 * data.
 */
package nl.nl112.android.services.repositories.p2000

import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel

interface IP2000MessageRepository {
    suspend fun insert(pagerMessage: P2000MessageViewModel)
    suspend fun update(pagerMessage: P2000MessageViewModel)
    suspend fun delete(id: Long)
    suspend fun deleteOld()
    suspend fun deleteAll()
    suspend fun count(): Int
    suspend fun getAll(): List<P2000MessageViewModel>
    suspend fun getById(id: Long): P2000MessageViewModel?
    suspend fun getSingle(idOrPmeId: Long): P2000MessageViewModel?
    suspend fun getLastPagerMessageId(): Long
    /**
     * Nullable returns are reserved for lookups, while count and the last-id queries always yield
     * a value.
     */
    suspend fun getLastId(): Long
    suspend fun batchInsert(pagerMessages: List<P2000MessageViewModel>)
}
