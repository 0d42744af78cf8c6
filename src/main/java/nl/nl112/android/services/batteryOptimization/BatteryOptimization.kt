/*
 * Decides whether to ask the user to exempt this app from Android battery optimization, and shows
 * that request as a three-button dialog. openUserGuidance checks the system power state, then a
 * next-show timestamp stored under KEY_BAT_OPT in the key-value repository. Each dialog button
 * either rewrites that timestamp or opens the app's system settings page. A stored time in the
 * past means the dialog is due; Long.MAX_VALUE means it never is.
 */
package nl.nl112.android.services.batteryOptimization

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.dialogHelper.models.DialogAction
import nl.nl112.android.services.repositories.keyValue.KeyValueRepository
import timber.log.Timber

class BatteryOptimization : IBatteryOptimization {

    override suspend fun openUserGuidance(context: Context, force: Boolean) {
        // With force set, both this check and the stored schedule are bypassed, so the dialog
        // always appears.
        if (isOptimizationEnabled(context).not() && !force) {
            Timber.d("Battery optimization is disable, which is correct. Not opening")
            return
        }

        // The repository is read on the IO dispatcher; on the first call this read also writes the
        // initial timestamp.
        val show = withContext(Dispatchers.IO) {
            mustShowUserGuidance()
        }
        if (!show && !force) {
            return
        }


        // The dialog is shown on the main thread, and the button actions move their repository
        // writes back onto IO.
        withContext(Dispatchers.Main) {

            Dependencies.dialogHelper.showDialog3Options(
                context,
                "Realtime Meldingen",
                """Om meldingen op tijd te ontvangen, schakel batterijoptimalisatie voor deze app uit.

Stappen:
1. Klik op instellingen (hieronder)
2. Kies batterij/accugebruik
3. Kies 'Niet optimaliseren' of 'Onbeperkt'.""",
                "Instellingen",
                "Niet meer vragen",
                "Later",
                object : DialogAction() {
                    override fun executeAction() {
                        openAppSettings(context)
                    }
                },
                object : DialogAction() {
                    override fun executeAction() {
                        GlobalScope.launch(Dispatchers.IO) {
                            setNeverShowUserGuidanceAnymore()
                        }
                    }
                },
                object : DialogAction() {
                    override fun executeAction() {
                        GlobalScope.launch(Dispatchers.IO) {
                            setNextTimeToShowUserGuidance()
                        }
                    }
                },
            )

        }
    }


    override fun openAppSettings(context: Context) {
        val myIntent = Intent()
        myIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The "package:" URI opens the details screen for this app rather than a general settings
        // list.
        myIntent.data = Uri.parse("package:" + context.packageName)
        context.startActivity(myIntent)
    }

    override fun isOptimizationEnabled(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

        // Optimization counts as enabled whenever the system is not ignoring it for this package.
        return !powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    // On first use, the guidance is postponed by one day
    private fun getNextTimeToShowUserGuidance(): Long {
        val time = Dependencies.keyValueRepository.getLong(KeyValueRepository.KEY_BAT_OPT, Long.MIN_VALUE)
        // Long.MIN_VALUE marks a missing entry, which is replaced by now plus 86,400,000 ms, so
        // guidance first appears one day after the first check.
        if (time == Long.MIN_VALUE) {
            val nextDay = System.currentTimeMillis() + 1000 * 60 * 60 * 24
            Dependencies.keyValueRepository.setLong(KeyValueRepository.KEY_BAT_OPT, nextDay)
            return nextDay
        }

        return time
    }

    private fun mustShowUserGuidance(): Boolean {
        // Due only once the stored time has passed, so Long.MAX_VALUE is never due.
        val mustShow = getNextTimeToShowUserGuidance() < System.currentTimeMillis()

        if (mustShow.not()) Timber.d("Not show user guidance ${getNextTimeToShowUserGuidance()} < ${System.currentTimeMillis()}")
        return mustShow
    }

    internal fun setNextTimeToShowUserGuidance() {
        Dependencies.keyValueRepository.setLong(
            KeyValueRepository.KEY_BAT_OPT,
            System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7
        )
    }

    internal fun setNeverShowUserGuidanceAnymore() {
        Dependencies.keyValueRepository.setLong(KeyValueRepository.KEY_BAT_OPT, Long.MAX_VALUE)
    }
}
