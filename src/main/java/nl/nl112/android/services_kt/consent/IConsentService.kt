/*
 * Contract for gathering ad consent through an activity, exposing the UMP consent state for later
 * checks.
 */
package nl.nl112.android.services_kt.consent

import android.app.Activity
import com.google.android.ump.ConsentInformation

/**
 * Gathers the user's consent for ads; finished runs once that is done, whatever the outcome.
 */
interface IConsentService {
    val consentInformation: ConsentInformation

    fun requestConsent(activity: Activity, finished: () -> Unit)
}
