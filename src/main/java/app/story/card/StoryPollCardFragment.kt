/*
 * Shows one poll story as a card inside a story viewer: a fixed background image, the banner, the
 * poll text, hashtag and "see more" label from the story detail in the fragment arguments, plus a
 * delayed swipe-up hint. A swipe up on the footer logs an analytics event and opens the poll
 * screen for the story id. The share button runs the same sequence as the news card: hide the
 * footer, check storage permission on Android 6 to 12 through a dialog and runtime request, draw
 * the card with the hashtag and logo stamped near the bottom, and pass it with shareText to the
 * share helper. The footer is made visible again on each way out of that sequence.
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
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.core.main.Analytics
import app.core.common.widget.SwipeGestureListener
import app.util.AppUtils
import app.util.showErrorToast
import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.quiz.PollActivity
import app.logging.core.Logger2
import com.norvirex.norvirex.model.StoryDetailCommon

class StoryPollCardFragment : Fragment() {

    /**
     * Stays null when the argument is missing, in which case the poll views stay unfilled and a
     * swipe up opens nothing.
     */
    private var storyDetail: StoryDetailCommon? = null
    /**
     * Assigned only in bindStoryViews and read by shareCard as the text sent alongside the image.
     */
    private var shareText : String ?= null
    /**
     * Reset to an empty string on each share tap, which is the state shareCard requires before it
     * captures.
     */
    private var pendingShare: String? = null

    companion object {
        /**
         * Links the request made from the dialog to its branch in onRequestPermissionsResult.
         */
        private const val REQUEST_CODE_EXTERNAL_PERMISSION_MAIN = 102
    }

    // onCreateView - inflate the XML layout for this fragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {


        // Inflate and return the fragment layout
        return inflater.inflate(com.norvirex.gcc.R.layout.fragment_story_poll_card, container, false)
    }

    // onViewCreated - load the story, then set up the listeners
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // view is already the inflated layout here, which the non-null lookups in both calls rely
        // on.
        loadArguments()
        setupListeners()
    }


    private fun setupListeners() {

        view?.findViewById<ImageView>(R.id.ivShare)!!.setOnClickListener {
            onShareButtonClick(it)
        }

        // SwipeGestureListener reports direction-specific swipes on the footer; only the upward
        // one has an effect.
        view?.findViewById<View>(R.id.viewFooter)!!.setOnTouchListener(object : SwipeGestureListener(activity) {
            override fun onSwipeBottom() {
                Logger2.d("onSwipeBottom")
            }

            override fun onSwipeUp() {

                try {
                    // Counted under "Poll" before the story check, and any analytics failure is
                    // printed without blocking the navigation below.
                    Analytics.getInstance(activity).logEvent("story_seemore", "categories", "Poll")
                }catch (e: Exception){
                    e.printStackTrace()
                }
                val detail = storyDetail ?: return
                // The poll screen receives the story id under "extra_poll_id".
                val intent = Intent(activity, PollActivity::class.java)
                // storyDetail is non-null only when the argument was supplied; a swipe up without
                // it opens nothing.
                intent.putExtra("extra_poll_id", detail.getId())
                startActivity(intent)
                AppUtils.startActivityAnimation(activity, true)

            }
        })

    }

    // loadArguments - fragment arguments load karein yahan
    private fun loadArguments() {
        storyDetail = arguments?.getParcelable<StoryDetailCommon>("extra_story_detail")
        // The fixed background is loaded before the story is checked, so it appears even when no
        // story was supplied.
        AppUtils.loadImage(
            activity,
            "https://cdn.storyapp.example/android_resources/poll_story_bg.png",
            view?.findViewById<ImageView?>(R.id.ivPollBgImage),
            true,
            true,
            -1,
            false,
            null,
            "",
            ""
        )
        // Only the container is made visible here; lottieView's own visibility is not changed.
        view?.findViewById<LinearLayout>(R.id.layLottie)!!.visibility=View.VISIBLE


        // The animation load is delayed 500 ms through showSwipeHint.
        Handler().postDelayed({
            showSwipeHint()
        }, 500)

        bindStoryViews()
    }

    private fun bindStoryViews() {
        val detail = storyDetail ?: return

        // The banner uses the shared loader with the same fixed options and "question/" folder
        // argument as the news card.
        AppUtils.loadImage(activity,detail.getImageUrl(),view?.findViewById<ImageView?>(R.id.ivBanner),false,false,-1,false,null,"","question/")
        // The poll title view is filled from the description field.
        view?.findViewById<TextView>(R.id.tvPollitle)!!.text = detail.getDescription()
        view?.findViewById<TextView>(R.id.tvHasTag)!!.text = detail.getHashTag()
        view?.findViewById<TextView>(R.id.tvSeeMore)!!.text = detail.getSeeMoreText()
        // The viewer's share URL is appended directly to the share text; the cast needs this
        // fragment to sit under a StoryViewerFragment parent.
        shareText = detail.getShareText() + (parentFragment as StoryViewerFragment).getShareUrl()

    }

    private fun showSwipeHint() {
        // Skips loading when the fragment is no longer added by the time the delay ends; load
        // errors are ignored.
        if (isAdded) {
            try {
                AppUtils.loadLottieFromUrl(activity, view?.findViewById<LottieAnimationView>(R.id.lottieView), "https://cdn.storyapp.example/android_resources/swipe_up.json")
            }catch (e:Exception){

            }
        }
    }

    /**
     * Centre alignment lets captureCardBitmap pass the strip's midpoint as the text x; the font is
     * read from the assets path given in fontName.
     */
    private fun createTextPaint(colorId: Int, textSize: Float, fontName: String): Paint {
        val textPaint = android.graphics.Paint()
        val typeface = Typeface.createFromAsset(activity?.getAssets(), fontName)
        textPaint.setColor(ContextCompat.getColor(activity!!, colorId))
        textPaint.setTextAlign(android.graphics.Paint.Align.CENTER)
        textPaint.typeface = typeface
        textPaint.textSize = textSize

        return textPaint
    }

    private fun captureCardBitmap(): Bitmap? {
        // Draws the card into a bitmap, with the hashtag and the logo near the bottom

        try {
            // A layout not yet measured gives zero size, and createBitmap then throws, ending in
            // the catch with a null result.
            val mainWidth = view?.findViewById<LinearLayout>(R.id.layMain)?.width
            val mainHeight = view?.findViewById<LinearLayout>(R.id.layMain)?.height
            val mainBitmap = Bitmap.createBitmap(mainWidth!!, mainHeight!!, Bitmap.Config.ARGB_8888)
            val mainCanvas = Canvas(mainBitmap)
            view?.findViewById<LinearLayout>(R.id.layMain)!!.draw(mainCanvas)

            val logo = BitmapFactory.decodeResource(getResources(), com.norvirex.gcc.R.drawable.norvirex_logo_white)

            val myMatchWidth = mainCanvas.getWidth()
            val myMatchHeight = 50
            // A 50 px transparent strip as wide as the card carries the hashtag, drawn centred
            // with its baseline 30 px down.
            val myMatchBitmap = Bitmap.createBitmap(myMatchWidth, myMatchHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(myMatchBitmap)
            val textPaint = createTextPaint(com.norvirex.gcc.R.color.white_color, 40f, getString(com.norvirex.gcc.R.string.font_sourcesans_pro_regular))
            canvas.drawText(view?.findViewById<TextView>(R.id.tvHasTag)!!.text.toString(), (canvas.getWidth() / 2).toFloat(), 30f, textPaint)
            // With a 1600 px card and a 100 px logo the strip top is 1600 − 150 − 20 = 1430, just
            // above the logo.
            mainCanvas.drawBitmap(myMatchBitmap, ((mainCanvas.getWidth() / 2) - (myMatchBitmap.getWidth() / 2)).toFloat(), ((mainCanvas.getHeight() - (logo.getHeight() + myMatchBitmap.getHeight())) - 20).toFloat(), null)

            // The logo is centred and placed 30 px up from the bottom; a 1080 px card and a 300 ×
            // 100 logo give (390, 1470).
            mainCanvas!!.drawBitmap(logo, ((mainCanvas.getWidth() / 2) - (logo.getWidth() / 2)).toFloat(), ((mainCanvas.getHeight() - logo.getHeight()) - 30).toFloat(), null)
            return mainBitmap
        } catch (e: Exception) {
            // On any failure the footer returns and null is handed back, which shareCard still
            // passes to the share helper.
            e.printStackTrace()
            setFooterVisible(true)
            return null
        }

    }

    private fun setFooterVisible(visible: Boolean) {
        // GONE takes the footer out of the layout entirely.
        view?.findViewById<View?>(R.id.viewFooter)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // ---------------- SHARE CARD ----------------
    private fun shareCard() {
        try {
            if (AppUtils.isEmptyString(pendingShare)) {
                val shareBitmap = captureCardBitmap()

                AppUtils.shareImage(activity, shareBitmap, "image/*", "Share via", shareText, true, "Story Poll Card", "")
            }
            // The footer comes back once the share is handed off, even if the capture branch was
            // skipped.
            setFooterVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            // A throw from capture or sharing also restores the footer.
            setFooterVisible(true)
        }
    }

    // Permission flow: check then share
    private fun checkStoragePermissionAndShare() {
        // Below Marshmallow storage access is granted at install time.
        // From Android 13 the write storage permission is never granted, so none is asked there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shareCard()
            return
        }

        // Reached only on Android 6 to 12; an existing grant shares immediately.
        if (ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            shareCard()
        } else {
            // Dialog clicks go to onPermissionDialogClick; the footer is restored at once since
            // sharing now waits for the user.
            val listener = View.OnClickListener { v -> onPermissionDialogClick(v) }
            AppUtils.showImageAlertDialog(
                activity!!,
                com.norvirex.gcc.R.drawable.files_graphic,
                getString(com.norvirex.gcc.R.string.permission_title),
                getString(com.norvirex.gcc.R.string.file_permission_msg),
                getString(com.norvirex.gcc.R.string.im_ok),
                getString(com.norvirex.gcc.R.string.not_now),
                listener,
                false
            )
            setFooterVisible(true)
        }
    }

    // ---------------- SHARE BUTTON ----------------
    private fun onShareButtonClick(v: View) {
        // Clearing pendingShare lets shareCard proceed, and hiding the footer first keeps it off
        // screen while the card is drawn.
        pendingShare = ""
        setFooterVisible(false)
        checkStoragePermissionAndShare()
    }

    // ---------------- PERMISSION DIALOG ----------------
    // Dialog buttons btnAction / btnCancel
    private fun onPermissionDialogClick(v: View) {
        // btnAction requests the permission, btnCancel restores the footer, other ids are ignored.
        when (v.id) {
            com.norvirex.gcc.R.id.btnAction -> requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_CODE_EXTERNAL_PERMISSION_MAIN
            )

            com.norvirex.gcc.R.id.btnCancel -> setFooterVisible(true)
        }
    }

    // ---------------- PERMISSION RESULT ----------------
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            REQUEST_CODE_EXTERNAL_PERMISSION_MAIN -> {
                // Checks the permission state directly instead of grantResults, so an empty result
                // from a cancelled request counts as denied unless already granted.
                if (ContextCompat.checkSelfPermission(
                        activity!!,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // The footer was made visible when the dialog appeared, so it is hidden again
                    // before the capture.
                    setFooterVisible(false)
                    shareCard()
                } else {
                    // A denial restores the footer and shows an error toast, the toast only while
                    // an activity is attached.
                    setFooterVisible(true)
                    if (activity != null) {
                        activity?.let { showErrorToast(it, getString(com.norvirex.gcc.R.string.permission_not_granted)) }
                    }
                }
            }
        }
    }


}
