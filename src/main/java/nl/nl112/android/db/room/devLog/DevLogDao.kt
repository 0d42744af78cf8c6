/*
 * Suspending Room access to the developer log: append entries, read them newest first, either all
 * or one page at a time, and prune old entries.
 */
package nl.nl112.android.db.room.devLog

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface DevLogDao {
    @Insert
    suspend fun insert(entry: DevLogEntryR): Long

    @Query("SELECT * FROM DevLogEntryR ORDER BY id DESC")
    suspend fun getAll(): List<DevLogEntryR>

    /**
     * For example, limit 20 with offset 40 returns the third page of twenty.
     */
    @Query("SELECT * FROM DevLogEntryR ORDER BY id DESC LIMIT :limit OFFSET :offset")
    suspend fun getAllLimit(limit: Int, offset: Int): List<DevLogEntryR>

    /**
     * Removes the given id and every lower one.
     */
    @Query("DELETE FROM DevLogEntryR WHERE id <= :id")
    suspend fun deleteOlderAndIncluding(id: Long)
}
