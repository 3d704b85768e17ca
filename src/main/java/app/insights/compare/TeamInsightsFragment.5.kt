package app.insights.compare

import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.VerticalTextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.FaceOffAdapter
import com.norvirex.norvirex.insights.InsightsAdapter
import com.norvirex.norvirex.insights.PlayerOfTheMatchAdapter
import com.norvirex.norvirex.insights.TeamCombinationAdapter
import com.norvirex.norvirex.insights.TeamLastMatchesAdapter
import com.norvirex.norvirex.insights.TopBatsManAdapter
import com.norvirex.norvirex.insights.TopBowlerAdapter
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.TeamInsights
import com.norvirex.norvirex.model.TeamLastMatches
import com.norvirex.norvirex.model.TeamRunsGivenGraph
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.norvirex.model.TopBatsman
import com.norvirex.gcc.R
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.google.gson.JsonObject
import app.booking.InsightsHost
import app.util.AppUtils
import app.util.showSuccessToast
import app.booking.api.ApiClient2
import app.data.api.ApiCallback
import app.logging.core.Logger2
import app.tooltip.Tooltip

// Team insights: loads the team profile insights from the server and fills
// the statistic cards, lists and charts.
class TeamInsightsFragment : Fragment(), Tooltip.TooltipListener, InsightsHost {
    private val labelText = ""
    private val fragmentTag = ""

    private var contentId: String? = null
    private var filterType: String? = null
    private var filterSeries: String? = null
    private var filterKind: String? = null
    private var currentFormTitle: String? = null
    private var battingTitle: String? = null
    private var ballFilter: String? = null
    private var bowlingTitle: String? = null
    private var fieldingTitle: String? = null
    private var cardExpanded: Boolean? = null
    private var filterModels: java.util.ArrayList<FilterModel>? = null

    var teamInsights: TeamInsights? = null
    var titleValues: List<TitleValueModel>? = null
    var lastMatches: List<TeamLastMatches>? = null
    var topBatsmen: List<TopBatsman>? = null
    private var faceOffAdapter: FaceOffAdapter? = null
    private var lastMatchesAdapter: TeamLastMatchesAdapter? = null
    private var topBatsmanAdapter: TopBatsManAdapter? = null
    private var topBowlerAdapter: TopBowlerAdapter? = null
    var playerOfTheMatchAdapter: PlayerOfTheMatchAdapter? = null
    var runsGivenGraphs: List<TeamRunsGivenGraph>? = null
    var runsScoredGraphs: List<TeamRunsGivenGraph>? = null

    private var runsGivenFilter: Int? = null

    var shareTitle: String? = null
    var shareText: String? = null
    var arrowImage: SquaredImageView? = null

    companion object

