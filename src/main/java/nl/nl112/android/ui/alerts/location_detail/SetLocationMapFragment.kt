/*
 * Lets the user choose a location and a radius on a Google map, then hands back coordinates,
 * radius, region and street through getLocationData. A location can come from an address search
 * (forward geocoding), from dragging the map (the camera center is reverse geocoded), or from the
 * device's last known position when the checkbox is ticked. The radius slider and the map zoom are
 * kept in step by a log2 mapping between radius and zoom level. Calls made before the views or the
 * map exist are stored in pending fields and replayed in onViewCreated and onMapReady. Three
 * interaction flags tell the camera-idle listener which camera moves may overwrite the radius or
 * the address.
 */
package nl.nl112.android.ui.alerts.location_detail

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputEditText
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.log2
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.nl112.android.R
import nl.nl112.android.services.Dependencies
import timber.log.Timber

/**
 * The map arrives asynchronously in onMapReady after getMapAsync in onViewCreated, so until then
 * map is null and every map?. call does nothing.
 */
class SetLocationMapFragment : Fragment(), OnMapReadyCallback {
    private lateinit var geocoder: Geocoder
        private lateinit var rootView: LinearLayout
        private lateinit var radiusInfoText: TextView
        private var circleOverlay: ImageView? = null
        private var map: GoogleMap? = null
        private lateinit var checkboxCurrentLocation: CheckBox
        private lateinit var radiusSlider: SeekBar
        private lateinit var addressInput: TextInputEditText
        private lateinit var optionsButton: Button

        /**
         * Filled either by forward geocoding in searchAddressAndUpdateMap or by reverse geocoding
         * in updateAddressField; both stay empty until one of them succeeds.
         */
        private var currentRegion: String = ""
        private var currentStreet: String = ""

        /**
         * At most one decimal and no trailing zero, using the default locale's symbols: 1000 m
         * shows as 1 km and 1500 m as 1.5 km.
         */
        private val decimalFormat = DecimalFormat("#.#")

        /**
         * These two values are what getLocationData returns, whichever input path set them last.
         */
        private var currentLocation = DEFAULT_LOCATION
        private var currentRadius = DEFAULT_RADIUS_METERS

        /**
         * Set only by the camera-move-started listener, true for gesture moves; the idle listener
         * takes the camera center as the new location only while it is true.
         */
        private var isUserInteraction = false
        private var isSliderInteraction = false
        /**
         * Holds a value from setCurrentLocationChecked called before the checkbox exists;
         * onViewCreated applies it once and clears it.
         */
        private var pendingCurrentLocationChecked: Boolean? = null
        /**
         * Only the latest updateLocation call made before the map was ready is kept, because each
         * call overwrites this.
         */
        private var pendingLocationUpdate: LocationUpdate? = null

        companion object {
            /**
             * Slider progress 0..100 maps linearly onto MIN..MAX, so each progress step is 199 m.
             */
            const val MIN_RADIUS_METERS = 100.0
            const val MAX_RADIUS_METERS = 20000.0
            const val DEFAULT_RADIUS_METERS = 1000.0
            val DEFAULT_LOCATION = LatLng(52.0907, 5.1214) // Centrum Utrecht
        }

