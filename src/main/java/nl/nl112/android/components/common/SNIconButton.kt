/*
 * Builds a button whose content is a 24 dp image, a 10 dp gap and a text label, laid out left to
 * right and centred vertically, with the caller's callback run on press; a preview renders one
 * sample inside the app theme.
 */
package nl.nl112.android.components.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import nl.nl112.android.R
import nl.nl112.android.components.ui.theme.Nl112Theme

@Composable
fun SNIconButton(title: String, @DrawableRes drawableId: Int, onClick: () -> Unit) {
    Button(onClick = { onClick() }) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The drawable is drawn in a fixed 24 by 24 dp box, whatever its own size.
            Image(
                painter = painterResource(drawableId),
                "",
                modifier = Modifier
                    .width(24.dp)
                    .height(24.dp)
            )
            // With the 10 dp gap, the title begins 34 dp after the icon's left edge.
            Spacer(Modifier.width(10.dp))
            Text(title)
        }
    }
}

@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    Nl112Theme {
        Surface {
            // The empty trailing lambda means the preview button does nothing when pressed.
            SNIconButton("Stel een vraag", R.drawable.v_ic_mail) {}
        }
    }
}
