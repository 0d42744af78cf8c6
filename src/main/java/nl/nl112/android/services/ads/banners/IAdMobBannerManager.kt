/*
 * Declares banner loading into a parent view, with collapsible banners allowed by default.
 */
package nl.nl112.android.services.ads.banners

import android.content.Context
import android.view.ViewGroup

interface IAdMobBannerManager {
    fun loadBanner(context: Context, parentView: ViewGroup,  adUnitId: String, isCollapsibleAllowed: Boolean = true)
}
