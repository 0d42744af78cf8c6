/*
 * Holds one process-wide Typeface loaded from the assets and hands it out through a lazily created
 * singleton.
 */
package nl.nl112.android.utils

import android.content.Context
import android.graphics.Typeface

/**
 * The LCD dot font of the pager widget, read once from the assets.
 */
class FontHelperLCDDot private constructor(context: Context) {
    val typeface: Typeface = Typeface.createFromAsset(context.assets, "fonts/lcd_dot.ttf")

    companion object {
        @Volatile
        private var instance: FontHelperLCDDot? = null

        fun getInstance(context: Context): FontHelperLCDDot =
            instance ?: synchronized(this) {
                // The second null check inside the lock keeps two threads from both loading the
                // font. Only the application context is kept, so no activity is held by the
                // singleton.
                instance ?: FontHelperLCDDot(context.applicationContext).also { instance = it }
            }
    }
}
