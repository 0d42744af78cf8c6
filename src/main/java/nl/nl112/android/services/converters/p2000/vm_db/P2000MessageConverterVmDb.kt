/*
 * Copies a P2000MessageViewModel into a PagerMessageR database row; newDest provides the empty row
 * that convert fills. Most fields copy straight across, but the cap code list is flattened into
 * one string and the read flag into an integer.
 */
package nl.nl112.android.services.converters.p2000.vm_db

import nl.nl112.android.db.room.p2000.PagerMessageR
import nl.nl112.android.services.converters.base.BaseConverter
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel

class P2000MessageConverterVmDb :
    BaseConverter<P2000MessageViewModel, PagerMessageR>(),
    IP2000MessageConverterVmDb {
    override fun convert(source: P2000MessageViewModel, dest: PagerMessageR) {
        dest.apply {
            id = source.id
            pmeId = source.pmeId
            timeStampEpochSeconds = source.timeStampEpochSeconds
            message = source.message
            strippedMessage = source.strippedMessage
            straat = source.straat
            region = source.region
            regionId = source.regionId
            dienst = source.dienst
            prio = source.prio
            longitude = source.longitude
            latitude = source.latitude
            // Cap codes are stored as one comma-separated string rather than as a list.
            capCodes = convertCapCodesToString(source.capCodes.toTypedArray())
            // The boolean read flag becomes 1 for read and 0 for unread.
            isRead = if (source.isRead) 1 else 0
            prioLevel = source.prioLevel
            geoAccuracy = source.geoAccuracy
            categoryId = source.categoryId
            zip = source.zip
        }
    }

    /**
     * Joins with a comma and a space, so [1234, 5678] gives "1234, 5678" and an empty array gives
     * an empty string.
     */
    private fun convertCapCodesToString(capcodes: Array<Long>): String {
        return capcodes.joinToString(", ")
    }

    public override fun newDest() = PagerMessageR()
}
