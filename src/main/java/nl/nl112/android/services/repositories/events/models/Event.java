/*
 * Plain record of one logged app event: its kind, its outcome, a free-text extra and a creation
 * time stamp.
 */
package nl.nl112.android.services.repositories.events.models;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Event {

    public enum EventType {
        DATA_DOWNLOAD,
        DATA_DOWNLOAD_ERROR,
        LOCATION_UPDATE,
        LOCATION_UPDATE_ERROR,
        UPDATE_PUSH_SETTINGS,
        UPDATE_PUSH_SETTINGS_ERROR,
        GCM_RECEIVE_ERROR,
        WRITE_PM_ERROR,
        FCM_TOKEN_REFRESH
    }

    public EventType type;
    public boolean success;
    public String extra;

    public String timeStamp;

    public Event() {
        // Stamps the current local time to the millisecond as text when the event is created.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        timeStamp = sdf.format(new Date());
    }
}
