/*
 * Holds one P2000 message as a mutable data class that Android can pass between components through
 * a Parcel, and derives what the UI shows from it through extension functions. The parcel writer
 * and the CREATOR reader must stay in lockstep: both handle the fields in the same fixed order,
 * and the nullable numbers and the cap-code list carry a prefix. The extensions turn the raw
 * dienst, prio, address and timestamp fields into Dutch display text, pick icons and colors per
 * service, and build detail links and notification IDs. Several of them read app-wide state from
 * Dependencies: user preferences, the cached device location and shared date and location
 * formatters.
 */
package nl.nl112.android.services.repositories.p2000.models

import android.content.Context
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import nl.nl112.android.R
import nl.nl112.android.services.Dependencies
import nl.nl112.android.ui.theme.ThemeManager

/**
 * id is the database ID and timeStampEpochSeconds is in seconds; capCodes is the list isLifeLiner
 * checks. As a data class, equals and copy cover all these constructor fields, including the
 * mutable list.
 */
data class P2000MessageViewModel(
    var id: Long = 0,
    var pmeId: Int = 0,
    var timeStampEpochSeconds: Long = 0,
    var message: String = "",
    var strippedMessage: String = "",
    var straat: String? = null,
    var region: String? = null,
    var regionId: Int? = null,
    var dienst: String? = null,
    var prio: String? = null,
    var longitude: Double? = null,
    var latitude: Double? = null,
    var capCodes: MutableList<Long> = arrayListOf(),
    var isRead: Boolean = false,
    var prioLevel: Int? = null,
    var geoAccuracy: String? = null,
    var categoryId: Int = 0,
    var zip: String? = null,
    var notificationId: Long = 0,
) : Parcelable {

    // Nullable numbers are written with a leading 0/1 presence flag
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Any field added here must be written at the matching position in createFromParcel,
        // because a Parcel carries no field names and a mismatch shifts every later read.
        parcel.writeLong(id)
        parcel.writeInt(pmeId)
        parcel.writeLong(timeStampEpochSeconds)
        parcel.writeString(message)
        parcel.writeString(strippedMessage)
        parcel.writeString(straat)
        parcel.writeString(region)
        // Example: regionId 7 writes 1 then 7, while null writes only 0, so the reader consumes
        // either one int or two.
        if (regionId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            regionId?.let { parcel.writeInt(it) }
        }
        parcel.writeString(dienst)
        parcel.writeString(prio)
        if (longitude == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            longitude?.let { parcel.writeDouble(it) }
        }
        if (latitude == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            latitude?.let { parcel.writeDouble(it) }
        }
        // The size is written first so the reader knows how many longs follow; an empty list
        // writes just 0.
        parcel.writeInt(capCodes.size)
        capCodes.forEach { cap ->
            parcel.writeLong(cap)
        }
        // The boolean is stored as the int 1 or 0, and the reader treats any nonzero value as
        // true.
        parcel.writeInt(if (isRead) 1 else 0)
        if (prioLevel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            prioLevel?.let { parcel.writeInt(it) }
        }
        parcel.writeString(geoAccuracy)
        parcel.writeInt(categoryId)
        parcel.writeString(zip)
        parcel.writeLong(notificationId)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Reads the fields back in the order written by writeToParcel
    companion object CREATOR : Parcelable.Creator<P2000MessageViewModel> {
        override fun createFromParcel(parcel: Parcel): P2000MessageViewModel {
            val idFromParcel = parcel.readLong()
            val pmeIdFromParcel = parcel.readInt()
            val timeStampEpochSeconds = parcel.readLong()
            val messageFromParcel = parcel.readString()
            val strippedMessageFromParcel = parcel.readString()
            val straatFromParcel = parcel.readString()
            val regionFromParcel = parcel.readString()
            // The flag is read first, and the value itself is read only when the flag is nonzero,
            // matching the writer's one-or-two int layout.
            val regionIdFromParcel = if (parcel.readInt() == 0) null else parcel.readInt()
            val dienstFromParcel = parcel.readString()
            val prioFromParcel = parcel.readString()
            val longitudeFromParcel = if (parcel.readInt() == 0) null else parcel.readDouble()
            val latitudeFromParcel = if (parcel.readInt() == 0) null else parcel.readDouble()
            val capCodesSize = parcel.readInt()
            // Reads exactly capCodesSize longs, so a size of 0 yields an empty list.
            val capCodesFromParcel = arrayListOf<Long>().apply {
                for (i in 0 until capCodesSize) {
                    add(parcel.readLong())
                }
            }
            val isReadFromParcel = parcel.readInt() != 0
            val prioLevelFromParcel = if (parcel.readInt() == 0) null else parcel.readInt()
            val geoAccuracyFromParcel = parcel.readString()
            val categoryIdFromParcel = parcel.readInt()
            val zipFromParcel = parcel.readString()
            val notificationIdFromParcel = parcel.readLong()

            // message and strippedMessage are asserted non-null because the writer writes them
            // from non-null properties; a parcel holding null in those positions would throw here.
            return P2000MessageViewModel(
                id = idFromParcel,
                pmeId = pmeIdFromParcel,
                timeStampEpochSeconds = timeStampEpochSeconds,
                message = messageFromParcel!!,
                strippedMessage = strippedMessageFromParcel!!,
                straat = straatFromParcel,
                region = regionFromParcel,
                regionId = regionIdFromParcel,
                dienst = dienstFromParcel,
                prio = prioFromParcel,
                longitude = longitudeFromParcel,
                latitude = latitudeFromParcel,
                capCodes = capCodesFromParcel,
                isRead = isReadFromParcel,
                prioLevel = prioLevelFromParcel,
                geoAccuracy = geoAccuracyFromParcel,
                categoryId = categoryIdFromParcel,
                zip = zipFromParcel,
                notificationId = notificationIdFromParcel
            )
        }

        /**
         * Required by Parcelable.Creator for typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<P2000MessageViewModel?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Returns the straight-line distance in meters from the given point to this message, or null when
 * either side lacks coordinates.
 */
fun P2000MessageViewModel.getDistance(location: LatLng?): Float? {
    if (location == null)
        return null
    if (this.latitude == null || this.longitude == null)
        return null

    val results = FloatArray(1)
    // distanceBetween fills results[0] with the distance, and a one-element array is enough
    // because no bearings are requested.
    Location.distanceBetween(location.latitude, location.longitude, this.latitude!!, this.longitude!!, results)

    return results[0]
}

/**
 * Joins service and priority with a space; for example, dienst "A" and prio "A1" give "Ambulance
 * Met Spoed".
 */
fun P2000MessageViewModel.getDienstAndPrio(): String {
    return getDienst() + " " + getPrioMet()
}

fun P2000MessageViewModel.getPrioMet(): String {
    if (this.prio == null) {
        return "Met Gepaste Spoed"
    } else if (this.prio!!.trim { it <= ' ' }.uppercase(Locale.getDefault()).startsWith("B") && !this.prio!!.trim { it <= ' ' }.uppercase(Locale.getDefault()).startsWith("BR")) {
        return "Besteld Vervoer"
    } else if (this.prio!!.trim { it <= ' ' }.endsWith("1")) {
        return "Met Spoed"
    } else if (this.prio!!.trim { it <= ' ' }.endsWith("2")) {
        return "Met Gepaste Spoed"
    } else if (this.prio!!.trim { it <= ' ' }.endsWith("3")) {
        return "Zonder Spoed"
    } else if (this.prio!!.uppercase(Locale.getDefault()).trim { it <= ' ' } == "B") {
        return "Besteld Vervoer"
    } else {
        return "Met Gepaste Spoed"
    }
}

/**
 * Follows the same order as getPrioMet with different wording, plus a branch that turns a trailing
 * 0 into Hoge Spoed; a null or unmatched prio gives Gepaste spoed.
 */
fun P2000MessageViewModel.getPrio(): String {
    if (this.prio == null) {
        return "Gepaste spoed"
    } else if (this.prio!!.trim { it <= ' ' }.uppercase(Locale.getDefault()).startsWith("B") && !this.prio!!.trim { it <= ' ' }.uppercase(Locale.getDefault()).startsWith("BR")) {
        return "Besteld vervoer"
    } else if (this.prio!!.trim { it <= ' ' }.endsWith("0")) {
        return "Hoge Spoed"
    } else if (this.prio!!.trim { it <= ' ' }.endsWith("1")) {
        return "Spoed"
    } else if (this.prio!!.trim { it <= ' ' }.endsWith("2")) {
        return "Gepaste spoed"
    } else if (this.prio!!.trim { it <= ' ' }.endsWith("3")) {
        return "Geen spoed"
    } else if (this.prio!!.uppercase(Locale.getDefault()).trim { it <= ' ' } == "B") {
        return "Besteld vervoer"
    } else {
        return "Gepaste spoed"
    }
}

/**
 * A Lifeliner cap code overrides dienst, so a message with dienst "A" and one of those codes shows
 * as the trauma helicopter. Both the long and the one-letter codes map to a name, any other value
 * is returned unchanged, and null becomes an empty string.
 */
fun P2000MessageViewModel.getDienst(): String {
    if (this.isLifeLiner()) {
        return "Traumahelikopter (Lifeliner)"
    } else if (this.dienst == "BRA" || this.dienst == "B") {
        return "Brandweer"
    } else if (this.dienst == "POL" || this.dienst == "P") {
        return "Politie"
    } else if (this.dienst == "AMB" || this.dienst == "A") {
        return "Ambulance"
    } else if (this.dienst == "KNRM" || this.dienst == "K") {
        return "KNRM"
    } else {
        return this.dienst ?: ""
    }
}

/**
 * True when any of the five listed cap codes is present; each contains call scans the list
 * linearly.
 */
fun P2000MessageViewModel.isLifeLiner(): Boolean {
    return this.capCodes.contains(120988) ||
        this.capCodes.contains(120901)  ||
        this.capCodes.contains(1420059) ||
        this.capCodes.contains(923993)  ||
        this.capCodes.contains(320908)
}

/**
 * Builds a comma-separated address from region, street and zip, treating null, empty or the
 * literal text "null" as missing, and a street is only added after a region. Example: region R,
 * street S and zip Z give "R, S" when alwaysIncludeZip is false and "R, S, Z" when it is true,
 * while with no street, R and Z give "R, Z" either way.
 */
fun P2000MessageViewModel.getAddress(alwaysIncludeZip: Boolean): String {
    val region = this.region
    val straat = this.straat
    val zip = this.zip

    val hasRegion = (region != null && region != "" && region != "null")
    val hasStraat = (straat != null && straat != "" && straat != "null")
    val hasZip = (zip != null && zip != "" && zip != "null")

    var out = ""

    if (hasRegion) {
        out += region
    }

    if (hasRegion && hasStraat) {
        out += ", " + straat
    }

    // If there is no street, include the ZIP since there is no other address reference
    if (!hasStraat && hasZip) {
        if (hasRegion) out += ", "
        out += zip
    }

    // If there is a street or region, but also a ZIP, and the caller wants the ZIP, include it
    else if (hasZip && alwaysIncludeZip) {
        if (hasStraat || hasRegion) out += ", "
        out += zip
    }

    return out
}

/**
 * Puts the street before the region, the reverse of getAddress, adds a comma only when both exist
 * and never includes the zip. Example: a street S with no region gives "S".
 */
fun P2000MessageViewModel.getStreetCity(): String {
    val region = this.region
    val straat = this.straat

    val hasRegion = (region != null && region != "" && region != "null")
    val hasStraat = (straat != null && straat != "" && straat != "null")

    var out = StringBuilder()

    if (hasStraat) {
        out.append(straat)
    }

    if (hasRegion && hasStraat) {
        out.append(", ")
    }

    if (hasRegion) {
        out.append(region)
    }

    return out.toString()
}

fun P2000MessageViewModel.getFormattedRelativeDate(): String {
    // Multiplying seconds by 1000 gives milliseconds, and the product is a Long, so it does not
    // overflow an Int.
    val epochMillis = timeStampEpochSeconds * 1000
    return Dependencies.dateFormatter.relativeDate(epochMillis)
}

fun P2000MessageViewModel.getFormattedTime(): String {
    val epochMillis = timeStampEpochSeconds * 1000
    // A new formatter is built on each call; it formats in the device's default time zone with a
    // 24-hour clock.
    val dateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    return dateFormat.format(Date(epochMillis))
}

fun P2000MessageViewModel.getFormattedDateAndTime(): String {
    // Outside the Dutch time zone the result has two lines, local time and then Dutch time marked
    // (NL); inside it, only one line. These formatter calls receive seconds, unlike relativeDate
    // above, which gets milliseconds.
    if (!Dependencies.dateService.isDeviceInDutchTimeZone()) {
        val formattedLocalDateAndTime = Dependencies.dateFormatter.localDateAndTime(timeStampEpochSeconds)
        val formattedNetherlandsDateAndTime = Dependencies.dateFormatter.dutchDateAndTime(timeStampEpochSeconds)
        return "$formattedLocalDateAndTime\n$formattedNetherlandsDateAndTime (NL)"
    }

    return Dependencies.dateFormatter.localDateAndTime(timeStampEpochSeconds)
}

/**
 * Inverse of getNotificationId: integer division drops the odd remainder, so notification 7 gives
 * 7 / 2 = 3, plus 1 = 4.
 */
fun P2000MessageViewModel.getDatabaseId(): Long {
    // Notifications use odd IDs derived from the database ID
    // Notification IDs: 1, 3, 5, 7, 9
    // Database IDs: 1, 2, 3, 4, 5
    // Therefore we can convert between these like this:

    return (this.notificationId / 2) + 1
}

/**
 * Example: database id 4 gives 4 * 2 - 1 = 7, which getDatabaseId maps back to 4.
 */
fun P2000MessageViewModel.getNotificationId(): Long {
    // Notifications use odd IDs derived from the database ID
    // Notification IDs: 1, 3, 5, 7, 9
    // Database IDs: 1, 2, 3, 4, 5
    // Therefore we can convert between these like this:

    return (this.id * 2) - 1
}

/**
 * Null unless both coordinates are set; getFormattedDistance relies on this for its check.
 */
fun P2000MessageViewModel.getLatLng(): LatLng? {
    val lat = this.latitude
    val lng = this.longitude

    return if (lat == null || lng == null) null else LatLng(lat, lng)
}

fun P2000MessageViewModel.getFormattedDistance(): String? {
    val currentLocation = Dependencies.actualLocationCacheService.location

    // Null when the cache has no device location yet or the message has no coordinates; otherwise
    // the shared location formatter produces the text.
    return if (currentLocation == null || this.getLatLng() == null)
        null
    else
        Dependencies.locationFormatter.getDistance(this.getLatLng()!!, currentLocation)
}

/**
 * The Lifeliner check comes first, as in getDienst. KNRM and any unknown or null dienst keep the
 * default icon, because the when has no branch for them.
 */
fun P2000MessageViewModel.getHulpdienstIcon(): Int {
    var icon = R.drawable.ic_hulpdienst_oth_nt

    if (isLifeLiner()) {
        icon = R.drawable.ic_hulpdienst_lif_nt
    } else {
        when (this.dienst) {
            "POL", "P" -> {
                icon = R.drawable.ic_hulpdienst_pol_nt
            }
            "BRA", "B" -> {
                icon = R.drawable.ic_hulpdienst_bra_nt
            }
            "AMB", "A" -> {
                icon = R.drawable.ic_hulpdienst_amb_nt
            }
        }
    }

    return icon
}

// hulpdienst primary text color

fun P2000MessageViewModel.getHulpdienstPrimaryTextColor(context: Context, isNightMode: Boolean): Int {
    // The night and day variants share the same branching and differ only in the default color and
    // the police color; ambulance follows the theme's primary text color.
    if (isNightMode) {
        return getHulpdienstPrimaryTextColorNightMode(context)
    }

    return getHulpdienstPrimaryTextColorDayMode(context)
}

private fun P2000MessageViewModel.getHulpdienstPrimaryTextColorNightMode(context: Context): Int {
    var color = Color.parseColor("#CBCBCB")

    if (isLifeLiner()) {
        color = Color.parseColor("#FFA500")
    } else {
        when (dienst) {
            "A", "AMB" -> color = ThemeManager.getPrimaryTextColor(context)
            "B", "BRA" -> color = Color.parseColor("#FF0000")
            "P", "POL" -> color = Color.parseColor("#00FFFF")
        }
    }

    return color
}

private fun P2000MessageViewModel.getHulpdienstPrimaryTextColorDayMode(context: Context): Int {
    var color = Color.parseColor("#9B9B9B")

    if (isLifeLiner()) {
        color = Color.parseColor("#FFA500")
    } else {
        when (dienst) {
            "A", "AMB" -> color = ThemeManager.getPrimaryTextColor(context)
            "B", "BRA" -> color = Color.parseColor("#FF0000")
            "P", "POL" -> color = Color.parseColor("#1860FF")
        }
    }

    return color
}

// hulpdienst secondary text color

fun P2000MessageViewModel.getHulpdienstSecondaryTextColor(context: Context, isNightMode: Boolean): Int {
    // The secondary text color ignores the service: it is a fixed color at night and the theme's
    // primary text color by day.
    if (isNightMode) {
        return getHulpdienstSecondaryTextColorNightMode()
    }

    return getHulpdienstSecondaryTextColorDayMode(context)
}

private fun P2000MessageViewModel.getHulpdienstSecondaryTextColorNightMode(): Int {
    return Color.parseColor("#FFFF00")
}

private fun P2000MessageViewModel.getHulpdienstSecondaryTextColorDayMode(context: Context): Int {
    return ThemeManager.getPrimaryTextColor(context)
}

// hulpdienst primary icon color

fun P2000MessageViewModel.getHulpdienstPrimaryIconColor(context: Context, isNightMode: Boolean): Int {
    // Uses the same branching as the primary text color, except that ambulance takes the theme's
    // icon tint and fire uses its own shade.
    if (isNightMode) {
        return getHulpDienstPrimaryIconColorNightMode(context)
    }

    return getHulpDienstPrimaryIconColorDayMode(context)
}

private fun P2000MessageViewModel.getHulpDienstPrimaryIconColorNightMode(context: Context): Int {
    var color = Color.parseColor("#CBCBCB")

    if (isLifeLiner()) {
        color = Color.parseColor("#FFA500")
    } else {
        when (dienst) {
            "A", "AMB" -> color = ThemeManager.getIconTintColor(context)
            "B", "BRA" -> color = Color.parseColor("#F84A48")
            "P", "POL" -> color = Color.parseColor("#00FFFF")
        }
    }

    return color
}

private fun P2000MessageViewModel.getHulpDienstPrimaryIconColorDayMode(context: Context): Int {
    var color = Color.parseColor("#9B9B9B")

    if (isLifeLiner()) {
        color = Color.parseColor("#FFA500")
    } else {
        when (dienst) {
            "A", "AMB" -> color = ThemeManager.getIconTintColor(context)
            "B", "BRA" -> color = Color.parseColor("#F84A48")
            "P", "POL" -> color = Color.parseColor("#1860FF")
        }
    }

    return color
}

// hulpdienst secondary icon color

fun P2000MessageViewModel.getHulpdienstSecondaryIconColor(isNightMode: Boolean): Int {
    // These colors do not depend on the message; only the mode decides.
    if (isNightMode) {
        return getHulpDienstSecondaryIconColorNightMode()
    }

    return getHulpDienstSecondaryIconColorDayMode()
}

private fun P2000MessageViewModel.getHulpDienstSecondaryIconColorNightMode(): Int {
    return Color.parseColor("#FFF282")
}

private fun P2000MessageViewModel.getHulpDienstSecondaryIconColorDayMode(): Int {
    return Color.parseColor("#B3A12C")
}

// detail URL

fun P2000MessageViewModel.getDetailUrl(): String {
    // pmeId values from 10000000 up get a path-style detail link built from the id, region and
    // street, while lower ids get a query-parameter link carrying only the id.
    if (this.pmeId >= 10000000) {
        // Null region or street is replaced by a fixed segment so the path keeps all its parts;
        // spaces and slashes in a name are encoded so each stays one segment.
        val regionSafe = this.region?.let { Uri.encode(it) } ?: "y"
        val adresSafe = this.straat?.let { Uri.encode(it) } ?: "z"

        return "https://app.portal.example/Detail/${this.pmeId}/nederland/$regionSafe/$adresSafe"
    } else {
        return "https://portal.example/alerts/details.aspx?pme=${this.pmeId}"
    }
}

// formatted message

fun P2000MessageViewModel.getFormattedMessage(rawPossible: Boolean): String? {
    var out: String? = null

    // Raw text is used only when the user prefers it and the caller allows it. Otherwise the
    // stripped text is used, or, when that is blank, a generated line such as "Ambulance naar S, R
    // " with a trailing space.
    if (Dependencies.userPreferencesService.rawOnly && rawPossible) {
        out = this.message
    } else if (this.strippedMessage.trim() == "") {
        out = String.format("%s naar %s ", this.getDienst(), this.getStreetCity())
    } else {
        out = this.strippedMessage
    }

    return out
}

// widget formatted message

fun P2000MessageViewModel.getWidgetFormattedMessage(): String? {
    var out: String? = null

    // The widget has its own raw preference and takes no rawPossible flag. The non-raw form joins
    // the raw dienst and prio codes rather than their display names, the stripped text and the
    // address without a forced zip.
    if (Dependencies.userPreferencesService.widgetRawOnly) {
        out = this.message
    } else {
        out = "${this.dienst} ${this.prio} ${this.strippedMessage} ${this.getAddress(false)}"
    }

    return out
}
