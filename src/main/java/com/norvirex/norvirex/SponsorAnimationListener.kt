/*
 * When the animation it listens to ends, starts the stored animation on the stored view and loads
 * the sponsor model's logo into that view. A null view or any other exception is printed and
 * ignored, and start and repeat events do nothing.
 */
package com.norvirex.norvirex

import android.view.animation.Animation
import android.widget.ImageView
import app.util.AppUtils
import com.norvirex.norvirex.model.SponsorModel

class SponsorAnimationListener(private val view: ImageView?, private val animation: Animation, private val activity: VideoYouTubePlayerActivity,
                               private val model: SponsorModel) : Animation.AnimationListener {
    override fun onAnimationEnd(anim: Animation) {
        try {
            view!!.startAnimation(animation)
            AppUtils.loadImage(activity, model.logo, view, false, false, -1, false, null, "", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAnimationStart(anim: Animation) {

    }

    override fun onAnimationRepeat(anim: Animation) {

    }
}
