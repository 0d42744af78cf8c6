package nl.nl112.android.services.notification

import android.content.Context

import nl.nl112.android.services.notification.models.NotificationMessage

/**
 * Posts one notification; the implementation silently drops it when notifications are disabled or
 * the night window is active.
 */
interface INotificationService {
    /**
     * @param context             Context van de aanroeper
     * @param channelId           Id van het notificatiekanaal
     * @param notificationMessage Message voor de notificatie
     * @param groupNotificationId Id van de notificatiegroep, of null voor een nieuwe notificatie
     */
    fun notify(
            context: Context?,
            channelId: String,
            notificationMessage: NotificationMessage,
            groupNotificationId: Int?
    )
}
