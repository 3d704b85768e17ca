package app.insights.compare

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.util.AppUtils
import app.util.showSuccessToast
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.VerticalTextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.HighlightPartnershipAdapter
import com.norvirex.norvirex.insights.StatisticsAdapter
import com.norvirex.norvirex.insights.TopBowlerAdapter
import com.norvirex.norvirex.model.AverageRunsModel
import com.norvirex.norvirex.model.BowlingCompareTypesOfRuns
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.Statistics
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TypeOfRunsGraphModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.tooltip.Tooltip
import app.logging.core.Logger2

class TeamCompareFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {

    private var averageRuns: AverageRunsModel? = null
    private var bowlingCompareTypes: BowlingCompareTypesOfRuns?= null
    private var statistics: Statistics?= null
    private var topBowlerAdapter: TopBowlerAdapter? = null
    private var highlightAdapter: HighlightPartnershipAdapter? = null
    private var statisticsAdapter: StatisticsAdapter?= null
    private var graphModel: TypeOfRunsGraphModel? = null
    private var givenRunsModel: TypeOfRunsGraphModel?  = null

    private var teamA: Team? = null
    private var teamB: Team? = null

    private var titleFilter: String? = null

    private var filterModels: ArrayList<FilterModel>? = null
    private var formKeyB: String? = null
    private var dateFilter: String? = null
    private val tabIndex = 0
    private var selectedFilterName: String? = null
    private var filterType: Int? = null


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 102 belongs to the share flow. Once the storage permission is granted the
        // share runs again; otherwise the share icons come back so the user can retry.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                shareInsights()
            } else {
                // The share icons are restored here because the share flow may have hidden them
                // while it was running.
                setShareIconsVisible(true)
                activity?.showSuccessToast(getString(com.norvirex.gcc.R.string.permission_not_granted))

            }
        }
    }


    /**
     * Every request this screen starts is cancelled by its tag here, so no callback lands after
     * the fragment has stopped. Each tag must match the name passed to ApiClient2.enqueue exactly,
     * or that call is not cancelled.
     */
    override fun onStop() {
        super.onStop()
        ApiClient2.cancel("getTeamStatsComparison")
        ApiClient2.cancel("getTeamCurrentFormComparison")
        ApiClient2.cancel("getTeamTossComparison")
        ApiClient2.cancel("getTeamTopBatsmanComparison")
        ApiClient2.cancel("getTeamTopBowlerComparison")
        ApiClient2.cancel("getTeamOverAllComparison")
        ApiClient2.cancel("getHighestPartnershipComparison")
        ApiClient2.cancel("getAvgRunsScoredComparison")
        ApiClient2.cancel("getAvgRunsGivenComparison")
        ApiClient2.cancel("getTeamTypesOfRunsScoredComparison")
        ApiClient2.cancel("getTeamTypesOfRunsGivenComparison")
        ApiClient2.cancel("getTeamExtrasComparison")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

        // Chart styling is applied once, before any data arrives. The load callbacks only supply
        // entries.
        styleBarChart(requireView().findViewById<BarChart>(R.id.chartAvgRunScored))
        styleBarChart(requireView().findViewById<BarChart>(R.id.chartAvgRunGiven))
        styleBarChart(requireView().findViewById<BarChart>(R.id.chartTypesOfRunsScored))
        styleBarChart(requireView().findViewById<BarChart>(R.id.chartTypesOfRunsGiven))

        setupPieChart(requireView().findViewById(R.id.chartExtrasTeamA))
        setupPieChart(requireView().findViewById(R.id.chartExtrasTeamB))

        setupClickListeners()

    }

    fun applyFilterAndLoadGraphs() {
        // This may only run after the types-of-runs response has loaded and both team blocks are
        // present. Otherwise the !! assertions throw.
        val model = bowlingCompareTypes!!
        val runsA = model.teamA!!
        val runsB = model.teamB!!

        // Code 1 picks the left-handed split and 2 the right-handed split. Any other value, 0
        // included, shows all batters. Team A's split feeds the scored series and team B's the
        // given series.
        when (filterType) {
            1 -> { // LHB
                graphModel = runsA.lhb
                givenRunsModel = runsB.lhb
            }
            2 -> { // RHB
                graphModel = runsA.rhb
                givenRunsModel = runsB.rhb
            }
            else -> { // All
                graphModel = runsA.all
                givenRunsModel = runsB.all
            }
        }
        // filterType serves both as the split code and as an index into filterModels. The list
        // order must therefore line up with the codes: 0 all, 1 LHB, 2 RHB.
        selectedFilterName = filterModels!![filterType!!].name
        val chart = requireView().findViewById<BarChart>(R.id.chartTypesOfRunsScored)
        val tvTypesOfRunsScoredTeamAName = requireView().findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamAName)
        val tvTypesOfRunsScoredTeamBName = requireView().findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamBName)
        // Only the chart data is redrawn here. The titles, axis text and statements set at load
        // time stay as they are.
        drawTypeOfRunsCharts(chart,tvTypesOfRunsScoredTeamAName,tvTypesOfRunsScoredTeamBName, graphModel, givenRunsModel,true,true, bowlingCompareTypes!!.graphConfig)
    }

    fun populateLegendTable(tableLayout: TableLayout?, pieChart: PieChart) {
        val legend = pieChart.legend
        // The table is emptied before rows are added, so calling this again for the same chart
        // does not duplicate rows.
        tableLayout!!.removeAllViews()
        tableLayout.visibility = View.VISIBLE

        val labels = legend.labels
        val colors = legend.colors
        val last = colors.lastIndex

        // Every legend entry but the last gets a row
        for (i in 0 until last) {
            // attachToRoot is false so the row can be added explicitly on the next line and then
            // filled in.
            val template: TableRow = layoutInflater.inflate(com.norvirex.gcc.R.layout.table_row_legend, tableLayout, false) as TableRow
            tableLayout.addView(template)
            val color = template.getChildAt(0) as LinearLayout
            val label = template.getChildAt(1) as TextView
            // Row i takes colors[i] and labels[i]. The labels list must be at least as long as the
            // rows being built.
            color.setBackgroundColor(colors[i])
            label.setText(labels[i])
            label.isSelected = true
        }
    }

    /**
     * Returns team B's series for the current filter. It is null until a load or a filter change
     * has set it.
     */
    fun getTeamBGraphModel(): TypeOfRunsGraphModel?{
        return givenRunsModel
    }

    fun getAverageRuns(): AverageRunsModel? {
        return averageRuns
    }

    /**
     * Both team ids must be set before this call, and the fragment must be attached for
     * getDeviceId and the !! assertions to hold.
     */
    fun loadTypesOfRunsScoredComparison() {
        ApiClient2.enqueue(
            "getTeamTypesOfRunsScoredComparison",
            NorviRex.apiService.getTeamTypesOfRunsScoredComparison(
                AppUtils.getDeviceId(activity!!),
                NorviRex.instance.accessToken2,
                teamA!!.pk_teamID,
                teamB!!.pk_teamID
            ),
            object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                // Without this guard, a response that arrives after the fragment is detached would
                // reach requireView() below and throw.
                if (!isAdded) return
                if (error != null) {
                    Logger2.log("getTeamTypesOfRunsScoredComparison err $error")
                    requireView().findViewById<CardView>(R.id.cardTypesOfRunsScored).visibility = View.GONE
                    return
                }

                gson = Gson()
                Logger2.log("getTeamTypesOfRunsScoredComparison ${response!!.data}")
                val data = response.data as JsonObject
                setTypesOfRunsGiven(
                    gson!!.fromJson(response.data.toString(), BowlingCompareTypesOfRuns::class.java)
                )
                requireView().findViewById<LinearLayout>(R.id.lnrTypesOfRunsScored).visibility = View.VISIBLE
                // Both series start from the "all" split, which matches the default filter name
                // set below.
                setRunsGraphA(bowlingCompareTypes!!.teamA!!.all)
                setTypeOfRuns(bowlingCompareTypes!!.teamB!!.all)

                // When neither team has data for this graph, the whole card is hidden along with
                // its filter and share icons, so no empty chart is offered for sharing.
                if (graphModel == null && givenRunsModel == null) {
                    requireView().findViewById<BarChart>(R.id.chartTypesOfRunsScored).clear()
                    requireView().findViewById<SquaredImageView>(R.id.ivFilterTypesOfRunsScored).visibility = View.INVISIBLE
                    requireView().findViewById<SquaredImageView>(R.id.ivShareTypesOfRunsScored).visibility = View.INVISIBLE
                    requireView().findViewById<CardView>(R.id.cardTypesOfRunsScored).visibility = View.GONE
                } else {
                    // This label must match the "all" entry in filterModels, since it names the
                    // filter shown before the user picks one.
                    selectedFilterName = "All Batter"
                    requireView().findViewById<BarChart>(R.id.chartTypesOfRunsScored).visibility = View.VISIBLE
                    val chart = requireView().findViewById<BarChart>(R.id.chartTypesOfRunsScored)
                    val tvTypesOfRunsScoredTeamAName = requireView().findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamAName)
                    val tvTypesOfRunsScoredTeamBName = requireView().findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamBName)

                    bindTypesOfRuns(
                        this@TeamCompareFragment, chart, tvTypesOfRunsScoredTeamAName, tvTypesOfRunsScoredTeamBName, graphModel, givenRunsModel, true, true, bowlingCompareTypes!!.graphConfig
                    )
                    // graphConfig is asserted non-null only in this branch. An empty response
                    // never reaches these assertions.
                    requireView().findViewById<TextView>(R.id.tvTypesOfRunsScored).text = bowlingCompareTypes!!.graphConfig!!.name
                    requireView().findViewById<TextView>(R.id.tvTypesOfRunsScoredXaxis).text = bowlingCompareTypes!!.graphConfig!!.xAxisText
                    requireView().findViewById<VerticalTextView>(R.id.tvTypesOfRunsScoredYAxis).text =bowlingCompareTypes!!.graphConfig!!.yAxisText

                    requireView().findViewById<SquaredImageView>(R.id.ivFilterTypesOfRunsScored).visibility = View.VISIBLE
                    requireView().findViewById<SquaredImageView>(R.id.ivShareTypesOfRunsScored).visibility = View.VISIBLE

                    bindOverAllInsights(
                        this@TeamCompareFragment, requireView().findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamAName), requireView().findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamBName), requireView().findViewById(R.id.ivTypesOfRunsScoredLegendTeamA), requireView().findViewById(R.id.ivTypesOfRunsScoredLegendTeamB),
                        bowlingCompareTypes!!.graphConfig!!)

                    // The card is shown only after the chart, the legends and the axis text are
                    // bound, so it never appears half-filled.
                    requireView().findViewById<CardView>(R.id.cardTypesOfRunsScored).visibility = View.VISIBLE

                    setTitleFilter(this@TeamCompareFragment, bowlingCompareTypes?.graphConfig?.name)
                }

                // The statements are bound whether or not the chart has data. The final argument
                // is passed as 0 for both teams.
                bindTitleValues(
                    this@TeamCompareFragment,
                    bowlingCompareTypes!!.statementsTeamA,
                    requireView().findViewById(R.id.rvTypesOfRunsScoredTeamAStatement),
                    requireView().findViewById(R.id.rawTypesOfRunsScoredTeamADivider),
                    0
                )

                bindTitleValues(
                    this@TeamCompareFragment,
                    bowlingCompareTypes!!.statementsTeamB,
                    requireView().findViewById(R.id.rvTypesOfRunsScoredTeamBStatement),
                    view?.findViewById(R.id.rawTypesOfRunsScoredTeamADivider),
                    0
                )

            }
        })
    }

}
