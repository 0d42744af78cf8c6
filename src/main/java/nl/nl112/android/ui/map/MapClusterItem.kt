package nl.nl112.android.ui.map

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

/**
 * ClusterItem for grouping map markers.
 * Supports both P2000 and News items with appropriate icons.
 */
class MapClusterItem(
    private val latLng: LatLng,
    val itemTitle: String,
    val itemSnippet: String,
    val iconType: Int, // One of the ICON_ constants
    val itemType: Int, // 1 = P2000, 2 = News
    val id: String,
    val imageUrl: String? = null
) : ClusterItem {
    /**
     * The ICON_ and TYPE_ values are plain Ints; nothing here checks that a constructor argument
     * is one of them.
     */
    companion object {
        // Icon types for markers
        const val ICON_AMBULANCE = 1
        const val ICON_BRANDWEER = 2
        const val ICON_POLITIE = 3
        const val ICON_LIFELINER = 4
        const val ICON_KNRM = 5
        const val ICON_OTHER = 6
        const val ICON_NEWS = 7

        // Item types
        const val TYPE_P2000 = 1
        const val TYPE_NEWS = 2
    }

    override fun getPosition(): LatLng = latLng

    override fun getTitle(): String = itemTitle

    override fun getSnippet(): String = itemSnippet

    /**
     * Higher draws on top, so P2000 items cover news items. An unknown itemType gets 0, below
     * both.
     */
    override fun getZIndex(): Float? {
        return when (itemType) {
            TYPE_P2000 -> 1f // P2000 on top
            TYPE_NEWS -> 0.5f // News below P2000
            else -> 0f
        }
    }
}
