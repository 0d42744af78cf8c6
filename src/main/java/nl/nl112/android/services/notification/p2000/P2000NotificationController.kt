/*
 * Posts P2000 pager-message notifications on the P2000 channel, either one per message or as a
 * single grouped notification, depending on the user's notificationGrouping preference. notify
 * wraps one message in a list and then follows the same path as notifyPagerMessages. In grouped
 * mode, that path adds the batch size to a running count kept in
 * preferencesService.newP2000MessageCount and then calls notifyGroup. Because the count persists
 * across calls, each batch updates one notification under a fixed id until
 * clearGroupedPagerMessageNotification resets the count to zero and cancels it.
 */
package nl.nl112.android.services.notification.p2000

import android.app.NotificationManager
import android.content.Context

import nl.nl112.android.Application112nl
import nl.nl112.android.services.notification.INotificationService
import nl.nl112.android.services.notification.channels.NotificationChannelService.Companion.P2000_CHANNEL_ID
import nl.nl112.android.services.notification.models.NotificationMessage
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import nl.nl112.android.services.repositories.p2000.models.getDienst
import nl.nl112.android.services.repositories.p2000.models.getStreetCity
import nl.nl112.android.services.userPreferences.IUserPreferencesService

import timber.log.Timber

class P2000NotificationController(private val preferencesService: IUserPreferencesService, private val notificationService: INotificationService) : IP2000NotificationController {

    private val _context: Context = Application112nl.getContext()

    /**
     * Sends a notification for one pager message
     *
     * @param pagerMessage
     */
    override fun notify(pagerMessage: P2000MessageViewModel) {
        // Wrapping the message in a list lets a single message follow the same grouping rules and
        // counter updates as a batch.
        val pagerMessages = ArrayList<P2000MessageViewModel>()
        pagerMessages.add(pagerMessage)
        notifyPagerMessages(pagerMessages)
    }

    /**
     * Sends notifications for multiple pager messages
     *
     * @param pagerMessages
     */
    override fun notifyPagerMessages(pagerMessages: List<P2000MessageViewModel>) {
        Timber.d("notifyPagerMessages()")

        if (preferencesService.notificationGrouping) {
            // The counter is raised before notifyGroup reads it; for example, a stored count of 2
            // plus a batch of 3 gives a summary of 5 new messages.
            setNewPagerMessageNotificationCounter(getNewPagerMessageNotificationCounter() + pagerMessages.size)
            notifyGroup(pagerMessages)
        } else {
            for (pagerMessage in pagerMessages) {
                // Without grouping, each message is posted on its own with no fixed id, and the
                // counter is left untouched.
                notifySingle(pagerMessage, false)
            }
        }
    }

    /**
     * Resets the grouped pagermessage-notification
     */
    override fun clearGroupedPagerMessageNotification() {
        // When grouping is off this does nothing, so the counter keeps whatever value it had.
        if (preferencesService.notificationGrouping) {
            Timber.d("clearGroupedPagerMessageNotification")

            // Resetting to zero means the next grouped batch of one message is shown as a single
            // message again.
            setNewPagerMessageNotificationCounter(0)
            getNotificationManager().cancel(GROUPED_PAGERMESSAGE_NOTIFICATION_ID)
        }
    }

    /**
     * Removes a notification using a specific id
     *
     * @param notificationId The id of the notification to clear
     */
    override fun clearNotificationWithId(notificationId: Int) {
        getNotificationManager().cancel(notificationId)
    }

