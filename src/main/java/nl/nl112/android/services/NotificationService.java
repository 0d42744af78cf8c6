/*
 * Builds and posts a notification for each incoming message, applying the user's stored LED,
 * vibration, ringtone and night-time preferences. notify first checks that notifications are on
 * and, on Oreo and later, that the night window is not active. createNotification then assembles
 * the builder, a tap target chosen by message category and grouping, and the alert settings. Below
 * Oreo the builder's LED, vibration and sound take effect, and the night window only silences
 * vibration and sound. From Oreo on the channel from NotificationChannelService decides those
 * settings, so the night window drops the notification entirely.
 */
package nl.nl112.android.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nl.nl112.android.ActivityMessageDetail;
import nl.nl112.android.ActivityMessageDetailNews;
import nl.nl112.android.ActivityMessageDetailNewsEmbed;
import nl.nl112.android.Application112nl;
import nl.nl112.android.R;
import nl.nl112.android.data.NewsMessage;
import nl.nl112.android.data.PagerMessage;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.new2018.views.gallery.GalleryActivity;
import nl.nl112.android.services.notification_service.NotificationMessage;
import nl.nl112.android.util.Logger;
import nl.nl112.android.views.ActivityMainTabbed;

public class NotificationService implements INotificationService {
    private static Logger log = new Logger("112", false, NotificationService.class.getName());

    /**
     * create notification, unless notifications are disabled or suppressed by the night setting on Oreo and higher
     */
    public void notify(Context context, NotificationMessage notificationMessage, boolean grouped) {
        if (PreferencesHelper.getNotificationsEnabled(context) && !isOreoNacht()) {
            Notification notification = createNotification(notificationMessage, grouped);
            // The message's notification ID is also the manager's ID, so a message with the same
            // ID replaces the shown notification instead of adding a new one.
            getNotificationManager().notify(notificationMessage.getNotificationId(), notification);
        }
    }

    private Notification createNotification(NotificationMessage notificationMessage, boolean grouped) {
        log.d("buildNotification", String.format("%s (group=%s): %s", notificationMessage.getNotificationId(), Boolean.valueOf(grouped).toString(), notificationMessage.getText()));

        NotificationCompat.Builder mBuilder = getBuilder();
        mBuilder.setSmallIcon(getNotificationIcon());
        mBuilder.setContentTitle(notificationMessage.getTitle());
        mBuilder.setContentText(notificationMessage.getText());
        mBuilder.setTicker(notificationMessage.getTicker());
        mBuilder.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        Intent activityIntent = getNotificationIntent(notificationMessage, notificationMessage.getNotificationId(), grouped);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getContext());
        // Places the target's declared parent activities below it, so Back from the detail screen
        // leads into the app rather than out of it.
        stackBuilder.addNextIntentWithParentStack(activityIntent);
        // Every notification uses request code 0; the notification ID set as the intent's data
        // keeps their PendingIntents apart, so FLAG_UPDATE_CURRENT only refreshes the one for the
        // same ID.
        mBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

        setNotificationSettings(mBuilder);

        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The lights flag is added only when the stored color is not the off value "#00000000".
        if(isLedEnabled()) {
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
        return notification;
    }

    private void setNotificationSettings(NotificationCompat.Builder mBuilder) {
        setNotificationLedSettings(mBuilder);
        setNotificationVibrationSettings(mBuilder);
        setNotificationRingToneSettings(mBuilder);

        mBuilder.setAutoCancel(true);
    }

    private void setNotificationLedSettings(NotificationCompat.Builder mBuilder) {
        String colorString = PreferencesHelper.getLedBlinkColor();

        if(isLedEnabled()) {
            // Blinks the stored color 500 ms on and 500 ms off.
            mBuilder.setLights(Color.parseColor(colorString), 500, 500);
        }
    }

    private void setNotificationVibrationSettings(NotificationCompat.Builder mBuilder) {
        // Skipped inside the night window; the pattern waits 0 ms, then vibrates 100 ms, pauses
        // 200 ms and vibrates 300 ms.
        if(PreferencesHelper.getNotificationVibrateEnabled() && !isNacht()) {
            mBuilder.setVibrate(new long[]{0, 100, 200, 300});
        }
    }

    private void setNotificationRingToneSettings(NotificationCompat.Builder mBuilder) {
        String ringToneString = PreferencesHelper.getNotificationsRingtone();
        // A null or empty ringtone leaves the builder without a sound, and so does the night
        // window.
        if (ringToneString != null && !ringToneString.equals("") && !isNacht()) {
            Uri uri = Uri.parse(ringToneString);
            mBuilder.setSound(uri);
        }
    }

    private boolean isLedEnabled() {
        return !PreferencesHelper.getLedBlinkColor().equals("#00000000");
    }

