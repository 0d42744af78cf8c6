/*
 * Contract for sending and subscribing to app events: each event pairs a broadcast method with a
 * register method taking a ContextWrapper and a receiver. Only the download-finished event carries
 * data, decoded with getDownloadFinishedResult.
 */
package nl.nl112.android.new2018.services.broadcastrouting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

public interface IBroadcastRoutingService {
    void broadcastDownloadStarted(final Context context);

    void registerDownloadStartedReceiver(ContextWrapper context, BroadcastReceiver receiver);

    void broadcastDownloadFinished(Context context, boolean gotNewData);

    void registerDownloadFinishedReceiver(ContextWrapper context, BroadcastReceiver receiver);

    /**
     * Returns the implementation's inner result type, so this contract depends on
     * BroadcastRoutingService.
     */
    BroadcastRoutingService.DownloadFinishedResult getDownloadFinishedResult(Intent intent);

    void broadcastLocationUpdate(final Context context);

    void registerLocationUpdateReceiver(ContextWrapper context, BroadcastReceiver receiver);

    void broadcastPagerMessageArrived(final Context context);

    void registerPagerMessageArrivedReceiver(ContextWrapper context, BroadcastReceiver receiver);

    void broadcastNewsMessageArrived(final Context context);

    void registerNewsMessageArrivedReceiver(ContextWrapper context, BroadcastReceiver receiver);
}
