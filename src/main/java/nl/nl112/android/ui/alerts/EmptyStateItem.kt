/*
 * List row carrying the text shown by the adapter's empty-state layout.
 */
package nl.nl112.android.ui.alerts

data class EmptyStateItem(
    val message: String
) : ListItem()
