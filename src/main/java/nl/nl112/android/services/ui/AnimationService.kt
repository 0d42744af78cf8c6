/*
 * Shrinks a view to 95% and back, 100 ms each way, and only then calls the click action; a null
 * view calls nothing.
 */
package nl.nl112.android.services.ui

import android.view.View

class AnimationService : IAnimationService {
    override fun listItemClickAnimation(view: View?, clickAction: () -> Unit) {
        view?.animate()?.scaleX(0.95f)?.scaleY(0.95f)?.setDuration(100)
            ?.withEndAction {
                view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).withEndAction {
                    clickAction()
                }.start()
            }?.start()
    }
}
