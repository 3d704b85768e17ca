package app.priteno.stories

import android.view.View
import android.view.animation.Animation

/**
 * Makes a view being shown visible at start, so it is visible while it slides in, and sets the
 * target visibility at end, so a view being hidden stays visible until its animation ends.
 */
class AnimationEndListener(private val view: View, private val isVisible: Boolean) :
    Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        if (isVisible) view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
