package com.norvirex.norvirex.insights

import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.util.AppUtils
import app.tooltip.Tooltip.TooltipListener
import app.booking.FilterChangeListener
import app.booking.InsightsHost
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.model.BallWiseBoundaryModel
import com.norvirex.norvirex.model.LastMatch
import com.norvirex.norvirex.model.TitleValueModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.google.gson.Gson

/**
 * Shows bowling insight cards; handles filter changes, tooltips and clicks for share, info and
 * help video actions.
 */
class BowlingInsightsFragment :
    Fragment(),
    InsightsHost,
    FilterChangeListener,
    TooltipListener,
    View.OnClickListener {
    private var insightsAdapter: InsightsAdapter? = null
    private var lastMatchesAdapter: LastMatchesAdapter? = null
    private var ballWiseBoundaryPercentageModel: BallWiseBoundaryModel? = null
    private var performanceAgainstBatsmenModel: BallWiseBoundaryModel? = null
    private var ballWiseOutPercentageModel: BallWiseBoundaryModel? = null
    private var ballWiseBoundaryModel: BallWiseBoundaryModel? = null
    private var gson: Gson? = Gson()
    private var matchTitle: String? = null
    private var titleValues: List<TitleValueModel>? = null
    private var lastMatches: List<LastMatch>? = null
    private var extrasFilter: Int? = null
    private var selectedFilter: String? = null
    private var shareName: String? = null
    private var shareText: String? = null

    companion object

    /**
     * Tooltip text comes from the bowling position graph config; a missing config throws because
     * of the !! chain.
     */
    private fun showBowlingPositionInfo(v: View) {
        showToolTip(
            view?.findViewById<View>(R.id.ivInfoBowlingPosition)!!,
            bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.helpText,
            0L
        )
        trackCardAction(view?.findViewById<TextView>(R.id.tvBowlingPosition)!!, "info")
    }

    private fun showBallWiseBoundaryPercentageInfo(v: View) {
        // Falls back to an empty help text when the ball-wise model or its config is not loaded
        // yet, so the tap never throws.
        showToolTip(
            view?.findViewById<View>(R.id.ivInfoBallWiseBoundaryPercentage)!!,
            ballWiseBoundaryPercentageModel?.graphConfig?.helpText ?: "",
            0L
        )
        trackCardAction(view?.findViewById<TextView>(R.id.tvBallWiseBoundaryPercentage)!!, "info")
    }

    private fun shareTypeOfWickets(v: View) {
        // Sharing is gated: without insights access the unlock dialog is shown and nothing is
        // selected or shared.
        if (!hasInsightsAccess()) {
            showUnlockInsightsDialog()
            return
        }
        // Clears any previous selection and hides the card icons so the captured image shows only
        // the chosen card.
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(view?.findViewById<View>(R.id.cardTypeOfWickets)!!)
        // Share text and name are set before prepareCardForShare and shareSelectedCard, which use
        // them for this card.
        shareText = bowlingInsights!!.insightsGraphConfigKt.typesOfWicket!!.shareText
        shareName = bowlingInsights!!.insightsGraphConfigKt.typesOfWicket!!.name
        prepareCardForShare()
        shareSelectedCard()
    }

    private fun sharePerformanceAgainstBatsmen(v: View) {
        if (!hasInsightsAccess()) {
            showUnlockInsightsDialog()
            return
        }
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(view?.findViewById<View>(R.id.cardPerformanceAgainstBatsmen)!!)
        // Null when the model has not loaded, so the share goes ahead with no text or name rather
        // than failing.
        shareText = performanceAgainstBatsmenModel?.graphConfig?.shareText
        shareName = performanceAgainstBatsmenModel?.graphConfig?.name
        prepareCardForShare()
        shareSelectedCard()
    }

    private fun showPerformanceAgainstBatsmenInfo(v: View) {
        showToolTip(
            view?.findViewById<View>(R.id.ivInfoPerformanceAgainstBatsmen)!!,
            performanceAgainstBatsmenModel?.graphConfig?.helpText ?: "",
            0L
        )
        trackCardAction(view?.findViewById<TextView>(R.id.tvPerformanceAgainstBatsmen)!!, "info")
    }

    /**
     * Animates the charts that are visible in the scroll view, or shows their lock overlay
     * when the insights are not accessible.
     */
    private fun animateVisibleCharts() {
        // The scroll listener can fire after the fragment is detached, when view lookups and
        // requireContext-style calls would fail.
        if (!isAdded) {
            return
        }
        val rect = Rect()
        // Hit rect of the scroll view is the visible viewport; the visibility checks below are
        // made against what is on screen, not the full content.
        view?.findViewById<NestedScrollView>(R.id.nestedScrollView)!!.getHitRect(rect)

        if (isViewVisible(view?.findViewById<View>(R.id.chartOverCount))) {
            if (hasInsightsAccess()) {
                // Each card animates or locks independently, so every visible chart is handled on
                // each pass; a chart scrolled into view again is re-animated.
                view?.findViewById<BarChart>(R.id.chartOverCount)!!.animateXY(2000, 2000)
                trackCardView(view?.findViewById<TextView>(R.id.tvBowlingPosition)!!)
            } else {
                // Without access the chart stays hidden behind its lock view instead of animating,
                // so no card view is tracked for it.
                showLockedView(
                    view?.findViewById<View>(R.id.layBowlingPositionData)!!,
                    view?.findViewById<View>(R.id.viewBowlingPositionLock)!!
                )
            }
        }

        // Runs and wickets charts share the bowling position card, so they track and lock the same
        // title and layout as the over count chart.
        if (isViewVisible(view?.findViewById<View>(R.id.chartTotalRuns))) {
            if (hasInsightsAccess()) {
                view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.animateXY(2000, 2000)
                trackCardView(view?.findViewById<TextView>(R.id.tvBowlingPosition)!!)
            } else {
                showLockedView(
                    view?.findViewById<View>(R.id.layBowlingPositionData)!!,
                    view?.findViewById<View>(R.id.viewBowlingPositionLock)!!
                )
            }
        }

        if (isViewVisible(view?.findViewById<View>(R.id.chartTotalWickets))) {
            if (hasInsightsAccess()) {
                view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.animateXY(2000, 2000)
                trackCardView(view?.findViewById<TextView>(R.id.tvBowlingPosition)!!)
            } else {
                showLockedView(
                    view?.findViewById<View>(R.id.layBowlingPositionData)!!,
                    view?.findViewById<View>(R.id.viewBowlingPositionLock)!!
                )
            }
        }

        // The type of wicket chart animates without a trackCardView call, unlike the other charts.
        if (isViewVisible(view?.findViewById<View>(R.id.chartTypeOfWicket))) {
            if (hasInsightsAccess()) {
                view?.findViewById<PieChart>(R.id.chartTypeOfWicket)!!.animateXY(2000, 2000)
            } else {
                showLockedView(
                    view?.findViewById<View>(R.id.layTypeOfWicketsData)!!,
                    view?.findViewById<View>(R.id.viewTypeOfWicketsLock)!!
                )
            }
        }

        if (isViewVisible(view?.findViewById<View>(R.id.chartExtras))) {
            if (hasInsightsAccess()) {
                view?.findViewById<PieChart>(R.id.chartExtras)!!.animateXY(2000, 2000)
                trackCardView(view?.findViewById<TextView>(R.id.tvExtras)!!)
            } else {
                showLockedView(
                    view?.findViewById<View>(R.id.layExtrasData)!!,
                    view?.findViewById<View>(R.id.viewExtrasLock)!!
                )
            }
        }

        if (isViewVisible(view?.findViewById<View>(R.id.chartPositionWiseWickets))) {
            if (hasInsightsAccess()) {
                (view?.findViewById<View>(R.id.chartPositionWiseWickets) as BarChart).animateXY(2000, 2000)
                trackCardView(view?.findViewById<TextView>(R.id.tvPositionWiseWickets)!!)
            } else {
                showLockedView(
                    view?.findViewById<View>(R.id.layPositionWiseWicketData)!!,
                    view?.findViewById<View>(R.id.viewPositionWiseWicketLock)!!
                )
            }
        }

        if (isViewVisible(view?.findViewById<View>(R.id.chartMatchWicket))) {
            if (hasInsightsAccess()) {
                view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.animateXY(2000, 2000)
                trackCardView(view?.findViewById<TextView>(R.id.tvWicketsInMatches)!!)
            } else {
                showLockedView(
                    view?.findViewById<View>(R.id.layWicketsData)!!,
                    view?.findViewById<View>(R.id.viewWicketsLock)!!
                )
            }
        }

        if (isViewVisible(view?.findViewById<View>(R.id.chartTypesOfRuns))) {
            if (hasInsightsAccess()) {
                view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.animateXY(2000, 2000)
                trackCardView(view?.findViewById<TextView>(R.id.tvTypesOfRuns)!!)
            } else {
                showLockedView(
                    view?.findViewById<View>(R.id.layTypeOfRunsData)!!,
                    view?.findViewById<View>(R.id.viewTypeOfRunsLock)!!
                )
            }
        }

        // These two sections have their own visibility handlers, which decide access and animation
        // themselves.
        if (isViewVisible(view?.findViewById<View>(R.id.lnrBallWiseBoundaryPercentage))) {
            onBallWiseBoundaryPercentageVisible()
        }

        if (isViewVisible(view?.findViewById<View>(R.id.lnrStatsYearByYear))) {
            onStatsYearByYearVisible()
        }
    }

    private fun shareBallWiseOutPercentage(v: View) {
        if (!hasInsightsAccess()) {
            showUnlockInsightsDialog()
            return
        }
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(view?.findViewById<View>(R.id.cardBallWiseOutPercentage)!!)
        shareText = ballWiseOutPercentageModel?.graphConfig?.shareText
        shareName = ballWiseOutPercentageModel?.graphConfig?.name
        prepareCardForShare()
        shareSelectedCard()
    }

    private fun showBallWiseOutPercentageInfo(v: View) {
        showToolTip(
            view?.findViewById<View>(R.id.ivInfoBallWiseOutPercentage)!!,
            ballWiseOutPercentageModel?.graphConfig?.helpText ?: "",
            0L
        )
        trackCardAction(view?.findViewById<TextView>(R.id.tvBallWiseOutPercentage)!!, "info")
    }

    private fun playCurrentFormHelpVideo(v: View) {
        // The player opens only when a help video id is configured; an empty id makes the tap do
        // nothing, including tracking.
        if (!AppUtils.isEmptyString(bowlingInsights!!.insightsGraphConfigKt.currentForm!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", bowlingInsights!!.insightsGraphConfigKt.currentForm!!.helpVideo)
            // Playback starts from the beginning of the help video.
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            // The video action is tracked only after the player activity was started.
            trackCardAction(view?.findViewById<TextView>(R.id.tvCurrentForm)!!, "video")
        }
    }

    private fun showTypeOfWicketInfo(v: View) {
        showToolTip(
            view?.findViewById<View>(R.id.ivInfoTypeOfWicket)!!,
            bowlingInsights!!.insightsGraphConfigKt.typesOfWicket!!.helpText,
            0L
        )
        trackCardAction(view?.findViewById<TextView>(R.id.tvTypesOfWickets)!!, "info")
    }
}
