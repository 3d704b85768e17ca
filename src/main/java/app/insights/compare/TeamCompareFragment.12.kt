package app.insights.compare

import android.graphics.Typeface
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.VerticalTextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.HighlightPartnershipAdapter
import com.norvirex.norvirex.insights.StatisticsAdapter
import com.norvirex.norvirex.insights.TeamLastMatchesAdapter
import com.norvirex.norvirex.insights.TopBatsManAdapter
import com.norvirex.norvirex.insights.TopBowlerAdapter
import com.norvirex.norvirex.model.AverageRunsModel
import com.norvirex.norvirex.model.HighestPartnershipModel
import com.norvirex.norvirex.model.Statistics
import com.norvirex.norvirex.model.Team
import com.github.mikephil.charting.charts.BarChart
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.tooltip.Tooltip
import app.logging.core.Logger2

// Fragment that compares the insights of two teams.
class TeamCompareFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {
    private var averageRunsTeamB: AverageRunsModel? = null
    private var highestPartnershipTeamB: HighestPartnershipModel? = null
    private var statistics2: Statistics? = null
    private var teamALastMatchesAdapter: TeamLastMatchesAdapter? = null
    private var teamBLastMatchesAdapter: TeamLastMatchesAdapter? = null
    private var teamATopBatsmenAdapter: TopBatsManAdapter? = null
    private var batsmanAdapterteamB: TopBatsManAdapter? = null
    private var topBowlerAdapterA: TopBowlerAdapter? = null
    private var topBowlerAdapterB: TopBowlerAdapter? = null
    private var highlightAdapterA: HighlightPartnershipAdapter? = null
    private var highlightAdapterB: HighlightPartnershipAdapter? = null
    private var statisticsAdapter: StatisticsAdapter? = null
    private var statisticsAdapter2: StatisticsAdapter? = null
    private var typeface: Typeface? = null
    private var teamA: Team? = null
    private var teamB: Team? = null
    private var gameType: String? = null
    private var filterTitle: String? = null
    private var teamBId: String? = null
    private var seriesName: String? = null
    private var dateFilter: String? = null
    private var matchType: String? = null
    private var seasonName: String? = null
    private var resultText: String? = null
    private var filterValue: String? = null
    private var gson: Gson? = null
    private val tabIndex = 0
    private var selectedTypeOfRunScoredMenuRes: Int? = R.id.menuAll
    private var selectedTypeOfRunGivenMenuRes: Int? = R.id.menuAll

    fun bindTeamB(team: Team?) {
        requireView().findViewById<LinearLayout>(R.id.lnrInsightData).visibility = View.VISIBLE
        // Zero matches no menu item, so both filter icons are tinted as unselected, unlike the
        // menuAll default these fields start with.
        selectedTypeOfRunScoredMenuRes = 0
        selectedTypeOfRunGivenMenuRes = 0
        tintFilterIcon(requireView().findViewById(R.id.ivFilterTypesOfRunsScored), selectedTypeOfRunScoredMenuRes)
        tintFilterIcon(requireView().findViewById(R.id.ivFilterTypesOfRunsGiven), selectedTypeOfRunGivenMenuRes)
        // Every adapter is emptied first so lists from the previous team B do not mix with the new
        // results.
        teamALastMatchesAdapter?.clearAll()
        teamBLastMatchesAdapter?.clearAll()
        statisticsAdapter?.clearAll()
        teamATopBatsmenAdapter?.clearAll()
        batsmanAdapterteamB?.clearAll()
        topBowlerAdapterA?.clearAll()
        topBowlerAdapterB?.clearAll()
        highlightAdapterA?.clearAll()
        highlightAdapterB?.clearAll()
        statisticsAdapter2?.clearAll()
        // Each section is set to INVISIBLE rather than GONE so the layout keeps its space while
        // loading; tag 1 is set on every section and on each styled chart in the same way.
        requireView().findViewById<LinearLayout>(R.id.lnrStats).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrStats).tag = 1

