/*
 * Keeps one notification channel in step with the app's stored notification preferences on Android
 * O and later. The channel ID is a base ID plus a rebuild count kept in preferences. Each rebuild
 * deletes the current channel, bumps the count, deletes the app's other channels and creates a
 * fresh one from the given settings. getOrCreateNotificationChannel builds the channel from
 * preferences only when none exists under the current ID, so after that the system's channel
 * settings rule. Settings move between preferences and channel through NotificationSettings, with
 * a switched-off LED stored as the color string "#00000000".
 */
package nl.nl112.android.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;

import nl.nl112.android.Application112nl;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.services.notification_service.NotificationSettings;

@RequiresApi(api = Build.VERSION_CODES.O)
public class NotificationChannelService implements INotificationChannelService {
    /**
     * The only channel kept, with its rebuild count appended after the first rebuild; every other
     * channel ID is deleted whenever settings are written.
     */
    private final String NOTIFICATION_CHANNEL_ID = "112_common_channel";
    /**
     * Preference key of the rebuild count; an unset key reads as 0, which selects the bare base
     * ID.
     */
    private final String PREFERENCE_CHANNEL_VERSION = "notification_channel_version";
    /**
     * Channel name the user sees in the system's notification settings.
     */
    private final String NOTIFICATION_CHANNEL_NAME = "Alle Notificaties";

    /**
     * Importance given to each channel built by createNotificationChannel.
     */
    private int NOTIFICATION_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_HIGH;

    public NotificationChannelService() {
    }

    /**
     * Builds the channel from the settings read from preferences; it is reached only when no
     * channel exists under the current ID.
     */
    private void copyPreferencesToChannelSettings() {
        NotificationSettings pSettings = getPreferencesSettings();
        setNotificationChannel(pSettings);
    }

    /**
     * Writes only to preferences and leaves the channel untouched; the context is passed on just
     * for storing the ringtone.
     */
    public void setPreferences(Context context, NotificationSettings notificationSettings) {
        PreferencesHelper.setNotificationLEDBlinkEnabled(notificationSettings.isLedEnabled());
        // Stored as six-digit RGB with alpha dropped, e.g. 0xFFFF8800 becomes "#FF8800"; a disabled
        // LED is stored as "#00000000", the value that the readers take for off.
        PreferencesHelper.setLedBlinkColor(notificationSettings.isLedEnabled() ? String.format("#%06X", (0xFFFFFF & notificationSettings.getLedColor())) : "#00000000");

        PreferencesHelper.setNotificationVibrateEnabled(notificationSettings.isVibrationEnabled());
        PreferencesHelper.setNotificationsRingtone(context, notificationSettings.getRingTone());
    }

    public void setNotificationChannel(NotificationSettings notificationSettings) {
        // A channel's sound, vibration and lights cannot be changed once created, so the channel
        // is deleted and rebuilt with the new settings under a new ID.
        deleteNotificationChannel();
        // Leaves no channel but the current channel ID.
        maintainNotificationChannels();

        // Built after the count bump, so it takes the new ID, e.g. "112_common_channel_1" after
        // the first rebuild.
        NotificationChannel channel = createNotificationChannel();

        channel.enableVibration(notificationSettings.isVibrationEnabled());
        channel.setVibrationPattern(notificationSettings.getVibrationPattern());

        channel.enableLights(notificationSettings.isLedEnabled());
        channel.setLightColor(notificationSettings.getLedColor());

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        channel.setSound(Uri.parse(notificationSettings.getRingTone()), audioAttributes);

        // Registers the channel, and its sound, vibration and lights stay as set here until the
        // next rebuild.
        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * Reads the settings back from the live channel, so any changes the user made in system
     * settings show up; returns null when no channel exists under the current ID.
     */
    public NotificationSettings getNotificationChannelSettings() {
        NotificationChannel channel = getNotificationChannel();
        if(channel == null) {
            return null;
        }

        NotificationSettings notificationSettings = new NotificationSettings();
        notificationSettings.setVibrationEnabled(channel.shouldVibrate());
        notificationSettings.setVibrationPattern(channel.getVibrationPattern());
        notificationSettings.setLedEnabled(channel.shouldShowLights());
        notificationSettings.setLedColor(channel.getLightColor());
        // A channel without sound yields an empty ringtone string rather than null.
        notificationSettings.setRingTone(channel.getSound() == null ? "" : channel.getSound().toString());
        return notificationSettings;
    }

    public NotificationSettings getPreferencesSettings() {
        NotificationSettings notificationSettings = new NotificationSettings();
        notificationSettings.setVibrationEnabled(PreferencesHelper.getNotificationVibrateEnabled());
        // The vibration pattern is fixed here and is not read from preferences.
        notificationSettings.setVibrationPattern(new long[]{0, 100, 200, 300});
        // The LED counts as on for any stored color other than the off value; parseColor then
        // reads the same string, so the off value gives color 0.
        notificationSettings.setLedEnabled(!PreferencesHelper.getLedBlinkColor().equals("#00000000"));
        notificationSettings.setLedColor(Color.parseColor(PreferencesHelper.getLedBlinkColor()));
        notificationSettings.setRingTone(PreferencesHelper.getNotificationsRingtone());
        return notificationSettings;
    }

    public NotificationChannel getOrCreateNotificationChannel() {
        // to keep it simple, all notification settings are once and forever managed via OS.
        if (!notificationChannelExists()) {
            // An existing channel is returned as it is, so later preference changes reach it only
            // through setNotificationChannel.
            copyPreferencesToChannelSettings();
        }
        return getNotificationChannel();
    }

    private NotificationChannel getNotificationChannel() {
        // The ID is recomputed from preferences on every call, so it always follows the latest
        // rebuild count.
        return getNotificationManager().getNotificationChannel(getNotificationChannelId());
    }

    private NotificationChannel createNotificationChannel() {
        return new NotificationChannel(getNotificationChannelId(), NOTIFICATION_CHANNEL_NAME, NOTIFICATION_CHANNEL_IMPORTANCE);
    }

    private boolean notificationChannelExists() {
        return getNotificationChannel() != null;
    }

    private void deleteNotificationChannel() {
        // When no channel exists, nothing is deleted and the count stays, so the next channel
        // reuses the current ID.
        if (notificationChannelExists()) {
            getNotificationManager().deleteNotificationChannel(getNotificationChannelId());
            // Android gives a channel recreated under a deleted ID its old settings back.
            PreferencesHelper.setLong(getContext(), PREFERENCE_CHANNEL_VERSION, PreferencesHelper.getLong(getContext(), PREFERENCE_CHANNEL_VERSION, 0) + 1);
        }
    }

    private String getNotificationChannelId() {
        long version = PreferencesHelper.getLong(getContext(), PREFERENCE_CHANNEL_VERSION, 0);
        // A count of 0 gives "112_common_channel"; a count of 3 gives "112_common_channel_3".
        return version == 0 ? NOTIFICATION_CHANNEL_ID : NOTIFICATION_CHANNEL_ID + "_" + version;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void maintainNotificationChannels() {
        // This runs after the current channel is gone and before the new one is created, so no
        // listed channel matches the ID and each one is deleted.
        for (NotificationChannel ch : getNotificationManager().getNotificationChannels()) {
            if(!getNotificationChannelId().equals(ch.getId())) {
                getNotificationManager().deleteNotificationChannel(ch.getId());
            }
        }
    }

    private Context getContext() {
        //noinspection ConstantConditions
        return Application112nl.getContext();
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
