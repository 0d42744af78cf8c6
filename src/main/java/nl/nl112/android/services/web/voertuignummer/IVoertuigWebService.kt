/*
 * Contract for looking up a batch of vehicle numbers, returning the matched records through the
 * onResult callback.
 */
package nl.nl112.android.services.web.voertuignummer

import nl.nl112.android.services.web.voertuignummer.models.VoertuignummerInfo

interface IVoertuigWebService {
    fun fetchVoertuignummers(voertuignummers: List<String>, onResult: (List<VoertuignummerInfo>) -> Unit)
}
