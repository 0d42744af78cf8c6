/*
 * Typed interface for the converter from CapCodeMonitorViewModel to CapCodeMonitor, letting
 * callers depend on the abstraction.
 */
package nl.nl112.android.services.converters.capCodeMonitor.vm_db

import nl.nl112.android.db.room.capCodeMonitor.models.CapCodeMonitor
import nl.nl112.android.services.converters.base.IBaseConverter
import nl.nl112.android.services.repositories.settings.capcodes.models.CapCodeMonitorViewModel

interface ICapCodeMonitorConverterVmDb :
    IBaseConverter<CapCodeMonitorViewModel, CapCodeMonitor>
