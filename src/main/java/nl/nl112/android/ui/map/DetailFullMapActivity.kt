/*
 * Shows a single news or P2000 message on a full-screen map, with a header, a navigation button
 * and a street-view button. Callers build the launch intent with one of the two newIntent
 * overloads, and onCreate reads both extras into fields. Every helper then checks the news message
 * first and falls back to the P2000 message. The map arrives asynchronously in onMapReady, which
 * stores it in map and only then sets up the location layer, the message marker and the camera.
 */
package nl.nl112.android.ui.map

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import nl.nl112.android.AppConfiguration
import nl.nl112.android.R
import nl.nl112.android.databinding.ActivityDetailFullMapBinding
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel
import nl.nl112.android.services.repositories.news.models.latLng
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import nl.nl112.android.services.repositories.p2000.models.getAddress
import nl.nl112.android.services.repositories.p2000.models.getLatLng
import timber.log.Timber

class DetailFullMapActivity : AppCompatActivity(), OnMapReadyCallback {
    companion object {
        private const val ARG_NEWS_MESSAGE = "arg_news_message"
        private const val ARG_P2000_MESSAGE = "arg_p2000_message"

        /**
         * Each overload sets only its own extra, so a normally launched activity holds exactly one
         * of the two messages, which onCreate reads back with getParcelableExtra.
         */
        fun newIntent(context: Context, newsMessage: NewsMessageViewModel): Intent {
            val intent = Intent(context, DetailFullMapActivity::class.java)
            intent.putExtra(ARG_NEWS_MESSAGE, newsMessage)
            return intent
        }

        fun newIntent(context: Context, p2000Message: P2000MessageViewModel): Intent {
            val intent = Intent(context, DetailFullMapActivity::class.java)
            intent.putExtra(ARG_P2000_MESSAGE, p2000Message)
            return intent
        }
    }

    private var newsMessage: NewsMessageViewModel? = null
    private var p2000Message: P2000MessageViewModel? = null
    /**
     * Stays null until onMapReady runs, so every map call uses a safe call and does nothing before
     * then.
     */
    private var map: GoogleMap? = null
    private lateinit var binding: ActivityDetailFullMapBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailFullMapBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Apply system bar bottom padding
        setBottomPadding()

        // A missing extra reads as null. If neither is present, the header falls back to the
        // generic map title and no marker is placed. If both were set, the news message would win
        // in every when below.
        newsMessage = intent.getParcelableExtra(ARG_NEWS_MESSAGE)
        p2000Message = intent.getParcelableExtra(ARG_P2000_MESSAGE)

        setActivityTitle()
        setHeaderTitle()
        setHeaderSubtitle()
        setNavigation()

