/*
 * Declares the contract for loading initial messages with an Android context.
 */
package nl.nl112.android.services.initialData.messages

import android.content.Context

interface IInitialMessageLoader {
    suspend fun load(context: Context)
}
