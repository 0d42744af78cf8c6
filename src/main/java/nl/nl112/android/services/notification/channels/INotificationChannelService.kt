package nl.nl112.android.services.notification.channels

import android.content.Context

/**
 * Channels must exist before anything is posted to their ids.
 */
interface INotificationChannelService {
    /**
     * Maak de notificatiekanalen aan als ze nog niet bestaan
     *
     * @param context Context om de NotificationManager op te halen
     */
    fun createNotificationChannel(context: Context)
}
