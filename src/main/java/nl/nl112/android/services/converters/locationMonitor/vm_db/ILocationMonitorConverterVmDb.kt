/*
 * Names the converter from LocationMonitorViewModel back to the stored LocationMonitor, so callers
 * can depend on this type rather than on the class.
 */
package nl.nl112.android.services.converters.locationMonitor.vm_db

import nl.nl112.android.db.room.locationMonitor.models.LocationMonitor
import nl.nl112.android.services.converters.base.IBaseConverter
import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel

interface ILocationMonitorConverterVmDb: IBaseConverter<LocationMonitorViewModel, LocationMonitor> { }
