/*
 * An animation listener that, when an animation ends, leaves its view visible or gone according to
 * the flag, and ignores start and repeat.
 */
package com.norvirex.norvirex.priteno

import android.view.View
import android.view.animation.Animation

class ViewVisibilityAnimationListener(private val view: View, private val visible:Boolean) : Animation.AnimationListener{

    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        view.visibility = if(visible) View.VISIBLE else View.GONE
    }
}
