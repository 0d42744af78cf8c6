/*
 * Sends and subscribes to the app's own broadcasts for download start and finish, location
 * updates, pager messages and news messages. Each public broadcast method builds an Intent with
 * one of the action strings from the companion object and hands it to broadcast, which pins it to
 * this app's package. Each register method hands the same action to registerReceiver. Only the
 * download-finished broadcast carries an extra, and DownloadFinishedResult reads it back on the
 * receiving side, so sender and reader must keep using the same key.
 */
package nl.nl112.android.services.broadcastRoutingService

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import nl.nl112.android.Application112nl

class BroadcastRoutingService : IBroadcastRoutingService {
    /**
     * Wraps a received download-finished Intent. gotNewData is read from the intent on each access
     * and is false when the extra is missing, for example for an intent sent without it.
     */
    inner class DownloadFinishedResult (var intent: Intent) {
        val gotNewData: Boolean
            get() = intent.getBooleanExtra("got_new_data", false)
    }

    override fun broadcastDownloadStarted(context: Context) {
        val intent = Intent(INTENT_DOWNLOAD_STARTED)
        broadcast(context, intent)
    }

    override fun registerDownloadStartedReceiver(
        context: Context,
        receiver: BroadcastReceiver
    ) {
        registerReceiver(context, receiver, INTENT_DOWNLOAD_STARTED);
    }

    override fun broadcastDownloadFinished(context: Context, gotNewData: Boolean){
        val intent = Intent(INTENT_DOWNLOAD_FINISHED)
        // This key must match the one read in DownloadFinishedResult.gotNewData, or receivers will
        // always see false.
        intent.putExtra("got_new_data", gotNewData)
        broadcast(context, intent)
    }

    override fun registerDownloadFinishedReceiver(
        context: Context,
        receiver: BroadcastReceiver
    ) {
        registerReceiver(context, receiver, INTENT_DOWNLOAD_FINISHED);
    }

    override fun getDownloadFinishedResult(intent: Intent): DownloadFinishedResult {
        return DownloadFinishedResult(intent)
    }

    override fun broadcastLocationUpdate(context: Context?) {
        val intent = Intent(INTENT_LOCATION_UPDATE)
        broadcast(context, intent)
    }

    override fun registerLocationUpdateReceiver(
        context: Context,
        receiver: BroadcastReceiver
    ) {
        registerReceiver(context, receiver, INTENT_LOCATION_UPDATE);
    }

    override fun broadcastP2000MessageArrived(context: Context?) {
        val intent = Intent(INTENT_PAGER_MESSAGE_ARRIVED)
        broadcast(context, intent)
    }

    override fun registerP2000MessageArrivedReceiver(
        context: Context,
        receiver: BroadcastReceiver
    ) {
        registerReceiver(context, receiver, INTENT_PAGER_MESSAGE_ARRIVED);
    }

    override fun broadcastNewsMessageArrived(context: Context?) {
        val intent = Intent(INTENT_NEWS_MESSAGE_ARRIVED)
        broadcast(context, intent)
    }

    override fun registerNewsMessageArrivedReceiver(
        context: Context,
        receiver: BroadcastReceiver
    ) {
        registerReceiver(context, receiver, INTENT_NEWS_MESSAGE_ARRIVED);
    }

    private fun registerReceiver(
        context: Context,
        receiver: BroadcastReceiver,
        intent: String,
    ){
        // RECEIVER_NOT_EXPORTED exists only from API 33; there it keeps other apps from sending
        // these actions to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, IntentFilter(intent), Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, IntentFilter(intent))
        }
    }

    private fun broadcast(
        context: Context?,
        intent: Intent
    ) {
        var context = context
        // A null context falls back to Application112nl.getContext(); if that is also null, the
        // intent is silently not sent.
        if (context == null) context = Application112nl.getContext()
        if (context != null) {
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(context.packageName)
            context.sendBroadcast(intent)
        }
    }

    companion object {
        private const val INTENT_NEWS_MESSAGE_ARRIVED = "nl.nl112.android.service.newsmessage_arrived"
        /**
         * Unlike the other actions, this one is public, so code outside the class can refer to it.
         */
        const val INTENT_PAGER_MESSAGE_ARRIVED = "nl.nl112.android.service.pagermessage_arrived"
        private const val INTENT_DOWNLOAD_STARTED = "nl.nl112.android.service.download_started"
        private const val INTENT_DOWNLOAD_FINISHED = "nl.nl112.android.service.download_finished"
        private const val INTENT_LOCATION_UPDATE = "nl.nl112.android.service.location_update"
    }
}
