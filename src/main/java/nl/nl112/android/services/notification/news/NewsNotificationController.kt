/*
 * Turns a news message view model into a NotificationMessage and hands it to the injected
 * notification service on the news channel. Cancelling goes through the system NotificationManager
 * instead. notifyNewsMessage delegates to notifySingle, so each news message produces its own
 * notification. The application context is captured once at construction and used both for posting
 * and for cancelling.
 */
package nl.nl112.android.services.notification.news

import android.app.NotificationManager
import android.content.Context

import nl.nl112.android.Application112nl
import nl.nl112.android.services.notification.INotificationService
import nl.nl112.android.services.notification.channels.NotificationChannelService.Companion.NEWS_CHANNEL_ID
import nl.nl112.android.services.notification.models.NotificationMessage
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel

import timber.log.Timber

class NewsNotificationController(private val notificationService: INotificationService) : INewsNotificationController {

    private val _context: Context = Application112nl.getContext()

    /**
     * Sends a notification for a newsmessage
     *
     * @param newsMessageViewModel
     */
    override fun notifyNewsMessage(newsMessageViewModel: NewsMessageViewModel) {
        notifySingle(newsMessageViewModel)
    }

    /**
     * Removes a notification using a specific id
     *
     * @param notificationId The id of the notification to clear
     */
    override fun clearNotificationWithId(notificationId: Int) {
        // Cancelling goes straight to the system service rather than through notificationService,
        // so the caller must pass the id the notification was actually posted under.
        getNotificationManager().cancel(notificationId)
    }

    /**
     * Sends a single (non-grouped) notification
     *
     * @param newsMessageViewModel Which news message to notify for
     */
    private fun notifySingle(newsMessageViewModel: NewsMessageViewModel) {
        Timber.d("notifySingle()")

        val notificationMessage = NotificationMessage()
        // Messages flagged mustEmbed get the NEWS_EMBED category; all others get NEWS.
        notificationMessage.category =
                if (newsMessageViewModel.mustEmbed)
                    NotificationMessage.Category.NEWS_EMBED
                else
                    NotificationMessage.Category.NEWS

        notificationMessage.entityId = newsMessageViewModel.id
        // The body shows the address text, while the ticker and the title both carry the message
        // title.
        notificationMessage.text = newsMessageViewModel.addressText
        notificationMessage.ticker = newsMessageViewModel.title

        notificationMessage.title = newsMessageViewModel.title
        // True only when there are two or more images; a message with zero or one image reports
        // false.
        notificationMessage.multipleImages = newsMessageViewModel.imageList.size > 1

        // Passes null as the notification id, unlike the grouped P2000 path, which passes a fixed
        // id.
        notificationService.notify(_context, NEWS_CHANNEL_ID, notificationMessage, null)
    }

    //region private

    private fun getNotificationManager(): NotificationManager {
        return _context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    //endregion
}
