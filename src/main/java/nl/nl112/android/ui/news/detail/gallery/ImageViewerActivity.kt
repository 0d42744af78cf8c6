/*
 * Shows the images of one news message in a full-screen pager, starting at a chosen image and
 * keeping the toolbar title in step with the page. Callers build the launching intent with
 * createIntent, which stores the message and the start index as extras. onCreate reads them back
 * and closes at once when the message or its image list is missing. Otherwise it fills a
 * ViewPager2 whose page-change callback rewrites the title.
 */
package nl.nl112.android.ui.news.detail.gallery

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2

import nl.nl112.android.R
import nl.nl112.android.databinding.ActivityImageViewerBinding
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel

class ImageViewerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityImageViewerBinding
    private lateinit var imageAdapter: ImageViewerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImageViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val newsMessage = intent.getParcelableExtra<NewsMessageViewModel>(EXTRA_NEWS_MESSAGE)
        // A missing position extra opens the first image.
        val startPosition = intent.getIntExtra(EXTRA_POSITION, 0)

        if (newsMessage != null && newsMessage.imageList.isNotEmpty()) {
            setupViewPager(newsMessage, startPosition)
        } else {
            finish() // Close if no images or message is provided
        }
    }

    private fun setupViewPager(newsMessage: NewsMessageViewModel, initialPosition: Int) {
        imageAdapter = ImageViewerAdapter(newsMessage.imageList)
        binding.imageViewPager.adapter = imageAdapter
        // Passing false jumps straight to the start page instead of animating through the pages
        // before it.
        binding.imageViewPager.setCurrentItem(initialPosition, false)
        binding.imageViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateTitle(newsMessage, position)
            }
        })

        updateTitle(newsMessage, initialPosition)
    }

    private fun updateTitle(newsMessage: NewsMessageViewModel, position: Int) {
        // Title is the message title, a dash, then the image title. An untitled image falls back
        // to the news_image_description string, so a message titled "Fire" shows "Fire - "
        // followed by that string.
        val title = newsMessage.imageList[position].title ?: getString(R.string.news_image_description)
        supportActionBar?.title = "${newsMessage.title} - $title"
    }

    /**
     * Up navigation only finishes this activity, returning to whatever launched it.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        private const val EXTRA_NEWS_MESSAGE = "extra_news_message"
        private const val EXTRA_POSITION = "extra_position"

        /**
         * Writes the extras under the same private keys that onCreate reads. updateTitle uses
         * position as an index into newsMessage.imageList.
         */
        fun createIntent(context: Context, newsMessage: NewsMessageViewModel, position: Int): Intent {
            return Intent(context, ImageViewerActivity::class.java).apply {
                putExtra(EXTRA_NEWS_MESSAGE, newsMessage)
                putExtra(EXTRA_POSITION, position)
            }
        }
    }
}
