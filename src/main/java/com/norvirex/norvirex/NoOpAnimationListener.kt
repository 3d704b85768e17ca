/*
 * Animation listener whose three callbacks all do nothing, for when one must be supplied.
 */
package com.norvirex.norvirex

import android.view.animation.Animation

class NoOpAnimationListener : Animation.AnimationListener {
    override fun onAnimationEnd(anim: Animation) { }

    override fun onAnimationStart(anim: Animation) { }

    override fun onAnimationRepeat(anim: Animation) { }
}
