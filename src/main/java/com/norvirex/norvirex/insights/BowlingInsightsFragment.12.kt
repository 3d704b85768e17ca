package com.norvirex.norvirex.insights

import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.booking.FilterChangeListener
import app.booking.InsightsHost
import app.core.booking.chart.LabelAxisFormatter
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.tooltip.Tooltip
import app.util.AppUtils
import app.logging.core.Logger2
import com.norvirex.android.view.RadioButton
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.VerticalTextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.BallWiseBoundaryModel
import com.norvirex.norvirex.model.BowlingInsights
import com.norvirex.norvirex.model.BowlingPositionGraphData
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.LastMatch
import com.norvirex.norvirex.model.PlayerOverRunsGraph
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.norvirex.model.YearByYearStatsModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.google.gson.Gson
import com.google.gson.JsonObject

// Shows a player's bowling insights as cards, bar charts and filters.
class BowlingInsightsFragment : Fragment(), InsightsHost, FilterChangeListener, Tooltip.TooltipListener, View.OnClickListener {

    private var barEntries: ArrayList<BarEntry>? = null
    private var shareName: String = ""
    var bowlingInsights: BowlingInsights? = null
    private var lastMatchesAdapter: LastMatchesAdapter? = null

    var gson: Gson? = null
    private var playerId: Int? = null

    private var cardTitle2: String = ""
    private var bowlingStyle2: String = ""
    private var battingStyle: String = ""
    private var currentFormTitle: String = ""
    private var matchTitle: String = ""
    private var bowlingPositionTitle: String = ""
    private var filterKey: String = ""

    val title: String = ""
    val subtitle: String = ""

    private var extraGroundList: String = ""
    private var bowlingStyle: String = ""

    private var extrasFilters: ArrayList<FilterModel>? = null
    private var bowlingPositionFilters: ArrayList<FilterModel>? = null
    private var playerOverRunsGraphs: ArrayList<List<PlayerOverRunsGraph>>? = null

    private var yearByYearStats: YearByYearStatsModel? = null
    var titleValues: List<TitleValueModel>? = null
    private var lastMatches: List<LastMatch>? = null

    private var ballWiseOutPercentageModel: BallWiseBoundaryModel? = null

    private var selectedFilter: String = ""

