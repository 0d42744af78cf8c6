/*
 * Shows P2000 search results in a RecyclerView, inflating item_search_p2000 for each row and
 * filling it through ViewHolder.bind. ListAdapter diffs each submitted list with DiffCallback,
 * matching rows by message id. bind first picks the text and icon colors, either per hulpdienst or
 * from ThemeManager depending on user preferences. It then fills in the text, icon and distance,
 * and sets a click that opens the detail screen for that message.
 */
package nl.nl112.android.ui.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import nl.nl112.android.R
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import nl.nl112.android.services.repositories.p2000.models.getAddress
import nl.nl112.android.services.repositories.p2000.models.getFormattedDistance
import nl.nl112.android.services.repositories.p2000.models.getFormattedRelativeDate
import nl.nl112.android.services.repositories.p2000.models.getHulpdienstIcon
import nl.nl112.android.services.repositories.p2000.models.getHulpdienstPrimaryIconColor
import nl.nl112.android.services.repositories.p2000.models.getHulpdienstPrimaryTextColor
import nl.nl112.android.services.repositories.p2000.models.getHulpdienstSecondaryIconColor
import nl.nl112.android.services.repositories.p2000.models.getHulpdienstSecondaryTextColor
import nl.nl112.android.services.repositories.p2000.models.getPrio
import nl.nl112.android.ui.p2000.detail.P2000DetailActivity
import nl.nl112.android.ui.theme.ThemeManager

/**
 * Lists arrive through ListAdapter.submitList, and getItem reads from the list most recently
 * diffed in.
 */
