/*
 * Keeps two shared composable lambdas: one that draws nothing, and one that shows that empty
 * content inside a default Surface.
 */
package nl.nl112.android.views.startupWizard

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

object ComposableSingletonsStartupWizardActivityKt {
    internal val `lambda-1`: @Composable () -> Unit = {
    }

    // Wraps lambda-1 in a default Surface
    internal val `lambda-2`: @Composable () -> Unit = {
        Surface {
            `lambda-1`()
        }
    }
}
