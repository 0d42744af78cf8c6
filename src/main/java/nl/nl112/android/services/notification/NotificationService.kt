/*
 * Posts Android notifications for news and P2000 messages, unless the user has turned
 * notifications off or the current time falls in a configured night window. notify first checks
 * those user preferences, then picks a notification id: the group id if one is given, otherwise
 * the next value of a shared counter. createNotification builds the notification on a
 * channel-specific builder and attaches a PendingIntent that opens an activity back stack. The
 * system NotificationManager then posts it under that id. Every Context lookup goes through
 * Application112nl.getContext().
 */
package nl.nl112.android.services.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import nl.nl112.android.Application112nl
import nl.nl112.android.MainActivity
import nl.nl112.android.R
import nl.nl112.android.services.notification.channels.NotificationChannelService.Companion.NEWS_CHANNEL_ID
import nl.nl112.android.services.notification.channels.NotificationChannelService.Companion.P2000_CHANNEL_ID
import nl.nl112.android.services.notification.models.NotificationMessage
import nl.nl112.android.services.notification.models.NotificationMessage.Category
import nl.nl112.android.services.userPreferences.IUserPreferencesService
import nl.nl112.android.ui.news.detail.NewsDetailActivity
import nl.nl112.android.ui.p2000.detail.P2000DetailActivity

import timber.log.Timber

