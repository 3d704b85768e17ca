package com.norvirex.norvirex.scorecard

import android.view.View
import android.view.animation.Animation

/**
 * Makes a view being shown visible when the animation starts, so it is visible while fading in,
 * and hides a view being hidden only when the animation ends, so its fade-out can play.
 */
class VisibilityAnimationListener(private val view: View, private val visible: Boolean) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        if (visible) view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {
        if (!visible) view.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
