/*
 * Keeps the stored FCM token current and turns incoming FCM data messages into stored, notified
 * pager or news messages. A token refresh runs over two background tasks: one asks Firebase for
 * the token, and its completion listener hands the token to a second task. That task calls
 * handleTokenUpdated, which stores the token and raises fcmTokenChanged only when it differs from
 * the stored one. Incoming messages are classified from a Gson-parsed JSON header in the "data"
 * field and routed to a per-type handler, and views are told to refresh through the broadcast
 * routing service.
 */
package nl.nl112.android.new2018.services.firebase.fcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.sql.SQLException;

import nl.nl112.android.Application112nl;
import nl.nl112.android.NotificationController;
import nl.nl112.android.data.NewsMessage;
import nl.nl112.android.data.PagerMessage;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.new2018.services.Dependencies;
import nl.nl112.android.new2018.services.appsettings.IAppSettingsService;
import nl.nl112.android.new2018.services.broadcastrouting.IBroadcastRoutingService;
import nl.nl112.android.new2018.services.eventhandler.IEventHandlerService;
import nl.nl112.android.new2018.services.firebase.fcm.models.NewsPushMessageV2;
import nl.nl112.android.new2018.services.firebase.fcm.models.P2000PushMessageV2;
import nl.nl112.android.new2018.services.firebase.fcm.models.PushMessageHeader;
import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.services.repositories.events.models.Event;
import nl.nl112.android.util.AppSettings;
import nl.nl112.android.widgets.WidgetProvider4x1;

/**
 * Registration and message process for Firebase Cloud Messaging
 */
public class FcmService implements IFcmService {
    private final String TAG = FcmService.class.getName();
    // Preference key used for old Google Cloud Messaging (GCM) registration id.
    public static final String OLD_GCM_ID_REGISTRATIONID = "gcm_regid";

    private IEventHandlerService eventHandlerService;
    private IAppSettingsService appSettingsService;
    private IBroadcastRoutingService broadcastRoutingService;

    public FcmService(IEventHandlerService eventHandlerService,
                      IAppSettingsService appSettingsService,
                      IBroadcastRoutingService broadcastRoutingService) {
        this.eventHandlerService = eventHandlerService;
        this.appSettingsService = appSettingsService;
        this.broadcastRoutingService = broadcastRoutingService;
    }

    @Override
    public void receiveLatestToken() {
        new ReceiveLatestTokenAsyncTask().execute();
    }

    @Override
    public void handleTokenUpdated(String token) {
        Log.d(TAG, String.format("handleTokenUpdated: %s", token));

        String previousToken = appSettingsService.getFcmToken();
        // A null token never equals the stored one, so it is still stored and the change event
        // still fires; an unchanged non-null token ends here without raising anything.
        if (token != null && token.equals(previousToken)) {
            // Token is not changed.
            // Nothing needs to be done.
            return;
        }
        Log.d(TAG, String.format("handleTokenUpdated: %s. Token is changed.", token));

        // The new token is stored before fcmTokenChanged is raised.
        appSettingsService.putFcmToken(token);
        eventHandlerService.fcmTokenChanged();
    }

    @Override
    public void handleTokenUpdateAsync(String token) {
        // Runs handleTokenUpdated off the calling thread, but the task resolves the service
        // through Dependencies rather than using this instance.
        new HandleTokenUpdatedAsyncTask().execute(token);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Cloud Messaging.
     */
    @Override
    public void handleMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "Message arrived: " + remoteMessage.getData().toString());

        // Check if message is new version & parse message accordingly
        PushMessageType messageType = getMessageType(remoteMessage);
        // Only P2000_V2 and NEWS_V2 are processed, and P2000 messages are also dropped in the
        // NewsOnlyFree flavor; every other type is just logged.
        switch (messageType) {
            case P2000_V2:
                if (AppSettings.getAppFlavor() == AppSettings.AppFlavor.NewsOnlyFree) {
                    // Ignore P2000 message in news only flavor
                    break;
                }

                Log.i(TAG, "Incoming P2000 message");
                handleIncomingPushMessageV2(remoteMessage);
                break;
            case NEWS_V2:
                Log.i(TAG, "Incoming News message");
                handleIncomingNewsMessageV2(remoteMessage);
                break;
            case OLD_GCM:
                Log.w(TAG, "IGNORED: Received GCM message from old service.");
                break;
            case P2000_V_UNKNOWN:
            case NEWS_V_UNKNOWN:
            case UNKNOWN:
                Log.w(TAG, "IGNORED: Unknown message");
                break;
        }

