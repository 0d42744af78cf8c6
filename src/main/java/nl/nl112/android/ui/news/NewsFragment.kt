package nl.nl112.android.ui.news

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import nl.nl112.android.databinding.FragmentNewsBinding
import nl.nl112.android.services.Dependencies
import nl.nl112.android.AppConfiguration
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel
import nl.nl112.android.ui.RefreshableFragment
import nl.nl112.android.ui.news.detail.NewsDetailActivity
import timber.log.Timber

class NewsFragment : Fragment(), RefreshableFragment {

    private var _binding: FragmentNewsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private lateinit var viewModel: NewsViewModel
    private lateinit var newsAdapter: NewsAdapter

    /**
     * Refreshes the list when a new news message arrives.
     */
    private val newsMessageArrivedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Timber.d("Received broadcast for new P2000 message, refreshing list")
            refreshNewsMessages()
        }
    }

    private fun registerBroadcastReceivers() {
        Dependencies.broadcastRoutingService.registerNewsMessageArrivedReceiver(
            requireContext(),
            newsMessageArrivedBroadcastReceiver
        )
    }

    private fun unregisterBroadcastReceivers() {
        requireContext().unregisterReceiver(newsMessageArrivedBroadcastReceiver)
    }

    override fun refresh() {
        refreshNewsMessages(forceUiRefresh = true)
    }

    override fun onResume() {
        super.onResume()
        // Picks up messages that arrived while paused, when the receiver was not registered.
        refreshNewsMessages()
        registerBroadcastReceivers()
    }

    override fun onPause() {
        super.onPause()
        // Mirrors the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterBroadcastReceivers()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to this fragment, so the view model and its data survive configuration changes.
        viewModel = ViewModelProvider(this)[NewsViewModel::class.java]
        _binding = FragmentNewsBinding.inflate(inflater, container, false)

        setupRecyclerView()
        observeViewModel(viewModel)

        return binding.root
    }

    private fun setupRecyclerView() {
        newsAdapter = NewsAdapter { newsMessage, view ->
            Dependencies.animationService.listItemClickAnimation(view) {
                startActivity(NewsDetailActivity.createIntent(requireContext(), newsMessage.id))
            }
        }
        binding.newsRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = newsAdapter
        }
    }

    private fun observeViewModel(viewModel: NewsViewModel) {
        // Tied to the view lifecycle, so updates stop before the binding is cleared.
        viewModel.newsMessages.observe(viewLifecycleOwner) { newsMessages ->
            val mixedList = mutableListOf<NewsMessageViewModel?>()
            var messageIndex = 0
            // Walks size + 1 slots plus one for each ad position among the messages, putting null
            // at each ad position and shifting the following messages back by one. With 5
            // messages and ads on: m0, m1, m2, null, m3, m4.
            for (i in 0..newsMessages.size + NewsAdapter.AD_POSITIONS.count { it < newsMessages.size }) {
                if (AppConfiguration.adsEnabled && NewsAdapter.AD_POSITIONS.contains(i)) {
                    mixedList.add(null)
                } else if (messageIndex < newsMessages.size) {
                    mixedList.add(newsMessages[messageIndex])
                    messageIndex++
                }
            }
            newsAdapter.submitList(mixedList)
        }

        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            // Show loading indicator
            binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view; dropping the binding releases the view hierarchy.
        _binding = null
    }

    private fun refreshNewsMessages(forceUiRefresh: Boolean = false) {
        // refresh() may run before onCreateView has created the view model (which loads on its
        // creation) and the adapter. A full rebind is forced because row content such as distance
        // depends on the device location, which DiffUtil does not compare.
        if (::viewModel.isInitialized) viewModel.refreshNewsMessages()
        if (forceUiRefresh && ::newsAdapter.isInitialized) {
            newsAdapter.notifyDataSetChanged()
        }
    }
}
