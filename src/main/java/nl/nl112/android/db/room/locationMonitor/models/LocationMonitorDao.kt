/*
 * Suspending Room operations on LocationMonitor rows: list all, fetch by id, insert with REPLACE
 * returning the row id, update, delete by id, and count either all rows or only those with
 * hasRealLocation set.
 */
package nl.nl112.android.db.room.locationMonitor.models

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface LocationMonitorDao {
    /**
     * There is no ORDER BY, so the order of the rows is not guaranteed.
     */
    @Query("SELECT * FROM LocationMonitor")
    suspend fun getAll(): List<LocationMonitor>

    @Query("SELECT * FROM LocationMonitor WHERE id = :id")
    suspend fun getSingle(id: Long): LocationMonitor?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(locationMonitor: LocationMonitor): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(locationMonitor: LocationMonitor)

    @Query("DELETE FROM LocationMonitor WHERE id = :id")
    suspend fun delete(id: Long)

    @Query("SELECT COUNT(0) FROM LocationMonitor")
    suspend fun count(): Int

    /**
     * Counts only rows where hasRealLocation equals 1, so the result is never more than count().
     */
    @Query("SELECT COUNT(0) FROM LocationMonitor WHERE hasRealLocation = 1")
    suspend fun actualLocationCount(): Int
}