        // Broadcast new message arrived (for refreshing views)
        try {
            // Both refresh broadcasts fire for every message, including ignored ones and ones
            // whose handler already broadcast, so a view can be told twice; a failing broadcast is
            // logged rather than thrown to the caller.
            broadcastPagerMessageArrived();
            broadcastNewsMessageArrived();
        } catch (Exception e) {
            Log.e(TAG, "Error broadcasting", e);
        }
    }

    // Handle incoming P2000 V2 message
    private void handleIncomingPushMessageV2(RemoteMessage remoteMessage) {
        // The outer catch covers parsing and every step after the insert, so a bad message is
        // logged and never thrown out of handleMessageReceived.
        try {
            P2000PushMessageV2 p2000PushMessageV2 = getP2000PushMessageV2(remoteMessage);

            PagerMessage message = new PagerMessage(p2000PushMessageV2);
            // A failed insert does not abort: the error is recorded as a WRITE_PM_ERROR event, and
            // cleanup, notification, broadcast and widget refresh still run with the in-memory
            // message.
            try {
                // Insert message in PageHistory database
                Log.d(TAG, "Inserting: " + message.Message);
                message.insert(Application112nl.getContext());
            } catch (Exception e) {
                addPmWriteErrorEvent(e);
            }

            // Delete old messages
            cleanUpPagerMessages(Application112nl.getContext());

            // Notify
            NotificationController.getInstance().notifyPagerMessage(message);

            // Broadcast new message arrived (for refreshing views)
            broadcastPagerMessageArrived();

            PreferencesHelper.setLastGCMMessage(Application112nl.getContext(), message.Message);

            // Refresh home widgets
            WidgetProvider4x1.refresh(Application112nl.getContext());

        } catch (Exception e) {
            Log.e(TAG, "handleIncomingPushMessageV2 failed", e);
        }
    }

    /**
     * Records the exception's message as the extra of a WRITE_PM_ERROR event in the event
     * repository.
     */
    private void addPmWriteErrorEvent(Exception ex) {
        Event event = new Event();
        event.success = true;
        event.type = Event.EventType.WRITE_PM_ERROR;
        event.extra = ex.getMessage();
        ServiceDependencies.getEventRepository().add(event);
    }

    private P2000PushMessageV2 getP2000PushMessageV2(RemoteMessage remoteMessage) {
        // The payload is the JSON string under the "data" key, the same field the header was read
        // from in getMessageType.
        String dataField = remoteMessage.getData().get("data");
        Gson gson = new Gson();
        P2000PushMessageV2 p2000PushMessageV2 = gson.fromJson(dataField, P2000PushMessageV2.class);
        return p2000PushMessageV2;
    }

    private void cleanUpPagerMessages(Context context) {
        // A SQLException from cleanup is logged here so it does not stop the notification that
        // follows.
        try {
            PagerMessage.DeleteOld(context, 50);
        } catch (SQLException e) {
            Log.e(TAG, "Delete old messages", e);
        }
    }

    private void handleIncomingNewsMessageV2(RemoteMessage remoteMessage) {
        try {
            NewsMessage newsMessage = NewsMessage.insertToDatabase(getNewsPushMessage(remoteMessage));
            // A null result from insertToDatabase ends handling early, with no cleanup,
            // notification or broadcast for this message.
            if (newsMessage == null) return;

            // Delete old news messages
            NewsMessage.DeleteOld(Application112nl.getContext(), 50);

            // Notify
            NotificationController.getInstance().notifyNewsMessage(newsMessage);

            // Broadcast news message arrived
            broadcastNewsMessageArrived();
        } catch (Exception e) {
            Log.e(TAG, "handleIncomingNewsMessageV2 failed", e);
        }
    }

    private NewsPushMessageV2 getNewsPushMessage(RemoteMessage remoteMessage) {
        String dataField = remoteMessage.getData().get("data");
        Gson gson = new Gson();
        NewsPushMessageV2 newsPushMessage = gson.fromJson(dataField, NewsPushMessageV2.class);
        return newsPushMessage;
    }

    /**
     * Function is used to detect message type from old or new version of app.
     *
     * @param remoteMessage message received from push notification delivery service.
     * @return message type.
     */
    private PushMessageType getMessageType(RemoteMessage remoteMessage) {
        // Without a "data" key there is nothing to parse, so the message counts as UNKNOWN.
        if (!remoteMessage.getData().containsKey("data")) {
            return PushMessageType.UNKNOWN;
        }

        // Order matters because the empty check runs first. {"cont":"P"} with no ver and no msg
        // gives UNKNOWN, not P2000_V_UNKNOWN. {"cont":"P","ver":2} gives P2000_V2,
        // {"cont":"N","ver":3} gives NEWS_V_UNKNOWN, and {"msg":"x"} gives OLD_GCM.
        PushMessageHeader pushMessageHeader = getPushMessageHeader(remoteMessage);
        if (isHeaderEmpty(pushMessageHeader)) {
            return PushMessageType.UNKNOWN;
        } else if ("P".equals(pushMessageHeader.cont) && pushMessageHeader.ver == 2) {
            return PushMessageType.P2000_V2;
        } else if ("N".equals(pushMessageHeader.cont) && pushMessageHeader.ver == 2) {
            return PushMessageType.NEWS_V2;
        } else if ("P".equals(pushMessageHeader.cont)) {
            return PushMessageType.P2000_V_UNKNOWN;
        } else if ("N".equals(pushMessageHeader.cont)) {
            return PushMessageType.NEWS_V_UNKNOWN;
        } else if (pushMessageHeader.msg != null) {
            return PushMessageType.OLD_GCM;
        } else {
            // Bummer. Unknown message. Ignore...
            return PushMessageType.UNKNOWN;
        }
    }

    private PushMessageHeader getPushMessageHeader(RemoteMessage remoteMessage) {
        // Extract 'header': the information we'll use for deciding how to handle the message
        String dataField = remoteMessage.getData().get("data");
        Gson gson = new Gson();
        // Gson fills only the header fields present in the JSON; absent ones stay null, which
        // isHeaderEmpty depends on.
        PushMessageHeader pushMessageHeader = gson.fromJson(dataField, PushMessageHeader.class);
        return pushMessageHeader;
    }

    private boolean isHeaderEmpty(PushMessageHeader pushMessageHeader) {
        // A header is usable if it has either a complete cont/ver pair or an old-style msg field;
        // with neither it counts as empty.
        return (pushMessageHeader.cont == null || pushMessageHeader.ver == null)
                && pushMessageHeader.msg == null;
    }

    @Override
    public String getToken() {
        // Returns the stored token without contacting Firebase; receiveLatestToken is what
        // refreshes it.
        return appSettingsService.getFcmToken();
    }

    private void broadcastPagerMessageArrived() {
        broadcastRoutingService.broadcastPagerMessageArrived(Application112nl.getContext());
    }

    private void broadcastNewsMessageArrived() {
        broadcastRoutingService.broadcastNewsMessageArrived(Application112nl.getContext());
    }

    private static class HandleTokenUpdatedAsyncTask extends AsyncTask<String, Void, Void> {
        /**
         * The outer TAG is an instance field, so this static nested task declares its own copy.
         */
        private final String TAG = FcmService.class.getName();

        @Override
        protected Void doInBackground(String... token) {
            Dependencies.getFcmService().handleTokenUpdated(token[0]);
            return null;
        }
    }

    private static class ReceiveLatestTokenAsyncTask extends AsyncTask<Void, Void, Void> {
        private final String TAG = FcmService.class.getName();

        @Override
        protected Void doInBackground(Void... aVoid) {
            receiveLatestToken();
            return null;
        }

        private void receiveLatestToken() {
            // getToken returns at once, and the listener runs later on the main thread when the
            // Firebase task completes, so the token is passed on through another background task
            // instead of being handled here.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // On failure the stored token is left as it is; only a warning is
                            // logged, and nothing retries.
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();
                            Log.d(TAG, String.format("Got FCM token: %s", token));

                            Dependencies.getFcmService().handleTokenUpdateAsync(token);
                        }
                    });
        }
    }
}
