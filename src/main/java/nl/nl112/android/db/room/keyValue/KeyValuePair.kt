/*
 * Room entity holding a nullable string value under a unique string key, which the empty
 * constructor sets to an empty string.
 */
package nl.nl112.android.db.room.keyValue

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class KeyValuePair {
    @PrimaryKey
    var key: String
    var value: String? = null

    constructor() {
        key = ""
    }

    constructor(key: String, value: String?) {
        this.key = key
        this.value = value
    }
}
