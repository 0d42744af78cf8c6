/*
 * Defines the suspend storage contract for news message view models: listing them, inserting with
 * or without a duplicate check, bulk and selective deletion, updating, and looking them up by id
 * or count.
 */
package nl.nl112.android.services.repositories.news

import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel

interface INewsMessageRepository {

    suspend fun getAll(): List<NewsMessageViewModel>

    suspend fun insert(newsMessage: NewsMessageViewModel)
    /**
     * The Boolean reports whether the message was stored or skipped.
     */
    suspend fun insertNonDuplicateOnly(newsMessage: NewsMessageViewModel): Boolean
    suspend fun batchInsert(newsMessages: List<NewsMessageViewModel>)

    suspend fun deleteOld(keepCount: Int)
    suspend fun delete(id: Long)
    suspend fun deleteRead()

    suspend fun deleteAll()

    suspend fun getLastId(): Long
    suspend fun update(newsMessage: NewsMessageViewModel)

    suspend fun getSingle(idOrNewId: Long): NewsMessageViewModel?

    suspend fun getById(id: Long): NewsMessageViewModel?

    suspend fun count(): Int
}
