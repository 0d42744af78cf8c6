/*
 * Declares one share operation that takes a context and a latitude/longitude pair.
 */
package nl.nl112.android.services.share.streetview

import android.content.Context

interface IShareStreetViewService {

    fun share(context: Context, latitude: Double, longitude: Double)
}