    /**
     * Requests the team profile insights with the current filter fields and fills every card from
     * the result. Each section is shown or hidden on its own, so one empty section never hides the
     * others.
     */
    fun loadTeamInsights() {
        // requireActivity() below throws once the fragment is detached, so a call made after
        // detaching does nothing.
        if (!isAdded) {
            return
        }

        val dialog = AppUtils.showProgress(requireActivity(), true)
        ApiClient2.call("get_team_profile_insights_stat", NorviRex.apiService.getTeamProfileInsightsStat(
            AppUtils.getDeviceId(requireActivity()),
            NorviRex.getInstance().accessToken2, contentId,
            filterType, currentFormTitle, battingTitle, filterSeries, filterKind,
            fieldingTitle, ballFilter, bowlingTitle), object : ApiCallback {
            override fun onResponse(
                err: ErrorResponse?,
                response: BaseResponse?
            ) {
                // The reply can arrive after the user has left the screen. Stopping here keeps the
                // view lookups and requireActivity() calls from running on a detached fragment.
                if (!isAdded) {
                    return
                }
                // On error only the progress dialog and a toast are handled. Cards filled by an
                // earlier load keep their old contents.
                if (err != null) {
                    AppUtils.hideProgress(dialog)
                    Logger2.log("err $err")
                    activity?.let {
                        showSuccessToast(it, err.message)
                    }
                    return
                }

                // Show insight data layout
                view?.findViewById<LinearLayout>(R.id.lnrInsightData)!!.visibility = View.VISIBLE

                val data = response!!.data
                Logger2.log("get_player_profile_insights $data")
                // The payload is cast to JsonObject. Any other JSON shape throws here, before any
                // card is filled.
                val jsonObject = data as JsonObject
                teamInsights = gson!!.fromJson(jsonObject.toString(), TeamInsights::class.java)

                // statistics card
                titleValues = teamInsights!!.statistics
                // A null list and an empty list are treated the same: the statistics card is
                // hidden.
                if (titleValues != null && titleValues!!.isNotEmpty()) {
                    view?.findViewById<RecyclerView>(R.id.rvStates)!!.visibility = View.VISIBLE
                    view?.findViewById<CardView>(R.id.cardStats)!!.visibility = View.VISIBLE
                    // Statistics are laid out three per row, so seven values fill three rows of
                    // which the last holds one item.
                    view?.findViewById<RecyclerView>(R.id.rvStates)!!.layoutManager =
                        GridLayoutManager(activity, 3)

                    view?.findViewById<TextView>(R.id.tvStats)!!.text =
                        teamInsights!!.insightsGraphConfigKt.statisticsConfig!!.name

                    insightsAdapter =
                        InsightsAdapter(requireActivity(), R.layout.raw_player_insights, titleValues)
                    view?.findViewById<RecyclerView>(R.id.rvStates)!!.adapter = insightsAdapter

                    onSelectedFilterChanged(teamInsights?.insightsGraphConfigKt?.statisticsConfig?.name)
                } else {
                    view?.findViewById<CardView>(R.id.cardStats)!!.visibility = View.GONE
                }

                // current form
                lastMatches = teamInsights!!.lastMatches
                if (lastMatches != null && lastMatches!!.isNotEmpty()) {
                    view?.findViewById<CardView>(R.id.cardCurrentForm)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvCurrentForm)!!.text =
                        teamInsights!!.insightsGraphConfigKt.currentFormConfig!!.name
                    lastMatchesAdapter =
                        TeamLastMatchesAdapter(teamName, R.layout.raw_last_matches, lastMatches)
                    view?.findViewById<RecyclerView>(R.id.rvLastMatches)!!.adapter =
                        lastMatchesAdapter
                    // "View all" appears only when there are at least five recent matches. With
                    // four matches it stays hidden.
                    if (lastMatches!!.size < 5) {
                        view?.findViewById<TextView>(R.id.tvCurrentFormViewAll)!!.visibility = View.GONE
                    } else {
                        view?.findViewById<TextView>(R.id.tvCurrentFormViewAll)!!.visibility = View.VISIBLE
                    }

                    onSelectedFilterChanged(teamInsights?.insightsGraphConfigKt?.currentFormConfig?.name)
                } else {
                    view?.findViewById<CardView>(R.id.cardCurrentForm)!!.visibility = View.GONE
                }

                // Toss
                setTossInsightsData(teamInsights?.insightsGraphConfigKt)
                // setTossInsightsData above runs even without toss data, so the toss titles come
                // from the config whether or not toss values exist.
                if (teamInsights!!.tossInsights != null) {
                    teamInsights!!.tossInsights?.let { setTossData(it) }
                }

                // overall insights
                if (teamInsights!!.overallInsights != null && teamInsights!!.overallInsights!!.size > 0) {
                    view?.findViewById<CardView>(R.id.cardTeamOverAllInsighs)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvTeamOverAllInsights)!!.text =
                        teamInsights!!.insightsGraphConfigKt.overallInsightsConfig!!.name

                    faceOffAdapter = FaceOffAdapter(
                        requireActivity(),
                        R.layout.raw_player_states,
                        teamInsights!!.overallInsights
                    )
                    view?.findViewById<RecyclerView>(R.id.rvTeamOverAllInsights)!!.adapter =
                        faceOffAdapter

                    onSelectedFilterChanged(teamInsights?.insightsGraphConfigKt?.overallInsightsConfig?.name)
                } else {
                    view?.findViewById<CardView>(R.id.cardTeamOverAllInsighs)!!.visibility = View.GONE
                }

                // total boundaries
                if (teamInsights!!.totalBoundaries != null && teamInsights!!.totalBoundaries!!.size > 0) {
                    view?.findViewById<CardView>(R.id.cardTotalBoundaries)!!.visibility = View.VISIBLE
                    totalBoundariesAdapter = FaceOffAdapter(
                        requireActivity(),
                        R.layout.raw_player_states,
                        teamInsights!!.totalBoundaries
                    )
                    view?.findViewById<RecyclerView>(R.id.rvTotalBoundaries)!!.adapter =
                        totalBoundariesAdapter
                    // Unlike the other cards, the total boundaries card has no title set from the
                    // config. The filter label is read from whatever the title TextView already
                    // shows.
                    onSelectedFilterChanged(view?.findViewById<TextView>(R.id.tvTotalBoundaries)!!.text.toString())
                } else {
                    view?.findViewById<CardView>(R.id.cardTotalBoundaries)!!.visibility = View.GONE
                }

                // Team Combination
                if (teamInsights!!.players != null && teamInsights!!.players!!.size > 0) {
                    view?.findViewById<CardView>(R.id.cardTeamCombination)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvTeamCombination)!!.text =
                        teamInsights!!.insightsGraphConfigKt.teamCombinationConfig!!.name
                    teamCombinationAdapter =
                        TeamCombinationAdapter(requireActivity(), R.layout.raw_team_player_combination, teamInsights!!.players)
                    view?.findViewById<RecyclerView>(R.id.rvTeamCombination)!!.adapter =
                        teamCombinationAdapter

                    onSelectedFilterChanged(teamInsights?.insightsGraphConfigKt?.teamCombinationConfig?.name)
                } else {
                    view?.findViewById<CardView>(R.id.cardTeamCombination)!!.visibility = View.GONE
                }

                // Team Runs Given
                if (teamInsights!!.teamRunsGivenGraph != null && teamInsights!!.teamRunsGivenGraph!!.size > 0) {
                    view?.findViewById<CardView>(R.id.cardTeamRunsGiven)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvTeamRunsGiven)!!.text =
                        teamInsights!!.insightsGraphConfigKt.teamRunsGivenConfig!!.name
                    view?.findViewById<TextView>(R.id.tvTeamRunsGivenXAxis)!!.text =
                        teamInsights!!.insightsGraphConfigKt.teamRunsGivenConfig!!.xAxisText
                    view?.findViewById<VerticalTextView>(R.id.tvTeamRunsGivenYAxis)!!.text =
                        teamInsights!!.insightsGraphConfigKt.teamRunsGivenConfig!!.yAxisText

                    runsGivenGraphs = teamInsights!!.teamRunsGivenGraph
                    // The arrow image is passed along with the chart so both are set up together
                    // from the same list.
                    setRunGraphData(
                        view?.findViewById<BarChart>(R.id.chartRunsGiven),
                        runsGivenGraphs,
                        view?.findViewById<SquaredImageView>(R.id.ivArrowRunsGiven)
                    )
                } else {
                    view?.findViewById<CardView>(R.id.cardTeamRunsGiven)!!.visibility = View.GONE
                }

