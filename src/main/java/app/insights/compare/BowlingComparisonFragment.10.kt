package app.insights.compare

import android.graphics.Paint
import android.view.View
import androidx.fragment.app.Fragment
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2 as ApiClient
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.BadgesCompareAdapter
import com.norvirex.norvirex.insights.LastMatchesAdapter
import com.norvirex.norvirex.insights.StatisticsAdapter
import com.norvirex.norvirex.model.BowlingComparison
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.PlayingPositionGraph
import com.norvirex.gcc.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.tooltip.Tooltip
import app.util.AppUtils
import kotlinx.android.synthetic.main.fragment_compare_bowling.*
import app.logging.core.Logger2 as Logger

class BowlingComparisonFragment: Fragment(), InsightsHost, Tooltip.TooltipListener {
    private var filterList: ArrayList<FilterModel>? = null
    private var playingPositionGraphs: ArrayList<List<PlayingPositionGraph>>? = null
    private var title = ""
    private var filterOvers: String? = null
    private var subtitle: String? = null
    private var filterGround: String? = null
    private var extrasPlayerAName: String? = null
    private var extrasPlayerBName: String? = null
    private var bowlingStyleFilter: String? = null
    var gson: Gson? = null
    private var wicketsPlayerBName: String? = null
    private var bowlingPositionPlayerAName: String? = null
    var bowlingComparison: BowlingComparison? = null
    var badgesCompareAdapter: BadgesCompareAdapter? = null
    var playingPositionsA: List<PlayingPositionGraph>? = null
    var playingPositionsB: List<PlayingPositionGraph>? = null
    private var isDataLoaded = false
    private var typeOfRunsFilter: String? = null
    private var extrasFilter: String? = null
    private var bowlingPositionFilter: String? = null
    private var isRefresh: Boolean? = false
    private var playerAId: Int? = null
    private var playerBId: Int? = null

