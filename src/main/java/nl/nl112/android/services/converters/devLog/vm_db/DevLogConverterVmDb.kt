/*
 * Copies a DevLogEntry onto a DevLogEntryR field by field, for BaseConverter to use with the fresh
 * object that newDest gives.
 */
package nl.nl112.android.services.converters.devLog.vm_db

import nl.nl112.android.db.room.devLog.DevLogEntryR
import nl.nl112.android.services.converters.base.BaseConverter
import nl.nl112.android.services.repositories.devLog.models.DevLogEntry

class DevLogConverterVmDb : BaseConverter<DevLogEntry, DevLogEntryR>(),  IDevLogConverterVmDb {

    override fun convert(source: DevLogEntry, dest: DevLogEntryR) {
        dest.id = source.id
        dest.message = source.message
        // Stored as a count of epoch milliseconds, so any sub-millisecond precision is dropped.
        dest.timestamp = source.timestamp.toEpochMilli()
        dest.type = source.type
    }

    override fun newDest(): DevLogEntryR = DevLogEntryR()
}
