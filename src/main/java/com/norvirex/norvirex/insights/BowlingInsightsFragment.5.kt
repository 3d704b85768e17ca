package com.norvirex.norvirex.insights

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.booking.FilterChangeListener
import app.booking.InsightsHost
import app.tooltip.Tooltip.TooltipListener
import app.util.AppUtils
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.model.LastMatch
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.norvirex.norvirex.model.WagonWheelLegendsModel
import com.norvirex.norvirex.model.YearByYearStatsModel
import com.github.mikephil.charting.charts.BarChart
import com.google.gson.Gson

class BowlingInsightsFragment : Fragment(), InsightsHost, FilterChangeListener,
    TooltipListener, View.OnClickListener {

    /**
     * The share text and name hold whatever the last share handler picked. They are overwritten on
     * every share.
     */
    private var shareText: String? = null
    private var shareName: String? = null
    private var insightsAdapter: InsightsAdapter? = null
    private var lastMatchesAdapter: LastMatchesAdapter? = null
    private var yearByYearStats: YearByYearStatsModel? = null
    private var gson: Gson? = null
    private var matchTitle: String? = null
    private var lastMatches: List<LastMatch>? = null
    private var wagonWheelData: ArrayList<WagonWheelDataItem>? = null


    /**
     * This is assigned only in share handlers. Reading it before any share has run throws an
     * uninitialized-property error.
     */
    lateinit var currentCardView: View
    private var cardSelected: Boolean? = true

    /**
     * Both filter fields stay null until a filter is chosen.
     */
    private var selectedFilterType: Int? = null

    private var selectedFilter: String? = null

    companion object

    // Opens the help video of the types-of-wickets card, if one is configured
    private fun onVideoTypesOfWicketsClick() {
        // The double-bang calls throw if insights data or the types-of-wickets config is missing,
        // so this handler assumes both have loaded before the card can be tapped.
        val insights = getInsightsData()!!
        val config = insights.insightsGraphConfigKt.typesOfWicketsGraph!!
        // An empty or missing help video does nothing at all: no activity starts and no card
        // action is logged.
        if (!AppUtils.isEmptyString(config.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            val insights1 = getInsightsData()!!
            val config1 = insights1.insightsGraphConfigKt.typesOfWicketsGraph!!
            intent.putExtra("extra_video_id", config1.helpVideo)
            // A seek of 0 makes the player start at the beginning of the help video.
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            // This needs the fragment's view to exist. It logs the action against the card's title
            // view, not the tapped icon.
            logCardAction(view!!.findViewById<TextView>(R.id.tvTypesOfWickets), "video")
        }
    }

    // Shares the year-by-year stats card
    private fun onShareStatsYearByYearClick() {
        // Sharing is blocked until the wagon wheel is ready. The user sees the insights nudge
        // instead, and no share fields are changed.
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        // These steps run in order. The card is deselected and its icons are hidden before sharing
        // starts, so anything that reads the card later sees it without them.
        setCardSelected(false)
        setIconsVisible(false)
        currentCardView = view!!.findViewById(R.id.cardStatsYearByYear)
        // Either value may end up null if the year-by-year model or its graph config has not
        // loaded. The share still goes ahead with null text and name.
        shareText = yearByYearStats?.graphConfig?.shareText
        shareName = yearByYearStats?.graphConfig?.name
        // The share text and name must be set before this call, which builds on the fields just
        // assigned.
        updateShareText()
        checkPermissionAndShare()
    }

    // Shares the type-of-runs card
    private fun onShareTypeOfRunsClick() {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        setCardSelected(false)
        setIconsVisible(false)
        currentCardView = view!!.findViewById(R.id.cardTypeOfRuns)
        // Unlike the year-by-year card, this throws instead of sharing null text when the
        // type-of-runs config is missing.
        shareText = getInsightsData()!!.insightsGraphConfigKt.typeOfRunsGraph!!.shareText
        shareName = getInsightsData()!!.insightsGraphConfigKt.typeOfRunsGraph!!.name
        updateShareText()
        checkPermissionAndShare()
    }

    // Shows the help text of the year-by-year stats card
    private fun onInfoStatsYearByYearClick() {
        val infoIcon = view!!.findViewById<View>(R.id.ivInfoStatsYearByYear)
        // A missing help text falls back to an empty string, so the tooltip is still shown and the
        // tap is still logged.
        showTooltip(infoIcon, yearByYearStats?.graphConfig?.helpText ?: "", 0L)
        logCardAction(view!!.findViewById<TextView>(R.id.tvStatsYearByYear), "info")
    }


    /**
     * The value is nullable and starts as true. Share handlers set it to false before capturing a
     * card.
     */
    fun setCardSelected(isSelected: Boolean?) {
        cardSelected = isSelected
    }



    /**
     * The array always has six entries, and each index maps to a fixed colour. Callers that pick
     * colours by position depend on this order. It throws if the fragment is not attached to an
     * activity.
     */
    fun getChartColors(): IntArray? {
        val colors = IntArray(6)
        colors[0] = ContextCompat.getColor(activity!!, R.color.white)
        colors[1] = ContextCompat.getColor(activity!!, R.color.color_13)
        colors[2] = ContextCompat.getColor(activity!!, R.color.color_3)
        colors[3] = ContextCompat.getColor(activity!!, R.color.insights_3)
        colors[4] = ContextCompat.getColor(activity!!, R.color.color_6)
        colors[5] = ContextCompat.getColor(activity!!, R.color.color_11)
        return colors
    }




 


    /**
     * A new list is built on every call, so callers may change it freely. Entries appear in
     * display order with "Out" first. Each entry takes a label, a value code, a fill colour and a
     * text colour.
     */
    fun getWagonWheelLegends(): List<WagonWheelLegendsModel> {

        val legends: MutableList<WagonWheelLegendsModel> = ArrayList()
        legends.add(WagonWheelLegendsModel("Out", "7", "#f37338", "#FFFFFF"))
        legends.add(WagonWheelLegendsModel("Dots", "0", "#FFFFFF", "#2A373F"))
        legends.add(WagonWheelLegendsModel("1's", "1", "#00719C", "#FFFFFF"))
        legends.add(WagonWheelLegendsModel("2's", "2", "#E5B344", "#FFFFFF"))
        legends.add(WagonWheelLegendsModel("4's", "4", "#AD56A4", "#FFFFFF"))
        legends.add(WagonWheelLegendsModel("6's", "6", "#E04B35", "#FFFFFF"))
        return legends

    }

    fun setupBarChart(chart: BarChart?) {
        // A null chart throws here. Callers must pass a chart that has already been inflated.
        chart!!.setDrawGridBackground(false)
        chart.description.isEnabled = false
        chart.setDrawBorders(false)
        // Pinch, scale and double-tap zoom are all off, so the bars stay at a fixed scale. Tap
        // highlighting stays on so the markers can still show values.
        chart.setPinchZoom(false)
        chart.setScaleEnabled(false)
        chart.setDoubleTapToZoomEnabled(false)
        chart.setHighlightFullBarEnabled(true)
        chart.setDrawMarkers(true)
        chart.setHighlightPerTapEnabled(true)
        chart.setTouchEnabled(true)

        // X Axis styling
        val xAxis = chart.xAxis
        styleXAxis(xAxis)

        // Y Axis styling
        val leftAxis = chart.axisLeft
        styleYAxis(leftAxis)

        // Disable right axis
        chart.axisRight.isEnabled = false

        val legend = chart.legend
        // The built-in legend is off. This chart shows no legend of its own.
        legend.isEnabled = false

        // The extra bottom offset of 5 leaves room below the axis labels.
        chart.extraBottomOffset = 5f

        // The chart is tagged 1 and starts invisible. It is expected to be shown once its data is
        // set.
        chart.tag = 1

        chart.visibility = View.INVISIBLE
        // This runs last, so any styling it applies overrides the defaults set above.
        styleChart(chart)
    }

    fun setIconsVisible(visible: Boolean) {
        // Hidden icons use GONE rather than INVISIBLE, so they take no space in the card layout
        // while it is being shared.
        val visibility = if (visible) View.VISIBLE else View.GONE
        // Every lookup goes through the fragment's view, so this must only be called between view
        // creation and destruction, or it throws.
        view!!.findViewById<SquaredImageView>(R.id.ivInfoBallWiseBoundaryPercentage)
            .setVisibility(visibility)
        view!!.findViewById<SquaredImageView>(R.id.ivShareBallWiseBoundaryPercentage)
            .setVisibility(visibility)
        view!!.findViewById<SquaredImageView>(R.id.ivInfoBallWiseOutPercentage)
            .setVisibility(visibility)
        view!!.findViewById<SquaredImageView>(R.id.ivShareBallWiseOutPercentage)
            .setVisibility(visibility)
        view!!.findViewById<SquaredImageView>(R.id.ivInfoPerformanceAgainstBatsmen)
            .setVisibility(visibility)
        view!!.findViewById<SquaredImageView>(R.id.ivSharePerformanceAgainstBatsmen)
            .setVisibility(visibility)
        view!!.findViewById<SquaredImageView>(R.id.ivInfoStatsYearByYear)
            .setVisibility(visibility)
        view!!.findViewById<SquaredImageView>(R.id.ivShareStatsYearByYear)
            .setVisibility(visibility)
        view!!.findViewById<SquaredImageView>(R.id.ivVideoPerformanceAgainstBatsmen)
            .setVisibility(visibility)
        view!!.findViewById<SquaredImageView>(R.id.ivVideoStatsYearByYear)
            .setVisibility(visibility)

        // The second group is set to VISIBLE or GONE explicitly in each branch. The result matches
        // the first group, and both branches must list the same ids so that showing and hiding
        // stay symmetric.
        if (visible) {
            view!!.findViewById<SquaredImageView>(R.id.ivInfoCurrentForm)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareCurrentForm)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoBowlingPosition)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareBowlingPosition)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoTypeOfWicket)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareTypeOfWicket)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoTypeOfRuns)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareTypeOfRuns)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterTypeOfRuns)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoExtras)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareExtras)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterExtra)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoWickets)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareWickets)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterWickets)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareStat)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareWagonWheel)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoPositionWiseWickets)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivSharePositionWiseWickets)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterPositionWiseWickets)
                .setVisibility(View.VISIBLE)

            view!!.findViewById<SquaredImageView>(R.id.ivVideoCurrentForm)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoBowlingPosition)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoTypeOfRuns)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoTypeOfRuns)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoExtra)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoWickets)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoStat)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoWagonWheel)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoPositionWiseWickets)
                .setVisibility(View.VISIBLE)
        } else {
            view!!.findViewById<SquaredImageView>(R.id.ivInfoCurrentForm)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareCurrentForm)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoBowlingPosition)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareBowlingPosition)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoTypeOfWicket)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareTypeOfWicket)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoTypeOfRuns)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareTypeOfRuns)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterTypeOfRuns)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoExtras)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareExtras)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterExtra)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoWickets)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareWickets)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterWickets)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareStat)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareWagonWheel)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoPositionWiseWickets)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivSharePositionWiseWickets)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterPositionWiseWickets)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoCurrentForm)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoBowlingPosition)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoTypeOfRuns)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoTypeOfRuns)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoExtra)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoWickets)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoStat)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoWagonWheel)
                .setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoPositionWiseWickets)
                .setVisibility(View.GONE)
        }
    }

}