                // Team Runs Scored
                if (teamInsights!!.teamRunsScoredGraph != null && teamInsights!!.teamRunsScoredGraph!!.size > 0) {
                    view?.findViewById<CardView>(R.id.cardTeamRunsScored)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvTeamRunsScored)!!.text =
                        teamInsights!!.insightsGraphConfigKt.teamRunsScoredConfig!!.name
                    view?.findViewById<TextView>(R.id.tvTeamRunsScoredXAxis)!!.text =
                        teamInsights!!.insightsGraphConfigKt.teamRunsScoredConfig!!.xAxisText
                    view?.findViewById<VerticalTextView>(R.id.tvTeamRunsScoredYAxis)!!.text =
                        teamInsights!!.insightsGraphConfigKt.teamRunsScoredConfig!!.yAxisText

                    runsScoredGraphs = teamInsights!!.teamRunsScoredGraph
                    // This mirrors the runs-given card, with the runs-scored chart, list and
                    // arrow.
                    setRunGraphData(
                        view?.findViewById<BarChart>(R.id.chartRunsScored),
                        runsScoredGraphs,
                        view?.findViewById<SquaredImageView>(R.id.ivArrowRunsScored)
                    )
                } else {
                    view?.findViewById<CardView>(R.id.cardTeamRunsScored)!!.visibility = View.GONE
                }

                // top batsman
                if (teamInsights!!.topBatsmans != null && teamInsights!!.topBatsmans!!.size > 0) {
                    view?.findViewById<CardView>(R.id.cardTopBatsman)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvTop3Bastmen)!!.text =
                        teamInsights!!.insightsGraphConfigKt.topBatsmenConfig!!.name

                    topBatsmen = teamInsights!!.topBatsmans
                    topBatsmanAdapter =
                        TopBatsManAdapter(requireActivity(), R.layout.raw_top_player, teamInsights!!.topBatsmans)
                    view?.findViewById<RecyclerView>(R.id.rvTopBatsman)!!.adapter =
                        topBatsmanAdapter

                    onSelectedFilterChanged(teamInsights?.insightsGraphConfigKt?.topBatsmenConfig?.name)
                } else {
                    view?.findViewById<CardView>(R.id.cardTopBatsman)!!.visibility = View.GONE
                }

                // top bowler
                if (teamInsights!!.topBowlers != null && teamInsights!!.topBowlers!!.size > 0) {
                    view?.findViewById<CardView>(R.id.cardTopBowler)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvTop3Bowler)!!.text =
                        teamInsights!!.insightsGraphConfigKt.topBowlersConfig!!.name
                    topBowlerAdapter =
                        TopBowlerAdapter(requireActivity(), R.layout.raw_top_player, teamInsights!!.topBowlers)
                    view?.findViewById<RecyclerView>(R.id.rvTopBowler)!!.adapter =
                        topBowlerAdapter

                    onSelectedFilterChanged(teamInsights?.insightsGraphConfigKt?.topBowlersConfig?.name)
                } else {
                    view?.findViewById<CardView>(R.id.cardTopBowler)!!.visibility = View.GONE
                }

                // player of the match
                if (teamInsights!!.playerOfTheMatch != null && teamInsights!!.playerOfTheMatch!!.size > 0) {
                    view?.findViewById<CardView>(R.id.cardPlayerOfTheMatch)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvManOfTheMatch)!!.text =
                        teamInsights!!.insightsGraphConfigKt.playerOfTheMatchConfig!!.name
                    playerOfTheMatchAdapter =
                        PlayerOfTheMatchAdapter(requireActivity(), R.layout.raw_player_of_match, teamInsights!!.playerOfTheMatch)
                    view?.findViewById<RecyclerView>(R.id.rvPlayerOfTheMatch)!!.adapter =
                        playerOfTheMatchAdapter

                    onSelectedFilterChanged(teamInsights?.insightsGraphConfigKt?.playerOfTheMatchConfig?.name)
                } else {
                    view?.findViewById<CardView>(R.id.cardPlayerOfTheMatch)!!.visibility = View.GONE
                }

                // Types of runs Given
                if (teamInsights!!.typesOfRunsGivenGraphData != null) {
                    setBarGraphData(view?.findViewById<BarChart>(R.id.chartTypesOfRunsGiven), teamInsights!!.typesOfRunsGivenGraphData!!.all)
                    view?.findViewById<TextView>(R.id.tvTypesOfRunsGiven)!!.text =
                        teamInsights!!.insightsGraphConfigKt.typesOfRunsGivenConfig!!.name
                    view?.findViewById<TextView>(R.id.tvTypesOfRunsGivenXAxis)!!.text =
                        teamInsights!!.insightsGraphConfigKt.typesOfRunsGivenConfig!!.xAxisText
                    view?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsGivenYAxis)!!.text =
                        teamInsights!!.insightsGraphConfigKt.typesOfRunsGivenConfig!!.yAxisText
                    view?.findViewById<TextView>(R.id.tvTypesOfRunsGivenXAxis)!!.visibility = View.VISIBLE
                    view?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsGivenYAxis)!!.visibility = View.VISIBLE
                } else {
                    // Clearing the chart removes bars left from a previous load with other
                    // filters.
                    view?.findViewById<BarChart>(R.id.chartTypesOfRunsGiven)!!.clear()
                    view?.findViewById<TextView>(R.id.tvTypesOfRunsGivenXAxis)!!.visibility = View.GONE
                    // The Y axis label is made INVISIBLE rather than GONE, so it keeps its space,
                    // while the X axis label collapses.
                    view?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsGivenYAxis)!!.visibility = View.INVISIBLE
                }

                // Types of runs scored
                if (teamInsights!!.typesOfRunsScoredGraphData != null) {
                    setBarGraphData(view?.findViewById<BarChart>(R.id.chartTypesOfRunsScored), teamInsights!!.typesOfRunsScoredGraphData!!.all)
                    view?.findViewById<TextView>(R.id.tvTypesOfRunsScored)!!.text =
                        teamInsights!!.insightsGraphConfigKt.typesOfRunsScoredConfig!!.name
                    view?.findViewById<TextView>(R.id.tvTypesOfRunsScoredXAxis)!!.text =
                        teamInsights!!.insightsGraphConfigKt.typesOfRunsScoredConfig!!.xAxisText
                    view?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsScoredYAxis)!!.text =
                        teamInsights!!.insightsGraphConfigKt.typesOfRunsScoredConfig!!.yAxisText
                    view?.findViewById<TextView>(R.id.tvTypesOfRunsScoredXAxis)!!.visibility = View.VISIBLE
                    view?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsScoredYAxis)!!.visibility = View.VISIBLE
                } else {
                    view?.findViewById<BarChart>(R.id.chartTypesOfRunsScored)!!.clear()
                    view?.findViewById<TextView>(R.id.tvTypesOfRunsScoredXAxis)!!.visibility = View.GONE
                    view?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsScoredYAxis)!!.visibility = View.INVISIBLE
                }

                // Extra Graph
                if (teamInsights!!.extraGraphModelList != null && teamInsights!!.extraGraphModelList!!.isNotEmpty()) {
                    // The filter icon for extras is hidden in both branches; only the share icon
                    // depends on there being data.
                    setPieChart(teamInsights!!.extraGraphModelList!!)
                    view?.findViewById<SquaredImageView>(R.id.ivShareExtras)!!.visibility = View.VISIBLE
                    view?.findViewById<SquaredImageView>(R.id.ivFilterExtra)!!.visibility = View.GONE
                } else {
                    // Every extras view is reset here so that a reload with no extras data shows
                    // no legend, note or total from an earlier result.
                    view?.findViewById<PieChart>(R.id.chartExtras)!!.clear()
                    view?.findViewById<TableLayout>(R.id.chartExtrasLegend)!!.removeAllViews()
                    view?.findViewById<TableLayout>(R.id.chartExtrasLegend)!!.visibility = View.GONE
                    view?.findViewById<SquaredImageView>(R.id.ivShareExtras)!!.visibility = View.GONE
                    view?.findViewById<SquaredImageView>(R.id.ivFilterExtra)!!.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.lnrExtrasNote)!!.visibility = View.GONE
                    view?.findViewById<TextView>(R.id.tvExtrasTotalRuns)!!.text = ""
                }

                // The extras title and statements are set whether or not the pie chart has data.
                // statements must therefore be present in every reply.
                view?.findViewById<TextView>(R.id.tvExtras)!!.text =
                    teamInsights!!.insightsGraphConfigKt.extrasConfig!!.name
                // The final argument 0 is passed through to setStatementsRecylerView unchanged.
                setStatementsRecylerView(teamInsights!!.statements!!.extras, view?.findViewById<RecyclerView>(R.id.rvExtrasStatement), view?.findViewById<View>(R.id.rawExtrasDivider), 0)

                // The progress dialog shown before the request is closed only after every section
                // has been filled.
                AppUtils.hideProgress(dialog)
            }
        })
    }

}
