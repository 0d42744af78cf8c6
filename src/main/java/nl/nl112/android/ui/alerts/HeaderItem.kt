/*
 * Section header row holding its title and a drawable resource id for its icon.
 */
package nl.nl112.android.ui.alerts

data class HeaderItem(
    val title: String,
    val iconRes: Int
) : ListItem()
