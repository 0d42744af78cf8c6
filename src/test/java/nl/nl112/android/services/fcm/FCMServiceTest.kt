/*
 * Feeds Firebase pushes straight into an FCMService built by Robolectric. It checks what each push
 * leaves behind: rows in the repositories, posted notifications and broadcasts. push() waits on a
 * broadcast of the given action, so each check runs only after the service's background handling
 * has finished. Notifications are read from the NotificationManager shadow, which gathers every
 * notification posted in the test.
 */
package nl.nl112.android.services.fcm

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import nl.nl112.android.AppTest
import nl.nl112.android.R
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.broadcastRoutingService.BroadcastRoutingService
import nl.nl112.android.ui.p2000.detail.P2000DetailActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Pushes reach FCMService as Firebase hands them over: a service built from the manifest, a RemoteMessage. */
class FCMServiceTest : AppTest() {
    private lateinit var service: FCMService

    @Before
    fun createService() {
        // Without this grant, notifications would not be posted on Android versions that ask for
        // this runtime permission, and the notification assertions would find none.
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // create() runs the service's onCreate, as the system would before delivering a message.
        service = Robolectric.buildService(FCMService::class.java).create().get()
    }

    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Counts the broadcasts of the action before sending, then waits up to 20 s for the count to
     * rise. A push that never broadcasts fails on the assertions that follow, after the full wait.
     */
    private fun push(json: String, arrived: String) {
        val before = broadcasts(arrived)
        // The JSON payload travels in a single data entry named "data", the way the service reads
        // it.
        service.onMessageReceived(RemoteMessage.Builder("x").addData("data", json).build())
        settle(20_000) { broadcasts(arrived) > before }
    }

    @Test
    fun aP2000PushIsStoredNotifiedAndBroadcast() = runBlocking {
        push("""{"cont":"P","ver":2,"id":10000201,"ts":"2025-01-15T11:05:00.0000000+01:00","msg":"P 1 Damrak Amsterdam",
            "smsg":"Damrak Amsterdam","cc":[],"dnst":"P","strt":"Damrak","reg":"Amsterdam","prio":"P 1","priol":1}""",
            "nl.nl112.android.service.pagermessage_arrived")

        // The message text is stored as given, and the title is built from the service, street and
        // region fields.
        assertEquals(listOf("P 1 Damrak Amsterdam"), Dependencies.p2000MessageRepository.getAll().map { it.message })
        val notification = notifications.single()
        assertEquals("112_common_channel", notification.channelId)
        assertEquals("Politie naar Damrak, Amsterdam ", notification.extras.getString("android.title"))

        // in the quiet hours a message is stored but not notified (a group would read "2 nieuwe 112 meldingen")
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("nl112_notifications_silent_enabled", true)
            .putString("nl112_notifications_timestart", "00:00").putString("nl112_notifications_timeend", "23:59").commit()
        // A window from 00:00 to 23:59 covers nearly the whole day, so this push falls inside the
        // quiet hours.
        push("""{"cont":"P","ver":2,"id":10000202,"ts":"2025-01-15T11:06:00.0000000+01:00","msg":"A2 Dam Amsterdam",
            "smsg":"Dam Amsterdam","cc":[1320101]}""", "nl.nl112.android.service.pagermessage_arrived")
        assertEquals(2, Dependencies.p2000MessageRepository.count())
        // Still one notification, and it keeps the first message's title, so the second push
        // neither posted nor regrouped anything.
        assertEquals("Politie naar Damrak, Amsterdam ", notifications.single().extras.getString("android.title"))
    }

    @Test
    fun tappingAP2000NotificationOpensItsDetailWhichClearsIt() {
        // With grouping off, the notification belongs to this message alone, so its tap intent
        // points at the message's detail.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("nl112_notifications_grouping", false).commit()
        push("""{"cont":"P","ver":2,"id":10000203,"ts":"2025-01-15T11:07:00.0000000+01:00","msg":"B1 Brand woning Osdorp",
            "smsg":"Brand woning Osdorp","cc":[1320201],"dnst":"B"}""", "nl.nl112.android.service.pagermessage_arrived")

        // The shadow of the PendingIntent keeps the intents it wraps. The last one is what a tap
        // would start.
        val tapped = shadowOf(notifications.single().contentIntent).savedIntents.last()
        assertEquals(P2000DetailActivity::class.java.name, tapped.component!!.className)
        // Puts Dispatchers.Main back to the platform's main dispatcher before the detail screen
        // starts its coroutines.
        Dispatchers.resetMain()
        val detail = Robolectric.buildActivity(P2000DetailActivity::class.java, tapped).setup().get()
        val original = detail.findViewById<TextView>(R.id.p2000_original_message)
        settle(10_000) { original.text.isNotEmpty() }
        assertEquals("B1 Brand woning Osdorp", original.text.toString())
        // Opening the detail cancels the notification, so none remain.
        assertEquals(0, notifications.size)
    }

    @Test
    fun aNewsPushIsStoredOnceAndADuplicateRaisesNoNotification() = runBlocking {
        // A news push is identified by its hsh rather than a numeric id.
        val news = """{"cont":"N","ver":2,"hsh":"n-0101","sid":"regio","col":"2025-01-15T11:10:00.0000000+01:00",
            "ts":"2025-01-15T11:10:00.0000000+01:00","msg":"Brand in woning","sn":"Regionieuws","ir":"https://news.example/img/101.jpg"}"""
        push(news, "nl.nl112.android.service.newsmessage_arrived")
        assertEquals(1, Dependencies.newsMessageRepository.count())
        assertEquals("news_notifications", notifications.single().channelId)

        // Sent without push(), because a duplicate raises no broadcast and push() would wait in
        // vain.
        service.onMessageReceived(RemoteMessage.Builder("x").addData("data", news).build())
        // the duplicate is checked on another thread and leaves no trace when all is well
        settle(2_000) { notifications.size > 1 }
        assertEquals(1, Dependencies.newsMessageRepository.count())
        assertEquals(1, notifications.size)
    }

    @Test
    fun aNewTokenIsStoredAndRegistered() {
        service.onNewToken("token-fcm")
        // The token is stored before onNewToken returns, since this reads it with no wait.
        assertEquals("token-fcm", Dependencies.keyValueRepository.getValue("fcm_token"))

        // the registration is followed by the first-run preload, which ends with its broadcasts
        settle(20_000) { broadcasts(BroadcastRoutingService.INTENT_PAGER_MESSAGE_ARRIVED) > 0 }
        // The token is sent to the web API as rid.
        assertEquals("token-fcm", webApi.registrations.last().rid)
    }
}
