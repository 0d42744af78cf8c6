/*
 * Schedules BackgroundLocationWorker as unique periodic work that repeats every ten minutes. start
 * gets the WorkManager once and enqueues the job. The non-null WorkManager reference acts as the
 * started flag, so repeated start calls do nothing until stop cancels the work and clears the
 * reference. cleanup cancels the work but keeps the reference, so a later start is still a no-op.
 */
package nl.nl112.android.services.location.background

import android.content.Context

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import java.time.Duration

import nl.nl112.android.services.location.background.worker.BackgroundLocationWorker

class BackgroundLocationService : IBackgroundLocationService {
    private var _workManager: WorkManager? = null

    companion object {
        private const val BACKGROUND_LOCATION_WORK_NAME = "background_location_work"
    }

    override fun start(context: Context) {
        if (isStarted()) {
            return
        }

        initializeWorkManager(context)
        scheduleLocationJob()
    }

    private fun scheduleLocationJob() {
        val repeatInterval: Duration = Duration.ofMinutes(10);

        val workRequest = PeriodicWorkRequestBuilder<BackgroundLocationWorker>(repeatInterval).build()
        this._workManager?.enqueueUniquePeriodicWork(
            BACKGROUND_LOCATION_WORK_NAME,
            ExistingPeriodicWorkPolicy.REPLACE,
            workRequest)
    }

    override fun stop() {
        this._workManager?.cancelUniqueWork(BACKGROUND_LOCATION_WORK_NAME)
        this._workManager = null;
    }

    override fun cleanup() {
        this._workManager?.cancelUniqueWork(BACKGROUND_LOCATION_WORK_NAME)
    }

    private fun isStarted(): Boolean {
        return _workManager != null;
    }

    private fun initializeWorkManager(context: Context) {
        if (_workManager != null) {
            return
        }

        _workManager = WorkManager.getInstance(context)
    }
}
