/*
 * Stores location monitors in the Room database, converting view models to database rows when
 * writing and back when reading. Insert, update, getAll and getSingle each pass the view model
 * through updateActualLocation, which copies the cached device location into monitors flagged
 * actualLocation. The DAO is fetched again from the app-wide database on every call, so the class
 * holds no state beyond its two converters.
 */
package nl.nl112.android.services.repositories.settings.locations

import nl.nl112.android.Application112nl
import nl.nl112.android.db.room.AppDatabase
import nl.nl112.android.db.room.locationMonitor.models.LocationMonitorDao
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.converters.locationMonitor.db_vm.ILocationMonitorConverterDbVm
import nl.nl112.android.services.converters.locationMonitor.vm_db.ILocationMonitorConverterVmDb
import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel

class LocationMonitorRepository (private val converterDbVm: ILocationMonitorConverterDbVm, private val converterVmDb: ILocationMonitorConverterVmDb) :
    ILocationMonitorRepository {

    override suspend fun insert(location: LocationMonitorViewModel) {
        // Runs before conversion so the stored row already carries the cached coordinates.
        updateActualLocation(location)
        // The Long returned by the DAO insert is written back into the caller's object.
        location.id = getDao().insert(converterVmDb.convert(location))
    }
    override suspend fun insertAll(locations: List<LocationMonitorViewModel>) {
        // Each monitor is a separate DAO insert, so a failure partway leaves the earlier ones
        // stored.
        locations.forEach {
            insert(it)
        }
    }
    override suspend fun delete(locationId: Long) {
        return getDao().delete(locationId)
    }
    override suspend fun update(location: LocationMonitorViewModel) {
        updateActualLocation(location)
        return getDao().update(converterVmDb.convert(location))
    }
    override suspend fun getAll(): List<LocationMonitorViewModel> {
        val response = converterDbVm.convertAll(getDao().getAll())
        // Returned coordinates of device-following monitors come from the cache, so they can
        // differ from what the database holds.
        updateActualLocations(response)
        return response
    }
    override suspend fun getSingle(id: Long): LocationMonitorViewModel? {
        // A missing row returns null before any conversion or location update.
        val response = converterDbVm.convert(getDao().getSingle(id) ?: return null)
        updateActualLocation(response)
        return response
    }
    override suspend fun count(): Int {
        return getDao().count()
    }
    override suspend fun actualLocationCount(): Int {
        return getDao().actualLocationCount()
    }


    // #region: Database
    private fun getAppDatabase(): AppDatabase {
        return AppDatabase.getDatabase(Application112nl.getContext())
    }
    private fun getDao(): LocationMonitorDao {
        return getAppDatabase().locationMonitorDao()
    }
    // #endregion

    // #region: Actual location
    private suspend fun updateActualLocations(locations: List<LocationMonitorViewModel>) {
        locations.forEach {
            updateActualLocation(it)
        }
    }
    // Monitors that follow the device get the cached location, unless it has a zero coordinate
    private fun updateActualLocation (locationMonitorViewModel: LocationMonitorViewModel) {
        // With no cached location, every monitor keeps the coordinates it already has.
        val location = Dependencies.actualLocationCacheService.location
        if (location != null) {
            if (locationMonitorViewModel.actualLocation) {
                // For example, a cached latitude 52.1 with longitude 0.0 leaves the monitor
                // unchanged.
                if (location.latitude != 0.0 && location.longitude != 0.0) {
                    locationMonitorViewModel.latitude = location.latitude
                    locationMonitorViewModel.longitude = location.longitude
                }
            }
        }
    }
    // #endregion

    companion object {
        const val TAG = "LocationMonitorRepository"
    }
}
