package nl.nl112.android.db.room.news

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Coordinates default to 0.0 rather than null, so a missing location reads as 0,0; isRead is
 * stored as 0/1.
 */
@Entity
data class NewsMessageR(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var channelId: String? = null,
    var newId: String? = null,
    var timestampEpochSeconds: Long = 0,
    var title: String = "",
    var body: String? = null,
    var imageUrlsEncoded: String? = null,
    var bron: String? = null,
    var url: String? = null,
    var longitude: Double = 0.0,
    var latitude: Double = 0.0,
    var straat: String? = null,
    var huisnummer: String? = null,
    var zip: String? = null,
    var city: String? = null,
    var isRead: Boolean = false
)
