/*
 * Declares suspending operations for adding, changing, removing, reading and counting location
 * monitors, so every caller must run them inside a coroutine.
 */
package nl.nl112.android.services.repositories.settings.locations

import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel

interface ILocationMonitorRepository {
    suspend fun insert(location: LocationMonitorViewModel)
    suspend fun insertAll(locations: List<LocationMonitorViewModel>)
    suspend fun delete(locationId: Long)
    suspend fun update(location: LocationMonitorViewModel)
    suspend fun getAll(): List<LocationMonitorViewModel>
    suspend fun getSingle(id: Long): LocationMonitorViewModel?
    suspend fun count(): Int
    suspend fun actualLocationCount(): Int
}
