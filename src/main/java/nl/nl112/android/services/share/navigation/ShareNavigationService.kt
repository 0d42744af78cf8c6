/*
 * Builds a google.navigation URI with the address as its q value, then starts it as a view intent.
 * The new-task flag lets any context call it, not only an activity.
 */
package nl.nl112.android.services.share.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Starts turn-by-turn navigation to an address in Google Maps.
 */
class ShareNavigationService {
    /**
     * The address goes into the URI as given, so callers replace its spaces by '+' first.
     */
    fun share(context: Context, address: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=$address"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
