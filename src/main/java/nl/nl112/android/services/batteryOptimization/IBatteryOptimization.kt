package nl.nl112.android.services.batteryOptimization

import android.content.Context

interface IBatteryOptimization {
    /***
     * @force Is it forced to always popup, even if it's disabled
     */
    suspend fun openUserGuidance(context: Context, force: Boolean = false)

    /**
     * Open app settings
     */
    fun openAppSettings(context: Context)

    /**
     * Returns true while the system still applies battery optimization to this app.
     */
    fun isOptimizationEnabled(context: Context): Boolean
}
