/*
 * Shows one P2000 message in detail: text, address, distance, priority, service icon, cap codes,
 * vehicle numbers, and a small map with a marker. The message comes one of two ways. From search
 * it arrives parcelled in the intent and is shown at once. Otherwise only an id arrives and the
 * message is loaded from the repository in a coroutine. The map is delivered asynchronously, so
 * onMapReady and displayP2000Message both draw the marker through the shared googleMap and
 * p2000MessageViewModel fields, and whichever runs last wins. Each lifecycle callback is forwarded
 * to the MapView, and the notification named in the intent is cleared.
 */
package nl.nl112.android.ui.p2000.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nl.nl112.android.AppConfiguration
import nl.nl112.android.databinding.ActivityP2000DetailBinding
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import nl.nl112.android.services.repositories.p2000.models.getDetailUrl
import nl.nl112.android.services.repositories.p2000.models.getDienst
import nl.nl112.android.services.repositories.p2000.models.getFormattedDateAndTime
import nl.nl112.android.services.repositories.p2000.models.getFormattedDistance
import nl.nl112.android.services.repositories.p2000.models.getFormattedMessage
import nl.nl112.android.services.repositories.p2000.models.getHulpdienstIcon
import nl.nl112.android.services.repositories.p2000.models.getHulpdienstPrimaryIconColor
import nl.nl112.android.services.repositories.p2000.models.getHulpdienstPrimaryTextColor
import nl.nl112.android.services.repositories.p2000.models.getLatLng
import nl.nl112.android.services.repositories.p2000.models.getPrio
import nl.nl112.android.services.repositories.p2000.models.getStreetCity
import nl.nl112.android.services.repositories.p2000.models.getAddress
import nl.nl112.android.services.web.capcode.models.CapCodeInfo
import nl.nl112.android.services.web.capcode.models.toStringFormatted
import nl.nl112.android.services.web.voertuignummer.models.VoertuignummerInfo
import nl.nl112.android.ui.map.DetailFullMapActivity
import nl.nl112.android.ui.theme.ThemeManager
import timber.log.Timber

/**
 * Implementing OnMapReadyCallback lets onCreate pass this to getMapAsync, so the ready map comes
 * back through onMapReady.
 */
class P2000DetailActivity : AppCompatActivity(), OnMapReadyCallback {

    private lateinit var binding: ActivityP2000DetailBinding
    
    /**
     * Stays null until onMapReady runs; until then updateMapWithLocation hides the map instead of
     * drawing.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Set in onCreate before any message is displayed; setIsRead reads it to skip marking search
     * results as read.
     */
    private var isFromSearch: Boolean = false

    /**
     * Null until the message comes from the intent or the repository; the button handlers do
     * nothing while it is null.
     */
    var p2000MessageViewModel: P2000MessageViewModel? = null

    companion object {
        /**
         * Zoom level passed to newLatLngZoom when centring on the marker.
         */
        private const val DEFAULT_ZOOM = 15f
        private const val EXTRA_P2000_ID = "p2000_id"
        private const val EXTRA_P2000_MESSAGE = "p2000_message"
        private const val EXTRA_FROM_SEARCH = "from_search"
        /**
         * Key for the notification to dismiss; -1 is used throughout as the sentinel for no
         * notification.
         */
        private const val NOTIFICATION_ID = "notification_id"

        /**
         * Puts no notification id, so getIntentNotificationId falls back to -1 and
         * clearNotification returns early.
         */
        fun createIntent(context: Context, p2000Id: Long): Intent {
            return Intent(context, P2000DetailActivity::class.java).apply {
                putExtra(EXTRA_P2000_ID, p2000Id)
            }
        }

        /**
         * A null notificationId is stored as -1, the same sentinel as an absent extra.
         */
        fun createIntent(context: Context, p2000Id: Long, notificationId: Int?): Intent {
            return Intent(context, P2000DetailActivity::class.java).apply {
                putExtra(EXTRA_P2000_ID, p2000Id)
                putExtra(NOTIFICATION_ID, notificationId ?: -1)
            }
        }
        
        /**
         * Passes the whole parcelable message, and sets the flag that makes onCreate skip the
         * repository and setIsRead skip the write.
         */
        fun createIntentFromSearch(context: Context, p2000Message: P2000MessageViewModel): Intent {
            return Intent(context, P2000DetailActivity::class.java).apply {
                putExtra(EXTRA_P2000_MESSAGE, p2000Message)
                putExtra(EXTRA_FROM_SEARCH, true)
            }
        }
    }

