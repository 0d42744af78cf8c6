/*
 * Receives Firebase Cloud Messaging data messages and token refreshes. When notification
 * permission is granted, each message is classified by parsing the JSON string under the "data"
 * key as a header. Version 2 P2000 and news payloads are then converted, stored through their
 * repositories, trimmed, notified and broadcast to local listeners, while other types are only
 * logged. Collaborators are read from Dependencies on every access, repository work runs on the IO
 * dispatcher, and new tokens are saved right away before being logged and reported inside
 * serviceScope.
 */
package nl.nl112.android.services.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.nl112.android.Application112nl
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.converters.news.push_vm.INewsMessageConverterPushVm
import nl.nl112.android.services.converters.p2000.push_vm.IP2000MessageConverterPushVm
import nl.nl112.android.services.events.IPrimaryApplicationEventHandler
import nl.nl112.android.services.fcm.models.NewsPushMessageV2
import nl.nl112.android.services.fcm.models.P2000PushMessageV2
import nl.nl112.android.services.fcm.models.PushMessageHeader
import nl.nl112.android.services.fcm.models.PushMessageType
import nl.nl112.android.services.notification.news.INewsNotificationController
import nl.nl112.android.services.notification.p2000.IP2000NotificationController
import nl.nl112.android.services.repositories.devLog.models.DevLogEntry
import nl.nl112.android.services.repositories.keyValue.IKeyValueRepository
import nl.nl112.android.services.repositories.keyValue.KeyValueRepository
import nl.nl112.android.services.repositories.news.INewsMessageRepository
import nl.nl112.android.services.repositories.p2000.IP2000MessageRepository
import nl.nl112.android.utils.NotificationPermissionHelper
import timber.log.Timber

class FCMService : FirebaseMessagingService() {
    /**
     * SupervisorJob keeps one failed token-update coroutine from cancelling its siblings, and
     * cancelling this job in onDestroy stops every coroutine launched in serviceScope.
     */
    private val serviceJob = SupervisorJob()
    private val serviceScope = CoroutineScope(Dispatchers.IO + serviceJob)

    /**
     * The getter reads Dependencies on each access instead of caching, so the service always uses
     * the current instance; the getters below follow the same pattern.
     */
    private val primaryApplicationEventHandler: IPrimaryApplicationEventHandler get() = Dependencies.primaryApplicationEventHandler

    companion object {
        const val ACTION_P2000_MESSAGE_RECEIVED = "nl.nl112.android.ACTION_P2000_MESSAGE_RECEIVED"
        const val ACTION_NEWS_MESSAGE_RECEIVED = "nl.nl112.android.ACTION_NEWS_MESSAGE_RECEIVED"
    }

    private val p2000MessageRepository: IP2000MessageRepository
        get() = Dependencies.p2000MessageRepository
    private val pagerMessageConverterPushVm: IP2000MessageConverterPushVm
        get() = Dependencies.p2000MessageConverterPushVm
    private val p2000NotificationController: IP2000NotificationController
        get() = Dependencies.p2000NotificationController
    private val newsNotificationController: INewsNotificationController
        get() = Dependencies.newsNotifcationController
    private val newsMessageRepository: INewsMessageRepository
        get() = Dependencies.newsMessageRepository
    private val newsMessageConverterPushVm: INewsMessageConverterPushVm
        get() = Dependencies.newsMessageConverterPushVm
    private val keyValueRepository: IKeyValueRepository
        get() = Dependencies.keyValueRepository
    private val notificationChannelService get() = Dependencies.notificationChannelService
    private val broadcastRoutingService get() = Dependencies.broadcastRoutingService

    /**
     * Channels are created as soon as the service starts, so they exist before any notification
     * from onMessageReceived is posted.
     */
    override fun onCreate() {
        super.onCreate()
        createNotificationChannels()
    }

    private fun createNotificationChannels() {
        notificationChannelService.createNotificationChannel(this)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Timber.i("onMessageReceived: %s", message.data)

        // Without notification permission the message is dropped entirely: nothing is stored,
        // notified or broadcast.
        if (!NotificationPermissionHelper.hasNotificationPermission(this)) return

        // Dispatch starts on the main dispatcher, and the handlers switch to IO only for
        // repository and key-value work.
        CoroutineScope(Dispatchers.Main).launch {
            onMessageReceivedSuspend(message)
        }
    }

    private suspend fun onMessageReceivedSuspend(message: RemoteMessage) {
        val messageType = getMessageType(message)

        when (messageType) {
            PushMessageType.P2000_V2 -> {
                Timber.i("Incoming P2000 message")
                handleIncomingPushMessageV2(message)
            }
            PushMessageType.NEWS_V2 -> {
                Timber.i("Incoming News message")
                handleIncomingNewsMessageV2(message)
            }
            PushMessageType.OLD_GCM -> Timber.w("IGNORED: Received GCM message from old service.")
            PushMessageType.P2000_V_UNKNOWN,
            PushMessageType.NEWS_V_UNKNOWN,
            PushMessageType.UNKNOWN -> Timber.w("IGNORED: Unknown message")
        }
    }

