/*
 * Compose pieces of a loading screen: a full-size themed surface with a spinner, plus a preview
 * that renders it inside the app theme.
 */
package nl.nl112.android.views.startup

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import nl.nl112.android.jetpack.compose.ui.theme.Nl112Theme

@Composable
fun Loading() {
    // Fills the screen with the theme background, hiding anything underneath while loading.
    Surface(color = MaterialTheme.colors.background, modifier = Modifier.fillMaxSize()) {
        // The spinner is indeterminate, with no progress value, so it keeps turning until the
        // composable leaves the composition.
        CircularProgressIndicator()
    }
}

@Preview
@Composable
fun StartupActivityPreview() {
    // Wrapped in the app theme so MaterialTheme colors match the app.
    Nl112Theme {
        Loading()
    }
}
