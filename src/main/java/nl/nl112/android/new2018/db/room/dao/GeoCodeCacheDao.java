/*
 * Declares Room access to the geo_code_cache table: write one item, replacing any row it conflicts
 * with, and read one by name.
 */
package nl.nl112.android.new2018.db.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import nl.nl112.android.new2018.db.room.models.GeoCodeCacheItem;

@Dao
public interface GeoCodeCacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsert(GeoCodeCacheItem geoCodeCacheItem);

    /**
     * Returns null when no row has the given name.
     */
    @Query("SELECT * FROM geo_code_cache WHERE `name` = :name")
    GeoCodeCacheItem get(String name);
}
