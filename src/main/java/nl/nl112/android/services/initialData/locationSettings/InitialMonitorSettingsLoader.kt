/*
 * Seeds the location monitor list the first time setup runs. load first calls determineLoaded,
 * which reads a stored boolean flag, then the count of actual-location entries, then the cap code
 * count. If none of these shows earlier setup, load inserts one location entry. When no device
 * location is cached and no locations exist, that entry is a default one. Otherwise the entry is
 * marked as the actual location, and the flag is persisted so later calls stop early.
 */
package nl.nl112.android.services.initialData.locationSettings

import android.content.Context
import nl.nl112.android.services.location.ActualLocationCacheService
import nl.nl112.android.services.repositories.keyValue.IKeyValueRepository
import nl.nl112.android.services.repositories.keyValue.KeyValueRepository
import nl.nl112.android.services.repositories.settings.capcodes.ICapCodeMonitorRepository
import nl.nl112.android.services.repositories.settings.locations.ILocationMonitorRepository
import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel
import timber.log.Timber

class InitialMonitorSettingsLoader(
    private val keyValueRepository: IKeyValueRepository,
    private val capCodeMonitorRepository: ICapCodeMonitorRepository,
    private val locationMonitorRepository: ILocationMonitorRepository,
    private val actualLocationCacheService: ActualLocationCacheService
) : IInitialMonitorSettingsLoader {
    override suspend fun load(context: Context) {
        Timber.d("load")

        // This is true once the flag is stored, or when an actual-location entry or any cap code
        // exists; in each case no entry is inserted.
        if (determineLoaded()) {
            return;
        }

        // The default path returns without storing the flag. On a later call with the device
        // location still unknown, the default entry makes containsLocations true, so an
        // actual-location entry is inserted then.
        if (actualLocationCacheService.location == null) {
            if (!containsLocations()) {
                Timber.d("Insert default location (not device location)")
                locationMonitorRepository.insert(getDefaultLocation())
                return;
            }
        }

        Timber.d("Insert actual location")

        locationMonitorRepository.insert(getActualLocation())
        // Storing the flag after the insert makes the next load return at determineLoaded without
        // querying the repositories again.
        setActualLocationAlreadyLoaded()
    }

    private fun getActualLocation(): LocationMonitorViewModel {
        val model = LocationMonitorViewModel()
        model.actualLocation = true;
        return model
    }
    private fun getDefaultLocation(): LocationMonitorViewModel {
        return LocationMonitorViewModel();
    }

    /**
     * The checks run from cheapest to broadest. Both positive repository checks also store the
     * flag, so later calls settle on the first check.
     */
    private suspend fun determineLoaded(): Boolean {
        if (getActualLocationAlreadyAdded()) {
            Timber.d("determineLoaded(): already added")
            return true
        }
        if (containsActualLocation()) {
            Timber.d("determineLoaded(): contains actual location")
            setActualLocationAlreadyLoaded()
            return true
        }
        if (!containsCapCodes()) {
            Timber.d("determineLoaded() = False")
            return false
        } else {
            Timber.d("determineLoaded(): contains cap codes")
        }
        setActualLocationAlreadyLoaded()
        return true
    }

    private suspend fun getActualLocationAlreadyAdded(): Boolean {
        // A missing key yields null, and the comparison with true turns that into false.
        return keyValueRepository.getValue(
            KeyValueRepository.KEY_INITIAL_ACTUAL_LOCATION_SETTINGS_ADDED, Boolean::class.java)
            ?.equals(true) == true
    }

    private suspend fun setActualLocationAlreadyLoaded() {
        Timber.d("setActualLocationAlreadyLoaded()")
        keyValueRepository.setValue(
            KeyValueRepository.KEY_INITIAL_ACTUAL_LOCATION_SETTINGS_ADDED,
            true)
    }

    private suspend fun containsActualLocation(): Boolean {
        val count = locationMonitorRepository.actualLocationCount();
        Timber.d("Actual locations found: $count")
        return count > 0;
    }

    private suspend fun containsCapCodes(): Boolean {
        val count = capCodeMonitorRepository.count()
        Timber.d("containsCapCodes(): $count")

        val list = capCodeMonitorRepository.getAll()
        Timber.d("containsCapCodes(): found ${list.size} cap codes: $list")

        return count > 0
    }

    private suspend fun containsLocations() : Boolean {
        // Any stored location counts here, whether it is a default entry or an actual-location
        // entry.
        return locationMonitorRepository.count() > 0
    }
}