        requireView().findViewById<LinearLayout>(R.id.lnrCurrentForm).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrCurrentForm).tag = 1

        // toss
        requireView().findViewById<LinearLayout>(R.id.lnrToss).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrToss).tag = 1
        // The per-team toss and extras cards are removed (GONE) until fresh data arrives.
        requireView().findViewById<CardView>(R.id.cardTossInsightsTeamA).visibility = View.GONE
        requireView().findViewById<CardView>(R.id.cardTossInsightsTeamB).visibility = View.GONE

        // average runs scored
        requireView().findViewById<LinearLayout>(R.id.lnrAvgRunScored).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrAvgRunScored).tag = 1
        // average runs given
        requireView().findViewById<LinearLayout>(R.id.lnrAvgRunsGiven).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrAvgRunsGiven).tag = 1

        // Type of runs scored
        requireView().findViewById<LinearLayout>(R.id.lnrTypesOfRunsScored).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrTypesOfRunsScored).tag = 1
        // Type of runs given
        requireView().findViewById<LinearLayout>(R.id.lnrTypesOfRunsGiven).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrTypesOfRunsGiven).tag = 1

        // extras
        requireView().findViewById<CardView>(R.id.cardExtrasTeamA).visibility = View.GONE
        requireView().findViewById<CardView>(R.id.cardExtrasTeamB).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.lnrExtras).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrExtras).tag = 1

        // top batsman
        requireView().findViewById<LinearLayout>(R.id.lnrTopBatsman).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrTopBatsman).tag = 1

        // top bowler
        requireView().findViewById<LinearLayout>(R.id.lnrTopBowler).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrTopBowler).tag = 1

        // overall insights
        requireView().findViewById<LinearLayout>(R.id.lnrOverAllInsights).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrOverAllInsights).tag = 1


        // highest partnership
        requireView().findViewById<LinearLayout>(R.id.lnrHighestPartnership).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrHighestPartnership).tag = 1

        // faceoff
        requireView().findViewById<LinearLayout>(R.id.lnrFaceOff).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrFaceOff).tag = 1
        // The non-null assertion means team must never be null here, even though the parameter
        // type allows it.
        if (AppUtils.isEmptyString(team!!.getTeamLogoUrl())) {
            // An empty logo URL falls back to the bundled select_team drawable instead of loading
            // from a folder.
            AppUtils.loadImage(activity, "", com.norvirex.gcc.R.drawable.select_team, null, -1, -1,
                    requireView().findViewById<ImageView>(R.id.imgTeamB))

        } else {
            AppUtils.loadImageFromFolder(activity, team.getTeamLogoUrl(), requireView().findViewById(R.id.imgTeamB), false, false, -1,
                    false, null, "m", "team_logo/")
        }
        // The name and teamB are set before loadTeamFaceOff so the face-off request uses the new
        // team.
        requireView().findViewById<TextView>(R.id.tvTeamBName).text = team.getName()
        teamB = team
        loadTeamFaceOff()

    }

    fun getAverageRuns2(): AverageRunsModel? {
        return averageRunsTeamB
    }

    fun styleBarChart(chart: BarChart?) {
        // The non-null assertion means callers must pass a real chart despite the nullable type.
        chart!!.setDrawGridBackground(false)
        chart.description.isEnabled = false
        chart.setDrawBorders(false)
        // Pinch, scale and double-tap zoom are turned off while taps still highlight a whole bar,
        // so touch only selects bars and shows markers.
        chart.setPinchZoom(false)
        chart.setScaleEnabled(false)
        chart.setDoubleTapToZoomEnabled(false)
        chart.setHighlightFullBarEnabled(true)
        chart.setDrawMarkers(true)
        chart.setHighlightPerTapEnabled(true)
        chart.setTouchEnabled(true)

        val xAxis = chart.xAxis
        styleXAxis(xAxis)

        val leftAxis = chart.axisLeft
        styleYAxis(leftAxis)

        val rightAxis = chart.axisRight
        // Only the left Y axis is drawn.
        rightAxis.isEnabled = false

        chart.legend.isEnabled = false
        chart.extraBottomOffset = 5f
        // New charts start hidden and tagged 1, the same state bindTeamB puts sections in, until
        // data is bound.
        chart.tag = 1
        chart.visibility = View.INVISIBLE
        applyChartTextStyle(chart)
    }

    fun bindMatchData(
            teamA: Team?, gameType: String?, filterTitle: String?,
            teamBId: String?, matchType: String?, seriesName: String?,
            dateFilter: String?, resultText: String?, filterValue: String?,
            seasonName: String?
    ) {
        this.teamA = teamA
        this.gameType = gameType
        this.filterTitle = filterTitle
        this.teamBId = teamBId
        this.seriesName = seriesName
        this.dateFilter = dateFilter
        this.matchType = matchType
        this.resultText = resultText
        this.filterValue = filterValue
        this.seasonName = seasonName
        // bindTeamA runs after a 400 ms delay on the main looper, so it finishes after bindTeamB
        // below when a team B is already set; bindTeamA has to tolerate a team B that is already
        // bound.
        Handler().postDelayed({ bindTeamA(teamA, this) }, 400)
        // Team B is rebound only if one was chosen before, so changing filters refreshes an
        // existing comparison, and the activity check keeps requireView and the image loader from
        // running once the fragment is detached.
        if (teamB != null && activity != null) {
            bindTeamB(teamB!!)
        }
    }

    fun loadAverageRunsGiven() {
        val call = NorviRex.apiService.getAvgRunsGivenComparison(
                AppUtils.udid(activity!!),
                NorviRex.getInstance().accessToken2,
                teamA!!.getPk_teamID(),
                teamB!!.getPk_teamID()
        )
        ApiClient2.call("getAvgRunsGivenComparison", call, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                // The response can arrive after the fragment has been removed; every step below
                // calls requireView, which would throw once it is no longer added.
                if (!isAdded) {
                    return
                }

                if (errorResponse != null) {
                    Logger2.debug("getAvgRunsGivenComparison err $errorResponse")
                    // An error hides the whole card instead of showing an empty chart.
                    requireView().findViewById<CardView>(R.id.cardAvgRunGiven).visibility = View.GONE
                    return
                } else {
                    setGson(Gson())
                    Logger2.debug("getAvgRunsGivenComparison ${baseResponse!!.getData()}")
                    val jsonObject = baseResponse.getData() as JsonObject
                    // The data is parsed again from its string form instead of from jsonObject; a
                    // response whose data is not a JsonObject throws at the cast above before this
                    // line is reached.
                    val model =
                            getGson()!!.fromJson( baseResponse.getData().toString(),AverageRunsModel::class.java)
                    setAverageRunsTeamB(model)

                    requireView().findViewById<LinearLayout>(R.id.lnrAvgRunsGiven)
                            .visibility = View.VISIBLE
                    // The response is stored through setAverageRunsTeamB but read back through
                    // getAverageRuns, so this branch depends on those two accessors pointing at
                    // the same model.
                    if (getAverageRuns()!!.graphData!=null) {
                        requireView().findViewById<BarChart>(R.id.chartAvgRunGiven)
                                .visibility = View.VISIBLE
                        bindAverageRunsChart(
                                requireView().findViewById(R.id.chartAvgRunGiven),
                                requireView().findViewById(R.id.tvAvgRunGivenTeamAName),
                                requireView().findViewById(R.id.tvAvgRunGivenTeamBName),
                                requireView().findViewById(R.id.ivArrowAvgRunGiven),
                               getAverageRuns()!!,true,true,com.norvirex.gcc.R.string.avg_runs_marker
                        )
                        requireView().findViewById<TextView>(R.id.tvAvgRunGiven).text = getAverageRuns()!!.graphConfig!!.name
                        requireView().findViewById<TextView>(R.id.tvAvgRunGivenXaxis).text =  getAverageRuns()!!.graphConfig!!.xAxisText
                        requireView().findViewById<VerticalTextView>(R.id.tvAvgRunGivenYAxis).text =  getAverageRuns()!!.graphConfig!!.yAxisText
                        requireView().findViewById<TextView>(R.id.tvAvgRunGivenXaxis).visibility = View.VISIBLE
                        requireView().findViewById<VerticalTextView>(R.id.tvAvgRunGivenYAxis).visibility = View.VISIBLE
                        requireView().findViewById<SquaredImageView>(R.id.ivShareAvgRunGiven).visibility = View.VISIBLE

                        bindOverAllInsights (
                                requireView().findViewById(R.id.tvAvgRunGivenTeamAName),
                                requireView().findViewById(R.id.tvAvgRunGivenTeamBName),
                                requireView().findViewById(R.id.ivAvgRunGivenLegendTeamA),
                                requireView().findViewById(R.id.ivAvgRunGivenLegendTeamB),
                                getAverageRuns()!!.graphConfig!!
                        )
                        // Setting paint flags replaces all existing flags with only the underline
                        // flag.
                        requireView().findViewById<TextView>(R.id.tvAvgRunGivenTeamAName).setPaintFlags(android.graphics.Paint.UNDERLINE_TEXT_FLAG)
                        requireView().findViewById<TextView>(R.id.tvAvgRunGivenTeamBName).setPaintFlags(android.graphics.Paint.UNDERLINE_TEXT_FLAG)
                        requireView().findViewById<CardView>(R.id.cardAvgRunGiven)
                                .visibility = View.VISIBLE
                        // The filter title follows the graph name from the latest response.
                        setTitleFilter(getAverageRuns()?.graphConfig?.name)

                    } else {
                        // With no graph data the chart is cleared so values from an earlier team B
                        // are not left showing, and the card is hidden entirely.
                        requireView().findViewById<BarChart>(R.id.chartAvgRunGiven).clear()
                        requireView().findViewById<TextView>(R.id.tvAvgRunGivenXaxis).visibility = View.GONE
                        requireView().findViewById<VerticalTextView>(R.id.tvAvgRunGivenYAxis).visibility = View.GONE
                        requireView().findViewById<SquaredImageView>(R.id.ivShareAvgRunGiven).visibility = View.INVISIBLE
                        requireView().findViewById<CardView>(R.id.cardAvgRunGiven).visibility = View.GONE
                    }
                }
            }
        })
    }

    fun initViews() {
        // Insight data stays hidden until bindTeamB makes it visible.
        requireView().findViewById<LinearLayout>(R.id.lnrInsightData).visibility = View.GONE
        // The sample flag is read twice; setHasData is called only when it is present and true, so
        // it always receives true.
        if (activity!!.intent.hasExtra("isSample")) {
            if (activity!!.intent.extras!!.getBoolean("isSample", false)) {
                setHasData(activity!!.intent.extras!!.getBoolean("isSample", false))
            }
        }
        gson = Gson()
        // The typeface is loaded from the asset path stored in a string resource; a wrong path
        // throws at runtime.
        typeface = Typeface.createFromAsset(activity!!.assets, getString(com.norvirex.gcc.R.string.font_sourcesans_pro_regular))

    }
}
