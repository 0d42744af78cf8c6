/*
 * List row wrapping one monitored location for the alerts list adapter.
 */
package nl.nl112.android.ui.alerts

import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel

data class LocationItem(
    val location: LocationMonitorViewModel
) : ListItem()
