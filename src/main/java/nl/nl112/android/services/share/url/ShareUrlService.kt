/*
 * Parses the URL and starts a view intent for it, so the system chooses the app that opens it,
 * usually the browser.
 */
package nl.nl112.android.services.share.url

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the URL in the browser.
 */
class ShareUrlService : IShareUrlService {
    override fun share(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // The browser opens in its own task, which also works from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
