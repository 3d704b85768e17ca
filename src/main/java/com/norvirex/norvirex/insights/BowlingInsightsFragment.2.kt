package com.norvirex.norvirex.insights

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.util.AppUtils
import app.tooltip.Tooltip.TooltipListener
import app.booking.FilterChangeListener
import app.booking.InsightsHost
import app.core.main.filter.FilterDialogFragment
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.model.BallWiseBoundaryModel
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.GraphConfig
import com.norvirex.norvirex.model.PlayerOverRunsGraph
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.norvirex.norvirex.model.YearByYearStatsModel
import com.google.gson.Gson
import e.e.a.g

class BowlingInsightsFragment : Fragment(), InsightsHost, FilterChangeListener, TooltipListener, View.OnClickListener {

    companion object

    private var insightsAdapter: InsightsAdapter? = null

    //  wagon wheel data
    private var wagonWheelData: ArrayList<WagonWheelDataItem>? = null
    private var lastMatchesAdapter: LastMatchesAdapter? = null
    private var yearByYearStats: YearByYearStatsModel? = null
    private var gson: Gson? = null
    private var positionFilter: Int = 0

    private var boundaryFilters: ArrayList<FilterModel>? = null

    private var ballWiseBoundaryModel: BallWiseBoundaryModel? = null
    private var ballWiseOutPercentageModel: BallWiseBoundaryModel? = null
    private var ballWiseBoundaryPercentageModel: BallWiseBoundaryModel? = null
    private var playerOverRunsGraphs: ArrayList<List<PlayerOverRunsGraph>>? = null
    private var bowlingPositionFilters: ArrayList<FilterModel>? = null
    private var performanceAgainstBatsmenModel: BallWiseBoundaryModel? = null
    private var battingPositionFilters: ArrayList<FilterModel>? = null

    var typeOfRunsFilter: Int? = null
    var wicketTypeFilter: Int? = null
    var bowlingPositionFilter: Int? = null
    var extrasFilter: Int? = null
    private var shareName: String? = null
    private var shareText: String? = null
    private var graphTitle: String? = null
    private val emptyText = ""
    private val cardTitle = ""
    private val noDataText = ""
    private val mainTitle: String = ""
    private val subTitle: String = ""
    private val bowlingPositionFilterKey: String = ""

    /**
     * Both radio choices clear the cached filter list and over-run graphs before redrawing, so the
     * next bowling position filter dialog rebuilds its list for the chosen view. Switching views
     * always resets bowlingPositionFilter to 0 and re-tints the filter icon to match. The checked
     * id is read from the group rather than from checkedId.
     */
    fun onBowlingPositionRadioChanged(group: RadioGroup, checkedId: Int) {
        bowlingPositionFilters?.clear()
        playerOverRunsGraphs?.clear()
        if (group.checkedRadioButtonId == com.norvirex.gcc.R.id.radioBowlingPositionAll) {
            showBowlingPosition(getBowlingInsights()?.bowlingPositionGraphData)
            bowlingPositionFilter = 0
            applyImageTint(view?.findViewById<SquaredImageView>(R.id.ivFilterBowlingPosition)!!, bowlingPositionFilter)
        } else if (group.checkedRadioButtonId == com.norvirex.gcc.R.id.radioBowlingPositionSlotWise) {
            showBowlingPosition(getBowlingInsights()?.bowlingPositionGraphDataSlotWise)
            bowlingPositionFilter = 0
            applyImageTint(view?.findViewById<SquaredImageView>(R.id.ivFilterBowlingPosition)!!, bowlingPositionFilter)
        }
    }

    fun onRefreshClick(view: View) {
        refreshData()
    }

    fun onStatsCardClick(view: View) {
        // Sharing and filtering are blocked until the wagon wheel data is ready, and the player
        // gets the insights nudge instead.
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        // Selection and icons are cleared before one card is marked selected, so the shared card
        // shows only that card's state without the action icons.
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(this.view?.findViewById(R.id.cardStats)!!)

        val card: GraphConfig = getBowlingInsights()!!.insightsGraphConfigKt.stats!!

        shareText = card.shareText
        updateShareText()
        // The share text is set before the permission check, because sharing may wait for the
        // storage permission result.
        checkPermissionAndShare()
    }

    fun onShareBallWiseDotBallClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(this.view?.findViewById(R.id.cardBallWiseDotBall)!!)

        shareText = ballWiseBoundaryModel?.graphConfig?.shareText
        shareName = ballWiseBoundaryModel?.graphConfig?.name
        updateShareText()
        checkPermissionAndShare()
    }

    fun onPositionWiseWicketsInfoClick(view: View) {
        // Unlike the ball-wise info tooltip, this one asserts that the insights config and its
        // positionWicketsWise entry exist. If either is missing, it throws rather than showing
        // empty text.
        showTooltip(
            this.view?.findViewById(R.id.ivInfoPositionWiseWickets)!!,
            getBowlingInsights()!!.insightsGraphConfigKt.positionWicketsWise!!.helpText,
            0
        )
        logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvPositionWiseWickets)!!, "info")
    }

    fun playPerformanceHelpVideo(view: View) {
        // The video opens only when a help video id is present. Otherwise the tap does nothing and
        // nothing is logged. Playback always starts from 0 seconds.
        if (!AppUtils.isEmptyString(performanceAgainstBatsmenModel?.graphConfig?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", performanceAgainstBatsmenModel?.graphConfig?.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvPerformanceAgainstBatsmen)!!, "video")
        }
    }

    fun playBallWiseOutHelpVideo(view: View) {
        if (!AppUtils.isEmptyString(ballWiseOutPercentageModel?.graphConfig?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", ballWiseOutPercentageModel?.graphConfig?.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvBallWiseOutPercentage)!!, "video")
        }
    }

    fun playBallWiseBoundaryHelpVideo(view: View) {
        if (!AppUtils.isEmptyString(ballWiseBoundaryPercentageModel?.graphConfig?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", ballWiseBoundaryPercentageModel?.graphConfig?.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvBallWiseBoundaryPercentage)!!, "video")
        }
    }

    fun onPositionWiseWicketsFilterClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        initFilters()

        val dialog = FilterDialogFragment.newInstance()
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString("dialog_title", getString(R.string.batting_position_wise_wickets))
        bundle.putString("filterType", getPositionWiseWicketsKey())
        // The unchecked cast to a Parcelable list requires initFilters() to have filled
        // battingPositionFilters. A null list fails the cast here.
        bundle.putParcelableArrayList("filter_data", battingPositionFilters as ArrayList<out Parcelable>)
        bundle.putInt("selectedFilter", positionFilter)
        dialog.arguments = bundle
        dialog.isCancelable = true
        // The target fragment lets the dialog return the chosen filter to this fragment, which
        // handles it as a FilterChangeListener. Every filter dialog shares the "fragment_alert"
        // tag.
        dialog.setTargetFragment(this, 0)
        dialog.show(activity!!.supportFragmentManager, "fragment_alert")
        logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvPositionWiseWickets)!!, "filter")
    }

    fun onBowlingPositionFilterClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        buildInningsFilters()

        val dialog = FilterDialogFragment.newInstance()
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString(
            "dialog_title",
            getString(R.string.bowling_position)
        )
        bundle.putString("filterType", getTitle())
        bundle.putParcelableArrayList("filter_data", bowlingPositionFilters as ArrayList<out Parcelable>)
        // bowlingPositionFilter starts as null and is set only by the radio handler. Opening this
        // dialog before any radio change throws on the non-null assertion.
        bundle.putInt("selectedFilter", bowlingPositionFilter!!)
        dialog.arguments = bundle
        dialog.isCancelable = true
        dialog.setTargetFragment(this, 0)
        dialog.show(activity!!.supportFragmentManager, "fragment_alert")
        logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvBowlingPosition)!!, "filter")
    }

    fun onTypeOfRunsFilterClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        initFilterList()
        val dialog = FilterDialogFragment.newInstance()
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString("dialog_title", getString(R.string.type_of_runs))
        bundle.putString("filterType", getTypeOfRunsKey())
        // Type of runs, wicket type and extras all reuse the shared boundaryFilters list, rebuilt
        // by initFilterList() just before each dialog. Whatever list that call leaves behind is
        // what the dialog shows.
        bundle.putParcelableArrayList("filter_data", boundaryFilters as ArrayList<out Parcelable>)
        // typeOfRunsFilter is never assigned here. It must be set from outside before this dialog
        // opens, or the non-null assertion throws.
        bundle.putInt("selectedFilter", typeOfRunsFilter!!)
        bundle.putString("filterExtraNote", getString(R.string.info_msg_for_lhb_rhb))
        dialog.arguments = bundle
        dialog.isCancelable = true
        dialog.setTargetFragment(this, 0)
        dialog.show(activity!!.supportFragmentManager, "fragment_alert")
        logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvTypesOfRuns)!!, "filter")
    }

    fun onWicketTypeFilterClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        initFilterList()

        val dialog = FilterDialogFragment.newInstance()
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString("dialog_title", getString(R.string.type_of_wicket))
        bundle.putString("filterType", getTitleText())
        bundle.putParcelableArrayList("filter_data", boundaryFilters as ArrayList<out Parcelable>)
        // wicketTypeFilter, like the other public filter fields, must be set from outside before
        // the dialog opens.
        bundle.putInt("selectedFilter", wicketTypeFilter!!)
        bundle.putString("filterExtraNote", getString(R.string.info_msg_for_lhb_rhb))
        dialog.arguments = bundle
        dialog.isCancelable = true
        dialog.setTargetFragment(this, 0)
        dialog.show(activity!!.supportFragmentManager, "fragment_alert")
        logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvTypesOfWickets)!!, "filter")
    }

    fun onExtrasFilterClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        initFilterList()

        val dialog = FilterDialogFragment.newInstance()
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString("dialog_title", getString(R.string.extras))
        bundle.putString("filterType", getExtraKey())
        bundle.putParcelableArrayList("filter_data", boundaryFilters as ArrayList<out Parcelable>)
        bundle.putInt("selectedFilter", extrasFilter!!)
        bundle.putString("filterExtraNote", getString(R.string.info_msg_for_lhb_rhb))
        dialog.arguments = bundle
        dialog.isCancelable = true
        dialog.setTargetFragment(this, 0)
        dialog.show(activity!!.supportFragmentManager, "fragment_alert")
        logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvExtras)!!, "filter")
    }

    fun onBallWiseDotBallInfoClick(view: View) {
        showTooltip(
            this.view?.findViewById(R.id.ivInfoBallWiseDotBall)!!,
            ballWiseBoundaryModel?.graphConfig?.helpText ?: "",
            0
        )
        logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvBallWiseDotBall)!!, "info")
    }


    /**
     * The post always waits a fixed 800 ms before the scroll starts, whatever delayMillis is.
     * delayMillis only sets how long the scroll animation itself runs. The Handler is built with
     * the no-argument constructor, so this must be called on a thread that has a Looper, such as
     * the main thread.
     */
    fun scrollToViewWithDelay(targetView: View, delayMillis: Long) {
        val handler = Handler()
        handler.postDelayed({
            animateScrollToView(targetView, delayMillis)
        }, 800)
    }

    // Scrolls the nested scroll view to the top of the given view over the given duration
    private fun animateScrollToView(targetView: View, delayMillis: Long) {
        // Builds the scroll animator for the nested scroll view, aiming at the target view's top
        // offset, and plays it over delayMillis. The target's top is read when the animation runs,
        // so layout must have placed the view by then.
        val bounceAnimator: ObjectAnimator = g.c(view?.findViewById<View>(R.id.nestedScrollView))
            .g(targetView.top)
            .d()

        val animatorSet = AnimatorSet()
        animatorSet.play(bounceAnimator)
        animatorSet.duration = delayMillis
        animatorSet.start()
    }

    fun onPermissionDialogClick(view: View) {
        when (view.id) {
            com.norvirex.gcc.R.id.btnAction -> {
                // Request code 102 must match the code checked when the permission result comes
                // back.
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    102
                )
            }
            com.norvirex.gcc.R.id.btnCancel -> {
                // Cancelling the permission dialog restores the icons that were hidden before
                // sharing began.
                setIconsVisible(true)
            }
        }
    }
}
