/*
 * Names the converter from the stored LocationMonitor to LocationMonitorViewModel, so callers can
 * depend on this type rather than on the class.
 */
package nl.nl112.android.services.converters.locationMonitor.db_vm

import nl.nl112.android.db.room.locationMonitor.models.LocationMonitor
import nl.nl112.android.services.converters.base.IBaseConverter
import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel

interface ILocationMonitorConverterDbVm: IBaseConverter<LocationMonitor, LocationMonitorViewModel> {}
