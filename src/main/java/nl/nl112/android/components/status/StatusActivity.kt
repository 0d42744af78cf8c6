/*
 * Builds the Compose status screen: a loading spinner, then a scrollable list of contact details,
 * app and device status, four location entries, messaging details and a disclaimer. StatusScreen
 * watches the model's loading flag and, once it is no longer true, reads each status value from
 * the model and passes it down through LocationInfo, NameValue and NameValues to Value. Each value
 * is a text that copies itself to the clipboard when tapped. The boolean passed with each row sets
 * its background, which alternates to stripe the list.
 */
package nl.nl112.android.components.status

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import java.util.Locale
import nl.nl112.android.components.common.AppBar
import nl.nl112.android.components.ui.theme.Nl112Theme
import nl.nl112.android.components.ui.theme.backgroundEven
import nl.nl112.android.components.ui.theme.darkGray
import nl.nl112.android.components.ui.theme.textDim
import nl.nl112.android.services_kt.clipboardService
import nl.nl112.android.services_kt.toastService

@Composable
fun StatusScreen(activity: StatusActivity? = null, model: StatusViewModel = StatusViewModel(activity!!.application)) {
    // Observing loading recomposes the screen when it changes, so the status values below are read
    // again once loading ends.
    val isLoadingState = model.loading.observeAsState()

    Scaffold(
            topBar = { AppBar(activity, "Contact & Info") }
    ) { padding ->

        Surface(modifier = Modifier
                .fillMaxSize()
                .padding(padding), color = MaterialTheme.colors.background) {

            // A null loading value, before anything is posted, counts as not loading, so the list
            // shows with whatever values the model holds.
            if (isLoadingState.value == true) {
                Loading()

            } else {

                Column(modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp)
                    .verticalScroll(rememberScrollState())) {

                    Header("Contact")
                    // The last argument alternates true and false down the list to stripe row
                    // backgrounds.
                    NameValue("Telefoon", "+31 20 555 0100", true)
                    NameValue("E-mail", "support@company.example", false)

                    Header("Status")
                    NameValue("App versie", model.appVersion.value, true)
                    NameValue("App type", model.appType(), false)

                    NameValue("Internetverbinding", model.hasInternet.value, true)
                    NameValue("Google Maps API", model.googleMapsApi.value, false)

                    // Each location shows three lines when its enabled flag is true, and only the
                    // enabled text otherwise.
                    LocationInfo("Huidige locatie", model.currentLocationEnabled.value, model.currentLocationEnabledStr.value, model.currentLocationName.value, model.currentLocationCoordinates.value, true)
                    LocationInfo("Alternatieve locatie", model.altLocationEnabled.value, model.altLocationEnabledStr.value, model.altLocationName.value, model.altLocationCoordinates.value, false)
                    LocationInfo("Extra locatie 1", model.extraLocation1Enabled.value, model.extraLocation1EnabledStr.value, model.extraLocation1Name.value, model.extraLocation1Coordinates.value, true)
                    LocationInfo("Extra locatie 2", model.extraLocation2Enabled.value, model.extraLocation2EnabledStr.value, model.extraLocation2Name.value, model.extraLocation2Coordinates.value, false)

                    NameValue("FCM Token", model.fcmToken.value, true)
                    NameValue("Laatste bericht", model.lastFcmMessage.value, false)

                    NameValue("Serververbinding", model.lastServerConnection.value, true)

                    Legenda()

                    Header("Disclaimer")
                    FullValue(model.disclaimer(), true)
                }
            }
        }
    }
}

@Composable
fun Header(text: String) {
    Column(modifier = Modifier
            .fillMaxWidth()
            .background(darkGray)
            .padding(10.dp)) {

        // Locale.ROOT keeps the uppercasing the same whatever the device locale is.
        Text(text.uppercase(Locale.ROOT), modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
    }
}

@Composable
fun Legenda() {
    Column(modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
            .padding(16.dp)) {

        Text("klik op de info om te kopieren", modifier = Modifier.fillMaxWidth(), color = textDim, textAlign = TextAlign.Center, style = MaterialTheme.typography.subtitle2)
    }
}

@Composable
fun Loading() {
    Column(
            modifier = Modifier
                    .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()
        Text("Ophalen gegevens...", modifier = Modifier.padding(top = 10.dp))
    }
}

@Composable
fun LocationInfo(name: String, enabled: Boolean?, enabledStr: String?, locationName: String?, coordinates: String?, odd: Boolean) {
    // A null enabled flag takes the else branch, like false.
    if (enabled == true) {
        NameValues(name, listOf(enabledStr, locationName, coordinates), odd)
    } else {
        NameValue(name, enabledStr, odd)
    }
}

@Composable
fun NameValue(name: String, value: String?, odd: Boolean) {
    // A single value goes through NameValues as a one-element list, so single-value and
    // multi-value rows share one layout.
    NameValues(name, listOf(value), odd)
}

@Composable
fun NameValues(name: String, value: List<String?>, odd: Boolean) {
    // Rows flagged odd use the theme background, and the others use the even-row color.
    val color = if (odd) MaterialTheme.colors.background else backgroundEven

    Row(modifier = Modifier
            .fillMaxWidth()
            .background(color)
            .padding(6.dp)) {
        // The label takes half the row, and the value column fills the rest.
        Text(name, modifier = Modifier.fillMaxWidth(0.5f), color = textDim, style = MaterialTheme.typography.subtitle2)
        Column(modifier = Modifier.fillMaxWidth()) {
            for (i in value.indices) {
                // Every value except the last gets bottom padding. With three values, indices 0
                // and 1 are padded and index 2 is not.
                Value(value[i], i != value.size-1)
            }
        }
    }
}

@Composable
fun FullValue(text: String, odd: Boolean) {
    val color = if (odd) MaterialTheme.colors.background else backgroundEven

    Column(modifier = Modifier
            .fillMaxWidth()
            .background(color)
            .padding(6.dp)) {
        // The disclaimer is centered and has no bottom padding because it is the only value in its
        // block.
        Value(text, false, TextAlign.Center)
    }
}

@Composable
fun Value(value: String?, padding: Boolean, textAlign: TextAlign = TextAlign.Start) {

    // A null value is shown as "-", but the click handler copies the original value, not the dash.
    val strValue = value ?: "-"

    // Tapping the value copies it to the clipboard
    val onClick = remember(value) {
        {
            clipboardService.copy(value)
            toastService.showToast("Gekopieerd naar klembord")
        }
    }

    Text(
            text = strValue, modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = if (padding) 6.dp else 0.dp)
            .clickable(onClick = onClick),
            textAlign = textAlign,
            style = MaterialTheme.typography.subtitle2
    )
}

@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    Nl112Theme {
        // The preview passes no activity and uses the model's preview instance, so the default
        // model is never built.
        StatusScreen(null, StatusViewModel.StatusViewModelPreview)
    }
}
