/*
 * Blocking Room access to cached coordinates looked up by place name; upsert replaces any row with
 * the same name. Because these are not suspending, Room rejects calls on the main thread by
 * default.
 */
package nl.nl112.android.db.room.geoCodeCache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface GeoCodeCacheDao {
    @Query("SELECT * FROM GeoCodeCacheItem WHERE name = :name")
    fun get(name: String?): GeoCodeCacheItem?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsert(geoCodeCacheItem: GeoCodeCacheItem?)
}
