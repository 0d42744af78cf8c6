/*
 * Fills a P2000MessageViewModel from a P2000MsgSearch search result, field by field; newDest
 * supplies the empty view model that convert then writes into.
 */
package nl.nl112.android.services.converters.p2000.search_vm

import nl.nl112.android.services.converters.base.BaseConverter
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import nl.nl112.android.services.web.p2000.search.model.P2000MsgSearch

class P2000MessageConverterSearchVm : BaseConverter<P2000MsgSearch, P2000MessageViewModel>(), IP2000MessageConverterSearchVm {
    override fun convert(source: P2000MsgSearch, dest: P2000MessageViewModel) {
        dest.apply {
            id = source.i
            straat = source.st
            // A null message or stripped message becomes an empty string, so the view model never
            // holds null text for these two fields.
            message = source.m.orEmpty()
            // toMutableList builds a new list, so later changes to source.c do not show up in dest.
            capCodes = source.c.toMutableList()
            strippedMessage = source.sm.orEmpty()
            dienst = source.d
            categoryId = source.ct
            geoAccuracy = source.g
            // The stored coordinate is divided by one million, and the .0 forces floating-point
            // division, so 52370216 becomes 52.370216 degrees; longitude is handled the same way.
            latitude = source.la / 1000000.0
            longitude = source.ln / 1000000.0
            prio = source.p
            prioLevel = source.pl
            pmeId = source.i.toInt()
            region = source.r
            timeStampEpochSeconds = source.t
            zip = source.z
        }
    }

    public override fun newDest() = P2000MessageViewModel()
}
