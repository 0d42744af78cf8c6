/*
 * Names the converter from DevLogEntry to DevLogEntryR, so callers can depend on this type instead
 * of the class.
 */
package nl.nl112.android.services.converters.devLog.vm_db

import nl.nl112.android.db.room.devLog.DevLogEntryR
import nl.nl112.android.services.converters.base.IBaseConverter
import nl.nl112.android.services.repositories.devLog.models.DevLogEntry

interface IDevLogConverterVmDb: IBaseConverter<DevLogEntry, DevLogEntryR> {}
