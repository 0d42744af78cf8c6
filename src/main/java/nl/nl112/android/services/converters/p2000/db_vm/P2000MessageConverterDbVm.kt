/*
 * Copies a Room PagerMessageR row into a P2000MessageViewModel, mostly one to one. convert adjusts
 * only a few values: coordinates below a threshold, the comma-separated cap code string, the
 * integer read flag and a missing category id.
 */
package nl.nl112.android.services.converters.p2000.db_vm

import nl.nl112.android.db.room.p2000.PagerMessageR
import nl.nl112.android.services.converters.base.BaseConverter
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel

class P2000MessageConverterDbVm :
    BaseConverter<PagerMessageR, P2000MessageViewModel>(),
    IP2000MessageConverterDbVm {
    override fun newDest() = P2000MessageViewModel()

    override fun convert(source: PagerMessageR, dest: P2000MessageViewModel) {
        dest.id = source.id
        dest.pmeId = source.pmeId
        dest.timeStampEpochSeconds = source.timeStampEpochSeconds
        dest.message = source.message
        dest.strippedMessage = source.strippedMessage
        dest.straat = source.straat
        dest.region = source.region
        dest.regionId = source.regionId
        dest.dienst = source.dienst
        dest.prio = source.prio
        // Coordinates that are null or below 0.1, so zero and every negative value, become null;
        // 52.09 stays 52.09.
        dest.latitude = if (source.latitude != null && !(source.latitude!! < 0.1)) source.latitude else null
        dest.longitude = if (source.longitude != null && !(source.longitude!! < 0.1)) source.longitude else null
        dest.capCodes = convertStringToCapCodes(source.capCodes)
        // The stored flag is an integer: only 1 means read, and 0 or any other value means unread.
        dest.isRead = source.isRead == 1
        dest.prioLevel = source.prioLevel
        dest.geoAccuracy = source.geoAccuracy
        // A null category id becomes 0.
        dest.categoryId = source.categoryId ?: 0
        dest.zip = source.zip
    }

    /**
     * Null or "" (a message without cap codes) gives an empty list, and "1, 2" gives [1, 2]. Any
     * non-numeric entry throws NumberFormatException.
     */
    private fun convertStringToCapCodes(capCodesString: String?): MutableList<Long> {
        if (capCodesString.isNullOrEmpty()) return ArrayList<Long>()

        return capCodesString.split(",").map { item -> item.trim().toLong() }.toMutableList()
    }
}
