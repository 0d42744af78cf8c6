/*
 * Declares Room access to the kvp table: store a key-value pair, replacing any conflicting row,
 * and read one by key.
 */
package nl.nl112.android.new2018.db.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import nl.nl112.android.new2018.db.room.models.KeyValuePair;

@Dao
public interface KeyValuePairDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsert(KeyValuePair keyValuePair);

    /**
     * Returns null when no row has that key.
     */
    @Query("SELECT * FROM kvp WHERE `key` = :key")
    KeyValuePair get(String key);
}
