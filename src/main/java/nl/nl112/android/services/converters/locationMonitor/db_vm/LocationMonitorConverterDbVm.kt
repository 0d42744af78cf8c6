/*
 * Copies a stored LocationMonitor onto a LocationMonitorViewModel, the reverse of
 * LocationMonitorConverterVmDb, for BaseConverter to drive with the fresh object newDest supplies.
 * Every value is copied as it is, with no checks, rounding or defaults.
 */
package nl.nl112.android.services.converters.locationMonitor.db_vm

import nl.nl112.android.db.room.locationMonitor.models.LocationMonitor
import nl.nl112.android.services.converters.base.BaseConverter
import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel

class LocationMonitorConverterDbVm : BaseConverter<LocationMonitor, LocationMonitorViewModel>(), ILocationMonitorConverterDbVm {

    /**
     * A field that is not listed here keeps the value newDest gave it.
     */
    override fun convert(source: LocationMonitor, dest: LocationMonitorViewModel) {
        dest.actualLocation = source.actualLocation
        dest.id = source.id
        dest.name = source.name
        dest.latitude = source.latitude
        dest.longitude = source.longitude
        dest.radius = source.radius
        dest.police = source.police
        dest.fire = source.fire
        dest.ambulance = source.ambulance
        dest.minPrio = source.minPrio
        dest.news = source.news
        dest.otherP2000 = source.otherP2000
    }

    override fun newDest(): LocationMonitorViewModel = LocationMonitorViewModel()
}
