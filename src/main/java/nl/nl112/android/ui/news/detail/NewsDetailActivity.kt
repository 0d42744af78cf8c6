/*
 * Shows one stored news message whose id arrives in the launching intent. onCreate reads the id
 * and closes the screen when none was given. Otherwise it starts the app rater and loads the
 * message in a coroutine. A found message is kept in newsMessageViewModel, marked read in the
 * background and rendered, while a missing one closes the screen. The delete menu action removes
 * that same message and hands a refresh_result extra back to the caller, and any linked
 * notification is cleared on every resume.
 */
package nl.nl112.android.ui.news.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.nl112.android.AppConfiguration
import nl.nl112.android.R
import nl.nl112.android.databinding.ActivityNewsDetailBinding
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel
import timber.log.Timber
import java.io.Serializable

class NewsDetailActivity : AppCompatActivity() {

  private lateinit var binding: ActivityNewsDetailBinding

  /**
   * Set only by loadNewsMessage once the repository lookup returns. setIsRead depends on it being
   * assigned first, and the delete dialog does nothing while it is still null.
   */
  var newsMessageViewModel: NewsMessageViewModel? = null

  companion object {
    private const val EXTRA_NEWS_ID = "extra_news_id"
    private const val NOTIFICATION_ID = "notification_id"

    fun createIntent(context: Context, newsId: Long, notificationId: Int? = null): Intent {
      return Intent(context, NewsDetailActivity::class.java).apply {
        putExtra(EXTRA_NEWS_ID, newsId)
        // The cast to Serializable? lets a null notificationId be stored. intentNotificationId
        // reads it back with getIntExtra, so a missing or null value comes back as -1.
        putExtra(NOTIFICATION_ID, notificationId as Serializable?)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityNewsDetailBinding.inflate(layoutInflater)
    setContentView(binding.root)
    setSupportActionBar(binding.toolbar)
    supportActionBar?.apply { setDisplayHomeAsUpEnabled(true) }

    // -1 is the default from intentNewsMessageId and means the intent carried no id extra.
    if (intentNewsMessageId != -1L) {
      showAppRaterDialog()
      loadNewsMessage(intentNewsMessageId)
    } else {
      finish()
    }
    initAds()
  }

  override fun onBackPressed() {
    super.onBackPressed()
  }

  override fun onResume() {
    super.onResume()
    clearNotification()
  }

  private fun loadNewsMessage(newsId: Long) {
    lifecycleScope.launch {
      Dependencies.newsMessageRepository.getById(newsId)?.let {
        newsMessageViewModel = it
        // Must follow the assignment above, because setIsRead reads newsMessageViewModel rather
        // than taking the message as a parameter.
        setIsRead()
        setupUI(it)
      } ?: run {
        finish()
      }
    }
  }

  /**
   * Writes a copy of the loaded message with isRead set to true through the repository, on the IO
   * dispatcher. The !! throws if this runs before a message has been loaded.
   */
  fun setIsRead() {
    lifecycleScope.launch(Dispatchers.IO) {
      Dependencies.newsMessageRepository.update(
        newsMessageViewModel!!.copy(
          isRead = true,
        )
      )
    }
  }

  fun setupUI(newsMessage: NewsMessageViewModel) {
    // Bepaal op basis van aantal images of we tabbed interface of single view nodig hebben
    val imageCount = newsMessage.imageList.size

    // A message with two or more images gets the gallery tabs. One with zero or one image goes to
    // the single view, for example a message with one photo.
    if (imageCount > 1) {
      Timber.d("Tabbed interface, with image gallery, $imageCount images")
      setupTabbedInterface(newsMessage)
    } else {
      Timber.d("Single content view, without image gallery")
      setupSingleContentView(newsMessage)
    }
  }

  private fun setupTabbedInterface(newsMessage: NewsMessageViewModel) {
    binding.tabLayout.visibility = View.VISIBLE
    binding.viewPager.visibility = View.VISIBLE
    binding.singleContentContainer.visibility = View.GONE

    val adapter = NewsPagerAdapter(this, newsMessage)
    binding.viewPager.adapter = adapter

    // Position 0 is labelled as the gallery and position 1 as the content. Any further page the
    // adapter reports gets no label.
    TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
      tab.text = when (position) {
        0 -> getString(R.string.tab_gallery)
        1 -> getString(R.string.tab_content)
        else -> null
      }
    }.attach()
  }

  private fun setupSingleContentView(newsMessage: NewsMessageViewModel) {
    binding.tabLayout.visibility = View.GONE
    binding.viewPager.visibility = View.GONE
    binding.singleContentContainer.visibility = View.VISIBLE

    // mustEmbed chooses the fragment: true shows the web view fragment, false shows the native
    // content fragment.
    val fragment = if (!newsMessage.mustEmbed) {
      Timber.d("Showing NewsContentFragment in single view (mustEmbed=false)")
      NewsContentFragment.newInstance(newsMessage)
    } else {
      Timber.d("Showing NewsWebViewFragment in single view (mustEmbed=true)")
      NewsWebViewFragment.newInstance(newsMessage)
    }

    // replace, not add, so a second setupUI call swaps the fragment in the container instead of
    // stacking another one.
    supportFragmentManager.beginTransaction()
      .replace(R.id.singleContentContainer, fragment)
      .commit()
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_news_detail, menu)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      android.R.id.home -> {
        finish()
        true
      }
      R.id.action_delete -> {
        showDeleteConfirmationDialog()
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

  override fun onSupportNavigateUp(): Boolean {
    finish()
    return true
  }

  private fun showDeleteConfirmationDialog() {
    newsMessageViewModel?.let { message ->
      val id = message.id
      AlertDialog.Builder(this)
        .setTitle("Verwijderen?")
        .setMessage("Weet je zeker dat je dit bericht wilt verwijderen?")
        .setPositiveButton("Verwijderen") { _, _ ->
          lifecycleScope.launch(Dispatchers.IO) {
            Dependencies.newsMessageRepository.delete(id)
            withContext(Dispatchers.Main) {
              val resultIntent = Intent().apply {
                putExtra("refresh_result", true)
              }
              setResult(RESULT_OK, resultIntent)
              finish()
            }
          }
        }
        .setNegativeButton("Annuleren", null)
        .show()
    }
  }

  private fun clearNotification() {
    // -1 is the default when the intent carried no notification id, so there is nothing to clear.
    if (intentNotificationId == -1) {
      return
    }
    Dependencies.newsNotifcationController.clearNotificationWithId(intentNotificationId)
  }

  private fun showAppRaterDialog() {
    Dependencies.appRater.appLaunched(this)
  }

  private val intentNewsMessageId
    get() = intent.getLongExtra(EXTRA_NEWS_ID, -1)

  private val intentNotificationId
    get() = intent.getIntExtra(NOTIFICATION_ID, -1)

  private fun initAds() {
    // Both the general ads flag and the interstitial flag must be true before an interstitial is
    // attempted.
    if (!AppConfiguration.adsEnabled ||
      !AppConfiguration.adsInterstitialEnabled
    ) {
      Timber.d("Ads disabled")
      return
    }
    tryShowInterstitial()
  }

  /**
   * Deze krijgt interstitials te zien
   */
  private fun tryShowInterstitial() {
    AppConfiguration.adMobInterstitialManagerNews.tryShowInterstitial(this)
  }

}
