/*
 * List row wrapping one monitored capcode for the alerts list adapter.
 */
package nl.nl112.android.ui.alerts

import nl.nl112.android.services.repositories.settings.capcodes.models.CapCodeMonitorViewModel

data class CapcodeItem(
    val capcode: CapCodeMonitorViewModel
) : ListItem()
