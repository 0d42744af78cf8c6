package nl.nl112.android

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.nl112.android.databinding.ActivityMainBinding
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.dialogHelper.models.DialogAction
import nl.nl112.android.services.location.LocationForegroundObserver
import nl.nl112.android.services.location.background.IBackgroundLocationService
import nl.nl112.android.services.location.models.Location
import nl.nl112.android.services.repositories.devLog.models.DevLogEntry
import nl.nl112.android.services.repositories.keyValue.IKeyValueRepository
import nl.nl112.android.services.repositories.keyValue.KeyValueRepository
import nl.nl112.android.ui.RefreshableFragment
import nl.nl112.android.ui.alerts.LocationsFragment
import nl.nl112.android.ui.dev.DeveloperOptionsActivity
import nl.nl112.android.ui.map.MapFragment
import nl.nl112.android.ui.news.NewsFragment
import nl.nl112.android.ui.p2000.P2000Fragment
import nl.nl112.android.ui.settings.SettingsActivity
import nl.nl112.android.ui.support.SupportActivity
import nl.nl112.android.utils.NotificationPermissionHelper
import nl.nl112.android.widget.P2000WidgetProvider
import nl.nl112.android.widget.pager.P2000PagerWidgetProvider4x1
import timber.log.Timber

/**
 * Hosts four tab fragments in one container and switches them by hide/show, so each tab keeps its
 * state while another is shown. Tab state survives recreation through CURRENT_TAB_KEY and the
 * fragment tags "p2000", "news", "map" and "locations".
 */
class MainActivity : AppCompatActivity() {

  private lateinit var binding: ActivityMainBinding
  private var locationForegroundObserver: LocationForegroundObserver? = null

  /** Firebase analytics. */
  private lateinit var analytics: FirebaseAnalytics

  /** Launcher icon click handling */
  private var launcherIconClickCount = 0

  // Keep track of the current fragment
  private var currentFragment: Fragment? = null
  private var currentTab = TAB_P2000
  private val configurationChangeCallback: (Configuration) -> Unit = { setToolbarIconBasedOnTheme() }

  // Keep track of existing fragments
  private var p2000Fragment: P2000Fragment? = null
  private var newsFragment: NewsFragment? = null
  private var mapFragment: MapFragment? = null
  private var locationsFragment: LocationsFragment? = null

  /** Notification permission handler */
  private lateinit var notificationPermissionHelper: NotificationPermissionHelper

