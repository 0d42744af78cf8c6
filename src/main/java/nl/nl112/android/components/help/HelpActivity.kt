/*
 * Shows a support screen built with Compose. The activity sets its content inside the app theme
 * and passes itself to HelpScreen, which lays out a Scaffold with an app bar, a Markdown help text
 * in the body and a bottom "ask a question" button. Tapping the button calls
 * HelpViewModel.sendEmail with the same activity, which loads a message on the IO dispatcher and
 * then hands it to the support service to send.
 */
package nl.nl112.android.components.help

import android.app.Activity
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import nl.nl112.android.R
import nl.nl112.android.components.common.AppBar
import nl.nl112.android.components.common.SNIconButton
import nl.nl112.android.components.ui.theme.Nl112Theme
import nl.nl112.android.components.ui.theme.backgroundEven

/**
 * A screen describing the app.
 */
class HelpActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            Nl112Theme {
                // Passes the activity down so both the app bar and the email action can use it.
                HelpScreen(this)
            }
        }
    }
}

@Composable
internal fun HelpScreen(activity: Activity) {
    // Instantiated directly on each composition of HelpScreen; sendEmail launches its work in this
    // instance's viewModelScope.
    val helpViewModel = HelpViewModel()
    // Markdown text shown as the help page
    val supportContent = "### Geen meldingen?\nAls je geen meldingen meer krijgt. Voer dan de volgende stappen uit. Let op: Alle instellingen\nworden gewist.\n\n1. Ga naar toestelinstellingen\n2. Apps > 112-Nederland > Opslag > Opslag wissen\n3. Open de app\n4. Zet de instellingen opnieuw\n\n### Meldingen komen laat binnen?\nWij zorgen dat hulpdienstmeldingen binnen 10 seconden op je toestel terechtkomen. Als dat \nniet het geval is heeft dat meestal te maken met de slaapmodus van je toestel. Je kunt dit alsvolgt\noplossen:\n1. Ga naar toestelinstellingen\n2. Voeg de app toe aan **uitzonderingen op energiebesparing**. Hoe dit moet hangt af van het merk en model van je toestel.                \n\nJe kunt geen rechten ontlenen aan bovenstaande."

    // The bottom bar keeps the button below the content, and innerPadding is applied to the
    // Surface so the text is not drawn under the app bar or button.
    Scaffold(
            topBar = { AppBar(activity = activity, title = "Support") },
            bottomBar = { ButtonAskQuestion(onSendEmail = { helpViewModel.sendEmail(activity) }) },

            ) { innerPadding ->
        Surface(
                modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding),
                color = MaterialTheme.colors.background,
        ) {
            // Receives the Markdown string defined above as the page body.
            HelpSupportContent(supportContent)
        }
    }
}

@Composable
private fun ButtonAskQuestion(onSendEmail: () -> Unit) {
    // Full width with a fixed background and 10dp padding, with the button centred horizontally.
    Column(
            Modifier
                    .fillMaxWidth()
                    .background(backgroundEven)
                    .padding(10.dp),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
    ) {
        SNIconButton(
                title = "Stel een vraag",
                drawableId = R.drawable.v_ic_mail,
                onClick = { onSendEmail() }
        )
    }
}


/**
 * A bare Activity instance is constructed only to satisfy HelpScreen's parameter when rendering
 * the preview.
 */
@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    Nl112Theme {
        HelpScreen(activity = Activity())
    }
}
