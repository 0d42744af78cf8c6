/*
 * Tracks the installed app version code in a key-value store. When it differs from the stored one,
 * the stored value is recorded as the previous version. With no stored version, the existence of
 * the app database decides the previous version: 2999, treated as a pre-v3 install, or -1 for
 * none. getVersionStatus reads those stored values back, classifies the previous one, and adds a
 * migration flag that setVersionMigrationDone sets to true. Until maintainVersion has run, the
 * status reports -1 for both numbers and NONE.
 */
package nl.nl112.android.services.appVersion

import android.content.Context
import android.content.pm.PackageManager
import nl.nl112.android.Application112nl
import nl.nl112.android.db.room.AppDatabase
import nl.nl112.android.services.repositories.keyValue.IKeyValueRepository
import timber.log.Timber

class AppVersionService(
    private val keyValueRepository: IKeyValueRepository
) : IAppVersionService {
    override fun maintainVersion(context: Context) {
        val appDatabaseAvailable = isAppDatabaseAvailable(context)
        val currentVersion = getCurrentVersion()
        val storedCurrentVersion = getStoredCurrentVersion()

        // check version migrated - update in store
        if (currentVersion != storedCurrentVersion) {
            when {
                // A version was stored before; for example, 3050 stored with 3100 installed leaves
                // previous 3050 and current 3100.
                storedCurrentVersion != NOT_SET -> {
                    // there was a version update
                    Timber.w("Version Maintenance Update: Current version: $currentVersion, previous version: $storedCurrentVersion")
                    storePreviousVersion(oldVersionNumber = storedCurrentVersion)
                    storeCurrentVersion()
                }

                // Nothing is stored yet but a database exists, so this counts as an upgrade from
                // an untracked install: previous is set to 2999 and classifies as LESS_THAN_V3.
                appDatabaseAvailable -> {
                    Timber.w("Version Maintenance Update: Current version: $currentVersion, previous version: v2")
                    storePreviousVersion(oldVersionNumber = VERSION_2_9_99)
                    storeCurrentVersion()
                }

                else -> {
                    Timber.w("Version Maintenance Update: Current version: $currentVersion, previous version: None")
                    // Fresh install: a previous value of -1 classifies as NONE.
                    storePreviousVersion(
                        oldVersionNumber = NOT_SET
                    )
                    storeCurrentVersion()
                }
            }
        } else {
            Timber.d("Version is the same, no maintenance required")
        }
    }

    override fun getVersionStatus(context: Context): AppVersionState {
        return AppVersionState(
            previousVersionType = getPreviousVersionType(),
            oldVersionNumber = getStoredPreviousVersion(),
            currentVersionNumber = getStoredCurrentVersion(),
            versionMigrationDone = (getVersionMigrationDone() == true)
        )
    }

    private fun getPreviousVersionType(): AppPreviousVersionType {
        val storedPreviousVersion = getStoredPreviousVersion()
        return when {
            storedPreviousVersion == NOT_SET -> AppPreviousVersionType.NONE
            // The bound is inclusive: 2999 gives LESS_THAN_V3 and 3000 gives VERSION_KNOWN.
            storedPreviousVersion <= VERSION_2_9_99 -> AppPreviousVersionType.LESS_THAN_V3
            else -> AppPreviousVersionType.VERSION_KNOWN
        }
    }

    override fun setVersionMigrationDone() {
        keyValueRepository.setValue(
            key = KEY_VERSION_MIGRATION_DONE,
            value = true
        )
    }

    private fun getVersionMigrationDone(): Boolean? {
        return keyValueRepository.getValue(
            key = KEY_VERSION_MIGRATION_DONE,
            type = Boolean::class.java
        )
    }

    private fun storePreviousVersion(oldVersionNumber: Long) {
        keyValueRepository.setValue(
            key = KEY_OLD_VERSION_NUMBER,
            value = oldVersionNumber
        )
    }

    private fun storeCurrentVersion() {
        // Reads the package version again instead of reusing the value maintainVersion already
        // obtained, so a failed lookup here stores -1.
        keyValueRepository.setValue(
            key = KEY_CURRENT_VERSION_NUMBER,
            value = getCurrentVersion()
        )
    }

    private fun getStoredPreviousVersion(): Long {
        return keyValueRepository.getLong(
            key = KEY_OLD_VERSION_NUMBER,
            defaultValue = NOT_SET
        )
    }

    private fun getStoredCurrentVersion(): Long {
        return keyValueRepository.getLong(
            key = KEY_CURRENT_VERSION_NUMBER,
            defaultValue = NOT_SET
        )
    }

    private fun getCurrentVersion(): Long {
        // Uses the application-wide context from Application112nl, not a passed-in context.
        try {
            val packageInfo = Application112nl.context.packageManager.getPackageInfo(
                Application112nl.context.packageName,
                0
            )
            // longVersionCode exists from API 28; older devices fall back to the int versionCode.
            return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }
        } catch (ex: PackageManager.NameNotFoundException) {
            Timber.e(ex)
        }
        // Reached only when the lookup throws; -1 then matches an unset stored value.
        return NOT_SET
    }

    private fun isAppDatabaseAvailable(context: Context): Boolean {
        return AppDatabase.databaseExists(context)
    }

    companion object {
        /**
         * Sentinel for a missing stored key and for a failed package lookup.
         */
        private const val NOT_SET = -1L
        // highest version number treated as a v2 install
        private const val VERSION_2_9_99 = 2999L
        private const val KEY_VERSION_MIGRATION_DONE = "app_version_migration_done"
        private const val KEY_OLD_VERSION_NUMBER = "app_previous_version"
        private const val KEY_CURRENT_VERSION_NUMBER = "app_current_version"
    }
}
