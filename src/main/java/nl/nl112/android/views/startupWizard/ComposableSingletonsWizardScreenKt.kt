/*
 * Keeps one shared composable lambda that draws nothing when invoked.
 */
package nl.nl112.android.views.startupWizard

import androidx.compose.runtime.Composable

object ComposableSingletonsWizardScreenKt {
    internal val `lambda-1`: @Composable () -> Unit = {
    }
}
