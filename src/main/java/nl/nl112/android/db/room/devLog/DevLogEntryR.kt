package nl.nl112.android.db.room.devLog

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign the next id on insert.
 */
@Entity
data class DevLogEntryR(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var message: String = "",
    var timestamp: Long = 0,
    var type: String = ""
)
