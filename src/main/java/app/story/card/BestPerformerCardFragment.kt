/*
 * Shows one story card listing best batting and bowling performers from JSON passed in the
 * fragment arguments. It lets the user like the card, share it as an image, or swipe up to open
 * the full scoreboard. onViewCreated runs bindArguments, which parses the arguments, styles the
 * card and fills rows through populateScores, and then wires the listeners. Sharing runs from the
 * ivShare click through checkStoragePermissionAndShare, an optional permission dialog and
 * onRequestPermissionsResult, to shareCard, which renders layMain plus a hashtag and logo into a
 * bitmap. The footer is hidden while a share is under way and shown again once it finishes, fails
 * or is declined, and the fragment must sit inside a StoryFragment, whose save flag, share text
 * and like toggle it reads.
 */
package app.story.card

import android.Manifest
import android.content.Intent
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

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.logging.core.Logger2
import app.util.AppUtils
import app.util.showErrorToast
import app.core.common.widget.SwipeGestureListener
import app.core.main.Analytics

import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.scorecard.ScoreBoardActivity

import org.json.JSONObject

class BestPerformerCardFragment : Fragment() {

    companion object

    /**
     * Parsed card JSON from the "filter_data_list" argument; populateScores reads its "data"
     * object and bindArguments its "title".
     */
    var scoreData: JSONObject? = null
    /**
     * Running id for inflated rows, shared by batting and bowling rows so ids stay distinct: two
     * batting rows and one bowling row get ids 0, 1 and 2.
     */
    var rowIndex = 0
    /**
     * shareCard builds an image only when this is empty; the share click sets it to an empty
     * string before starting.
     */
    var shareTitle: String? = null
    var shareText: String? = null
    var matchId = 0
    /**
     * Passed to AppUtils.isTestMatch to decide whether bowling rows switch to the balls and
     * dot-balls layout.
     */
    var matchType: String? = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_story_match_best_perf_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindArguments calls requireView, so it can only run here, after the view exists, and
        // before the listeners are attached to the same views.
        bindArguments()
        setClickListeners()

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 102 is the code passed by onPermissionDialogClick, so only that storage request is
        // handled here. The permission is checked again rather than read from grantResults; 0 is
        // PackageManager.PERMISSION_GRANTED.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == 0
            ) {
                // The footer is hidden again before the capture, because
                // checkStoragePermissionAndShare made it visible when it showed the dialog.
                setFooterVisible(false)
                shareCard()
            } else {
                setFooterVisible(true)
                activity?.showErrorToast(getString(R.string.permission_not_granted))
            }
        }
    }

    fun bindArguments() {
        // A fragment without arguments makes requireArguments throw, and a missing or malformed
        // "filter_data_list" string makes the JSONObject constructor below throw; match_id
        // defaults to 0 when absent.
        val jsonObject = requireArguments().getString("filter_data_list")
        matchId = requireArguments().getInt("match_id")
        matchType = requireArguments().getString("match_type")
        scoreData = JSONObject(jsonObject)
        requireView().findViewById<TextView>(R.id.tvTitle)!!.text = scoreData?.optString("title")
        requireView().findViewById<TextView>(R.id.tvHasTag)!!
            .setTextColor(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
        requireView().findViewById<TextView>(R.id.tvSeeMore)!!
            .setTextColor(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
        requireView().findViewById<ImageView>(R.id.ivAppIcon)!!.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
        requireView().findViewById<ImageView>(R.id.ivShare)!!.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
        requireView().findViewById<ImageView>(R.id.ivHart)!!.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
        // The like icon shows only when the parent StoryFragment reports isSaveEnabled as 1; the
        // cast throws if the parent is any other type.
        requireView().findViewById<ImageView>(R.id.ivHart)!!.visibility =
            if ((parentFragment as StoryFragment).isSaveEnabled == 1) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.layLottie)!!.visibility = View.VISIBLE

        val current = this

        // The swipe-up hint loads 200 ms later on this thread's looper. The fragment is captured
        // so that playSwipeAnimation can check it is still added when the delay ends.
        Handler().postDelayed({
            playSwipeAnimation(current)
        }, 200)

        populateScores()
    }

    fun populateScores() {
        // The "data" object and both its "batting" and "bowling" arrays must be present, since the
        // !! and the length() calls throw on a missing one. An empty array adds no rows.
        val dataObj: JSONObject = scoreData?.optJSONObject("data")!!

        val batArray = dataObj.optJSONArray("batting")
        val batLen = batArray.length()
        if (batLen > 0) {
            for (i in 0 until batLen) {
                val obj = batArray.getJSONObject(i)
                addBattingRow(obj)
            }
        }
        val bowlArray = dataObj.optJSONArray("bowling")
        val bowlLen = bowlArray.length()
        if (bowlLen > 0) {
            for (i in 0 until bowlLen) {
                val obj = bowlArray.getJSONObject(i)
                addBowlingRow(obj)
            }
        }
    }

    fun addBattingRow(obj: JSONObject) {
        val inflater = requireActivity().layoutInflater
        val mainView = inflater.inflate(R.layout.raw_score, null)

        val txtOutType = mainView.findViewById<View>(R.id.txt_out_type) as TextView
        // The team label appears only when "team_name" is non-empty, in italic at 12sp; otherwise
        // it is removed from the layout.
        if (!AppUtils.isEmptyString(obj.optString("team_name"))) {
            txtOutType.text = obj.optString("team_name")
            AppUtils.setFont(
                activity,
                txtOutType,
                getString(R.string.font_sourcesans_pro_italic)
            )
            txtOutType.textSize = 12f
            txtOutType.setVisibility(View.VISIBLE)
        } else {
            txtOutType.setVisibility(View.GONE)
        }

        val txt_name = mainView.findViewById<View>(R.id.txtName) as TextView
        txt_name.setTextColor(resources.getColor(R.color.green_background_color))
        // The name takes one of three forms. A "status" starting with "SB" in any case gives name
        // plus "*". Otherwise a present "player_name" gets "*" when "is_out" is 0 or absent, since
        // optInt defaults to 0. Otherwise plain "name" is used. For example, status "sb" with name
        // "X" shows "X*", and player_name "X" with is_out 1 shows "X".
        if (!AppUtils.isEmptyString(obj.optString("status")) && obj.optString("status")
                .startsWith("SB", true)
        ) txt_name.text = obj.optString("name") + "*" else if (obj.has("player_name")) txt_name.text =
            obj.optString("player_name") + if (obj.optInt("is_out") == 0) "*" else "" else txt_name.text =
            obj.optString("name")
        // Values are copied as strings, so a missing key shows as an empty cell rather than 0.
        val run = obj.optString("runs")
        val ball = obj.optString("balls")

        val txtRun = mainView.findViewById<View>(R.id.txtRun) as TextView
        val txtBall = mainView.findViewById<View>(R.id.txtBall) as TextView
        val txtFour = mainView.findViewById<View>(R.id.txt_four) as TextView
        val txtSix = mainView.findViewById<View>(R.id.txt_six) as TextView
        val txtStrikeRate = mainView.findViewById<View>(R.id.txt_sr) as TextView
        txtRun.text = run
        txtBall.text = ball
        txtFour.text = obj.optString("4s")
        txtSix.text = obj.optString("6s")
        txtStrikeRate.text = obj.optString("strike_rate")
        val img_line = mainView.findViewById<View>(R.id.img_line) as ImageView
        img_line.visibility = View.GONE

        // The row id comes from the shared rowIndex, and the tag carries the player id, which is 0
        // when absent.
        mainView.id = rowIndex
        mainView.tag = obj.optInt("player_id")

        // Rows are appended in array order, so the JSON order is the display order.
        requireView().findViewById<LinearLayout>(R.id.layBestBatsman)!!.addView(mainView)
        rowIndex++
    }

    fun addBowlingRow(obj: JSONObject) {
        val inflater = requireActivity().layoutInflater
        val mainView = inflater.inflate(R.layout.raw_bowling, null)
        val layMain = mainView.findViewById<LinearLayout>(R.id.lnr_main)!!
        // Only a bottom padding of 15 px is set, which spaces stacked bowler rows.
        layMain.setPadding(0, 0, 0, 15)

        val txtName = mainView.findViewById<View>(R.id.txtName) as TextView
        if (obj.has("player_name")) txtName.text = obj.optString("player_name") else txtName.text =
            obj.optString("name")

        val txtTeamName = mainView.findViewById<View>(R.id.txt_out_type) as TextView
        if (!AppUtils.isEmptyString(obj.optString("team_name"))) {
            txtTeamName.text = obj.optString("team_name")
            // Sets 12 dp padding on the left and right and 3 dp at the bottom, converted to pixels
            // by AppUtils.dpToPx.
            txtTeamName.setPadding(
                AppUtils.dpToPx(activity, 12), 0, AppUtils.dpToPx(activity, 12),
                AppUtils.dpToPx(activity, 3)
            )
            txtTeamName.visibility = View.VISIBLE
        } else {
            txtTeamName.visibility = View.GONE
        }

        // All figures are read with optString, so missing ones show empty; "balls" and "0s" are
        // used only in the test-match layout below.
        val over = obj.optString("overs")
        val balls = obj.optString("balls")
        val madain = obj.optString("maidens")
        val run = obj.optString("runs")
        val wicket = obj.optString("wickets")
        val dots = obj.optString("0s")


        txtName.setTextColor(resources.getColor(R.color.green_background_color))
        val txtOver = mainView.findViewById<View>(R.id.txover) as TextView
        txtOver.text = over
        val txtMadain = mainView.findViewById<View>(R.id.txtmadain) as TextView
        txtMadain.text = madain
        (mainView.findViewById<View>(R.id.txt_run) as TextView).text = run
        (mainView.findViewById<View>(R.id.txt_wkt) as TextView).text = wicket
        val txtEco = mainView.findViewById<View>(R.id.txt_eco) as TextView
        txtEco.text = obj.optString("economy_rate")

        // Test matches hide the economy column, show dot balls in the maidens column and balls in
        // the overs column, and relabel the shared headers "0s" and "B". Each bowling row sets the
        // headers to the same values, so the order of rows does not matter.
        if (AppUtils.isTestMatch(matchType)) {
            txtEco.visibility = View.GONE
            txtMadain.text = dots

            requireView().findViewById<TextView>(R.id.tvBowlingHeaderEconomy)!!.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvBowlingHeaderMaiden)!!.text = "0s"

            txtOver.text = balls
            requireView().findViewById<TextView>(R.id.tvBowlingHeaderOver)!!.text = "B"

            txtOver.text = balls
        }

        mainView.id = rowIndex
        mainView.tag = obj.optInt("player_id")

        requireView().findViewById<LinearLayout>(R.id.layBestBowler)!!.addView(mainView)

        // The header background turns white only once a bowling row exists, so with an empty
        // bowling array it keeps its layout background.
        requireView().findViewById<LinearLayout>(R.id.lnrBowlingHeader)!!
            .setBackgroundResource(R.color.white)
        rowIndex++
    }


    fun setClickListeners() {
        // The parent's shareText is read at click time. The footer is hidden before the permission
        // check, so it is already gone when createShareBitmap draws layMain.
        requireView().findViewById<ImageView>(R.id.ivShare)!!.setOnClickListener { v ->
            shareTitle = ""
            shareText = (parentFragment as StoryFragment).shareText
            setFooterVisible(false)
            checkStoragePermissionAndShare()
        }

        requireView().findViewById<ImageView>(R.id.ivHart)!!.setOnClickListener { v ->
            try {
                Analytics.getInstance(activity)
                    .trackEvent("story_highlights", "categories", "Your Match")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            (parentFragment as StoryFragment).toggleLike()
        }

        // Footer gestures: swiping up opens ScoreBoardActivity for matchId with the hero and
        // from-match flags, and swiping down only logs.
        requireView().findViewById<View>(R.id.viewFooter)!!
            .setOnTouchListener(object : SwipeGestureListener(activity) {
                override fun onSwipeTop() {
                    try {
                        // As in the like handler, a failure here is printed and navigation still
                        // proceeds.
                        Analytics.getInstance(activity).trackEvent(
                            "story_seemore",
                            "categories",
                            "Your Match"
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    Logger2.log("onSwipeTop")
                    val intent = Intent(activity, ScoreBoardActivity::class.java)
                    intent.putExtra("match_id", matchId)
                    intent.putExtra("showHeroes", true)
                    intent.putExtra("fromMatch", true)
                    startActivity(intent)
                    AppUtils.startActivityAnimation(activity, true)
                }

                override fun onSwipeBottom() {
                    Logger2.log("onSwipeBottom")
                }
            })
    }

    private fun playSwipeAnimation(current: BestPerformerCardFragment) {
        // Skipped when the fragment was removed during the 200 ms delay; any exception from the
        // load is swallowed, leaving the hint empty.
        if (current.isAdded) {
            try {
                AppUtils.loadLottie(
                    current.activity,
                    current.view?.findViewById<LottieAnimationView>(R.id.lottieView),
                    "https://media.example/android_resources/swipe_up_dark.json"
                )
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Sets the footer button text and the hashtag line. An intro of 1 shows the filled heart and
     * any other value the outline heart. The view must exist, since requireView throws otherwise.
     */
    fun setCardContent(intro: Int, msg: String?, btnMsg: String?) {
        requireView().findViewById<TextView>(R.id.tvSeeMore)!!.text = btnMsg
        requireView().findViewById<TextView>(R.id.tvHasTag)!!.text = msg
        if (intro == 1)
            requireView().findViewById<ImageView>(R.id.ivHart)!!
                .setImageResource(R.drawable.ic_filled_hart_white)
        else
            requireView().findViewById<ImageView>(R.id.ivHart)!!
                .setImageResource(R.drawable.ic_hart_white)

    }

    fun createTextPaint(color: Int, textSize: Float, typeface: String): Paint {
        // The typeface argument is an asset path. Centre alignment makes the x passed to drawText
        // the horizontal centre of the text.
        val face = Typeface.createFromAsset(activity?.assets, typeface);
        val textPaint = Paint()
        textPaint.color = ContextCompat.getColor(requireActivity(), color)
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.setTypeface(face)
        textPaint.textSize = textSize
        return textPaint

    }

    fun createShareBitmap(): Bitmap? {
        try {
            // The bitmap takes layMain's laid-out size. Before layout, the width or height is 0,
            // so createBitmap throws, and the catch below shows the footer again and returns null.
            val width: Int = requireView().findViewById<LinearLayout>(R.id.layMain)!!.width
            val bitmap: Bitmap =
                Bitmap.createBitmap(
                    width,
                    requireView().findViewById<LinearLayout>(R.id.layMain)!!.height,
                    Bitmap.Config.ARGB_8888
                )

            val cnvs = Canvas(bitmap)
            requireView().findViewById<LinearLayout>(R.id.layMain)!!.draw(cnvs)

            val bitmapLogo = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo)

            // The hashtag strip is full width and 50 px tall, with the tvHasTag text centred at x
            // = width/2 on baseline y = 30.
            val bitmapHashTag: Bitmap =
                Bitmap.createBitmap(cnvs.width, 50, Bitmap.Config.ARGB_8888)
            val canvasTag = Canvas(bitmapHashTag)
            val paint = createTextPaint(
                R.color.black_text,
                40f,
                getString(R.string.font_sourcesans_pro_regular)
            )
            canvasTag.drawText(
                (requireView().findViewById<View>(R.id.tvHasTag) as TextView).text.toString(),
                (canvasTag.width / 2).toFloat(),
                30f,
                paint
            )

            // The strip and the logo are stacked from the bottom and centred horizontally. With a
            // 1000 px tall card and an 80 px logo, the strip starts at 1000 - 80 - 50 - 20 = 850
            // and the logo at 1000 - 80 - 30 = 890.
            cnvs.drawBitmap(
                bitmapHashTag,
                (bitmap.width / 2 - bitmapHashTag.width / 2).toFloat(),
                (bitmap.height - bitmapLogo.height - bitmapHashTag.height - 20).toFloat(),
                null
            )
            cnvs.drawBitmap(
                bitmapLogo,
                (bitmap.width / 2 - bitmapLogo.width / 2).toFloat(),
                (bitmap.height - bitmapLogo.height - 30).toFloat(),
                null
            )

            return bitmap
        } catch (e: Exception) {
            // On failure the footer is shown again and null goes to the caller; shareCard passes
            // it straight to AppUtils.shareImage.
            e.printStackTrace()
            setFooterVisible(true)
            return null
        }


    }

    fun setFooterVisible(show: Boolean) {
        // Does nothing once the view is destroyed, since both lookups are null-checked.
        view?.findViewById<View>(R.id.viewFooter)?.visibility =
            if (show) View.VISIBLE else View.GONE
    }

    private fun onPermissionDialogClick(current: BestPerformerCardFragment, view: View) {
        when (view.id) {
            // Request code 102 routes the result to onRequestPermissionsResult; cancelling just
            // shows the footer again and ends the share.
            R.id.btnAction -> {
                current.requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    102
                )
            }
            R.id.btnCancel -> {
                setFooterVisible(true)
            }
        }
    }

    fun shareCard() {
        try {
            // An image is shared only when shareTitle is empty, as the share click leaves it. The
            // footer is shown again whether sharing ran, was skipped or threw.
            if (AppUtils.isEmptyString(shareTitle)) {
                AppUtils.shareImage(
                    activity,
                    createShareBitmap(),
                    "image/*",
                    "Share via",
                    shareText,
                    true,
                    "Story Match Best Performer",
                    ""
                )
            }
            setFooterVisible(true)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            setFooterVisible(true)
        }
    }

    fun checkStoragePermissionAndShare() {
        // Runtime permission checks apply only from API 23 (M); older versions were granted the
        // permission at install. From Android 13 it is never granted, so none is asked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == 0
            ) {
                shareCard()
            } else {
                // The fragment is captured so the dialog's click callback requests the permission
                // on this fragment.
                val current = this
                AppUtils.showPermissionDialog(
                    requireActivity(),
                    R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    { v -> onPermissionDialogClick(current, v) },
                    false
                )
                // The dialog is not modal to this flow, so the footer is restored right away. A
                // later grant shares through onRequestPermissionsResult, which hides the footer
                // again first.
                setFooterVisible(true)
            }
        } else {
            shareCard()
        }
    }

}
