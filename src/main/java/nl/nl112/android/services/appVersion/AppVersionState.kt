/*
 * Stored version numbers, their classification and the migration flag, returned together.
 */
package nl.nl112.android.services.appVersion

data class AppVersionState(
    val previousVersionType: AppPreviousVersionType,
    val oldVersionNumber: Long,
    val currentVersionNumber: Long,
    val versionMigrationDone: Boolean
)
