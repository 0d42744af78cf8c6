/*
 * Lookup result for one cap code; dienst and veiligheidsRegio are numeric ids turned into text
 * elsewhere.
 */
package nl.nl112.android.services.web.capcode.models

data class CapCodeInfo(
    val code: Int,
    val name: String,
    val areaType: Int,
    val gemeente: String,
    val dienst: Int,
    val veiligheidsRegio: Int
)
