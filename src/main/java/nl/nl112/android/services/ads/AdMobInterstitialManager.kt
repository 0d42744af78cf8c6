/*
 * Gates interstitial ads on two values kept in user preferences: an interaction count and the time
 * of the last show, both read or written on every access. Callers bump the count on each
 * interaction. Once the gate opens, preloadInterstitialIfNecessary starts a load, and
 * tryShowInterstitial shows an ad that has finished loading. Loading is asynchronous. The load
 * callback stores the ad and sets the loaded flag, and a show clears the flag and resets the count
 * and timestamp.
 */
package nl.nl112.android.services.ads

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.userPreferences.IUserPreferencesService

import timber.log.Timber

/**
 * Enables the presentation of an interstitial banner
 *
 * Checks the number of interactions and last shown timestamp to decide if an interstitial must be shown.
 * When an interstitial ad is allowed, the interactions count is reset to zero
 */
class AdMobInterstitialManager(
    private val adMobUnitId: String,
    private val minInteractions: Int,
    private val minTimeOutMS: Int) {

    // PROPERTIES
    private var interstitialLoaded : Boolean = false

    val userPreferencesService : IUserPreferencesService = Dependencies.userPreferencesService
    private var interstitialAd : InterstitialAd? = null

    /**
     * Increment the number of interactions, allowing a counter for when an
     * interstitial should be shown
     */
    fun doInteractionCountIncrement() {
        // The count lives in user preferences rather than in memory, so it survives recreating
        // this manager.
        val current = interactionCount + 1L
        interactionCount = current
        Timber.d("doInteractionCountIncrement() - Increment to: %s", current)
    }

    /**
     * Shows an interstitial when allowed and loaded, otherwise preloads one when allowed
     */
    fun tryShowInterstitial(activity: Activity) : Boolean {
        Timber.d("showInterstitial()")

        // Both conditions must hold. For example, with minInteractions 3 and minTimeOutMS 60000,
        // the third interaction passes only if the last show was at least 60000 ms ago. A
        // timestamp that was never stored reads as 0, so the elapsed time is the full current
        // epoch millis.
        if (interactionCount >= minInteractions &&
            timeElapsedSinceLastShowTime >= minTimeOutMS) {

            if (isInterstitialAdLoaded) {
                Timber.d("showInterstitial() - Show")
                storeInterstitialShown()
                interstitialAd?.show(activity)
                return true
            } else {
                // The gate is open but no ad is ready, so a load starts and the call reports no
                // show. A later call can show the ad after the callback has fired.
                preLoadInterstitial(activity)
                return false
            }
        } else {
            Timber.d("showInterstitial() - No Show")
        }

        return false
    }

    /**
     * Preloads an interstitial ad
     */
    fun preloadInterstitialIfNecessary(activity: Activity) {
        // Loads only when the show gate is open and no ad is ready, so the ad is fetched before
        // tryShowInterstitial needs it.
        if (interactionCount >= minInteractions &&
            timeElapsedSinceLastShowTime >= minTimeOutMS &&
            !isInterstitialAdLoaded) {

            Timber.d("preloadInterstitialIfNecessary() - preloading...")
            preLoadInterstitial(activity)
        }
    }

    // Interstitial Ad Loaded
    private val isInterstitialAdLoaded : Boolean
        get() = (interstitialAd != null && interstitialLoaded)

    // Interaction Count
    private var interactionCount : Long
        get() = userPreferencesService.getLong(interactionCountKey, 0L)
        set(value) = userPreferencesService.setLong(interactionCountKey, value)

    // Interstitial Show Time
    private fun setLastInterstitialShowTimeToNow() {
        userPreferencesService.setLong(lastShownTimestampMSKey, System.currentTimeMillis())
    }
    private fun getLastInterstitialShowTime() : Long {
        return userPreferencesService.getLong(lastShownTimestampMSKey, 0L)
    }
    private val timeElapsedSinceLastShowTime : Long
        get() = System.currentTimeMillis() - getLastInterstitialShowTime()

    // USER PREFERENCES KEYS
    private val interactionCountKey : String
        get() = String.format("ADMOB_INT_INTERACTION_COUNT", adMobUnitId)
    private val lastShownTimestampMSKey : String
        get() = String.format("ADMOB_INT_LAST_SHOWN_TIMESTAMP", adMobUnitId)

    // HELPERS
    private fun preLoadInterstitial(context: Context) {
        val adRequest = AdRequest.Builder().build()

        // The callback runs later. Until onAdLoaded fires, isInterstitialAdLoaded stays false and
        // tryShowInterstitial keeps returning false.
        InterstitialAd.load(context, adMobUnitId, adRequest, object: InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad

                Timber.d("onAdLoaded() - Success")
                interstitialLoaded = true
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)

                Timber.d("onAdLoaded() - Ad failed to Load")
                // Dropping the ad on failure keeps isInterstitialAdLoaded false, so the next gated
                // call retries the load.
                interstitialAd = null
                interstitialLoaded = false
            }
        })
    }

    private fun storeInterstitialShown() {
        // Clearing the flag makes isInterstitialAdLoaded false while interstitialAd still holds
        // the shown ad, so the next show needs a fresh load.
        interstitialLoaded = false
        interactionCount = 0L
        setLastInterstitialShowTimeToNow()
    }
}