        private data class LocationUpdate(
            val latitude: Double,
            val longitude: Double,
            val radius: Double,
        )

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
        ): View {
            /**
             * Created here with the default locale and used only for the forward lookup in
             * searchAddressAndUpdateMap.
             */
            geocoder = Geocoder(requireContext(), Locale.getDefault())

            return inflater.inflate(R.layout.fragment_set_location_map, container, false)
        }

        override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?,
        ) {
            super.onViewCreated(view, savedInstanceState)

            val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
            mapFragment.getMapAsync(this)

            radiusInfoText = view.findViewById(R.id.radius_info)
            circleOverlay = view.findViewById(R.id.circle_overlay)

            checkboxCurrentLocation = view.findViewById(R.id.checkbox_current_location)
            radiusSlider = view.findViewById(R.id.radius_slider)
            addressInput = view.findViewById(R.id.address_input)
            rootView = view.findViewById(R.id.root_view)
            optionsButton = view.findViewById(R.id.button_options)

            // Adds bottom padding for the system bar to the root layout.
            setBottomViewPadding()

            // Applied before the change listener is attached below, so restoring the cached value
            // does not start a location lookup.
            pendingCurrentLocationChecked?.let { value ->
                checkboxCurrentLocation.isChecked = value
                pendingCurrentLocationChecked = null
            }

            // Typing an address is blocked while the device location is in use.
            addressInput.isEnabled = !checkboxCurrentLocation.isChecked

            checkboxCurrentLocation.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // The lookup runs on the IO dispatcher and tries GPS first, then the network
                    // provider. A missing permission (SecurityException) is treated like having no
                    // location.
                    lifecycleScope.launch(Dispatchers.IO) {
                        val locationManager =
                            requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        @SuppressLint("MissingPermission")
                        val lastLocation =
                            try {
                                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                                    ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                            } catch (e: SecurityException) {
                                null
                            }

                        // Views and the map may only be touched on the main thread.
                        withContext(Dispatchers.Main) {
                            // With no fix, the checkbox is unticked again. That fires this
                            // listener with false, which re-enables gestures and input.
                            if (lastLocation != null) {
                                setMapGesturesEnabled(false)
                                addressInput.isEnabled = false
                                setMapToCurrentLocation(LatLng(lastLocation.latitude, lastLocation.longitude))
                            } else {
                                // Geen locatie beschikbaar: vinkje terugzetten
                                checkboxCurrentLocation.isChecked = false
                            }
                        }
                    }
                } else {
                    // Unticking gives panning back to the user. Zoom stays enabled in both states.
                    setMapGesturesEnabled(true)
                    addressInput.isEnabled = true
                }
            }

            radiusSlider.setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar?,
                        progress: Int,
                        fromUser: Boolean,
                    ) {
                        // Only real drags move the camera. While isSliderInteraction is set, the
                        // camera idle listener does not recompute the radius from zoom; the idle
                        // that ends the zoom animation clears it.
                        if (fromUser) {
                            isSliderInteraction = true
                            // Example: progress 50 gives 100 + 0.5 × 19900 = 10050 m, and
                            // calculateZoomLevel gives 14.5 − log2(10.05) ≈ 11.17.
                            val radiusInMeters = calculateRadiusFromProgress(progress)
                            currentRadius = radiusInMeters
                            updateRadiusInfo(radiusInMeters)
                            val zoomLevel = calculateZoomLevel(radiusInMeters)
                            map?.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel))
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                },
            )

            // The IME Done action starts the search. Returning true consumes the action; other
            // actions fall through.
            addressInput.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchAddressAndUpdateMap()
                    true
                } else {
                    false
                }
            }

            addressInput.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {}

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) {}

                    override fun afterTextChanged(s: Editable?) {}
                },
            )

            // If the host activity does not implement SetLocationMapFragmentListener, the click
            // does nothing.
            optionsButton.setOnClickListener {
                (activity as? SetLocationMapFragmentListener)?.switchToOptionsTab()
            }
        }

        /**
         * True while a search is running, so the camera idle after centering on the result does
         * not replace the typed address with a reverse-geocoded one.
         */
        internal var isAddressInteraction = false

        /**
         * Linear in progress: 0 gives 100 m and 100 gives 20000 m, while the zoom mapping is
         * logarithmic.
         */
        private fun calculateRadiusFromProgress(progress: Int): Double {
            val normalizedProgress = progress / 100.0
            return MIN_RADIUS_METERS + normalizedProgress * (MAX_RADIUS_METERS - MIN_RADIUS_METERS)
        }

        private fun searchAddressAndUpdateMap() {
            // Blank or whitespace-only input starts no search.
            val addressText = addressInput.text.toString().trim()

            if (addressText.isNotEmpty()) {
                isAddressInteraction = true
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        // At most one match is requested. Any exception from the lookup is logged
                        // and leaves the location unchanged.
                        val addresses = geocoder.getFromLocationName(addressText, 1)
                        if (!addresses.isNullOrEmpty()) {
                            val address = addresses[0]
                            val latLng = LatLng(address.latitude, address.longitude)
                            // Falls back from locality to subAdminArea to adminArea, and ends with
                            // an empty string when all are null.
                            currentRegion = address.locality ?: address.subAdminArea ?: address.adminArea ?: ""
                            val thoroughfare = address.thoroughfare
                            val subThoroughfare = address.subThoroughfare
                            // A house number without a street name is dropped. Street plus number
                            // joins with one space, for example "Oudegracht 12".
                            currentStreet =
                                when {
                                    thoroughfare.isNullOrEmpty() -> ""
                                    subThoroughfare.isNullOrEmpty() -> thoroughfare
                                    else -> "$thoroughfare $subThoroughfare"
                                }
                            // The camera moves to the result at the zoom of the current radius, so
                            // the radius itself stays unchanged.
                            withContext(Dispatchers.Main) {
                                currentLocation = latLng
                                map?.animateCamera(
                                    CameraUpdateFactory.newLatLngZoom(latLng, calculateZoomLevel(currentRadius)),
                                )
                            }
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "Error geocoding address")
                    } finally {
                        // Runs after success, after an empty result and after a failure alike, so
                        // the flag is always cleared.
                        withContext(Dispatchers.Main) {
                            isAddressInteraction = false
                        }
                    }
                }
            }
        }

        private fun setBottomViewPadding() {
            val androidViewService = Dependencies.androidViewService
            androidViewService.applySystemBarBottomPadding(rootView)
        }

        override fun onMapReady(googleMap: GoogleMap) {
            // Gestures start disabled when the current-location checkbox is already ticked.
            map = googleMap

            // Als GPS wordt gebruikt, map-gesturen uitschakelen
            setMapGesturesEnabled(!useCurrentLocation)

            // Without a pending update the map starts at the default center and radius. 1000 m
            // gives log2(1) = 0, so zoom 14.5, applied instantly with moveCamera.
            if (pendingLocationUpdate == null) {
                currentLocation = DEFAULT_LOCATION
                currentRadius = DEFAULT_RADIUS_METERS
                val zoomLevel = calculateZoomLevel(currentRadius)
                map?.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, zoomLevel))
                updateSliderPosition(currentRadius)
            } else {
                // Voer de pending locatie update uit als deze bestaat
                pendingLocationUpdate?.let { update ->
                    updateLocation(update.latitude, update.longitude, update.radius)
                    pendingLocationUpdate = null
                }
            }

            // After every camera move the radius is recomputed from the zoom, except when the
            // slider drove the move. The slider flag is cleared on each idle, so only one idle is
            // skipped.
            map?.setOnCameraIdleListener {
                map?.let { map ->
                    map.cameraPosition?.let { position ->
                        val zoom = position.zoom
                        if (!isSliderInteraction) {
                            // Example: zoom 12.5 gives 1000 × 2² = 4000 m. The value is not
                            // clamped here, so a wide zoom can exceed MAX; updateSliderPosition
                            // clamps it for the slider only.
                            currentRadius = calculateRadiusFromZoom(zoom)
                            updateRadiusInfo(currentRadius)
                            updateSliderPosition(currentRadius)
                        }
                        isSliderInteraction = false
                    }
                }

                // Update alleen het adres indien GPS niet wordt gebruikt
                if (!useCurrentLocation && isUserInteraction) {
                    // The visible region's center becomes the chosen location, but only after a
                    // user drag and not when the device location is in use.
                    map?.projection?.visibleRegion?.latLngBounds?.center?.let { centerLatLng ->
                        currentLocation = centerLatLng
                        // Alleen het adres bijwerken als we niet zojuist via een adres-zoekactie zijn gecentreerd.
                        if (!isAddressInteraction) {
                            updateAddressField(centerLatLng)
                        }
                    }
                }
            }

            // Ignored while the device location is used. Otherwise any non-gesture move, such as
            // an animation started by code, resets isUserInteraction to false.
            map?.setOnCameraMoveStartedListener { reason ->
                if (useCurrentLocation) return@setOnCameraMoveStartedListener

                isUserInteraction = (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
            }

            // Fills the address field for the starting location.
            updateAddressField(currentLocation)

            // Reads the radius back from the camera's actual zoom, which may differ from the
            // requested one after clamping.
            map?.cameraPosition?.let { position ->
                currentRadius = calculateRadiusFromZoom(position.zoom)
                updateRadiusInfo(currentRadius)
                updateSliderPosition(currentRadius)
            }
        }

        /**
         * Reverse geocodes on the IO dispatcher through the shared geocoder service, then sets
         * region, street and the address text on the main thread.
         */
        private fun updateAddressField(location: LatLng) {
            lifecycleScope.launch(Dispatchers.IO) {
                val geocoderService = Dependencies.geocoderService
                val result = geocoderService.reverseGeocode(requireContext(), location)

                withContext(Dispatchers.Main) {
                    currentRegion = result.region
                    currentStreet = result.street
                    addressInput.setText(result.fullName)
                }
            }
        }

        /**
         * Converts meters to kilometers for display, for example 10050 m shows as 10.1 km.
         */
        private fun getRadiusText(radiusInMtrs: Double): String {
            return "Straal: ${decimalFormat.format(radiusInMtrs / 1000)} km"
        }

        private fun updateRadiusInfo(radiusInMtrs: Double) {
            radiusInfoText.text = getRadiusText(radiusInMtrs)
        }

        private fun updateSliderPosition(radiusInMeters: Double) {
            val progress = calculateProgressFromRadius(radiusInMeters)
            radiusSlider.progress = progress
        }

        /**
         * Inverse of calculateRadiusFromProgress with clamping: 5000 m gives 4900 / 19900 × 100 ≈
         * 24.6, truncated to 24. Radii outside the range pin the slider at 0 or 100.
         */
        private fun calculateProgressFromRadius(radiusInMeters: Double): Int {
            val clamped = radiusInMeters.coerceIn(MIN_RADIUS_METERS, MAX_RADIUS_METERS)
            val fraction = (clamped - MIN_RADIUS_METERS) / (MAX_RADIUS_METERS - MIN_RADIUS_METERS)
            return (fraction * 100).toInt().coerceIn(0, 100)
        }

        /**
         * Zoom 14.5 corresponds to 1 km, and each doubling of the radius lowers the zoom by one.
         * 100 m gives about 17.82 and 20000 m about 10.18. The result is clamped to 3..21.
         */
        internal fun calculateZoomLevel(radiusInMeters: Double): Float {
            val radiusInKm = radiusInMeters / 1000.0
            return (14.5 - log2(radiusInKm)).toFloat().coerceIn(3f, 21f)
        }

        /**
         * Exact inverse of calculateZoomLevel before its clamp, with no bounds applied.
         */
        private fun calculateRadiusFromZoom(zoom: Float): Double {
            return (1000.0 * 2.0.pow((14.5 - zoom)))
        }

        /**
         * Public entry point for setting a location from outside. Before the map is ready, the
         * request is deferred and onMapReady replays it.
         */
        fun updateLocation(
            latitude: Double,
            longitude: Double,
            radiusInMeters: Double,
        ) {
            if (map == null) {
                pendingLocationUpdate =
                    LocationUpdate(latitude, longitude, radiusInMeters)
                return
            }
            // Cleared so the camera idle after this programmatic move does not take the center as
            // a user choice.
            isUserInteraction = false
            currentLocation = LatLng(latitude, longitude)
            currentRadius = radiusInMeters
            val zoomLevel = calculateZoomLevel(radiusInMeters)
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, zoomLevel))
            updateAddressField(currentLocation)
            updateRadiusInfo(radiusInMeters)
            updateSliderPosition(radiusInMeters)
        }

        /**
         * Keeps the current zoom, so the radius is preserved. If there is no map, the fallback
         * zoom is computed but the moveCamera call does nothing. The slider is not moved here.
         */
        internal fun setMapToCurrentLocation(latLng: LatLng) {
            val zoomLevel = map?.cameraPosition?.zoom ?: calculateZoomLevel(DEFAULT_RADIUS_METERS)
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel))
            currentLocation = latLng
            updateAddressField(latLng)
            map?.cameraPosition?.let { position ->
                currentRadius = calculateRadiusFromZoom(position.zoom)
                updateRadiusInfo(currentRadius)
            }
        }

        /**
         * Scroll, tilt and rotate follow the flag, but zoom is always on, so the radius can still
         * be changed by pinching while the location is locked.
         */
        internal fun setMapGesturesEnabled(enabled: Boolean) {
            map?.uiSettings?.setScrollGesturesEnabled(enabled)
            map?.uiSettings?.setTiltGesturesEnabled(enabled)
            map?.uiSettings?.setRotateGesturesEnabled(enabled)
            map?.uiSettings?.setZoomGesturesEnabled(true)
        }

        /**
         * Returns a snapshot of the current selection. Region and street may be empty if no
         * geocoding has finished yet.
         */
        fun getLocationData(): LocationData = LocationData(
            latitude = currentLocation.latitude,
            longitude = currentLocation.longitude,
            radiusInMeters = currentRadius,
            region = currentRegion,
            street = currentStreet,
        )

        data class LocationData(
            val latitude: Double,
            val longitude: Double,
            val radiusInMeters: Double,
            val region: String,
            val street: String,
        )

        /**
         * Reports false before the view exists, even if a pending value has been cached.
         */
        fun isCurrentLocationChecked() = this::checkboxCurrentLocation.isInitialized && checkboxCurrentLocation.isChecked

        /**
         * Before onViewCreated the value is cached, and the checkbox is set once it exists.
         */
        fun setCurrentLocationChecked(value: Boolean) {
            if (!this::checkboxCurrentLocation.isInitialized) {
                Timber.w("checkboxCurrentLocation not initialized, caching value")
                pendingCurrentLocationChecked = value
                return
            }
            Timber.d("checkboxCurrentLocation initialized")
            checkboxCurrentLocation.isChecked = value
        }

        /**
         * Same test as isCurrentLocationChecked, used internally to gate gestures and the address
         * updates.
         */
        val useCurrentLocation
            get() = this::checkboxCurrentLocation.isInitialized && checkboxCurrentLocation.isChecked

        /**
         * Implemented by the host activity so the options button can ask it to switch tabs.
         */
        interface SetLocationMapFragmentListener {
            fun switchToOptionsTab()
        }
    }
