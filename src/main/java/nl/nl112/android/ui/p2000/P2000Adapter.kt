/*
 * Feeds a RecyclerView with P2000 messages, with native ad cells mixed in. setData builds a list
 * of message items and Int placeholders and submits it to ListAdapter, whose diff callback matches
 * messages by id. getItemViewType picks the cell type from each item's class. onBindViewHolder
 * then either styles a message row from user preferences and the theme, or binds a native ad.
 * Loaded ads are kept in loadedAds by adapter position, so a cell scrolled back into view reuses
 * its ad instead of loading a new one.
 */
package nl.nl112.android.ui.p2000

import android.content.Context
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

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

import nl.nl112.android.AppConfiguration
import nl.nl112.android.R
import nl.nl112.android.databinding.ItemP2000Binding
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import nl.nl112.android.services.repositories.p2000.models.getAddress
import nl.nl112.android.services.repositories.p2000.models.getFormattedDistance
import nl.nl112.android.services.repositories.p2000.models.getFormattedMessage
import nl.nl112.android.services.repositories.p2000.models.getFormattedRelativeDate
import nl.nl112.android.services.repositories.p2000.models.getHulpdienstIcon
import nl.nl112.android.services.repositories.p2000.models.getHulpdienstPrimaryIconColor
import nl.nl112.android.services.repositories.p2000.models.getHulpdienstPrimaryTextColor
import nl.nl112.android.services.repositories.p2000.models.getHulpdienstSecondaryIconColor
import nl.nl112.android.services.repositories.p2000.models.getHulpdienstSecondaryTextColor
import nl.nl112.android.services.repositories.p2000.models.getPrio
import nl.nl112.android.ui.theme.ThemeManager

import timber.log.Timber

