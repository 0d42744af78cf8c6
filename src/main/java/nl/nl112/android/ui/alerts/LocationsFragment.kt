/*
 * Shows the user's monitored locations and capcodes as one scrolling list, each section under a
 * header and with an empty-state row when that section has no entries. Rows are built off the main
 * thread by createItems and swapped into the items list that the adapter reads. refreshData
 * rebuilds that list on first view creation, on an external refresh and after a detail screen
 * reports a change. A speed-dial button opens the add screens, a tap opens an edit screen, and a
 * left swipe deletes the entry from its repository and from the list, after which the device
 * registration is sent again. An ad banner is loaded below, and the speed-dial's bottom margin is
 * moved to clear it.
 */
package nl.nl112.android.ui.alerts

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import nl.nl112.android.AppConfiguration
import nl.nl112.android.R
import nl.nl112.android.databinding.FragmentLocationsBinding
import nl.nl112.android.services.Dependencies
import nl.nl112.android.ui.RefreshableFragment
import nl.nl112.android.ui.alerts.capcode_detail.ActivitySetCapcode
import nl.nl112.android.ui.alerts.location_detail.ActivitySetLocation

class LocationsFragment : Fragment(), RefreshableFragment {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the fragment
     * has a view; delayed callbacks check it before touching any view.
     */
    private var _binding: FragmentLocationsBinding? = null
    /**
     * Throws a NullPointerException if used outside the view's lifetime, which is why the banner
     * and FAB code tests _binding first instead of going through this getter.
     */
    private val binding get() = _binding!!

    private lateinit var adapter: LocationsAdapter

    /**
     * One list object for the fragment's whole life: the adapter is handed this same instance, so
     * every change here must be followed by an adapter notify on the main thread for the rows to
     * match.
     */
    private val items = mutableListOf<ListItem>()