    /**
     * Grouped notifications open the main tabbed screen with no message extras. Single ones pass
     * the notification ID through as the database ID: news and embedded news go through
     * fillNewsIntent, alerts get pager-message detail extras, and any other category opens
     * ActivityMessageDetail without extras.
     */
    private Intent getNotificationIntent(NotificationMessage notificationMessage, long notificationId, boolean grouped) {
        Intent notificationIntent = new Intent(getContext(), getNotificationIntentActivity(notificationMessage, grouped));
        notificationIntent.setData(Uri.parse(Long.valueOf(notificationId).toString()));
        // CLEAR_TOP reuses a running instance of the target by removing the activities above it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!grouped) {
            if (notificationMessage.getCategory() == NotificationMessage.Category.NEWS || notificationMessage.getCategory() == NotificationMessage.Category.NEWS_EMBED) {
                fillNewsIntent(notificationIntent, notificationMessage, notificationId);
            } else {
                if(notificationMessage.getCategory() == NotificationMessage.Category.ALERTS) {
                    ActivityMessageDetail.fillCallingIntent(notificationIntent, PagerMessage.getDatabaseId(notificationId), "N");
                }
            }
        }
        return notificationIntent;
    }

    private void fillNewsIntent(Intent intent, NotificationMessage notificationMessage, long notificationId) {
        // A message with several images gets the gallery's calling extras; otherwise the extras
        // follow the news or embedded-news category.
        if (notificationMessage.isMultipleImages()) {
            GalleryActivity.fillCallingIntent(intent, NewsMessage.getDatabaseId(notificationId), "N");
        } else {
            if(notificationMessage.getCategory() == NotificationMessage.Category.NEWS) {
                ActivityMessageDetailNews.fillCallingIntent(intent, NewsMessage.getDatabaseId(notificationId), "N");
            } else if(notificationMessage.getCategory() == NotificationMessage.Category.NEWS_EMBED) {
                ActivityMessageDetailNewsEmbed.fillCallingIntent(intent, NewsMessage.getDatabaseId(notificationId), "N");
            }
        }
    }

    /**
     * Grouping takes precedence over category, and among single messages each category other than
     * the two news kinds maps to ActivityMessageDetail.
     */
    private Class<?> getNotificationIntentActivity(NotificationMessage notificationMessage, boolean grouped) {
        if (grouped) {
            return ActivityMainTabbed.class;
        }
        if (notificationMessage.getCategory() == NotificationMessage.Category.NEWS) {
            return ActivityMessageDetailNews.class;
        }
        if (notificationMessage.getCategory() == NotificationMessage.Category.NEWS_EMBED) {
            return ActivityMessageDetailNewsEmbed.class;
        }
        return ActivityMessageDetail.class;
    }

    private NotificationCompat.Builder getBuilder() {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            log.d("getBuilder", "NotificationBuilder >= Oreo notifications");
            // On Oreo and later the builder is tied to the app's channel, which is created from
            // preferences on first use.
            NotificationChannel channel = ServiceDependencies.getNotificationChannelService().getOrCreateNotificationChannel();
            builder = new NotificationCompat.Builder(getContext(), channel.getId());
        }
        else {
            log.d("getBuilder", "NotificationBuilder < Oreo notifications");
            // Below Oreo there are no channels, so the builder is made without a channel ID.
            builder = new NotificationCompat.Builder(getContext());
        }
        return builder;
    }

    private Context getContext() {
        //noinspection ConstantConditions
        return Application112nl.getContext();
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private boolean isOreoOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * True only when the night setting is enabled and the current local time falls inside the
     * stored window.
     */
    private boolean isNacht() {
        boolean result;
        boolean enabled = PreferencesHelper.getNotificationNachtinstellingEnabled(getContext());
        String begintijd = PreferencesHelper.getNotificationNachtinstellingStart(getContext());
        String eindtijd = PreferencesHelper.getNotificationNachtinstellingEnd(getContext());
        Date now = new Date();
        if (enabled && isNacht(now, begintijd, eindtijd)) {
            result = true;
        } else {
            result = false;
            log.d("isNacht", "Geen nachtinstelling");
        }
        return result;
    }

    private boolean isOreoNacht() {
        // Used by notify to drop notifications entirely on Oreo and later, where the builder's
        // sound and vibration do not apply.
        return isOreoOrHigher() && isNacht();
    }

    /**
     * Compares times as HHmm numbers, with both ends inclusive. A stored "22:0" becomes 2200
     * because the minute part is left-padded to two digits, and "7:30" becomes 730. With from 2200
     * and to 700 the window crosses midnight: 2305 and 630 both fall inside it, while 1200 does
     * not.
     */
    private boolean isNacht(Date now, String begintijd, String eindtijd) {
        boolean result;
        long datetime = Long.parseLong(new SimpleDateFormat("HHmm", Locale.getDefault()).format(now));
        long from = Long.parseLong(begintijd.split(":")[0] + String.format("%2s", begintijd.split(":")[1]).replace(' ', '0'));
        long to = Long.parseLong(eindtijd.split(":")[0] + String.format("%2s", eindtijd.split(":")[1]).replace(' ', '0'));
        if (from <= to) {
            result = datetime >= from && datetime <= to;
        } else {
            result = datetime >= from || datetime <= to;
        }
        return result;
    }

    private Long getNewPagerMessageNotificationCounter() {
        // Reads the stored new-message count, defaulting to 0 when the key is unset, and logs it.
        Long newMessages = PreferencesHelper.getLong(getContext(), "nl112_newmessage_count", 0L);
        log.d("getNewMessages", newMessages.toString());
        return newMessages;
    }


    /**
     * get correct bell icon
     */
    @DrawableRes
    private int getNotificationIcon() {
        return R.drawable.status_icon;
    }
}
