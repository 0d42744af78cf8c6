/*
 * Drives the search screen under Robolectric with UtrechtGeocoder as a shadow. The search menu
 * item on the main activity starts SearchActivity, which is then built from that same intent. A
 * place name must list exactly one message, and clicking it opens P2000DetailActivity with that
 * message as an extra. An unknown name must show the Dutch no-results text instead.
 */
package nl.nl112.android.ui.search

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import nl.nl112.android.AppTest
import nl.nl112.android.R
import nl.nl112.android.UtrechtGeocoder
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import nl.nl112.android.ui.p2000.detail.P2000DetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

class SearchActivityTest : AppTest() {
    @Test
    @Config(shadows = [UtrechtGeocoder::class])
    fun aPlaceListsTheStandInsMessagesAroundItAndAnUnknownOneShowsNoResults() {
        val main = launchApp().get()
        shadowOf(main).clickMenuItem(R.id.action_search)
        val activity = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val input = activity.findViewById<EditText>(R.id.search_input)
        val results = activity.findViewById<RecyclerView>(R.id.search_results)
        val emptyText = activity.findViewById<TextView>(R.id.empty_text)

        // within the default 5 km of Utrecht
        input.setText("Utrecht")
        // idleFor runs every main-looper task that falls due within the next 1.5 s of fake time,
        // so delayed work posted by the text change has run before the results are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        settle(5000) { results.isShown }
        // Every shown row's message text is collected in order, so an extra row or a missing match
        // fails, not only a wrong first row.
        assertEquals(listOf("Neude Utrecht"), results.children.map { it.findViewById<TextView>(R.id.p2000_message).text.toString() }.toList())
        results.getChildAt(0).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(P2000DetailActivity::class.java.name, detail.component!!.className)
        assertEquals(10000104, detail.getParcelableExtra<P2000MessageViewModel>("p2000_message")!!.pmeId)

        input.setText("Atlantis")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        settle(5000) { emptyText.isShown }
        assertEquals("Geen resultaten gevonden", emptyText.text.toString())
    }
}
