/*
 * Decides on each app launch whether to ask the user to rate the app, keeping its state in the
 * private "apprater" SharedPreferences. appLaunched counts launches and records the time of the
 * first launch. Once both the launch threshold and the day threshold are met, it opens a dialog
 * with three buttons. The dialog's button actions write back through the same editor that
 * appLaunched commits, either stopping future prompts or restarting the waiting period.
 */
package nl.nl112.android.services.rating

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri

import nl.nl112.android.AppConfiguration
import nl.nl112.android.AppFlavor
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.dialogHelper.models.DialogAction

import timber.log.Timber

class AppRater {

    fun appLaunched(mContext: Context) {
        // Once dontshowagain is true (set by the rate or decline buttons), the method returns
        // before touching any counter.
        val prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE)
        if (prefs.getBoolean("dontshowagain", false)) {
            return
        }

        val editor = prefs.edit()

        // Increment launch counter
        val launch_count = prefs.getLong("launch_count", 0) + 1
        // The launch count is written on every launch that reaches this point, including launches
        // that show the dialog; no dialog action resets it.
        editor.putLong("launch_count", launch_count)

        // Get date of first launch
        var date_firstLaunch: Long? = prefs.getLong("date_firstlaunch", 0)
        // A stored 0 means no first launch has been recorded yet, so the current time is saved as
        // the start of the waiting period.
        if (date_firstLaunch == 0L) {
            date_firstLaunch = System.currentTimeMillis()
            editor.putLong("date_firstlaunch", date_firstLaunch!!)
        }

        // DAYS_UNTIL_PROMPT days in milliseconds is 3 * 24 * 60 * 60 * 1000 = 259,200,000, which
        // is added to the first-launch time.
        val showTime = date_firstLaunch!! + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000

        val timeToShowDialog = showTime - System.currentTimeMillis()
        Timber.d("AppRater: App is launched $launch_count times")
        Timber.d("AppRater: Time to show dialog: $timeToShowDialog (negative = show it)")

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // Both conditions must hold: at least LAUNCHES_UNTIL_PROMPT (7) launches, and the
            // current time at or past showTime.
            if (System.currentTimeMillis() >= showTime) {
                showRateDialog(mContext, editor)
            }
        }

        // Commits the launch data; the button actions keep a reference to this editor and commit
        // their own changes through it separately.
        editor.commit()
    }

    private fun showRateDialog(mContext: Context, editor: SharedPreferences.Editor?) {
        val originalDefaultMessage =
                "Bevalt de " + getAppName() + " app? " +
                "Als u ook wilt dat deze app GRATIS blijft, neem dan een moment " +
                "om de app te beoordelen. Dank voor uw steun!"

        val alternativeProMessage =
                "Bent u tevreden over " + getAppName() + "? Zo ja, neem" +
                "t u dan alstublieft een moment om de app te beoordelen. B" +
                "ent u ontevreden stuur ons een e-mail met uw klacht. Hartelijk dank."

        // The PRO flavor gets the alternative wording; every other flavor gets the default
        // message.
        val message = if (AppConfiguration.getAppFlavor() == AppFlavor.PRO) alternativeProMessage else originalDefaultMessage


        Dependencies.dialogHelper.showDialog3Options(
                context = mContext,
                title = "Beoordeel " + getAppName(),
                message = message,
                buttonTextPositive = "    Beoordelen    ",
                positiveAction = object : DialogAction() {
                    override fun executeAction() {
                        // Opens this package's store listing through a market: URI, then sets the
                        // flag that stops future prompts.
                        mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.applicationInfo.packageName)))

                        if (editor != null) {
                            editor.putBoolean("dontshowagain", true)
                            editor.commit()
                        }
                    }
                },
                buttonTextNeutral = "Later",
                neutralAction = object : DialogAction() {
                    override fun executeAction() {
                        if (editor != null) {
                            // "Later" resets the first-launch time to now; since the launch count
                            // stays at or above 7, the dialog returns after another
                            // DAYS_UNTIL_PROMPT days.
                            editor.putLong("date_firstlaunch", System.currentTimeMillis())
                            editor.commit()
                        }
                    }
                },
                buttonTextNegative = "Nee",
                negativeAction = object : DialogAction() {
                    override fun executeAction() {
                        if (editor != null) {
                            // Declining sets the same flag as rating, so no further prompts
                            // appear.
                            editor.putBoolean("dontshowagain", true)
                            editor.commit()
                        }
                    }
                }
        )
    }

    private fun getAppName(): String {
        return AppConfiguration.getApplicationName()
    }

    companion object {
        private val DAYS_UNTIL_PROMPT = 3
        private val LAUNCHES_UNTIL_PROMPT = 7
    }
}