    /**
     * Loads the bowling comparison of both players and fills every insight card with it.
     */
    private fun fetchInsights(pageNo: Int, pageSize: Int) {
        val progressDialog = AppUtils.showProgress(activity, true)
        ApiClient.enqueue("get_player_compare_bowling_insights", NorviRex.apiService.getPlayerCompareBowlingInsights(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken2, pageNo, pageSize, title, filterOvers, subtitle, filterGround, extrasPlayerAName, extrasPlayerBName, wicketsPlayerBName, bowlingPositionPlayerAName, bowlingStyleFilter), object : ApiCallback {
            override fun onApiResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
                // The response can arrive after the fragment is detached; touching views or
                // requireActivity() then would throw, so the callback stops here.
                if(!isAdded) return
                progressBar!!.visibility = View.GONE

                System.gc()
                // On error the progress dialog must be hidden here, since the hide at the end of
                // the success path is never reached after this return.
                if (err != null) {
                    AppUtils.hideProgress(progressDialog)
                    Logger.log("err $err")
                    updateCardState(true, err.message)
                    return
                }
                gson = Gson()

                // A successful response is assumed to carry a JSON object body; a null response or
                // a non-object payload throws here rather than falling through to the error state.
                val responseBody = baseResponse!!.data as JsonObject
                Logger.log("get_player_compare_bowling_insights $responseBody")
                bowlingComparison = gson!!.fromJson(responseBody.toString(), BowlingComparison::class.java)
                // The statistics card shows only when both players have statistics; if either side
                // is missing the whole card is hidden, not shown half filled.
                if (bowlingComparison!!.statistics!!.playerA!=null && bowlingComparison!!.statistics!!.playerB!=null) {
                    statisticsAdapter = StatisticsAdapter(R.layout.raw_statistics, bowlingComparison!!.statistics!!.playerA, bowlingComparison!!.statistics!!.playerB, false)

                    rvBowlingStats!!.adapter = statisticsAdapter

                    tvBowlingStats.text = bowlingComparison!!.statistics!!.graphConfig!!.name
                    cardBowlingStats!!.visibility = View.VISIBLE
                    setTitleInfo(tvBowlingStats)
                }
                else{
                    cardBowlingStats!!.visibility = View.GONE

                }

                applyOutTypeGraphs(bowlingComparison!!.typesOfWickets!!.data!!.all)

                // Each player's current form card is decided on its own, so one player with recent
                // matches still shows while the other is hidden.
                if (bowlingComparison!!.lastMatches!!.playerA!=null && bowlingComparison!!.lastMatches!!.playerA!!.isNotEmpty()) {
                    lastMatchesAdapterA = LastMatchesAdapter(activity, R.layout.raw_last_matches_bowler, bowlingComparison!!.lastMatches!!.playerA, true)
                    lastMatchesAdapterA!!.isClickEnabled = false
                    rvPlayarALastMatches!!.adapter = lastMatchesAdapterA
                    tvCurrentForm.text = bowlingComparison!!.lastMatches!!.graphConfig!!.name
                    showLastMatches(tvCurrentFormATotalRun, bowlingComparison!!.lastMatches!!.playerA, bowlingComparison!!.lastMatches!!.playerAInningsCount)
                    cardPlayerACurrentForm!!.visibility = View.VISIBLE
                }else{
                    cardPlayerACurrentForm!!.visibility = View.GONE

                }



                if (bowlingComparison!!.lastMatches!!.playerB!=null && bowlingComparison!!.lastMatches!!.playerB!!.isNotEmpty()) {
                    lastMatchesAdapterB = LastMatchesAdapter(activity, R.layout.raw_last_matches_bowler, bowlingComparison!!.lastMatches!!.playerB, true)
                    lastMatchesAdapterB!!.isClickEnabled = false
                    rvPlayarBLastMatches!!.adapter = lastMatchesAdapterB
                    cardPlayerBCurrentForm!!.visibility = View.VISIBLE
                    showLastMatches(tvCurrentFormBTotalRun, bowlingComparison!!.lastMatches!!.playerB, bowlingComparison!!.lastMatches!!.playerBInningsCount)
                }else{
                    cardPlayerBCurrentForm!!.visibility = View.GONE

                }

                // The outer current form card is hidden only when both players have no last
                // matches; otherwise it stays visible to hold whichever player card is shown.
                if (bowlingComparison!!.lastMatches!!.playerA.isNullOrEmpty() && bowlingComparison!!.lastMatches!!.playerB.isNullOrEmpty()) {
                    cardCurrentForm!!.visibility = View.GONE
                } else {
                    cardCurrentForm!!.visibility = View.VISIBLE
                }

                // Badges need a non-empty list; an empty list hides the card the same way a null
                // list does.
                if (bowlingComparison!!.badgesData!!.data!=null && bowlingComparison!!.badgesData!!.data!!.isNotEmpty()) {
                    badgesCompareAdapter = BadgesCompareAdapter(R.layout.raw_compare_badge, bowlingComparison!!.badgesData!!.data!!, requireActivity(), compare = true)
                    badgesCompareAdapter!!.setGraphConfig(bowlingComparison!!.badgesData!!.graphConfig)
                    rvBadges!!.adapter = badgesCompareAdapter
                    tvBowlingBadges.text = bowlingComparison!!.badgesData!!.graphConfig!!.name
                    cardBowlingBadges!!.visibility = View.VISIBLE
                    applyChartConfig(tvBadgesPlayerAName,tvBadgesPlayerBName,ivBadgesLegendPlayerA,ivBadgesLegendPlayerB,bowlingComparison!!.badgesData!!.graphConfig!!)
                }else{
                    cardBowlingBadges!!.visibility = View.GONE

                }
                // When there is no wickets data the chart is cleared so values from an earlier
                // load are not left on screen, and the share icon becomes invisible rather than
                // gone so the header layout keeps its space.
                if (bowlingComparison!!.wicketMatchInfoGraphGraphData!!.data!=null) {
                    applyWicketsHighlights(true, true)
                    tvWicketsInMatches.text = bowlingComparison!!.wicketMatchInfoGraphGraphData!!.graphConfig!!.name
                    tvWicketsInMatchesXAxis.text = bowlingComparison!!.wicketMatchInfoGraphGraphData!!.graphConfig!!.xAxisText
                    tvWicketsInMatchesYAxis.text = bowlingComparison!!.wicketMatchInfoGraphGraphData!!.graphConfig!!.yAxisText
                    tvWicketsInMatchesXAxis!!.visibility = View.VISIBLE
                    tvWicketsInMatchesYAxis!!.visibility = View.VISIBLE
                    ivShareWicketsInMatches!!.visibility = View.VISIBLE
                    applyChartConfig(tvWicketsInMatchesPlayerAName,tvWicketsInMatchesPlayerBName,ivWicketsInMatchesLegendPlayerA,ivWicketsInMatchesLegendPlayerB,bowlingComparison!!.wicketMatchInfoGraphGraphData!!.graphConfig!!)
                    tvWicketsInMatchesPlayerAName.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                    tvWicketsInMatchesPlayerBName.paintFlags = Paint.UNDERLINE_TEXT_FLAG

                }
                else{
                    chartWicketsInMatches!!.clear()
                    tvWicketsInMatchesXAxis!!.visibility = View.GONE
                    tvWicketsInMatchesYAxis!!.visibility = View.GONE
                    ivShareWicketsInMatches!!.visibility = View.INVISIBLE

                }

                // The type of runs graph is kept while at least one player has data; only when
                // both are null is the chart cleared and its filter and share icons hidden.
                runsGraphModelA = bowlingComparison!!.typesOfRunsGraphData!!.playerA!!.all
                runsGraphModelB = bowlingComparison!!.typesOfRunsGraphData!!.playerB!!.all

                if (runsGraphModelA == null && runsGraphModelB==null){
                    chartTypesOfRuns!!.clear()
                    ivFilterTypeOfRuns!!.visibility = View.INVISIBLE
                    ivShareTypeOfRuns!!.visibility = View.INVISIBLE

                }

                else {
                    // Each new load resets the batter filter to all batters, so the charts drawn
                    // below match the unfiltered data just received.
                    setBatterFilter("All Batter")

                    applyTypeOfRunsModels(runsGraphModelA, runsGraphModelB, true, true)

                    tvTypeOfRuns.text = bowlingComparison!!.typesOfRunsGraphData!!.graphConfig!!.name
                    tvTypesOfRunsXaxis.text = bowlingComparison!!.typesOfRunsGraphData!!.graphConfig!!.xAxisText
                    tvTypesOfRunsYAxis.text = bowlingComparison!!.typesOfRunsGraphData!!.graphConfig!!.yAxisText
                    ivFilterTypeOfRuns!!.visibility = View.VISIBLE
                    ivShareTypeOfRuns!!.visibility = View.VISIBLE
                    applyChartConfig(tvTypesOfRunsPlayerAName,tvTypesOfRunsPlayerBName,ivTypesOfRunsLegendPlayerA,ivTypesOfRunsLegendPlayerB,bowlingComparison!!.typesOfRunsGraphData!!.graphConfig!!)

                }

                extraGraphModel = bowlingComparison!!.extrasGraphData!!.playerA!!.all
                extraGraphModel2 = bowlingComparison!!.extrasGraphData!!.playerB!!.all
                // Extras follow the same rule as type of runs: the chart is dropped only when
                // neither player has data.
                if (extraGraphModel == null && extraGraphModel2==null) {
                    chartExtras!!.clear()
                    ivFilterExtras!!.visibility = View.INVISIBLE
                    ivShareExtras!!.visibility = View.INVISIBLE

                }else {
                    setBatterFilter("All Batter")

                    applyExtraGraphModels(extraGraphModel,extraGraphModel2, true, true)
                    tvExtras.text = bowlingComparison!!.extrasGraphData!!.graphConfig!!.name
                    tvExtrasXaxis.text = bowlingComparison!!.extrasGraphData!!.graphConfig!!.xAxisText
                    tvExtrasYAxis.text = bowlingComparison!!.extrasGraphData!!.graphConfig!!.yAxisText
                    ivFilterExtras!!.visibility = View.VISIBLE
                    ivShareExtras!!.visibility = View.VISIBLE
                    applyChartConfig(tvExtrasPlayerAName,tvExtrasPlayerBName,ivExtrasLegendPlayerA,ivExtrasLegendPlayerB,bowlingComparison!!.extrasGraphData!!.graphConfig!!)

                }

                // Unlike runs and extras, the bowling position charts need both players; if either
                // side is null all three charts are cleared and their axis labels hidden.
                if (bowlingComparison!!.bowlingPositionGraphData!!.playerA!!.all == null || bowlingComparison!!.bowlingPositionGraphData!!.playerB!!.all == null){
                    chartOverCount!!.clear()
                    chartTotalRuns!!.clear()
                    chartTotalWickets!!.clear()

                    tvBowlingPositionOverCount!!.visibility = View.GONE
                    tvBowlingPositionRuns!!.visibility = View.GONE
                    tvBowlingPositionWickets!!.visibility = View.GONE
                    tvBowlingPosition!!.visibility = View.INVISIBLE
                    ivFilterBowlingPosition!!.visibility = View.INVISIBLE
                    ivShareBowlingPosition!!.visibility = View.INVISIBLE
                }else {
                    // These lists are stored on the fragment so later filter changes can redraw
                    // the position charts without a new request.
                    playingPositionsA = bowlingComparison!!.bowlingPositionGraphData!!.playerA!!.all
                    playingPositionsB = bowlingComparison!!.bowlingPositionGraphData!!.playerB!!.all

                    // The three y axis labels come from separate config fields, one per chart:
                    // over count, runs and wickets.
                    applyPlayerHighlights(true,true)
                    tvBowlingPosition.text = bowlingComparison!!.bowlingPositionGraphData!!.graphConfig!!.name
                    tvBowlingPositionOverCount.text = bowlingComparison!!.bowlingPositionGraphData!!.graphConfig!!.yAxisTextOne
                    tvBowlingPositionRuns.text = bowlingComparison!!.bowlingPositionGraphData!!.graphConfig!!.yAxisTextTwo
                    tvBowlingPositionWickets.text = bowlingComparison!!.bowlingPositionGraphData!!.graphConfig!!.yAxisTextThree

                    tvBowlingPositionOverCount!!.visibility = View.VISIBLE
                    tvBowlingPositionRuns!!.visibility = View.VISIBLE
                    tvBowlingPositionWickets!!.visibility = View.VISIBLE
                    tvBowlingPosition!!.visibility = View.VISIBLE
                    ivFilterBowlingPosition!!.visibility = View.VISIBLE
                    ivShareBowlingPosition!!.visibility = View.VISIBLE
                    applyChartConfig(tvBowlingPositionPlayerAName,tvBowlingPositionPlayerBName,ivBowlingPositionLegendPlayerA,ivBowlingPositionLegendPlayerB,bowlingComparison!!.bowlingPositionGraphData!!.graphConfig!!)

                }

                wagonWheelDataA = bowlingComparison!!.compareWagonWheelData!!.playerA

                wagonWheelDataB = bowlingComparison!!.compareWagonWheelData!!.playerB

                // The wagon wheel card shows if either player has any items; each player's own
                // view is then filled or hidden by applyWagonWheelView.
                if ((getWagonWheelItems()!=null && getWagonWheelItems()!!.isNotEmpty()) || (getSecondWagonWheelItems()!=null && getSecondWagonWheelItems()!!.isNotEmpty())) {
                    cardWagonWheel.visibility = View.VISIBLE
                }else{
                    cardWagonWheel.visibility = View.GONE
                }



                applyWagonWheelView(rawWagonWheelPlayerA, getWagonWheelItems(), cardWagonWheelPlayerA)
                applyWagonWheelView(rawWagonWheelPlayerB, getSecondWagonWheelItems(), cardWagonWheelPlayerB)

                // Names come from the players already held by the fragment, not from this
                // response, so they must be set before this call returns.
                tvWagonWheelPlayerA!!.text = playerInsights!!.name
                tvWagonWheelPlayerB!!.text = comparePlayer!!.name
                // The dialog is hidden only after every card is filled, so the screen is not left
                // interactive with half drawn charts.
                AppUtils.hideProgress(progressDialog)


                // Clears any earlier error state once the load has succeeded.
                updateCardState(false, "")
            }

        })
    }
}
