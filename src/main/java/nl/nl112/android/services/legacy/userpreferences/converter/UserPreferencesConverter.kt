/*
 * Turns legacy stored preferences into cap code and location monitor view models for the new
 * settings repositories. Locations are built only when the app version service reports the
 * previous install as older than v3, while cap codes are converted without that check. Each
 * location entry gets its radius scaled by 1000 from the legacy value and copies the shared
 * subscription flags and minimum priority. Named extra locations get their coordinates from the
 * geocoder.
 */
package nl.nl112.android.services.legacy.userpreferences.converter

import android.content.Context

import nl.nl112.android.services.appVersion.AppPreviousVersionType
import nl.nl112.android.services.appVersion.IAppVersionService
import nl.nl112.android.services.legacy.userpreferences.ILegacyUserPreferencesService
import nl.nl112.android.services.location.geocoding.IGeocoderService
import nl.nl112.android.services.repositories.settings.capcodes.models.CapCodeMonitorViewModel
import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel

import timber.log.Timber

class UserPreferencesConverter(
    private val legacyUserPreferencesService: ILegacyUserPreferencesService,
    private val geocoderService: IGeocoderService,
    private val appVersionService: IAppVersionService
    ) {

    /**
     * Any exception from the version service or the geocoder propagates to the caller.
     */
    suspend fun convertLocations(context: Context): List<LocationMonitorViewModel> {
        val appVersion = appVersionService.getVersionStatus(context)
        val previousVersion = appVersion.previousVersionType
        Timber.d("Previous version: $previousVersion")
        if (previousVersion != AppPreviousVersionType.LESS_THAN_V3) {
            Timber.d("No legacy preferences found")
            return emptyList()
        }
        val locationList = mutableListOf<LocationMonitorViewModel>()
        // The result is ordered as actual location, slot 3, slot 1, slot 2, with disabled or
        // unnamed slots dropped. The actual-location entry is never null, so it is always present.
        listOfNotNull(
            getActualLocation(),
            getAlternativeToActualLocation(context),
            getExtraLocation1(context),
            getExtraLocation2(context)
        ).also { locationList.addAll(it) }
        return locationList
    }

    /**
     * Each legacy cap code string is used as both the code and its description, in the order the
     * legacy service returns them.
     */
    fun convertCapCodes(): List<CapCodeMonitorViewModel> {
        val capCodes = legacyUserPreferencesService.getCapCodes()
        val capCodeList = mutableListOf<CapCodeMonitorViewModel>()
        capCodes.forEach {
            val capCode = CapCodeMonitorViewModel (
                capCode = it,
                description = it
            )
            capCodeList.add(capCode)
        }
        return capCodeList
    }

    /**
     * Slot 3 is read through the same helper as slots 1 and 2, and it passes only when enabled
     * with a non-null, non-empty name.
     */
    private suspend fun getAlternativeToActualLocation(context: Context): LocationMonitorViewModel? {
        return if (legacyUserPreferencesService.getExtraLocEnabled(3)
            && legacyUserPreferencesService.getExtraLocNaam(3) != null
            && legacyUserPreferencesService.getExtraLocNaam(3).isNotEmpty()
        ) {
            getExtraLocation(context, 3)
        } else null
    }

    /**
     * Always returns a model. When the legacy flag is off, it is a default-constructed model with
     * none of the fields below set.
     */
    private fun getActualLocation(): LocationMonitorViewModel {
        val locationMonitorViewModel = LocationMonitorViewModel()
        val isUseActualLocation = legacyUserPreferencesService.getUseActualLocation()
        Timber.d("Use actual location in old app: $isUseActualLocation")
        if (isUseActualLocation) {
            locationMonitorViewModel.actualLocation = true
            // Legacy radius scaled by 1000, e.g. a stored 5 becomes 5000.0.
            locationMonitorViewModel.radius = legacyUserPreferencesService.getActualLocationStraal()
                .toDouble() * 1000
            setCommonFromPreferences(locationMonitorViewModel)
        }
        return locationMonitorViewModel
    }

    private suspend fun getExtraLocation1(context: Context): LocationMonitorViewModel? {
        return getExtraLocation(context, 1)
    }

    private suspend fun getExtraLocation2(context: Context): LocationMonitorViewModel? {
        return getExtraLocation(context, 2)
    }

    private suspend fun getExtraLocation(
        context: Context,
        locationNo: Int
    ): LocationMonitorViewModel? {
        // A slot is skipped when it is disabled or its name is null or empty, and in that case no
        // geocoding call is made.
        if (!legacyUserPreferencesService.getExtraLocEnabled(locationNo)
            || legacyUserPreferencesService.getExtraLocNaam(locationNo) == null) return null
        if (legacyUserPreferencesService.getExtraLocNaam(locationNo).isEmpty()) return null
        val locationMonitorViewModel = LocationMonitorViewModel()
        locationMonitorViewModel.name = legacyUserPreferencesService.getExtraLocNaam(locationNo)
        // Placeholder coordinates, replaced below by the geocoder result.
        locationMonitorViewModel.latitude = 0.0
        locationMonitorViewModel.longitude = 0.0
        locationMonitorViewModel.radius = legacyUserPreferencesService.getExtraLocStraal(locationNo)
            .toDouble() * 1000
        locationMonitorViewModel.actualLocation = false
        setCommonFromPreferences(locationMonitorViewModel)
        // Resolve the coordinates from the stored location name
        val coordinates = geocoderService.geocode(context, locationMonitorViewModel.name)
        locationMonitorViewModel.latitude = coordinates.latitude
        locationMonitorViewModel.longitude = coordinates.longitude
        return locationMonitorViewModel
    }

    /**
     * Every location entry gets the same global legacy subscriptions and minimum priority, since
     * the legacy service exposes them without a per-location slot.
     */
    private fun setCommonFromPreferences(locationMonitorViewModel: LocationMonitorViewModel) {
        locationMonitorViewModel.police = legacyUserPreferencesService.getSubscribedToPolitie()
        locationMonitorViewModel.fire = legacyUserPreferencesService.getSubscribedToBrandweer()
        locationMonitorViewModel.ambulance =
            legacyUserPreferencesService.getSubscribedToAmbulance()
        locationMonitorViewModel.otherP2000 =
            legacyUserPreferencesService.getSubscribedToAnders()
        locationMonitorViewModel.news = legacyUserPreferencesService.isNewsTabEnabled()
        locationMonitorViewModel.minPrio = legacyUserPreferencesService.getMinPrio()
    }
}
