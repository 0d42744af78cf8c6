/*
 * Declares one share operation that takes a context and a URL string.
 */
package nl.nl112.android.services.share.url

import android.content.Context

interface IShareUrlService {
    fun share(context: Context, url: String)
}
