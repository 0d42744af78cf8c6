/*
 * Pairs a region's numeric id with its display name as an immutable value.
 */
package nl.nl112.android.services.repositories.veiligheidsregio.models

data class VeiligheidsregioInfo (
    val id: Int,
    val name: String
)
