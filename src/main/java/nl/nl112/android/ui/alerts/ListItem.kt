/*
 * Sealed root of all alerts list rows; the adapter's when branches rely on this closed set.
 */
package nl.nl112.android.ui.alerts

sealed class ListItem
