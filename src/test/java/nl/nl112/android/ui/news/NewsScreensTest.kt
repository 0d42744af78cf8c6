/*
 * Each test stores news items through store, then reaches them either by launchApp and the News
 * tab or by openDetail straight into NewsDetailActivity. Results are read from views, started
 * intents and the repository. Dependencies is shared app state, so the cached location and Glide
 * are cleared after every test. Preferences written with commit take effect for the next launch or
 * detail. Started intents are consumed one per nextStarted call, so each button click is checked
 * against exactly the intent it started.
 */
package nl.nl112.android.ui.news

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import nl.nl112.android.AppTest
import nl.nl112.android.R
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.keyValue.KeyValueRepository
import nl.nl112.android.services.repositories.news.models.NewsMessageImageViewModel
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel
import nl.nl112.android.ui.map.DetailFullMapActivity
import nl.nl112.android.ui.news.detail.NewsContentFragment
import nl.nl112.android.ui.news.detail.NewsDetailActivity
import nl.nl112.android.ui.news.detail.NewsGalleryFragment
import nl.nl112.android.ui.news.detail.NewsWebViewFragment
import nl.nl112.android.ui.news.detail.gallery.ImageViewerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The news jobs as the app joins them: the News tab's list, an item's detail (article, web page,
 * gallery and image viewer) and its delete. The images' URLs can't load here, so Glide shows the
 * placeholder.
 */
class NewsScreensTest : AppTest() {
    /**
     * Epoch seconds taken when the test instance is made. store subtracts secondsAgo from it, so
     * 600 gives an item ten minutes old.
     */
    private val now = System.currentTimeMillis() / 1000

    /**
     * The url defaults to one address per channel, so a browser intent shows which item it came
     * from. images gives that many image URLs, and 0 gives an empty list because 1..0 is empty.
     */
    private fun store(title: String, channel: String, secondsAgo: Long, images: Int, url: String? = "https://news.example/$channel") = runBlocking {
        NewsMessageViewModel(
            title = title, channelId = channel, timestampEpochSeconds = now - secondsAgo, bron = "Politie",
            body = "<p>Een <b>brand</b> in de <a href=\"https://news.example/meer\">binnenstad</a>.</p>",
            url = url, latitude = 52.37, longitude = 4.89, city = "Amsterdam",
            imageList = (1..images).map { NewsMessageImageViewModel(url = "https://news.example/$it.jpg") }.toMutableList()
        ).also { Dependencies.newsMessageRepository.insert(it) }
    }

    /**
     * resetMain returns Dispatchers.Main to the Android main thread, so the activity's coroutines
     * run as the looper idles, even if another test left a held test dispatcher set.
     */
    private fun openDetail(news: NewsMessageViewModel): ActivityController<NewsDetailActivity> {
        Dispatchers.resetMain()
        val controller = Robolectric.buildActivity(
            NewsDetailActivity::class.java, NewsDetailActivity.createIntent(context, news.id)).setup()
        // Returns only once the activity holds its loaded model and at least one fragment, so
        // callers can query views at once.
        settle(5000) { controller.get().newsMessageViewModel != null && controller.get().supportFragmentManager.fragments.isNotEmpty() }
        return controller
    }

