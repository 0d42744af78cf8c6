/*
 * Contract for padding a view clear of the bottom system bars.
 */
package nl.nl112.android.services.view

import android.view.View

interface IAndroidViewService {
    fun applySystemBarBottomPadding(view: View)
}
