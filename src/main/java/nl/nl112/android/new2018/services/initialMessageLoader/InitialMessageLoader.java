/*
 * Fills the local database with pager and news messages from the push message cache web service
 * the first time the app runs. load starts a background AsyncTask that checks a settings flag,
 * builds a device registration, fetches P2000 and then news messages, and stores each one. The
 * task sets the flag and broadcasts that news and pager messages have arrived only if at least one
 * message came back. A failure or an empty result is logged and leaves the flag unset, so the next
 * load call tries again.
 */
package nl.nl112.android.new2018.services.initialMessageLoader;

import android.os.AsyncTask;
import android.util.Log;

import java.sql.SQLException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.nl112.android.Application112nl;
import nl.nl112.android.data.NewsMessage;
import nl.nl112.android.data.PagerMessage;
import nl.nl112.android.new2018.exceptions.DeviceRegistrationBuildingException;
import nl.nl112.android.new2018.services.Dependencies;
import nl.nl112.android.new2018.services.firebase.fcm.models.NewsPushMessageV2;
import nl.nl112.android.new2018.services.firebase.fcm.models.P2000PushMessageV2;
import nl.nl112.android.new2018.services.webserviceclient.models.DeviceRegistration;

public class InitialMessageLoader implements IInitialMessageLoader {
    /**
     * Log lines from this loader appear under this tag, not under the class name.
     */
    private static final String TAG = "EventHandlerService";

    @Override
    public void load() {
        // A fresh task is needed on every call because an AsyncTask instance can execute only
        // once. execute returns at once, and the work runs off the calling thread.
        LoadInitialMessagesTask task = new LoadInitialMessagesTask();
        task.execute();
    }

    /**
     * Static nested class, so it holds no reference to the outer loader; it reaches all services
     * through Dependencies.
     */
    private static class LoadInitialMessagesTask  extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // The flag is checked first, so once a load has succeeded, later runs do nothing.
            if (areMessagesAlreadyLoaded()) {
                Log.d(TAG, "Initial message loading already done.");
                return null;
            }
            try {
                Log.i(TAG, "App initial start-up. Load messages from webservice cache");
                boolean success = loadInitialMessages();
                // False when the registration is null or both fetches return null or empty arrays.
                // The flag stays unset, so a later call retries.
                if (!success) {
                    Log.i(TAG, "App initial start-up. Load finished without results");
                    return null;
                }
                // The flag is set only after both fetches and all inserts have finished without an
                // exception.
                setMessagesLoadedSuccess();
                broadcastMessagesArrived();
                Log.i(TAG, "App initial start-up. Load finished");
                return null;
            } catch (DeviceRegistrationBuildingException | InterruptedException | TimeoutException | ExecutionException | SQLException e) {
                Log.e(TAG, "App initial start-up. Load failed", e);
            }
            return null;
        }

        private void broadcastMessagesArrived() {
            Dependencies.getBroadcastRoutingService().broadcastNewsMessageArrived(Application112nl.getContext());
            Dependencies.getBroadcastRoutingService().broadcastPagerMessageArrived(Application112nl.getContext());
        }

        private boolean areMessagesAlreadyLoaded() {
            return Dependencies.getAppSettingsService().getInitialDataLoaded();
        }

        private void setMessagesLoadedSuccess() {
            Dependencies.getAppSettingsService().setInitialDataLoaded(true);
        }

        private DeviceRegistration getDeviceRegistration() throws DeviceRegistrationBuildingException {
            return Dependencies.getDeviceRegistrationObjectBuilder().createDeviceRegistration();
        }

        private boolean loadInitialMessages()
                throws DeviceRegistrationBuildingException, InterruptedException, ExecutionException,
                TimeoutException, SQLException {
            Log.d(TAG, "loadInitialMessages()");
            DeviceRegistration registration = getDeviceRegistration();
            if (registration == null) {
                return false;
            }
            // Both lists are fetched regardless of the first result, P2000 first. An exception
            // during the P2000 fetch or save prevents the news fetch entirely.
            boolean loadedPagerMessages = loadInitialP2000Messages(registration);
            boolean loadedNewsMessages = loadInitialNewsMessages(registration);
            // For example, 0 pager messages and 5 news messages still return true, so the load
            // counts as done.
            return loadedNewsMessages || loadedPagerMessages;
        }

        private boolean loadInitialP2000Messages(DeviceRegistration registration)
                throws InterruptedException, ExecutionException, TimeoutException, SQLException {
            Log.d(TAG, "loadInitialP2000Messages()");
            P2000PushMessageV2[] pushMessages = Dependencies.getPushMessageCacheWebService().GetP2000Messages(registration);
            // A null array means nothing was fetched. An empty array is saved as nothing and
            // returns false below.
            if (pushMessages == null) {
                return false;
            }
            saveToDb(pushMessages);
            Log.d(TAG, String.format("loadInitialP2000Messages() - %s messages", pushMessages.length));
            return pushMessages.length > 0;
        }

        private boolean loadInitialNewsMessages(DeviceRegistration registration)
                throws InterruptedException, ExecutionException, TimeoutException, SQLException {
            Log.d(TAG, "loadInitialNewsMessages()");
            NewsPushMessageV2[] pushMessages = Dependencies.getPushMessageCacheWebService().GetNewsMessages(registration);
            if (pushMessages == null) {
                return false;
            }
            saveToDb(pushMessages);
            Log.d(TAG, String.format("loadInitialNewsMessages() - %s messages", pushMessages.length));
            return pushMessages.length > 0;
        }

        /**
         * Inserts one PagerMessage per item in array order. An SQLException stops the loop, and
         * earlier rows remain stored.
         */
        private void saveToDb(P2000PushMessageV2[] pushMessages) throws SQLException {
            for (P2000PushMessageV2 message : pushMessages) {
                PagerMessage pm = new PagerMessage(message);
                pm.insert(Application112nl.getContext());
            }
        }

        /**
         * News items go through the static NewsMessage.insertToDatabase one at a time; an
         * SQLException stops the loop part way through.
         */
        private void saveToDb(NewsPushMessageV2[] pushMessages) throws SQLException {
            for (NewsPushMessageV2 message : pushMessages) {
                NewsMessage.insertToDatabase(message);
            }
        }
    }
}
