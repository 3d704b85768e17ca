package com.norvirex.norvirex.insights

import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.core.main.Analytics
import app.booking.FilterChangeListener
import app.booking.InsightsHost
import app.insights.compare.PlayerInsightsNudgeDialog
import app.tooltip.Tooltip
import app.tooltip.Tooltip.Builder
import app.tooltip.Tooltip.ToolTipAnimation
import app.tooltip.Tooltip.ToolTipPosition
import app.tooltip.Tooltip.TooltipListener
import app.util.AppUtils
import com.norvirex.android.view.Button
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.model.BowlingInsights
import com.google.gson.Gson

class BowlingInsightsFragment : Fragment(), TooltipListener, FilterChangeListener, InsightsHost, View.OnClickListener {


    companion object {
    }

    var gson: Gson? = null
    var bowlingInsights: BowlingInsights? = null
    var wicketTypeFilter: Int? = 0
    var typeOfRunsFilter: Int? = 0
    var ballWiseFilter: Int? = 0
    var extrasFilter: Int? = 0
    var positionFilter: Int = 0
    var bowlingStyle2: String? = null
    var cardTitle2: String? = null
    var selectedFilter: String? = null

    var shareText: String? = null
    var shareName: String? = null

     var helpIcon: SquaredImageView? = null


    var typeface:Typeface?=null

    var playerId:Int? = null

    lateinit var lastMatchesAdapter: LastMatchesAdapter


