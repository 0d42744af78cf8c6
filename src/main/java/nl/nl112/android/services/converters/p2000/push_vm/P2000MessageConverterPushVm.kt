/*
 * Maps a P2000 push message onto a P2000MessageViewModel. The push id goes to pmeId while id is
 * set to 0, and regionId, categoryId and isRead get fixed values. The timestamp string is parsed
 * by the shared date service.
 */
package nl.nl112.android.services.converters.p2000.push_vm

import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.converters.base.BaseConverter
import nl.nl112.android.services.fcm.models.P2000PushMessageV2
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel

class P2000MessageConverterPushVm :
    BaseConverter<P2000PushMessageV2, P2000MessageViewModel>(),
    IP2000MessageConverterPushVm {
    override fun newDest() = P2000MessageViewModel()

    override fun convert(source: P2000PushMessageV2, dest: P2000MessageViewModel) {
        dest.id = 0
        // id, ts, msg, smsg and cc are required: a null in any of them throws NullPointerException
        // and leaves dest partly filled.
        dest.pmeId = source.id!!
        dest.timeStampEpochSeconds = convertToEpochSeconds(source.ts!!)
        dest.message = source.msg!!
        dest.strippedMessage = source.smsg!!
        dest.straat = source.strt
        dest.region = source.reg
        dest.regionId = null
        dest.dienst = source.dnst
        dest.prio = source.prio
        dest.longitude = source.lon
        dest.latitude = source.lat
        dest.capCodes = source.cc!!.toMutableList()
        dest.isRead = false
        dest.prioLevel = source.priol
        dest.geoAccuracy = source.acc
        dest.categoryId = 0
        dest.zip = source.zip
    }

    private fun convertToEpochSeconds(str: String): Long {
        return Dependencies.dateService.convertToEpochSeconds(str)
    }
}
