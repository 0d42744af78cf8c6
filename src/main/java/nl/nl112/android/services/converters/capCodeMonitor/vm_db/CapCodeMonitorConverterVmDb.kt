/*
 * Reverse of CapCodeMonitorConverterDbVm: builds a new Room CapCodeMonitor from a
 * CapCodeMonitorViewModel by copying id, description and capCode.
 */
package nl.nl112.android.services.converters.capCodeMonitor.vm_db

import nl.nl112.android.db.room.capCodeMonitor.models.CapCodeMonitor
import nl.nl112.android.services.converters.base.BaseConverter
import nl.nl112.android.services.repositories.settings.capcodes.models.CapCodeMonitorViewModel

class CapCodeMonitorConverterVmDb: BaseConverter<CapCodeMonitorViewModel, CapCodeMonitor>(),  ICapCodeMonitorConverterVmDb {
    /**
     * Only these three fields are copied; any other CapCodeMonitor fields keep their defaults.
     */
    override fun convert(source: CapCodeMonitorViewModel, dest: CapCodeMonitor) {
        dest.id = source.id
        dest.description = source.description
        dest.capCode = source.capCode
    }

    override fun newDest(): CapCodeMonitor {
        return CapCodeMonitor()
    }
}
