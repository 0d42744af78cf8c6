/*
 * Blocking Room lookup and upsert of key-value pairs; upserting an existing key replaces its
 * value.
 */
package nl.nl112.android.db.room.keyValue

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface KeyValuePairDao {
    /**
     * The column name is quoted with backticks because KEY is an SQL keyword.
     */
    @Query("SELECT * FROM KeyValuePair WHERE `key` = :key")
    fun get(key: String?): KeyValuePair?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsert(keyValuePair: KeyValuePair)
}
