/*
 * Declares posting P2000 pager notifications, one at a time or as a batch, and cancelling one by
 * id or cancelling the grouped one.
 */
package nl.nl112.android.services.notification.p2000

import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel

interface IP2000NotificationController {
    fun notify(pagerMessage: P2000MessageViewModel)
    fun notifyPagerMessages(pagerMessages: List<P2000MessageViewModel>)
    fun clearNotificationWithId(notificationId: Int)
    fun clearGroupedPagerMessageNotification()
}
