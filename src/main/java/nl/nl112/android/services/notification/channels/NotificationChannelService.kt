package nl.nl112.android.services.notification.channels

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.RingtoneManager

/**
 * Creates the two Android 8+ channels that NotificationService posts to.
 */
class NotificationChannelService : INotificationChannelService {
    companion object {
        /**
         * Channel ids are stored by the system together with the user's settings. Changing an id
         * creates a separate channel and leaves the old one in place.
         */
        const val P2000_CHANNEL_ID = "112_common_channel"
        private const val P2000_CHANNEL_NAME = "P2000 Meldingen"
        const val NEWS_CHANNEL_ID = "news_notifications"
        private const val NEWS_CHANNEL_NAME = "Nieuws"
        /** AKA Priority **/
        private const val NOTIFICATION_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_HIGH
    }

    /**
     * Maak de notificatiekanalen aan als ze nog niet bestaan
     *
     * @param context Context om de NotificationManager op te halen
     */
    override fun createNotificationChannel(context: Context) {
        createNotificationChannelP2000(context)
        createNotificationChannelNews(context)
    }

    /**
     * Maak het notificatiekanaal voor nieuws aan als het nog niet bestaat
     *
     * @param context Context om de NotificationManager op te halen
     */
    private fun createNotificationChannelNews(context: Context) {
        // Recreating an existing channel updates only its name and description. Vibration, lights,
        // sound and importance keep the values from first creation or from the user's own
        // settings.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationChannel = NotificationChannel(
                NEWS_CHANNEL_ID,
                NEWS_CHANNEL_NAME,
                NOTIFICATION_CHANNEL_IMPORTANCE
        )
        notificationChannel.enableVibration(true)
        // Alternates wait and vibrate in ms: wait 0, vibrate 100, pause 200, vibrate 300.
        notificationChannel.vibrationPattern = longArrayOf(0, 100, 200, 300)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.RED
        notificationChannel.setSound(defaultSoundUri, notificationChannel.audioAttributes)
        notificationManager.createNotificationChannel(notificationChannel)
    }

    /**
     * Maak het notificatiekanaal voor P2000 aan als het nog niet bestaat
     *
     * @param context Context om de NotificationManager op te halen
     */
    private fun createNotificationChannelP2000(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationChannel = NotificationChannel(
                P2000_CHANNEL_ID,
                P2000_CHANNEL_NAME,
                NOTIFICATION_CHANNEL_IMPORTANCE
        )
        notificationChannel.enableVibration(true)
        notificationChannel.vibrationPattern = longArrayOf(0, 100, 200, 300)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.RED
        notificationChannel.setSound(defaultSoundUri, notificationChannel.audioAttributes)
        notificationManager.createNotificationChannel(notificationChannel)
    }
}
