/*
 * Copies a LocationMonitorViewModel onto a stored LocationMonitor, for BaseConverter to drive with
 * the fresh object newDest supplies. It copies the same twelve fields as
 * LocationMonitorConverterDbVm in the other direction, with no checks or defaults.
 */
package nl.nl112.android.services.converters.locationMonitor.vm_db

import nl.nl112.android.db.room.locationMonitor.models.LocationMonitor
import nl.nl112.android.services.converters.base.BaseConverter
import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel

class LocationMonitorConverterVmDb : BaseConverter<LocationMonitorViewModel, LocationMonitor>(), ILocationMonitorConverterVmDb {

    /**
     * The id is copied as well, so dest carries the source's identity rather than a new one.
     */
    override fun convert(source: LocationMonitorViewModel, dest: LocationMonitor) {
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

    override fun newDest(): LocationMonitor = LocationMonitor()
}
