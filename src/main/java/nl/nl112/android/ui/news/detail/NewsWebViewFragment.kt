/*
 * Shows a news message's URL in a WebView, with a loading indicator, a notice line, four action
 * buttons and an ad banner. newInstance stores the message in the arguments. onViewCreated reads
 * it back, keeps it in newsMessage for the button handlers, then sets up the WebView, the buttons
 * and the notice. Bottom padding and the banner are applied even when no message is found. The
 * WebViewClient callbacks toggle the indicator through _binding, so they do nothing once the view
 * is destroyed.
 */
package nl.nl112.android.ui.news.detail

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import nl.nl112.android.AppConfiguration
import nl.nl112.android.AppFlavor
import nl.nl112.android.databinding.FragmentNewsWebviewBinding
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel
import nl.nl112.android.ui.map.DetailFullMapActivity
import timber.log.Timber

/**
 * Fragment that displays a news article's URL in a WebView.
 */
class NewsWebViewFragment : Fragment() {

    /**
     * Holds a value only from onCreateView until onDestroyView; the binding accessor throws
     * outside that window.
     */
    private var _binding: FragmentNewsWebviewBinding? = null

    /**
     * Property accessor for binding that provides a non-nullable reference.
     */
    private val binding get() = _binding!!

    /**
     * Assigned in the same branch that attaches the button listeners, so every handler runs only
     * after this is non-null.
     */
    private var newsMessage: NewsMessageViewModel? = null

    companion object {
        /**
         * The same key is used by newInstance to write the message and by onViewCreated to read
         * it.
         */
        private const val ARG_NEWS_MESSAGE = "arg_news_message"

        fun newInstance(newsMessage: NewsMessageViewModel): NewsWebViewFragment {
            return NewsWebViewFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_NEWS_MESSAGE, newsMessage)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNewsWebviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Disable nested scrolling on the fragment view itself
        view.isNestedScrollingEnabled = false
        ViewCompat.setNestedScrollingEnabled(view, false)

        // When the argument is missing, the WebView stays empty, the buttons get no listeners and
        // the notice keeps its layout default.
        arguments?.getParcelable<NewsMessageViewModel>(ARG_NEWS_MESSAGE)?.let { message ->
            newsMessage = message
            setupWebView(message)
            setupNavigationButtons()
            setWebViewComment()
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
     * The JavaScript preference takes precedence over the flavor. With JavaScript on, the cookie
     * hint is shown in any flavor. With it off, PRO shows the ads notice and other flavors get an
     * empty string.
     */
    private fun setWebViewComment() {
        val javascriptEnabled = Dependencies.userPreferencesService.javascriptEnabled
        val webViewComment = when {
            AppConfiguration.getAppFlavor() == AppFlavor.PRO -> "Externe website: toont mogelijk advertenties"
            else -> ""
        }
        val finalComment = when {
            javascriptEnabled -> "Externe website: Last van cookiemelding? Schakel javascript uit in de instellingen."
            else -> webViewComment
        }
        binding.webviewComment.text = finalComment
        binding.webviewComment.visibility = View.VISIBLE
        // An empty notice is hidden entirely instead of leaving a blank visible line.
        if(finalComment.isEmpty()) binding.webviewComment.visibility = View.GONE
    }

    private fun setupNavigationButtons() {
        binding.buttonShare.setOnClickListener { onButtonShareClick() }
        binding.buttonBrowser.setOnClickListener { onButtonBrowserClick() }
        binding.buttonMaps.setOnClickListener { onButtonMapsClick() }
        binding.buttonStreetView.setOnClickListener { onButtonStreetViewClick() }
    }

    private fun onButtonShareClick() {
        // The non-null assertion holds because this listener is only attached after newsMessage is
        // assigned.
        Dependencies.shareContentService.share(requireContext(), newsMessage!!)
    }

    private fun onButtonBrowserClick() {
        // A message without a URL has no page to open.
        newsMessage?.url?.let { Dependencies.shareUrlService.share(requireContext(), it) }
    }

    private fun onButtonMapsClick() {
        newsMessage?.let { message ->
            val intent = DetailFullMapActivity.newIntent(requireContext(), message)
            startActivity(intent)
        }
    }

    private fun onButtonStreetViewClick() {
        Dependencies.shareStreetViewService.share(requireContext(), newsMessage!!.latitude, newsMessage!!.longitude)
    }

    private fun setupWebView(newsMessage: NewsMessageViewModel) {
        // With a null URL, only an error is logged, and the loader is never shown.
        newsMessage.url?.let { url ->
            Timber.d("Loading URL in WebView: $url")
            binding.webviewLoader.isVisible = true
            
            // Enable nested scrolling for the WebView
            binding.newsWebView.isNestedScrollingEnabled = true
            
            binding.newsWebView.webViewClient = object : WebViewClient() {
                // Every link is loaded in this same WebView; returning true tells the WebView the
                // navigation has been handled here.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    view.loadUrl(url)
                    return true
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // The null check on _binding covers callbacks that arrive after onDestroyView
                    // has cleared the binding.
                    _binding?.let { binding ->
                        binding.webviewLoader.isVisible = true
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    _binding?.let { binding ->
                        binding.webviewLoader.isVisible = false
                    }
                }
            }

            binding.newsWebView.settings.apply {
                // Both JavaScript and automatic window opening follow the user preference as read
                // at setup time. A changed preference takes effect the next time this view is
                // created.
                javaScriptEnabled = Dependencies.userPreferencesService.javascriptEnabled
                domStorageEnabled = true
                loadsImagesAutomatically = true
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
                loadWithOverviewMode = true
                useWideViewPort = true
                javaScriptCanOpenWindowsAutomatically = Dependencies.userPreferencesService.javascriptEnabled
            }

            // Each touch asks the ancestor views not to intercept the gesture, so drags go to the
            // page rather than to a parent such as a pager. Returning false still lets the WebView
            // handle the event itself.
            binding.newsWebView.setOnTouchListener { _, _ ->
                // Request parent to not intercept touch events
                binding.newsWebView.parent?.requestDisallowInterceptTouchEvent(true)
                false
            }

            binding.newsWebView.loadUrl(url)
        } ?: run {
            Timber.e("No URL available to load in WebView")
        }
    }

    /**
     * Sets up the AdMob banner.
     */
    private fun setupAdMobBanner() {
        // The banner is loaded only when ads are enabled, so the placeholder stays empty
        // otherwise.
        if (AppConfiguration.getAdsEnabled()) {
            Dependencies.adMobBannerManager.loadBanner(
                requireContext(),
                binding.adViewPlaceholder,
                AppConfiguration.getAdBannerNewsDetailId()
            )
        }
    }

    /**
     * Stops loading the WebView and clears the binding reference when the view is destroyed.
     */
    override fun onDestroyView() {
        // Loading is stopped while the binding is still set, because the accessor would throw once
        // _binding is null.
        binding.newsWebView.stopLoading()
        _binding = null
        super.onDestroyView()
    }
}
