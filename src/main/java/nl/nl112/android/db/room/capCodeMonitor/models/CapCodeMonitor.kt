package nl.nl112.android.db.room.capCodeMonitor.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class CapCodeMonitor {
    /**
     * Leaving id at 0 lets Room assign a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0L

    var capCode: String? = null
    var description: String? = null
}
