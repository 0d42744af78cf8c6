/*
 * Typed interface for the converter from CapCodeMonitor to CapCodeMonitorViewModel, so callers can
 * depend on it instead of the class.
 */
package nl.nl112.android.services.converters.capCodeMonitor.db_vm

import nl.nl112.android.db.room.capCodeMonitor.models.CapCodeMonitor
import nl.nl112.android.services.converters.base.IBaseConverter
import nl.nl112.android.services.repositories.settings.capcodes.models.CapCodeMonitorViewModel

interface ICapCodeMonitorConverterDbVm :
    IBaseConverter<CapCodeMonitor, CapCodeMonitorViewModel>
