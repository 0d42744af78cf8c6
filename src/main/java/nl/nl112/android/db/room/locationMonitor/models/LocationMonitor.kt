/*
 * Room entity for one monitor: a named fixed point or the device's own position, a radius, flags
 * for which message kinds it covers, and a minimum priority. id 0 lets Room assign the key on
 * insert.
 */
package nl.nl112.android.db.room.locationMonitor.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class LocationMonitor {
    @PrimaryKey(autoGenerate = true)
    var id = 0L

    var name: String = ""
    // True when the monitor follows the device instead of a fixed place.
    @ColumnInfo(name = "hasRealLocation")
    var actualLocation: Boolean = false
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var police: Boolean = true
    var fire: Boolean = true
    var ambulance: Boolean = true
    var otherP2000: Boolean = true
    var news: Boolean = true
    // In metres.
    var radius: Double = 0.0
    var minPrio: Int = 3
}
