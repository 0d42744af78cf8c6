/*
 * Runs a one-time move of legacy user preferences into the cap code and location monitor
 * repositories, guarded by a flag in the key-value repository. The entry point checks the flag,
 * has the converter produce cap codes first and then locations, inserts each list into its
 * repository and only then records the flag.
 */
package nl.nl112.android.services.legacy

import android.content.Context

import nl.nl112.android.services.legacy.userpreferences.converter.UserPreferencesConverter
import nl.nl112.android.services.repositories.keyValue.IKeyValueRepository
import nl.nl112.android.services.repositories.settings.capcodes.ICapCodeMonitorRepository
import nl.nl112.android.services.repositories.settings.locations.ILocationMonitorRepository

import timber.log.Timber

/**
 * The main function of this class is to migrate the old user preferences to the new user preference.
 */
class MigratorService(
    private val userPreferencesConverter: UserPreferencesConverter,
    private val locationMonitorRepository: ILocationMonitorRepository,
    private val capCodeMonitorRepository: ICapCodeMonitorRepository,
    private val keyValueRepository: IKeyValueRepository
) {
    /**
     * The flag is written only after both inserts return, so an exception during conversion or
     * insertion leaves it unset and the whole migration runs again on the next call.
     */
    suspend fun migrateIfNecessary(context: Context) {
        if(isMigrationNecessary()){
            Timber.d("Migration needed")
            migrateLegacyPreferences(context)
            setMigrated()
            Timber.d("Migration finished")
            return
        }
        Timber.d("Migration not necessary")
    }

    private fun isMigrationNecessary(): Boolean {
        val hasMigrated = keyValueRepository.getValue(MIGRATION_KEY_VALUE, Boolean::class.java)
        // A missing value (null) counts the same as false, so a fresh install with no stored flag
        // is treated as needing migration.
        return hasMigrated != true
    }

    private fun setMigrated() {
        keyValueRepository.setValue(MIGRATION_KEY_VALUE, true)
    }

    /**
     * Cap codes are converted and inserted before locations, so if location conversion fails, the
     * cap codes are already stored.
     */
    private suspend fun migrateLegacyPreferences(context: Context) {
        Timber.i("Migrating preferences")
        val capCodeList = userPreferencesConverter.convertCapCodes()
        capCodeMonitorRepository.insertAll(capCodeList)
        val locationMonitorViewModels = userPreferencesConverter.convertLocations(context)
        locationMonitorRepository.insertAll(locationMonitorViewModels)
        Timber.i("Inserted ${capCodeList.size} cap codes and ${locationMonitorViewModels.size} locations")
    }

    companion object{
        /**
         * Key under which the completed-migration flag is stored.
         */
        private const val MIGRATION_KEY_VALUE = "migration_executed"
    }
}