        // The cast throws if R.id.map is absent or is not a SupportMapFragment. getMapAsync calls
        // onMapReady later, once the map is available.
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        setupAdMobBanner()
    }

    private fun setBottomPadding() {
        val androidViewService = Dependencies.androidViewService
        androidViewService.applySystemBarBottomPadding(binding.root)
    }

    private fun setupAdMobBanner() {
        Dependencies.adMobBannerManager.loadBanner(
            this,
            binding.adViewPlaceholder,
            AppConfiguration.adBannerMapId
        )
    }

    private fun setActivityTitle() {
        val mapTitle = getString(R.string.map)
        supportActionBar?.title = mapTitle
    }

    private fun setHeaderTitle() {
        binding.mapTitle.text = when {
            newsMessage != null -> newsMessage?.title.orEmpty()
            p2000Message != null -> p2000Message?.strippedMessage.orEmpty()
            else -> getString(R.string.map)
        }
    }

    private fun setNavigation() {
        binding.mapButtonNavigate.setOnClickListener { onButtonNavigate() }
        binding.mapButtonStreetView.setOnClickListener { onButtonStreetView() }
    }

    /**
     * Spaces in the address become '+' before it is handed to the navigation service. For example,
     * "Dam 1 Amsterdam" becomes "Dam+1+Amsterdam", and a null address is passed on as an empty
     * string.
     */
    private fun onButtonNavigate() {
        val address = getAddress()
        val adjustedAddress = address?.replace(" ", "+")

        val shareNavigationService = Dependencies.shareNavigationService
        shareNavigationService.share(this, adjustedAddress.orEmpty())
    }

    private fun onButtonStreetView() {
        // With no coordinates for the message, the street-view button silently does nothing.
        val latLng = getLatLng() ?: return

        val shareStreetViewService = Dependencies.shareStreetViewService
        shareStreetViewService.share(this, latLng.latitude, latLng.longitude)
    }

    private fun getLatLng(): LatLng? {
        return when {
            newsMessage != null -> newsMessage?.latLng
            p2000Message != null -> p2000Message?.getLatLng()
            else -> null
        }
    }

    private fun getAddress(): String? {
        return when {
            newsMessage != null -> newsMessage?.addressText
            // This is the same call the subtitle uses, so the navigation target matches the
            // address shown in the header.
            p2000Message != null -> p2000Message?.getAddress(true)
            else -> null
        }
    }

    private fun setHeaderSubtitle() {
        binding.mapSubtitle.text = when {
            newsMessage != null -> newsMessage?.addressText.orEmpty()
            p2000Message != null -> p2000Message?.getAddress(true).orEmpty()
            else -> ""
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        googleMap.uiSettings.apply {
            isZoomControlsEnabled = true
            isCompassEnabled = true
            isMapToolbarEnabled = true
        }

        // Show device location if available
        showHomeMarker()
        setupMapMarkers()
    }

    private fun actualLocation(): LatLng? {
        val locationService = Dependencies.actualLocationCacheService
        return locationService.location
    }

    private fun showHomeMarker() {
        // Returns early when the location cache holds nothing. Otherwise it turns on the
        // my-location layer only if fine or coarse location permission is granted, because
        // enabling that layer without permission throws a SecurityException.
        actualLocation() ?: return

        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            map?.isMyLocationEnabled = true
        }
    }

    private fun setupMapMarkers() {
        // The builder collects the message point and, if known, the device location. The camera
        // fits these bounds only when the message point exists, so a device location on its own
        // never moves the camera.
        val builder = LatLngBounds.Builder()
        var hasMarkers = false

        // Add message marker if available
        getLatLng()?.let { latLng ->
            val title = when {
                // The marker title falls back to a string resource when the news title or the
                // P2000 street is null.
                newsMessage != null -> newsMessage?.title ?: getString(R.string.news_location)
                p2000Message != null -> p2000Message?.straat ?: getString(R.string.incident_location)
                else -> getString(R.string.location)
            }
            map?.addMarker(
                MarkerOptions()
                    .position(latLng)
                    .title(title)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
            )
            builder.include(latLng)
            hasMarkers = true
        }

        // Include device location in the bounds if available
        actualLocation()?.let { lastKnownLocation ->
            builder.include(lastKnownLocation)
        }

        // Move camera to show all markers
        if (hasMarkers) {
            // Fitting the bounds can throw, for example when the map view has not been laid out
            // yet. The catch then centres on the message point at zoom 14 instead.
            try {
                val bounds = builder.build()
                val padding = resources.getDimensionPixelSize(R.dimen.map_padding)
                val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding)
                map?.moveCamera(cameraUpdate)
            } catch (e: Exception) {
                // Fallback to message location if bounds fail
                Timber.e(e, "Error setting map bounds")
                getLatLng()?.let { messageLatLng ->
                    map?.moveCamera(CameraUpdateFactory.newLatLngZoom(messageLatLng, 14f))
                }
            }
        } else {
            // Default location (center of Netherlands) if no markers
            val defaultLocation = LatLng(52.132633, 5.291266)
            // Used when the message has no coordinates; zoom 7 shows a wide area around the fixed
            // point.
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, 7f))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Makes the toolbar's up arrow behave like the back button and marks the event as
                // handled.
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
