/*
 * Declares suspend callbacks, each given a Context, for app events such as FCM token updates,
 * first start, location permission results and location or registration changes.
 */
package nl.nl112.android.services.events

import android.content.Context

interface IPrimaryApplicationEventHandler {

    suspend fun fcmTokenUpdate(context: Context)

    suspend fun initialStartNewApp(context: Context)

    suspend fun locationPermissionGranted(context: Context)

    suspend fun locationPermissionDenied(context: Context)

    suspend fun locationUpdate(context: Context)

    suspend fun localDeviceRegistrationSettingsUpdate(context: Context)
}
