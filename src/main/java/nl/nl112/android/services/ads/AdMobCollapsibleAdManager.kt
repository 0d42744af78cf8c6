package nl.nl112.android.services.ads

import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.userPreferences.IUserPreferencesService

import timber.log.Timber

/**
 * Enables the presentation of a collapsible banner
 *
 * Checks the number of interactions and last shown timestamp to decide if a collapsible ad must be shown.
 * When a collapsible ad is allowed, the interactions count is reset to zero
 */
class AdMobCollapsibleAdManager(
    private val minInteractions: Int,
    private val minTimeOutMS: Int) {

    val userPreferencesService : IUserPreferencesService = Dependencies.userPreferencesService

    /**
     * Increment the number of interactions, allowing a counter for when a
     * collapsible ad is to be shown
     */
    fun doInteractionCountIncrement() {
        // The count lives in user preferences and survives restarts. The read and the write are
        // separate calls, not one atomic step.
        val current = interactionCount + 1L
        interactionCount = current
        Timber.d("doInteractionCountIncrement() - Increment to: %s", current)
    }

    /**
     * Decides whether a collapsible ad must be shown and records the show when it must
     */
    fun mustShowCollapsibleAd() : Boolean {
        Timber.d("mustShowCollapsibleAd()")

        // Both thresholds must hold. With no stored timestamp the last show reads as 0, so elapsed
        // time is huge and only the interaction count gates the first show.
        if (interactionCount >= minInteractions &&
            timeElapsedSinceLastShowTime >= minTimeOutMS) {

            Timber.d("mustShowCollapsibleAd() - Show")
            // Deciding to show also resets the count and stamps the time, so a second call right
            // after returns false.
            storeShown()

            return true
        } else {
            Timber.d("mustShowCollapsibleAd() - No Show")
        }

        return false
    }

    // Interaction Count
    private var interactionCount : Long
        get() = userPreferencesService.getLong(interactionCountKey, 0L)
        set(value) = userPreferencesService.setLong(interactionCountKey, value)

    // Show Time
    private fun setLastShowTimeToNow() {
        userPreferencesService.setLong(lastShownTimestampMSKey, System.currentTimeMillis())
    }
    private fun getLastShowTime() : Long {
        return userPreferencesService.getLong(lastShownTimestampMSKey, 0L)
    }
    /**
     * Goes negative if the clock is set back, which holds off showing until the clock passes the
     * stored time.
     */
    private val timeElapsedSinceLastShowTime : Long
        get() = System.currentTimeMillis() - getLastShowTime()

    // USER PREFERENCES KEYS
    private val interactionCountKey : String
        get() = "ADMOB_CA_INTERACTION_COUNT"
    private val lastShownTimestampMSKey : String
        get() = "ADMOB_CA_LAST_SHOWN_TIMESTAMP"

    // HELPERS
    private fun storeShown() {
        interactionCount = 0L
        setLastShowTimeToNow()
    }
}
