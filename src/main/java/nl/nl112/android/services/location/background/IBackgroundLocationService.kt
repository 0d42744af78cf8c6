/*
 * Defines starting, stopping and cleaning up the background location job.
 */
package nl.nl112.android.services.location.background

import android.content.Context

interface IBackgroundLocationService {
    fun start(context: Context)

    fun stop()

    fun cleanup()
}
