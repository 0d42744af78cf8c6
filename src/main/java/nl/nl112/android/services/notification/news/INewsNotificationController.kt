/*
 * Declares the two operations for news notifications: posting one for a message and cancelling one
 * by id.
 */
package nl.nl112.android.services.notification.news

import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel

interface INewsNotificationController {
    fun clearNotificationWithId(notificationId: Int)
    fun notifyNewsMessage(newsMessageViewModel: NewsMessageViewModel)
}
