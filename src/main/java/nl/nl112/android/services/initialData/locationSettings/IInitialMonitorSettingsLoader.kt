/*
 * Declares a single suspending load step that takes an Android Context.
 */
package nl.nl112.android.services.initialData.locationSettings

import android.content.Context

interface IInitialMonitorSettingsLoader {
    suspend fun load(context: Context)
}
