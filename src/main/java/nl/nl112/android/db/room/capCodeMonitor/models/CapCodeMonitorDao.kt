/*
 * Suspending Room queries for CapCodeMonitor rows: list all sorted by cap code, look up by id or
 * cap code, insert, update, delete by id and count. Insert uses REPLACE, so a row with an existing
 * id overwrites the old one, and it returns the row id.
 */
package nl.nl112.android.db.room.capCodeMonitor.models

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface CapCodeMonitorDao {
    /**
     * Sorting is by the capCode text, so codes order lexically.
     */
    @Query("SELECT * FROM CapCodeMonitor ORDER BY capCode ASC")
    suspend fun getAll(): List<CapCodeMonitor>

    @Query("SELECT * FROM CapCodeMonitor WHERE id = :id")
    suspend fun getSingle(id: Long): CapCodeMonitor?

    @Query("SELECT * FROM CapCodeMonitor WHERE capCode = :capCode")
    suspend fun getSingle(capCode: String?): CapCodeMonitor?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(capCodeMonitor: CapCodeMonitor): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(capCodeMonitor: CapCodeMonitor)

    @Query("DELETE FROM CapCodeMonitor WHERE id = :id")
    suspend fun delete(id: Long)

    /**
     * Counting a constant counts every row, giving the table size.
     */
    @Query("SELECT COUNT(0) FROM CapCodeMonitor")
    suspend fun count(): Int
}
