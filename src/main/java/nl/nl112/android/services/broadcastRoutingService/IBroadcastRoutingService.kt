/*
 * Declares the contract for posting and subscribing to the app's download, location, pager and
 * news broadcasts, which BroadcastRoutingService implements. Each broadcast method pairs with a
 * register method for the same event.
 */
package nl.nl112.android.services.broadcastRoutingService

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

interface IBroadcastRoutingService {
    fun broadcastDownloadStarted(context: Context)

    fun registerDownloadStartedReceiver(
        context: Context,
        receiver: BroadcastReceiver
    )

    // broadcasts that the download finished and whether any new data was downloaded
    fun broadcastDownloadFinished(context: Context, gotNewData: Boolean)

    fun registerDownloadFinishedReceiver(
        context: Context,
        receiver: BroadcastReceiver
    )

    /**
     * Only meaningful for an Intent delivered to a download-finished receiver.
     */
    fun getDownloadFinishedResult(intent: Intent): BroadcastRoutingService.DownloadFinishedResult

    /**
     * The context may be null here, unlike for the download broadcasts.
     */
    fun broadcastLocationUpdate(context: Context?)

    fun registerLocationUpdateReceiver(
        context: Context,
        receiver: BroadcastReceiver
    )

    fun broadcastP2000MessageArrived(context: Context?)

    fun registerP2000MessageArrivedReceiver(
        context: Context,
        receiver: BroadcastReceiver
    )

    fun broadcastNewsMessageArrived(context: Context?)

    fun registerNewsMessageArrivedReceiver(
        context: Context,
        receiver: BroadcastReceiver
    )
}