class P2000Adapter(
    private val context: Context,
    private val onItemClick: (P2000MessageViewModel) -> Unit
) : ListAdapter<Any, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<Any>() {
    /**
     * Messages count as the same item when their ids match, so an edited message is rebound in
     * place. Placeholders, and pairs of mixed types, match only when they are the same object.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return if (oldItem is P2000MessageViewModel && newItem is P2000MessageViewModel) {
            oldItem.id == newItem.id
        } else {
            oldItem === newItem
        }
    }

    /**
     * Relies on equals, so a message whose fields changed is rebound, while two placeholders
     * holding the same number count as unchanged.
     */
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return oldItem == newItem
    }
}) {

    companion object {
        private const val VIEW_TYPE_NORMAL = 1
        private const val VIEW_TYPE_AD = 2
        /**
         * These are indexes into the message list, not adapter positions. Each placeholder goes in
         * front of the message with that index, so every later ad is shifted by the ads before it.
         */
        private val AD_POSITIONS = setOf(3, 12, 21, 30, 39, 48)
    }

    // Filled by the ad loader callback and read on bind, keyed by adapter position.
    private val loadedAds = mutableMapOf<Int, NativeAd>()

    // Walks i from 0 up to messages.size inclusive, so an ad index equal to the message count puts
    // a placeholder after the last message. With 13 messages and ads on, the list is m0, m1, m2,
    // 3, m3 … m11, 12, m12, so placeholder 3 sits at adapter position 3 and placeholder 12 at
    // position 13. With 3 messages, the list ends m0, m1, m2, 3.
    fun setData(messages: List<P2000MessageViewModel>) {
        var i = 0
        val newList = mutableListOf<Any>()
        // Ad placeholders are stored as Int items between the messages
        while (i <= messages.size) {
            if (AppConfiguration.adsEnabled && AD_POSITIONS.contains(i)) {
                newList.add(i)
            }
            if (i < messages.size) {
                newList.add(messages[i])
            }
            i++
        }
        submitList(newList)
    }

    // Int items are ad placeholders, and any other item is treated as a message.
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is Int -> VIEW_TYPE_AD
            else -> VIEW_TYPE_NORMAL
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_AD -> {
                val adView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_admob_native_p2000, parent, false)
                AdViewHolder(adView)
            }
            else -> {
                val binding = ItemP2000Binding.inflate(LayoutInflater.from(parent.context), parent, false)
                P2000ViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AdViewHolder) {
            val context = holder.itemView.context
            val adView = holder.itemView as NativeAdView

            // Looks up by adapter position, not by the placeholder's value, so the cache follows
            // the row as it is laid out now.
            val nativeAd = loadedAds[position]

            // Hidden first, so a recycled ad cell shows nothing until an ad is bound. It also
            // stays hidden when ads are off or loading fails.
            adView.visibility = View.GONE

            if (!AppConfiguration.adsEnabled) {
                Timber.d("Ads are disabled, hiding native ad at position $position")
                return
            }

            if (nativeAd != null) {
                Timber.d("Native ad for position $position is already loaded, binding to view.")
                populateNativeAdView(nativeAd, adView)
                adView.visibility = View.VISIBLE
                return
            }

            Timber.d("Loading native ad for position $position...")
            // Each load belongs to this position; the ad unit id comes from AppConfiguration.
            val adLoader = AdLoader.Builder(context, AppConfiguration.adsNativeId)
                .forNativeAd { ad: NativeAd ->
                    Timber.d("Native ad loaded for position $position.")
                    loadedAds[position] = ad
                    // A cell recycled to another position meanwhile keeps its own ad.
                    if (holder.bindingAdapterPosition == position) {
                        populateNativeAdView(ad, adView)
                        adView.visibility = View.VISIBLE
                    }
                }
                .withAdListener(object : AdListener() {
                    // Nothing is cached on failure, so the next bind of this position tries to
                    // load again.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        Timber.e("Native ad failed to load at position $position: ${loadAdError.message}")
                        adView.visibility = View.GONE
                    }
                })
                .build()
            adLoader.loadAd(AdRequest.Builder().build())
        } else if (holder is P2000ViewHolder) {
            // The cast holds because setData adds only messages and Ints, and only non-Int items
            // get this holder type.
            val message = getItem(position) as P2000MessageViewModel

            val binding = holder.binding
            binding.p2000Message.setTextColor(getPrimaryTextColor(context, message))
            binding.p2000IconHulpdienst.setColorFilter(getPrimaryIconColor(context, message))
            binding.p2000Time.setTextColor(getSecondaryTextColor(context, message))
            binding.p2000Location.setTextColor(getSecondaryTextColor(context, message))
            binding.p2000Prio.setTextColor(getSecondaryTextColor(context, message))
            binding.p2000Distance.setTextColor(getSecondaryTextColor(context, message))
            binding.p2000IconDistance.setColorFilter(getSecondaryIconColor(context, message))
            binding.p2000IconPrio.setColorFilter(getSecondaryIconColor(context, message))
            binding.p2000IconTime.setColorFilter(getSecondaryIconColor(context, message))
            binding.p2000IconLocation.setColorFilter(getSecondaryIconColor(context, message))

            binding.p2000Message.text = message.getFormattedMessage(true)
            // Unread messages are drawn in bold.
            binding.p2000Message.setTypeface(null, if (message.isRead) Typeface.NORMAL else Typeface.BOLD)
            binding.p2000Time.text = message.getFormattedRelativeDate()
            binding.p2000Location.text = message.getAddress(false)
            binding.p2000Prio.text = message.getPrio()
            // Distance is shown only while a current location is cached; otherwise the row hides
            // it and skips formatting it.
            binding.p2000Distance.visibility = if (Dependencies.actualLocationCacheService.location != null) View.VISIBLE else View.GONE
            if (Dependencies.actualLocationCacheService.location != null) {
                binding.p2000Distance.text = message.getFormattedDistance()
            }
            binding.p2000IconHulpdienst.setImageResource(message.getHulpdienstIcon())

            // The listener is replaced on every bind, so a recycled row reports the message it
            // shows now.
            binding.root.setOnClickListener { onItemClick(message) }
        }
    }

    // When hulpdienst text colors are on in user preferences, uses the message's service color for
    // day or night mode. Otherwise it uses the theme's primary text color.
    private fun getPrimaryTextColor(context: Context, item: P2000MessageViewModel): Int {
        val isNightMode = ThemeManager.isNightMode(context)

        return if (Dependencies.userPreferencesService.showHulpdienstTextColors) {
            item.getHulpdienstPrimaryTextColor(context, isNightMode)
        } else {
            ThemeManager.getPrimaryTextColor(context)
        }
    }

    // Same choice for the time, location, priority and distance texts, using the secondary colors.
    private fun getSecondaryTextColor(context: Context, item: P2000MessageViewModel): Int {
        val isNightMode = ThemeManager.isNightMode(context)

        return if (Dependencies.userPreferencesService.showHulpdienstTextColors) {
            item.getHulpdienstSecondaryTextColor(context, isNightMode)
        } else {
            ThemeManager.getSecondaryTextColor(context)
        }
    }

    // Tints the service icon. When icon colors are off, it falls back to the theme's primary text
    // color.
    private fun getPrimaryIconColor(context: Context, item: P2000MessageViewModel): Int {
        val isNightMode = ThemeManager.isNightMode(context)

        return if (Dependencies.userPreferencesService.showHulpdienstIconColors) {
            item.getHulpdienstPrimaryIconColor(context, isNightMode)
        } else {
            ThemeManager.getPrimaryTextColor(context)
        }
    }

    // Tints the small detail icons. It is switched by showHulpdienstTextColors and falls back to
    // the theme's icon tint.
    private fun getSecondaryIconColor(context: Context, item: P2000MessageViewModel): Int {
        val isNightMode = ThemeManager.isNightMode(context)

        return if (Dependencies.userPreferencesService.showHulpdienstTextColors) {
            item.getHulpdienstSecondaryIconColor(isNightMode)
        } else {
            ThemeManager.getIconTintColor(context)
        }
    }

    // Fills the headline, body, icon and call-to-action views, then registers them on the
    // NativeAdView before setNativeAd so the ad SDK knows which views show the ad. A null body or
    // call to action becomes empty text, and the button and icon are hidden when the ad lacks
    // them.
    private fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        val headlineView = adView.findViewById<TextView>(R.id.ad_headline)
        val bodyView = adView.findViewById<TextView>(R.id.ad_body)
        val iconView = adView.findViewById<ImageView>(R.id.ad_icon)
        val ctaView = adView.findViewById<Button>(R.id.ad_call_to_action)

        headlineView.text = nativeAd.headline
        bodyView.text = nativeAd.body ?: ""
        ctaView.text = nativeAd.callToAction ?: ""
        ctaView.visibility = if (nativeAd.callToAction != null) View.VISIBLE else View.GONE
        val icon = nativeAd.icon
        if (icon != null) {
            iconView.setImageDrawable(icon.drawable)
            iconView.visibility = View.VISIBLE
        } else {
            iconView.visibility = View.GONE
        }

        adView.headlineView = headlineView
        adView.bodyView = bodyView
        adView.iconView = iconView
        adView.callToActionView = ctaView
        adView.isClickable = true
        adView.setNativeAd(nativeAd)
    }

    // Exposes binding so onBindViewHolder can set the row's views directly.
    class P2000ViewHolder(val binding: ItemP2000Binding) : RecyclerView.ViewHolder(binding.root)
    // onBindViewHolder casts this holder's root to NativeAdView, so item_admob_native_p2000 must
    // have one at its root.
    class AdViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
