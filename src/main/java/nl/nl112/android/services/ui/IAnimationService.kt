/*
 * Contract for a press animation that runs a callback once finished.
 */
package nl.nl112.android.services.ui

import android.view.View

interface IAnimationService {
    fun listItemClickAnimation(view: View?, clickAction: () -> Unit)
}