class NotificationService(
        private val userPreferencesService: IUserPreferencesService
) : INotificationService {

    companion object {
        /**
         * The counter lives in the companion, so all instances share it. It starts at 0, so the
         * first fresh id handed out is 1.
         */
        private var notificationIdCounter: Int = 0

        /**
         * A group id is returned unchanged and leaves the counter alone. For example, 42 gives 42,
         * while null moves the counter from 0 to 1 and gives 1. Because a reused id is posted
         * again through NotificationManager.notify, the earlier notification with that id is
         * replaced.
         */
        private fun createNewNotificationId(groupNotificationId: Int?): Int {
            if (groupNotificationId != null) {
                return groupNotificationId
            }
            notificationIdCounter++
            return notificationIdCounter
        }
    }

    override fun notify(
            context: Context?,
            channelId: String,
            notificationMessage: NotificationMessage,
            groupNotificationId: Int?
    ) {
        // Both preferences are read again on every call, so changes apply to the next message
        // without restarting anything.
        if (!userPreferencesService.notificationsEnabled || isNacht()) {
            return
        }

        val newNotificationId = createNewNotificationId(groupNotificationId)
        // The counter has already been increased at this point. If no notification can be built
        // for the category, nothing is posted and that id is simply never used.
        val notification = createNotification(
                channelId,
                newNotificationId,
                notificationMessage,
                groupNotificationId != null
        ) ?: return

        getNotificationManager().notify(newNotificationId, notification)
    }

    /**
     * Bouw een [Notification]
     *
     * @param channelId  Id van het notificatiekanaal
     * @param id         Id van de notificatie
     * @param message    Message die getoond moet worden
     * @param group      [Boolean] die aanduidt of deze meerdere [NotificationMessage]'s bundelt
     *
     * @return [Notification]
     */
    private fun createNotification(
            channelId: String,
            id: Int,
            message: NotificationMessage,
            group: Boolean
    ): Notification? {
        Timber.d("buildNotification() - $id (group=$group): ${message.text}")

        // getBuilder throws for any channel other than the P2000 and news ids, and that exception
        // leaves notify uncaught.
        val builder = getBuilder(channelId)

        builder.setSmallIcon(getNotificationIcon())
        builder.setContentTitle(message.title)
        builder.setContentText(message.text)
        builder.setTicker(message.ticker) // "The text that roles across the status bar for pre-Lollipop devices"

        builder.color = ContextCompat.getColor(Application112nl.getContext(), R.color.red_700)

        // This is null only for a non-group message whose category is not NEWS, NEWS_EMBED or
        // P2000.
        val notificationIntent = getNotificationIntent(message, id, group) ?: return null

        val stackBuilder = TaskStackBuilder.create(Application112nl.getContext())

        // Plaats MainActivity op de achterliggende stack zodat bij klik op terug de MainActivity zichtbaar wordt
        if (!group && (message.category == Category.NEWS || message.category == Category.NEWS_EMBED || message.category == Category.P2000)) {
            // This happens only for non-group messages. A group message already opens MainActivity
            // itself, so it gets a single-entry stack.
            stackBuilder.addNextIntent(MainActivity.createIntent(getContext()))
        }

        // The tapped intent goes last, so it sits on top and back navigation returns to the
        // entries added before it.
        stackBuilder.addNextIntent(notificationIntent)

        // Using the notification id as the request code keeps the PendingIntents of different
        // notifications apart. With FLAG_UPDATE_CURRENT, a reused group id updates the extras of
        // the existing PendingIntent. Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE
        // to be set.
        val resultPendingIntent = stackBuilder.getPendingIntent(
                id,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        builder.setContentIntent(resultPendingIntent)

        setNotificationSettings(builder)

        val notification = builder.build()

        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL

        return notification
    }

    /**
     * Voeg instellingen toe aan de notificatie
     *
     * @param notificationBuilder Builder van de notificatie
     */
    private fun setNotificationSettings(notificationBuilder: NotificationCompat.Builder) {
        notificationBuilder.setAutoCancel(true)
    }


    /**
     * Geef de [Intent] terug die bij klik op de notificatie geopend wordt
     */
    private fun getNotificationIntent(
            message: NotificationMessage,
            id: Int,
            group: Boolean
    ): Intent? {
        // A group always opens MainActivity, whatever its category. Detail screens receive the
        // entity id and the notification id.
        val intent: Intent? = if (group) {
            MainActivity.createIntent(getContext())
        } else if (message.category == Category.NEWS || message.category == Category.NEWS_EMBED) {
            NewsDetailActivity.createIntent(getContext(), message.entityId, id)
        } else if (message.category == Category.P2000) {
            P2000DetailActivity.createIntent(getContext(), message.entityId, id)
        } else null

        // The safe call sets flags only when an intent was chosen. A null intent is passed back
        // and stops the build.
        intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

        return intent
    }

    /**
     * Geef de [NotificationCompat.Builder] voor het kanaal terug
     */
    private fun getBuilder(channelId: String): NotificationCompat.Builder {
        // The builder is tied to the channel id, which must already exist as a channel on Android
        // O and later for the notification to appear.
        return when (channelId) {
            P2000_CHANNEL_ID -> getBuilderP2000()
            NEWS_CHANNEL_ID -> getBuilderNews()
            else -> throw Exception("Channel ID: $channelId is not supported")
        }
    }

    /**
     * Geef [NotificationCompat.Builder] terug
     */
    private fun getBuilderP2000(): NotificationCompat.Builder {
        Timber.d("getBuilder() - NotificationBuilder >= Oreo notifications")
        return NotificationCompat.Builder(getContext(), P2000_CHANNEL_ID)
    }

    /**
     * Geef [NotificationCompat.Builder] terug
     */
    private fun getBuilderNews(): NotificationCompat.Builder {
        Timber.d("getBuilder() - NotificationBuilder >= Oreo notifications")
        return NotificationCompat.Builder(getContext(), NEWS_CHANNEL_ID)
    }

    /**
     * Geef [Context] terug
     */
    private fun getContext(): Context {
        return Application112nl.getContext()
    }

    /**
     * Geef [NotificationManager] terug
     */
    private fun getNotificationManager(): NotificationManager {
        return getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Geef de icoon terug die gebruikt moet worden voor de notificatie
     *
     * @return  Resource id van de icoon voor de notificatie
     */
    private fun getNotificationIcon(): Int {
        return R.drawable.ic_notification
    }

    /**
     * The night window counts only when the user has enabled the night setting. Otherwise the
     * start and end values are not checked.
     */
    private fun isNacht(): Boolean {
        val nachtEnabled = userPreferencesService.notificationNachtinstellingEnabled
        val nachtStart = userPreferencesService.notificationNachtinstellingStart
        val nachtEnd = userPreferencesService.notificationNachtinstellingEnd
        val date = Date()

        if (nachtEnabled) {
            if (isNacht(date, nachtStart, nachtEnd)) {
                return true
            }
        }

        Timber.d("isNacht - Geen nachtinstelling")
        return false
    }

    /**
     * Controleer of de huidige tijd in het nachtslot zit
     * De tijden worden vertaald van uu:mm naar een getal (uumm)
     *
     * @param date          De huidige tijd
     * @param start         Start nachtinstelling
     * @param end           Einde nachtinstelling
     */
    private fun isNacht(
            date: Date,
            start: String,
            end: String
    ): Boolean {
        // HH is the 24-hour clock, so 23:15 becomes "2315" and then 2315. 00:30 becomes 30 after
        // toLong.
        val hoursOnly = SimpleDateFormat("HHmm", Locale.getDefault()).format(date)
        val currentTime = hoursOnly.toLong()

        // The hour is taken as written and the minutes are padded to two digits. For example,
        // "7:5" becomes "7" + "05" = 705, and "23:00" becomes 2300. A string without a colon
        // throws an index error here.
        val nachtstartTime = (start.split(":".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()[0] + String.format("%2s", start.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[1]).replace(' ', '0'))
                .toLong()
        val nachteindTime = (end.split(":".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()[0] + String.format("%2s", end.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[1]).replace(' ', '0'))
                .toLong()

        // If start equals end, only that exact minute counts as night. Example: 10:00–15:00 gives
        // 1000..1300..1500, so 13:00 matches.
        if (nachtstartTime <= nachteindTime) {
            // Overdag (10:00 - 15:00)
            return (currentTime >= nachtstartTime
                    && currentTime <= nachteindTime)
        }

        // Nacht (23:00 - 05:00)
        return (currentTime >= nachtstartTime
                || currentTime <= nachteindTime)
    }
}
