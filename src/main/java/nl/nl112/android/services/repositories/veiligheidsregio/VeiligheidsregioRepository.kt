/*
 * Maps region ids to fixed display names with one when expression, with nothing loaded or cached.
 */
package nl.nl112.android.services.repositories.veiligheidsregio

class VeiligheidsregioRepository : IVeiligheidsregioRepository {
    override fun getName(id: Int): String? {
        // Ids 1 to 25 are contiguous and 100 stands apart. Any other value, including 0, negatives
        // and 26 to 99, falls to else and returns null, so callers must handle a missing name.
        return when (id) {
            1 -> "Groningen"
            2 -> "Frysl\u00e2n"
            3 -> "Drenthe"
            4 -> "IJsseland"
            5 -> "Twente"
            6 -> "Noord-Oost Gelderland"
            7 -> "Gelderland Midden"
            8 -> "Gelderland Zuid"
            9 -> "Utrecht"
            10 -> "Noord-Holland Noord"
            11 -> "Zaanstreek Waterland"
            12 -> "Kennemerland"
            13 -> "Amsterdam-Amstelland"
            14 -> "Gooi en Vechtstreek"
            15 -> "Haaglanden"
            16 -> "Hollands-Midden"
            17 -> "Rotterdam-Rijnmond"
            18 -> "Zuid-Holland Zuid"
            19 -> "Zeeland"
            20 -> "Midden-en West Brabant"
            21 -> "Brabant-Noord"
            22 -> "Brabant-Zuidoost"
            23 -> "Limburg-Noord"
            24 -> "Limburg-Zuid"
            25 -> "Flevoland"
            100 -> "KNRM"
            else -> null
        }
    }
}
