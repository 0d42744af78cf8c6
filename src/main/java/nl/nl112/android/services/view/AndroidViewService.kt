/*
 * Keeps a view's bottom padding equal to the system bar inset, reapplied each time window insets
 * are dispatched.
 */
package nl.nl112.android.services.view

import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class AndroidViewService : IAndroidViewService {
    override fun applySystemBarBottomPadding(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Left, top and right padding are reset to zero.
            v.setPadding(0, 0, 0, systemBars.bottom)
            // Returning the insets unconsumed lets child views still receive them.
            insets
        }
    }
}