    fun shareInsights(){
        try {
            val shareBitList = createShareBitmap()
            val shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(shareBitList)
            val args = Bundle()
            args.putString("extra_share_type", "image/*")
            args.putString("dialog_title", "Share via")
            args.putString("extra_share_text", shareText)
            args.putBoolean("extra_is_share", true)

            args.putString("extra_share_content_type", "Player Bowling Insights")
            args.putString("extra_share_content_name", shareName)

            shareBottomSheetFragment.arguments = args
            shareBottomSheetFragment.show(activity!!.supportFragmentManager, shareBottomSheetFragment.tag)

            // Icons are restored after the bitmap is captured; the outer catch restores them too,
            // so a failed share never leaves them hidden.
            setIconsVisible(true)

            // Analytics failures are caught separately so they cannot undo a share that already
            // opened.
            try {
                Analytics.getInstance(activity).logEvent(
                    "player_insights_bowling_card_action",
                    "cardname",
                    shareName,
                    "actiontype",
                    "share",
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            setIconsVisible(true)
        }
    }

    fun checkPermissionAndShare() {
        // Below API 23 storage permission is granted at install time, so sharing proceeds without
        // a runtime check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareInsights()
        } else {
            if (ContextCompat.checkSelfPermission(activity!!, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                shareInsights()
            } else {
                // Without the permission a rationale dialog is shown and sharing waits for the
                // user's choice in onActionButtonClick.
                AppUtils.showImageAlertDialog(activity, R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    View.OnClickListener { view -> onActionButtonClick(this, view) },
                    false)
            }
        }
    }

    fun applyImageTint(imageView: SquaredImageView, integer: Int?) {
        // Filter value 0 tints the icon white; any other value, including null, tints it orange.
        if(integer == 0){
            imageView.setColorFilter(
                ContextCompat.getColor(
                    activity!!,
                    R.color.white
                ), PorterDuff.Mode.SRC_IN);
        }else{
            imageView.setColorFilter(
                ContextCompat.getColor(
                    activity!!,
                    R.color.orange
                ), PorterDuff.Mode.SRC_IN);
        }
    }


    fun showTooltip(v: View,msg: String,autoHideDelay:Long = 0L){

        var toolTipPosition = ToolTipPosition.BOTTOM

        // Remembers the anchor when it is a help icon so it can be referenced after the tooltip
        // closes.
        if(v is SquaredImageView){
            helpIcon = v as SquaredImageView
        }

        // Tooltip id 101 is fixed, so every tooltip from this fragment shares one id; an
        // autoHideDelay of 0 is passed straight to the close policy.
        Tooltip.make(activity!!,
            Builder(101).withStyleId(R.style.ToolTipLayout).anchor(v, toolTipPosition).closePolicy(
                ToolTipAnimation.DEFAULT, autoHideDelay
            ).fitToScreen(true).text(msg)
                .withArrow(false).withCallback(this).withOverlay(true).typeface(typeface).build()
        )
            .show()
    }

    // Scrolls to the card named in the app link or in the intent extras.
    fun handleDeepLink() {
        // Bails out before touching the activity or view when the fragment is detached, since
        // scrollToCard calls requireView.
        if (!isAdded) {
            return
        }

        var cardName: String? = null
        if (activity?.intent != null) {
            val appLinkData: Uri? = activity?.intent?.data
            // Matches on the whole URI string, so a null intent data still converts to "null" and
            // falls through to the extras branch instead of throwing.
            if (appLinkData.toString().contains("stats-link.example/bowling")) {

                // The card name is the second path segment; a link with only one segment scrolls
                // nowhere.
                if (appLinkData?.pathSegments?.size ?: 0 > 1) {
                    cardName = appLinkData?.pathSegments?.get(1)
                    scrollToCard(cardName)
                }
            }else{
                if(activity?.intent!!.hasExtra("extra_selected_card_name")){
                    var selectedTabName = activity?.intent?.extras?.getString("extra_selected_tab_name","")
                    // A card name in the extras is only honoured when the selected tab is
                    // "bowling", so links meant for other tabs are ignored here.
                    if(selectedTabName.equals("bowling")){
                        cardName = activity?.intent?.extras?.getString("extra_selected_card_name","")
                        scrollToCard(cardName)
                    }
                }
            }
        }
    }


    fun scrollToCard(cardName: String?) {
        if (cardName == null) return

        // Each card has its own delay before scrolling; unknown names are ignored without error.
        when (cardName) {
            "current-form" -> scrollToCardView(requireView().findViewById(R.id.cardCurrentForm), 500L)
            "bowling-position" -> scrollToCardView(requireView().findViewById(R.id.cardBowlingPosition), 600L)
            "types-of-wickets" -> scrollToCardView(requireView().findViewById(R.id.cardTypeOfWickets), 800L)
            "ball-wise-data" -> scrollToCardView(requireView().findViewById(R.id.cardBallWiseBoundaryPercentage), 700L)
            "wickets-in-innings" -> scrollToCardView(requireView().findViewById(R.id.cardWickets), 1200L)
            "types-of-runs" -> scrollToCardView(requireView().findViewById(R.id.cardTypeOfRuns), 1300L)
            "extras" -> scrollToCardView(requireView().findViewById(R.id.cardExtras), 1600L)
            "stat-year-by-year" -> scrollToCardView(requireView().findViewById(R.id.cardStatsYearByYear), 1700L)
            "stats" -> scrollToCardView(requireView().findViewById(R.id.cardStats), 1800L)
            "position-wise-wickets" -> scrollToCardView(requireView().findViewById(R.id.cardPositionWiseWickets), 1000L)
            "wagon-wheel" -> scrollToCardView(requireView().findViewById(R.id.cardWagonWheel), 1500L)
        }
    }

    fun scrollToCardView(itemView: View, delay: Long) {
        // Assumes the host is PlayerInsighsActivity; any other host throws a ClassCastException
        // here.
        var prt =  (activity as PlayerInsighsActivity)

        // Collapses the app bar first so the target card is not hidden under it after scrolling.
        prt.appBarLayout.setExpanded(false, true)
        // Posting defers the scroll until the view has been laid out, so its position is known.
        itemView.post {
            scrollToViewWithDelay(this, itemView, delay)
        }
    }

    fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }

    fun showEmptyState(isShowEmpty: Boolean, reason: String?) {
        if (isShowEmpty) {
            // Every lookup asserts non-null, so calling this before the view exists or after it is
            // destroyed throws.
            view?.findViewById<LinearLayout>(R.id.lnrInsightData)!!.visibility = View.GONE
            view?.findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
            view?.findViewById<AppCompatImageView>(R.id.ivImage)!!.visibility = View.VISIBLE
            view?.findViewById<AppCompatImageView>(R.id.ivImage)!!.setImageResource(R.drawable.player_stats_blank_state)
            view?.findViewById<TextView>(R.id.tvTitle)!!.text = reason
            // The empty state always offers a retry button and hides the detail text.
            view?.findViewById<Button>(R.id.btnAction)!!.text = getText(R.string.try_again)
            view?.findViewById<Button>(R.id.btnAction)!!.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvDetail)!!.visibility = View.GONE
        } else {
            view?.findViewById<LinearLayout>(R.id.lnrInsightData)!!.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
        }
    }



