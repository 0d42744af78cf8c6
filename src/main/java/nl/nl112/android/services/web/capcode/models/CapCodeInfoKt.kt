/*
 * Turns a CapCodeInfo's numeric ids into display names and builds a one-line summary from them.
 * getDienst and getVeiligheidsRegio return an empty string for ids they do not know, and
 * toStringFormatted relies on that emptiness to leave parts out.
 */
@file:JvmName("CapCodeInfoKt")

package nl.nl112.android.services.web.capcode.models

import java.util.Locale

fun CapCodeInfo.getDienst(): String {
    when (dienst) {
        100 -> return "Ambulance"
        200 -> return "Brandweer"
        300 -> return "Politie"
        400 -> return "Overige hulpd."
        500 -> return "KNRM"
        700 -> return "Spec Team Hulpv."
        // Id 1 gives empty text, the same result as an unknown id.
        1 -> return ""
    }
    return ""
}

fun CapCodeInfo.getVeiligheidsRegio(): String {
    return when (veiligheidsRegio) {
        100 -> "KNRM-KWC"
        1 -> "Groningen"
        2 -> "Friesland"
        3 -> "Drenthe"
        4 -> "IJsselland"
        5 -> "Twente"
        6 -> "Noord- en Oost-Gelderland"
        7 -> "Gelderland Midden"
        8 -> "Gelderland Zuid"
        9 -> "Utrecht"
        10 -> "Noord-Holland-Noord"
        11 -> "Zaanstreek-Waterland"
        12 -> "Kennemerland"
        13 -> "Amsterdam-Amstelland"
        14 -> "Gooi- en Vechtstreek"
        15 -> "Haaglanden"
        16 -> "Hollands Midden"
        17 -> "Rotterdam-Rijnmond"
        18 -> "Zuid-Holland-Zuid"
        19 -> "Zeeland"
        20 -> "Midden- en West-Brabant"
        21 -> "Brabant Noord"
        22 -> "Brabant Zuid-Oost"
        23 -> "Limburg Noord"
        24 -> "Zuid Limburg"
        25 -> "Flevoland"
        else -> ""
    }
}

fun CapCodeInfo.toStringFormatted(): String {
    val builder = StringBuilder()
    builder.append("* $code ")
    if (name.isNotEmpty()) {
        builder.append("$name ")
    }
    // Skips the service when the name already contains it, ignoring case; e.g. name "Brandweer
    // Assen" with dienst 200 adds no second "Brandweer".
    if (getDienst().isNotEmpty() &&
        !name.lowercase(Locale.ROOT).contains(getDienst().lowercase(Locale.ROOT))
    ) {
        builder.append("${getDienst()} ")
    }
    // areaType 2 with a gemeente shows the gemeente; otherwise the region name is used if the id
    // is known.
    if (areaType == 2 && gemeente.isNotEmpty()) {
        builder.append("$gemeente ")
    } else if (getVeiligheidsRegio().isNotEmpty()) {
        builder.append("${getVeiligheidsRegio()} ")
    }
    // Each part ends with a space, so the result keeps a trailing space, e.g. "* 1234 Test Politie
    // Utrecht ".
    return builder.toString()
}