    private suspend fun handleIncomingPushMessageV2(remoteMessage: RemoteMessage) {
        try {
            // A payload that parses to null is logged and ends handling. Parse or conversion
            // exceptions fall through to the outer catch.
            val p2000PushMessage =
                getP2000PushMessageV2(remoteMessage) ?: return Timber.e("handleIncomingPushMessageV2: p2000PushMessageV2 is null")
            val p2000Message = pagerMessageConverterPushVm.convert(p2000PushMessage)

            // An insert failure is swallowed, so trimming, saving the last message, the
            // notification and the broadcast still run.
            try {
                Timber.d("Inserting: %s", p2000Message.message)
                withContext(Dispatchers.IO) { p2000MessageRepository.insert(p2000Message) }
            } catch (_: Exception) {
                // Ignored
            }

            // These steps run even when the insert above failed.
            withContext(Dispatchers.IO) {
                p2000MessageRepository.deleteOld()
                saveLastFcmMessage(p2000Message.message)
            }

            // The notification and broadcast run back on the caller's dispatcher, after the
            // storage work has finished.
            p2000NotificationController.notify(p2000Message)
            broadcastP2000MessageArrived()
        } catch (exception: Exception) {
            Timber.e(exception, "handleIncomingPushMessageV2 failed")
        }
    }

    /** Broadcasts the arrival of a P2000 message to local listeners. */
    private fun broadcastP2000MessageArrived() {
        broadcastRoutingService.broadcastP2000MessageArrived(Application112nl.getContext())
    }

    private suspend fun handleIncomingNewsMessageV2(remoteMessage: RemoteMessage) {
        try {
            val newsPushMessageV2 = getNewsPushMessage(remoteMessage)

            val newsMessage = newsMessageConverterPushVm.convert(newsPushMessageV2)

            // The block returns whether the message was new, and that value decides whether a
            // notification and broadcast follow.
            val inserted = withContext(Dispatchers.IO) {
                // A duplicate is not inserted, so no trimming, notification or broadcast is needed.
                val inserted = newsMessageRepository.insertNonDuplicateOnly(newsMessage)
                if (inserted) {
                    // Insert is happening before this delete
                    newsMessageRepository.deleteOld(50) // The limit of news messages is set to 50!
                }
                inserted
            }
            if (!inserted) return

            newsNotificationController.notifyNewsMessage(newsMessage)
            broadcastNewsMessageArrived()
        } catch (e: Exception) {
            Timber.e(e, "handleIncomingNewsMessageV2 failed")
        }
    }

    private fun broadcastNewsMessageArrived() {
        broadcastRoutingService.broadcastNewsMessageArrived(Application112nl.getContext())
    }

    private fun getP2000PushMessageV2(remoteMessage: RemoteMessage): P2000PushMessageV2? {
        // The "data" string was already parsed as a header in getMessageType and is parsed again
        // here into the full model.
        val dataPayload = remoteMessage.data["data"]
        return Gson().fromJson(dataPayload, P2000PushMessageV2::class.java)
    }

    private fun getNewsPushMessage(remoteMessage: RemoteMessage): NewsPushMessageV2 {
        val dataPayload = remoteMessage.data["data"]
        return Gson().fromJson(dataPayload, NewsPushMessageV2::class.java)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        storeTokenInSettings(token)

        // The token is stored synchronously first. The dev-log entry and the event-handler call
        // then run in the background and are cancelled if the service is destroyed.
        serviceScope.launch(Dispatchers.IO) {
            Dependencies.devLogRepository.insert(DevLogEntry(message = "FCM Token Update: $token", type = "Init"))
            primaryApplicationEventHandler.fcmTokenUpdate(Application112nl.getContext())
        }
    }

    private fun storeTokenInSettings(token: String) {
        keyValueRepository.setValue(KeyValueRepository.KEY_FCM_TOKEN_ACTUAL, token)
    }

    override fun onDestroy() {
        super.onDestroy()
        serviceJob.cancel()
    }

    private fun getMessageType(remoteMessage: RemoteMessage): PushMessageType {
        // A message with no "data" key is rejected before any JSON parsing.
        if (!remoteMessage.data.containsKey("data"))
            return PushMessageType.UNKNOWN

        val pushMessageHeader = getPushMessageHeader(remoteMessage)

        // Example: cont "P" with no ver and no msg is empty and gives UNKNOWN. Cont missing but
        // msg "x" is not empty and reaches the msg check below.
        if (isHeaderEmpty(pushMessageHeader))
            return PushMessageType.UNKNOWN

        // The exact-version checks come before the cont-only checks. For example, cont "P" with
        // ver 2 gives P2000_V2, but cont "P" with ver 1 gives P2000_V_UNKNOWN.
        if ("P" == pushMessageHeader.cont && pushMessageHeader.ver == 2)
            return PushMessageType.P2000_V2

        if ("N" == pushMessageHeader.cont && pushMessageHeader.ver == 2)
            return PushMessageType.NEWS_V2

        if ("P" == pushMessageHeader.cont)
            return PushMessageType.P2000_V_UNKNOWN

        if ("N" == pushMessageHeader.cont)
            return PushMessageType.NEWS_V_UNKNOWN

        // A msg field without a recognised cont marks the older message format.
        if (pushMessageHeader.msg != null)
            return PushMessageType.OLD_GCM

        return PushMessageType.UNKNOWN
    }

    private fun getPushMessageHeader(remoteMessage: RemoteMessage): PushMessageHeader {
        val dataPayload = remoteMessage.data["data"]
        return Gson().fromJson(dataPayload, PushMessageHeader::class.java)
    }

    private fun isHeaderEmpty(pushMessageHeader: PushMessageHeader): Boolean {
        // True only when the cont/ver pair is incomplete and msg is also absent. A lone msg
        // therefore counts as a usable header.
        return (pushMessageHeader.cont == null || pushMessageHeader.ver == null) &&
                pushMessageHeader.msg == null
    }

    /**
     * This switches to IO itself, so it is safe to call from any dispatcher. Calling it from an IO
     * block, as handleIncomingPushMessageV2 does, simply stays on IO.
     */
    private suspend fun saveLastFcmMessage(message: String) {
        withContext(Dispatchers.IO) {
            keyValueRepository.setValue(KeyValueRepository.KEY_LAST_FCM_MESSAGE, message)
        }
    }
}