    /**
     * Pops the next started intent, so two calls in a row read two different starts, and null once
     * none is left.
     */
    private fun nextStarted(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /**
     * Glide keeps one instance for the whole process. Tearing it down and clearing the cached
     * location keeps one test's images and distance out of the next.
     */
    @After
    fun stopGlide() {
        Glide.tearDown()
        Dependencies.actualLocationCacheService.location = null
    }

    @Test
    fun theListShowsStoredNewsFeaturedFirstAndATapOpensTheDetail() {
        // Set before launch so the app starts as if its first messages were already loaded.
        runBlocking { Dependencies.keyValueRepository.setValue(KeyValueRepository.KEY_INITIAL_MESSAGES_LOADED, true) }
        store("Ongeval A12", "politie", 7200, 1)
        val newest = store("Brand in de binnenstad", "politie", 600, 1)
        val activity = launchApp().get()
        // Set after launch but before the tab opens. 52.47 against the items' 52.37 is 0.1 degree
        // of latitude, about 11.1 km, shown as 11 km.
        Dependencies.actualLocationCacheService.location = LatLng(52.47, 4.89)
        activity.findViewById<View>(R.id.navigation_news).performClick()

        val list = activity.findViewById<RecyclerView>(R.id.news_recycler_view)
        settle(5000) { list.childCount == 2 }
        // The newest item sits at position 0 in the featured layout, while the other rows use the
        // news_ view ids.
        val featured = list.getChildAt(0)
        assertEquals("Brand in de binnenstad", featured.findViewById<TextView>(R.id.featured_title).text)
        // Source and age are joined by a bar: 600 seconds gives 10 min., and 7200 seconds below
        // gives 2 uur.
        assertEquals("Politie | 10 min.", featured.findViewById<TextView>(R.id.featured_media_source).text)
        assertEquals("Ongeval A12", list.getChildAt(1).findViewById<TextView>(R.id.news_title).text)
        assertEquals("2 uur", list.getChildAt(1).findViewById<TextView>(R.id.news_time).text)
        assertEquals("11 km", list.getChildAt(1).findViewById<TextView>(R.id.news_distance).text)
        assertEquals(Typeface.BOLD, list.getChildAt(1).findViewById<TextView>(R.id.news_title).typeface.style)
        val placeholder = featured.findViewById<ImageView>(R.id.featured_image).drawable as ColorDrawable
        assertEquals(activity.getColor(android.R.color.darker_gray), placeholder.color)

        featured.performClick()
        // peekNextStartedActivity waits without consuming the intent, so nextStarted still pops it
        // afterwards.
        settle(5000) { shadowOf(activity).peekNextStartedActivity() != null }
        val detail = nextStarted(activity)
        assertEquals(NewsDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(newest.id, detail.getLongExtra("extra_news_id", -1))

        // The new item, 60 seconds old and so the newest, must reach the top of the list after the
        // news-arrived broadcast.
        store("Nieuw bericht", "politie", 60, 1)
        Dependencies.broadcastRoutingService.broadcastNewsMessageArrived(context)
        settle(5000) { (list.adapter as NewsAdapter).currentList.first()?.title == "Nieuw bericht" }
        assertEquals("Nieuw bericht", (list.adapter as NewsAdapter).currentList.first()?.title)
    }

    @Test
    fun aLongListKeepsEveryMessageBesideItsAdSlots() {
        runBlocking { Dependencies.keyValueRepository.setValue(KeyValueRepository.KEY_INITIAL_MESSAGES_LOADED, true) }
        val titles = (1..12).map { "Bericht $it" }
        // Ages run 600, 660 up to 1260 seconds, so Bericht 1 is newest and the list order should
        // equal titles.
        titles.forEachIndexed { i, title -> store(title, "politie", 600L + i * 60, 0) }
        val activity = launchApp().get()
        activity.findViewById<View>(R.id.navigation_news).performClick()

        val adapter = activity.findViewById<RecyclerView>(R.id.news_recycler_view).adapter as NewsAdapter
        settle(5000) { adapter.currentList.isNotEmpty() }
        // The adapter holds ad slots as null entries, which filterNotNull drops before the titles
        // are compared.
        assertEquals(titles, adapter.currentList.filterNotNull().map { it.title })
        // The list has 14 entries with nulls at 3 and 12: three messages, an ad, eight messages,
        // an ad, then the last message.
        assertEquals(listOf(3, 12), adapter.currentList.indices.filter { adapter.currentList[it] == null })
    }

    @Test
    fun withTheNewsTabOffTheAppHasNoNewsTabNorList() {
        // commit writes synchronously, so the value is stored before launchApp reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("nl112_news_tab", false).commit()
        val activity = launchApp().get()

        assertFalse(activity.findViewById<BottomNavigationView>(R.id.nav_view).menu.findItem(R.id.navigation_news).isVisible)
        // No fragment is registered under the tag news, so the list is never built.
        assertNull(activity.supportFragmentManager.findFragmentByTag("news"))
    }

    @Test
    fun anItemWithOneImageShowsItsArticleAndOneToEmbedShowsTheWebPage() {
        val article = store("Brand in de binnenstad", "politie", 600, 1)
        val activity = openDetail(article).get()

        // With one image the article goes into the single container and the tabs are hidden.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.singleContentContainer) is NewsContentFragment)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tabLayout).visibility)
        assertEquals("Brand in de binnenstad", activity.findViewById<TextView>(R.id.newsTitle).text.toString())
        // The HTML body appears as plain text with its tags dropped; trim removes the surrounding
        // whitespace.
        assertEquals("Een brand in de binnenstad.", activity.findViewById<TextView>(R.id.newsContent).text.toString().trim())
        // Marking the item read happens asynchronously after the detail opens, hence the settle
        // before the check.
        settle(5000) { runBlocking { Dependencies.newsMessageRepository.getById(article.id)!!.isRead } }
        assertTrue(runBlocking { Dependencies.newsMessageRepository.getById(article.id)!!.isRead })

        // Share wraps its intent in a chooser. Each nextStarted below pops only the start made by
        // the click just before it.
        activity.findViewById<View>(R.id.buttonShare).performClick()
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(activity).action)
        activity.findViewById<View>(R.id.buttonBrowser).performClick()
        // The browser opens the item's own url, which is the politie default from store.
        assertEquals("https://news.example/politie", nextStarted(activity).dataString)
        activity.findViewById<View>(R.id.buttonMaps).performClick()
        assertEquals(DetailFullMapActivity::class.java.name, nextStarted(activity).component!!.className)
        activity.findViewById<View>(R.id.buttonStreetView).performClick()
        // Street View gets the item's latitude and longitude, with the comma encoded as %2C.
        assertTrue(nextStarted(activity).dataString!!.contains("map_action=pano&viewpoint=52.37%2C4.89"))

        // The JavaScript preference is on before the regio item opens. That item shows
        // NewsWebViewFragment, which loads its url with JavaScript enabled and a comment that
        // mentions javascript.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("nl112_webview_js_enabled", true).commit()
        val embedded = openDetail(store("Gebouwbrand aan de Coolsingel", "regio", 300, 1)).get()
        val fragment = embedded.supportFragmentManager.findFragmentById(R.id.singleContentContainer)
        assertTrue(fragment is NewsWebViewFragment)
        val webView = embedded.findViewById<android.webkit.WebView>(R.id.newsWebView)
        assertEquals("https://news.example/regio", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(embedded.findViewById<TextView>(R.id.webviewComment).text.contains("javascript"))
    }

    @Test
    fun withoutAUrlTheBrowserButtonOfTheArticleAndOfTheWebPageOpensNothing() {
        // Both channels are tried, so the browser button is checked in the article and in the web
        // page. With url null, neither starts anything.
        for (channel in listOf("politie", "regio")) {
            val activity = openDetail(store("Ongeval A12", channel, 600, 1, url = null)).get()
            activity.findViewById<View>(R.id.buttonBrowser).performClick()
            assertNull(shadowOf(activity).nextStartedActivity)
        }
    }

    @Test
    fun anItemWithThreeImagesShowsTheGalleryAndOpensTheViewerOnTheTappedImage() {
        val news = store("Grote brand", "politie", 600, 3)
        val activity = openDetail(news).get()

        // Three images make the tabs visible, with the pager on page 0.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tabLayout).visibility)
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        assertEquals(0, pager.currentItem)
        val grid = activity.findViewById<RecyclerView>(R.id.galleryRecyclerView)
        // The grid's three children exist only once its adapter has bound, hence the settle.
        settle(5000) { grid.childCount == 3 }
        assertTrue(activity.supportFragmentManager.fragments.any { it is NewsGalleryFragment })

        grid.getChildAt(2).performClick()
        val viewerIntent = nextStarted(activity)
        assertEquals(ImageViewerActivity::class.java.name, viewerIntent.component!!.className)
        // The viewer is built from the popped intent, so it gets what the gallery put there. The
        // tapped index 2 must become its current page.
        val viewer = Robolectric.buildActivity(ImageViewerActivity::class.java, viewerIntent).setup().get()
        assertEquals(2, viewer.findViewById<ViewPager2>(R.id.imageViewPager).currentItem)
        // The viewer's action bar title repeats the news title on both sides of a dash.
        assertEquals("Grote brand - Grote brand", viewer.supportActionBar!!.title)
    }

    @Test
    fun deleteRemovesTheItemAfterConfirmingAndTheListRefreshes() {
        runBlocking { Dependencies.keyValueRepository.setValue(KeyValueRepository.KEY_INITIAL_MESSAGES_LOADED, true) }
        store("Ongeval A12", "politie", 7200, 1)
        val news = store("Brand in de binnenstad", "politie", 600, 1)
        // The main screen is launched first and kept, so its list can be checked after the delete.
        val main = launchApp()
        val detail = openDetail(news)
        val activity = detail.get()

        shadowOf(activity).clickMenuItem(R.id.action_delete)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Cancelling the dialog keeps both the item and the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertFalse(activity.isFinishing)
        // The second delete is confirmed with the positive button. The item is removed and the
        // activity finishes asynchronously.
        shadowOf(activity).clickMenuItem(R.id.action_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(5000) { activity.isFinishing }

        assertNull(runBlocking { Dependencies.newsMessageRepository.getById(news.id) })
        // The activity finishes with RESULT_OK and refresh_result true in its result intent.
        assertEquals(AppCompatActivity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("refresh_result", false))
        // After pause and resume, only one item remains; being first, it is drawn in the featured
        // layout.
        main.pause().resume()
        main.get().findViewById<View>(R.id.navigation_news).performClick()
        val list = main.get().findViewById<RecyclerView>(R.id.news_recycler_view)
        settle(5000) { list.childCount == 1 }
        assertEquals("Ongeval A12", list.getChildAt(0).findViewById<TextView>(R.id.featured_title).text)
    }

    @Test
    fun theArticleSavesItsStateAfterItsViewIsGone() {
        // Detaching the fragment destroys its view while the fragment itself stays. The test
        // passes if the later pause, stop and saveInstanceState throw nothing.
        val controller = openDetail(store("Brand in de binnenstad", "politie", 600, 1))
        val fragment = controller.get().supportFragmentManager.findFragmentById(R.id.singleContentContainer)!!
        controller.get().supportFragmentManager.beginTransaction().detach(fragment).commitNow()

        controller.pause().stop().saveInstanceState(Bundle())
    }
}
