/*
 * Checks the upgrade path from a v2 install. The migrator turns the v2 preferences into cap-code
 * and location monitors, and the version service, run first, decides whether an upgrade took place
 * at all. The order matters: the version status is kept before the migrator reads it.
 */
package nl.nl112.android.services.legacy

import androidx.preference.PreferenceManager
import kotlinx.coroutines.runBlocking
import nl.nl112.android.AppTest
import nl.nl112.android.UtrechtGeocoder
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.appVersion.AppPreviousVersionType
import nl.nl112.android.services.repositories.devLog.models.DevLogEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config

class MigratorServiceTest : AppTest() {
    @Test
    @Config(shadows = [UtrechtGeocoder::class])
    fun v2SettingsBecomeMonitors() = runBlocking {
        // a v2 install left its database and its preferences
        context.getDatabasePath("nl112.db").apply { parentFile!!.mkdirs() }.createNewFile()
        // Cap codes are a single string separated by "; ". Radii are strings in kilometres.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("112nl_capcodes_enabled", true).putString("112nl_capcodes", "1320101; 920101")
            .putString("nl112_currlocation_radius", "10").putBoolean("nl112_showpolitie", false)
            .putBoolean("112nl_extraloc1_enabled", true).putString("112nl_extraloc1_name", "Utrecht")
            .putString("112nl_extraloc1_straal", "5").commit()

        // The previous version is kept first, because migrateIfNecessary acts on that status.
        Dependencies.appVersionService.maintainVersion(context)
        Dependencies.migratorService.migrateIfNecessary(context)

        assertEquals(listOf("1320101", "920101"), Dependencies.capCodeMonitorRepository.getAll().map { it.capCode })
        val locations = Dependencies.locationMonitorRepository.getAll()
        // The current-location monitor comes first and follows the device. Radii move from km to
        // m: "10" becomes 10000.0 and "5" becomes 5000.0.
        assertEquals(listOf(Triple(true, "Amsterdam Centrum", 10000.0), Triple(false, "Utrecht", 5000.0)),
            locations.map { Triple(it.actualLocation, it.name, it.radius) })
        // The extra location's name is geocoded through UtrechtGeocoder to these coordinates.
        assertEquals(52.0907 to 5.1214, locations[1].latitude to locations[1].longitude)
        // With nl112_showpolitie false, no migrated monitor has police ticked.
        assertFalse(locations.any { it.police })
    }

    @Test
    fun aFreshInstallIsNoV2Upgrade() = runBlocking {
        // MainActivity's first log entry creates the database before the version is kept
        Dependencies.devLogRepository.insert(DevLogEntry(message = "MainActivity Create", type = "Init"))
        Dependencies.appVersionService.maintainVersion(context)

        // A database created by the first log entry must not make a fresh install look like an
        // upgrade.
        assertEquals(AppPreviousVersionType.NONE, Dependencies.appVersionService.getVersionStatus(context).previousVersionType)
    }
}
