package com.norvirex.norvirex.scorecard

import android.view.View
import android.view.animation.Animation

/**
 * Sets visibility when the animation starts, not when it ends, so the view is already visible
 * while fading in, and is gone before a fade-out can play.
 */
class VisibilityAnimationListener(private val view: View, private val visible: Boolean) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onAnimationEnd(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}
}
