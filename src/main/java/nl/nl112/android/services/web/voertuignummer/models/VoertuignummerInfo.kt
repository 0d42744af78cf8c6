/*
 * Record for one looked-up number; as a data class it gets value equality and copy().
 */
package nl.nl112.android.services.web.voertuignummer.models

data class VoertuignummerInfo(
    var roepnummer: String,
    var normalizedRoepnummer: String,
    var clusterNumber: String,
    var clusterName: String,
    var postName: String,
    var name: String,
    var voertuigType: String,
    var veiligheidsRegioId: Int
) {
    companion object {
        /**
         * Placeholder for where a non-null record is required: all strings empty and
         * veiligheidsRegioId 0.
         */
        fun empty() = VoertuignummerInfo("", "", "", "", "", "", "", 0)
    }
}