  /**
   * Registered at construction because result launchers must be registered before the activity is
   * started. The callback only sets a flag, which onResume consumes to refresh the visible
   * fragment.
   */
  private val settingsLauncher =
      registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        returnedFromSettings = true
      }

  private val locationPermissionLauncher =
      registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
          grantedPermissions ->
        val fineLocationGranted =
            grantedPermissions[Manifest.permission.ACCESS_FINE_LOCATION] ?: false
        // Either grant is enough. A permission missing from the result map counts as denied.
        val coarseLocationGranted =
            grantedPermissions[Manifest.permission.ACCESS_COARSE_LOCATION] ?: false

        if (fineLocationGranted || coarseLocationGranted) {
          Timber.d("Location permission granted")
          // Handler calls run on the IO dispatcher, off the main thread.
          lifecycleScope.launch(Dispatchers.IO) {
            Dependencies.primaryApplicationEventHandler.locationPermissionGranted(
                this@MainActivity)
          }
        } else {
          Timber.d("Location permission denied")
          locationPermissionDenied = true
          lifecycleScope.launch(Dispatchers.IO) {
            Dependencies.primaryApplicationEventHandler.locationPermissionDenied(this@MainActivity)
          }
        }
      }

  /**
   * Set by the settingsLauncher callback and cleared in onResume.
   */
  private var returnedFromSettings = false

  /** Set when the user denies the location request, so onResume doesn't ask again. */
  private var locationPermissionDenied = false

  /** Called when the activity is first created. */
  @SuppressLint("ClickableViewAccessibility")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = ActivityMainBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // Setup the Toolbar
    setSupportActionBar(binding.toolbar)

    // Initialize Firebase Analytics
    analytics = Firebase.analytics

    // Log screen view event
    logAnalyticsMainStart()

    // Must run before attachToolbarLogoClickListener. The toolbar only has a navigation button
    // view once an icon is set, and that button is where the click listener goes.
    setToolbarIconBasedOnTheme()
    // Add click listener to the toolbar logo
    attachToolbarLogoClickListener()

    // Restore the current tab from saved instance state if available
    currentTab = savedInstanceState?.getInt(CURRENT_TAB_KEY, TAB_P2000) ?: TAB_P2000

    // Set up bottom navigation with conditional tab visibility
    setupBottomNavigation()

    // Set up the fragments
    setupFragments(savedInstanceState)

    // Check if Google Play Services is available
    checkGooglePlayServicesAvailability()

    // Move background operations to coroutine
    lifecycleScope.launch {
      // The steps run in order. The app version is maintained before its status is read, and the
      // stored location is in the cache before the background service starts.
      withContext(Dispatchers.IO) {
        // Log the main activity creation
        Dependencies.devLogRepository.insert(
            DevLogEntry(
                message = "MainActivity Create",
                type = "Default"))

        // Maintain app version
        maintainAppVersion()

        handleNewAppVersionIfNecessary()
      }

      // Init actual location maintaining
      withContext(Dispatchers.IO) { loadActualLocationIntoCache() }

      // Start location background service
      startLocationBackgroundService()
    }

    requestNotificationPermission()

    // Show app rater dialog
    showAppRaterDialog()

    // Show consent and init ads.
    showConsentAndInitAdsDialog()

    // Update widget content
    updateP2000Widget()

  }

  private fun logAnalyticsMainStart() {
    val bundle = Bundle()
    bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Main")
    bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity")

    analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
  }

  /**
   * Runs on every return to the foreground, including after permission dialogs and Settings.
   */
  override fun onResume() {
    super.onResume()

    showBatteryOptimizationDialog()
    // Ensure notification grouping counters are reset when app is in foreground
    resetNotificationGroupNumber()

    // Prepare interstitial for the next tab that will be clicked
    prepareInterstitial()

    // Update navigation tabs (hide/show news tab based on preference)
    updateNavigationTabs()

    // Start observing the location while in the foreground
    lifecycleScope.launch { initLocationObserving() }

    // Refresh the current fragment if returned from settings
    if (returnedFromSettings) {
      // Cleared before refreshing, so one return from Settings causes one refresh.
      returnedFromSettings = false
      onResumeFromSettingsActivity()
    }

    ensureFragmentConsistency()
  }

  private fun onResumeFromSettingsActivity() {
    Timber.d("Returned from settings")
    refreshFragments()
  }

  override fun onPause() {
    super.onPause()

    // Reset counters when app goes to background
    resetNotificationGroupNumber()

    // Pairs with initLocationObserving in onResume, which creates and registers a new observer
    // each time. Foreground observing stops whenever the activity is paused.
    locationForegroundObserver?.unregister()
  }

  private fun checkGooglePlayServicesAvailability() {
    val googleApiAvailability = GoogleApiAvailability.getInstance()
    val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this)

    // Any result other than SUCCESS blocks the app. The dialog can't be dismissed, and its only
    // button finishes the activity.
    if (resultCode != ConnectionResult.SUCCESS) {

      val builder = AlertDialog.Builder(this)
      builder
          .setTitle(R.string.play_services_unavailable_title)
          .setMessage(getString(R.string.play_services_unavailable_message))
          .setCancelable(false)
          .setPositiveButton(R.string.play_services_unavailable_button) { _, _ -> this.finish() }
      val dialog = builder.create()
      dialog.show()
    }
  }

  /** Clear the grouped notification when notification grouping is enabled */
  private fun resetNotificationGroupNumber() {
    // Only clears when grouping is on. Called from both onResume and onPause.
    if (Dependencies.userPreferencesService.notificationGrouping) {
      Dependencies.p2000NotificationController.clearGroupedPagerMessageNotification()
    }
  }

  suspend fun handleNewAppVersionIfNecessary() {
    val versionStatus = Dependencies.appVersionService.getVersionStatus(this)

    // The initial-start handler runs only while the version status reports the migration as not
    // done.
    if (!versionStatus.versionMigrationDone) {
      Dependencies.primaryApplicationEventHandler.initialStartNewApp(this)
    }
  }

  suspend fun maintainAppVersion() {
    Dependencies.appVersionService.maintainVersion(this)
  }

  override fun onDestroy() {
    super.onDestroy()
  }

  /** Request notification permission */
  private fun requestNotificationPermission() {
    notificationPermissionHelper = NotificationPermissionHelper(this)
    notificationPermissionHelper.setup()
    notificationPermissionHelper.checkAndRequestPermission()
  }

  private fun initLocationObserving() {
    // A new observer replaces the previous one on every resume; onPause unregisters it.
    locationForegroundObserver = LocationForegroundObserver(this, this)

    // Check location permissions
    if (ActivityCompat.checkSelfPermission(
        this, Manifest.permission.ACCESS_FINE_LOCATION) !=
        PackageManager.PERMISSION_GRANTED &&
        ActivityCompat.checkSelfPermission(
            this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED) {

      // Requested only when neither fine nor coarse location is granted, and not again after a
      // denial. The result arrives in locationPermissionLauncher.
      if (!locationPermissionDenied) locationPermissionLauncher.launch(
          arrayOf(
              Manifest.permission.ACCESS_FINE_LOCATION,
              Manifest.permission.ACCESS_COARSE_LOCATION))

    } else {
      Timber.d("Location permission already granted")
    }

    // Registered whether or not permission is granted at this point.
    locationForegroundObserver?.register()
  }

  /** Load the stored foreground location into the location cache */
  suspend fun loadActualLocationIntoCache() {
    val location: Location? = keyValueRepository.getValue<Location>(KeyValueRepository.KEY_CURRENT_LOCATION, Location::class.java)
    // With no stored location, null is passed on and the cache holds no location.
    Dependencies.actualLocationCacheService.location = location?.toLatLng()
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.main_menu, menu)
    // The install item is made visible only off Samsung devices. Otherwise it keeps the visibility
    // from the menu resource.
    enableMenuItemAddRingtonesIfPossible(menu)
    // The menu is inflated again on every tab switch, so once unlocked the developer item stays.
    if (launcherIconClickCount >= DEV_OPTIONS_UNLOCK_CLICKS) menu.findItem(R.id.action_dev_options)?.isVisible = true

    return true
  }

  override fun onPrepareOptionsMenu(menu: Menu): Boolean = super.onPrepareOptionsMenu(menu)

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      R.id.action_support -> {
        // Open Support Activity
        startActivity(Intent(this, SupportActivity::class.java))
        true
      }
      R.id.action_privacy -> {
        // Open privacy policy in browser
        showPrivacyPolicy()
        true
      }
      R.id.action_settings -> {
        // Open Settings Activity
        settingsLauncher.launch(Intent(this, SettingsActivity::class.java))
        true
      }
      R.id.background_location_permission -> {
        showBackgroundLocationDialog()
        true
      }
      R.id.action_install_ringtones -> {
        installRingtones()
        true
      }
      R.id.action_dev_options -> {
        // Open hidden Developer Options center
        startActivity(Intent(this, DeveloperOptionsActivity::class.java))
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

  private fun showPrivacyPolicy() {
    try {
      val intent =
          Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/privacy-policy-112-nederland/"))
      startActivity(intent)
    } catch (e: Exception) {
      // A failure, for example no app able to open the link, is only logged.
      Timber.e(e, "Failed to open privacy policy")
    }
  }

  /** Start the location background service */
  private fun startLocationBackgroundService() {
    backgroundLocationService.start(this)
  }

  private fun showBatteryOptimizationDialog() {
    lifecycleScope.launch {
      val batteryOptimization = Dependencies.batteryOptimization
      batteryOptimization.openUserGuidance(this@MainActivity)
    }
  }

  private fun installRingtones() {
    try {
      // true means the ringtones were added now and false means they were already present. Any
      // exception shows the failure toast.
      if (Dependencies.ringtoneInstaller.installRingtones(this)) {
        // Installed
        Toast.makeText(this, "De 112 ringtones zijn toegevoegd", Toast.LENGTH_SHORT).show()
      } else {
        // Already installed
        Toast.makeText(this, "De 112 ringtones zijn al geinstalleerd", Toast.LENGTH_SHORT).show()
      }
    } catch (e: Exception) {
      Timber.e(e, "Failed to add ringtones")
      Toast.makeText(this, "Mislukt! 112 Ringtones konden niet worden toegevoegd", Toast.LENGTH_LONG).show()
    }
  }

  fun requestBackgroundLocationPermission() {
    Timber.d("requestBackgroundLocationPermission")
    // ACCESS_BACKGROUND_LOCATION exists from Android Q (API 29). Below that, the location grant
    // also covers background use, so nothing is requested.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      Timber.d("SDK < Q")
    } else {
      Timber.d("SDK >= Q")

      // Check if app has permission to access the location in the background.
      val hasPermission =
          ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
              PackageManager.PERMISSION_GRANTED
      // Stored flag: once it is set, this method never requests the permission again.
      val permissionRequested = isBackgroundLocationPermissionRequested()

      Timber.d("Has permission: %s", if (hasPermission) "true" else "false")
      Timber.d("Permission already requested: %s", if (permissionRequested) "true" else "false")

      if (!hasPermission && !permissionRequested) {
        Timber.d("Request permission")
        // Marked before the request, so the flag holds even if the user dismisses the system
        // dialog.
        setIsBackgroundLocationPermissionRequested()

        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
            99999) // Arbitrary code
      }

      // An existing grant also sets the flag, so later calls from showAppSettingsAsync open the
      // settings screen instead.
      if (hasPermission) {
        setIsBackgroundLocationPermissionRequested()
      }
    }
  }

  /**
   * A missing value reads as false.
   */
  fun isBackgroundLocationPermissionRequested(): Boolean {
    return keyValueRepository.getValue<Boolean>(
        "permission_requested_background_location",
        Boolean::class.java) ?: false
  }

  private fun setIsBackgroundLocationPermissionRequested() {
    keyValueRepository.setValue("permission_requested_background_location", true)
  }

  private fun showBackgroundLocationDialog() {
    Dependencies.dialogHelper.showDialogWithOkAction(
        this,
        "Locatiebepaling",
        "We tonen zodadelijk de locatieinstellingen. Je kunt de app ook toegang geven tot locatie als de app uit is of in de achtegrond werkt. Zo ontvang je altijd meldingen in jouw buurt. Je kunt ook de rechten intrekken voor toegang tot de achtergrond.",
        "OK",
        object : DialogAction() {
          override fun executeAction() {
            showAppSettingsAsync()
          }
        })
  }

  private fun showAppSettingsAsync() {
    lifecycleScope.launch {
      // The flag is read before requestBackgroundLocationPermission sets it. On Q and above, the
      // first tap only requests the permission. Later taps see the flag set, open the settings
      // screen and skip the request. Below Q the settings screen always opens.
      withContext(Dispatchers.IO) {
        // Show application location settings if background location was already requested, or
        // on Android versions below Q
        if (isBackgroundLocationPermissionRequested() || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
        ) withContext(Dispatchers.Main) { showApplicationLocationSettings() }

        // Request background location permission on Android Q and above
        requestBackgroundLocationPermission()
      }
    }
  }

  fun showApplicationLocationSettings() {
    Timber.d("showApplicationLocationSettings()")

    // Open App Settings
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    // The "package:" URI selects this app's details screen.
    val uri = Uri.parse("package:$packageName")
    intent.data = uri
    startActivity(intent)
  }

  /**
   * Show App Rater Dialog
   */
  private fun showAppRaterDialog() {
    Dependencies.appRater.appLaunched(this)
  }

  /**
   * Show Consent And Init Ads Dialog.
   * Requests the user's consent and calls afterConsent() when the procedure has finished.
   */
  private fun showConsentAndInitAdsDialog() {
    Timber.d("showConsentAndInitAdsDialog")
    Dependencies.consentService.requestConsent(this) {
      /* consent procedure has finished */
      afterConsent()
    }
  }

  /** Callback after the consent procedure has finished. */
  private fun afterConsent() {}

  /**
   * Called from every onResume, so each return to the foreground counts as one interaction for
   * both the P2000 and news interstitial managers.
   */
  private fun prepareInterstitial() {
    if (!AppConfiguration.adsEnabled) {
      Timber.d("prepareInterstitial: ads disabled")
      return
    }

    AppConfiguration.adMobInterstitialManagerP2000.doInteractionCountIncrement()
    AppConfiguration.adMobInterstitialManagerP2000.preloadInterstitialIfNecessary(this)

    AppConfiguration.adMobInterstitialManagerNews.doInteractionCountIncrement()
    AppConfiguration.adMobInterstitialManagerNews.preloadInterstitialIfNecessary(this)
  }

  /** Get the IBackgroundLocationService instance */
  private val backgroundLocationService: IBackgroundLocationService
    get() = Dependencies.backgroundLocationService

  /** Get the KeyValueRepository instance */
  private val keyValueRepository: IKeyValueRepository
    get() = Dependencies.keyValueRepository

  /**
   * Sets up the bottom navigation and switches between fragments. Sets the visibility of the news
   * tab, handles tab selection and selects the current tab.
   */
  private fun setupBottomNavigation() {
    // Set the visibility of the news tab based on user preference
    val userPreferences = Dependencies.userPreferencesService
    val showNewsTab = userPreferences.showNewsTab
    binding.navView.menu.findItem(R.id.navigation_news).isVisible = showNewsTab

    // If news tab is disabled but current tab is news, switch to P2000 tab
    if (!showNewsTab && currentTab == TAB_NEWS) {
      // Keeps the selection below from targeting a hidden item.
      currentTab = TAB_P2000
    }

    // The listener is set before currentTab is selected, so the selection goes through
    // showFragment. In onCreate this runs before setupFragments, so the fragments are still null
    // here. setupFragments then sets the visible fragment itself.
    binding.navView.setOnItemSelectedListener { item ->
      when (item.itemId) {
        R.id.navigation_p2000 -> {
          showFragment(TAB_P2000)
          supportActionBar?.title = getString(R.string.title_p2000)
          true
        }
        R.id.navigation_news -> {
          showFragment(TAB_NEWS)
          supportActionBar?.title = getString(R.string.title_news)
          true
        }
        R.id.navigation_map -> {
          showFragment(TAB_MAP)
          supportActionBar?.title = getString(R.string.title_map)
          true
        }
        R.id.navigation_locations -> {
          showFragment(TAB_LOCATIONS)
          supportActionBar?.title = getString(R.string.title_locations)
          true
        }
        else -> false
      }
    }

    // Select the current tab
    when (currentTab) {
      TAB_P2000 -> binding.navView.selectedItemId = R.id.navigation_p2000
      TAB_NEWS -> binding.navView.selectedItemId = R.id.navigation_news
      TAB_MAP -> binding.navView.selectedItemId = R.id.navigation_map
      TAB_LOCATIONS -> binding.navView.selectedItemId = R.id.navigation_locations
    }
  }

  /** Sets up the fragments and restores the saved instance state if available. */
  private fun setupFragments(savedInstanceState: Bundle?) {
    val fm = supportFragmentManager

    // Get news tab visibility from user preferences
    val userPreferences = Dependencies.userPreferencesService
    val showNewsTab = userPreferences.showNewsTab

    // On a fresh start, all fragments are created and added with only P2000 visible. On recreation
    // the fragment manager has already restored them, so they are looked up by tag instead of
    // created again.
    if (savedInstanceState == null) {
      // Create fragments if they don't exist
      p2000Fragment = P2000Fragment()
      if (showNewsTab) {
        newsFragment = NewsFragment()
      } else {
        newsFragment = null
      }
      mapFragment = MapFragment()
      locationsFragment = LocationsFragment()

      // Add fragments to container
      val transaction = fm.beginTransaction()
      // These tags must match the findFragmentByTag calls below.
      transaction
          .add(R.id.fragment_container, p2000Fragment!!, "p2000")
          .add(R.id.fragment_container, mapFragment!!, "map")
          .add(R.id.fragment_container, locationsFragment!!, "locations")
          .hide(mapFragment!!)
          .hide(locationsFragment!!)

      // The news fragment exists only while the news tab preference is on.
      if (newsFragment != null) {
        transaction.add(R.id.fragment_container, newsFragment!!, "news")
        transaction.hide(newsFragment!!)
      }

      // commit() is asynchronous: the fragments attach when the fragment manager runs its pending
      // transactions.
      transaction.commit()

      // Set current fragment
      currentFragment = p2000Fragment
      supportActionBar?.title = getString(R.string.title_p2000)
    } else {
      // Restore fragments from saved instance state
      p2000Fragment = fm.findFragmentByTag("p2000") as? P2000Fragment
      // With the news tab off, the reference stays null even if a "news" fragment was restored.
      newsFragment =
          if (showNewsTab) {
            fm.findFragmentByTag("news") as? NewsFragment
          } else {
            null
          }
      mapFragment = fm.findFragmentByTag("map") as? MapFragment
      locationsFragment = fm.findFragmentByTag("locations") as? LocationsFragment

      // Show the current fragment based on the saved tab
      showFragment(currentTab)
    }
  }

  /** Updates the navigation tabs based on user preferences. Call this method when preferences change (e.g., from settings). */
  private fun updateNavigationTabs() {
    // Get the user preference for showing the news tab
    val userPreferences = Dependencies.userPreferencesService
    val showNewsTab = userPreferences.showNewsTab

    // Update the visibility of the news menu item
    binding.navView.menu.findItem(R.id.navigation_news).isVisible = showNewsTab

    // If the news tab is being shown and we don't have a news fragment yet, create one
    val fm = supportFragmentManager
    // Runs on every resume, so turning the news tab on in Settings adds a hidden news fragment
    // here. It is shown when its tab is selected.
    if (showNewsTab && newsFragment == null) {
      // Create the news fragment
      newsFragment = NewsFragment()
      // Add it to the container but keep it hidden initially
      fm.beginTransaction().add(R.id.fragment_container, newsFragment!!, "news").hide(newsFragment!!).commit()
    } else // If the news tab is being hidden and we have a news fragment, remove it
    if (!showNewsTab) {
      // If the news fragment is currently visible, switch to P2000 tab
      if (currentFragment == newsFragment && newsFragment != null) {
        // The newsFragment null check is needed because a null currentFragment would otherwise
        // match a null newsFragment.
        currentTab = TAB_P2000
        // Selecting the item also fires the navigation listener. The transaction below hides news
        // and shows P2000 either way.
        binding.navView.selectedItemId = R.id.navigation_p2000

        // Explicitly show P2000 fragment after hiding news
        val p2000Frag = p2000Fragment
        if (p2000Frag != null) {
          fm.beginTransaction().hide(newsFragment!!).show(p2000Frag).commit()
          currentFragment = p2000Frag
        }

        supportActionBar?.title = getString(R.string.title_p2000)
      }

      // Remove the news fragment from the fragment manager
      if (newsFragment != null) {
        // Dropping the reference lets the branch above create a new fragment if the tab is turned
        // on again.
        fm.beginTransaction().remove(newsFragment!!).commit()
        newsFragment = null
      }
    }
  }

  /**
   * Shows the selected fragment and hides all others.
   *
   * @param tabIndex The index of the tab to show (TAB_P2000, TAB_NEWS, TAB_MAP, or TAB_LOCATIONS).
   */
  private fun showFragment(tabIndex: Int) {
    currentTab = tabIndex
    val fm = supportFragmentManager
    // The current fragment is hidden first, so at most one tab is shown by this transaction.
    val transaction = fm.beginTransaction()

    // Hide current fragment
    currentFragment?.also { transaction.hide(it) }

    // Show selected fragment
    var fragmentToShow: Fragment? =
        when (tabIndex) {
          TAB_P2000 -> p2000Fragment
          TAB_NEWS -> newsFragment
          TAB_MAP -> mapFragment
          TAB_LOCATIONS -> locationsFragment
          else -> p2000Fragment
        }

    // If news tab is selected but fragment is null (hidden in settings), default to P2000
    if (tabIndex == TAB_NEWS && newsFragment == null) {
      // Also resets currentTab, so the saved state doesn't name a tab that has no fragment.
      // Example: with the news tab turned off and TAB_NEWS requested, P2000 is shown and
      // currentTab becomes TAB_P2000.
      currentTab = TAB_P2000
      fragmentToShow = p2000Fragment
    }

    // With no fragment to show (as before setupFragments has run), nothing is shown and
    // currentFragment keeps its previous value.
    fragmentToShow?.also {
      transaction.show(it)
      currentFragment = it
    }

    transaction.commit()

    // Update the menu based on the current fragment
    invalidateOptionsMenu()
  }

  /** Save the current tab index when the activity state is saved. */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Read back in onCreate, with TAB_P2000 as the default for a missing key.
    outState.putInt(CURRENT_TAB_KEY, currentTab)
  }

  /** Set the appropriate toolbar logo based on the current theme mode (light/dark). */
  private fun setToolbarIconBasedOnTheme() {
    // The mask leaves only the night bits. UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both get
    // the light logo.
    val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    val logoResId =
        when (currentNightMode) {
          Configuration.UI_MODE_NIGHT_YES -> R.drawable.logo_theme_dark
          else -> R.drawable.logo_theme_light
        }
    binding.toolbar.setNavigationIcon(logoResId)
    // Removes the default gap between the navigation icon and the title.
    binding.toolbar.setContentInsetStartWithNavigation(0)
  }

  /** Refresh the data in the currently visible fragment. */
  private fun refreshFragments() {
    currentFragment?.let { fragment ->
      if (fragment is RefreshableFragment) {
        fragment.refresh()
      }
    }
  }

  /** Updates all P2000 widgets to ensure they display the latest content. */
  private fun updateP2000Widget() {
    // Update 2x2 widget
    val widgetIntent =
        Intent(this, P2000WidgetProvider::class.java).apply {
          action = "nl.nl112.android.widget.ACTION_UPDATE_WIDGET"
        }
    // Update 4x1 pager widget
    val pagerWidgetIntent =
        Intent(this, P2000PagerWidgetProvider4x1::class.java).apply {
          action = "nl.nl112.android.widget.ACTION_UPDATE_WIDGET"
        }
    sendBroadcast(widgetIntent)
    sendBroadcast(pagerWidgetIntent)
  }

  /** Find the toolbar logo ImageView. */
  private fun findToolbarLogo(): ImageView? {
    // Returns the first ImageView child. The navigation button is an ImageButton, which extends
    // ImageView. Returns null while no icon is set.
    val toolbar = binding.toolbar
    for (i in 0 until toolbar.childCount) {
      val child = toolbar.getChildAt(i)
      if (child is ImageView) {
        return child
      }
    }
    return null
  }

  /** Attach click listener to the toolbar logo. */
  @SuppressLint("ClickableViewAccessibility")
  private fun attachToolbarLogoClickListener() {
    // No listener is attached when no logo view is found.
    findToolbarLogo()?.apply {
      setOnClickListener {
        // Count clicks to unlock the developer options
        handleToolbarLogoClick()
      }
    }
  }

  private fun enableMenuItemAddRingtonesIfPossible(menu: Menu) {
    if (!Dependencies.ringtoneInstaller.isSamsung()) {
      menu.findItem(R.id.action_install_ringtones)?.isVisible = true
    }
  }

  /** Handle clicks on the toolbar logo for the Developer Options activity. */
  private fun handleToolbarLogoClick() {
    // Only the fifth click acts. The counter is never reset, so later clicks in this activity
    // instance do nothing.
    launcherIconClickCount++
    if (launcherIconClickCount == DEV_OPTIONS_UNLOCK_CLICKS) {
      // Show the dev menu option by making the item visible and providing feedback to the user
      val devItem = binding.toolbar.menu.findItem(R.id.action_dev_options)
      // The toast appears only when the item actually changes from hidden to visible.
      if (devItem != null && !devItem.isVisible) {
        devItem.isVisible = true
        Toast.makeText(this, "Developer options enabled", Toast.LENGTH_SHORT).show()
      }
    }
  }

  /**
   * Ensures that only one fragment is visible at a time to prevent overlapping fragments during
   * configuration changes.
   */
  private fun ensureFragmentConsistency() {
    // Any exception during the check also resets to P2000.
    try {
      // Get all fragments that exist
      val allFragments =
          listOfNotNull(p2000Fragment, newsFragment, mapFragment, locationsFragment)

      // Count visible fragments
      var visibleCount = 0
      for (fragment in allFragments) {
        // Counts added fragments that are not hidden. isVisible would also need the view attached
        // to the window, which it isn't yet in the first onResume after a recreation.
        if (fragment.isAdded && !fragment.isHidden) {
          visibleCount++
        }
      }

      // If more than one fragment is visible, reset to P2000 tab
      if (visibleCount > 1) {
        // More than one visible fragment means tabs overlap.
        Timber.w(
            "Fragment overlap detected! Visible count: $visibleCount. Resetting to P2000 tab.",
        )
        resetToP2000Tab()
      } else if (visibleCount == 0 && currentFragment != null) {
        // Zero visible counts as an error only once a current fragment has been set.
        Timber.w("No fragments visible. Resetting to P2000 tab.")
        resetToP2000Tab()
      }
    } catch (e: Exception) {
      Timber.e(e, "Error checking fragment consistency. Resetting to P2000 tab.")
      resetToP2000Tab()
    }
  }

  /** Resets the UI to a clean state showing only the P2000 fragment. */
  private fun resetToP2000Tab() {
    try {
      val fm = supportFragmentManager
      val transaction = fm.beginTransaction()

      // Hide all fragments
      p2000Fragment?.let { transaction.hide(it) }
      // Hiding every fragment and then showing P2000 in the same transaction leaves exactly P2000
      // visible.
      newsFragment?.let { transaction.hide(it) }
      mapFragment?.let { transaction.hide(it) }
      locationsFragment?.let { transaction.hide(it) }

      // Show only P2000 fragment
      p2000Fragment?.let {
        transaction.show(it)
        // Set before the selection below, whose listener calls showFragment, which then hides and
        // re-shows this same fragment. The transaction is committed synchronously and without a
        // state-loss check. That way the reset is complete before the tab is selected, and it
        // doesn't throw after onSaveInstanceState.
        currentFragment = it
      }

      // Commit the transaction immediately
      transaction.commitNowAllowingStateLoss()

      // Reset tab state
      currentTab = TAB_P2000
      binding.navView.selectedItemId = R.id.navigation_p2000

      // Update title
      supportActionBar?.title = getString(R.string.title_p2000)

      Timber.d("Successfully reset to P2000 tab")
    } catch (e: Exception) {
      Timber.e(e, "Error resetting to P2000 tab")
    }
  }

  /**
   * Called only for configuration changes the activity handles itself. For other changes the
   * activity is recreated and setupFragments restores the tabs.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)

    // Ensure proper fragment visibility after configuration change
    ensureFragmentConsistency()
  }

  companion object {
    /** Clicks on the toolbar logo that unlock the developer options item. */
    private const val DEV_OPTIONS_UNLOCK_CLICKS = 5

    // Tab indices
    private const val TAB_P2000 = 0
    /**
     * Tab indices are stored in the saved state bundle, so changing a value would restore a
     * different tab. showFragment maps unknown indices to P2000.
     */
    private const val TAB_NEWS = 1
    private const val TAB_MAP = 2
    private const val TAB_LOCATIONS = 3

    // Key for saving the current tab
    private const val CURRENT_TAB_KEY = "current_tab"

    fun createIntent(context: Context): Intent = Intent(context, MainActivity::class.java)
  }
}
