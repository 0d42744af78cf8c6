/*
 * Gathers ad consent through Google's User Messaging Platform. requestConsent first refreshes the
 * consent status, and only when that succeeds does it ask UMP to load and show the form if one is
 * required. Each path, success or error, ends in a call to finished, so the caller can go on
 * whatever the outcome.
 */
package nl.nl112.android.services_kt.consent

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import timber.log.Timber

/**
 * Google AdMob/UMP implementation of [IConsentService].
 */
class AdMobConsentService : IConsentService {
    companion object {
        const val TAG = "AdMobConsentService"
    }

    /**
     * Reading this before requestConsent has run throws UninitializedPropertyAccessException.
     */
    override lateinit var consentInformation: ConsentInformation
        private set

    override fun requestConsent(activity: Activity, finished: () -> Unit) {
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        // Assigned before the update request, so the property is set even if that request fails.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            { showConsentFormIfRequired(activity, finished) },
            { formError: FormError ->
                Timber.w("Request failed: ${formError.errorCode}: ${formError.message}")
                // When the update fails, the form is never shown, but the caller still proceeds.
                finished()
            }
        )
    }

    private fun showConsentFormIfRequired(activity: Activity, finished: () -> Unit) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError: FormError? ->
            if (formError != null) Timber.w("Load & Show failed: ${formError.errorCode}: ${formError.message}")
            else Timber.i("Consent gathered")
            finished()
        }
    }
}
