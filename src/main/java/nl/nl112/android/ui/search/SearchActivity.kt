/*
 * Runs a location search over P2000 messages as the user types. Each edit cancels any pending
 * search and, for non-empty text, starts a new one after a 1.5 second pause. The query is geocoded
 * to a latitude and longitude and then sent to the search webservice with the user's radius. The
 * view fields are bound once in onCreate, and the only state shared between edits is the pending
 * job, so only the latest query reaches the network. The show methods switch the screen between
 * loading, results and an empty-state message.
 */
package nl.nl112.android.ui.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.nl112.android.AppConfiguration
import nl.nl112.android.R
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import timber.log.Timber

class SearchActivity : AppCompatActivity() {

    private lateinit var toolbar: MaterialToolbar
    private lateinit var searchInput: EditText
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyState: LinearLayout
    private lateinit var emptyText: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var content: LinearLayout
    private lateinit var adapter: P2000SearchResultAdapter

    /**
     * Holds the delayed search for the most recent edit; each text change cancels it before a
     * replacement may start, so at most one pending search exists.
     */
    private var searchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // Must run before the other setup calls, since they read lateinit view fields that throw
        // if accessed before assignment.
        initializeViews()
        setBottomViewPadding()
        setupToolbar()
        setupSearchInput()
        setupRecyclerView()
        setupAdMobBanner()

        // Show empty state initially
        showEmptyState("Voer een zoekopdracht in")
    }

    private fun initializeViews() {
        toolbar = findViewById(R.id.toolbar)
        searchInput = findViewById(R.id.search_input)
        recyclerView = findViewById(R.id.search_results)
        emptyState = findViewById(R.id.empty_state)
        emptyText = findViewById(R.id.empty_text)
        progressBar = findViewById(R.id.progress_bar)
        content = findViewById(R.id.content)
    }

    private fun setBottomViewPadding() {
        Dependencies.androidViewService.applySystemBarBottomPadding(content)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        
        // Apply white tint to the back arrow icon
        toolbar.navigationIcon?.setTint(ContextCompat.getColor(this, android.R.color.white))
        
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun setupSearchInput() {
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // For example, typing "Ams" and then "Amst" within 1.5 seconds cancels the "Ams" job
            // during its delay, and only "Amst" is searched. Clearing the field cancels the
            // pending job and shows the prompt again. A null Editable only cancels the job.
            override fun afterTextChanged(s: Editable?) {
                // Cancel previous delayed job if exists
                searchJob?.cancel()

                s?.toString()?.let { query ->
                    if (query.isNotEmpty()) {
                        // Show loading state immediately
                        showLoading()
                        
                        // Start delayed search
                        searchJob = lifecycleScope.launch {
                            // delay is cancellable, so a job cancelled while waiting never calls
                            // performSearch.
                            delay(1500)
                            performSearch(query)
                        }
                    } else {
                        showEmptyState("Voer een zoekopdracht in")
                    }
                }
            }
        })
    }

    private fun setupRecyclerView() {
        adapter = P2000SearchResultAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    private suspend fun performSearch(query: String) {
        // Geocoding and the webservice call both run on the IO dispatcher. Every view update
        // inside switches back to Main, because views may only be touched on the UI thread.
        withContext(Dispatchers.IO) {
            try {
                // Geocode the query to get latitude and longitude
                val result = Dependencies.geocoderService.geocode(this@SearchActivity, query)
                Timber.d("performSearch() - Latitude: ${result.latitude}, Longitude: ${result.longitude}")
                
                // Search for P2000 messages around these coordinates with user's configured search radius
                val results = Dependencies.p2000SearchWebservice.search(
                    result.latitude,
                    result.longitude,
                    getSearchStraal()
                )
                
                withContext(Dispatchers.Main) {
                    // A null or empty response shows the no-results message. Otherwise null
                    // entries are dropped before the list is handed to the adapter.
                    if (results.isNullOrEmpty()) {
                        showEmptyState("Geen resultaten gevonden")
                    } else {
                        showResults(results.filterNotNull())
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Error during search: ${e.message}")
                withContext(Dispatchers.Main) {
                    showEmptyState("Er is een fout opgetreden: ${e.localizedMessage}")
                    Toast.makeText(this@SearchActivity, "Zoekfout: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Read on every search, so a radius changed in preferences applies to the next query without
     * restarting the screen.
     */
    private fun getSearchStraal(): Int {
        // Get user's configured search radius from preferences
        return Dependencies.userPreferencesService.searchStraal
    }

    /**
     * Each show method sets all three visibilities, so exactly one of spinner, list or empty state
     * is visible afterwards.
     */
    private fun showLoading() {
        progressBar.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        emptyState.visibility = View.GONE
    }

    private fun showResults(results: List<P2000MessageViewModel>) {
        progressBar.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        emptyState.visibility = View.GONE
        adapter.submitList(results)
    }

    private fun showEmptyState(message: String) {
        progressBar.visibility = View.GONE
        recyclerView.visibility = View.GONE
        emptyState.visibility = View.VISIBLE
        emptyText.text = message
    }

    private fun setupAdMobBanner() {
        val adContainer = findViewById<FrameLayout>(R.id.adViewPlaceholder)
        // The non-null assertion throws if the layout lacks the adViewPlaceholder view.
        Dependencies.adMobBannerManager.loadBanner(this, adContainer!!, AppConfiguration.adBannerSearchId, false)
    }
}
