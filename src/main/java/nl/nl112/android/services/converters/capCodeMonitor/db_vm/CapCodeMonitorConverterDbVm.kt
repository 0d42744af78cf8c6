/*
 * Maps a stored CapCodeMonitor to a new CapCodeMonitorViewModel by copying its id, description and
 * capCode; list conversion comes from BaseConverter.
 */
package nl.nl112.android.services.converters.capCodeMonitor.db_vm

import nl.nl112.android.db.room.capCodeMonitor.models.CapCodeMonitor
import nl.nl112.android.services.converters.base.BaseConverter
import nl.nl112.android.services.repositories.settings.capcodes.models.CapCodeMonitorViewModel

class CapCodeMonitorConverterDbVm: BaseConverter<CapCodeMonitor, CapCodeMonitorViewModel>(),  ICapCodeMonitorConverterDbVm {
    /**
     * Only these three fields are copied; any others keep the view model's defaults.
     */
    override fun convert(source: CapCodeMonitor, dest: CapCodeMonitorViewModel) {
        dest.id = source.id
        dest.description = source.description
        dest.capCode = source.capCode
    }

    override fun newDest(): CapCodeMonitorViewModel {
        return CapCodeMonitorViewModel()
    }
}
