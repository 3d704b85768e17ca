/*
 * Shows one story card for a match, built from the "match_id", "filter_data_list" and
 * "extra_is_official" fragment arguments. The card shows either a list of insight statements or a
 * two-column grid of match officials, plus like, share and swipe-up controls. It must be hosted
 * inside a StoryFragment, which it casts its parent to for the save flag, the share text and like
 * toggling. Sharing hides the footer, then goes through requestSharePermission, possibly the
 * system dialog and onRequestPermissionsResult, into shareStory. shareStory renders the card with
 * captureShareBitmap and restores the footer on every exit.
 */
package app.story.card

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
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
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.core.common.widget.SwipeGestureListener as OnSwipeTouchListener
import app.util.AppUtils
import app.util.ToastUtils
import app.core.main.Analytics
import app.logging.core.Logger2 as Logger

import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.insights.QuickInsightsStatementAdapterKt
import com.norvirex.norvirex.model.MatchOfficials
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.norvirex.norvirex.story.StoryMatchOfficialAdapterKt
import com.norvirex.gcc.R as GccR

import org.json.JSONObject

import java.util.ArrayList

class QuickInsightsFragment : Fragment() {
    /**
     * Copied from the parent StoryFragment on each share tap and passed as the share text to
     * AppUtils.shareImage.
     */
    private var shareText: String? = null
    /**
     * The share tap resets this to an empty string just before shareStory checks it with
     * AppUtils.isEmptyString to decide whether to build and share the bitmap.
     */
    private var imagePath: String? = null

