/*
 * Shows one quiz card inside a story viewer and lets the user share it as an image or swipe up to
 * open the quiz. When the view is created, readArguments takes the story from the arguments, loads
 * the background, schedules the swipe-hint animation and calls populateViews to fill the card. The
 * share button hides the footer and, on API 23 to 32, checks the storage permission first. It then
 * draws the main layout into a bitmap with a hashtag strip and a logo and shares it. A swipe up on
 * the footer logs an event and starts QuizActivity for the story's quiz.
 */
package app.story.card

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.core.main.Analytics
import app.util.AppUtils
import app.util.showToast
import app.core.common.widget.SwipeGestureListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.quiz.QuizActivity
import com.norvirex.gcc.R
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.fragment_story_quiz_card.*
import com.norvirex.norvirex.model.StoryDetailCommon

class QuizStoryCardFragment : Fragment() {
    /**
     * Set from the "extra_story_detail" argument. It stays null when that argument is absent, and
     * populateViews and the swipe-up handler then do nothing.
     */
    private var storyDetail: StoryDetailCommon? = null
    /**
     * Reset to "" on every share click, so the isEmptyString check in shareQuizCard decides
     * whether the card is rendered and shared.
     */
    private var imagePath: String? = ""
    /**
     * Built in populateViews from the story's share text followed by the parent viewer's share
     * URL, and passed along with the image.
     */
    private var shareText: String? = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_story_quiz_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // readArguments must run first: it sets storyDetail and ends by calling populateViews, and
        // the swipe handler reads storyDetail later.
        readArguments()
        setupListeners()
    }

    /**
     * Needs the parent fragment to be a StoryViewerFragment, because the cast that builds
     * shareText throws on any other parent.
     */
    fun populateViews() {
        if (storyDetail == null) {
            return
        }

        AppUtils.loadImage(
            activity,
            storyDetail!!.getImage(),
            ivBanner,
            false,
            false,
            -1,
            false,
            null,
            "",
            "question/"
        )
        tvQuizTitle.text = storyDetail!!.getTitle()
        tvQuizDesc.text = storyDetail!!.getDescription()
        tvHasTag.text = storyDetail!!.getHashTag()
        tvSeeMore.text=storyDetail!!.getSeeMoreText()
        shareText = storyDetail!!.getShareText() + (parentFragment as StoryViewerFragment).getShareUrl()

    }
    fun setupListeners() {
        ivShare.setOnClickListener {
            onShareClick(it)
        }

      // Only a swipe up acts; a swipe down is just logged.
      viewFooter.setOnTouchListener(object :
          SwipeGestureListener(activity) {
            override fun onSwipeBottom() {
                Logger2.d("onSwipeBottom")
            }

            override fun onSwipeTop() {
                // An analytics failure is caught, so it cannot stop the quiz from opening.
                try {
                    Analytics.getInstance(activity)
                        .logEvent("story_seemore", "categories", "Quiz")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val detail = storyDetail ?: return
                val intentQuiz = Intent(activity, QuizActivity::class.java)
                // A swipe up on a card created without the story argument opens nothing.
                intentQuiz.putExtra("extra_quiz_id", detail.getQuizId())
                intentQuiz.putExtra("activity_title", detail.getTitle())
                intentQuiz.putExtra("extra_news_feed_id", "")
                startActivity(intentQuiz)
                AppUtils.applyActivityAnimation(activity, true)
            }
        })
    }

    /**
     * Every path either calls shareQuizCard, which shows the footer again, or leaves the footer
     * visible. The footer is shown again right after the dialog appears, so it stays visible while
     * the dialog is open.
     */
    fun shareWithPermissionCheck() {
        // Below API 23 (M), storage permission is granted at install time, so no runtime request
        // is needed.
        // From Android 13 the write storage permission is never granted, so none is asked there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shareQuizCard()
        } else {
            val permissionCheck = ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                shareQuizCard()
            } else {
                // Explains the request before the system prompt. The action button asks for the
                // permission with request code 102, which onRequestPermissionsResult matches. The
                // cancel button only restores the footer.
                AppUtils.showImageAlertDialog(
                    activity!!,
                    R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    View.OnClickListener { v ->
                        when (v.id) {
                            R.id.btnAction -> {
                                requestPermissions(
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    102
                                )
                            }
                            R.id.btnCancel -> {
                                showFooter(true)
                            }
                        }
                    },
                    false
                )
                showFooter(true)
            }

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // Checks the current permission state again instead of reading grantResults. On a
            // grant it hides the footer, as onShareClick does, before the card is captured.
            102 -> {
                val permissionCheck = ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    showFooter(false)
                    shareQuizCard()
                } else {
                    showFooter(true)
                    activity?.showToast(getString(R.string.permission_not_granted))
                }
                return
            }

            else -> {
                // Ignore all other requests.
            }
        }
    }
    /**
     * Shares only while imagePath is empty. The footer is shown again whether sharing succeeds or
     * throws.
     */
    fun shareQuizCard() {
        try {
            if (AppUtils.isEmptyString(imagePath)) {
                AppUtils.shareImage(
                    activity,
                    createShareBitmap(),
                    "image/*",
                    "Share via",
                    shareText,
                    true,
                    "Story Quiz Card",
                    ""
                )
            }

            showFooter(true)
        } catch (e: Exception) {
            e.printStackTrace()
            showFooter(true)
        }
    }

    /**
     * Hides the footer before the permission check and the capture, and clears imagePath so that
     * shareQuizCard goes on to share.
     */
    private fun onShareClick(v: View) {
        imagePath = ""
        showFooter(false)
        shareWithPermissionCheck()
    }

    companion object {

        /**
         * The hint runs 500 ms after it is posted, so isAdded skips it for a fragment that has
         * been detached by then. Errors are swallowed, and a failed animation leaves only the
         * empty lottie container.
         */
        fun showSwipeAnimation(  quizStoryCardFragment: QuizStoryCardFragment) {
            if (quizStoryCardFragment.isAdded) {
                try {
                    AppUtils.setLottieAnimation(
                        quizStoryCardFragment.activity,
                        quizStoryCardFragment.lottieView,
                        "https://media.example/android_resources/swipe_up.json"
                    )

                } catch (e: Exception) {
                }
            }
        }
    }
    fun showFooter(show: Boolean) {
        viewFooter?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Besides reading arguments, it starts the background image, shows the lottie container and
     * schedules the swipe hint before populating the card.
     */
    fun readArguments() {
        val bundle = arguments
        storyDetail = bundle?.getParcelable("extra_story_detail")

        AppUtils.loadImage(
            activity,
            "https://media.example/android_resources/quiz_story_bg.png",
            ivQuizBgImage,
            true,
            true,
            -1,
            false,
            null,
            "",
            ""
        )

        val mDelayMillis = 500

        layLottie.visibility = View.VISIBLE
        val c = this
        // A Handler built with no arguments posts to the looper of the calling thread, which here
        // is the thread running onViewCreated.
        Handler().postDelayed({ QuizStoryCardFragment.showSwipeAnimation(c) }, mDelayMillis.toLong())

        populateViews()


    }

    /**
     * The color is a resource id resolved through the activity, and the font is an asset path.
     * Centre alignment makes the x passed to drawText the middle of the text.
     */
    fun createTextPaint(
        color: Int,
        textSize: Float,
        fontFamilyTypeface: String
    ): Paint {
        val typeface = Typeface.createFromAsset(activity?.assets, fontFamilyTypeface)

        val textPaint = Paint()
        textPaint.color = ContextCompat.getColor(activity!!, color)
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface = typeface
        textPaint.textSize = textSize

        return textPaint
    }

    /**
     * Copies layMain at its current size, then stacks a 50-px hashtag strip 20 px above a
     * bottom-centred logo. For example, with a 1080×1920 layout and a 200-px-tall logo, the strip
     * is drawn at y = 1920 − 200 − 50 − 20 = 1650 and the logo at y = 1720. On any exception, such
     * as a zero width before layout, it restores the footer and returns null.
     */
    fun createShareBitmap(): Bitmap? {
        try {
            val width = requireView().findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layMain)!!.width
            val height = requireView().findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layMain)!!.height
            val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)

            requireView().findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layMain)!!.draw(canvas)

            val bmLogo = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo_white)

            val bmTitle =
                Bitmap.createBitmap(canvas.width, 50, Bitmap.Config.ARGB_8888)

            val bmTitleCanvas = Canvas(bmTitle)
            // The strip repeats the hashtag text from tvHasTag, drawn at size 40 with its baseline
            // 30 px down.
            val title = requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvHasTag)!!.text.toString()

            val p = createTextPaint(
                R.color.white_color,
                40f,
                getString(R.string.font_sourcesans_pro_regular)
            )

            bmTitleCanvas.drawText(
                title,
                (bmTitleCanvas.width / 2).toFloat(), 30f, p
            )

            canvas.drawBitmap(
                bmTitle,
                ((result.width / 2) - (bmTitle.width / 2)).toFloat(),
                (result.height - bmLogo.height - bmTitle.height - 20).toFloat(),
                null
            )

            // draw logo bitmap
            canvas.drawBitmap(
                bmLogo,
                ((result.width / 2) - (bmLogo.width / 2)).toFloat(),
                (result.height - bmLogo.height).toFloat(),
                null
            )

            return result
        } catch (e: Exception) {
            e.printStackTrace()
            showFooter(true)
        }
        return null
    }
    /**
     * Gives callers, such as the story viewer, the story parsed from the arguments, or null.
     */
    public fun getStoryDetail(): StoryDetailCommon? {
        return storyDetail
    }

}
