package nl.nl112.android.ui.p2000

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.noties.markwon.Markwon

import nl.nl112.android.R
import nl.nl112.android.databinding.FragmentP2000Binding
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import nl.nl112.android.services.repositories.p2000.models.getFormattedRelativeDate
import nl.nl112.android.ui.RefreshableFragment
import nl.nl112.android.ui.p2000.detail.P2000DetailActivity
import nl.nl112.android.ui.search.SearchActivity

import timber.log.Timber

class P2000Fragment : Fragment(), RefreshableFragment {

    private var _binding: FragmentP2000Binding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private lateinit var viewModel: P2000ViewModel
    private lateinit var p2000Adapter: P2000Adapter
    /**
     * Starts true because onScrolled has not fired before the first data arrives.
     */
    private var isListAtTop = true // Default true to allow auto-scrolling on first load

    // Create a real-time broadcast receiver to refresh the list when new P2000 messages arrive
    private val p2000MessageArrivedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Timber.d("Received broadcast for new P2000 message, refreshing list")
            refreshP2000Messages()
        }
    }

    // Register broadcast receivers
    private fun registerBroadcastReceivers() {
        Dependencies.broadcastRoutingService.registerP2000MessageArrivedReceiver(
            requireContext(),
            p2000MessageArrivedBroadcastReceiver
        )
    }

    // Unregister broadcast receivers
    private fun unregisterBroadcastReceivers() {
        requireContext().unregisterReceiver(p2000MessageArrivedBroadcastReceiver)
    }

    // Handler for periodic time updates
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        private const val TIME_UPDATE_INTERVAL = 60000L // 1 minute
    }

    // Markdown renderer
    private lateinit var markwon: Markwon

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to the fragment, so the same ViewModel is reused when the view is recreated.
        viewModel = ViewModelProvider(this)[P2000ViewModel::class.java]
        _binding = FragmentP2000Binding.inflate(inflater, container, false)

        // Must run before observeViewModel because the observer reads the lateinit p2000Adapter.
        setupRecyclerView()
        // Observing with viewLifecycleOwner detaches the observers before _binding is cleared in
        // onDestroyView.
        observeViewModel(viewModel)
        setupEmptyStateMarkdown()

        return binding.root
    }

    override fun refresh() {
        // Reloads the data and also forces the adapter to redraw its rows.
        refreshP2000Messages(true)
    }

    override fun onResume() {
        super.onResume()

        // Refresh P2000 messages when returning to this fragment
        refreshP2000Messages(true)
        // Registered here and unregistered in onPause, so broadcasts only refresh the list while
        // the fragment is resumed.
        registerBroadcastReceivers()

        // Start periodic time updates
        startTimeUpdates()
    }

    override fun onPause() {
        super.onPause()

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a pause without a matching registration does not crash.
        try {
            unregisterBroadcastReceivers()
        } catch (_: IllegalArgumentException) {}

        // Stop periodic time updates
        stopTimeUpdates()
    }

    private fun setupRecyclerView() {
        p2000Adapter = P2000Adapter(requireContext()) { p2000Message ->
            fun onClick() {
                // Resolved at click time, after the animation, so it throws if the fragment has
                // been detached by then.
                val context = requireContext()

                startActivity(P2000DetailActivity.createIntent(context, p2000Message.id))
            }

            // Trigger animation then open detail
            val cardView = binding.p2000RecyclerView.findViewHolderForAdapterPosition(
                p2000Adapter.currentList.indexOf(p2000Message)
            )?.itemView

            Dependencies.animationService.listItemClickAnimation(cardView, ::onClick)
        }

        binding.p2000RecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = p2000Adapter

            // Track scroll position to determine if user has scrolled the list
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Only position 0 counts as the top, so a partly scrolled first row still
                    // allows auto-scrolling.
                    isListAtTop = layoutManager.findFirstVisibleItemPosition() == 0
                }
            })
        }
    }

    private fun observeViewModel(viewModel: P2000ViewModel) {
        // Observe P2000 messages
        viewModel.p2000Messages.observe(viewLifecycleOwner) { p2000Messages ->
            // Show/hide empty state based on list content
            binding.listNoMessages.visibility = if (p2000Messages.isEmpty()) View.VISIBLE else View.GONE
            binding.p2000RecyclerView.visibility = if (p2000Messages.isEmpty()) View.GONE else View.VISIBLE

            // Store the current first item's ID to check if new items are added
            val currentFirstItemId = (p2000Adapter.currentList.firstOrNull() as? P2000MessageViewModel)?.id ?: 0L

            // Simple update
            p2000Adapter.setData(p2000Messages)

            // Check if we need to scroll to top
            val newFirstItemId = p2000Messages.firstOrNull()?.id ?: 0L

            // If there is new data and the user hasn't scrolled down, scroll to top
            if (isListAtTop && p2000Messages.isNotEmpty() && currentFirstItemId != newFirstItemId) {
                binding.p2000RecyclerView.scrollToPosition(0)
                Timber.d("Scrolling to top because new items were added and list was at top")
            }
        }

        // Observe loading state
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    /**
     * Refresh P2000 messages from repository
     * @param forceUiRefresh If true, forces the adapter to redraw its items
     */
    private fun refreshP2000Messages(forceUiRefresh: Boolean = false) {
        // Reload P2000 messages from repository
        Timber.d("Refreshing P2000 messages")
        viewModel.refreshP2000Messages()

        // Force refresh of the adapter's data
        if (forceUiRefresh) {
            // The adapter exists only once setupRecyclerView has run in onCreateView.
            if (this::p2000Adapter.isInitialized) {
                p2000Adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Update the time display for visible items without refreshing all data
     */
    private fun updateVisibleItemsTime() {
        Timber.d("Updating time labels for visible items")
        val layoutManager = binding.p2000RecyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

        // Only update visible items to avoid unnecessary work
        for (i in firstVisibleItem..lastVisibleItem) {
            val holder = binding.p2000RecyclerView.findViewHolderForAdapterPosition(i)
            if (holder is P2000Adapter.P2000ViewHolder) {
                // Refresh the relative time of the current item for this visible holder
                holder.binding.p2000Time.text = (p2000Adapter.currentList[i] as P2000MessageViewModel).getFormattedRelativeDate()
            }
        }
    }

    /**
     * Start periodic updates of time display
     */
    private fun startTimeUpdates() {
        // The first tick comes one interval after resuming, not immediately.
        handler.postDelayed(timeUpdateRunnable, TIME_UPDATE_INTERVAL)
    }

    /**
     * Stop periodic updates of time display
     */
    private fun stopTimeUpdates() {
        handler.removeCallbacks(timeUpdateRunnable)
    }

    /**
     * Runnable for periodic time updates
     */
    private val timeUpdateRunnable = object : Runnable {
        override fun run() {
            updateVisibleItemsTime()
            // Reschedules itself each minute until stopTimeUpdates removes the pending callback in
            // onPause.
            handler.postDelayed(this, TIME_UPDATE_INTERVAL)
        }
    }

    /**
     * Setup markdown rendering for the empty state
     */
    private fun setupEmptyStateMarkdown() {
        try {
            // Initialize Markwon with default configuration
            markwon = Markwon.create(requireContext())

            // Load markdown from assets
            val markdownContent = loadMarkdownFromAssets("p2000_empty_state.md")

            // Set markdown content to TextView
            markwon.setMarkdown(binding.markdownText, markdownContent)
            Timber.d("Markdown setup complete")
        } catch (e: Exception) {
            // Errors are only logged, and the TextView keeps its layout text.
            Timber.e(e, "Error setting up Markdown: ${e.message}")
        }
    }

    /**
     * Load markdown content from assets folder
     */
    private fun loadMarkdownFromAssets(filename: String): String {
        return try {
            val inputStream = requireContext().assets.open(filename)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            String(buffer, Charsets.UTF_8)
        } catch (e: Exception) {
            Timber.e(e, "Error loading Markdown file: ${e.message}")
            // Any failure to read the asset falls back to the bundled string, so the empty state
            // always has text.
            getString(R.string.p2000_empty_state_markdown)  // Fallback to the string resource
        }
    }

    /**
     * Override onCreateOptionsMenu to add the P2000 menu items
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_p2000, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Override onOptionsItemSelected to handle menu item selections
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                // Start SearchActivity
                val intent = Intent(requireContext(), SearchActivity::class.java)
                startActivity(intent)
                return true
            }
            R.id.action_p2000_delete_all -> {
                showDeleteConfirmationDialog()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Show confirmation dialog before deleting all P2000 messages
     */
    private fun showDeleteConfirmationDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete_all_title)
            .setMessage(R.string.delete_all_message)
            .setPositiveButton(R.string.delete) { _, _ -> deleteAllP2000Messages() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Delete all P2000 messages
     */
    private fun deleteAllP2000Messages() {
        viewModel.deleteAllP2000Messages()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }
}
