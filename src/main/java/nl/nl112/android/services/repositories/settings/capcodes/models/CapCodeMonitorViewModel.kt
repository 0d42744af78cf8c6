/*
 * Holds one cap code entry; id defaults to 0 and text to empty.
 */
package nl.nl112.android.services.repositories.settings.capcodes.models

data class CapCodeMonitorViewModel (
    var id: Long = 0,
    var capCode: String? = "",
    var description: String? = ""
)
