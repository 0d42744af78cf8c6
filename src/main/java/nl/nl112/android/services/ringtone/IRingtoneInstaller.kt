/*
 * Declares installing bundled ringtones, with the result reported as a Boolean, plus a
 * manufacturer check.
 */
package nl.nl112.android.services.ringtone

import android.content.Context

interface IRingtoneInstaller {
    fun installRingtones(context: Context): Boolean
    fun isSamsung(): Boolean
}
