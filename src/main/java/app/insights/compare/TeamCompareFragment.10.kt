package app.insights.compare

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import app.tooltip.Tooltip
import app.util.AppUtils
import app.core.main.Analytics
import app.booking.InsightsHost
import app.booking.api.ApiCallManager
import app.booking.api.ApiCallback
import app.insights.chart.ChartMarkerView
import app.insights.chart.LabelAxisFormatter
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.VerticalTextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.HighlightPartnershipAdapter
import com.norvirex.norvirex.insights.TopBowlerAdapter
import com.norvirex.norvirex.model.AverageRunsModel
import com.norvirex.norvirex.model.BowlingCompareTypesOfRuns
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.Statistics
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TypeOfRunsGraphModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.logging.core.Logger2 as e_2

class TeamCompareFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {

    private var statistics2: Statistics? = null
    private var topBowlerAdapter2: TopBowlerAdapter? = null
    private var highlightAdapter: HighlightPartnershipAdapter? = null
    var teamA: Team? = null
    var teamB: Team? = null
    private val tabIndex = 0
    private var graphModel: TypeOfRunsGraphModel? = null
    private var filterModels: ArrayList<FilterModel>? = null
    private var givenFilter: Int? = null
    private var runsModelA: TypeOfRunsGraphModel? = null
    private var givenRunsGraph: TypeOfRunsGraphModel? = null
    private var selectedFilterName: String? = null
    private var dateFilter: String? = null
    private var filterTitle: String? = null
    private var bowlingRunsScored: BowlingCompareTypesOfRuns? = null
    private var formKeyB: String? = null

