package com.norvirex.norvirex.insights

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.util.AppUtils
import app.tooltip.Tooltip.TooltipListener
import app.booking.FilterChangeListener
import app.booking.InsightsHost
import app.insights.compare.InsightsType
import app.insights.compare.WagonWheelFilterDialog
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.model.BallWiseBoundaryModel
import com.norvirex.norvirex.model.BowlingInsights
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.PlayerOverRunsGraph
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.norvirex.norvirex.model.WicketMatchInfoGraph
import com.norvirex.norvirex.model.YearByYearStatsModel
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_player_bowling_insights.*

class BowlingInsightsFragment :
    Fragment(),
    InsightsHost,
    FilterChangeListener,
    TooltipListener,
    View.OnClickListener {
    companion object

    // playerId and the filter ints use -1 as their unset value; playerId is passed unchanged to
    // the current form screen.
    private var playerId: Int? = -1
    private var isFromPlayerInsights = false

    private var yearByYearStats: YearByYearStatsModel? = null

    private var typeface: Typeface? = null

    private var ballWiseBoundaryModel: BallWiseBoundaryModel? = null

    private var ballWiseBoundaryPercentageModel: BallWiseBoundaryModel? = null

    private var gson: Gson? = null

    var bowlingInsights: BowlingInsights? = null

    private var playerOverRunsGraphs: ArrayList<List<PlayerOverRunsGraph>?>? = ArrayList()
    private var wicketMatchGraphs: ArrayList<List<WicketMatchInfoGraph>?>? = ArrayList()
    private var wagonWheelData = ArrayList<WagonWheelDataItem>()

    private var extrasFilters: ArrayList<FilterModel>? = null
    private var boundaryFilters: ArrayList<FilterModel>? = null
    private var helpIcon: SquaredImageView? = null

    private var battingPositionFilters: ArrayList<FilterModel>? = null

    private var selectedPosition: Int = 0
    private var selectedFilter: String? = null
    private var filterKey: String? = null

    private var ballWiseFilter: Int? = -1
    private var extrasFilter: Int? = -1
    private var shareText: String? = null
    private var shareName: String? = null
    private var matchTitle: String? = null
    private var insightsAdapter: InsightsAdapter? = null
    private var lastMatchesAdapter: LastMatchesAdapter? = null

    private var positionWiseWicketJsonStr: String? = null
    private var ballWiseJsonStr: String? = null

    private fun shareGroundInsights() {
        // Sharing, like the filter dialog, is blocked until the wagon wheel is ready; otherwise
        // the nudge is shown and no card state is changed.
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        // Card selection and icons are cleared before the chosen card is marked, so only that card
        // is highlighted and the icons are hidden while it is shared.
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(ivGround)
        // Only shareText is set here; shareName keeps whatever value an earlier share left in it.
        shareText = bowlingInsights!!.insightsGraphConfigKt.wagonWheelGraphData!!.shareText

        updateShareText()
        checkPermissionAndShare()
    }

    private fun shareBowlingPosition() {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(cardBowlingPosition)
        // Both values are read through !!, so a missing bowlingPosition config throws here even
        // after the readiness check passes.
        shareText = bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.shareText
        shareName = bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.name
        updateShareText()

        checkPermissionAndShare()
    }

    private fun shareBallWiseBoundary() {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(cardBallWiseBoundaryPercentage)
        // Unlike the other share methods, this one uses safe calls, so a missing percentage model
        // or config shares with null text and name instead of throwing.
        shareText = ballWiseBoundaryPercentageModel?.graphConfig?.shareText
        shareName = ballWiseBoundaryPercentageModel?.graphConfig?.name
        updateShareText()

        checkPermissionAndShare()
    }


    private fun playWagonWheelVideo() {
        // The video opens only when the wagon wheel help video is present; the !! on
        // wagonWheelGraphData still throws if that config is missing.
        if (!AppUtils.isNullOrEmpty(bowlingInsights!!.insightsGraphConfigKt.wagonWheelGraphData!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                bowlingInsights!!.insightsGraphConfigKt.wagonWheelGraphData!!.helpVideo
            )
            // Every help video here starts from the beginning, with a seek of 0 seconds.
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(tvWagonWheel, "video")
        }
    }

    var bowlingHand: String? = null
    private var extraGroundList: String? = null
    private fun showWagonWheelFilter() {

        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }

        // Filters are built before the dialog arguments, because battingPositionFilters is passed
        // in the bundle.
        initFilters()

        val newFragment = WagonWheelFilterDialog.newInstance()
        newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)

        val bundle = Bundle()
        bundle.putString("dialog_title", getString(R.string.title_wagon_wheel))
        bundle.putString("filterType", subtitleText)
        // The cast throws if battingPositionFilters is still null after initFilters.
        bundle.putParcelableArrayList("filter_data", battingPositionFilters as ArrayList<out Parcelable>)
        bundle.putParcelableArrayList("filter_data_list", bowlingInsights!!.wagonWheelData!!)
        // The dialog gets the current position and hand code, so it can open with the previous
        // choice shown.
        bundle.putInt("selectedFilter", selectedPosition)
        bundle.putInt("selectedFilterBatId", getBowlingHandCode(selectedFilter))
        // isBatsman is false because the shared wagon wheel dialog is being used from the bowling
        // side.
        bundle.putBoolean("isBatsman", false)

        newFragment.arguments = bundle
        newFragment.isCancelable = true
        // The dialog is given this fragment as its target fragment, with a request code of 0.
        newFragment.setTargetFragment(this, 0)
        // activity!! throws if the fragment is not attached when the filter is opened.
        newFragment.show(activity!!.supportFragmentManager, "fragment_alert")
        logCardAction(tvWagonWheel, "filter")
    }

    private fun playExtrasVideo() {
        // The extras, types of runs, position and wicket videos use ?. on their config, so a
        // missing config skips the video instead of throwing, but bowlingInsights itself must be
        // non-null.
        if (!AppUtils.isNullOrEmpty(bowlingInsights!!.insightsGraphConfigKt.extras?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                bowlingInsights!!.insightsGraphConfigKt.extras?.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(tvExtras, "video")
        }
    }

    private fun showWagonWheelInfo() {
        // The wagon wheel and current form tooltips read helpText through !!, so they throw when
        // that config is missing.
        showTooltip(
            ivInfoWagonWheel,
            bowlingInsights!!.insightsGraphConfigKt.wagonWheelGraphData!!.helpText,
            0
        )
        logCardAction(tvWagonWheel, "info")
    }

    private fun playTypesOfRunsVideo() {
        if (!AppUtils.isNullOrEmpty(bowlingInsights!!.insightsGraphConfigKt.typesOfRuns?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                bowlingInsights!!.insightsGraphConfigKt.typesOfRuns?.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(tvTypesOfRuns, "video")
        }
    }

    private fun playBallWiseHelpVideo() {
        // Reads from ballWiseBoundaryModel, not the percentage model used for sharing, so the two
        // cards can have different help videos.
        if (!AppUtils.isNullOrEmpty(ballWiseBoundaryModel?.graphConfig?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                ballWiseBoundaryModel?.graphConfig?.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(tvBallWiseDotBall, "video")
        }
    }

    private fun playPositionWiseHelpVideo() {
        if (!AppUtils.isNullOrEmpty(bowlingInsights!!.insightsGraphConfigKt.positionWiseWickets?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                bowlingInsights!!.insightsGraphConfigKt.positionWiseWickets?.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(tvPositionWiseWickets, "video")
        }
    }

    private fun playWicketsInMatchesVideo() {
        if (!AppUtils.isNullOrEmpty(bowlingInsights!!.insightsGraphConfigKt.wicketsInMatches?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                bowlingInsights!!.insightsGraphConfigKt.wicketsInMatches?.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(tvWicketsInMatches, "video")
        }
    }

    private fun showCurrentFormInfo(v: View?) {
        showTooltip(
            ivInfoCurrentForm,
            bowlingInsights!!.insightsGraphConfigKt.lastMatches!!.helpText,
            0
        )
        logCardAction(tvCurrentForm, "info")
    }

    private fun playStatsVideo() {
        if (!AppUtils.isNullOrEmpty(bowlingInsights!!.insightsGraphConfigKt.stats?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                bowlingInsights!!.insightsGraphConfigKt.stats?.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(tvStats, "video")
        }
    }

    private fun playYearByYearVideo() {
        if (!AppUtils.isNullOrEmpty(yearByYearStats?.graphConfig?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", yearByYearStats?.graphConfig?.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(tvStatsYearByYear, "video")
        }
    }

    // Opens the full current form list with the filters selected in the host activity.
    private fun openCurrentFormViewAll() {
        val intent = Intent(activity, CurrentFormViewAllActivity::class.java)
        // Every extra here casts activity to PlayerInsighsActivity, so this throws
        // ClassCastException if the fragment is hosted by any other activity.
        intent.putExtra("activity_title", (activity as PlayerInsighsActivity).playerInsights?.name)
        intent.putExtra("extra_type", InsightsType.BOWLING_INSIGHTS)
        // The key "Conntent Id" is passed exactly as written; the receiving activity must read the
        // same string, so changing the spelling here alone breaks the lookup.
        intent.putExtra("Conntent Id", playerId)
        intent.putExtra("tournaments", (activity as PlayerInsighsActivity).tournaments)
        intent.putExtra("overs", (activity as PlayerInsighsActivity).overs)
        intent.putExtra("teams", (activity as PlayerInsighsActivity).teams)
        intent.putExtra("ball_type", (activity as PlayerInsighsActivity).ballType)
        intent.putExtra("match_inning", (activity as PlayerInsighsActivity).matchInning)
        intent.putExtra("year", (activity as PlayerInsighsActivity).year)
        intent.putExtra("extraGroundList", (activity as PlayerInsighsActivity).extraGroundList)
        intent.putExtra("opponentTeams", (activity as PlayerInsighsActivity).opponentTeams)
        intent.putExtra("otherFilter", (activity as PlayerInsighsActivity).otherFilter)
        startActivity(intent)
    }

    // Drops the current stats adapter and its rows, then builds the stats again.
    private fun resetStatsAdapter() {
        if (insightsAdapter != null) {
            // Clearing the rows and notifying before the adapter is dropped leaves the list empty
            // rather than showing stale rows while bindStatsData builds a new adapter.
            insightsAdapter!!.setNewData(ArrayList())
            insightsAdapter!!.notifyDataSetChanged()
            // Clearing the recycled view pool keeps view holders made by the old adapter from
            // being reused by the new one.
            rvStates!!.recycledViewPool.clear()
        }
        // The adapter is always set to null, even when it was already null, so bindStatsData
        // starts from no adapter every time.
        insightsAdapter = null
        // titleValues is cleared only when it exists; a null list is left null for bindStatsData
        // to handle.
        if (titleValues != null) {
            titleValues!!.clear()
        }
        bindStatsData()
    }
}
