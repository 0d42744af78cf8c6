package nl.nl112.android.ui.map

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

import nl.nl112.android.AppConfiguration
import nl.nl112.android.R
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.news.models.getFirstImageUrl
import nl.nl112.android.services.repositories.news.models.formattedDate
import nl.nl112.android.services.repositories.news.models.latLng
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import nl.nl112.android.services.repositories.p2000.models.getDienst
import nl.nl112.android.services.repositories.p2000.models.getFormattedRelativeDate
import nl.nl112.android.services.repositories.p2000.models.getLatLng
import nl.nl112.android.services.repositories.p2000.models.isLifeLiner
import nl.nl112.android.ui.RefreshableFragment
import nl.nl112.android.ui.news.NewsViewModel
import nl.nl112.android.ui.news.detail.NewsDetailActivity
import nl.nl112.android.ui.p2000.P2000ViewModel
import nl.nl112.android.ui.p2000.detail.P2000DetailActivity

class MapFragment : Fragment(), OnMapReadyCallback, RefreshableFragment {

    private var map: GoogleMap? = null
    private lateinit var clusterManager: ClusterManager<MapClusterItem>
    private lateinit var clusterRenderer: MarkerClusterRenderer
    private lateinit var p2000ViewModel: P2000ViewModel
    private lateinit var newsViewModel: NewsViewModel
    private var initialZoomDone = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_detail_full_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady runs asynchronously after this call, so clusterManager is not yet initialized
        // when onViewCreated returns.
        mapFragment.getMapAsync(this)

        // Initialize ViewModels
        p2000ViewModel = ViewModelProvider(requireActivity()).get(P2000ViewModel::class.java)
        newsViewModel = ViewModelProvider(requireActivity()).get(NewsViewModel::class.java)

        // Setup AdMob banner
        setupAdMobBanner(view)

