package nl.nl112.android.components.help

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.nl112.android.services.ServiceDependencies

class HelpViewModel : ViewModel() {
    /**
     * Send email to support
     *
     * @param activity Current Activity.
     */
    fun sendEmail(activity: Activity) {
        // Written inside the IO block, then read after it.
        var message: String? = null

        // Load message for the email
        viewModelScope.launch {

            // getMessage runs on the IO dispatcher; sendEmail runs only after it returns, back on
            // viewModelScope's main dispatcher.
            withContext(Dispatchers.IO) {
                // Get email message
                message = ServiceDependencies.supportService.getMessage()
            }

            // Send email with the message
            ServiceDependencies.supportService.sendEmail(activity, message)
        }
    }
}
