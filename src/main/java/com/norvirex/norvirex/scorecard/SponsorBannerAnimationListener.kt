/*
 * Animation listener that, once an animation ends, plays alphaAnimation on the image view and
 * loads the sponsor's banner image into it. Start and repeat events are ignored.
 */
package com.norvirex.norvirex.scorecard

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import app.util.AppUtils
import com.norvirex.norvirex.model.SponsorModel

class SponsorBannerAnimationListener(private val view: ImageView, private
val alphaAnimation: AlphaAnimation, private val activity: UpcomingMatchInfoActivityKt, private val sponsor:
SponsorModel) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        // Any exception from starting the animation or loading the banner is printed instead of
        // propagating.
        try {
            view.startAnimation(alphaAnimation)
            AppUtils.loadBannerAd(activity, sponsor.banner, view, false, false, -1, false, null,
                    "", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAnimationStart(animation: Animation) {
    }
}
