/*
 * Contract for recording version changes, reading them back and marking migration done.
 */
package nl.nl112.android.services.appVersion

import android.content.Context

interface IAppVersionService {
    fun maintainVersion(context: Context)
    fun getVersionStatus(context: Context): AppVersionState
    fun setVersionMigrationDone()
}
