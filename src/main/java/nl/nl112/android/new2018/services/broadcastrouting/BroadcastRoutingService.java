/*
 * Routes app-wide events through Android broadcasts. Each event has a private action string, a
 * broadcast method that sends an intent with that action, and a register method that attaches a
 * receiver with a matching IntentFilter, so senders and listeners share only the action strings
 * kept here. Download-finished intents carry a boolean extra, read back through
 * DownloadFinishedResult. Sending falls back to the application context when none is given, and
 * drops the event silently if no context is available.
 */
package nl.nl112.android.new2018.services.broadcastrouting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

import nl.nl112.android.Application112nl;
import nl.nl112.android.util.Logger;

public class BroadcastRoutingService implements IBroadcastRoutingService {
    public BroadcastRoutingService()
    {
    }

    /**
     * Action strings shared by sender and receiver; a receiver only fires for the action of the
     * filter it was registered with.
     */
    private static final String INTENT_DOWNLOAD_STARTED = "nl.nl112.android.service.download_started";
    private static final String INTENT_DOWNLOAD_FINISHED = "nl.nl112.android.service.download_finished";
    private static final String INTENT_LOCATION_UPDATE = "nl.nl112.android.service.location_update";
    private static final String INTENT_PAGER_MESSAGE_ARRIVED = "nl.nl112.android.service.pagermessage_arrived";
    private static final String INTENT_NEWS_MESSAGE_ARRIVED = "nl.nl112.android.service.newsmessage_arrived";

    private static Logger logger = new Logger("112", false, BroadcastRoutingService.class.getName());

    public void broadcastDownloadStarted(final Context context)
    {
        broadcast(context, new Intent(INTENT_DOWNLOAD_STARTED));
    }

    public void registerDownloadStartedReceiver(ContextWrapper context, BroadcastReceiver receiver)
    {
        registerReceiver(context, receiver, INTENT_DOWNLOAD_STARTED);
    }

    public void broadcastDownloadFinished(Context context, boolean gotNewData)
    {
        Intent intent = new Intent(INTENT_DOWNLOAD_FINISHED);
        // This key must match the one read in getGotNewData, or receivers see the default false.
        intent.putExtra("got_new_data", gotNewData);
        broadcast(context, intent);
    }

    public void registerDownloadFinishedReceiver(ContextWrapper context, BroadcastReceiver receiver)
    {
        registerReceiver(context, receiver, INTENT_DOWNLOAD_FINISHED);
    }

    public DownloadFinishedResult getDownloadFinishedResult(Intent intent)
    {
        return new DownloadFinishedResult(intent);
    }

    /**
     * Wraps a received intent to read the download-finished extra; as a non-static inner class it
     * needs an outer instance, hence getDownloadFinishedResult.
     */
    public class DownloadFinishedResult {
        Intent intent;

        public DownloadFinishedResult(Intent intent)
        {
            this.intent = intent;
        }

        public boolean getGotNewData()
        {
            // Falls back to false when the intent lacks the extra, e.g. for an intent not sent
            // through broadcastDownloadFinished.
            return intent.getBooleanExtra("got_new_data", false);
        }
    }


    public void broadcastLocationUpdate(final Context context)
    {
        broadcast(context, new Intent(INTENT_LOCATION_UPDATE));
    }

    public void registerLocationUpdateReceiver(ContextWrapper context, BroadcastReceiver receiver)
    {
        registerReceiver(context, receiver, INTENT_LOCATION_UPDATE);
    }

    public void broadcastPagerMessageArrived(final Context context)
    {
        broadcast(context, new Intent(INTENT_PAGER_MESSAGE_ARRIVED));
    }

    public void registerPagerMessageArrivedReceiver(ContextWrapper context, BroadcastReceiver receiver)
    {
        registerReceiver(context, receiver, INTENT_PAGER_MESSAGE_ARRIVED);
    }

    public void broadcastNewsMessageArrived(final Context context)
    {
        broadcast(context, new Intent(INTENT_NEWS_MESSAGE_ARRIVED));
    }

    public void registerNewsMessageArrivedReceiver(ContextWrapper context, BroadcastReceiver receiver)
    {
        registerReceiver(context, receiver, INTENT_NEWS_MESSAGE_ARRIVED);
    }

    /**
     * Registers on the given context; nothing here keeps a reference, so the caller must
     * unregister the receiver on that same context.
     */
    private void registerReceiver(ContextWrapper context, BroadcastReceiver receiver, String action)
    {
        IntentFilter filter = new IntentFilter(action);
        context.registerReceiver(receiver, filter);
    }

    private void broadcast(final Context context, final Intent intent)
    {
        Context c = context;
        // A null context falls back to the application-wide one; if that is also null the
        // broadcast is skipped without error.
        if (c == null)
            c = Application112nl.getContext();

        if (c != null) {
            c.sendBroadcast(intent);
        }
    }

}
