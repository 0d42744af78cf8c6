/*
 * Contract for looking up cap code info; the callback may receive null instead of a list.
 */
package nl.nl112.android.services.web.capcode

import nl.nl112.android.services.web.capcode.models.CapCodeInfo

interface ICapCodeWebService {
    fun fetchCapCodeInfo(capCodes: List<String>, onResult: (List<CapCodeInfo>?) -> Unit)
}
