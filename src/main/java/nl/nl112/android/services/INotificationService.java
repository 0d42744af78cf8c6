/*
 * Declares posting a notification for a message, either on its own or as part of a group.
 */
package nl.nl112.android.services;

import android.content.Context;

import nl.nl112.android.services.notification_service.NotificationMessage;

public interface INotificationService {
    void notify(Context context, NotificationMessage message, boolean isGroup);
}
