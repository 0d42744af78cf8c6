/*
 * Lets the user contact support: getMessage builds a report text and sendEmail delivers it. The
 * report has a placeholder line, device fields from Build and status data read from the key-value
 * repository in Dependencies. The status data holds the last stored location reverse-geocoded to a
 * place name, a shortened FCM token and the last FCM message. sendEmail first tries an email
 * intent that some installed app can resolve. When none resolves it, or starting it throws,
 * sendEmail falls back to a plain-text share chooser launched from the application context.
 */
package nl.nl112.android.services.support

import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import nl.nl112.android.AppConfiguration
import nl.nl112.android.Application112nl
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.location.models.Location
import nl.nl112.android.services.repositories.keyValue.KeyValueRepository
import timber.log.Timber
import java.io.IOException

class SupportService : ISupportService {

    /**
     * The subject and the fixed recipient are preset here; only the body text comes from the
     * caller.
     */
    override fun sendEmail(activity: Activity, message: String) {
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.type = "message/rfc822"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@support.example"))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Supportvraag: <uw vraag>")
        emailIntent.putExtra(Intent.EXTRA_TEXT, message)

        try {
            Timber.d("SupportServer() - Start mail intent")
            // The mail app is only started when some app resolves the intent. If none does, the
            // fallback share is used.
            if (emailIntent.resolveActivity(activity.packageManager) != null) {
                Timber.d("SupportServer() - Package manager available start intent")
                activity.startActivity(emailIntent)
            } else {
                sendMailAlternative(message)
            }
        } catch (ex: Exception) {
            sendMailAlternative(message)
        }

    }

    private fun sendMailAlternative(message: String) {
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "text/plain"
        emailIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            AppConfiguration.applicationName + " Status (voor support@support.example)"
        )
        emailIntent.putExtra(Intent.EXTRA_TEXT, message)

        try {
            // Started from the application context rather than an activity, so
            // FLAG_ACTIVITY_NEW_TASK is required. A failure here is only logged.
            Application112nl.getContext().startActivity(
                Intent.createChooser(
                    emailIntent,
                    AppConfiguration.applicationName + " Status Versturen"
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (ex: Exception) {
            Timber.e(ex, "SupportServer() - Start share chooser failed")
        }

    }

    /**
     * The sections are separated by a blank line, and the leading placeholder marks where the user
     * writes their question.
     */
    override suspend fun getMessage(): String {
        val builder = StringBuilder()

        builder.append("<uw bericht>\n\n")

        buildToestelGegevens(builder)
        builder.append("\n\n")

        buildStatusData(builder)
        return builder.toString()
    }

    private suspend fun buildToestelGegevens(appender: StringBuilder) {
        appender.append("Toestelgegevens\n")
        appender.append(String.format("Apparaat: %s\n", Build.DEVICE))
        appender.append(String.format("Product: %s\n", Build.PRODUCT))
        appender.append(String.format("Merk: %s\n", Build.BRAND))
        appender.append(String.format("Model: %s\n", Build.MODEL))
        appender.append(String.format("Scherm: %s\n", Build.DISPLAY))
        appender.append(String.format("Hardware: %s\n", Build.HARDWARE))
        appender.append(String.format("Android SDK: %s\n", Build.VERSION.SDK_INT))
        appender.append(String.format("Android Release: %s\n", Build.VERSION.RELEASE))
    }

    private fun buildStatusData(appender: StringBuilder) {
        appender.append("Statusgegevens\n")
        appender.append(String.format("Actuele Locatie: %s\n", getDeviceLocation()))
        appender.append(String.format("FCM Token: %s\n", getGcmRegId()))
        appender.append(String.format("Last Message: %s\n", getLastGcmMessage()))
    }

    /**
     * Returns "Onbekend" when no location has been stored. Otherwise it reports the locality of
     * the first geocoding result together with the coordinates.
     */
    private fun getDeviceLocation(): String {
        val lastLocation =
            Dependencies.keyValueRepository.getValue(KeyValueRepository.KEY_CURRENT_LOCATION, Location::class.java) ?: return "Onbekend"

        try {
            val geocoder = Geocoder(Application112nl.getContext())
            // Asks for at most one address. An IOException or an empty result both lead to the
            // bare-coordinates fallback below.
            val items = geocoder.getFromLocation(lastLocation.latitude, lastLocation.longitude, 1)
            if (!items.isNullOrEmpty())
                return String.format(
                    "%s (%s, %s)",
                    items[0].locality,
                    lastLocation.latitude,
                    lastLocation.longitude
                )
        } catch (ignored: IOException) {
        }

        // Fall back to the raw coordinates when no address could be resolved
        return String.format("(%s, %s)", lastLocation.latitude, lastLocation.longitude)
    }

    private fun getGcmRegId(): String {
        val token = Dependencies.keyValueRepository.getValue(KeyValueRepository.KEY_FCM_TOKEN_ACTUAL)
        // Tokens of 16 characters or fewer count as unavailable. Longer ones show only their last
        // 8 characters: a 20-character token becomes "..." followed by characters 12 to 19.
        return if (token == null || token.length <= 16)
            "Niet beschikbaar"
        else
            "..." + token.substring(token.length - 8)
    }

    private fun getLastGcmMessage(): String {
        // Returns the stored last FCM message as it is, or "Niet beschikbaar" when none is stored.
        return Dependencies.keyValueRepository.getValue(KeyValueRepository.KEY_LAST_FCM_MESSAGE) ?: "Niet beschikbaar"
    }
}
