/*
 * Shows a shortened form of the stored FCM token as the summary and copies the full token to the
 * clipboard when tapped. The token is read from keyValueRepository in a coroutine on the IO
 * dispatcher. It is stored in fcmToken, and the summary is set on the main thread. A read happens
 * at construction, on attach and through refreshToken.
 */
package nl.nl112.android.ui.components.preferences

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.widget.Toast

import androidx.preference.Preference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.keyValue.KeyValueRepository

class FcmTokenPreference(
    context: Context,
    attrs: AttributeSet
) : Preference(context, attrs) {

    /**
     * "-" marks a missing token; getFcmToken returns it, and copying is refused on it.
     */
    private val fcmTokenEmpty = "-"
    /**
     * Volatile because it is written from the IO coroutine and read on the main thread when
     * copying.
     */
    @Volatile private var fcmToken: String = fcmTokenEmpty

    init {
        isSelectable = true
        updateTokenSummary()
    }

    private fun updateTokenSummary() {
        CoroutineScope(Dispatchers.IO).launch {
            fcmToken = getFcmToken()

            withContext(Dispatchers.Main) {
                summary = fcmToken
            }
        }
    }

    fun refreshToken() {
        updateTokenSummary()

        // Runs right after the coroutine is launched, so the redraw may happen before the new
        // token has been read.
        notifyChanged()
    }

    override fun onAttached() {
        super.onAttached()

        updateTokenSummary()
    }

    override fun onClick() {
        super.onClick()
        copyTokenToClipboard()
    }

    private fun copyTokenToClipboard() {
        // Copying is refused until a token has been found.
        if (fcmToken == fcmTokenEmpty) {
            Toast.makeText(context, "FCM Token is leeg. Niet gekopieerd", Toast.LENGTH_SHORT)
                .show()
            return

        }

        // The summary shows the shortened form; the clipboard gets the full stored token.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("FCM Token", Dependencies.keyValueRepository.getValue(KeyValueRepository.KEY_FCM_TOKEN_ACTUAL)))
        Toast.makeText(context, "FCM Token gekopieerd in klembord", Toast.LENGTH_SHORT).show()
    }

    private suspend fun getFcmToken(): String {
        val token = Dependencies.keyValueRepository.getValue(KeyValueRepository.KEY_FCM_TOKEN_ACTUAL)
        if (token.isNullOrEmpty()) return fcmTokenEmpty
        // Keeps the first and last 9 characters. For example, "abcdefghijklmnopqrstuvwxyz" becomes
        // "abcdefghi...rstuvwxyz".
        return "${token.take(9)}...${token.takeLast(9)}"
    }
}
