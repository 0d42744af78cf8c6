/*
 * Carries a widget's screen density and minimum size in both pixels and dp.
 */
package nl.nl112.android.widget

data class WidgetSizeInfo(
    val density: Float,
    val minHeight: Int,
    val minWidth: Int,
    val minHeightDp: Float,
    val minWidthDp: Float
)
