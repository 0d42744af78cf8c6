/*
 * Declares a lookup from a numeric region id to an optional name.
 */
package nl.nl112.android.services.repositories.veiligheidsregio

interface IVeiligheidsregioRepository {
    fun getName(id: Int): String?
}