        // Message observation is set up in onMapReady() so that clusterManager is ready
    }

    private fun setupAdMobBanner(view: View) {
        val container = view.findViewById<FrameLayout>(R.id.adViewPlaceholder)
        Dependencies.adMobBannerManager.loadBanner(requireContext(), container, AppConfiguration.adBannerHomeTabMapId)
    }

    // Broadcast receivers for new messages
    private val p2000MessageArrivedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshP2000Messages()
        }
    }

    private val newsMessageArrivedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshNewsMessages()
        }
    }

    override fun onResume() {
        super.onResume()
        // Receivers are live only between onResume and onPause. The refreshes below pick up
        // messages that arrived while paused.
        registerBroadcastReceivers()
        refreshP2000Messages()
        refreshNewsMessages()
    }

    private fun registerBroadcastReceivers() {
        val broadcastRoutingService = Dependencies.broadcastRoutingService
        broadcastRoutingService.registerP2000MessageArrivedReceiver(
            requireContext(),
            p2000MessageArrivedBroadcastReceiver
        )
        broadcastRoutingService.registerNewsMessageArrivedReceiver(
            requireContext(),
            newsMessageArrivedBroadcastReceiver
        )
    }

    private fun unregisterBroadcastReceivers() {
        // unregisterReceiver throws when the receiver is not registered, which the catch absorbs.
        // If the first call throws, the second is skipped.
        try {
            requireContext().unregisterReceiver(p2000MessageArrivedBroadcastReceiver)
            requireContext().unregisterReceiver(newsMessageArrivedBroadcastReceiver)
        } catch (e: Exception) {
            // Already unregistered or not registered
        }
    }

    override fun onPause() {
        super.onPause()
        unregisterBroadcastReceivers()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap

        // Setup cluster manager
        setupClusterManager()

        // Set camera change listener to trigger clustering
        map?.setOnCameraIdleListener(clusterManager)
        // Routing marker clicks through the ClusterManager lets it dispatch them to the cluster
        // and item listeners set in setupClusterManager.
        map?.setOnMarkerClickListener(clusterManager)

        // Set up observers now that clusterManager is initialized
        observeP2000Messages()

        // Observers bind to viewLifecycleOwner, so they are removed when the view is destroyed.
        // They are only attached once the map exists because clusterManager is lateinit.
        observeNewsMessages()
    }

    private fun setupClusterManager() {
        // Needs a non-null map, which is why it is only called from onMapReady.
        clusterManager = ClusterManager(requireContext(), map)
        clusterRenderer = MarkerClusterRenderer(requireContext(), map!!, clusterManager)
        // The renderer must be set before items are added so markers are drawn with the custom
        // icons.
        clusterManager.renderer = clusterRenderer

        // Set up cluster click listener
        clusterManager.setOnClusterClickListener { cluster ->
            val builder = LatLngBounds.Builder()
            for (item in cluster.items) {
                builder.include(item.position)
            }
            val bounds = builder.build()
            // The padding is 100 px. The cluster always has items, so build() has at least one
            // point to include.
            map?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
            true
        }

        // Click listener for individual markers
        clusterManager.setOnClusterItemClickListener { item ->
            // Return false to allow default behavior (info window)
            false
        }

        // Custom InfoWindow Adapter
        clusterManager.markerCollection.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            // Returning null keeps the default window frame, and its contents come from
            // getInfoContents.
            override fun getInfoWindow(marker: Marker): View? {
                // Return null to use the default window, but we will use custom contents
                return null
            }

            @android.annotation.SuppressLint("InflateParams")
            override fun getInfoContents(marker: Marker): View {
                // The window contents are fixed at 200 dp wide. For example, at density 2.0 that
                // is 400 px, and the height wraps the text.
                val view = layoutInflater.inflate(R.layout.marker_info_window, null)
                val sizeInDp = 200
                val sizeInPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    sizeInDp.toFloat(),
                    resources.displayMetrics
                ).toInt()

                view.layoutParams = ViewGroup.LayoutParams(
                    sizeInPx,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                val title = view.findViewById<TextView>(R.id.title)
                title.text = marker.title

                val snippet = view.findViewById<TextView>(R.id.snippet)
                snippet.text = marker.snippet

                val imageView = view.findViewById<ImageView>(R.id.info_image)
                
                // Get the image URL stored in the marker tag
                val imageUrl = marker.tag as? String
                
                // Tags starting with TYPE_ (or no tag) mean there is no image
                if (imageUrl != null && !imageUrl.startsWith("TYPE_")) {
                    // Only show the image when it has been preloaded into the cache
                    val drawable = markerImages[imageUrl]
                    // If the preload has not finished, the window shows no image. It is not
                    // updated when the load completes later.
                    if (drawable != null) {
                        imageView.visibility = View.VISIBLE
                        imageView.setImageDrawable(drawable)
                    }
                }
                return view
            }
        })

        // Click listener for info window to navigate to detail screen
        clusterManager.setOnClusterItemInfoWindowClickListener { item ->
            when (item.itemType) {
                // Item type 1 is P2000. An id that does not parse as a Long is ignored and no
                // screen opens.
                MapClusterItem.TYPE_P2000 -> {
                    item.id.toLongOrNull()?.let { messageId ->
                        openP2000Detail(messageId)
                    }
                }
                // Item type 2 is News. Non-numeric ids are ignored.
                MapClusterItem.TYPE_NEWS -> {
                    item.id.toLongOrNull()?.let { articleId ->
                        openNewsDetail(articleId)
                    }
                }
            }
        }
    }

    private fun observeP2000Messages() {
        p2000ViewModel.p2000Messages.observe(viewLifecycleOwner) { messages ->
            // Get current items of ONLY the P2000 type from the clusterManager's internal algorithm
            val currentItems = clusterManager.algorithm.items
            val p2000ItemsToRemove = currentItems.filter { it.itemType == MapClusterItem.TYPE_P2000 }
            
            // Manually remove the items from the algorithm
            clusterManager.algorithm.removeItems(p2000ItemsToRemove.toMutableList())
            
            for (message in messages) {
                val location = message.getLatLng()
                // Messages without a location are skipped and get no marker.
                if (location != null) {
                    // A message without a dienst is still shown, under a fallback title.
                    val title = message.getDienst().ifEmpty { "Onbekend" }
                    // The Dutch suffix is appended to a relative date, so the snippet reads as "…
                    // ago".
                    val relativeTime = message.getFormattedRelativeDate() + " geleden"
                    val snippet = "${message.strippedMessage}\n$relativeTime"

                    // P2000 messages use type-based icons
                    val iconType = getP2000MarkerIconType(message)

                     // Use P2000 message ID as the unique identifier
                    val clusterItem = MapClusterItem(location, title, snippet, iconType, MapClusterItem.TYPE_P2000, message.id.toString())
                    clusterManager.addItem(clusterItem)
                }
            }
            // Re-cluster after manual item removal
            clusterManager.cluster()
        zoomToMarkerBounds()
        }
    }

    private fun observeNewsMessages() {
        newsViewModel.newsMessages.observe(viewLifecycleOwner) { messages ->
            // Get current items of ONLY the News type from the clusterManager's internal algorithm
            val currentItems = clusterManager.algorithm.items
            // Only News items (type 2) are removed so that P2000 markers added by the other
            // observer are kept.
            val newsItemsToRemove = currentItems.filter { it.itemType == MapClusterItem.TYPE_NEWS }
            
            // Manually remove the items from the algorithm
            clusterManager.algorithm.removeItems(newsItemsToRemove.toMutableList())

            for (message in messages) {
                val location = message.latLng
                val relativeTime = message.formattedDate + " geleden"
                val snippet = message.title + "\n" + relativeTime

                val imageUrl = message.getFirstImageUrl()

                // Use news icon type, item type, ID, and the image URL
                // The URL is passed to MapClusterItem to reuse it in the renderer
                val clusterItem = MapClusterItem(location, "Nieuws", snippet, MapClusterItem.ICON_NEWS, MapClusterItem.TYPE_NEWS, message.id.toString(), imageUrl)
                clusterManager.addItem(clusterItem)

                // Preload image for InfoWindow
                if (imageUrl != null) {
                    preloadImage(imageUrl)
                }
            }
             // Re-cluster after manual item removal
            clusterManager.cluster()
        zoomToMarkerBounds()
        }
    }

    // Helper to get the correct icon type for P2000
    private fun getP2000MarkerIconType(message: P2000MessageViewModel): Int {
        return when {
            // LifeLiner is checked first, so it wins over any dienst code. The returned number is
            // a key into iconCache.
            message.isLifeLiner() -> MapClusterItem.ICON_LIFELINER
            message.dienst == "BRA" || message.dienst == "B" -> MapClusterItem.ICON_BRANDWEER
            message.dienst == "POL" || message.dienst == "P" -> MapClusterItem.ICON_POLITIE
            message.dienst == "AMB" || message.dienst == "A" -> MapClusterItem.ICON_AMBULANCE
            message.dienst == "KNRM" || message.dienst == "K" -> MapClusterItem.ICON_KNRM
            else -> MapClusterItem.ICON_OTHER
        }
    }

    // Cache for loaded marker images
    private val markerImages = mutableMapOf<String, Drawable>()

    // Preload image into cache for InfoWindow
    private fun preloadImage(imageUrl: String) {
        // Only URLs not yet in the cache start a Glide load. Results are kept in memory keyed by
        // URL for the info window.
        if (!markerImages.containsKey(imageUrl)) {
            Glide.with(requireContext())
                .load(imageUrl)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        markerImages[imageUrl] = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // Do nothing
                    }
                })
        }
    }

    // Custom Cluster Renderer
    private inner class MarkerClusterRenderer(context: Context, map: GoogleMap, clusterManager: ClusterManager<MapClusterItem>) :
        DefaultClusterRenderer<MapClusterItem>(context, map, clusterManager) {

        private val iconCache: MutableMap<Int, BitmapDescriptor> = mutableMapOf()

        init {
            // Pre-cache standard marker icons
            iconCache[MapClusterItem.ICON_AMBULANCE] = BitmapDescriptorFactory.fromBitmap(vectorToBitmap(R.drawable.ic_map_ambulance))
            iconCache[MapClusterItem.ICON_BRANDWEER] = BitmapDescriptorFactory.fromBitmap(vectorToBitmap(R.drawable.ic_map_brandweer))
            iconCache[MapClusterItem.ICON_POLITIE] = BitmapDescriptorFactory.fromBitmap(vectorToBitmap(R.drawable.ic_map_politie))
            iconCache[MapClusterItem.ICON_LIFELINER] = BitmapDescriptorFactory.fromBitmap(vectorToBitmap(R.drawable.ic_map_lifeliner))
            iconCache[MapClusterItem.ICON_KNRM] = BitmapDescriptorFactory.fromBitmap(vectorToBitmap(R.drawable.ic_map_knrm))
            iconCache[MapClusterItem.ICON_OTHER] = BitmapDescriptorFactory.defaultMarker() // Other services: the map's own marker, no service icon
            iconCache[MapClusterItem.ICON_NEWS] = BitmapDescriptorFactory.fromBitmap(vectorToBitmap(R.drawable.ic_map_news))
        }

        override fun onBeforeClusterItemRendered(
            item: MapClusterItem,
            markerOptions: MarkerOptions
        ) {
            // Set the appropriate icon based on item type
            val iconType = item.iconType
            // iconType is the key into iconCache. A type with no entry passes null, and the map
            // then shows its default marker.
            markerOptions.icon(iconCache[iconType])

            // Set title and snippet for the info window
            markerOptions.title(item.itemTitle)
            markerOptions.snippet(item.itemSnippet)
        }

        override fun onClusterRendered(cluster: Cluster<MapClusterItem>, marker: Marker) {
            // Make sure we have a valid context
            if (this@MapFragment.context != null) {
                // Create a red circle with white text for the cluster count
                val clusterIcon = createRedClusterIcon(cluster.size)
                if (clusterIcon != null) {
                    val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(clusterIcon)
                    marker.setIcon(bitmapDescriptor)
                }
            }
        }

        override fun onClusterItemRendered(clusterItem: MapClusterItem, marker: Marker) {
            super.onClusterItemRendered(clusterItem, marker)
            
            // Store the image URL (if any) in the marker's tag
            // This allows the InfoWindow adapter to display it without re-parsing item data
            if (clusterItem.itemType == MapClusterItem.TYPE_NEWS && clusterItem.imageUrl != null) {
                // The tag is read back by getInfoContents. It holds either an image URL or a value
                // starting with TYPE_, which means no image.
                marker.tag = clusterItem.imageUrl
            } else {
                 // Items without an image get a type tag
                marker.tag = "TYPE_P2000" 
            }
        }

        // Helper to create a red circular cluster icon with white text
        private fun createRedClusterIcon(count: Int): Bitmap? {
            // Make sure we have a valid context
            if (this@MapFragment.context == null) return null
            
            val sizeInDp = 32f // Size in dp
            val sizeInPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, sizeInDp, resources.displayMetrics
            ).toInt()

            val bitmap = Bitmap.createBitmap(sizeInPx, sizeInPx, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // Draw red circle
            val circlePaint = Paint()
            circlePaint.isAntiAlias = true
            circlePaint.color = Color.parseColor("#D32F2F") // Red color
            circlePaint.style = Paint.Style.FILL

            // Dividing by 2.2 leaves room for the border, half of which lies outside the radius.
            // At 96 px: radius ≈ 43.6 and stroke ≈ 6.7, so the outer edge is ≈ 47 px, inside the
            // 48 px half-width.
            val radius = sizeInPx / 2.2f
            canvas.drawCircle(sizeInPx / 2f, sizeInPx / 2f, radius, circlePaint)

            // Draw white border
            val borderPaint = Paint()
            borderPaint.isAntiAlias = true
            borderPaint.color = Color.WHITE
            borderPaint.style = Paint.Style.STROKE
            borderPaint.strokeWidth = sizeInPx * 0.07f
            canvas.drawCircle(sizeInPx / 2f, sizeInPx / 2f, radius, borderPaint)

            // Draw white text
            val textPaint = Paint()
            textPaint.color = Color.WHITE
            textPaint.isAntiAlias = true
            // Text height scales with the icon, about 43 px on a 96 px bitmap.
            textPaint.textSize = sizeInPx * 0.45f
            textPaint.textAlign = Paint.Align.CENTER
            textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)

            val text = count.toString()
            val textBounds = Rect()
            textPaint.getTextBounds(text, 0, text.length, textBounds)
            // drawText takes a baseline, so adding half the text height roughly centres the digits
            // vertically.
            canvas.drawText(
                text,
                sizeInPx / 2f,
                sizeInPx / 2f + textBounds.height() / 2f,
                textPaint
            )

            return bitmap
        }
    }

    // Simple data class to store marker info
    private data class MarkerData(
        val position: LatLng, 
        val title: String, 
        val snippet: String, 
        val imageUrl: String,
        val icon: BitmapDescriptor
    )

    private val markers = mutableListOf<Marker>()
    
    private fun addNewMarker() {
         val currentCenter = map?.cameraPosition?.target ?: return
         val offsetLatLng = LatLng(currentCenter.latitude + 0.1, currentCenter.longitude + 0.1)
         addMarker(offsetLatLng, "Nieuwe Melding", "Net toegevoegd: ${java.util.Date()}", null, BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
    }

    private fun addMarker(position: LatLng, title: String, snippet: String, imageUrl: String?, icon: BitmapDescriptor) {
        val marker = map?.addMarker(
            MarkerOptions()
                .position(position)
                .title(title)
                .snippet(snippet)
                .icon(icon)
        )
        marker?.let {
            if (imageUrl != null) it.tag = imageUrl
            markers.add(it)
        }
    }

    // Helper to convert vector drawable to bitmap at its intrinsic size
    private fun vectorToBitmap(@DrawableRes vectorResId: Int): Bitmap {
        // Fails with a NullPointerException if the resource cannot be loaded as a drawable.
        val vectorDrawable = ContextCompat.getDrawable(requireContext(), vectorResId)!!

        // Uses the drawable's intrinsic size, so marker size follows the vector's declared
        // dimensions.
        val bitmap = Bitmap.createBitmap(
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // A drawable with empty bounds draws nothing, so the bounds are set to the full bitmap
        // before drawing.
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        vectorDrawable.draw(canvas)
        return bitmap
    }

    private fun zoomToMarkerBounds() {
        // Get current items from the clusterManager's internal algorithm
        val allItems = clusterManager.algorithm.items
        
        // Only the first load fits the markers; later reloads keep the user's pan and zoom.
        if (allItems.isNotEmpty() && !initialZoomDone) {
            val builder = LatLngBounds.Builder()
            
            // Add all cluster items to bounds builder
            for (item in allItems) {
                builder.include(item.position)
            }
            
            try {
                // newLatLngBounds throws IllegalStateException if the map has not been laid out
                // yet. In that case the fallback only handles a single item, and otherwise no zoom
                // happens.
                val bounds = builder.build()
                
                // Calculate padding - approximately 20% of screen size
                val metrics = resources.displayMetrics
                val width = metrics.widthPixels
                val height = metrics.heightPixels
                // 20% of the shorter screen side. For example, 1080x2400 px gives 216 px of
                // padding on each edge.
                val padding = (Math.min(width, height) * 0.2).toInt()
                
                // Animate camera to show all markers
                val update = CameraUpdateFactory.newLatLngBounds(bounds, padding)
                map?.animateCamera(update)
                
                initialZoomDone = true
            } catch (e: IllegalStateException) {
                // Fall back to zooming in on a single item
                if (allItems.size == 1) {
                    val item = allItems.first()
                    map?.animateCamera(CameraUpdateFactory.newLatLngZoom(item.position, 15f))
                    initialZoomDone = true
                }
            }
        }
    }

    private fun openP2000Detail(messageId: Long) {
        // Find the P2000 message from the ViewModel
        val messages = p2000ViewModel.p2000Messages.value
        val message = messages?.find { it.id == messageId }
        
        // The detail screen opens only if the message is still in the latest P2000 list.
        if (message != null) {
            startActivity(P2000DetailActivity.createIntent(requireContext(), messageId))
        }
    }

    private fun openNewsDetail(articleId: Long) {
        startActivity(NewsDetailActivity.createIntent(requireContext(), articleId))
    }
    
    private fun refreshP2000Messages() {
        p2000ViewModel.refreshP2000Messages()
    }
    
    private fun refreshNewsMessages() {
        newsViewModel.refreshNewsMessages()
    }
    
    /**
     * Called through RefreshableFragment. It reloads both feeds, and the observers then redraw the
     * markers.
     */
    override fun refresh() {
        refreshP2000Messages()
        refreshNewsMessages()
    }
}
