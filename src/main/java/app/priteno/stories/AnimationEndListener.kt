package app.priteno.stories

import android.view.View
import android.view.animation.Animation

/**
 * Sets the target visibility at both start and end, so a view being shown is visible while it
 * slides in, and a view being hidden is gone as soon as its animation starts.
 */
class AnimationEndListener(private val view: View, private val isVisible: Boolean) :
    Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onAnimationEnd(animation: Animation) {
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
