/*
 * Turns a stored DevLogEntryR into a DevLogEntry, copying id, message and type and converting the
 * timestamp to an Instant.
 */
package nl.nl112.android.services.converters.devLog.db_vm

import java.time.Instant
import nl.nl112.android.db.room.devLog.DevLogEntryR
import nl.nl112.android.services.converters.base.BaseConverter
import nl.nl112.android.services.repositories.devLog.models.DevLogEntry

class DevLogConverterDbVm: BaseConverter<DevLogEntryR, DevLogEntry>(), IDevLogConverterDbVm {
    override fun convert(source: DevLogEntryR, dest: DevLogEntry) {
        dest.id = source.id
        dest.message = source.message
        // The stored timestamp is read as epoch milliseconds, so a value of 1000 becomes
        // 1970-01-01T00:00:01Z.
        dest.timestamp = Instant.ofEpochMilli(source.timestamp)
        dest.type = source.type
    }

    override fun newDest(): DevLogEntry {
        return DevLogEntry()
    }
}
