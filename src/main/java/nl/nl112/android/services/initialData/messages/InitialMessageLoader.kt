package nl.nl112.android.services.initialData.messages

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import nl.nl112.android.services.broadcastRoutingService.IBroadcastRoutingService
import nl.nl112.android.services.converters.news.push_vm.INewsMessageConverterPushVm
import nl.nl112.android.services.converters.p2000.push_vm.IP2000MessageConverterPushVm
import nl.nl112.android.services.converters.serverDeviceRegistration.models.SourceDeviceRegistrationData
import nl.nl112.android.services.fcm.models.NewsPushMessageV2
import nl.nl112.android.services.fcm.models.P2000PushMessageV2
import nl.nl112.android.services.repositories.keyValue.IKeyValueRepository
import nl.nl112.android.services.repositories.news.INewsMessageRepository
import nl.nl112.android.services.repositories.p2000.IP2000MessageRepository
import nl.nl112.android.services.web.deviceregistration.service.IDeviceRegistrationService
import nl.nl112.android.services.web.news.cache.INewsMessageCacheWebservice
import nl.nl112.android.services.web.p2000.cache.IP2000MessageCacheWebService
import timber.log.Timber

/**
 * Loads stored P2000 and news messages once, on first start-up, from the cache webservices and
 * records success in the key-value repository so later calls of load return early.
 */
@Suppress("MemberVisibilityCanBePrivate")
class InitialMessageLoader(
    private val broadcastRoutingService: IBroadcastRoutingService,
    private val keyValueRepository: IKeyValueRepository,
    private val deviceRegistrationService: IDeviceRegistrationService,
    private val p2000MessageCacheWebservice: IP2000MessageCacheWebService,
    private val newsMessageCacheWebservice: INewsMessageCacheWebservice,
    private val p2000MessageRepository: IP2000MessageRepository,
    private val newsMessageRepository: INewsMessageRepository,
    private val p2000MessageConverterPushVm: IP2000MessageConverterPushVm,
    private val newsMessageConverterPushVm: INewsMessageConverterPushVm
) : IInitialMessageLoader {

    companion object {
        /**
         * Key of the done flag; this class only ever writes true to it and never clears it.
         */
        private const val KEY_INITIAL_MESSAGES_LOADED = "initial_messages_loaded"

        /**
         * Compared with a strict greater-than: 21 stored P2000 messages skip the download, while
         * exactly 20 still trigger it.
         */
        private const val NUM_INITIAL_P2000_MESSAGES_MINIMUM = 20
    }

    /**
     * A kotlinx Mutex is not reentrant, so load must not be called again from inside its own
     * locked block or it would suspend forever.
     */
    private val loadLock = Mutex()

    override suspend fun load(context: Context) {
        // One call at a time: a call that starts while another runs waits for it, then finds the
        // flag set.
        loadLock.withLock {
            if (areMessagesAlreadyLoaded()) {
                Timber.d("Initial message loading already done.")
                return
            }

            // An exception here is logged and swallowed, so the flag stays unset and the next call
            // of load tries again.
            withContext(Dispatchers.IO) {
                try {
                    Timber.i("App initial start-up. Load messages from webservice cache")

                    val messagesAreLoaded = loadInitialMessages()
                    if (messagesAreLoaded) {
                        setMessagesLoadedSuccess()

                        // The broadcasts run only after the flag is stored, so a failure while
                        // broadcasting is still caught below but does not undo the flag.
                        withContext(Dispatchers.Main) {
                            broadcastMessagesArrived(context)
                        }
                    } else {
                        Timber.i("App initial start-up. Load finished without results")
                        // Leaves the flag unset, so an unregistered device or empty caches lead to
                        // a fresh attempt on the next start-up.
                        return@withContext
                    }

                    Timber.i("App initial start-up. Load finished")
                } catch (e: Exception) {
                    Timber.e(e, "App initial start-up. Load failed")
                }
            }
        }
    }

    internal fun broadcastMessagesArrived(context: Context) {
        broadcastRoutingService.broadcastNewsMessageArrived(context)
        broadcastRoutingService.broadcastP2000MessageArrived(context)
    }

    /**
     * A missing value comes back as something other than true and counts as not loaded.
     */
    private suspend fun areMessagesAlreadyLoaded(): Boolean =
        keyValueRepository.getValue(KEY_INITIAL_MESSAGES_LOADED, Boolean::class.java) == true

    internal suspend fun setMessagesLoadedSuccess() {
        keyValueRepository.setValue(KEY_INITIAL_MESSAGES_LOADED, true)
    }

    /**
     * A null result makes loadInitialMessages return false without any network call.
     */
    private suspend fun getDeviceRegistration(): SourceDeviceRegistrationData? =
        deviceRegistrationService.createDeviceRegistrationData()

    /**
     * Returns true when messages are already present or at least one of the two cache loads
     * returned something; false means the caller should retry later.
     */
    internal suspend fun loadInitialMessages(): Boolean {
        Timber.d("loadInitialMessages()")
        var result = false

        val deviceRegistration = getDeviceRegistration()

        //device not configured yet, don't load messages
        if (
            deviceRegistration == null ||
            (deviceRegistration.locations.isEmpty() &&
                    deviceRegistration.capCodes.isEmpty())
        )
            return false

        //enough P2000 messages already stored, skip loading messages
        if (p2000MessageRepository.count() > NUM_INITIAL_P2000_MESSAGES_MINIMUM)
            // Counts as success, so load sets the flag and broadcasts without downloading
            // anything.
            return true

        // P2000 runs first; if it throws, the news load never runs and the exception reaches the
        // catch in load.
        val p2000Loaded = loadInitialP2000Messages(deviceRegistration)
        val newsLoaded = loadInitialNewsMessages(deviceRegistration)

        //both loads have already run before their results are combined
        result = newsLoaded || p2000Loaded

        return result
    }

    private suspend fun loadInitialP2000Messages(deviceRegistration: SourceDeviceRegistrationData): Boolean {
        var result = false

        Timber.d("loadInitialP2000Messages()")

        val messages = p2000MessageCacheWebservice.getMessages(deviceRegistration)

        // For an empty list nothing is saved and false is returned.
        if (!messages.isEmpty()) {
            saveP2000ToDb(messages)

            result = !messages.isEmpty()
            Timber.d("loadInitialP2000Messages() - %s messages", messages.size)
        }

        return result
    }

    /**
     * Unlike the P2000 path, the list is passed to saving even when empty, which then inserts
     * nothing.
     */
    private suspend fun loadInitialNewsMessages(deviceRegistration: SourceDeviceRegistrationData): Boolean {
        var result = false

        Timber.d("loadInitialNewsMessages()")

        val messages = newsMessageCacheWebservice.getMessages(deviceRegistration)
        saveNewsToDb(messages)

        result = !messages.isEmpty()
        Timber.d("loadInitialNewsMessages() - %s messages", messages.size)

        return result
    }

    private suspend fun saveP2000ToDb(messages: List<P2000PushMessageV2>) {
        messages.forEach {
            // Messages are converted and inserted one at a time, so a failing insert leaves the
            // earlier ones of the list stored.
            p2000MessageRepository.insert(p2000MessageConverterPushVm.convert(it))
        }
    }

    private suspend fun saveNewsToDb(messages: List<NewsPushMessageV2>) {
        messages.forEach {
            // Uses the non-duplicate insert, so a retried load that fetches the same news again
            // does not store it twice through this path.
            newsMessageRepository.insertNonDuplicateOnly(newsMessageConverterPushVm.convert(it))
        }
    }
}
