/*
 * Room queries for stored P2000 pager messages: insert, update, paged and time-ordered reads,
 * lookups and deletes. Two max queries give the highest server pmeId and the highest local id,
 * which callers can compare with incoming messages.
 */
package nl.nl112.android.db.room.p2000

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface PagerMessageDao {
    @Insert
    suspend fun insert(pagerMessage: PagerMessageR): Long

    @Update
    suspend fun update(pagerMessage: PagerMessageR)

    @Query("DELETE FROM PagerMessageR WHERE id = :id")
    suspend fun delete(id: Long)

    @Query("SELECT * FROM PagerMessageR ORDER BY id DESC LIMIT :limit OFFSET :offset")
    suspend fun getAllDesc(limit: Int, offset: Int): List<PagerMessageR>

    /**
     * Deletes the given id and every lower one; for example 100 leaves only rows 101 and up.
     */
    @Query("DELETE FROM PagerMessageR WHERE id <= :id")
    suspend fun deleteOlderAndIncluding(id: Long)

    @Query("DELETE FROM PagerMessageR")
    suspend fun deleteAll()

    @Query("SELECT COUNT(0) FROM PagerMessageR")
    suspend fun count(): Int

    @Query("SELECT * FROM PagerMessageR ORDER BY timeStampEpochSeconds DESC")
    suspend fun getAllTimeDesc(): List<PagerMessageR>

    /**
     * A local id match wins over a pmeId match, because id = :idOrPmeId is 1 for it and sorts
     * first. Null comes back when neither matches.
     */
    @Query("SELECT * FROM PagerMessageR WHERE id = :idOrPmeId OR pmeId = :idOrPmeId ORDER BY id = :idOrPmeId DESC LIMIT 1")
    suspend fun getSingle(idOrPmeId: Long): PagerMessageR?

    @Query("SELECT COALESCE(MAX(pmeId), 0) FROM PagerMessageR")
    suspend fun getLastPagerMessageId(): Long

    /**
     * COALESCE turns the NULL that MAX gives on an empty table into 0.
     */
    @Query("SELECT COALESCE(MAX(id), 0) FROM PagerMessageR")
    suspend fun getLastId(): Long
}