    // Activity result launchers for handling results from location/capcode detail activities
    private val startForLocationResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Both launchers are created as property initialisers because
            // registerForActivityResult must be called before the fragment reaches the started
            // state.
            result.data?.let { data ->
                val refreshResult = data.getBooleanExtra("refresh_result", false)
                // Only an OK result whose intent carries refresh_result set to true reloads the
                // list and re-sends the registration; a cancelled screen, a missing intent or a
                // false flag changes nothing.
                if (refreshResult) {
                    // Refresh data when returning from location detail
                    refreshData()
                    onReturnFromDetail()
                }
            }
        }
    }

    private val startForCapcodeResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { data ->
                val refreshResult = data.getBooleanExtra("refresh_result", false)
                if (refreshResult) {
                    // Refresh data when returning from capcode detail
                    refreshData()
                    onReturnFromDetail()
                }
            }
        }
    }

    /**
     * Called when returning from a detail screen - sends the device registration update
     */
    private fun onReturnFromDetail() {
        // Runs in the fragment's lifecycle scope, so the send is cancelled if the fragment is
        // destroyed before it finishes; the false argument is passed through unchanged to the
        // registration service.
        lifecycleScope.launch(Dispatchers.IO) {
            Dependencies.deviceRegistrationService.send(false)
        }
    }

    /**
     * Reloads the list items and refreshes the adapter
     */
    internal fun refreshData() {
        // The new rows are read on the IO dispatcher. They replace the list in the post to the
        // view, with the notify, so the list only changes on the main thread; both are skipped if
        // the view is already gone.
        lifecycleScope.launch(Dispatchers.IO) {
            // createItems is a suspend function that reads both repositories, so it runs here on
            // the IO dispatcher rather than on the main thread.
            val newItems = createItems()

            view?.post {
                items.clear()
                items.addAll(newItems)
                // A full reset is used because the new list can differ in length and order from
                // the old one, for example when an empty-state row replaces the last deleted
                // entry.
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Entry point for the RefreshableFragment contract; callers outside this class reach the same
     * reload as the fragment's own triggers.
     */
    override fun refresh() {
        this.refreshData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, since the fragment framework adds the
        // returned root view itself.
        _binding = FragmentLocationsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup RecyclerView
        setupRecyclerView(view)

        // The two action items are added in this order, capcode first, then location; each one's
        // id is what the selection listener below switches on.
        view.findViewById<SpeedDialView>(R.id.speedDial)
            .addActionItem(
                SpeedDialActionItem.Builder(R.id.fab_add_capcode, R.drawable.ic_alert_capcode)
                    .setLabel("Capcode")
                    .setFabBackgroundColor(ContextCompat.getColor(requireContext(), R.color.charcoal_700))
                    .setFabImageTintColor(ContextCompat.getColor(requireContext(), R.color.white))
                    .create()
            )

        view.findViewById<SpeedDialView>(R.id.speedDial)
            .addActionItem(
                SpeedDialActionItem.Builder(R.id.fab_add_location, R.drawable.ic_alert_location)
                    .setLabel("Locatie")
                    .setFabBackgroundColor(ContextCompat.getColor(requireContext(), R.color.charcoal_700))
                    .setFabImageTintColor(ContextCompat.getColor(requireContext(), R.color.white))
                    .create()
            )

        // Setup SpeedDial for adding locations and capcodes
        view.findViewById<SpeedDialView>(R.id.speedDial)
            .setOnActionSelectedListener { actionItem ->
                when (actionItem.id) {
                    R.id.fab_add_location -> {
                        // The count is read by blocking the calling thread until the repository
                        // returns, so the limit check can decide synchronously inside the
                        // listener.
                        val totalLocationsAdded = runBlocking {
                            Dependencies.locationMonitorRepository.count()
                        }
                        val locationAddLimit = AppConfiguration.getLocationAddLimit()
                        // For example, with a limit of 3 and 2 saved locations the add screen
                        // opens; with 3 saved the toast is shown instead and the editor is not
                        // started. Capcodes have no such check.
                        if (totalLocationsAdded < locationAddLimit) {
                            val intent = Intent(requireContext(), ActivitySetLocation::class.java)
                            startForLocationResult.launch(intent)
                            collapseFab(view)
                            true
                        } else {
                            Toast.makeText(
                                requireContext(),
                                "Je kunt maximaal ${locationAddLimit} locaties toegevoegen. (Capcodes zijn ongelimiteerd)",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Each branch hands its Boolean back to the SpeedDial library as the
                            // listener's result; the unknown-id branch also gives false.
                            false
                        }
                    }
                    R.id.fab_add_capcode -> {
                        val intent = Intent(requireContext(), ActivitySetCapcode::class.java)
                        startForCapcodeResult.launch(intent)
                        collapseFab(view)
                        true
                    }

                    else -> false
                }
            }

        // Setup item click interface for tap-to-edit functionality
        adapter.setOnItemClickListener { item ->
            collapseFab(requireView())

            // A location row opens the location editor with that location's id, and a capcode row
            // opens the capcode editor with that capcode's id. Both go through the result
            // launchers, so saving in the editor triggers the reload path above.
            when (item) {
                is LocationItem -> {
                    val intent = Intent(requireContext(), ActivitySetLocation::class.java)
                    intent.putExtra("extra_location_id", item.location.id)
                    startForLocationResult.launch(intent)
                }
                is CapcodeItem -> {
                    val intent = Intent(requireContext(), ActivitySetCapcode::class.java)
                    intent.putExtra("extra_capcode_id", item.capcode.id)
                    startForCapcodeResult.launch(intent)
                }
                else -> {
                    // Header and empty state items don't respond to clicks
                }
            }
        }

        // Setup outside touch detection to collapse SpeedDial container
        view.findViewById<RecyclerView>(R.id.locations_recycler_view).setOnTouchListener { _, _ ->
            collapseFab(view)
            // Returning false leaves the touch unconsumed, so the list still scrolls and swipes
            // normally while the speed-dial is closed on every touch.
            false
        }

        // Initial data load
        refreshData()
        // The banner is set up after the list so the FAB adjustment it schedules runs against an
        // already inflated layout.
        setupAdMobBanner()
    }

    /**
     * Looks the SpeedDialView up again on each call instead of keeping a reference, so nothing
     * outlives the view it was found in.
     */
    private fun collapseFab(view: View) {
        view.findViewById<SpeedDialView>(R.id.speedDial).close()
    }

    private fun setupRecyclerView(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.locations_recycler_view)
        // The adapter is given the fragment's own items list, so it shows whatever refreshes and
        // swipe removals leave in that list, as long as each change is followed by a notify.
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Pass items list and click listener to adapter
        adapter = LocationsAdapter(items) { item ->
            collapseFab(requireView())

            when (item) {
                is LocationItem -> {
                    val intent = Intent(requireContext(), ActivitySetLocation::class.java)
                    intent.putExtra("extra_location_id", item.location.id)
                    startForLocationResult.launch(intent)
                }

                is CapcodeItem -> {
                    val intent = Intent(requireContext(), ActivitySetCapcode::class.java)
                    startForCapcodeResult.launch(intent)
                }

                else -> {
                    // Header and empty state items don't respond to clicks
                }
            }
        }
        recyclerView.adapter = adapter
        
        // Setup swipe-to-delete functionality
        val swipeToDeleteCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            
            // Created once per callback and reused on every draw; its bounds are reset in
            // onChildDraw before each paint.
            private val background = ColorDrawable(android.graphics.Color.RED)
            private var currentItemViewHolder: RecyclerView.ViewHolder? = null
            
            // Delete icon properties
            private val deleteIcon = ContextCompat.getDrawable(requireContext(), android.R.drawable.ic_menu_delete)
            private val iconMargin = resources.getDimensionPixelSize(R.dimen.delete_icon_margin)
            
            // Returning 0 disables swiping for that row. A header or a view holder no longer bound
            // to a position can't be swiped; every other row, including an empty-state row, gets
            // the LEFT direction set in the constructor.
            override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val position = viewHolder.adapterPosition
                
                // Don't allow swipe for invalid positions or headers
                if (position == RecyclerView.NO_POSITION) return 0
                
                // Indexes the shared items list directly, so the adapter position must still match
                // this list; that holds because every change to items is followed by a notify.
                val item = items[position]
                val isHeader = when (item) {
                    is HeaderItem -> true
                    else -> false
                }
                
                return if (isHeader) {
                    0 // No swipe allowed for headers
                } else {
                    super.getSwipeDirs(recyclerView, viewHolder)
                }
            }
            
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                return false // We don't support moving items
            }
            
            // The repository delete is started in the background while the row is removed from the
            // local list at once, so the list doesn't wait for the database.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val position = viewHolder.adapterPosition
                // The size check guards against a position that no longer exists in items, for
                // example if a reload shortened the list while the swipe was in progress.
                if (position == RecyclerView.NO_POSITION || position >= items.size) return
                
                val item = items[position]
                
                // Handle deletion based on item type
                when (item) {
                    is LocationItem -> {
                        deleteLocation(item.location.id)
                    }
                    is CapcodeItem -> {
                        deleteCapcode(item.capcode.id)
                    }
                    is HeaderItem, is EmptyStateItem -> {
                        // Nothing stored to delete for these items: the row slides back and stays
                        adapter.notifyItemChanged(position)
                        return
                    }
                }
                
                // Remove from list and notify adapter
                items.removeAt(position)
                // A targeted removal keeps the slide-out animation that a full data-set reset
                // would replace.
                adapter.notifyItemRemoved(position)
            }
            
            // Resets the row's transparency when a swipe ends or is cancelled, because recycled
            // view holders would otherwise carry the faded look into other rows.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                currentItemViewHolder = null
                viewHolder.itemView.alpha = 1.0f
            }
            
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    currentItemViewHolder = viewHolder
                }
            }
            
            // Paints a red strip and a delete icon behind the row in the gap opened by the swipe,
            // then lets the default drawing translate the row itself.
            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                val position = viewHolder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return
                
                val itemView = viewHolder.itemView
                
                // Track the view holder currently being drawn
                if (currentItemViewHolder != viewHolder) {
                    currentItemViewHolder = viewHolder
                }
                
                // Item is at rest: clear the area behind it
                if (dX == 0f && !isCurrentlyActive) {
                    // Clear the canvas area
                    clearCanvas(c, itemView.right + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat())
                    // A resting row gets no red background or icon; the default drawing still runs
                    // so the row is placed at its normal offset.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                    return
                }
                
                // Don't allow swipe for headers
                val item = items[position]
                val isHeader = when (item) {
                    is HeaderItem -> true
                    else -> false
                }
                
                // A header is drawn with a horizontal offset of 0, so even if a drag reaches it,
                // it stays in place.
                if (isHeader) {
                    super.onChildDraw(c, recyclerView, viewHolder, 0f, dY, actionState, isCurrentlyActive)
                    return
                }
                
                // Calculate the height for the red background
                val itemHeight = itemView.bottom - itemView.top
                
                // Draw red background only as much as the item has moved
                background.setBounds(
                    itemView.right + dX.toInt(),
                    itemView.top,
                    itemView.right,
                    itemView.bottom
                )
                // For a left swipe dX is negative, so the bounds run from right plus dX to the
                // right edge. For example, with right 1080 and dX -200 the red strip covers x 880
                // to 1080, and it grows as the finger moves.
                background.draw(c)
                
                // Position and draw the delete icon centred in the revealed area
                deleteIcon?.let { icon ->
                    val iconWidth = icon.intrinsicWidth
                    val iconHeight = icon.intrinsicHeight
                    
                    // Centres the icon vertically: a 120-pixel row with a 48-pixel icon gives a
                    // margin of 36, so the icon spans from top plus 36 to top plus 84. A row
                    // shorter than the icon gives a negative margin and the icon overhangs.
                    val verticalMargin = (itemHeight - iconHeight) / 2
                    val iconTop = itemView.top + verticalMargin
                    // Centres the icon horizontally in the revealed strip. With right 1080, dX
                    // -200 and a 48-pixel icon, the left edge is 1080 minus 100 minus 24, which is
                    // 956, so the icon's centre sits at 980, midway between 880 and 1080.
                    val iconLeft = itemView.right - (-dX.toInt()) / 2 - iconWidth / 2
                    val iconRight = iconLeft + iconWidth
                    val iconBottom = iconTop + iconHeight
                    
                    icon.setBounds(iconLeft, iconTop, iconRight, iconBottom)
                    icon.alpha = 255
                    icon.draw(c)
                }
                
                // Called last so the row is drawn on top of the background and icon painted above.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }
            
            // Allocates a fresh opaque white Paint on each call and fills the given rectangle,
            // covering whatever the canvas held there.
            private fun clearCanvas(c: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
                val paint = android.graphics.Paint()
                paint.color = android.graphics.Color.WHITE
                paint.style = android.graphics.Paint.Style.FILL
                c.drawRect(left, top, right, bottom, paint)
            }
        }
        
        // Attach the swipe-to-delete functionality to the RecyclerView
        ItemTouchHelper(swipeToDeleteCallback).attachToRecyclerView(recyclerView)
    }
    
        private fun setupSpeedDial(view: View) {
            view.findViewById<SpeedDialView>(R.id.speedDial).setOnActionSelectedListener { actionItem ->
                when (actionItem.id) {
                    R.id.fab_add_location -> {
                        val intent = Intent(requireContext(), ActivitySetLocation::class.java)
                        startForLocationResult.launch(intent)
                        true
                    }
                    R.id.fab_add_capcode -> {
                        val intent = Intent(requireContext(), ActivitySetCapcode::class.java)
                        startForCapcodeResult.launch(intent)
                        true
                    }
                    else -> false
                }
            }
        }

    /**
     * Builds the rows in fixed order: locations header, locations or one empty-state row, capcodes
     * header, capcodes or one empty-state row. For example, two locations and no capcodes give
     * five rows: header, location, location, header, empty state.
     */
    private suspend fun createItems(): List<ListItem> {
        val items = mutableListOf<ListItem>()

        // Add locations section
        items.add(HeaderItem("Locaties", R.drawable.ic_alert_location))

        // The repository call is suspending; createItems is only reached from refreshData's IO
        // coroutine.
        val locations = Dependencies.locationMonitorRepository.getAll()
        if (locations.isEmpty()) {
            items.add(getNoLocationsItem())
        } else {
            items.addAll(locations.map { LocationItem(it) })
        }

        // Add capcodes section
        items.add(HeaderItem("Capcodes", R.drawable.ic_alert_capcode))

        val capcodes = Dependencies.capCodeMonitorRepository.getAll()
        if (capcodes.isEmpty()) {
            items.add(getNoCapCodesItem())
        } else {
            items.addAll(capcodes.map { CapcodeItem(it) })
        }

        return items
    }
    
    private fun deleteLocation(locationId: Long) {
        // Uses the process-wide lifecycle scope so the delete and the registration send finish
        // even if the fragment is destroyed right after the swipe.
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            Dependencies.locationMonitorRepository.delete(locationId)
            // As after an edit, the server hears of the change.
            Dependencies.deviceRegistrationService.send(false)
            val locationCount =
                Dependencies.locationMonitorRepository.count()

            // The swipe already removed the row locally; a full reload is needed only when the
            // section becomes empty, so that its empty-state row is added under the header. A
            // remaining count above zero leaves the list as the swipe left it.
            if(locationCount == 0) {
                this@LocationsFragment.refreshData()
            }

            // UI update will be handled by the adapter notification
        }
    }
    
    private fun deleteCapcode(capcodeId: Long) {
        // Same flow as deleteLocation, against the capcode repository: delete, send the
        // registration, then reload only if no capcodes remain.
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            Dependencies.capCodeMonitorRepository.delete(capcodeId)
            // As after an edit, the server hears of the change.
            Dependencies.deviceRegistrationService.send(false)
            val capcodeCount =
                Dependencies.capCodeMonitorRepository.count()

            if(capcodeCount == 0) {
                this@LocationsFragment.refreshData()
            }

            // UI update will be handled by the adapter notification
        }
    }

    /**
     * Reads a string resource through getString, so it needs the fragment to be attached to a
     * context when createItems runs.
     */
    private fun getNoCapCodesItem(): EmptyStateItem {
        return EmptyStateItem(getString(R.string.empty_state_no_capcodes))
    }

    private fun getNoLocationsItem(): EmptyStateItem {
        return EmptyStateItem(getString(R.string.empty_state_no_locations))
    }

    /**
     * Sets up the AdMob banner for location/capcode management screen
     */
    private fun setupAdMobBanner() {

        // Can be reached after the view is gone; without this check the binding getter would
        // throw.
        if (_binding == null) {
            Log.w("LocationsFragment", "setupAdMobBanner called but binding is null - fragment view may be destroyed")
            return
        }

        // Hands the placeholder container to the banner manager, which fills it asynchronously;
        // whether a child view was added is what the checks below look at.
        Dependencies.adMobBannerManager.loadBanner(
            requireContext(),
            binding.adViewPlaceholder,
            AppConfiguration.getAdBannerHomeTabLocationsId()
        )

        // Add OnGlobalLayoutListener to handle dynamic positioning after banner loads
        binding.adViewPlaceholder.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Runs on the first layout pass after registration, computes banner visibility from
            // the placeholder's visibility and child count, repositions the FAB, then unregisters
            // itself so it fires only once.
            override fun onGlobalLayout() {

                if (_binding == null) {
                    Log.w("LocationsFragment", "AdMob GlobalLayoutListener called but binding is null - fragment view may be destroyed")
                    return
                }

                // The banner counts as shown only when the placeholder is visible and actually
                // holds a view; a visible but empty placeholder is treated as no banner.
                val isBannerVisible = binding.adViewPlaceholder.visibility == View.VISIBLE &&
                                    binding.adViewPlaceholder.childCount > 0
                adjustFabPosition(isBannerVisible)

                // Removing the listener from inside the callback is needed because global layout
                // fires on every layout of the window, not only the first.
                binding.adViewPlaceholder.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        
        // Add a timer-based check to ensure UI updates even if layout listener fails
        binding.root.postDelayed({

            // The delayed check repeats the same visibility test 2000 milliseconds later, catching
            // a banner that was added after the first layout pass had already run.
            if (_binding == null) {
                Log.w("LocationsFragment", "AdMob delayed callback called but binding is null - fragment view may be destroyed")
                return@postDelayed
            }

            val isBannerVisible = binding.adViewPlaceholder.visibility == View.VISIBLE &&
                                binding.adViewPlaceholder.childCount > 0
            adjustFabPosition(isBannerVisible)
        }, 2000)
    }

    /**
     * Adjusts the FAB position to avoid overlapping with the banner ad
     */
    private fun adjustFabPosition(isBannerVisible: Boolean) {

        // Both the layout listener and the delayed callback call this, so it must tolerate being
        // called once the view is destroyed.
        if (_binding == null) {
            Log.w("LocationsFragment", "adjustFabPosition called but binding is null - fragment view may be destroyed")
            return
        }

        val fab = binding.speedDial
        // The cast holds only while the speed-dial's parent is a CoordinatorLayout; any other
        // parent makes it throw a ClassCastException.
        val layoutParams = fab.layoutParams as CoordinatorLayout.LayoutParams
        
        if (isBannerVisible) {
            // Get the actual banner height if available
            val bannerHeight = binding.adViewPlaceholder.height
            // The gap above the banner is a quarter of the platform's app icon size. At an icon
            // size of 144 pixels that is 36, so a 150-pixel banner gives a bottom margin of 186.
            val fabMargin = resources.getDimensionPixelSize(android.R.dimen.app_icon_size) / 4 // Adaptive spacing to prevent overlap
            
            if (bannerHeight > 0) {
                // Use actual banner height
                layoutParams.bottomMargin = bannerHeight + fabMargin
            } else {
                // Fallback to standard banner height calculation
                val bannerMinHeight = (50 * resources.displayMetrics.density).toInt() // 50dp
                // When the banner has no measured height yet, 50 dp is used: at density 3 that is
                // 150 pixels, giving the same 186 with a 36-pixel gap.
                layoutParams.bottomMargin = bannerMinHeight + fabMargin
            }
        } else {
            // Reset to original margin when no banner
            layoutParams.bottomMargin = (16 * resources.displayMetrics.density).toInt()
        }
        
        // Assigning the layout params back makes the view request a new layout, which is how the
        // changed margin takes effect.
        fab.layoutParams = layoutParams
    }

    /**
     * Clearing the binding lets the view hierarchy be released while the fragment instance lives
     * on, and it is what the _binding null checks elsewhere rely on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
