/*
 * Collects the build's fixed settings in one object. The flavor decides whether ads run, every ad
 * placement points at the same test units, and three ad managers are built from shared interval
 * and time-out constants. Kotlin reads the values as properties. Java reads the @JvmField and
 * const values as static fields and calls the get functions through AppConfiguration.INSTANCE.
 * webApiBaseUrl is the only value that can change at run time, and applicationName only works once
 * Application112nl has stored its context.
 */
package nl.nl112.android

import nl.nl112.android.services.ads.AdMobCollapsibleAdManager
import nl.nl112.android.services.ads.AdMobInterstitialManager

/**
 * Settings of this build: flavor, ad units, limits and the address of the app's web API.
 *
 * Callers read several values both as `AppConfiguration.x` and as `AppConfiguration.getX()`, so
 * those are a field plus a function. The ad managers read the user preferences when they are
 * built, so they are created on first use.
 */
object AppConfiguration {
    // Google's public test ad units
    private const val ADMOB_TEST_ADAPTIVE_BANNER = "ca-app-pub-3940256099942544/9214589741"
    private const val ADMOB_TEST_NATIVE_ADVANCED = "ca-app-pub-3940256099942544/2247696110"
    private const val ADMOB_TEST_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712"

    // An interstitial or collapsible ad needs 7 interactions, and an interstitial also 45 seconds
    // since the last one.
    private const val AD_SHOW_INTERVAL = 7
    private const val INTERSTITIAL_MINIMUM_TIME_OUT_MS = 45000
    private const val COLLAPSIBLE_AD_MINIMUM_TIME_OUT_MS = 0

    @JvmField val appFlavor = AppFlavor.REGULAR
    fun getAppFlavor() = appFlavor

    /**
     * Read from the resources on each use, so the application context only has to exist then.
     */
    val applicationName: String
        @JvmName("applicationName") get() = Application112nl.getContext().getString(R.string.app_full_name)
    fun getApplicationName() = applicationName

    const val appStoreUrl = "https://play.google.com/store/apps/details?id=nl.nl112.android"

    /**
     * Base address of the app's own web API, ending in "/". Tests and the start command point it
     * at the stand-in on this machine.
     */
    @JvmField var webApiBaseUrl = "https://api.example/"

    // Ads are shown in every flavor except PRO.
    @JvmField val adsEnabled = appFlavor != AppFlavor.PRO
    fun getAdsEnabled() = adsEnabled
    /**
     * With appFlavor REGULAR, adsEnabled and this flag are both true; setting appFlavor to PRO
     * makes both false.
     */
    @JvmField val adsInterstitialEnabled = adsEnabled

    const val adsNativeId = ADMOB_TEST_NATIVE_ADVANCED
    const val adBannerHomeTabMapId = ADMOB_TEST_ADAPTIVE_BANNER
    const val adBannerMapId = ADMOB_TEST_ADAPTIVE_BANNER
    const val adBannerP2000DetailId = ADMOB_TEST_ADAPTIVE_BANNER
    const val adBannerSearchId = ADMOB_TEST_ADAPTIVE_BANNER
    const val adBannerNewsDetailId = ADMOB_TEST_ADAPTIVE_BANNER
    fun getAdBannerNewsDetailId() = adBannerNewsDetailId
    fun getAdBannerHomeTabLocationsId() = ADMOB_TEST_ADAPTIVE_BANNER
    fun getAdBannerNewsGalleryId() = ADMOB_TEST_ADAPTIVE_BANNER

    val adMobInterstitialManagerP2000 by lazy {
        AdMobInterstitialManager(ADMOB_TEST_INTERSTITIAL, AD_SHOW_INTERVAL, INTERSTITIAL_MINIMUM_TIME_OUT_MS)
    }
    /**
     * A second instance with the same settings as the P2000 one, so whatever each manager keeps
     * between calls is not shared between the P2000 and news managers.
     */
    val adMobInterstitialManagerNews by lazy {
        AdMobInterstitialManager(ADMOB_TEST_INTERSTITIAL, AD_SHOW_INTERVAL, INTERSTITIAL_MINIMUM_TIME_OUT_MS)
    }
    val adMobCollapsibleBannerManager by lazy {
        AdMobCollapsibleAdManager(AD_SHOW_INTERVAL, COLLAPSIBLE_AD_MINIMUM_TIME_OUT_MS)
    }

    // Alert locations: at most this many, each with a radius of at most 20 km (in metres).
    @JvmField val locationAddLimit = 5
    fun getLocationAddLimit() = locationAddLimit
    const val locationStraalLimit = 20000.0
}