    private fun loadComparison() {
        ApiCallManager.enqueue(
            "getTeamTypesOfRunsGivenComparison",
            NorviRex.apiService.getTeamTypesOfRunsGivenComparison(
                AppUtils.getUserToken(activity!!), NorviRex.getInstance().accessToken2,
                teamA!!.pk_teamID, teamB!!.pk_teamID
            ),
            object : ApiCallback() {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    // A response that comes back after the fragment has been detached is dropped
                    // before it can touch the view.
                    if (!isAdded) return
                    if (error != null) {
                        e_2.b("getTeamTypesOfRunsGivenComparison err $error")
                        // On an error the whole card is hidden, not just the chart inside it.
                        view!!.findViewById<CardView>(R.id.cardTypesOfRunsGiven).visibility = View.GONE
                        return
                    }

                    gson = Gson()
                    e_2.b("getTeamTypesOfRunsGivenComparison ${response!!.data}")

                    // The data is cast to a JsonObject before parsing, so a payload of any other
                    // shape throws here.
                    val jsonObject = response.data as JsonObject
                    setTypesOfRunsScored(
                        gson!!.fromJson(response.data.toString(), BowlingCompareTypesOfRuns::class.java)
                    )

                    view!!.findViewById<LinearLayout>(R.id.lnrTypesOfRunsGiven).visibility = View.VISIBLE

                    // The all-batter data is loaded first, matching the "All Batter" name given
                    // when a chart is shown.
                    setTypeOfRunsGraphModel(getBowlingRunsTeamB()!!.teamA!!.all)
                    setRunsGraphB(getBowlingRunsTeamB()!!.teamB!!.all)

                    // The card is hidden only when both teams lack data; if just one team has
                    // data, the chart is still drawn.
                    if (getTypeOfRunsTeamA() == null && getTypeOfRunsTeamB() == null) {
                        view!!.findViewById<BarChart>(R.id.chartTypesOfRunsGiven).clear()

                        view!!.findViewById<SquaredImageView>(R.id.ivFilterTypesOfRunsGiven)
                            .visibility = View.INVISIBLE
                        view!!.findViewById<SquaredImageView>(R.id.ivShareTypesOfRunsGiven)
                            .visibility = View.INVISIBLE

                        view!!.findViewById<CardView>(R.id.cardTypesOfRunsGiven).visibility = View.GONE
                    } else {
                        selectedFilterName = "All Batter"
                        // Graph Set and show
                        view!!.findViewById<BarChart>(R.id.chartTypesOfRunsGiven).visibility = View.VISIBLE

                        bindTypesOfRuns(
                            view!!.findViewById(R.id.chartTypesOfRunsGiven),
                            view!!.findViewById(R.id.tvTypesOfRunsGivenTeamAName),
                            view!!.findViewById(R.id.tvTypesOfRunsGivenTeamBName),
                            getTypeOfRunsTeamA(),
                            getTypeOfRunsTeamB(),
                            true,
                            true,
                            getBowlingRunsTeamB()!!.graphConfig
                        )

                        view!!.findViewById<TextView>(R.id.tvTypesOfRunsGiven).text =
                            getBowlingRunsTeamB()!!.graphConfig!!.name

                        view!!.findViewById<TextView>(R.id.tvTypesOfRunsGivenXaxis).text =
                            getBowlingRunsTeamB()!!.graphConfig!!.xAxisText

                        view!!.findViewById<VerticalTextView>(R.id.tvTypesOfRunsGivenYAxis).text =
                            getBowlingRunsTeamB()!!.graphConfig!!.yAxisText

                        view!!.findViewById<SquaredImageView>(R.id.ivFilterTypesOfRunsGiven)
                            .visibility = View.VISIBLE
                        view!!.findViewById<SquaredImageView>(R.id.ivShareTypesOfRunsGiven)
                            .visibility = View.VISIBLE

                        bindOverAllInsights(
                            view!!.findViewById(R.id.tvTypesOfRunsGivenTeamAName),
                            view!!.findViewById(R.id.tvTypesOfRunsGivenTeamBName),
                            view!!.findViewById(R.id.ivTypesOfRunsGivenLegendTeamA),
                            view!!.findViewById(R.id.ivTypesOfRunsGivenLegendTeamB),
                            getBowlingRunsTeamB()!!.graphConfig!!
                        )

                        view!!.findViewById<CardView>(R.id.cardTypesOfRunsGiven).visibility =
                            View.VISIBLE
                        setTitleFilter(getBowlingRunsTeamB()?.graphConfig?.name)
                    }

                    // Statements for both teams are bound even when the card was hidden above.
                    bindTitleValues(
                        getBowlingRunsTeamB()!!.statementsTeamA,
                        view!!.findViewById(R.id.rvTypesOfRunsGivenTeamAStatement),
                        view!!.findViewById(R.id.rawTypesOfRunsGivenTeamADivider),
                        0
                    )

                    bindTitleValues(
                        getBowlingRunsTeamB()!!.statementsTeamB,
                        view!!.findViewById(R.id.rvTypesOfRunsGivenTeamBStatement),
                        view!!.findViewById(R.id.rawTypesOfRunsGivenTeamADivider),
                        0
                    )
                }
            })
    }

    private fun drawRunsGraph(
        barChart: BarChart?,
        tvTeamAName: TextView,
        tvTeamBName: TextView,
        ivLegend: SquaredImageView,
        titleData: AverageRunsModel,
        showTeamA: Boolean,
        showTeamB: Boolean,
        infoMessage: Int
    ) {
        val mv: MarkerView = ChartMarkerView(context)
        mv.setChartView(barChart)
        barChart!!.marker = mv

        val graphData = titleData.graphData
        val teamARunsBar: ArrayList<BarEntry> = arrayListOf()
        val teamBRunsBar: ArrayList<BarEntry> = arrayListOf()
        val titleHeader: ArrayList<String> = arrayListOf()
        (0..graphData!!.size.minus(1)).forEach { i ->
            titleHeader.add(graphData[i].slot)

            if (showTeamA) {
                // The underline is set again on every slot, and when the list of slots is empty
                // neither name's flags change.
                tvTeamAName.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                val dataTooltip24 = getString(
                    infoMessage, graphData[i].slot,
                    graphData[i].teamARuns,
                    graphData[i].teamAWickets
                )

                // The x value is the slot count after adding the current slot, so entries are
                // numbered from 1; grouping replaces these positions later.
                teamARunsBar.add(
                    BarEntry(
                        titleHeader.size.toFloat(),
                        graphData[i].teamARuns.toFloat(),
                        dataTooltip24
                    )
                )
            } else {
                tvTeamAName.paintFlags = 0
            }

            if (showTeamB) {
                tvTeamBName.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                val dataTooltip24 = getString(
                    infoMessage, graphData[i].slot,
                    graphData[i].teamBRuns,
                    graphData[i].teamBWickets
                )

                teamBRunsBar.add(
                    BarEntry(
                        titleHeader.size.toFloat(),
                        graphData[i].teamBRuns.toFloat(),
                        dataTooltip24
                    )
                )
            } else {
                tvTeamBName.paintFlags = 0
            }
        }

        renderBarChart(barChart, ivLegend, teamARunsBar, teamBRunsBar, titleData.graphConfig!!.color, 0f, 6f, 6f)

        barChart.xAxis.setCenterAxisLabels(true)
        // The slot labels are indexed by position in titleHeader, in the same order the bars were
        // added.
        barChart.xAxis.valueFormatter = LabelAxisFormatter(titleHeader)
        barChart.axisRight.valueFormatter = LabelAxisFormatter(titleHeader)
    }

    private fun applyFilter() {
        // A filter value of 0 and any value the cases do not list both select the all-batter data;
        // 1 and 2 select the lhb and rhb sets.
        when (givenFilter) {
            0 -> {
                runsModelA = bowlingRunsScored!!.teamA!!.all
                givenRunsGraph = bowlingRunsScored!!.teamB!!.all
            }
            1 -> {
                runsModelA = bowlingRunsScored!!.teamA!!.lhb
                givenRunsGraph = bowlingRunsScored!!.teamB!!.lhb
            }
            2 -> {
                runsModelA = bowlingRunsScored!!.teamA!!.rhb
                givenRunsGraph = bowlingRunsScored!!.teamB!!.rhb
            }
            else -> {
                runsModelA = bowlingRunsScored!!.teamA!!.all
                givenRunsGraph = bowlingRunsScored!!.teamB!!.all
            }
        }

        // The filter value also indexes the list of filter models, so it must lie inside that list
        // even when the else case picked the all data.
        selectedFilterName = filterModels!![givenFilter!!].name

        // Load specific filter and batter graph
        drawTypeOfRunsCharts(
            view!!.findViewById(R.id.chartTypesOfRunsGiven),
            view!!.findViewById(R.id.tvTypesOfRunsGivenTeamAName),
            view!!.findViewById(R.id.tvTypesOfRunsGivenTeamBName),
            runsModelA,
            givenRunsGraph,
            true,
            true,
            bowlingRunsScored!!.graphConfig
        )
    }

    fun getGraphModel(): TypeOfRunsGraphModel? = graphModel

    private fun renderBarChart(
        combinedChart: BarChart?,
        ivLegend: SquaredImageView?,
        teamADataSet: ArrayList<BarEntry>,
        teamBDataSet: ArrayList<BarEntry>,
        color: List<String>?,
        xAxisMin: Float,
        minX: Float,
        maxX: Float
    ) {
        combinedChart!!.clear()
        combinedChart.xAxis.setCenterAxisLabels(true)

        // With no entries for either team the chart stays cleared and the legend keeps whatever
        // visibility it had before.
        if (teamADataSet.size > 0 || teamBDataSet.size > 0) {
            // create a data object with the data sets
            val teamADataSet1 = BarDataSet(teamADataSet, teamA!!.name)
            val teamBDataSet1 = BarDataSet(teamBDataSet, teamB!!.name)
            teamADataSet1.setDrawIcons(true)
            teamBDataSet1.setDrawIcons(true)

            teamADataSet1.setDrawValues(false)
            teamBDataSet1.setDrawValues(false)

            val data = BarData()

            data.barWidth = 0.40f

            // Only the emptiness of the list is checked, so a list holding a single colour still
            // reaches the second index.
            if (!color.isNullOrEmpty()) {
                teamADataSet1.color = Color.parseColor(color[0])
                teamBDataSet1.color = Color.parseColor(color[1])
            }

            // add datasets
            data.addDataSet(teamADataSet1)
            data.addDataSet(teamBDataSet1)

            combinedChart.data = data
            // The width is set again after the data is attached because the group width and
            // grouping read it from the chart's bar data.
            combinedChart.barData.barWidth = 0.4f
            combinedChart.xAxis.axisMinimum = xAxisMin

            if (data.dataSets.size > 1) {
                // Bars are grouped only when both team data sets are present, so the axis must
                // span the longer series; a team with fewer slots leaves its trailing groups empty
                // rather than shortening the range.
                val xAxisMaxValue = if (teamADataSet.size > teamBDataSet.size) teamADataSet.size else teamBDataSet.size
                combinedChart.xAxis.axisMaximum =
                    combinedChart.barData.getGroupWidth(.14f, 0.03f) * (xAxisMaxValue) + xAxisMin
                // Grouping moves each pair of bars away from its own x value to start at xAxisMin,
                // so the maximum above has to use the same spacing values or the last group is cut
                // off.
                combinedChart.groupBars(xAxisMin, .14f, 0.03f)
            }

            // zoom
            if (maxX > 0) combinedChart.setVisibleXRangeMaximum(maxX)
            if (minX > 0) combinedChart.setVisibleXRangeMinimum(minX)

            combinedChart.invalidate() // refresh
            // The view is moved back to the first slot so that a redraw after changing the filter
            // does not keep the old scroll position.
            combinedChart.moveViewToX(0f)
            combinedChart.animateXY(1500, 1500)

            // The legend icon is hidden when both teams fit within six slots, which matches the
            // visible range of six set just above; past that the chart scrolls.
            ivLegend!!.visibility =
                if (teamADataSet.size <= 6 && teamBDataSet.size <= 6) View.GONE else View.VISIBLE
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The request code is compared with tabIndex, which is always 0, and the picked team is
        // read from the "Selected Team" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == tabIndex && data != null) {
            // teamB is set to whatever the extra holds, null included, before the null check; a
            // result without the extra therefore clears the team that was picked before.
            teamB = data.getParcelableExtra<Team>("Selected Team")
            if (teamB != null && activity != null) {
                bindTeamB(teamB!!)

                // The analytics call is wrapped in its own try so that a tracking failure cannot
                // undo binding the newly picked team.
                try {
                    Analytics.getInstance(activity).trackEvent("pro_team_insights_compare", arrayOf("compareTeamId", teamB?.pk_teamID.toString()))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.norvirex.gcc.R.layout.fragment_team_compare, container, false)
    }
}
