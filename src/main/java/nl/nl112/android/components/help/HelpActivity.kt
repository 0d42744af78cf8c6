package nl.nl112.android.components.help

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import nl.nl112.android.components.ui.theme.Nl112Theme

/**
 * A screen describing the app.
 */
class HelpActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            Nl112Theme {
                // The screen receives this activity itself rather than an application context.
                HelpScreen(this)
            }
        }
    }
}
