/*
 * Maps the theme preference onto AppCompat's process-wide night mode. It also reads text and icon
 * colours whose resources resolve per day or night configuration. Every member is a stateless
 * lookup on the context it is given.
 */
package nl.nl112.android.ui.theme

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import nl.nl112.android.R

/**
 * Day/night theme of the app and the theme colours that the lists and details use.
 */
object ThemeManager {
    /**
     * Masks uiMode down to its night bits, so the answer follows the configuration the context
     * resolved, including a night mode set through setTheme.
     */
    fun isNightMode(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /**
     * ContextCompat resolves the colour against the context's current configuration, so the same
     * id yields the night variant when night resources apply.
     */
    fun getPrimaryTextColor(context: Context): Int = ContextCompat.getColor(context, R.color.text_primary)

    fun getSecondaryTextColor(context: Context): Int = ContextCompat.getColor(context, R.color.text_secondary)

    fun getIconTintColor(context: Context): Int = ContextCompat.getColor(context, R.color.icon_tint)

    /**
     * Applies a value of the app_theme preference ("dark", "light" or "system"): at the app's
     * start, and from the settings screen. AppCompat recreates the started activities; any other
     * value means dark.
     */
    fun setTheme(context: Context, theme: String) {
        // The match is case-sensitive, so "Light" or "System" also end up as MODE_NIGHT_YES.
        AppCompatDelegate.setDefaultNightMode(
            when (theme) {
                "light" -> AppCompatDelegate.MODE_NIGHT_NO
                "system" -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                else -> AppCompatDelegate.MODE_NIGHT_YES
            }
        )
    }
}
