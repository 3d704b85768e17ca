/*
 * Shows one story card that summarises a single match and lets the user like it, share it as an
 * image or swipe up to its scoreboard. setupViews reads the match id and the match JSON from the
 * fragment arguments, and bindMatchData then fills the header, team logos, highlighted winner and
 * per-innings scores from that JSON. Sharing hides the footer and checks storage permission on API
 * 23 to 32. It then renders layMain into a bitmap with the hashtag and logo drawn at its bottom,
 * hands the bitmap to AppUtils.shareImage and shows the footer again. The parent fragment must be
 * a StoryFragment, which supplies the share text, the like toggle and isSaveEnabled.
 */
package app.story.card

import android.Manifest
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
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.util.AppUtils
import app.util.showErrorToast
import app.core.common.widget.SwipeGestureListener
import app.core.main.Analytics
import app.logging.core.Logger2
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.MatchInning
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import kotlinx.android.synthetic.main.fragment_story_match_summary_card.*
import org.json.JSONObject
import java.util.ArrayList

class StoryMatchSummaryFragment : Fragment() {

    /**
     * Read from the arguments in setupViews and sent as "match_id" to ScoreBoardActivity on swipe
     * up.
     */
    private var matchId: Int = 0
    /**
     * Holds the "data" object of the "filter_data_list" argument; bindMatchData dereferences it
     * with !!, so setupViews must set it first.
     */
    private var matchData: JSONObject? = null
    /**
     * Taken again from the parent's shareText on every share tap and passed as the text that goes
     * with the shared image.
     */
    private var shareLink: String? = null
    /**
     * shareCard captures a new bitmap only while this is empty, and each share tap resets it to
     * "".
     */
    private var imagePath: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_story_match_summary_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setClickListeners()
    }

    fun setClickListeners() {
        ivShare.setOnClickListener {
            imagePath = ""
            // The cast throws ClassCastException if this fragment is not hosted inside a
            // StoryFragment.
            shareLink = (parentFragment as StoryFragment).shareText
            // The footer stays hidden for the whole share flow; shareCard, the permission result
            // and the dialog's cancel button each make it visible again.
            setFooterVisible(false)
            checkStoragePermissionAndShare()
        }
        ivHart.setOnClickListener {
            // Analytics errors are caught and printed so that the like toggle below still runs.
            try {
                Analytics.getInstance(activity).callAnalyticsEvents("story_highlights",
                    "categories", "Your Match")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            (parentFragment as StoryFragment).toggleLike()
        }

        // Swiping up on the footer opens the full scoreboard of the match
        viewFooter.setOnTouchListener(object : SwipeGestureListener(activity) {
            override fun onSwipeTop() {
                try {
                    Analytics.getInstance(activity).callAnalyticsEvents("story_seemore", "categories", "Your Match")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                Logger2.log("onSwipeTop")
                // The flags "showHeroes" and "fromMatch" are passed through unchanged for
                // ScoreBoardActivity to read.
                val intent = Intent(activity, ScoreBoardActivity::class.java)
                intent.putExtra("match_id", matchId)
                intent.putExtra("showHeroes", true)
                intent.putExtra("fromMatch", true)
                startActivity(intent)
                AppUtils.applyActivityTransition(activity, true)
            }

            // A downward swipe is only logged and does nothing else.
            override fun onSwipeBottom() {
                Logger2.log("onSwipeBottom")
            }
        })
    }

    fun setupViews() {
        // The !! throws if the fragment has no arguments; a missing "match_id" key gives 0.
        matchId = arguments?.getInt("match_id")!!
        // The JSONObject constructor fails if the argument is missing or is not valid JSON, so the
        // card needs this string.
        val dataJson = JSONObject(arguments?.getString("filter_data_list"))
        // optJSONObject returns null when "data" is absent, and bindMatchData's !! then throws.
        matchData = dataJson.optJSONObject("data")
        tvHasTag.setTextColor(ContextCompat.getColor(activity!!, R.color.dark_bold_text))
        tvSeeMore.setTextColor(ContextCompat.getColor(activity!!, R.color.dark_bold_text))
        ivAppIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity!!, R.color.dark_bold_text))
        ivShare.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity!!, R.color.dark_bold_text))
        ivHart.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity!!, R.color.dark_bold_text))
        // The heart is shown only when the parent's isSaveEnabled is exactly 1; any other value
        // removes it from the layout.
        ivHart.visibility = if ((parentFragment as StoryFragment).isSaveEnabled == 1) View.VISIBLE else View.GONE
        layLottie.visibility = View.VISIBLE
        // The animation loads 200 ms later on the current thread's looper; the isAdded check skips
        // it if the fragment was detached in that time, and load errors are ignored.
        Handler().postDelayed({
            if (isAdded) {
                try {
                    AppUtils.loadLottieAnimation(
                        activity, lottieView,
                        "https://media.app.example/android_resources/swipe_up_dark.json"
                    )
                } catch (e: Exception) {
                }
            }
        }, 200)
        bindMatchData()
    }

    fun bindMatchData() {
        val data = matchData!!
        tvRoundName.text = data.optString("tournament_round_name")
        tvTournamentName.text = data.optString("tournament_name")
        val matchType = data.optString("match_type")
        // Builds the info line as "ground, city | date | length", for example "Ground, City |
        // <date> | 20 Ov." when "overs" is 20.
        var matchInfo = StringBuilder()
        matchInfo.append(data.optString("ground_name")).append(", ")
        matchInfo.append(data.optString("city_name")).append(" | ")
        // Reformats the start time from the "yyyy-MM-dd'T'HH:mm:ss" pattern to "dd-MMM-yy".
        matchInfo.append(AppUtils.changeDateFormat(data.optString("start_datetime"), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yy")).append(" | ")

        val matchName: String
        // Hundred-ball matches show a fixed label in place of the overs count.
        if (AppUtils.isHundredBallMatch(matchType)) matchName = getString(R.string.hundred_ball_match)
        else matchName = data.optString("overs") + " Ov."
        matchInfo.append(matchName)

        tvGroundName.text = matchInfo.toString()

        val teamA = data.optJSONObject("team_a")
        val teamB = data.optJSONObject("team_b")
        val str = teamA.optString("name") + " vs " + teamB.optString("name")
        // Both logo loads use the same options; only the image source and the target view differ.
        AppUtils.loadImage(
            activity,
            teamA.optString("logo"),
            civTeamALogo,
            true,
            true,
            -1,
            false,
            null,
            "m",
            "team_logo/"
        )

        AppUtils.loadImage(
            activity,
            teamB.optString("logo"),
            civTeamBLogo,
            true,
            true,
            -1,
            false,
            null,
            "m",
            "team_logo/"
        )
        // The winning team's name is highlighted in both the "A vs B" line and the result summary.
        val textList = ArrayList<String>()
        textList.add(data.optString("winning_team"))
        tvTeamName.text = AppUtils.getHighlightedText(activity, str, textList)
        tvResult.text =
            AppUtils.getHighlightedText(activity, data.optJSONObject("match_summary").optString("summary"), textList)

        // Each innings JSON is wrapped in a MatchInning together with its team's name.
        val teamAInningList = ArrayList<MatchInning>()
        val teamBInningList = ArrayList<MatchInning>()
        val teamaInning = teamA.optJSONArray("innings")
        val teambInning = teamB.optJSONArray("innings")
        for (i in 0 until teamaInning.length()) teamAInningList.add(
            MatchInning(
                teamaInning.getJSONObject(
                    i
                ), teamA.optString("name")
            )
        )
        for (i in 0 until teambInning.length()) teamBInningList.add(
            MatchInning(
                teambInning.getJSONObject(
                    i
                ), teamB.optString("name")
            )
        )


        tvTeamAName.text = teamA.optString("name")
        tvTeamBName.text = teamB.optString("name")

        // The first innings sets the score text; each later innings is appended as " & ", then the
        // all-out label when isAllOut is 1, then its score summary.
        for (index in teamAInningList.indices) {
            val matchInning = teamAInningList[index]
            if (index == 0) {
                tvTeamAScore.text = matchInning.scoreSummary
                // The overs line is written only when "match_inning" is 1, and only from the first
                // innings; it shows the ball summary for hundred-ball matches and the over summary
                // otherwise.
                if (data.optInt("match_inning") == 1)
                    tvTeamAOvers.text =
                        (if (matchInning.isAllOut == 1) getString(R.string.all_out) else "") + if (AppUtils.isHundredBallMatch(
                                matchType
                            )
                        ) matchInning.ballSummary else matchInning.overSummary
            } else {
                tvTeamAScore.append(
                    " & " +
                            (if (matchInning.isAllOut == 1) getString(R.string.all_out) else "") + matchInning.scoreSummary
                )
            }

        }
        // Team B's scores and overs are built the same way as team A's.
        for (index in teamBInningList.indices) {
            val matchInning = teamBInningList[index]
            if (index == 0) {
                tvTeamBScore.text = matchInning.scoreSummary
                if (data.optInt("match_inning") == 1)
                    tvTeamBOvers.text =
                        (if (matchInning.isAllOut == 1) getString(R.string.all_out) else "") + if (AppUtils.isHundredBallMatch(
                                matchType
                            )
                        ) matchInning.ballSummary else matchInning.overSummary
            } else {
                tvTeamBScore.append(
                    " & " +
                            (if (matchInning.isAllOut == 1) getString(R.string.all_out) else "") + matchInning.scoreSummary
                )
            }

        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 102 is the request code used in checkStoragePermissionAndShare; the permission is
        // checked again here rather than read from grantResults.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                setFooterVisible(false)
                shareCard()
            } else {
                setFooterVisible(true)
                activity?.showErrorToast(getString(R.string.permission_not_granted))
            }
        }
    }

    /**
     * Either shares at once or shows a custom dialog first, and requests the system permission
     * only when the user taps the dialog's action button.
     */
    fun checkStoragePermissionAndShare() {

        // Below API 23 storage permission is granted at install time, so the image is shared
        // without asking; from API 33 it is never granted, so it is shared without asking there too.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 33) {
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareCard()
            } else {
                // The dialog buttons are told apart by view id: btnAction starts the system
                // request and btnCancel only restores the footer.
                val storagePermissionClickListener = View.OnClickListener { v ->
                    when (v.id) {
                        R.id.btnAction -> {
                            requestPermissions(
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                102
                            )
                        }

                        R.id.btnCancel -> {
                            setFooterVisible(true)
                        }
                    }
                }
                AppUtils.showPermissionDialog(
                    activity!!,
                    R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    storagePermissionClickListener,
                    false
                )
                // The footer is shown again while the dialog is up; if the user then grants
                // permission, it is hidden again before shareCard captures the card.
                setFooterVisible(true)
            }
        } else {
            shareCard()
        }
    }

    /**
     * The typeface is loaded from the asset path held in typefaceName, and centre alignment makes
     * the x passed to drawText the horizontal centre of the text.
     */
    fun createTextPaint(color: Int, size: Float, typefaceName: String): Paint {
        val font = Typeface.createFromAsset(activity?.assets, typefaceName)
        val paint = Paint()
        paint.color = ContextCompat.getColor(activity!!, color)
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = font
        paint.textSize = size
        return paint
    }

    fun shareCard() {
        try {
            // With no stored image path a new bitmap is captured and shared; the footer is then
            // shown whether sharing succeeds or throws.
            if (AppUtils.isEmptyString(imagePath)) {
                val bitmapToShare = captureCardBitmap()
                AppUtils.shareImage(activity, bitmapToShare, "image/*", "Share via", shareLink, true, "Story Match Summary Card", "")
            }
            setFooterVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setFooterVisible(true)
        }
    }

    fun setFooterVisible(isVisible: Boolean) {
        // Looks the footer up through the current view, so nothing happens once the fragment's
        // view is gone.
        view?.findViewById<View>(R.id.viewFooter)?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun captureCardBitmap(): Bitmap? {
        try {
            // The bitmap takes layMain's current size; a zero width or height makes createBitmap
            // throw, which the catch turns into a null result with the footer shown.
            val bitmap = Bitmap.createBitmap(layMain.width, layMain.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            layMain.draw(canvas)
            val logoBitmap = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo)

            // Hashtag strip and logo are drawn at the bottom of the card image
            var bitmapForCardCategory = Bitmap.createBitmap(canvas.width, 50, Bitmap.Config.ARGB_8888)
            var tempCanvas = Canvas(bitmapForCardCategory)
            val paint = createTextPaint(
                R.color.black_text, 40f,
                getString(R.string.font_sourcesans_pro_regular)
            )
            tempCanvas.drawText(tvHasTag.text.toString(), (tempCanvas.width / 2).toFloat(), 30f, paint)
            canvas.drawBitmap(
                bitmapForCardCategory,
                (bitmap.width / 2 - bitmapForCardCategory.width / 2).toFloat(),
                (bitmap.height - logoBitmap.height - bitmapForCardCategory.height - 20).toFloat(),
                null
            )

            canvas.drawBitmap(
                logoBitmap,
                (bitmap.width / 2 - logoBitmap.width / 2).toFloat(),
                (bitmap.height - logoBitmap.height - 30).toFloat(),
                null
            )
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            setFooterVisible(true)
        }
        return null
    }

    companion object

    /**
     * Sets the tag texts and the heart icon (filled when isLiked is 1, outline otherwise); it uses
     * the view properties, so the fragment's view must already exist.
     */
    fun updateTagAndHeart(isLiked: Int, tag: String?, seeMoreTag: String?) {
        tvSeeMore.text = seeMoreTag
        tvHasTag.text = tag
        ivHart.setImageResource(
            if (isLiked == 1) R.drawable.ic_filled_hart_white
            else R.drawable.ic_hart_white
        )

    }
}
