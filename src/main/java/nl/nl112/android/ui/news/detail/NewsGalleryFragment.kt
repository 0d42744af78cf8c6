package nl.nl112.android.ui.news.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import nl.nl112.android.AppConfiguration
import nl.nl112.android.databinding.FragmentNewsGalleryBinding
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel
import nl.nl112.android.ui.news.detail.gallery.GalleryAdapter
import nl.nl112.android.ui.news.detail.gallery.ImageViewerActivity
import timber.log.Timber

/**
 * NewsGalleryFragment displays a gallery of images from a news message using a RecyclerView.
 *
 * This fragment shows a grid of image thumbnails when the news message contains images.
 */
class NewsGalleryFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, because the fragment instance can outlive
     * its view.
     */
    private var _binding: FragmentNewsGalleryBinding? = null

    /**
     * Property accessor for binding that provides a non-nullable reference.
     * Binding is not null between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    private lateinit var galleryAdapter: GalleryAdapter

    companion object {
        private const val ARG_NEWS_MESSAGE = "arg_news_message"

        /**
         * Creates a new instance of NewsGalleryFragment with the given news message.
         *
         * @param newsMessage The news message to display images for
         * @return A new NewsGalleryFragment instance
         */
        fun newInstance(newsMessage: NewsMessageViewModel): NewsGalleryFragment {
            // The message goes into the arguments Bundle so it is restored when the system
            // recreates the fragment; constructor parameters would be lost.
            return NewsGalleryFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_NEWS_MESSAGE, newsMessage)
                }
            }
        }
    }

    /**
     * Inflates the fragment's layout and initializes the binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNewsGalleryBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Called after the view has been created and sets up the gallery content and banner.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a message the grid gets no adapter and stays empty, but bottom padding and the
        // banner are still applied below.
        val newsMessage = arguments?.getParcelable<NewsMessageViewModel>(ARG_NEWS_MESSAGE)
        if (newsMessage != null) {
            Timber.d("NewsGalleryFragment: Received news message with ${newsMessage.imageList.size} images")
            if (newsMessage.imageList.isNotEmpty()) {
                Timber.d("First image URL: ${newsMessage.imageList[0].url}")
            }
            setupRecyclerView(newsMessage)
        } else {
            Timber.e("NewsGalleryFragment: No news message found in arguments")
        }

        setBottomViewPadding()
        setupAdMobBanner()
    }

    /**
     * Applies bottom padding to avoid the bottom navigation bar.
     */
    private fun setBottomViewPadding() {
        Dependencies.androidViewService.applySystemBarBottomPadding(binding.adViewPlaceholder)
    }

    /**
     * Sets up the RecyclerView to display the gallery of images.
     */
    private fun setupRecyclerView(newsMessage: NewsMessageViewModel) {
        Timber.d("Setting up RecyclerView with ${newsMessage.imageList.size} images")
        // The tapped position is passed with the whole message so the viewer can open at that
        // image. For example, tapping the third thumbnail opens at index 2.
        galleryAdapter = GalleryAdapter(newsMessage.imageList) { position ->
            startActivity(ImageViewerActivity.createIntent(
                requireContext(),
                newsMessage,
                position
            ))
        }

        binding.galleryRecyclerView.apply {
            // Two thumbnails per row; with three images the second row holds one.
            layoutManager = GridLayoutManager(context, 2)
            adapter = galleryAdapter
        }
    }

    /**
     * Sets up the AdMob banner.
     */
    private fun setupAdMobBanner() {
        Dependencies.adMobBannerManager.loadBanner(
            requireContext(),
            binding.adViewPlaceholder,
            AppConfiguration.getAdBannerNewsGalleryId()
        )
    }

    /**
     * Clears the binding reference when the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference releases the view hierarchy; any later access through binding
        // throws.
        _binding = null
    }
}