    /**
     * Sends a single (non-grouped) notification
     *
     * @param p2000MessageViewModel            Which pagermessage to notify for
     * @param useGroupNotificationId Whether the message uses the grouped notification id
     */
    private fun notifySingle(p2000MessageViewModel: P2000MessageViewModel, useGroupNotificationId: Boolean) {
        Timber.d("notifySingle()")

        val notificationMessage = NotificationMessage()
        notificationMessage.category = NotificationMessage.Category.P2000

        // The default title fills a Dutch template with the service and the location; rawOnly
        // replaces it with the unprocessed message text.
        var text = String.format("%s naar %s ", p2000MessageViewModel.getDienst(), p2000MessageViewModel.getStreetCity())
        if (preferencesService.rawOnly) {
            text = p2000MessageViewModel.message
        }

        Timber.d("notifySingle() - entityId: " + p2000MessageViewModel.id + " - " + p2000MessageViewModel.getStreetCity())
        notificationMessage.entityId = p2000MessageViewModel.id
        notificationMessage.ticker = text

        notificationMessage.title = text
        // The body follows the same choice: raw text when rawOnly is set, otherwise
        // strippedMessage.
        notificationMessage.text = if (preferencesService.rawOnly) p2000MessageViewModel.message else p2000MessageViewModel.strippedMessage

        // With useGroupNotificationId, the single message is posted under the grouped id, so a
        // later summary replaces it instead of appearing beside it.
        notificationService.notify(_context, P2000_CHANNEL_ID, notificationMessage, if (useGroupNotificationId) GROUPED_PAGERMESSAGE_NOTIFICATION_ID else null)
    }

    /**
     * Sends a grouped notification if there are multiple new pagermessages. Sends a single notification otherwise
     *
     * @param p2000MessageViewModels If there are multiple new pagermessages, the first one will be used in
     * the preview. Otherwise the only message will be used.
     */
    private fun notifyGroup(p2000MessageViewModels: List<P2000MessageViewModel>) {
        Timber.d("notifyGroup()")
        val nrOfMessages = getNewPagerMessageNotificationCounter()

        // A count of exactly 1 means one message since the last reset, so it is shown in full
        // rather than as a summary.
        if (nrOfMessages == 1) {
            Timber.d("notifyGroup() - Add single")
            // Indexes the first element, so the batch must hold at least one message.
            notifySingle(p2000MessageViewModels[0], true)
        } else {
            Timber.d("notifyGroup() - Add multiple")

            val notificationMessage = NotificationMessage()
            notificationMessage.category = NotificationMessage.Category.P2000

            notificationMessage.title = "$nrOfMessages nieuwe 112 meldingen"
            notificationMessage.ticker = "$nrOfMessages nieuwe 112 meldingen"

            // The summary previews only the first message of the current batch, even when the
            // count includes earlier batches.
            notificationMessage.text = "o.a. " + createGroepMessage(p2000MessageViewModels[0])

            notificationService.notify(_context, P2000_CHANNEL_ID, notificationMessage, GROUPED_PAGERMESSAGE_NOTIFICATION_ID)
        }
    }

    /**
     * Builds the same text as the title in notifySingle: the service-and-location template, or the
     * raw message when rawOnly is set.
     */
    private fun createGroepMessage(p2000MessageViewModel: P2000MessageViewModel): String {
        var toReturn = String.format("%s naar %s ", p2000MessageViewModel.getDienst(), p2000MessageViewModel.getStreetCity())
        if (preferencesService.rawOnly) {
            toReturn = p2000MessageViewModel.message
        }

        return toReturn
    }

    //region private

    //region newPagerMessageNotificationCounter
    private fun getNewPagerMessageNotificationCounter(): Int {
        // The count is read from preferencesService rather than held in this class, so how long it
        // lasts depends on that service.
        val value = preferencesService.newP2000MessageCount
        Timber.d("newPagerMessageNotificationCounter get(), %s", value.toString())

        return value
    }

    private fun setNewPagerMessageNotificationCounter(value: Int) {
        Timber.d("newPagerMessageNotificationCounter set() - %s", value.toString())
        preferencesService.newP2000MessageCount = value
    }
    //endregion

    private fun getNotificationManager(): NotificationManager {
        return _context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    companion object {
        private val _instance: P2000NotificationController? = null

        /**
         * Fixed id shared by the grouped summary and by a single message posted in grouped mode,
         * so each replaces the previous one; it equals 2147483646.
         */
        private val GROUPED_PAGERMESSAGE_NOTIFICATION_ID = Int.MAX_VALUE - 1
    }
    //endregion
}
