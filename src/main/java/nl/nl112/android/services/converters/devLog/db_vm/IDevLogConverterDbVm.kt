/*
 * Typed interface for the converter from DevLogEntryR rows to DevLogEntry models.
 */
package nl.nl112.android.services.converters.devLog.db_vm

import nl.nl112.android.db.room.devLog.DevLogEntryR
import nl.nl112.android.services.converters.base.IBaseConverter
import nl.nl112.android.services.repositories.devLog.models.DevLogEntry

interface IDevLogConverterDbVm:
    IBaseConverter<DevLogEntryR, DevLogEntry>
