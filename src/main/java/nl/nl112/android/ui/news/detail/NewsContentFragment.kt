/*
 * Shows one news message that arrives through the fragment arguments: its title, age, address,
 * HTML body with clickable links, an optional image, a static location map and a row of action
 * buttons. onViewCreated reads and stores the message and asks the MapView for its map. onMapReady
 * then reads that stored message to place the pin. The embedded MapView does not track lifecycle
 * on its own, so the fragment relays each lifecycle callback to it, and its teardown is tied to
 * the view's. Link clicks and button taps hand off to other activities or to services from
 * Dependencies.
 */
package nl.nl112.android.ui.news.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import nl.nl112.android.AppConfiguration
import nl.nl112.android.databinding.FragmentNewsContentBinding
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel
import nl.nl112.android.services.repositories.news.models.getFirstImageUrl
import nl.nl112.android.services.repositories.news.models.formattedDate
import nl.nl112.android.ui.map.DetailFullMapActivity

class NewsContentFragment : Fragment(), OnMapReadyCallback {

    private var _binding: FragmentNewsContentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * Kept so that map and button callbacks, which run later, can reach the message; it stays null
     * when no message argument was supplied.
     */
    private var newsMessage: NewsMessageViewModel? = null
    /**
     * Assigned in onMapReady; until then updateMapWithLocation has no map to draw on.
     */
    private var googleMap: GoogleMap? = null

    companion object {
        private const val ARG_NEWS_MESSAGE = "arg_news_message"
        private const val DEFAULT_ZOOM = 15f

        /**
         * The message travels as a Parcelable argument so it survives fragment recreation;
         * onViewCreated reads it back under the same key.
         */
        fun newInstance(newsMessage: NewsMessageViewModel): NewsContentFragment {
            return NewsContentFragment().apply {
                arguments = bundleOf(ARG_NEWS_MESSAGE to newsMessage)
            }
        }
    }

    /**
     * Replaces the default link span so a click opens the URL with an ACTION_VIEW intent started
     * from this fragment's context; it is an inner class so it can call requireContext.
     */
    private inner class CustomURLSpan(private val url: String) :
        URLSpan(url) {
        override fun onClick(widget: View) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                requireContext().startActivity(intent)
            } catch (_: Exception) {
                // Ignore links that no app can open
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentNewsContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // MapView must receive onCreate with the saved state before getMapAsync; the ready map is
        // later delivered to onMapReady.
        binding.mapView.onCreate(savedInstanceState)
        binding.mapView.getMapAsync(this)

        // The single-argument getParcelable is deprecated on newer Android versions but still
        // works; if the argument is missing, none of the message views are filled and the buttons
        // get no listeners.
        @Suppress("DEPRECATION")
        arguments?.getParcelable<NewsMessageViewModel>(ARG_NEWS_MESSAGE)?.let { message ->
            newsMessage = message

            binding.newsTitle.text = message.title
            // Appends the Dutch word for "ago" after the formatted date.
            binding.newsDateTime.text = "${message.formattedDate} geleden"
            // Falls back from the street address to the city, then to an empty string, so the
            // field never shows null.
            binding.newsAddress.text = message.addressText ?: message.city ?: ""
            setTextWithClickableLinks(message.body ?: "")
            loadNewsImage(message)

            setupNavigationButtons()
        }

        setBottomViewPadding()
        setupAdMobBanner()
    }

    private fun setBottomViewPadding() {
        Dependencies.androidViewService.applySystemBarBottomPadding(binding.adViewPlaceholder)
    }

