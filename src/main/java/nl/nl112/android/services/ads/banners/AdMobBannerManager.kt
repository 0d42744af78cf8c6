package nl.nl112.android.services.ads.banners

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

import nl.nl112.android.AppConfiguration
import nl.nl112.android.services.deviceInfo.IDeviceInfoService

import timber.log.Timber

/**
 * AdMobBannerManager wraps the AdMob banner ad, allowing individual activities to
 * feed the banner without a need for the activity to see the particulars of the collapsible ad logic.
 */
class AdMobBannerManager(private val deviceInfoService: IDeviceInfoService) : IAdMobBannerManager{

    val adsEnabled : Boolean = AppConfiguration.adsEnabled

    // Banner Ad Management
    override fun loadBanner(context: Context, parentView: ViewGroup, adUnitId: String, isCollapsibleAllowed: Boolean) {
        // Clearing first means repeated calls on the same parent keep a single AdView, and the
        // disabled path leaves the parent empty and hidden.
        parentView.removeAllViews()

        if (!adsEnabled) {
            parentView.visibility = View.GONE
            return
        }

        // Counted before the check, so this banner load itself counts toward the threshold,
        // whether or not collapsible is allowed.
        incrementCollapsibleInteractionCount()

        // Called only where collapsible is allowed. When it returns true, the shared count and
        // timestamp are reset.
        val showCollapsibleAd = isCollapsibleAllowed && AppConfiguration.adMobCollapsibleBannerManager.mustShowCollapsibleAd()
        val extras = Bundle()
        if (showCollapsibleAd && isCollapsibleAllowed) {
            // The "collapsible" extra with "bottom" asks AdMob for a banner that collapses to the
            // bottom. Without it, a normal banner is requested.
            extras.putString("collapsible", "bottom")
        }

        val adView = AdView(context)
        adView.setAdSize(deviceInfoService.getAdSize(context))
        adView.adUnitId = adUnitId
        // Kept hidden until onAdLoaded so an empty slot is not shown. A failed load hides the
        // parent as well.
        adView.visibility = View.GONE // hide to start with
        parentView.addView(adView)

        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()

        adView.adListener = object: AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Timber.d("Ad loaded")
                adView.visibility = View.VISIBLE
                parentView.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(adError : LoadAdError) {
                // Code to be executed when an ad request fails.
                Timber.d("Ad failed to load: $adError")
                adView.visibility = View.GONE
                parentView.visibility = View.GONE
            }
        }

        adView.loadAd(adRequest)
    }

    private fun incrementCollapsibleInteractionCount() {
        AppConfiguration.adMobCollapsibleBannerManager.doInteractionCountIncrement()
    }
}