class P2000SearchResultAdapter : ListAdapter<P2000MessageViewModel,  P2000SearchResultAdapter.ViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_search_p2000, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Rows are matched by id so an existing message keeps its view and is updated in place.
     * Whether a change triggers a rebind depends on P2000MessageViewModel's equals.
     */
    private class DiffCallback : DiffUtil.ItemCallback<P2000MessageViewModel>() {
        override fun areItemsTheSame(oldItem: P2000MessageViewModel,
            newItem: P2000MessageViewModel): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: P2000MessageViewModel,
            newItem: P2000MessageViewModel): Boolean = oldItem == newItem
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Views are looked up once per holder and reused, because RecyclerView recycles holders
         * across different positions.
         */
        private val message: TextView = view.findViewById(R.id.p2000_message)
        private val location: TextView = view.findViewById(R.id.p2000_location)
        private val time: TextView = view.findViewById(R.id.p2000_time)
        private val prio: TextView = view.findViewById(R.id.p2000_prio)
        private val distance: TextView = view.findViewById(R.id.p2000_distance)
        private val iconDistance: ImageView = view.findViewById(R.id.p2000_icon_distance)
        private val iconPrio: ImageView = view.findViewById(R.id.p2000_icon_prio)
        private val iconHulpdienst: ImageView = view.findViewById(R.id.p2000_icon_hulpdienst)
        private val iconTime: ImageView = view.findViewById(R.id.p2000_icon_time)
        private val iconLocation: ImageView = view.findViewById(R.id.p2000_icon_location)

        /**
         * Every visual property, including colors, visibility and the click listener, is set on
         * each call because a recycled holder still carries the previous message's state.
         */
        fun bind(p2000Message: P2000MessageViewModel) {

            val context = this.message.context

            // Get theme colors
            val primaryTextColor = getPrimaryTextColor(context, p2000Message)
            // Colors are resolved per message, since with hulpdienst colors enabled each row can
            // differ.
            val secondaryTextColor: Int = getSecondaryTextColor(context, p2000Message)
            val primaryIconColor: Int = getPrimaryIconColor(context, p2000Message)
            val secondaryIconColor: Int = getSecondaryIconColor(context, p2000Message)

            // Apply colors programmatically
            message.setTextColor(primaryTextColor)
            // Only the hulpdienst icon gets the primary tint; the four detail icons below share
            // the secondary one.
            iconHulpdienst.setColorFilter(primaryIconColor)

            time.setTextColor(secondaryTextColor)
            location.setTextColor(secondaryTextColor)
            prio.setTextColor(secondaryTextColor)
            distance.setTextColor(secondaryTextColor)

            // Apply secondary icon tint to the remaining icons
            iconDistance.setColorFilter(secondaryIconColor)
            iconPrio.setColorFilter(secondaryIconColor)
            iconTime.setColorFilter(secondaryIconColor)
            iconLocation.setColorFilter(secondaryIconColor)


            // When stripping leaves an empty string, the raw message is shown instead, so the row
            // is never blank while the message has text.
            message.text = p2000Message.strippedMessage.ifEmpty { p2000Message.message }
            location.text = p2000Message.getAddress(false)
            time.text = p2000Message.getFormattedRelativeDate()
            prio.text = p2000Message.getPrio()

            iconHulpdienst.setImageResource(p2000Message.getHulpdienstIcon())

            // Distance
            distance.visibility = if(Dependencies.actualLocationCacheService.location == null) View.GONE else View.VISIBLE

            if (Dependencies.actualLocationCacheService.location != null) {
                distance.text = p2000Message.getFormattedDistance()
            }

            // The lambda captures this bind's message, and because the listener is replaced on
            // every bind, a click always opens the detail for the row's current item.
            itemView.setOnClickListener {
                val context = itemView.context
                val intent = P2000DetailActivity.createIntentFromSearch(context, p2000Message)
                context.startActivity(intent)
            }
        }

        /**
         * Uses the hulpdienst-specific color for the current day or night mode when
         * showHulpdienstTextColors is on, otherwise the theme's primary text color.
         */
        private fun getPrimaryTextColor(context: Context, item: P2000MessageViewModel): Int
        {
            val isNightMode = ThemeManager.isNightMode(context)
            val showHulpdienstTextColors = Dependencies.userPreferencesService.showHulpdienstTextColors

            return if (showHulpdienstTextColors)
                item.getHulpdienstPrimaryTextColor(context, isNightMode = isNightMode)
            else
                ThemeManager.getPrimaryTextColor(context)
        }

        /**
         * The same choice as the primary color, keyed on the same text-color preference but
         * returning the secondary shades.
         */
        private fun getSecondaryTextColor(context: Context, item: P2000MessageViewModel): Int
        {
            val isNightMode = ThemeManager.isNightMode(context)
            val hulpdienstTextColors = Dependencies.userPreferencesService.showHulpdienstTextColors

            return if (hulpdienstTextColors)
                item.getHulpdienstSecondaryTextColor(context, isNightMode = isNightMode)
            else
                ThemeManager.getSecondaryTextColor(context)
        }

        /**
         * Keyed on showHulpdienstIconColors. When it is off, this falls back to the theme's
         * primary text color, so the hulpdienst icon matches the message text.
         */
        private fun getPrimaryIconColor(context: Context, item: P2000MessageViewModel): Int
        {
            val isNightMode = ThemeManager.isNightMode(context)
            val hulpdienstIconColors = Dependencies.userPreferencesService.showHulpdienstIconColors

            return if (hulpdienstIconColors)
                item.getHulpdienstPrimaryIconColor(context, isNightMode = isNightMode)
            else
                ThemeManager.getPrimaryTextColor(context)
        }

        /**
         * Keyed on showHulpdienstTextColors and, when it is off, falls back to ThemeManager's icon
         * tint color. The hulpdienst variant is the only one here called without a context.
         */
        private fun getSecondaryIconColor(context: Context, item: P2000MessageViewModel): Int
        {
            val isNightMode = ThemeManager.isNightMode(context)
            val hulpdienstTextColors = Dependencies.userPreferencesService.showHulpdienstTextColors

            return if (hulpdienstTextColors)
                item.getHulpdienstSecondaryIconColor(isNightMode = isNightMode)
            else
                ThemeManager.getIconTintColor(context)
        }
    }
}
