/*
 * Animation listener with empty callbacks, for places that need a listener but want no reaction to
 * it.
 */
package com.norvirex.norvirex.scorecard

import android.view.animation.Animation

class NoOpAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {}
    override fun onAnimationRepeat(animation: Animation) {}
}
