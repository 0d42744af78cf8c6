/*
 * Contract for adding, listing and trimming developer log entries; all calls suspend.
 */
package nl.nl112.android.services.repositories.devLog

import nl.nl112.android.services.repositories.devLog.models.DevLogEntry

interface IDevLogRepository {
    suspend fun insert(entry: DevLogEntry)
    suspend fun getAll(): List<DevLogEntry>
    suspend fun deleteOld()
}
