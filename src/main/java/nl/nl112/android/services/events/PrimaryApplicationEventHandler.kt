/*
 * Reacts to app start, token, permission and location events by running up to three suspend steps
 * on injected services, in a fixed order: loading monitor settings, sending the device
 * registration, and loading initial messages. Each event picks a subset of these but keeps that
 * order, so messages always load last. The first-start path also writes a dev log entry, runs
 * migration before everything else, and marks version migration done at the end.
 */
package nl.nl112.android.services.events

import android.content.Context
import nl.nl112.android.services.appVersion.IAppVersionService
import nl.nl112.android.services.initialData.locationSettings.IInitialMonitorSettingsLoader
import nl.nl112.android.services.initialData.messages.IInitialMessageLoader
import nl.nl112.android.services.legacy.MigratorService
import nl.nl112.android.services.repositories.devLog.IDevLogRepository
import nl.nl112.android.services.repositories.devLog.models.DevLogEntry
import nl.nl112.android.services.web.deviceregistration.service.IDeviceRegistrationService
import timber.log.Timber

class PrimaryApplicationEventHandler(
    private val initialMessageLoader: IInitialMessageLoader,
    private val deviceRegistrationService: IDeviceRegistrationService,
    private val initialMonitorSettingsLoader: IInitialMonitorSettingsLoader,
    private val appVersionService: IAppVersionService,
    private val migratorService: MigratorService,
    private val devLogRepository: IDevLogRepository
): IPrimaryApplicationEventHandler {

    override suspend fun initialStartNewApp(context: Context) {
        Timber.d("Initial Start New App")
        devLogRepository.insert(DevLogEntry(message = "Initial Start New App", type = "Init"))

        // Migration runs before any settings load, registration send or message load.
        migratorService.migrateIfNecessary(context)

        setInitialMonitorLocations(context)
        sendDeviceRegistrationToWebService()
        loadInitialData(context)
        // The calls run one after another, so this is reached only if every earlier call returns
        // without throwing; if one throws, migration is not marked done.
        appVersionService.setVersionMigrationDone()
    }

    override suspend fun fcmTokenUpdate(context: Context) {
        Timber.d("FCM Token Update")
        setInitialMonitorLocations(context)
        sendDeviceRegistrationToWebService()
        loadInitialData(context)
    }

    /**
     * Skips reloading monitor settings and only re-sends the registration and reloads messages.
     */
    override suspend fun localDeviceRegistrationSettingsUpdate(context: Context) {
        Timber.d("Device Registration Settings Update")
        sendDeviceRegistrationToWebService()
        loadInitialData(context)
    }

    override suspend fun locationPermissionDenied(context: Context) {
        Timber.d("Location Permission Denied")
        setInitialMonitorLocations(context)
        sendDeviceRegistrationToWebService()
        loadInitialData(context)
    }

    override suspend fun locationPermissionGranted(context: Context) {
        Timber.d("Location Permission Granted")
        setInitialMonitorLocations(context)
        sendDeviceRegistrationToWebService()
        loadInitialData(context)
    }

    /**
     * Like the settings-update handler, this does not reload monitor settings.
     */
    override suspend fun locationUpdate(context: Context) {
        Timber.d("Location Update")

        sendDeviceRegistrationToWebService()
        loadInitialData(context)
    }

    private suspend fun loadInitialData(context: Context) {
        Timber.d("loadInitialData()")
        initialMessageLoader.load(context)
    }

    private suspend fun sendDeviceRegistrationToWebService() {
        // Every handler goes through this one call, so none of them forces a send.
        deviceRegistrationService.send(force = false)
    }

    private suspend fun setInitialMonitorLocations(context: Context) {
        initialMonitorSettingsLoader.load(context)
    }
}
