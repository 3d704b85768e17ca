/*
 * Shows one news story as a card inside a story viewer, filling its views from the story detail
 * passed in the fragment arguments and playing a swipe-up hint animation. A swipe up on the footer
 * logs an analytics event and opens the news detail screen for the story id. Tapping share hides
 * the footer and, on Android 6 to 12, checks storage permission, asking through a dialog and then
 * a runtime request if needed. It then draws the card into a bitmap with the hashtag and logo
 * stamped near the bottom and hands it, with shareText, to the share helper. Every path out of the
 * share flow shows the footer again.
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
import android.text.Html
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
import com.norvirex.norvirex.NewsDetailActivity
import com.norvirex.norvirex.R
import app.logging.core.Logger2
import com.norvirex.norvirex.model.StoryDetailCommon

class StoryNewsCardFragment : Fragment() {

    /**
     * Null until loadArguments reads it, and stays null when the argument is absent; binding and
     * swipe-up both return early on null.
     */
    private var storyDetail: StoryDetailCommon? = null
    /**
     * Built in bindStoryViews and read in shareCard as the message sent with the image, so it is
     * only set once a story has been bound.
     */
    private var shareText : String ?= null
    /**
     * Set to an empty string on every share tap; shareCard captures and shares only while
     * AppUtils.isEmptyString reports it empty.
     */
    private var pendingShare: String? = null

    companion object {
        /**
         * The same code is passed to requestPermissions and matched in onRequestPermissionsResult;
         * changing one without the other drops the result.
         */
        private const val REQUEST_CODE_EXTERNAL_PERMISSION_MAIN = 102
    }

    // onCreateView - inflate the XML layout for this fragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {


        // Inflate and return the fragment layout
        return inflater.inflate(com.norvirex.gcc.R.layout.fragment_story_news_card, container, false)
    }

    // onViewCreated - load the story, then set up the listeners
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so view already returns the inflated layout that the non-null
        // lookups in both calls depend on.
        loadArguments()
        setupListeners()
    }


    private fun setupListeners() {
        view?.findViewById<ImageView>(R.id.ivShare)!!.setOnClickListener {
            onShareButtonClick(it)
        }

        // Footer touches go to SwipeGestureListener, which calls back per swipe direction; a
        // downward swipe only logs.
        view?.findViewById<View>(R.id.viewFooter)!!.setOnTouchListener(object : SwipeGestureListener(activity) {
            override fun onSwipeBottom() {
                Logger2.d("onSwipeBottom")
            }
            override fun onSwipeUp() {

                // Logged before the null check, so a swipe is counted even when no story is
                // loaded; a failure here is printed and does not stop navigation.
                try {
                    Analytics.getInstance(activity).logEvent("story_seemore", "categories", "News")
                }catch (e: Exception){
                    e.printStackTrace()
                }

                val detail = storyDetail ?: return
                val intent = Intent(activity, NewsDetailActivity::class.java)
                // storyDetail is non-null only when the argument was supplied; a swipe up without
                // it opens nothing.
                intent.putExtra("newsId", detail.getId())
                startActivity(intent)
                AppUtils.startActivityAnimation(activity, true)
            }
        })

    }

    // loadArguments - fragment arguments load karein yahan
    private fun loadArguments() {
        // A missing arguments bundle or key leaves storyDetail null, and bindStoryViews then fills
        // nothing.
        storyDetail = arguments?.getParcelable<StoryDetailCommon>("extra_story_detail")
        view?.findViewById<LinearLayout>(R.id.layLottie)!!.visibility=View.VISIBLE

        view?.findViewById<LottieAnimationView>(R.id.lottieView)!!.visibility=View.VISIBLE
        // The hint container shows at once, but the animation is fetched 500 ms later through
        // showSwipeHint.
        Handler().postDelayed({
            showSwipeHint()
        }, 500)

        bindStoryViews()
    }

    private fun bindStoryViews() {
        val detail = storyDetail ?: return

        // The banner goes through the shared loader with this screen's fixed options and the
        // "question/" folder argument.
        AppUtils.loadImage(activity,detail.getImageUrl(),view?.findViewById<ImageView?>(R.id.ivBanner),false,false,-1,false,null,"","question/")

        view?.findViewById<TextView>(R.id.tvNewsTitle)!!.text = detail.getTitle()
        view?.findViewById<TextView>(R.id.tvNewsTitle)!!.text = detail.getTitle()
        // Reparses the timestamp into day, full month name and year; the result is then joined
        // with the source as "date, source".
        val date = AppUtils.changeDateFormat(detail.getDate(),"yyyy-MM-dd'T'HH:mm:ss","dd MMMM, yyyy")
        view?.findViewById<TextView>(R.id.tvNewsDate)!!.text = date + ", " + detail.getSource()
        // Html.fromHtml turns markup in the description into styled text instead of showing the
        // raw tags.
        view?.findViewById<TextView>(R.id.tvNewsDesc)!!.text = Html.fromHtml(detail.getDescription())
        view?.findViewById<TextView>(R.id.tvHasTag)!!.text = detail.getHashTag()
        view?.findViewById<TextView>(R.id.tvSeeMore)!!.text = detail.getSeeMoreText()
        // The share message is the story's share text, a space, then the viewer's share URL; the
        // cast throws unless this fragment is hosted as a child of StoryViewerFragment.
        shareText = detail.getShareText() + " " + (parentFragment as StoryViewerFragment).getShareUrl()
    }

    private fun showSwipeHint() {
        // isAdded guards against the delayed post firing after the fragment has left its activity;
        // any load error is ignored.
        if (isAdded) {
            try {
                AppUtils.loadLottieFromUrl(activity, view?.findViewById<LottieAnimationView>(R.id.lottieView), "https://cdn.storyapp.example/android_resources/swipe_up.json")
            }catch (e:Exception){

            }
        }
    }

    /**
     * Typeface comes from the asset path in fontName and colour from a resource id; centre
     * alignment makes the x given to drawText the middle of the text, which is how the hashtag
     * gets centred.
     */
    private fun createTextPaint(colorId: Int, textSize: Float, fontName: String): Paint {
        val typeface = Typeface.createFromAsset(activity?.getAssets(), fontName)
        val textPaint = Paint()
        textPaint.setColor(ContextCompat.getColor(activity!!, colorId))
        textPaint.setTextAlign(Paint.Align.CENTER)
        textPaint.typeface = typeface
        textPaint.textSize = textSize

        return textPaint
    }

    // Draws the card into a bitmap, with the hashtag and the logo near the bottom
    private fun captureCardBitmap(): Bitmap? {

        try {
            // layMain must already be laid out; a zero width or height makes Bitmap.createBitmap
            // throw, which the catch turns into a null result.
            val mainWidth = view?.findViewById<LinearLayout>(R.id.layMain)?.width
            val mainHeight = view?.findViewById<LinearLayout>(R.id.layMain)?.height
            val mainBitmap = Bitmap.createBitmap(mainWidth!!, mainHeight!!, Bitmap.Config.ARGB_8888)
            val mainCanvas = Canvas(mainBitmap)
            // Renders the layout as it stands, so whatever is visible in layMain at this moment
            // ends up in the image.
            view?.findViewById<LinearLayout>(R.id.layMain)!!.draw(mainCanvas)

            val logo = BitmapFactory.decodeResource(getResources(), com.norvirex.gcc.R.drawable.norvirex_logo_white)

            val myMatchWidth = mainCanvas.getWidth()
            // The hashtag is drawn on a separate transparent strip as wide as the card and 50 px
            // tall, centred at half its width with the baseline 30 px from its top.
            val myMatchHeight = 50
            val myMatchBitmap = Bitmap.createBitmap(myMatchWidth, myMatchHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(myMatchBitmap)
            val textPaint = createTextPaint(com.norvirex.gcc.R.color.white_color, 40f, getString(com.norvirex.gcc.R.string.font_sourcesans_pro_regular))
            canvas.drawText(view?.findViewById<TextView>(R.id.tvHasTag)!!.text.toString(), (canvas.getWidth() / 2).toFloat(), 30f, textPaint)
            // The strip sits at x 0 and y = height − (logo height + 50) − 20; for a 1600 px card
            // and a 100 px logo its top is at 1430, so the hashtag baseline lands at 1460.
            mainCanvas.drawBitmap(myMatchBitmap, ((mainCanvas.getWidth() / 2) - (myMatchBitmap.getWidth() / 2)).toFloat(), ((mainCanvas.getHeight() - (logo.getHeight() + myMatchBitmap.getHeight())) - 20).toFloat(), null)

            // The logo is centred with its top 30 px above bottom minus its height; a 1080 × 1600
            // card and a 300 × 100 logo put it at (390, 1470).
            mainCanvas!!.drawBitmap(logo, ((mainCanvas.getWidth() / 2) - (logo.getWidth() / 2)).toFloat(), ((mainCanvas.getHeight() - logo.getHeight()) - 30).toFloat(), null)
            return mainBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            setFooterVisible(true)
            return null
        }

    }

    /**
     * GONE removes the footer from layout rather than only hiding it.
     */
    private fun setFooterVisible(visible: Boolean) {
        view?.findViewById<View?>(R.id.viewFooter)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // ---------------- SHARE CARD ----------------
    private fun shareCard() {
        try {
            if (AppUtils.isEmptyString(pendingShare)) {
                val shareBitmap = captureCardBitmap()

                AppUtils.shareImage(
                    activity,
                    shareBitmap,
                    "image/*",
                    "Share via",
                    shareText,
                    true,
                    "Story News Card",
                    ""
                )
            }
            // Shows the footer again once the share has been handed off, whether or not the branch
            // above ran.
            setFooterVisible(true)
        } catch (e: Exception) {
            // Exceptions from capture or share restore the footer too.
            e.printStackTrace()
            setFooterVisible(true)
        }
    }

    // Permission flow: check then share
    private fun checkStoragePermissionAndShare() {
        // Below Marshmallow permissions are granted at install, and from Android 13 the write
        // storage permission is never granted, so no runtime check is made in either case.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shareCard()
            return
        }

        // Android 6 to 12 only: shares at once when already granted, otherwise asks first.
        if (ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            shareCard()
        } else {
            // The dialog's buttons are routed to onPermissionDialogClick; the footer is shown
            // straight away because the share now waits on the user's answer.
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
        // pendingShare is cleared so shareCard will pass its check, and the footer is hidden
        // before any capture can run.
        pendingShare = ""
        setFooterVisible(false)
        checkStoragePermissionAndShare()
    }

    // ---------------- PERMISSION DIALOG ----------------
    // Dialog buttons btnAction / btnCancel
    private fun onPermissionDialogClick(v: View) {
        // btnAction starts the runtime request, btnCancel only restores the footer, and any other
        // id does nothing.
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
                // Reads the current permission state rather than grantResults, so a cancelled
                // request with empty results still falls to the denied branch unless the
                // permission was already held.
                if (ContextCompat.checkSelfPermission(
                        activity!!,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // The footer was shown when the dialog opened, so it is hidden again before
                    // capturing.
                    setFooterVisible(false)
                    shareCard()
                } else {
                    // On denial the footer is restored and an error toast shown, the toast only
                    // while an activity is attached.
                    setFooterVisible(true)
                    if (activity != null) {
                        activity?.let { showErrorToast(it, getString(com.norvirex.gcc.R.string.permission_not_granted)) }
                    }
                }
            }
        }
    }

}
