/*
 * Edits an existing location monitor or creates a new one, using a two-page ViewPager2 with a map
 * page and an options page. The optional id in the intent picks the mode: the stored model is
 * loaded on an IO coroutine, or a fresh one is built from the cached device position, and is then
 * pushed into both fragments on the main thread. Saving reads coordinates, radius and address from
 * the map fragment and selections from the options fragment, then inserts or updates through the
 * repository. Deleting asks for confirmation first. Both paths return RESULT_OK with
 * REFRESH_RESULT so the caller can reload its list.
 */
package nl.nl112.android.ui.alerts.location_detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.nl112.android.AppConfiguration
import nl.nl112.android.R
import nl.nl112.android.databinding.ActivitySetLocationBinding
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ActivitySetLocation : AppCompatActivity(), SetLocationMapFragment.SetLocationMapFragmentListener {

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2

    private lateinit var binding: ActivitySetLocationBinding

    /**
     * Assigned in setupViewPager before the adapter is attached, and handed out by createFragment,
     * so updateUI and save talk to the same instances the pager shows.
     */
    internal var mapFragment: SetLocationMapFragment? = null
    internal var optionsFragment: SetLocationOptionsFragment? = null

    /**
     * Null until the load coroutine finishes. Meanwhile the delete dialog is not shown, and save
     * builds a new model with default flags instead.
     */
    private var locationModel: LocationMonitorViewModel? = null

    /**
     * Reads -1 when the extra is absent, which intentLocationIdExists treats as create mode.
     */
    private val intentLocationId: Long
        get() = intent.getLongExtra(EXTRA_LOCATION_ID, -1)

    private val intentLocationIdExists: Boolean
        get() = intentLocationId != -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySetLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = "Locatie instellen"
        }

        setupViewPager()
        setupTabs()

        // Laad en update locatie
        loadAndUpdateLocation()
    }

    /**
     * The repository read runs on IO, and only the fragment updates switch back to Main, where
     * views may be touched.
     */
    private fun loadAndUpdateLocation() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Laad
            locationModel = loadLocation()

            // Update UI
            withContext(Dispatchers.Main) {
                locationModel?.let {
                    updateUI(it)
                }
            }
        }
    }

    private suspend fun loadLocation(): LocationMonitorViewModel {
        return if (intentLocationIdExists) {
            Dependencies.locationMonitorRepository.getSingle(intentLocationId)!!
        }
        else {
            createLocation()
        }
    }

    /**
     * When no cached position exists, latitude and longitude keep the model's own defaults.
     */
    private fun createLocation(): LocationMonitorViewModel {
        return LocationMonitorViewModel().apply {
            // Voeg locatie toe indien deze bekend is
            Dependencies.actualLocationCacheService.location?.let { location ->
                latitude = location.latitude
                longitude = location.longitude
            }
        }
    }

    private fun updateUI(location: LocationMonitorViewModel) {
        this.mapFragment?.updateLocation(location.latitude, location.longitude, location.radius)
        this.mapFragment?.setCurrentLocationChecked(location.actualLocation)
        this.optionsFragment?.updateOptions(location)
    }

    private fun setupViewPager() {
        viewPager = binding.viewPager
        // With swiping off, pages change only through the tabs, switchToOptionsTab and
        // onBackPressed.
        viewPager.isUserInputEnabled = false  // Disable swipe gesture

        // After a recreation the adapter restores its pages, tagged "f" + position, and creates no
        // new ones.
        mapFragment = supportFragmentManager.findFragmentByTag("f0") as? SetLocationMapFragment ?: SetLocationMapFragment()
        optionsFragment = supportFragmentManager.findFragmentByTag("f1") as? SetLocationOptionsFragment ?: SetLocationOptionsFragment()

        // Always returns the two instances held in the fields rather than new ones, so state read
        // at save time is the state the user edited.
        val adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 2

            override fun createFragment(position: Int): Fragment {
                return when(position) {
                    0 -> mapFragment!!
                    1 -> optionsFragment!!
                    else -> throw IllegalArgumentException("Invalid position $position")
                }
            }
        }

        viewPager.adapter = adapter

        // Keeps both pages attached while the other is selected, so the map fragment can still be
        // read when saving from the options tab.
        viewPager.offscreenPageLimit = 2

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Re-sends the model each time the options page is shown.
                if (position == 1) {
                    // Als de tab naar opties wordt gewisseld, update de opties
                    locationModel?.apply {
                        this@ActivitySetLocation.optionsFragment?.updateOptions(this)
                    }
                }
            }
        })
    }

    private fun setupTabs() {
        tabLayout = binding.tabLayout

        // Tab titles follow the same positions as the adapter: 0 is the map, 1 the options.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = when(position) {
                0 -> "Kaart"
                1 -> "Opties"
                else -> throw IllegalArgumentException("Invalid position $position")
            }
        }.attach()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_set_location, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Closes without saving and without setting a result.
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_save -> {
                saveAndFinish()
                true
            }
            R.id.action_delete -> {
                showDeleteConfirmationDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showDeleteConfirmationDialog() {
        locationModel?.let { location ->
            AlertDialog.Builder(this)
                .setTitle("Verwijderen?")
                .setMessage("Weet je zeker dat je deze locatie wilt verwijderen?")
                .setPositiveButton("Verwijderen") { _, _ ->
                    lifecycleScope.launch(Dispatchers.IO) {
                        // For a model that was never stored, id is 0, the same value save uses to
                        // mean "not yet inserted".
                        Dependencies.locationMonitorRepository.delete(location.id)

                        withContext(Dispatchers.Main) {
                            // Sluit de activiteit en geef de delete status terug.
                            val resultIntent = Intent().apply {
                                // Same extra as after saving, so the caller refreshes in both
                                // cases.
                                putExtra(REFRESH_RESULT, true)
                            }
                            setResult(Activity.RESULT_OK, resultIntent)
                            finish()
                        }
                    }
                }
                .setNegativeButton("Annuleren", null)
                .show()
        }
    }

    private fun saveAndFinish() {
        // The map fragment supplies latitude, longitude, radius in meters, region and street.
        val locationData = mapFragment!!.getLocationData()

        // This only warns the user; the clamping itself happens in getLimitedRadius. With a limit
        // of 25000 m the toast shows "25.0 km", and Locale.ENGLISH forces a dot as the decimal
        // separator.
        if (locationData.radiusInMeters > AppConfiguration.locationStraalLimit) {
            val limitToKm = AppConfiguration.locationStraalLimit / 1000.0
            val formatter = DecimalFormat("0.0", DecimalFormatSymbols(Locale.ENGLISH))
            val radiusInKmLimited = formatter.format(limitToKm)
            Toast.makeText(this, "De straal is te groot, we hebben de straal beperkt tot $radiusInKmLimited km.", Toast.LENGTH_LONG).show()
        }

        // Runs on the main dispatcher, so the fragments can be queried directly; only the
        // repository write moves to IO.
        lifecycleScope.launch {
            if (mapFragment == null || optionsFragment == null) {
                return@launch // Fragments are not yet initialized
            }

            val selectedOptions = optionsFragment!!.getSelectedOptions()
            val selectedPriority = optionsFragment!!.getSelectedPriority()

            // Gebruik gecachte model of maak nieuwe aan
            val model = locationModel ?: LocationMonitorViewModel().apply {
                // Standaard waarden voor nieuwe model
                actualLocation = false
                police = true
                fire = true
                ambulance = true
                otherP2000 = true
                news = true
            }

            // Update model met de nieuwe waarden
            model.apply {
                this.latitude = locationData.latitude
                this.longitude = locationData.longitude
                this.radius = getLimitedRadius(locationData.radiusInMeters)

                // Joins region and street with a comma only when both are present. For example,
                // "Utrecht" and "Oudegracht" give "Utrecht, Oudegracht", an empty street gives
                // "Utrecht", and an empty region gives just the street.
                this.name = with(StringBuilder()) {
                    append(locationData.region)

                    if (locationData.street.isNotEmpty()) {
                        if (isNotEmpty()) {
                            append(", ")
                        }
                        append(locationData.street)
                    }

                    toString()
                }

                // Each flag is set by an exact match on the label strings returned by the options
                // fragment. A service whose label is missing from the selection is switched off,
                // even when the default model had it on.
                this.police = selectedOptions.contains("Politie")
                this.fire = selectedOptions.contains("Brandweer")
                this.ambulance = selectedOptions.contains("Ambulance")
                this.otherP2000 = selectedOptions.contains("Overige diensten")
                this.news = selectedOptions.contains("Nieuws")

                this.actualLocation = mapFragment!!.isCurrentLocationChecked()

                this.minPrio = selectedPriority
            }

            // Opslaan
            withContext(Dispatchers.IO) {
                // An id of 0 marks a model that has never been stored, so it is inserted; any
                // other id updates the existing row.
                if (model.id == 0L) {
                    Dependencies.locationMonitorRepository.insert(model)
                } else {
                    Dependencies.locationMonitorRepository.update(model)
                }
            }

            // Sluit scherm
            val resultIntent = Intent().apply {
                putExtra(REFRESH_RESULT, true)
            }
            setResult(Activity.RESULT_OK, resultIntent)

            finish()
        }
    }

    /**
     * Clamps to the configured limit. With a limit of 25000, an input of 30000 gives 25000 and an
     * input of 12000 stays 12000.
     */
    private fun getLimitedRadius(radiusInMeters: Double): Double {
        return if (radiusInMeters > AppConfiguration.locationStraalLimit) {
            AppConfiguration.locationStraalLimit
        } else {
            radiusInMeters
        }
    }

    /**
     * Invoked by the map fragment through its listener. The flag makes the next back press return
     * to the map instead of closing the screen.
     */
    override fun switchToOptionsTab() {
        cameFromMapButton = true
        viewPager.currentItem = 1
    }

    private var cameFromMapButton = false

    /**
     * Back from the options page returns to the map only once after the map button was used; in
     * every other case the default back handling closes the activity.
     */
    override fun onBackPressed() {
        if (cameFromMapButton && viewPager.currentItem == 1) {
            cameFromMapButton = false
            viewPager.currentItem = 0
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Intent extra holding the id of the location to edit; leaving it out opens the screen in
         * create mode.
         */
        const val EXTRA_LOCATION_ID = "extra_location_id"
        /**
         * Boolean result extra telling the caller to reload after a save or a delete.
         */
        const val REFRESH_RESULT = "refresh_result"
    }
}