    /**
     * Binding must be inflated and set before anything touches views. The MapView must get
     * onCreate before getMapAsync, and the message source is chosen by the search flag.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityP2000DetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // Setup toolbar
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setBottomViewPadding()
        
        showAppRaterDialog()
        
        // Initialize MapView
        binding.mapView.onCreate(savedInstanceState)
        // The callback may fire before or after the message is available; both orders are handled
        // by updateMapWithLocation.
        binding.mapView.getMapAsync(this)
        
        // Check if this is launched from search
        isFromSearch = intent.getBooleanExtra(EXTRA_FROM_SEARCH, false)
        
        // The search path fills p2000MessageViewModel synchronously, while the id path fills it
        // later inside a coroutine.
        if (isFromSearch) {
            // Get P2000 message from intent extras
            val p2000Message = intent.getParcelableExtra<P2000MessageViewModel>(EXTRA_P2000_MESSAGE)
            if (p2000Message != null) {
                p2000MessageViewModel = p2000Message
                Timber.d("P2000 message (${p2000MessageViewModel!!.id} - ${p2000MessageViewModel!!.getStreetCity()}) from database")

                displayP2000Message(p2000Message)
            } else {
                Timber.e("P2000 message from search is null")
                // finish() does not return from onCreate, so the button, ad and notification setup
                // below still runs.
                finish()
            }
        } else {
            Timber.d("P2000 message from database (normal flow)")
            // Get P2000 ID from intent
            val p2000Id = intent.getLongExtra(EXTRA_P2000_ID, -1L)
            if (p2000Id != -1L) {
                // This only launches the load; the log on the next line runs before the message
                // has arrived.
                loadP2000Message(p2000Id)
                Timber.d("P2000 message (${p2000Id}) from database")
            } else {
                Timber.e("Invalid P2000 ID")
                finish()
            }
        }
        
        // Set up navigation buttons
        setupNavigationButtons()

        // init ads
        initAds()

        // Also called from onResume, so the notification is cleared on first start and on every
        // return to the screen.
        clearNotification()
    }

    private fun setBottomViewPadding() {
        // Pads the main content by the system bar height at the bottom.
        Dependencies.androidViewService.applySystemBarBottomPadding(binding.mainContent)
    }
    
    /**
     * Only defers to the default behaviour; the annotations silence the deprecation of
     * onBackPressed.
     */
    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        // Handle back button - will close the activity and return to previous screen
    }
    
    // MARK: - MapView Setup
    
    override fun onMapReady(map: GoogleMap) {
        // Kept so a message that loads after the map is ready can still be drawn.
        googleMap = map
        
        // Set up map for simple display (non-interactive)
        map.uiSettings.apply {
            isZoomControlsEnabled = false
            isZoomGesturesEnabled = false
            isScrollGesturesEnabled = false
            isTiltGesturesEnabled = false
            isRotateGesturesEnabled = false
            isMapToolbarEnabled = false
            isCompassEnabled = false
            isMyLocationButtonEnabled = false
            isScrollGesturesEnabledDuringRotateOrZoom = false
        }
        
        // Open the full screen map on map click
        map.setOnMapClickListener {
            onMapViewClicked()
        }
        
        // If we have a P2000 message, show it on the map
        p2000MessageViewModel?.let { message ->
            // update marker
            updateMapWithLocation(message)
        }
    }

    /**
     * Clears old markers before adding one, because this can run twice, once from display and once
     * from onMapReady. It hides the map whenever the message has no coordinates or the map is not
     * ready yet.
     */
    private fun updateMapWithLocation(message: P2000MessageViewModel) {
        val location = message.getLatLng()
        if (location != null && googleMap != null) {
            // Update map location and add marker
            googleMap?.apply {
                clear() // Clear existing markers
                addMarker(MarkerOptions().position(location))
                moveCamera(CameraUpdateFactory.newLatLngZoom(location, DEFAULT_ZOOM))
            }
            
            // Make map visible
            binding.mapView.visibility = View.VISIBLE

            // fix voor touch event intercept
            binding.mapView.setOnTouchListener { _, _ ->
                // Allow parent to intercept touch events
                binding.mapView.parent.requestDisallowInterceptTouchEvent(false)
                // Returning false leaves the touch unconsumed, so the map's click handling still
                // runs. Allowing the parent to intercept keeps scrolling of the surrounding layout
                // working over the map.
                false // Let the map handle the touch event
            }
        } else {
            // Hide map if no location or map available
            binding.mapView.visibility = View.GONE
        }
    }

    /**
     * A tap on the preview behaves the same as the maps button.
     */
    private fun onMapViewClicked() {
        onButtonMapsClick()
    }

    // MARK: - UI Updates

    fun displayP2000Message(message: P2000MessageViewModel) {
        // Update UI elements with P2000 message data
        binding.p2000StrippedMessage.text = message.getFormattedMessage(false)
        // The colour depends on a user preference; see getPrimaryTextColor.
        binding.p2000StrippedMessage.setTextColor(getPrimaryTextColor(this, message))
        binding.p2000Address.text = message.getAddress(true)
        binding.p2000OriginalMessage.text = message.message
        
        // Update distance
        val actualLocation = Dependencies.actualLocationCacheService.location

        // With no cached device location the distance cannot be given, so a dash is shown.
        if (actualLocation == null) {
            binding.p2000Distance.text = "-"
        } else {
            binding.p2000Distance.text = message.getFormattedDistance()
        }
        
        // Update priority
        binding.p2000Prio.text = message.getPrio()
        
        // Update time
        binding.p2000Time.text = message.getFormattedDateAndTime()

        // Update dienst
        binding.p2000Dienst.text = message.getDienst()
        
        // Update icon
        binding.icHdi.setImageResource(message.getHulpdienstIcon())
        // Tints the icon through getPrimaryIconColor, following the same preference pattern as the
        // text colour.
        binding.icHdi.setColorFilter(getPrimaryIconColor(this, message))
        
        // Update capcodes
        updateCapCodes(message)

        // Update voertuignummers
        updateVoertuigNummers(message)

        // Check if exact location is available
        updateExactLocationInfo(message)
        
        // Update map if location available
        updateMapWithLocation(message)

        // Set message to read
        setIsRead()
    }

    /**
     * If the user enabled service text colours, a per-service colour chosen for day or night mode
     * is used; otherwise the theme's primary text colour is used.
     */
    private fun getPrimaryTextColor(context: Context, item: P2000MessageViewModel): Int {
        val isNightMode = ThemeManager.isNightMode(context)
        return if (Dependencies.userPreferencesService.showHulpdienstTextColors) {
            item.getHulpdienstPrimaryTextColor(context, isNightMode)
        } else {
            ThemeManager.getPrimaryTextColor(context)
        }
    }

    /**
     * With the preference off, icons fall back to the theme's primary text colour, not a separate
     * icon colour.
     */
    private fun getPrimaryIconColor(context: Context, item: P2000MessageViewModel): Int {
        val isNightMode = ThemeManager.isNightMode(context)
        return if (Dependencies.userPreferencesService.showHulpdienstIconColors) {
            item.getHulpdienstPrimaryIconColor(context, isNightMode)
        } else {
            ThemeManager.getPrimaryTextColor(context)
        }
    }

    // MARK: - Load P2000 Message
    private fun loadP2000Message(p2000Id: Long) {
        // lifecycleScope runs on the main thread and is cancelled when the activity is destroyed,
        // so displayP2000Message can touch views directly here.
        lifecycleScope.launch {
            val message = Dependencies.p2000MessageRepository.getById(p2000Id)
            if (message != null) {
                p2000MessageViewModel = message
                displayP2000Message(message)
            } else {
                Timber.e("P2000 message not found")
                // An unknown id closes the screen rather than showing an empty detail.
                finish()
            }
        }
    }

    // MARK: - Message Read

    private fun setIsRead() {
        // set message to read
        if (!isFromSearch && p2000MessageViewModel != null) {
            // The repository write runs on the IO dispatcher. Only a copy with isRead set to true
            // is written; the field keeps its old value.
            lifecycleScope.launch(Dispatchers.IO) {
                val updatedMessage = p2000MessageViewModel!!.copy(isRead = true)
                Dependencies.p2000MessageRepository.update(updatedMessage)
            }
        }
    }

    // MARK: - Capcode Display

    private fun updateCapCodes(message: P2000MessageViewModel) {
        // An empty list hides the whole row.
        binding.tableRowCapcodes.visibility = if (message.capCodes.isEmpty()) View.GONE else View.VISIBLE

        // The raw codes, one per line, are shown at once as a fallback until the lookup replaces
        // them.
        binding.txtDetailCapcodes.text = convertToReadableSingleList(message.capCodes)

        // When the lookup answers, its formatted entries overwrite the raw list shown above.
        Dependencies.capCodeService.fetchCapCodeInfo(message.capCodes.map { it.toString() }) {
            binding.txtDetailCapcodes.text = convertToReadableList(it)
        }
    }

    // MARK: - Voertuignummer Display

    private fun updateVoertuigNummers(message: P2000MessageViewModel) {
        // Vehicle numbers are extracted from the raw message text, not from any structured field.
        val voertuignummers = Dependencies.voertuignummerFinder.find(message.message)
        binding.tableRowVoertuigen.visibility = if (voertuignummers.isEmpty()) View.GONE else View.VISIBLE

        if (voertuignummers.isEmpty()) {
            Timber.d("No voertuignummers found")
        } else {
            // Even when numbers were found, the row is hidden again if the web lookup returns
            // nothing.
            Dependencies.voertuigWebService.fetchVoertuignummers(voertuignummers) { items ->
                binding.tableRowVoertuigen.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE

                if (items.isEmpty()) {
                    Timber.d("No voertuignummers fetched")
                } else {
                    binding.txtDetailVoertuigen.text = convertToReadableVoertuignummerList(items)
                }
            }
        }
    }

    /**
     * A null list yields an empty string; entries are joined one per line.
     */
    private fun convertToReadableList(capCodeInfos: List<CapCodeInfo>?): String {
        // convert list to string
        return capCodeInfos?.joinToString("\n") { it.toStringFormatted() } ?: ""
    }

    private fun convertToReadableSingleList(capCodeList: List<Long>?): String {
        // convert list to string
        return capCodeList?.joinToString("\n") { it.toString() } ?: ""
    }

    /**
     * Each entry is formatted as roepnummer, a dash, then name and postName, for example "A - B
     * C".
     */
    private fun convertToReadableVoertuignummerList(voertuigNummerList: List<VoertuignummerInfo>): String {
        // convert list to string
        return voertuigNummerList.joinToString("\n") { "${it.roepnummer} - ${it.name} ${it.postName}" }
    }

    // MARK: - Exact Location Info

    private fun updateExactLocationInfo(message: P2000MessageViewModel) {
        // show warning if street is null
        binding.warningNoStreet.visibility = if (isStreetAvailable(message)) View.GONE else View.VISIBLE
    }

    /**
     * A null or empty street both count as missing, which shows the warning.
     */
    private fun isStreetAvailable(message: P2000MessageViewModel): Boolean {
        return !message.straat.isNullOrEmpty()
    }

    // MARK: - Navigation

    private fun setupNavigationButtons() {
        // Share button
        binding.buttonShare.setOnClickListener {
            onButtonShareClick()
        }

        // browser button
        binding.buttonBrowser.setOnClickListener {
            onButtonBrowserClick()
        }
        
        // Maps button
        binding.buttonMaps.setOnClickListener {
            onButtonMapsClick()
        }
        
        // StreetView button
        binding.buttonStreetView.setOnClickListener {
            onButtonStreetViewClick()
        }
    }

    private fun onButtonShareClick() {
        // A tap while the message is still loading does nothing.
        p2000MessageViewModel?.let { Dependencies.shareContentService.share(this, it) }
    }

    private fun onButtonBrowserClick() {
        // A tap while the message is still loading does nothing.
        p2000MessageViewModel?.let { Dependencies.shareUrlService.share(this, it.getDetailUrl()) }
    }
    
    /**
     * Does nothing until a message is loaded.
     */
    private fun onButtonMapsClick() {
        p2000MessageViewModel?.let { message ->
            // Navigate to full screen map activity
            val intent = DetailFullMapActivity.newIntent(this, message)
            startActivity(intent)
        }
    }
    
    private fun onButtonStreetViewClick() {
        // The unwraps below with !! rely on getLatLng being null whenever a coordinate is missing.
        if (p2000MessageViewModel?.getLatLng() == null) {
            return
        }
        Dependencies.shareStreetViewService.share(this, p2000MessageViewModel!!.latitude!!, p2000MessageViewModel!!.longitude!!)
    }

    // MARK: - Navigation

    override fun onSupportNavigateUp(): Boolean {
        // Handle back navigation - will close the activity and return to previous screen
        finish()
        // Returning true reports that up-navigation was handled.
        return true
    }

    // MARK: - MapView Lifecycle
    
    override fun onResume() {
        // The MapView needs every activity lifecycle callback forwarded to it, paired like this
        // for start/stop and resume/pause.
        super.onResume()
        clearNotification()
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
        binding.mapView.onDestroy()
    }
    
    override fun onLowMemory() {
        super.onLowMemory()
        binding.mapView.onLowMemory()
    }
    
    /**
     * Lets the MapView save its own state in the same bundle that onCreate later hands back to
     * mapView.onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.mapView.onSaveInstanceState(outState)
    }

    /**
     * A -1 id means the activity was not opened from a notification, so there is nothing to clear.
     */
    private fun clearNotification() {
        val notificationId = getIntentNotificationId()
        if (notificationId == -1) {
            return
        }

        Dependencies.p2000NotificationController.clearNotificationWithId(notificationId)
    }

    private fun showAppRaterDialog() {
        // Counts this screen as a launch for the rating prompt.
        Dependencies.appRater.appLaunched(this)
    }

    // Ads

    private fun initAds() {
        // With ads off, neither the interstitial nor the banner is requested.
        if (!AppConfiguration.adsEnabled) {
            Timber.d("Ads disabled")
            return
        }

        tryShowInterstitial()
        Dependencies.adMobBannerManager.loadBanner(this, binding.adViewPlaceholder, AppConfiguration.adBannerP2000DetailId)
    }

    private fun tryShowInterstitial() {
        // Checks both flags itself, so calling it alone does nothing if either flag is off.
        if (!AppConfiguration.adsEnabled || !AppConfiguration.adsInterstitialEnabled) {
            Timber.d("Ad Initerstitials Disabled")
            return
        }

        AppConfiguration.adMobInterstitialManagerP2000.tryShowInterstitial(this)
    }

    private fun getIntentNotificationId(): Int {
        // Returns -1 when the extra is absent, matching the sentinel used in createIntent.
        return intent.getIntExtra(NOTIFICATION_ID, -1)
    }
}