    private fun setTextWithClickableLinks(htmlText: String) {
        // Legacy mode separates block elements with blank lines; the result is copied into a
        // SpannableStringBuilder so that spans can be swapped in place.
        val htmlTextContent = HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val spannable = SpannableStringBuilder(htmlTextContent)

        val urlSpans = spannable.getSpans(0, spannable.length, URLSpan::class.java)

        for (urlSpan in urlSpans) {
            val start = spannable.getSpanStart(urlSpan)
            val end = spannable.getSpanEnd(urlSpan)
            val flags = spannable.getSpanFlags(urlSpan)

            // Each link keeps its exact range and flags and only its click handling changes; for
            // example, a link over characters 10 to 24 is removed and re-added over 10 to 24.
            spannable.removeSpan(urlSpan)

            val customUrlSpan = CustomURLSpan(urlSpan.url)
            spannable.setSpan(customUrlSpan, start, end, flags)
        }

        binding.newsContent.text = spannable
        // Without LinkMovementMethod the TextView does not pass taps on to the link spans.
        binding.newsContent.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setupAdMobBanner() {
        // When ads are off, nothing is loaded and the placeholder stays empty.
        if (!AppConfiguration.adsEnabled) return

        Dependencies.adMobBannerManager.loadBanner(
            context = requireContext(),
            parentView = binding.adViewPlaceholder,
            adUnitId = AppConfiguration.adBannerNewsDetailId
        )
    }

    private fun loadNewsImage(newsMessage: NewsMessageViewModel) {
        val imageUrl = newsMessage.getFirstImageUrl()

        // A missing image URL hides the view entirely, so no empty gap is left in the layout.
        if (imageUrl != null) {
            binding.newsImage.visibility = View.VISIBLE
            Glide.with(requireContext())
                .load(imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop()
                .into(binding.newsImage)
        } else {
            binding.newsImage.visibility = View.GONE
        }
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map

        // Every control and gesture is turned off so the map acts as a static preview; a tap
        // anywhere opens the full map screen instead.
        map.apply {
            uiSettings.isZoomControlsEnabled = false
            uiSettings.isZoomGesturesEnabled = false
            uiSettings.isScrollGesturesEnabled = false
            uiSettings.isTiltGesturesEnabled = false
            uiSettings.isRotateGesturesEnabled = false
            uiSettings.isMapToolbarEnabled = false
            uiSettings.isCompassEnabled = false
            uiSettings.isMyLocationButtonEnabled = false
            uiSettings.isScrollGesturesEnabledDuringRotateOrZoom = false

            setOnMapClickListener { onMapViewClicked() }
        }

        newsMessage?.let { message ->
            updateMapWithLocation(message)
        }
    }

    private fun updateMapWithLocation(message: NewsMessageViewModel) {
        val latLng = getLatLng(message)

        // A location and a ready map are both needed; otherwise the map view is hidden.
        if (latLng != null && googleMap != null) {
            googleMap?.apply {
                // Removes any earlier marker so that repeated calls leave a single pin.
                clear()

                addMarker(
                    MarkerOptions()
                        .position(latLng)
                )

                // Centres on the pin at DEFAULT_ZOOM without animation.
                moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM))
            }

            binding.mapView.visibility = View.VISIBLE
            // Returning false lets the MapView still handle the touch, while the parent stays free
            // to intercept, so scrolling the surrounding layout keeps working over the map.
            binding.mapView.setOnTouchListener { _, _ ->
                binding.mapView.parent.requestDisallowInterceptTouchEvent(
                    false
                )
                false
            }
        } else {
            binding.mapView.visibility = View.GONE
        }
    }

    private fun getLatLng(message: NewsMessageViewModel): LatLng? {
        // LatLng clamps latitude to the range -90 to 90 and wraps longitude into -180 to 180.
        return LatLng(message.latitude, message.longitude)
    }

    private fun onMapViewClicked() {
        onButtonMapsClick()
    }

    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val cutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout())

            binding.navigationBar.updatePadding(
                left = cutout.left + binding.navigationBar.paddingLeft,
                right = cutout.right + binding.navigationBar.paddingRight,
                bottom = systemBars.bottom + 16 // Add some extra padding
            )

            insets
        }
    }

    /**
     * Called only when a message argument exists, so without one the buttons stay inert.
     */
    private fun setupNavigationButtons() {
        binding.buttonShare.setOnClickListener {
            onButtonShareClick()
        }

        binding.buttonBrowser.setOnClickListener {
            onButtonBrowserClick()
        }

        binding.buttonMaps.setOnClickListener {
            onButtonMapsClick()
        }

        binding.buttonStreetView.setOnClickListener {
            onButtonStreetViewClick()
        }
    }

    private fun onButtonShareClick() {
        Dependencies.shareContentService.share(
            context = requireContext(),
            news = newsMessage!!
        )
    }

    private fun onButtonBrowserClick() {
        // A message without a URL has no page to open.
        newsMessage?.url?.let { Dependencies.shareUrlService.share(context = requireContext(), url = it) }
    }

    private fun onButtonMapsClick() {
        // Opens the full-screen map activity for this message; does nothing when no message was
        // supplied.
        if (newsMessage != null) {
            val intent = DetailFullMapActivity.newIntent(requireContext(), newsMessage!!)
            startActivity(intent)
        }
    }

    private fun onButtonStreetViewClick() {
        Dependencies.shareStreetViewService.share(
            context = requireContext(),
            latitude = newsMessage!!.latitude,
            longitude = newsMessage!!.longitude
        )
    }

    override fun onResume() {
        super.onResume()
        // MapView requires its host to forward each lifecycle event; this and the callbacks below
        // keep it in step with the fragment.
        binding.mapView.onResume()
    }

    override fun onStart() {
        super.onStart()
        binding.mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        binding.mapView.onStop()
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Forwarded so the map can release its caches under memory pressure.
        binding.mapView.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Also called while the fragment lives on without its view, when there is no map to save.
        _binding?.mapView?.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // The map is destroyed while the binding still exists, because once _binding is null the
        // MapView can no longer be reached.
        binding.mapView.onDestroy()
        super.onDestroyView()
        // Drops the reference to the destroyed views, since the fragment itself may live on
        // without a view.
        _binding = null
    }
}
