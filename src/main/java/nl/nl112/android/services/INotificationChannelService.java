/*
 * Declares the notification channel operations for Android O and later: getting or creating the
 * app's channel, rebuilding it from settings, reading settings back from the channel or from
 * preferences, and writing settings to preferences.
 */
package nl.nl112.android.services;

import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import nl.nl112.android.services.notification_service.NotificationSettings;

@RequiresApi(api = Build.VERSION_CODES.O)
public interface INotificationChannelService {
    NotificationChannel getOrCreateNotificationChannel();
    void setNotificationChannel(NotificationSettings notificationSettings);
    NotificationSettings getPreferencesSettings();
    NotificationSettings getNotificationChannelSettings();
    void setPreferences(Context context, NotificationSettings notificationSettings);
}
