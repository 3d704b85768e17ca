/*
 * Shows the final card of the personalized upgrade flow: a header, a secondary button label and a
 * footer text taken from the host GoProPersonalizedActivityKt's personalizedModel, plus a
 * full-width image and a ball image that the host can drop with a bounce by calling
 * showFooterAnimation. onViewCreated fills the card before wiring the clicks. Every read casts the
 * activity to that type, so any other host throws ClassCastException. The secondary button opens
 * WhatCricInsightsActivityKt for a result, and an OK result replays a Buy Now click, so both paths
 * end in the same analytics event.
 */
package app.insights.compare

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.booking.api.ApiClient2
import app.core.main.Analytics
import app.util.AppUtils
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.insights.GoProPersonalizedActivityKt
import com.norvirex.norvirex.insights.WhatCricInsightsActivityKt
import app.logging.core.Logger2

class GoProBuyFragment : Fragment() {

    /**
     * Set only when the bounce animation ends; once true, showFooterAnimation just hides the
     * footer title and returns, so the drop plays at most once per fragment instance.
     */
    var animationDone = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.norvirex.gcc.R.layout.raw_go_pro_buy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        populateCard()

        setClickListeners()
    }

    private fun setClickListeners() {
        requireView().findViewById<TextView>(R.id.tvBuyNow)!!.setOnClickListener {
            onBuyNowClick(it)
        }

        requireView().findViewById<TextView>(R.id.tvKnowMore)!!.setOnClickListener {
            onKnowMoreClick(it)
        }
    }

    private fun populateCard() {
        // The ball stays hidden until showFooterAnimation makes it visible right before animating
        // it.
        requireView().findViewById<ImageView>(R.id.imgBall)!!.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvHeaderTitle)!!.text =
            (activity as GoProPersonalizedActivityKt).personalizedModel?.proPersonalizedCardData?.lastCardText

        requireView().findViewById<TextView>(R.id.tvKnowMore)!!.text =
            (activity as GoProPersonalizedActivityKt).personalizedModel?.proPersonalizedCardData?.lastCardButtonSecondary

        val displayMetrics = activity?.resources?.displayMetrics
        // Integer math gives 97% of the screen width in pixels, for example 1080 * 97 / 100 =
        // 1047.
        val dpWidth = displayMetrics!!.widthPixels * 97 / 100

        requireView().findViewById<ImageView>(R.id.imgCricketImage)!!.layoutParams.width = dpWidth

        AppUtils.loadImageFromUrl(
            activity, "https://media.sample-host.example/android_resources/cricketers_img.png",
            requireView().findViewById(R.id.imgCricketImage), false, false,
            -1, false
                ?: false, null, "", ""
        )
    }

    /**
     * Called from outside the fragment, so the view must already exist. The footer title is hidden
     * first on every call, including repeat calls after the animation has finished.
     */
    fun showFooterAnimation() {
        requireView().findViewById<TextView>(R.id.tvFooterTitle)!!.visibility = View.GONE
        if (animationDone) return

        val footerLastCardText =
            (activity as GoProPersonalizedActivityKt).personalizedModel?.proPersonalizedCardData?.lastCardFooterText
        // A null footer text is treated as empty. The promo text is set only when that text is non-empty
        // and isPromoCode equals 1, while the ball animation below runs in either case.
        if (!footerLastCardText.isNullOrEmpty()) {
            val isPromoCode =
                (activity as GoProPersonalizedActivityKt).personalizedModel?.proPersonalizedCardData?.isPromoCode
            if (isPromoCode == 1) {
                requireView().findViewById<TextView>(R.id.tvFooterTitle)!!.text =
                    (activity as GoProPersonalizedActivityKt).personalizedModel?.proPersonalizedCardData?.lastCardFooterText

                // A Handler built without a looper argument posts to the calling thread's looper,
                // so checkAttached runs there 1.5 seconds later.
                Handler().postDelayed(Runnable { checkAttached() }, 1500)
            }
        }
        requireView().findViewById<ImageView>(R.id.imgBall)!!.visibility = View.VISIBLE
        // Clearing any running animation lets a call made while an earlier drop is still playing
        // restart from the top.
        requireView().findViewById<ImageView>(R.id.imgBall)!!.clearAnimation()

        Logger2.d("getMatchQuickInsights err" + getScreenHeight() / 2.0f)
        Logger2.d(
            "getMatchQuickInsights dp" + requireView().findViewById<TextView>(R.id.tvFooterTitle)!!
                .top + " " + AppUtils.convertDpToPixels(
                activity,
                30
            ).toFloat()
        )
        // Moves the ball only vertically, by the footer title's bottom minus 30 converted to
        // pixels; with a bottom of 900 and a converted 90, the ball ends 810 px below its layout
        // position.
        val animation = TranslateAnimation(
            0f,
            0f,
            0f,
            (requireView().findViewById<TextView>(R.id.tvFooterTitle)!!.bottom - AppUtils.convertDpToPixels(
                activity,
                30
            ).toFloat())
        )
        // The drop waits 500 ms and then bounces over 3 s, and fillAfter keeps the ball at the
        // landing spot instead of snapping back.
        animation.startOffset = 500
        animation.duration = 3000
        animation.fillAfter = true
        animation.interpolator = BounceInterpolator()

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                val btm = requireView().findViewById<ImageView>(R.id.imgBall)!!.left
                val l = requireView().findViewById<ImageView>(R.id.imgBall)!!.top
                val r = requireView().findViewById<ImageView>(R.id.imgBall)!!.right
                val t = requireView().findViewById<ImageView>(R.id.imgBall)!!.bottom
                Logger2.d("getMatchQuickInsights btm$btm $l $r $t")
                animationDone = true
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })

        requireView().findViewById<ImageView>(R.id.imgBall)!!.startAnimation(animation)
    }

    /** The host calls this when the pager lands on this last card. */
    fun onCardSelected() = showFooterAnimation()

    fun getScreenHeight(): Int {
        return resources.displayMetrics.heightPixels
    }

    /**
     * The view argument is unused; the request code sent here must match the one checked in
     * onActivityResult.
     */
    private fun onKnowMoreClick(view: View) {
        startActivityForResult(
            Intent(activity, WhatCricInsightsActivityKt::class.java),
            requestCode
        )
        // Analytics failures are printed and swallowed, so a logging error cannot undo the
        // navigation already started.
        try {
            Analytics.getInstance(activity).logEvent("no_tell_more_button_click")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun onBuyNowClick(view: View) {

        try {
            Analytics.getInstance(activity).logEvent("yes_i_m_in_button_click")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared by onKnowMoreClick and onActivityResult to recognise the result that comes back from
     * WhatCricInsightsActivityKt.
     */
    val requestCode = 3

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode)
            // callOnClick runs the Buy Now listener directly, so an accepted result logs the same
            // event as a real tap.
            requireView().findViewById<TextView>(R.id.tvBuyNow)!!.callOnClick()
    }

    override fun onStop() {
        // Cancels any pending ApiClient2 request tagged create_official whenever the fragment
        // leaves the foreground.
        ApiClient2.cancelCall("create_official")
        super.onStop()
    }

    private fun checkAttached() {
        if (!isAdded) return

    }
}
