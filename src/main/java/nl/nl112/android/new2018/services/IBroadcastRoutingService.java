/*
 * Declares paired broadcast and registration calls for five app events: download started, download
 * finished, location update, new pager message and news message. A sender calls a broadcast method
 * with a Context, and a listener registers a BroadcastReceiver through a ContextWrapper. The
 * download-finished pair also carries a success flag, which getDownloadFinishedResult reads back
 * out of the received Intent.
 */
package nl.nl112.android.new2018.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

public interface IBroadcastRoutingService {
    // download started
    void broadcastDownloadStarted(Context context);
    void registerDownloadStartedReceiver(final ContextWrapper contextWrapper, BroadcastReceiver broadcastReceiver);

    // download finished
    void broadcastDownloadFinished(Context context, boolean success);
    void registerDownloadFinishedReceiver(final ContextWrapper contextWrapper, BroadcastReceiver broadcastReceiver);
    BroadcastRoutingService.DownloadFinishedResult getDownloadFinishedResult(Intent intent);

    // location update
    void broadcastLocationUpdate(Context context);
    void registerLocationUpdateReceiver(final ContextWrapper contextWrapper, BroadcastReceiver broadcastReceiver);

    // new pager message arrived
    void broadcastPagerMessageArrived(Context context);
    void registerPagerMessageArrivedReceiver(final ContextWrapper contextWrapper, BroadcastReceiver broadcastReceiver);

    //news message arrived
    void broadcastNewsMessageArrived(Context context);
    void registerNewsMessageArrivedReceiver(final ContextWrapper contextWrapper, BroadcastReceiver broadcastReceiver);
}