    fun applyBallWiseFilter() {
        // Values outside 0..2 leave the ball-wise chart unchanged.
        when(ballWiseFilter){
            0 -> loadBallWiseBoundaryPercentage()
            1 -> loadBallWiseOutPercentage()
            2 -> loadBallWiseDotBall()
        }
    }

    fun applyExtrasFilter() {
        // Values other than 0, 1 or 2, including null, fall back to the all-batters data.
        when (extrasFilter) {
            0 -> setExtraAllData()
            1 -> setExtraLHBData()
            2 -> setExtraRHBData()
            else -> setExtraAllData()
        }
    }
    fun applyPositionWiseFilter() {
        when (positionFilter) {
            // Requires bowlingInsights to be loaded; these calls throw if it is still null.
            0 -> drawPositionWiseChart(bowlingInsights!!.positionWiseWicketsData.all)
            1 -> drawPositionWiseChart(bowlingInsights!!.positionWiseWicketsData.one)
            2 -> drawPositionWiseChart(bowlingInsights!!.positionWiseWicketsData.two)
            3 -> drawPositionWiseChart(bowlingInsights!!.positionWiseWicketsData.three)
            4 -> drawPositionWiseChart(bowlingInsights!!.positionWiseWicketsData.four)
            else -> bindTypeOfWicket(bowlingInsights!!.playerTypeOfWicketGraphData.all)
        }
    }

    fun showPlayerInsightsNudge(){
        // Shown in the child fragment manager so the dialog is tied to this fragment's lifecycle.
        val nudgeDialog = PlayerInsightsNudgeDialog.InsightsNudgeDialogFactory.newInstance("PLAYER_INSIGHTS_NUDGE")
        nudgeDialog.show(childFragmentManager,nudgeDialog.tag)

    }

    fun applyWicketTypeFilter() {
        when(wicketTypeFilter){
            0 -> bindTypeOfWicket(bowlingInsights!!.playerTypeOfWicketGraphData.all)
            1 -> bindTypeOfWicket(bowlingInsights!!.playerTypeOfWicketGraphData.lhb)
            2 -> bindTypeOfWicket(bowlingInsights!!.playerTypeOfWicketGraphData.rhb)
            else -> bindTypeOfWicket(bowlingInsights!!.playerTypeOfWicketGraphData.all)
        }
    }

    fun applyRunsFilter() {
        when (typeOfRunsFilter) {
            0 -> setRunsAllData()
            1 -> setRunsLHBData()
            2 -> setRunsRHBData()
            else -> setRunsAllData()
        }
    }

    fun updateShareText(){
        // Appends a profile link to whatever shareText already holds, so each call adds one more
        // link; spaces in the player name become hyphens, e.g. "A B" gives
        // ".../player-insight/12/A-B", and the link is passed through deep_link_common before
        // "#bowling" is added.
        shareText = shareText + " " +("https://sports-app.example/player-insight/" + playerId.toString() + "/" + (activity as PlayerInsighsActivity).playerInsights.name.replace(" ", "-")
                ).let{ getString(R.string.deep_link_common, it) } + "#bowling"
    }


}
