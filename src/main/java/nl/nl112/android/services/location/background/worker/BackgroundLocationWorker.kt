/*
 * Runs as the periodic background job. Each run asks the shared location service for one location,
 * writes a dev log entry and reports success.
 */
package nl.nl112.android.services.location.background.worker

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import kotlinx.coroutines.runBlocking

import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.location.service.ILocationService
import nl.nl112.android.services.repositories.devLog.models.DevLogEntry

import timber.log.Timber

class BackgroundLocationWorker(appContext: Context, workerParams: WorkerParameters)
    : Worker(appContext, workerParams) {
    override fun doWork(): Result {
        Timber.d("doWork()")

        locationService.getLocationOnce(null)

        // Blocks the worker thread until the log insert finishes, so the entry is written before
        // success is reported.
        runBlocking {
            Dependencies.devLogRepository.insert(DevLogEntry(
                message = "Location Update in the background",
                type = "Comm",
            ))
        }

        return Result.success()
    }

    val locationService: ILocationService
        get() {
            return Dependencies.locationService
        }
}
