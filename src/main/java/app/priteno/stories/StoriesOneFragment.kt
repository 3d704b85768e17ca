/*
 * Plays an animated story intro from the host activity's model, which it reaches by casting
 * activity to PlayerPriteNoActivityKt. It loads a background Lottie animation, a rings animation
 * and the profile photo, then chains the rest through listeners. When the background animation
 * ends, the rings play, the avatar zooms in and the name starts typing out. When the name's text
 * animation ends, the title line with the story year is shown.
 */
package app.priteno.stories

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.FadeInTextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.priteno.PlayerPriteNoActivityKt

import app.util.AppUtils
import androidx.core.content.ContextCompat
import app.listener.TextAnimationListener

class StoriesOneFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.norvirex.gcc.R.layout.fragment_stories_one, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadStoryContent()
    }

    /**
     * VisibilityAnimationListener sets the visibility both at the start and at the end, so a view
     * hidden in the layout shows as soon as the zoom begins.
     */
    fun View.animateView(animResId: Int, visible: Boolean) {
        val animation = AnimationUtils.loadAnimation(activity, animResId)
        animation.setAnimationListener(VisibilityAnimationListener(this, visible))
        startAnimation(animation)
    }

    fun loadStoryContent() {
        // Exceptions while setting up the two animations are swallowed, so the photo and the
        // listeners below are still set up.
        try {
            // The background animation is set only when the model has a non-empty storyBg, while
            // the rings animation is always loaded.
            if (!AppUtils.isEmptyString((activity as PlayerPriteNoActivityKt).getPriteNoModel()?.storyBg)) {
                AppUtils.setLottieAnimation(
                    activity,
                    view?.findViewById<LottieAnimationView>(R.id.lottieView),
                    (activity as PlayerPriteNoActivityKt).getPriteNoModel()?.storyBg!!
                )
            }

            AppUtils.setLottieAnimation(
                activity,
                view?.findViewById<LottieAnimationView>(R.id.lottieViewRings),
                "https://media.app.example/android_resources/innings_rings.json"
            )
        } catch (ee: Exception) {
        }

        // The photo is loaded only when profilePhoto is non-empty.
        if (!AppUtils.isEmptyString((activity as PlayerPriteNoActivityKt).getPriteNoModel()?.profilePhoto)) {
            AppUtils.loadImageFromUrl(
                activity,
                (activity as PlayerPriteNoActivityKt).getPriteNoModel()?.profilePhoto,
                view?.findViewById<ImageView>(R.id.ivUserIcon), false, false,
                -1, false, null, "l", "user_profile/"
            )
        }

        // All later steps hang off this listener, so nothing below runs its reveal until the
        // background animation ends.
        view!!.findViewById<LottieAnimationView>(R.id.lottieView)!!
            .addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    view!!.findViewById<LottieAnimationView>(R.id.lottieViewRings)!!.playAnimation()
                    view!!.findViewById<View>(R.id.ivUserIcon)!!.animateView(
                        com.norvirex.gcc.R.anim.activity_zoom_in_2000,
                        true
                    )


                    // Appends 's to playerName; a null model or name appears as the text null in
                    // the string template.
                    view!!.findViewById<FadeInTextView>(R.id.tvName)!!.setText(
                        "${(activity as PlayerPriteNoActivityKt).getPriteNoModel()?.playerName}${"'s"}"
                    )
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })

        // Both text lines reveal at the same per-letter duration of 100.
        view!!.findViewById<FadeInTextView>(R.id.tvName)!!.setLetterDuration(100)
        view!!.findViewById<FadeInTextView>(R.id.tvInningsOf)!!.setLetterDuration(100)

        // The second line starts only when the name's animation ends, which keeps the order
        // background, then name, then title.
        view!!.findViewById<FadeInTextView>(R.id.tvName)!!.setListener(object : TextAnimationListener {
            override fun onTextAnimationEnd() {
                // The text is built by AppUtils from the model's title and storyYear, with the
                // red_link colour and a factor of 1f.
                view!!.findViewById<FadeInTextView>(R.id.tvInningsOf)!!.setText(
                    AppUtils.getColoredSpannableText(
                        activity, (activity as PlayerPriteNoActivityKt).getPriteNoModel()?.title,
                        (activity as PlayerPriteNoActivityKt).getPriteNoModel()?.storyYear,
                        ContextCompat.getColor(this@StoriesOneFragment.activity!!, com.norvirex.gcc.R.color.red_link),
                        1f
                    )
                )
            }

            override fun onTextAnimationStart() {
            }

        })
    }
}
