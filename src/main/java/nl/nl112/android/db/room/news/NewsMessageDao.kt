/*
 * Room queries for stored news messages: insert and update, paged and time-ordered reads, lookups
 * and deletes by id. Every method is suspend, so callers run them from a coroutine.
 */
package nl.nl112.android.db.room.news

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface NewsMessageDao {
    @Query("SELECT * FROM NewsMessageR ORDER BY timestampEpochSeconds DESC")
    suspend fun getAllTimeDesc(): List<NewsMessageR>

    @Insert
    suspend fun insert(newsMessage: NewsMessageR): Long

    /**
     * Newest first by id; for example limit 20 with offset 20 returns the second page of twenty.
     */
    @Query("SELECT * FROM NewsMessageR ORDER BY id DESC LIMIT :limit OFFSET :offset")
    suspend fun getAllDesc(limit: Int, offset: Int): List<NewsMessageR>

    /**
     * Removes every row whose id is at most the given one; for example id 50 clears rows up to 50
     * and keeps 51 upward.
     */
    @Query("DELETE FROM NewsMessageR WHERE id <= :id")
    suspend fun deleteOlderAndIncluding(id: Long)

    @Query("DELETE FROM NewsMessageR WHERE id = :id")
    suspend fun delete(id: Long)

    @Query("DELETE FROM NewsMessageR WHERE isRead = 1")
    suspend fun deleteRead()

    @Query("DELETE FROM NewsMessageR")
    suspend fun deleteAll()

    @Query("SELECT * FROM NewsMessageR ORDER BY id DESC LIMIT 1")
    suspend fun getMostRecent(): NewsMessageR

    @Update
    suspend fun update(newsMessage: NewsMessageR)

    /**
     * Matches the local id or newId. If both match different rows, the local-id match sorts first,
     * since id = :idOrNewId is 1 for it and 0 for the other.
     */
    @Query("SELECT * FROM NewsMessageR WHERE id = :idOrNewId OR newId = :idOrNewId ORDER BY id = :idOrNewId DESC LIMIT 1")
    suspend fun getSingle(idOrNewId: Long): NewsMessageR?

    @Query("SELECT COUNT(0) FROM NewsMessageR")
    suspend fun count(): Int
}