    fun loadBallWiseOutPercentage() {
        // The "Two" radio in each ball-wise group is checked before any data loads, so the
        // selection updates even when the request later fails.
        requireView().findViewById<RadioButton>(R.id.radioBallWiseBoundaryPercentageTwo).isChecked = true
        requireView().findViewById<RadioButton>(R.id.radioBallWiseOutPercentageTwo).isChecked = true
        requireView().findViewById<RadioButton>(R.id.radioBallWiseDotBallTwo).isChecked = true

        // The response is cached in the field, so only the first call reaches the network; later
        // calls just switch which of the three ball-wise cards is visible.
        if (ballWiseOutPercentageModel == null) {
            ApiClient2.call(
                "getBallWiseOutPercentage",
                NorviRex.apiService.getBallWiseOutPercentage(
                    AppUtils.getRequestHeader(activity),
                    NorviRex.getInstance().getAccessToken2(),
                    playerId!!,
                    cardTitle2,
                    bowlingStyle2,
                    battingStyle,
                    currentFormTitle,
                    matchTitle,
                    bowlingPositionTitle,
                    bowlingStyle,
                    extraGroundList,
                    filterKey
                ),
                object : ApiCallback {
                    override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                        // The callback can arrive after the fragment is detached, and
                        // requireView() would then throw, so the result is dropped.
                        if (!isAdded) {
                            return
                        }
                        if (error != null) {
                            Logger2.log("err $error")
                            // On error the field stays null, so the next call requests the data
                            // again.
                            requireView().findViewById<androidx.cardview.widget.CardView>(R.id.cardBallWiseOutPercentage).visibility = View.GONE
                            return
                        }
                        gson = Gson()
                        // A null response with no error fails this cast and throws.
                        val jsonObject = response?.data as JsonObject
                        Logger2.log("getBallWiseOutPercentage $jsonObject")
                        ballWiseOutPercentageModel = gson?.fromJson(jsonObject.toString(), BallWiseBoundaryModel::class.java)

                        requireView().findViewById<TextView>(R.id.tvBallWiseOutPercentage).text = ballWiseOutPercentageModel?.graphConfig?.name
                        // Only one ball-wise card is shown at a time, so the boundary and dot-ball
                        // cards are hidden here.
                        requireView().findViewById<androidx.cardview.widget.CardView>(R.id.cardBallWiseBoundaryPercentage).visibility = View.GONE
                        requireView().findViewById<androidx.cardview.widget.CardView>(R.id.cardBallWiseOutPercentage).visibility = View.VISIBLE
                        requireView().findViewById<androidx.cardview.widget.CardView>(R.id.cardBallWiseDotBall).visibility = View.GONE

                        // The model is stored before this check, so an empty result is cached and
                        // later calls show the out-percentage card without any rows.
                        if (ballWiseOutPercentageModel?.graphData.isNullOrEmpty()) {
                            requireView().findViewById<androidx.cardview.widget.CardView>(R.id.cardBallWiseOutPercentage).visibility = View.GONE
                            return
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.rvBallWiseOutPercentage).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvNoDataBallWiseOutPercentage).visibility = View.GONE
                        }
                        requireView().findViewById<RecyclerView>(R.id.rvBallWiseOutPercentage).isNestedScrollingEnabled = false
                        requireView().findViewById<RecyclerView>(R.id.rvBallWiseOutPercentage).adapter =
                            BallWiseBoundaryPercentageAdapterKt(
                                R.layout.raw_ball_wise_boundary,
                                ballWiseOutPercentageModel?.graphData,
                                BallWiseBoundaryPercentageAdapterKt.TYPE_OUT
                            )
                        showCardViews(requireView().findViewById(R.id.layBallWiseOutData), requireView().findViewById(R.id.viewBallWiseOutLock))
                        highlightView(requireView().findViewById(R.id.tvBallWiseOutPercentage))
                    }
                }
            )
        } else {
            requireView().findViewById<androidx.cardview.widget.CardView>(R.id.cardBallWiseBoundaryPercentage).visibility = View.GONE
            requireView().findViewById<androidx.cardview.widget.CardView>(R.id.cardBallWiseOutPercentage).visibility = View.VISIBLE
            requireView().findViewById<androidx.cardview.widget.CardView>(R.id.cardBallWiseDotBall).visibility = View.GONE
        }
    }

    fun populateBallWiseFilters() {
        // The same list instance is reused and refilled on every call, so anything holding a
        // reference sees the reset; the boundary filter is always the one selected.
        if (extrasFilters == null) {
            extrasFilters = ArrayList()
        }
        extrasFilters?.let {
            it.clear()
            it.add(FilterModel(getString(R.string.ball_wise_boundary), true))
            it.add(FilterModel(getString(R.string.ball_wise_wicket), false))
            it.add(FilterModel(getString(R.string.ball_wise_dot_ball_given), false))
        }
    }

    fun getBowlingHandLabel(value: String?): String {
        val isRightHand = value.equals("1", ignoreCase = true)
        val isLeftHand = value.equals("2", ignoreCase = true)
        // Codes "1" and "2" map to "RHB" and "LHB"; null and any other value give "All".
        return if (isRightHand) "RHB" else if (isLeftHand) "LHB" else "All"
    }

    /**
     * This is the inverse of getBowlingHandLabel, except that "All" and unknown labels give -1
     * rather than a string code.
     */
    fun getBowlingHandCode(value: String?): Int {
        val isRightHand = value.equals("RHB", ignoreCase = true)
        val isLeftHand = value.equals("LHB", ignoreCase = true)
        return if (isRightHand) 1 else if (isLeftHand) 2 else -1
    }

    fun drawBarChart(barChart: BarChart?, valueXAxisdata: ArrayList<BarEntry>) {
        // Throws if the chart is null. The chart is cleared first, so an empty list leaves it
        // blank instead of keeping the old bars.
        barChart!!.clear()
        if (valueXAxisdata.size > 0) {
            val barDataSet = BarDataSet(valueXAxisdata, "")
            barDataSet.setDrawIcons(false)
            // Colors cycle across the bars, so each entry gets the next color from
            // getChartColors().
            barDataSet.setColors(*getChartColors())
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(barDataSet)
            val barData = BarData(dataSets)
            barData.setDrawValues(false)
            barData.setValueTextColor(Color.WHITE)
            barChart.data = barData
            barChart.invalidate()
            barChart.animateXY(1500, 1500)
        }
    }

    fun drawBarChartWithArrow(
        entries: ArrayList<BarEntry>,
        valueXAxisdata: ArrayList<String>,
        color: Int,
        barChart: BarChart,
        ivArrow: SquaredImageView
    ) {
        if (entries.size > 0) {
            val barDataSet = BarDataSet(entries, "")
            barDataSet.setDrawIcons(false)
            barDataSet.setColors(color)
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(barDataSet)
            val barData = BarData(dataSets)
            barData.setDrawValues(false)
            barData.setValueTextColor(Color.WHITE)
            barChart.data = barData
            // The visible range is fixed at 6.5 bars for both the maximum and the minimum, so
            // longer series scroll horizontally instead of shrinking their bars.
            barChart.setVisibleXRangeMaximum(0.5f + 6)
            barChart.setVisibleXRangeMinimum(0.5f + 6)
            // The same label list formats both the x axis and the right axis, so entry x values
            // are expected to index into valueXAxisdata.
            barChart.xAxis.valueFormatter = LabelAxisFormatter(valueXAxisdata)
            barChart.axisRight.valueFormatter = LabelAxisFormatter(valueXAxisdata)
            barChart.invalidate()
            barChart.animateXY(2000, 2000)
        }
        // The arrow is updated even when there are no entries, so an empty series always hides it;
        // it shows only for more than 8 entries, which leaves a small gap above the 6.5-bar
        // window.
        ivArrow.visibility = if (entries.size > 8) View.VISIBLE else View.GONE
    }

    fun showBowlingPosition(graphData: BowlingPositionGraphData?) {
        // A null graph or an empty all-innings list counts as no data; the charts are cleared and
        // the share, filter and arrow icons are hidden with INVISIBLE, which keeps the layout
        // space.
        if (graphData == null || graphData.all.isNullOrEmpty()) {
            requireView().findViewById<BarChart>(R.id.chartOverCount).clear()
            requireView().findViewById<BarChart>(R.id.chartTotalRuns).clear()
            requireView().findViewById<BarChart>(R.id.chartTotalWickets).clear()
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionOverCount).visibility = View.GONE
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionRuns).visibility = View.GONE
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionWickets).visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivShareBowlingPosition).visibility = View.INVISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivFilterBowlingPosition).visibility = View.INVISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivArrowOverCount).visibility = View.INVISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivArrowTotalRuns).visibility = View.INVISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivArrowTotalWickets).visibility = View.INVISIBLE
        } else {
            // Here the arrows are left as they are; only tvBowlingPosition is turned visible, and
            // the empty branch never hides it.
            graphData.all?.let { bindBowlingPositionGraph(it) }
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionOverCount).visibility = View.VISIBLE
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionRuns).visibility = View.VISIBLE
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionWickets).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvBowlingPosition).visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareBowlingPosition).visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivFilterBowlingPosition).visibility = View.VISIBLE
        }
    }

    fun buildInningsFilters() {
        // Both lists grow in step: the filter at index i labels the graph list at index i, and
        // "All Innings" is always index 0 and starts selected.
        if (bowlingPositionFilters.isNullOrEmpty() && playerOverRunsGraphs.isNullOrEmpty()) {
            bowlingPositionFilters = ArrayList()
            playerOverRunsGraphs = ArrayList()
            // The radio choice is read only when both lists are empty, so after the first build a
            // later switch between all and slot-wise data has no effect until both lists are
            // cleared elsewhere.
            val graphData: BowlingPositionGraphData? = if (requireView().findViewById<RadioButton>(R.id.radioBowlingPositionAll).isChecked) {
                bowlingInsights!!.bowlingPositionGraphData
            } else {
                bowlingInsights!!.bowlingPositionGraphDataSlotWise
            }

            if (graphData != null) {
                bowlingPositionFilters!!.add(FilterModel("All Innings", true))
                playerOverRunsGraphs!!.add(graphData.all)
                // Innings with no data get neither a filter nor a graph, so indexes stay aligned;
                // with only innings one and three present, the lists hold All, 1st and 3rd at
                // indexes 0, 1 and 2.
                if (graphData.one.isNotEmpty()) {
                    bowlingPositionFilters!!.add(FilterModel("1st Innings", false))
                    playerOverRunsGraphs!!.add(graphData.one)
                }
                if (graphData.two.isNotEmpty()) {
                    bowlingPositionFilters!!.add(FilterModel("2nd Innings", false))
                    playerOverRunsGraphs!!.add(graphData.two)
                }
                if (graphData.three.isNotEmpty()) {
                    bowlingPositionFilters!!.add(FilterModel("3rd Innings", false))
                    playerOverRunsGraphs!!.add(graphData.three)
                }
                if (graphData.four.isNotEmpty()) {
                    bowlingPositionFilters!!.add(FilterModel("4th Innings", false))
                    playerOverRunsGraphs!!.add(graphData.four)
                }
            }
        }
    }

    companion object
}
