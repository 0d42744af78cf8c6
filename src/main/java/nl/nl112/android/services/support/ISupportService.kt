/*
 * Declares sending a support email from an activity and building its message text in a suspend
 * call.
 */
package nl.nl112.android.services.support

import android.app.Activity

interface ISupportService {

    fun sendEmail(activity: Activity, message: String)

    suspend fun getMessage(): String
}
