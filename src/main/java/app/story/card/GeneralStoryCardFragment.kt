/*
 * Shows one story card inside a StoryViewerFragment and turns gestures on it into actions. The
 * story comes in as a parcelable argument; binding it fills the views, builds the share caption
 * and records a "viewed" impression. An upward swipe on the footer records a "clicked" impression
 * and then routes on the story's type string to a screen, the dialer, WhatsApp or a URL. Match
 * stories first ask the server for the match type before a screen is chosen. Sharing hides the
 * footer, checks the storage permission where the API level needs it, renders the card layout with
 * the tag text and a logo into a bitmap, and hands it to AppUtils.shareImage.
 */
package app.story.card

import com.norvirex.norvirex.insights.PastMatchInsightActivityKT
import com.norvirex.norvirex.newsfeed.CalvaLixActivityKt
import com.norvirex.norvirex.insights.UpcomingMatchInsightsActivityKt
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.norvirex.norvirex.ContactUsActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.association.AssociationDetailActivity
import com.norvirex.norvirex.booking.BookGroundDetailActivity
import com.norvirex.norvirex.booking.CoachDetailActivity
import com.norvirex.norvirex.booking.CricketShopDetailActivity
import com.norvirex.norvirex.chat.ChatUserModulesActivity
import com.norvirex.norvirex.insights.GoProActivityKt
import com.norvirex.norvirex.insights.LiveMatchInsightsActivityKt
import com.norvirex.norvirex.login.PlayerProfileActivity
import com.norvirex.norvirex.marketplace.MarketPlacePostDetailActivity
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt
import com.norvirex.norvirex.team.TeamDetailProfileActivity
import com.norvirex.norvirex.tournament.TournamentMatchesActivity
import com.norvirex.norvirex.user.UserProfileActivityKt
import com.google.gson.JsonObject

import app.core.common.widget.SwipeGestureListener
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToast
import app.util.showSuccessToast
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.fragment_story_general_card.*

import org.json.JSONException
import org.json.JSONObject

import com.norvirex.norvirex.model.StoryDetailCommon
import com.norvirex.norvirex.livecontests.MonthlyScorerContestActivity
import com.norvirex.norvirex.livecontests.LiveContentsLandingActivity
import com.norvirex.norvirex.booking.TournamentOrganizersDetailsActivityKt
import com.norvirex.norvirex.sidemenu.GlobalLeaderBoardActivityKt
import com.norvirex.norvirex.sidemenu.TableToppersActivityKt
import com.norvirex.norvirex.livecontests.ScorerLeaderBoardActivityKt

/**
 * Must be a child of StoryViewerFragment, because bindStoryViews casts parentFragment to that type
 * to read the share URL.
 */
class GeneralStoryCardFragment : Fragment() {

    /**
     * Filled from the fragment arguments in loadStoryDetail. When the argument is absent it stays
     * null: bindStoryViews then returns early, and every type check in the swipe handler compares
     * null and fails.
     */
    private var storyDetail: StoryDetailCommon? = null
    /**
     * Built once in bindStoryViews from the story's prefix plus the parent's share URL, and passed
     * to shareImage as the caption. It stays null if no story was bound.
     */
    private var shareText: String? = null
    /**
     * onShareClick resets this before every share, and shareStoryCard builds and shares the image
     * only when AppUtils.isEmptyString reports it empty.
     */
    private var pendingShareTag: String? = null

