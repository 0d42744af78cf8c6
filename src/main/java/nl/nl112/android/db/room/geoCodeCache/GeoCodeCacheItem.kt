/*
 * Room entity that caches coordinates for a place name, which is the primary key; latitude and
 * longitude may be null. The empty constructor sets the name to an empty string, and the other
 * constructor sets all three fields.
 */
package nl.nl112.android.db.room.geoCodeCache

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class GeoCodeCacheItem {
    @PrimaryKey
    var name: String
    var latitude: Double? = null
    var longitude: Double? = null

    constructor() {
        name = ""
    }

    constructor(name: String, latitude: Double?, longitude: Double?) {
        this.name = name
        this.latitude = latitude
        this.longitude = longitude
    }
}
