/*
 * Builds plain-text share content for news items and P2000 messages and hands it to the system
 * share chooser. Each share overload builds a subject and a body from the view model's fields and
 * extension helpers. Both overloads then pass them to createSendIntent, which wraps them in an
 * ACTION_SEND intent. The P2000 body layout depends on the rawOnly user preference. That
 * preference is read on every call, so changing it affects the next share without recreating the
 * service.
 */
package nl.nl112.android.services.share.content

import android.content.Context
import android.content.Intent
import nl.nl112.android.AppConfiguration
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel
import nl.nl112.android.services.repositories.news.models.getTitleWithoutLocation
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import nl.nl112.android.services.repositories.p2000.models.getAddress
import nl.nl112.android.services.repositories.p2000.models.getDetailUrl
import nl.nl112.android.services.repositories.p2000.models.getDienst
import nl.nl112.android.services.repositories.p2000.models.getPrio
import nl.nl112.android.services.userPreferences.IUserPreferencesService
import nl.nl112.android.services_kt.string.IStringNormalizer
import timber.log.Timber

class ShareContentService(
    private val stringNormalizer: IStringNormalizer
) : IShareContentService {

    /**
     * Taken from Dependencies when the service is constructed, so Dependencies must already be set
     * up by then.
     */
    private val userPreferenceService: IUserPreferencesService = Dependencies.userPreferencesService


    override fun share(context: Context, news: NewsMessageViewModel) {
        val subject = AppConfiguration.applicationName + ": " + news.city + " - " + news.getTitleWithoutLocation()
        // Body lines are separated by CRLF. The news body goes through the normalizer's
        // removeHtmlTags with 200 before the source line and the app-store line are appended.
        val content =
            news.url + "\r\n" + stringNormalizer.removeHtmlTags(news.body, 200) + "\r\n\r\nBron: " + news.bron + "\r\n\r\nVia de " + AppConfiguration.applicationName + " Android app: " + AppConfiguration.appStoreUrl

        createSendIntent(context, subject, content)
    }

    override fun share(context: Context, message: P2000MessageViewModel) {
        Timber.d("onOptionsItemSelected() - optionsItemSelected 0")

        val subject = message.getDienst() + ": " + message.getAddress(true)
        val body: String
        // With rawOnly the unedited message text is shared. Otherwise a sentence is built from
        // service, priority, getAddress(false) and the stripped message. trimIndent removes the
        // indentation that the template lines share.
        if (userPreferenceService.rawOnly) {
            body = """
    ${message.message}
    
    ${message.getDetailUrl()}
    https://play.google.com/store/apps/details?id=nl.nl112.android
    """.trimIndent()
        } else {
            body = """
    ${message.getDienst()} met ${message.getPrio()} naar ${message.getAddress(false)} in verband met ${message.strippedMessage}
    
    ${message.getDetailUrl()}
    
    Download de Android app: ${AppConfiguration.appStoreUrl}
    """.trimIndent()
        }
        createSendIntent(context, subject, body)
    }

    /**
     * The chooser makes the user pick a target app on every share, and it is started from the
     * caller's context.
     */
    private fun createSendIntent(context: Context, subject: String, body: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        context.startActivity(Intent.createChooser(intent, "Deel met je vrienden"))
    }
}
