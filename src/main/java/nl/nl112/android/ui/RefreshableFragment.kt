/*
 * Contract for a screen that can reload its content when asked.
 */
package nl.nl112.android.ui

interface RefreshableFragment {
    fun refresh()
}