    /**
     * The swipe handler calls this again for each comparison, so it always reads the current field
     * rather than a snapshot.
     */
    fun getStoryDetail(): StoryDetailCommon? = storyDetail

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_story_general_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a recreated view binds again and sends another "viewed"
        // impression.
        loadStoryDetail()
        setupFooterListeners()
    }

    private fun loadStoryDetail() {
        // The key must match the one the creator of this fragment put into its arguments bundle.
        storyDetail = arguments?.getParcelable("extra_story_detail")

        // Show the swipe hint only for stories that have an action type
        if (!AppUtils.isEmptyString(storyDetail?.type)) {
            layLottie.visibility = View.VISIBLE
            lottieView.visibility = View.VISIBLE
            // The no-argument Handler binds to the current thread's looper, here the main thread.
            // The 500 ms delay means the fragment may already be detached when the runnable fires,
            // which is why showSwipeHint checks isAdded.
            Handler().postDelayed({ showSwipeHint() }, 500L)
        }
        bindStoryViews()
    }


    private fun showSwipeHint() {
        if (!isAdded) return
        // Any failure while loading the animation is swallowed, so the hint area simply stays
        // empty.
        try {
            AppUtils.loadLottieAnimation(
                activity, lottieView,
                "https://media.example/android_resources/swipe_up.json"
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Binds story data to UI elements.
     */
    private fun bindStoryViews() {
        // Returning here also skips the "viewed" impression and leaves shareText null.
        val detail = storyDetail ?: return
        AppUtils.loadImage(
            activity, detail.imageUrl, ivBanner,
            false, false, -1, false, null, "", "question/"
        )
        tvTitle.text = detail.title
        tvTitle.visibility = View.VISIBLE
        tvHasTag.text = detail.tag
        tvSeeMore.text = detail.seeMoreText
        // The cast throws if the parent fragment is missing or of another type.
        shareText = detail.shareTextPrefix + (parentFragment as StoryViewerFragment).getShareUrl()
        // The arguments (1, 0) mark a view without a click; the top swipe sends (0, 1).
        sendStoryImpression(1, 0)
    }

    private fun setupFooterListeners() {
        ivShare.setOnClickListener { onShareClick(it) }
        // Only top and bottom swipes are handled, and a bottom swipe just logs.
        viewFooter.setOnTouchListener(object : SwipeGestureListener(activity) {
            override fun onSwipeBottom() {
                Logger2.d("onSwipeBottom")
            }

            // Each top swipe logs analytics and sends a click impression before dispatching.
            // Lower-case types compare case-sensitively, while the upper-case ones pass ignoreCase
            // = true: "Website" matches no branch, but "ground" opens the ground screen. An
            // unmatched type does nothing beyond the impression.
            override fun onSwipeTop() {
                try {
                    // An analytics failure is caught so it cannot stop the navigation below.
                    Analytics.getInstance(activity).logEvent("story_seemore", "categories", "News")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                sendStoryImpression(0, 1)
                val story = getStoryDetail()
                if (story?.type.equals("whatsapp")) {
                    AppUtils.openWhatsApp(activity, "", getStoryDetail()?.value)
                    AppUtils.applyEnterTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("call")) {
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in and needs no
                        // call permission. If the activity cannot start, for example with no
                        // dialer present, the catch shows the device-not-supported message.
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getStoryDetail()?.value))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        AppUtils.applyEnterTransition(activity, true)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        activity?.showSuccessToast(getString(R.string.error_device_not_supported))
                    }
                } else if (getStoryDetail()?.type.equals("website")) {
                    // Play Store links go straight to an ACTION_VIEW intent so the system picks
                    // the handler for them. Other URLs go through AppUtils.openUrl.
                    if (getStoryDetail()?.value?.contains("play.google") == true) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getStoryDetail()?.value)))
                    } else {
                        AppUtils.openUrl(activity, getStoryDetail()?.value)
                    }
                    AppUtils.applyEnterTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("player")) {
                    val intent = Intent(activity, PlayerProfileActivity::class.java)
                    // toInt requires a numeric value and throws otherwise. Because of &&,
                    // currentUser is never read when logged out. Example: value "42" with a
                    // logged-in user 42 gives myProfile true.
                    val isMyProfile = !NorviRex.getInstance().isLoggedOut && getStoryDetail()?.value?.toInt() == NorviRex.getInstance().currentUser.userId
                    if (isMyProfile) {
                        intent.putExtra("myProfile", true)
                    } else {
                        intent.putExtra("myProfile", false)
                    }
                    intent.putExtra("playerId", getStoryDetail()?.value?.toInt())
                    startActivity(intent)
                    AppUtils.applyEnterTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("team")) {
                    val intent = Intent(activity, TeamDetailProfileActivity::class.java)
                    // The team ID is passed as a String, unlike most IDs here, so the receiving
                    // screen must read a String extra.
                    intent.putExtra("teamId", getStoryDetail()?.value)
                    startActivity(intent)
                    AppUtils.applyEnterTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("match")) {
                    // The value must be present and numeric, or !! and toInt throw. business is
                    // false here, so openMatchByType picks the scoring and info screens rather
                    // than the insights ones.
                    openMatchByType(getStoryDetail()?.value?.toInt()!!, false)
                } else if (getStoryDetail()?.type.equals("marketpost")) {
                    val intent = Intent(activity, MarketPlacePostDetailActivity::class.java)
                    intent.putExtra("market_place_id", getStoryDetail()?.value?.toInt())
                    startActivity(intent)
                    AppUtils.applyEnterTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("tournament")) {
                    val intent = Intent(activity, TournamentMatchesActivity::class.java)
                    intent.putExtra("tournamentId", getStoryDetail()?.value?.toInt())
                    startActivity(intent)
                    AppUtils.applyEnterTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("tournament_organiser")) {
                    // requireActivity throws if the fragment is detached, whereas the branches
                    // that use activity pass null into the Intent.
                    val intent = Intent(requireActivity(), TournamentOrganizersDetailsActivityKt::class.java)
                    intent.putExtra("ecosystemId", getStoryDetail()?.value?.toInt())
                    startActivity(intent)
                    AppUtils.applyEnterTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("association") || getStoryDetail()?.type.equals("club")) {
                    val intent = Intent(activity, AssociationDetailActivity::class.java)
                    intent.putExtra("association_id", getStoryDetail()?.value)
                    startActivity(intent)
                    AppUtils.applyEnterTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("contact_us")) {
                    val intent = Intent(activity, ContactUsActivity::class.java)
                    intent.putExtra("extra_contact_type", "ANNOUNCEMENT(STORY)")
                    startActivity(intent)
                    AppUtils.applyEnterTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("go_pro")) {
                    // Login state and pro status decide the destination, with this tag and an
                    // empty type.
                    openProOrProfile("CRICINSIGHT_ANNOUNCEMENT", "")
                } else if (getStoryDetail()?.type.equals("GROUND", true)) {
                    val intent = Intent(activity, BookGroundDetailActivity::class.java)
                    intent.putExtra("groundId", getStoryDetail()?.value?.toInt())
                    startActivity(intent)
                    AppUtils.applyEnterTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("ACADEMY", true)) {
                    val intent = Intent(activity, CoachDetailActivity::class.java)
                    intent.putExtra("centerId", getStoryDetail()?.value?.toInt())
                    startActivity(intent)
                    AppUtils.applyEnterTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("SHOP", true)) {
                    val intent = Intent(context, CricketShopDetailActivity::class.java)
                    intent.putExtra("extra_shop_id", getStoryDetail()?.value?.toInt())
                    startActivity(intent)
                    AppUtils.applyEnterTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("LIVE_CONTESTS", true)) {
                    val intent = Intent(requireActivity(), LiveContentsLandingActivity::class.java)
                    startActivity(intent)
                    AppUtils.applyEnterTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("MONTHLY_SCORER_CONTESTS", true)) {
                    val intent = Intent(requireActivity(), MonthlyScorerContestActivity::class.java)
                    startActivity(intent)
                    AppUtils.applyEnterTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("SCORER_LEADERBOARD", true)) {
                    val intent = Intent(requireActivity(), ScorerLeaderBoardActivityKt::class.java)
                    startActivity(intent)
                    AppUtils.applyEnterTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("CH_LEADER_BOARD", true)) {
                    val intent = Intent(activity, GlobalLeaderBoardActivityKt::class.java)
                    startActivity(intent)
                    AppUtils.applyEnterTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("TABLE_TOPPER", true)) {
                    val intent = Intent(requireActivity(), TableToppersActivityKt::class.java)
                    startActivity(intent)
                    AppUtils.applyEnterTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("NORVIREX_DM", true)) {
                    val intent = Intent(activity, ChatUserModulesActivity::class.java)
                    startActivity(intent)
                    AppUtils.applyEnterTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("DAILY_TOP_PERFORMER", true)) {
                    // The three top-performer types open the same screen and differ only in the
                    // time-filter string. Unlike the other branches, they use the exit transition.
                    val intent = Intent(requireActivity(), CalvaLixActivityKt::class.java)
                    intent.putExtra("extra_time_filter", getString(R.string.daily))
                    startActivity(intent)
                    AppUtils.applyExitTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("WEEKLY_TOP_PERFORMER", true)) {
                    val intent = Intent(requireActivity(), CalvaLixActivityKt::class.java)
                    intent.putExtra("extra_time_filter", getString(R.string.weekly))
                    startActivity(intent)
                    AppUtils.applyExitTransition(activity, true)
                } else if (getStoryDetail()?.type.equals("MONTHLY_TOP_PERFORMER", true)) {
                    val intent = Intent(requireActivity(), CalvaLixActivityKt::class.java)
                    intent.putExtra("extra_time_filter", getString(R.string.monthly))
                    startActivity(intent)
                    AppUtils.applyExitTransition(activity, true)
                }
            }
        })
    }

    /**
     * Hides the footer and resets the tag. The footer comes back from shareStoryCard, the dialog's
     * cancel button or a refused permission.
     */
    private fun onShareClick(v: View) {
        pendingShareTag = ""
        setFooterVisible(false)
        checkStoragePermissionAndShare()
    }

    private fun checkStoragePermissionAndShare() {
        // Before Android 6.0 storage permission is granted at install time, so sharing goes ahead
        // without a runtime check.
        // From Android 13 the write storage permission is never granted, so none is asked there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shareStoryCard()
        } else {
            // activity!! throws if the fragment is detached when the check runs.
            val hasPermission = ContextCompat.checkSelfPermission(
                activity!!, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            if (hasPermission) {
                shareStoryCard()
            } else {
                // Both dialog buttons are routed to onPermissionDialogClick; the trailing false is
                // passed to AppUtils unchanged.
                AppUtils.showPermissionDialog(activity!!, R.drawable.files_graphic, getString(R.string.permission_title), getString(R.string.file_permission_msg),
                        getString(R.string.im_ok), getString(R.string.not_now),
                        View.OnClickListener { v: View ->
                            onPermissionDialogClick(v)
                        }, false)
                // The footer comes back while the dialog is open; if the user grants permission,
                // the permission result hides it again before shareStoryCard.
                setFooterVisible(true)
            }
        }
    }


    /**
     * The footer is restored on both the success and failure paths. If createShareBitmap fails it
     * returns null, and that null is still passed on to shareImage.
     */
    private fun shareStoryCard() {
        try {
            if (AppUtils.isEmptyString(pendingShareTag)) {
                val bitmap = createShareBitmap()
                AppUtils.shareImage(
                    activity, bitmap, "image/*", "Share via", shareText, true,
                    "Story News Card", ""
                )
            }
            setFooterVisible(true)
        } catch (ex: Exception) {
            ex.printStackTrace()
            setFooterVisible(true)
        }
    }

    /**
     * Renders the story card + watermark + tag into a single shareable Bitmap.
     */
    private fun createShareBitmap(): Bitmap? {
        try {
            // The bitmap matches layMain's laid-out size. A width or height of zero makes
            // createBitmap throw, which the catch below turns into a null result.
            val bitmap = Bitmap.createBitmap(
                view!!.findViewById<LinearLayout>(R.id.layMain)!!.width,
                view!!.findViewById<LinearLayout>(R.id.layMain)!!.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // Draws the layout's current on-screen state, including the loaded banner and text,
            // onto the bitmap.
            view!!.findViewById<LinearLayout>(R.id.layMain)!!.draw(canvas)
            val mWaterMarkBitmap = BitmapFactory.decodeResource(
                resources, R.drawable.norvirex_logo_white
            )
            // A strip as wide as the card and 50 px tall holds the tag text.
            val mTextBitmap = Bitmap.createBitmap(canvas.width / 1, 50, Bitmap.Config.ARGB_8888)
            val tempCanvas = Canvas(mTextBitmap)
            val textPaint = createTextPaint(
                R.color.white_color, 40f,
                getString(R.string.font_sourcesans_pro_regular)
            )
            // With centre alignment, x is the middle of the strip, and y = 30 is the text baseline
            // for 40 px text.
            tempCanvas.drawText(
                tvHasTag.text.toString(),
                (tempCanvas.width / 2).toFloat(), 30f, textPaint
            )
            // Both overlays are placed up from the bottom edge and centred horizontally. Example
            // on a 1080×1920 card with a 200×100 logo: the strip sits at x 0 with its top at y
            // 1920−100−50−20 = 1750, and the logo at x 440 with its top at y 1920−100−30 = 1790.
            canvas.drawBitmap(
                mTextBitmap,
                (bitmap.width / 2 - mTextBitmap.width / 2).toFloat(),
                (bitmap.height - mWaterMarkBitmap.height - mTextBitmap.height - 20).toFloat(),
                null
            )
            canvas.drawBitmap(
                mWaterMarkBitmap,
                (bitmap.width / 2 - mWaterMarkBitmap.width / 2).toFloat(),
                (bitmap.height - mWaterMarkBitmap.height - 30).toFloat(),
                null
            )
            return bitmap
        } catch (ex: Exception) {
            // A failure anywhere in rendering, including typeface loading, restores the footer and
            // falls through to return null.
            ex.printStackTrace()
            setFooterVisible(true)
        }
        return null
    }

    /**
     * Does nothing when the fragment has no view.
     */
    fun setFooterVisible(visible: Boolean) {
        view?.findViewById<View>(R.id.viewFooter)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun createTextPaint(colorId: Int, textSize: Float, typefaceName: String): Paint {
        // typefaceName is an asset path taken from a string resource; createFromAsset throws if
        // that asset does not exist.
        val tf = Typeface.createFromAsset(activity?.assets, typefaceName)
        val textPaint = Paint()
        textPaint.color = ContextCompat.getColor(activity!!, colorId)
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface = tf
        textPaint.textSize = textSize
        return textPaint
    }

    private fun onPermissionDialogClick(view: View) {
        // btnAction requests the permission with code 102, which onRequestPermissionsResult
        // matches. btnCancel brings the footer back, and any other view ID is ignored.
        when (view.id) {
            R.id.btnAction -> requestPermissions(
                arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 102
            )

            R.id.btnCancel -> setFooterVisible(true)
        }
    }

    /**
     * Calling the fragment's own requestPermissions routes the result back to this method.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 102) {
            // The permission is checked again instead of reading grantResults. A grant hides the
            // footer and shares; a refusal restores the footer and shows a toast.
            if (ContextCompat.checkSelfPermission(
                    activity!!, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                setFooterVisible(false)
                shareStoryCard()
            } else {
                setFooterVisible(true)
                activity?.showErrorToast(getString(R.string.permission_not_granted))
            }
        }
    }

    /**
     * Sends {id, is_viewed, is_clicked} with both access tokens. The response is only inspected
     * for logging, so a failed impression has no effect on the UI.
     */
    private fun sendStoryImpression(viewed: Int, clicked: Int) {
        val issuePublicationJsonObject = JsonObject()
        issuePublicationJsonObject.addProperty("id", storyDetail?.id)
        issuePublicationJsonObject.addProperty("is_viewed", viewed)
        issuePublicationJsonObject.addProperty("is_clicked", clicked)
        Logger2.d(issuePublicationJsonObject)

        ApiClient2.call(
            "setStoryImpression",
            NorviRex.apiService.setStoryImpression(
                AppUtils.getAccessToken(activity), NorviRex.getInstance().accessToken2,
                issuePublicationJsonObject
            ),
            object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                    // The callback can arrive after the fragment is detached, and then returns
                    // without touching it.
                    if (!isAdded) return
                    if (err != null) {
                        Logger2.d("setStoryImpression err $err")
                    }
                }
            }
        )
    }

    /**
     * Asks the server for the match's type and opens a screen by it. Type 1 opens the live
     * scoreboard with showHeroes false, type 2 opens the upcoming-match info, and type 3 opens the
     * scoreboard with showHeroes true. When business is true, the insights screens are used
     * instead. Any other type opens nothing.
     */
    private fun openMatchByType(matchId: Int, business: Boolean) {
        ApiClient2.call(
            "get_match_type",
            NorviRex.apiService.getMatchType(
                AppUtils.getAccessToken(activity), NorviRex.getInstance().accessToken2,
                matchId.toInt()
            ),
            object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded) return
                    // On an API error nothing opens; only the error is logged.
                    if (err != null) {
                        Logger2.d("err $err")
                        return
                    }
                    // Assumes a successful response carries a JsonObject in data; a null response
                    // with no error makes !! throw.
                    val dataObject = response!!.data as JsonObject
                    Logger2.d("JSON match Type$dataObject")
                    try {
                        val jsonObject = JSONObject(dataObject.toString())
                        // getInt throws JSONException when "type" is missing or not numeric, and
                        // the catch below swallows it, so nothing opens.
                        val matchType = jsonObject.getInt("type")
                        NorviRex.getInstance().currentUser
                        when (matchType) {
                            1 -> if (business) {
                                val liveInsightsIntent = Intent(activity, LiveMatchInsightsActivityKt::class.java)
                                liveInsightsIntent.putExtra("match_id", matchId)
                                liveInsightsIntent.putExtra("pro_from_tag", "story")
                                startActivity(liveInsightsIntent)
                                AppUtils.applyEnterTransition(activity, true)
                            } else {
                                val liveScoringIntent = Intent(activity, ScoreBoardActivity::class.java)
                                liveScoringIntent.putExtra("showHeroes", false)
                                liveScoringIntent.putExtra("fromMatch", true)
                                liveScoringIntent.putExtra("match_id", matchId)
                                liveScoringIntent.putExtra("extra_from_notification", true)
                                startActivity(liveScoringIntent)
                                AppUtils.applyEnterTransition(activity, true)
                            }

                            2 -> if (business) {
                                val upcomingInsightsIntent = Intent(requireActivity(), UpcomingMatchInsightsActivityKt::class.java)
                                upcomingInsightsIntent.putExtra("match_id", matchId)
                                upcomingInsightsIntent.putExtra("pro_from_tag", "story")
                                startActivity(upcomingInsightsIntent)
                                AppUtils.applyEnterTransition(activity, true)
                            } else {
                                val intentMatchInfo = Intent(activity, UpcomingMatchInfoActivityKt::class.java)
                                intentMatchInfo.putExtra("matchId", matchId)
                                intentMatchInfo.putExtra("from_notification", true)
                                startActivity(intentMatchInfo)
                                AppUtils.applyEnterTransition(activity, true)
                            }

                            3 -> if (business) {
                                val completedInsightsIntent = Intent(requireActivity(), PastMatchInsightActivityKT::class.java)
                                completedInsightsIntent.putExtra("match_id", matchId)
                                completedInsightsIntent.putExtra("pro_from_tag", "story")
                                startActivity(completedInsightsIntent)
                                AppUtils.applyEnterTransition(activity, true)
                            } else {
                                val completedScoringIntent = Intent(activity, ScoreBoardActivity::class.java)
                                completedScoringIntent.putExtra("showHeroes", true)
                                completedScoringIntent.putExtra("fromMatch", true)
                                completedScoringIntent.putExtra("match_id", matchId)
                                completedScoringIntent.putExtra("extra_from_notification", true)
                                startActivity(completedScoringIntent)
                                AppUtils.applyEnterTransition(activity, true)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    /**
     * Logged-out users are sent to login. Pro users with the trial flag at 1 go to the pro screen
     * with the given tag and type. Other pro users open their own profile in edit mode. Non-pro
     * users go to the pro screen with type "player" and their user ID.
     */
    fun openProOrProfile(proFromTag: String?, proFromType: String?) {
        if (NorviRex.getInstance().isLoggedOut) {
            AppUtils.openLogin(activity)
        } else {
            if (NorviRex.getInstance().currentUser.isPro == 1) {
                // The trial flag is read from the app's shared preferences; any value other than 1
                // counts as a full pro account here.
                if (SharedPrefs.getPrefs(activity, AppConstants.PREFS_NAME)
                        .getInt("pref_is_trial_pro") == 1
                ) {
                    val intent = Intent(activity, GoProActivityKt::class.java)
                    intent.putExtra("insights_promo_code", "")
                    intent.putExtra("pro_from_tag", proFromTag)
                    intent.putExtra("isProFromType", proFromType)
                    startActivity(intent)
                    AppUtils.applyEnterTransition(activity, true)
                } else {
                    val intent = Intent(activity, UserProfileActivityKt::class.java)
                    // This branch passes the literal "pro_from_tag" as the tag rather than the
                    // proFromTag argument.
                    intent.putExtra("pro_from_tag", "pro_from_tag")
                    intent.putExtra("myProfile", true)
                    intent.putExtra("edit", true)
                    intent.putExtra("playerId", NorviRex.getInstance().currentUser.userId)
                    startActivity(intent)
                    AppUtils.applyEnterTransition(activity, true)
                }
            } else {
                val intent = Intent(activity, GoProActivityKt::class.java)
                intent.putExtra("insights_promo_code", "")
                intent.putExtra("pro_from_tag", proFromTag)
                intent.putExtra("isProFromType", "player")
                intent.putExtra("isProFromTypeId", NorviRex.getInstance().currentUser.userId)
                startActivity(intent)
                AppUtils.applyEnterTransition(activity, true)
            }
        }
    }

    companion object
}
