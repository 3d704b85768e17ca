/*
 * Sets its view to VISIBLE or GONE, depending on the visible flag, both when an animation starts
 * and when it ends.
 */
package app.priteno.stories

import android.view.View
import android.view.animation.Animation

class VisibilityAnimationListener(val view: View, val visible: Boolean) :
    Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onAnimationStart(animation: Animation) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
