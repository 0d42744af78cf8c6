/*
 * Holds one developer log entry; by default its id is 0 and its timestamp is the time of
 * construction.
 */
package nl.nl112.android.services.repositories.devLog.models

import java.time.Instant

data class DevLogEntry(
    var id: Long = 0,
    var message: String = "",
    var timestamp: Instant = Instant.now(),
    var type: String = "") {
}
