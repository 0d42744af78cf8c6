package nl.nl112.android.db.room.p2000

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * capCodes holds the codes as one "a, b" string; isRead is stored as 0/1.
 */
@Entity
data class PagerMessageR(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var pmeId: Int = 0,
    var timeStampEpochSeconds: Long = 0,
    var message: String = "",
    var strippedMessage: String = "",
    var straat: String? = null,
    var region: String? = null,
    var regionId: Int? = null,
    var dienst: String? = null,
    var prio: String? = null,
    var longitude: Double? = null,
    var latitude: Double? = null,
    var capCodes: String? = null,
    var isRead: Int = 0,
    var prioLevel: Int? = null,
    var geoAccuracy: String? = null,
    var categoryId: Int? = null,
    var zip: String? = null
)
