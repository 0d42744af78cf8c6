/*
 * Shows a news list in a RecyclerView: row 0 is a large featured item, some positions hold native
 * ads when ads are enabled, and every other row is a compact news row. The caller submits the list
 * with null entries at the ad positions. getItemViewType picks a layout for each position,
 * onCreateViewHolder inflates it, and onBindViewHolder fills it in. Native ads are requested when
 * their row is bound and are cached by position in loadedAds, so binding the same slot again
 * reuses its ad instead of starting a new request. Taps on news rows go to onItemClick with the
 * tapped message and the row's root view.
 */
package nl.nl112.android.ui.news

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import nl.nl112.android.AppConfiguration
import nl.nl112.android.R
import nl.nl112.android.databinding.ItemFeaturedNewsBinding
import nl.nl112.android.databinding.ItemNewsBinding
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel
import nl.nl112.android.services.repositories.news.models.getFirstImageUrl
import nl.nl112.android.services.repositories.news.models.formattedDate
import nl.nl112.android.services.repositories.news.models.formattedDistance
import timber.log.Timber

/**
 * The item type is nullable because null entries mark ad slots; onItemClick gets the message and
 * the tapped root view, which the caller can animate.
 */
class NewsAdapter(
    private val onItemClick: (NewsMessageViewModel, View) -> Unit,
) :
    ListAdapter<NewsMessageViewModel?, RecyclerView.ViewHolder>(
        object : DiffUtil.ItemCallback<NewsMessageViewModel?>() {
            override fun areItemsTheSame(
                oldItem: NewsMessageViewModel,
                newItem: NewsMessageViewModel
            ): Boolean {
                // Identity is the message id, so a reloaded list with the same ids updates or
                // moves rows instead of removing and re-inserting them.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: NewsMessageViewModel,
                newItem: NewsMessageViewModel
            ): Boolean {
                // Full value comparison, so the list item is re-bound if any of its properties (like isRead) change.
                return oldItem == newItem
            }
        }
    ) {

    companion object {
        /**
         * These are adapter positions, spaced nine apart from 3. A list built for this adapter
         * must hold null at each of them when ads are enabled, or a message is bound as an ad row
         * and is not shown.
         */
        val AD_POSITIONS = setOf(3, 12, 21, 30, 39, 48)
        private const val VIEW_TYPE_FEATURED = 0
        private const val VIEW_TYPE_NORMAL = 1
        private const val VIEW_TYPE_AD = 2
    }

    // Keyed by adapter position, not by message, so an ad stays with its slot when the list
    // content changes.
    private val loadedAds = mutableMapOf<Int, NativeAd>()

    // Position 0 is checked first, so the featured layout wins there. With ads on, position 3
    // gives VIEW_TYPE_AD; with ads off, it gives VIEW_TYPE_NORMAL.
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> VIEW_TYPE_FEATURED
            AppConfiguration.adsEnabled && AD_POSITIONS.contains(position) -> VIEW_TYPE_AD
            else -> VIEW_TYPE_NORMAL
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_FEATURED -> {
                val binding = ItemFeaturedNewsBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                FeaturedNewsViewHolder(binding)
            }
            VIEW_TYPE_AD -> {
                // The cast requires the root of item_admob_native_news to be a NativeAdView.
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_admob_native_news, parent, false
                ) as NativeAdView
                AdViewHolder(view)
            }
            else -> {
                val binding = ItemNewsBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                NewsViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This is null at ad positions, which only the AdViewHolder branch uses.
        val news = getItem(position)
        when (holder) {
            is FeaturedNewsViewHolder -> {
                // Ad slots hold null items; those are skipped.
                news?.let {
                    holder.binding.apply {
                        featuredTitle.text = it.title
                        // Both typefaces are set explicitly: read items are normal, unread items
                        // are bold. A recycled row must not keep the style of its previous item.
                        featuredTitle.setTypeface(null, if (it.isRead) Typeface.NORMAL else Typeface.BOLD)
                        featuredMediaSource.text = "${it.bron} | ${it.formattedDate}"
                        root.setOnClickListener {
                            onItemClick(news, root)
                        }
                        // With no image URL, the old drawable is cleared and a grey background is
                        // shown, so a recycled row does not keep another item's picture.
                        it.getFirstImageUrl()?.let { url ->
                            Glide.with(featuredImage)
                                .load(url)
                                .centerCrop()
                                .placeholder(android.R.color.darker_gray)
                                .into(featuredImage)
                        } ?: run {
                            featuredImage.setImageDrawable(null)
                            featuredImage.setBackgroundColor(Color.LTGRAY)
                        }

                    }
                }
            }
            is NewsViewHolder -> {
                news?.let {
                    holder.binding.apply {
                        // Null text fields become empty strings so a recycled row does not show
                        // stale text.
                        newsTitle.text = it.title ?: ""
                        newsTitle.setTypeface(null, if (it.isRead) Typeface.NORMAL else Typeface.BOLD)
                        newsTime.text = it.formattedDate
                        // Distance is shown only while a cached device location exists. The text
                        // is updated only in that case, because the view is hidden otherwise.
                        newsDistance.visibility =
                            if (Dependencies.actualLocationCacheService.location != null) View.VISIBLE else View.GONE
                        if (Dependencies.actualLocationCacheService.location != null) {
                            newsDistance.text = it.formattedDistance
                        }
                        newsLocation.text = it.addressText ?: ""
                        root.setOnClickListener {
                            onItemClick(news, root)
                        }

                        newsMediaSource.text = it.bron ?: ""
                        it.getFirstImageUrl()?.let { url ->
                            Glide.with(newsImage)
                                .load(url)
                                .centerCrop()
                                .placeholder(android.R.color.darker_gray)
                                .into(newsImage)
                        } ?: run {
                            newsImage.setImageDrawable(null)
                            newsImage.setBackgroundColor(Color.LTGRAY)
                        }
                    }
                }
            }
            is AdViewHolder -> {
                val context = holder.itemView.context
                val adView = holder.adView
                
                // Hidden until an ad is bound
                adView.visibility = View.GONE

                // With ads disabled, the row stays hidden and no request is made.
                if (!AppConfiguration.adsEnabled) {
                    Timber.d("Ads are disabled, hiding native ad at position $position")
                    return
                }

                // A cached ad is bound synchronously; no new request is made for a slot that
                // already has one.
                val existingAd = loadedAds[position]
                if (existingAd != null) {
                    Timber.d("Native ad for news at position $position is already loaded, binding to view.")
                    populateNativeAdView(existingAd, adView)
                    adView.visibility = View.VISIBLE
                } else {
                    Timber.d("Loading native ad for news at position $position...")
                    // The load is asynchronous. The callbacks below may run after this row has
                    // been recycled, so they capture position and holder to check against later.
                    val adLoader = AdLoader.Builder(context, AppConfiguration.adsNativeId)
                        .forNativeAd { nativeAd ->
                            Timber.d("Native ad loaded for news at position $position.")
                            // The ad is cached even if the row has moved, so the next bind of this
                            // position shows it without another request.
                            loadedAds[position] = nativeAd
                            // A row recycled to another position meanwhile keeps its own ad.
                            if (holder.bindingAdapterPosition == position) {
                                populateNativeAdView(nativeAd, adView)
                                adView.visibility = View.VISIBLE
                            }
                        }
                        .withAdListener(object : AdListener() {
                            // Nothing is cached on failure, so the next bind of this position
                            // tries the load again.
                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                Timber.e("Native ad failed to load for news at position $position: ${adError.message}")
                                // Ensure view is hidden if load fails
                                adView.visibility = View.GONE
                            }
                        })
                        .build()
                    adLoader.loadAd(AdRequest.Builder().build())
                }
            }
        }
    }
    
    // Registers the layout's asset views on the NativeAdView, fills them from the ad, and calls
    // setNativeAd last, after all assets are in place.
    private fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.iconView = adView.findViewById(R.id.ad_icon)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)

        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.bodyView as TextView).text = nativeAd.body ?: ""
        (adView.advertiserView as TextView).text = nativeAd.advertiser ?: ""

        (adView.callToActionView as Button).text = nativeAd.callToAction ?: ""
        // INVISIBLE keeps the button's space in the layout, so rows with and without a call to
        // action keep the same layout.
        if (nativeAd.callToAction == null) {
            (adView.callToActionView as Button).visibility = View.INVISIBLE
        } else {
            (adView.callToActionView as Button).visibility = View.VISIBLE
        }

        // The icon uses GONE instead, so the layout closes up when an ad has no icon.
        if (nativeAd.icon == null) {
            adView.iconView?.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon?.drawable)
            adView.iconView?.visibility = View.VISIBLE
        }

        adView.isClickable = true
        adView.setNativeAd(nativeAd)
    }

    class FeaturedNewsViewHolder(val binding: ItemFeaturedNewsBinding) :
        RecyclerView.ViewHolder(binding.root)

    class NewsViewHolder(val binding: ItemNewsBinding) : RecyclerView.ViewHolder(binding.root)
    // The NativeAdView is itself the item root, so visibility changes on adView hide or show the
    // whole row.
    class AdViewHolder(val adView: NativeAdView) : RecyclerView.ViewHolder(adView)
}