    /**
     * Parsed in setupViews; its "title" fills the header and its "data" array fills the list, so
     * it stays null until setupViews runs.
     */
    private var filterData: JSONObject? = null
    /**
     * Read from the "match_id" argument in setupViews; getInt yields 0 when the key is absent. It
     * is forwarded to ScoreBoardActivity on swipe up.
     */
    private var matchId: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; all view lookups happen later, from
        // onViewCreated onward.
        return inflater.inflate(GccR.layout.fragment_story_match_quick_insghits_card, container, false)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 102 is the same request code requestSharePermission passes to requestPermissions; other
        // codes are ignored.
        when (requestCode) {
            // storage permission requested before sharing the story image
            102 -> {
                // Re-checks the permission itself instead of reading grantResults; when granted,
                // the share that was started before the dialog carries on.
                if (ContextCompat.checkSelfPermission(
                        requireActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    shareStory();
                } else {
                    // The footer was hidden at the share tap, so a denial must show it again.
                    setFooterVisible(true)
                    activity?.let {
                        ToastUtils.showErrorToast(
                            it,
                            getString(GccR.string.permission_not_granted)
                        )
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews runs before setupListeners, so matchId and filterData are already filled when
        // the listeners are attached.
        setupViews()
        setupListeners()
    }

    fun setupViews() {
        // requireArguments throws if the fragment has no arguments, and the JSONObject constructor
        // throws unless "filter_data_list" parses as a JSON object.
        matchId = requireArguments().getInt("match_id")
        filterData = JSONObject(requireArguments().getString("filter_data_list"))
        requireView().findViewById<TextView>(R.id.tvTitle)!!.setText(filterData?.optString("title"))
        val isOfficialTag: Boolean = arguments?.getBoolean("extra_is_official", false) ?: false
        requireView().findViewById<TextView>(R.id.tvHasTag)!!
            .setTextColor(ContextCompat.getColor(requireActivity(), GccR.color.dark_bold_text))
        requireView().findViewById<TextView>(R.id.tvSeeMore)!!
            .setTextColor(ContextCompat.getColor(requireActivity(), GccR.color.dark_bold_text))
        requireView().findViewById<ImageView>(R.id.ivAppIcon)!!.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), GccR.color.dark_bold_text))
        requireView().findViewById<ImageView>(R.id.ivShare)!!.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), GccR.color.dark_bold_text))
        requireView().findViewById<ImageView>(R.id.ivHart)!!.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), GccR.color.dark_bold_text))
        // The heart shows only when the parent's isSaveEnabled is exactly 1. The cast throws
        // ClassCastException if the parent is not a StoryFragment.
        requireView().findViewById<ImageView>(R.id.ivHart)!!.visibility =
            if ((parentFragment as StoryFragment).isSaveEnabled == 1) View.VISIBLE else View.GONE

        requireView().findViewById<LinearLayout>(R.id.layLottie)!!.visibility = View.VISIBLE

        // The swipe-up animation loads 200 ms later. isAdded skips it if the fragment was detached
        // meanwhile, and any load error is swallowed, leaving the lottie layout visible but empty.
        Handler().postDelayed({
            if (isAdded) {
                try {
                    AppUtils.loadLottieAnimation(
                        activity,
                        requireView().findViewById<LottieAnimationView>(R.id.lottieView),
                        "https://media.example/android_resources/swipe_up_dark.json"
                    )
                } catch (ex: Exception) {

                }
            }
        }, 200)
        requireView().findViewById<TextView>(R.id.tvUnlockQuickInsightsText)!!.text = AppUtils.getHighlightedText(
            activity, getString(GccR.string.unlock_quick_tips_msg), getString(GccR.string.unlock_quick_tips_title), ContextCompat.getColor(requireActivity(), GccR.color.yellow_text), 1f
        )
        // Officials get the grid with no background image; any other card gets the remote
        // background and the statement list.
        if (isOfficialTag) {
            showOfficialsList()
        } else {
            AppUtils.setImageFromUrl(
                activity,
                "https://media.example/android_resources/insights_story_bg.png",
                requireView().findViewById<ImageView>(R.id.ivBackground),
                true,
                true,
                -1, false, null, "", ""
            )
            showInsightsList()
        }
    }

    fun showInsightsList() {
        val jTips = filterData?.optJSONArray("data")
        val listTips = ArrayList<String>()
        // A missing "data" array makes the !! throw; each entry is read as a string statement.
        for (row in 0 until jTips!!.length()) {
            listTips.add(jTips.getString(row))
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerViewInsights)!!.visibility = View.VISIBLE
        // Nested scrolling is turned off so the list does not scroll inside the card's own
        // scrolling.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewInsights)!!.isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.recyclerViewInsights)!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val adapterTips = QuickInsightsStatementAdapterKt(GccR.layout.raw_match_quick_insights, listTips)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewInsights)!!.adapter = adapterTips

        // The unlock-pro banner is hidden only for a logged-in user whose isPro is non-zero;
        // logged-out users and users with isPro 0 see it.
        if (!NorviRex.getInstance().isLoggedOut && NorviRex.getInstance().currentUser.isPro != 0
        ) {
            requireView().findViewById<LinearLayout>(R.id.lnrUnlockPro)!!.visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.lnrUnlockPro)!!.visibility = View.VISIBLE
        }
    }

    fun showOfficialsList() {

        val jTips = filterData?.optJSONArray("data")
        val listTips = ArrayList<MatchOfficials>()
        // Each entry must be a JSON object, because getJSONObject throws otherwise; each one is
        // wrapped in MatchOfficials.
        for (row in 0 until jTips!!.length()) {
            val jOfficial = jTips.getJSONObject(row)
            listTips.add(MatchOfficials(jOfficial))
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerViewInsights)!!.visibility = View.VISIBLE
        // Two columns, unlike the single vertical column used for statements.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewInsights)!!.layoutManager = GridLayoutManager(activity, 2)
        val adapterOfficial = StoryMatchOfficialAdapterKt(requireActivity(), listTips)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewInsights)!!.adapter = adapterOfficial
    }

    /**
     * likeText goes into tvHasTag and shareText into tvSeeMore. tvHasTag's text is also what
     * captureShareBitmap stamps onto the shared image.
     */
    fun updateHeader(isLiked: Int, likeText: String?, shareText: String?) {
        requireView().findViewById<TextView>(R.id.tvSeeMore)!!.setText(shareText)
        requireView().findViewById<TextView>(R.id.tvHasTag)!!.setText(likeText)
        // Only isLiked == 1 gives the filled heart; any other value shows the outline.
        requireView().findViewById<ImageView>(R.id.ivHart)!!
            .setImageResource(
                if (isLiked == 1) GccR.drawable.ic_filled_hart_white else GccR.drawable.ic_hart_white
            )
    }

    fun setupListeners() {
        requireView().findViewById<ImageView>(R.id.ivShare)!!.setOnClickListener {
            imagePath = ""
            shareText = (parentFragment as StoryFragment).shareText
            // The footer stays hidden until shareStory, the dialog's cancel button or a permission
            // denial shows it again.
            setFooterVisible(false)
            requestSharePermission()
        }
        requireView().findViewById<ImageView>(R.id.ivHart)!!.setOnClickListener {
            try {
                // An analytics failure is only printed, so the like toggle below still runs.
                Analytics.getInstance(activity).trackEvent(
                    "story_highlights", "categories",
                    "Your Match"
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            (parentFragment as StoryFragment).toggleLike()
        }

        // Swipe detection is attached to the footer view only; swipe up opens the scoreboard and
        // swipe down just logs.
        requireView().findViewById<View>(R.id.viewFooter)!!
            .setOnTouchListener(object : OnSwipeTouchListener(activity) {
                override fun onSwipeTop() {
                    try {
                        Analytics.getInstance(activity).trackEvent(
                            "story_seemore", "categories",
                            "Your Match"
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    Logger.log("onSwipeTop")
                    val intent = Intent(activity, ScoreBoardActivity::class.java)
                    // matchId is 0 if the argument was missing, and the scoreboard receives it
                    // unchanged.
                    intent.putExtra("match_id", matchId)
                    intent.putExtra("showHeroes", true)
                    intent.putExtra("fromMatch", true)
                    startActivity(intent)
                    // Applied right after startActivity so it affects the transition into the
                    // scoreboard.
                    AppUtils.applyActivityTransition(activity, true)

                }

                override fun onSwipeBottom() {
                    Logger.log("onSwipeBottom")
                }
            })
    }

    fun setFooterVisible(isVisible: Boolean) {
        // Uses the nullable view, so a call after the view is destroyed does nothing instead of
        // throwing like the requireView lookups elsewhere.
        view?.findViewById<View>(R.id.viewFooter)?.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    fun shareStory() {
        try {
            // When imagePath is not empty nothing is shared, but the footer is still restored
            // below.
            if (AppUtils.isEmptyString(imagePath)) {
                // captureShareBitmap returns null on failure, and that null is passed straight to
                // shareImage.
                AppUtils.shareImage(
                    activity,
                    captureShareBitmap(),
                    "image/*",
                    "Share via",
                    shareText,
                    true,
                    "Story Match Quick Insights",
                    ""
                )
            }
            setFooterVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            // Restoring the footer here covers exceptions thrown from shareImage or from the
            // capture.
            setFooterVisible(true)
        }
    }

    /**
     * Below Android M, storage permission is granted at install time, so sharing goes ahead
     * directly; from Android 13 it is never granted, so sharing goes ahead directly there too.
     */
    fun requestSharePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shareStory()
        } else {
            // Only versions from M up to, but not including, Tiramisu reach this runtime check; if
            // the permission is already granted, sharing goes ahead without the dialog.
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareStory()
            } else {
                AppUtils.showImageAlertDialog(
                    requireActivity(),
                    GccR.drawable.files_graphic,
                    getString(GccR.string.permission_title),
                    getString(GccR.string.file_permission_msg),
                    getString(GccR.string.im_ok),
                    getString(GccR.string.not_now),
                    View.OnClickListener { view ->
                        when (view.id) {
                            GccR.id.btnAction -> {
                                // Request code 102 is handled in onRequestPermissionsResult, which
                                // re-checks the permission and then shares or shows an error.
                                this.requestPermissions(
                                    arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    102
                                )
                            }

                            GccR.id.btnCancel -> {
                                // Declining the explanation dialog cancels the share, so the
                                // footer hidden at the tap is shown again.
                                setFooterVisible(true)
                            }
                        }
                    },
                    false
                )
            }
        }
    }

    fun createTextPaint(color: Int, textSize: Float, font: String): Paint {
        // The typeface is loaded from the asset path on every call, and color is a resource id
        // resolved here.
        val typeFont = Typeface.createFromAsset(activity?.assets, font)
        val textPaint = Paint()
        textPaint.color = ContextCompat.getColor(requireActivity(), color)
        // Center alignment makes the x passed to drawText the horizontal center of the text, not
        // its left edge.
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface = typeFont
        textPaint.textSize = textSize
        return textPaint
    }

    // Draws the card and stamps the hashtag line and the logo at its bottom
    fun captureShareBitmap(): Bitmap? {
        try {
            // The bitmap matches layMain's current laid-out size. If the view has not been
            // measured yet, the width or height is zero, createBitmap throws, and the catch below
            // returns null.
            val bitmap = Bitmap.createBitmap(
                requireView().findViewById<RelativeLayout>(R.id.layMain)!!.width,
                requireView().findViewById<RelativeLayout>(R.id.layMain)!!.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            requireView().findViewById<RelativeLayout>(R.id.layMain)!!.draw(canvas)
            val watermark = BitmapFactory.decodeResource(
                resources,
                GccR.drawable.norvirex_logo
            )
            // A strip 50 px tall and as wide as the card holds the hashtag line.
            val watermarkMatchDetails = Bitmap.createBitmap(
                canvas.width,
                50,
                Bitmap.Config.ARGB_8888
            )
            val canvasMatchDetails = Canvas(watermarkMatchDetails)
            val textPaintMarket = createTextPaint(
                GccR.color.black_text,
                40f,
                getString(GccR.string.font_sourcesans_pro_regular)
            )
            // Integer division happens before the float multiply, so a 1081 px strip gives x =
            // 540f. With centered text, y = 30 is the baseline inside the 50 px strip.
            canvasMatchDetails.drawText(
                requireView().findViewById<TextView>(R.id.tvHasTag)!!.text.toString(),
                canvasMatchDetails.width / 2 * 1f, 30f, textPaintMarket
            )
            // The strip is as wide as the card, so x is 0. y = height − logo height − 50 − 20; for
            // a 1920 px card and a 100 px logo that gives 1750.
            canvas.drawBitmap(
                watermarkMatchDetails,
                (bitmap.width / 2 - (watermarkMatchDetails.width / 2)).toFloat(),
                (bitmap.height - watermark.height - watermarkMatchDetails.height - 20).toFloat(),
                null
            )
            // The logo is centered horizontally, and its top sits at height − logo height − 30;
            // with the same numbers that is 1790, ending 30 px above the card bottom.
            canvas.drawBitmap(
                watermark,
                (bitmap.width / 2 - (watermark.width / 2)).toFloat(),
                (bitmap.height - watermark.height - 30).toFloat(),
                null
            )
            return bitmap
        } catch (e: Exception) {
            // A failed capture shows the footer again and falls through to return null.
            e.printStackTrace()
            setFooterVisible(true)
        }
        return null
    }

    companion object

}
