package com.norvirex.norvirex.insights

import android.graphics.Typeface
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.android.view.RadioButton
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.VerticalTextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.BowlingInsights
import com.norvirex.norvirex.model.LastMatch
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.norvirex.norvirex.model.YearByYearStatsModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieEntry
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.booking.InsightsHost
import app.booking.FilterChangeListener
import app.util.AppUtils
import app.tooltip.Tooltip.TooltipListener
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2

class BowlingInsightsFragment : Fragment(), InsightsHost, FilterChangeListener, TooltipListener,
    View.OnClickListener {

    var typeface: Typeface? = null

    var barEntries: ArrayList<BarEntry>? = null

    var pieEntries: ArrayList<PieEntry>? = null

    lateinit var mainTitle: String

    lateinit var subTitle: String

    private var insightsAdapter: InsightsAdapter? = null

    private var lastMatchesAdapter: LastMatchesAdapter? = null

    var yearByYearStats: YearByYearStatsModel? = null

    var gson: Gson? = null
    var filterKey: String? = null
    var playerId: Int? = null
    private var extraGroundList: String? = null
    private var cardTitle2: String? = null
    private var bowlingStyle2: String? = null
    private var battingStyle: String? = null
    private var currentFormTitle: String? = null
    private var matchTitle: String? = null
    private var bowlingPositionTitle: String? = null
    var bowlingPositionFilterKey: String? = null
    var lastMatches: List<LastMatch>? = null
    var wagonWheelData: ArrayList<WagonWheelDataItem>? = null
    val emptyText: String
    val noDataText: String
    val infoText: String
    val shareText: String
    val filterText: String
    var typeOfRunsFilter: Int? = null
    var selectedFilter: String? = null

    fun loadBowlingInsights() {
        // The progress dialog is shown before the request and hidden on both the error and the
        // success path.
        var dialog = AppUtils.showProgress(activity, true)

        // The request carries every current filter selection; each reload of the insights re-sends
        // all of them together with filterKey.
        ApiClient2.call("get_player_bowling_insights",
                NorviRex.apiService.getPlayerBowlingInsights(
                        AppUtils.getDeviceId(activity),
                        NorviRex.getInstance().getAccessToken2(), playerId!!,
                        cardTitle2,
                        bowlingStyle2,
                        battingStyle,
                        currentFormTitle, matchTitle, bowlingPositionTitle, bowlingPositionFilterKey, extraGroundList, filterKey),
                object : ApiCallback {
                    override fun onResponse(error: ErrorResponse?, apiResponse: BaseResponse?) {

                        // The callback can arrive after the fragment is detached; returning early
                        // keeps the view lookups and activity use below from running against a
                        // fragment with no host.
                        if (!isAdded) {
                            return
                        }
                        // On error the progress dialog is hidden here as well, since the success
                        // branch hides it only after all cards are populated.
                        if (error != null) {
                            AppUtils.hideProgress(dialog)
                            emptyViewVisibility(true, error.message)
                            Logger2.debug("err $error")
                        } else {
                            gson = Gson()
                            // The payload is assumed to be a JsonObject; any other data type
                            // throws a ClassCastException here, and a null apiResponse throws
                            // before the cast.
                            val jsonObject = apiResponse!!.data as JsonObject

                            Logger2.debug("get_player_bowling_insights $jsonObject")

                            // The JSON is serialised back to text and parsed into BowlingInsights;
                            // each graph config section read below is dereferenced with !!, so a
                            // response missing any of them throws.
                            bowlingInsights = gson!!.fromJson(jsonObject.toString(), BowlingInsights::class.java)

                            titleValues = bowlingInsights!!.bowling
                            view?.findViewById<TextView>(R.id.tvStats)?.text = bowlingInsights!!.insightsGraphConfigKt.stats!!.name
                            view?.findViewById<TextView>(R.id.tvCurrentForm)?.text = bowlingInsights!!.insightsGraphConfigKt.currentForm!!.name
                            view?.findViewById<TextView>(R.id.tvBowlingPosition)?.text = bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.name
                            view?.findViewById<TextView>(R.id.tvBowlingPositionXAxis)?.text = bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.xAxisText
                            view!!.findViewById<VerticalTextView>(R.id.tvBowlingPositionOverCount).text = bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.yAxisTextThree
                            view!!.findViewById<VerticalTextView>(R.id.tvBowlingPositionRuns).text = bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.yAxisTextTwo
                            view!!.findViewById<VerticalTextView>(R.id.tvBowlingPositionWickets).text = bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.yAxisTextOne

                            view?.findViewById<TextView>(R.id.tvTypesOfWickets)?.text = bowlingInsights!!.insightsGraphConfigKt.typesOfWicket!!.name
                            view?.findViewById<TextView>(R.id.tvPositionWiseWickets)?.text = bowlingInsights!!.insightsGraphConfigKt.positionWiseWickets!!.name
                            view?.findViewById<TextView>(R.id.tvPositionWiseWicketsXAxis)?.text = bowlingInsights!!.insightsGraphConfigKt.positionWiseWickets!!.xAxisText
                            view?.findViewById<VerticalTextView>(R.id.tvPositionWiseWicketsYAxis)?.text = bowlingInsights!!.insightsGraphConfigKt.positionWiseWickets!!.yAxisText
                            view?.findViewById<TextView>(R.id.tvWicketsInMatches)?.text = bowlingInsights!!.insightsGraphConfigKt.wicketsInMatches!!.name
                            view?.findViewById<VerticalTextView>(R.id.tvWicketsInMatchesXAxis)?.text = bowlingInsights!!.insightsGraphConfigKt.wicketsInMatches!!.xAxisText
                            view?.findViewById<TextView>(R.id.tvWicketsInMatchesYAxis)?.text = bowlingInsights!!.insightsGraphConfigKt.wicketsInMatches!!.yAxisText
                            view?.findViewById<TextView>(R.id.tvTypesOfRuns)?.text = bowlingInsights!!.insightsGraphConfigKt.typesOfRuns!!.name
                            view?.findViewById<TextView>(R.id.tvTypesOfRunsXAxis)?.text = bowlingInsights!!.insightsGraphConfigKt.typesOfRuns!!.xAxisText
                            view?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsYAxis)?.text = bowlingInsights!!.insightsGraphConfigKt.typesOfRuns!!.yAxisText
                            view?.findViewById<TextView>(R.id.tvExtras)?.text = bowlingInsights!!.insightsGraphConfigKt.extras!!.name
                            view?.findViewById<TextView>(R.id.tvWagonWheel)?.text = bowlingInsights!!.insightsGraphConfigKt.wagonWheel!!.name

                            // The stats grid is shown only when the bowling title list is
                            // non-empty; an empty or null list hides the whole card rather than
                            // showing an empty grid.
                            if (titleValues != null && titleValues!!.size > 0) {
                                view?.findViewById<CardView>(R.id.cardStats)?.visibility = View.VISIBLE
                                // Three columns per row in the stats grid.
                                view!!.findViewById<RecyclerView>(R.id.rvStates).layoutManager = GridLayoutManager(activity, 3)
                                insightsAdapter = InsightsAdapter(activity, R.layout.raw_player_insights, titleValues)
                                view!!.findViewById<RecyclerView>(R.id.rvStates).adapter = insightsAdapter
                                showCardViews(view!!.findViewById(R.id.layStatesData), view!!.findViewById(R.id.viewStatesLock))
                                highlightView(view!!.findViewById(R.id.tvCurrentForm))
                            } else {
                                view?.findViewById<CardView>(R.id.cardStats)?.visibility = View.GONE
                            }

                            lastMatches = bowlingInsights!!.lastMatches

                            // With no last matches the current-form card is hidden entirely.
                            when (lastMatches != null && lastMatches!!.isNotEmpty()) {
                                true -> {
                                    lastMatchesAdapter = LastMatchesAdapter(activity, R.layout.raw_last_matches_bowler, lastMatches, true)
                                    view!!.findViewById<RecyclerView>(R.id.rvLastMatches).adapter = lastMatchesAdapter
                                    view!!.findViewById<CardView>(R.id.cardCurrentForm).visibility = View.VISIBLE
                                    // The "view all" link appears only when there are at least
                                    // five last matches; with four or fewer, every match is
                                    // already shown.
                                    if (lastMatches!!.size < 5)
                                        view?.findViewById<TextView>(R.id.tvCurrentFormViewAll)?.visibility = View.GONE
                                    else
                                        view?.findViewById<TextView>(R.id.tvCurrentFormViewAll)?.visibility = View.VISIBLE
                                    showCardViews(view!!.findViewById(R.id.layCurrentFormData), view!!.findViewById(R.id.viewCurrentFormLock))
                                }
                                else -> {

                                    view!!.findViewById<CardView>(R.id.cardCurrentForm).visibility = View.GONE

                                }
                            }

                            // Graph config is applied before the statement lists and charts are
                            // filled.
                            setInsightsGraphConfig(bowlingInsights!!.insightsGraphConfigKt)

                            var statementList = bowlingInsights!!.bowlingInsightsStatements?.currentForm
                            // Only the current-form statements receive a count, the number of last
                            // matches, with 0 when the list is null; every other section passes 0.
                            setTitleValueList(statementList, view!!.findViewById(R.id.rvCurrentFormStatement), view!!.findViewById(R.id.rawCurrentFormDivider), if (lastMatches == null) 0 else lastMatches!!.size)
                            statementList = bowlingInsights!!.bowlingInsightsStatements?.bowlingPosition
                            setTitleValueList(statementList, view!!.findViewById(R.id.rvBowlingPositionStatement), view!!.findViewById(R.id.rawBowlingPositionDivider), 0)
                            statementList = bowlingInsights!!.bowlingInsightsStatements?.typesOfWicket
                            setTitleValueList(statementList, view!!.findViewById(R.id.rvTypeOfWicketsStatement), view!!.findViewById(R.id.rawTypeOfWicketsDivider), 0)
                            statementList = bowlingInsights!!.bowlingInsightsStatements?.wicketsInInnings
                            setTitleValueList(statementList, view!!.findViewById(R.id.rvWicketsStatement), view!!.findViewById(R.id.rawWicketsDivider), 0)
                            statementList = bowlingInsights!!.bowlingInsightsStatements?.typesOfRuns
                            setTitleValueList(statementList, view!!.findViewById(R.id.rvTypeOfRunsStatement), view!!.findViewById(R.id.rawTypeOfRunsDivider), 0)
                            statementList = bowlingInsights!!.bowlingInsightsStatements?.extras
                            setTitleValueList(statementList, view!!.findViewById(R.id.rvExtrasStatement), view!!.findViewById(R.id.rawExtrasDivider), 0)
                            statementList = bowlingInsights!!.bowlingInsightsStatements?.positionWiseWickets
                            setTitleValueList(statementList, view!!.findViewById(R.id.rvPositionWiseWicketsStatement), view!!.findViewById(R.id.rawPositionWiseWicketsDivider), 0)
                            // Each reload resets the bowling position selector to "All" before its
                            // data is set, so the chart matches the checked option.
                            view?.findViewById<RadioButton>(R.id.radioBowlingPositionAll)?.isChecked = true
                            setBowlingPositionData(bowlingInsights?.bowlingPositionGraphData)

                            // The wicket-type pie is drawn only when the "all" list has entries;
                            // otherwise the chart, its legend and its note are cleared or hidden
                            // so stale data from a previous filter does not remain.
                            if (bowlingInsights!!.playerTypeOfWicketGraphData != null && bowlingInsights!!.playerTypeOfWicketGraphData.all.isNotEmpty()) {
                                setOutTypeGraphs(bowlingInsights!!.playerTypeOfWicketGraphData.all)
                                view?.findViewById<SquaredImageView>(R.id.ivShareTypeOfWicket)?.visibility = View.VISIBLE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets)?.visibility = View.VISIBLE
                            } else {
                                view?.findViewById<LinearLayout>(R.id.lnrTypeOfWicketNote)?.visibility = View.GONE
                                view!!.findViewById<PieChart>(R.id.chartTypeOfWicket).clear()
                                view!!.findViewById<PieChart>(R.id.chartTypeOfWicket).clear()
                                view!!.findViewById<TableLayout>(R.id.chartTypeOfWicketLegend).removeAllViews()
                                view!!.findViewById<TableLayout>(R.id.chartTypeOfWicketLegend).visibility = View.GONE

                                // INVISIBLE rather than GONE keeps the header layout in place
                                // while the share and filter icons are hidden.
                                view?.findViewById<SquaredImageView>(R.id.ivShareTypeOfWicket)?.visibility = View.INVISIBLE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets)?.visibility = View.INVISIBLE
                            }

                            // Without wicket-per-match data the axis captions are hidden along
                            // with the share and filter icons; the x-axis caption is GONE while
                            // the y-axis caption is only INVISIBLE.
                            if (bowlingInsights!!.wicketMatchInfoGraphData != null && bowlingInsights!!.wicketMatchInfoGraphData.all.isNotEmpty()) {
                                setWicketMatchGraphs(bowlingInsights!!.wicketMatchInfoGraphData.all)
                                view!!.findViewById<VerticalTextView>(R.id.tvWicketsInMatchesXAxis).visibility = View.VISIBLE
                                view!!.findViewById<TextView>(R.id.tvWicketsInMatchesYAxis).visibility = View.VISIBLE

                                view?.findViewById<SquaredImageView>(R.id.ivShareWickets)?.visibility = View.VISIBLE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterWickets)?.visibility = View.VISIBLE
                            } else {
                                view!!.findViewById<BarChart>(R.id.chartMatchWicket).clear()
                                view!!.findViewById<VerticalTextView>(R.id.tvWicketsInMatchesXAxis).visibility = View.GONE
                                view!!.findViewById<TextView>(R.id.tvWicketsInMatchesYAxis).visibility = View.INVISIBLE

                                view?.findViewById<SquaredImageView>(R.id.ivShareWickets)?.visibility = View.INVISIBLE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterWickets)?.visibility = View.INVISIBLE
                            }

                            // This check only tests that the "all" list is non-null, so an empty
                            // list still reaches setTypeOfRunsGraph and keeps the axes and icons
                            // visible.
                            if (bowlingInsights!!.typesOfRunsGraphData != null && bowlingInsights!!.typesOfRunsGraphData.all != null) {
                                setTypeOfRunsGraph(bowlingInsights!!.typesOfRunsGraphData.all)
                                view!!.findViewById<TextView>(R.id.tvTypesOfRunsXAxis).visibility = View.VISIBLE
                                view!!.findViewById<VerticalTextView>(R.id.tvTypesOfRunsYAxis).visibility = View.VISIBLE

                                view?.findViewById<SquaredImageView>(R.id.ivShareTypeOfRuns)?.visibility = View.VISIBLE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterTypeOfRuns)?.visibility = View.VISIBLE
                            } else {
                                view!!.findViewById<BarChart>(R.id.chartTypesOfRuns).clear()
                                view!!.findViewById<TextView>(R.id.tvTypesOfRunsXAxis).visibility = View.GONE
                                view!!.findViewById<VerticalTextView>(R.id.tvTypesOfRunsYAxis).visibility = View.INVISIBLE

                                view?.findViewById<SquaredImageView>(R.id.ivShareTypeOfRuns)?.visibility = View.INVISIBLE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterTypeOfRuns)?.visibility = View.INVISIBLE
                                view?.findViewById<LinearLayout>(R.id.lnrTypeOfRunsNote)?.visibility = View.GONE

                            }

                            // Extras are drawn whenever the graph data object exists; unlike the
                            // other cards, its share and filter icons become GONE rather than
                            // INVISIBLE when it is absent.
                            if (bowlingInsights!!.extrasGraphData != null) {
                                setExtrasData(bowlingInsights!!.extrasGraphData)

                                view?.findViewById<SquaredImageView>(R.id.ivShareExtras)?.visibility = View.VISIBLE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterExtra)?.visibility = View.VISIBLE
                            } else {
                                view!!.findViewById<PieChart>(R.id.chartExtras).clear()
                                view!!.findViewById<TableLayout>(R.id.chartExtrasLegend).removeAllViews()
                                view!!.findViewById<TableLayout>(R.id.chartExtrasLegend).visibility = View.GONE
                                view?.findViewById<SquaredImageView>(R.id.ivShareExtras)?.visibility = View.GONE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterExtra)?.visibility = View.GONE
                            }

                            // Position-wise wickets follow the same rule as the wicket-type pie: a
                            // null or empty "all" list clears the chart and hides its note, axes
                            // and icons.
                            if (bowlingInsights!!.positionWiseWicketsData != null && bowlingInsights!!.positionWiseWicketsData.all.isNotEmpty()) {
                                setPositionWiseWicketsGraph(bowlingInsights!!.positionWiseWicketsData.all)
                                view?.findViewById<TextView>(R.id.tvPositionWiseWicketsXAxis)?.visibility = View.VISIBLE
                                view?.findViewById<VerticalTextView>(R.id.tvPositionWiseWicketsYAxis)?.visibility = View.VISIBLE

                                view?.findViewById<SquaredImageView>(R.id.ivSharePositionWiseWickets)?.visibility = View.VISIBLE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterPositionWiseWickets)?.visibility = View.VISIBLE
                            } else {
                                view?.findViewById<LinearLayout>(R.id.lnrPositionWiseWicketsNote)?.visibility = View.GONE
                                view!!.findViewById<BarChart>(R.id.chartPositionWiseWickets).clear()
                                view?.findViewById<TextView>(R.id.tvPositionWiseWicketsXAxis)?.visibility = View.GONE
                                view?.findViewById<VerticalTextView>(R.id.tvPositionWiseWicketsYAxis)?.visibility = View.INVISIBLE

                                view?.findViewById<SquaredImageView>(R.id.ivSharePositionWiseWickets)?.visibility = View.INVISIBLE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterPositionWiseWickets)?.visibility = View.INVISIBLE
                            }

                            // Wagon wheel data is passed on without a null check here, so null
                            // handling is left to setWagonWheelData.
                            setWagonWheelData(bowlingInsights!!.wagonWheelData)
                            // Graphs are refreshed after all data sets are assigned; the progress
                            // dialog is then hidden and the empty view cleared, so the user never
                            // sees cards in a half-filled state.
                            refreshGraphs()
                            AppUtils.hideProgress(dialog)
                            emptyViewVisibility(false, "")

                            // onInsightsLoaded runs two seconds after the data is bound, through a
                            // Handler on the calling thread's looper; it is not cancelled if the
                            // fragment is removed in the meantime.
                            Handler().postDelayed({ onInsightsLoaded() }, 2000)
                        }
                    }
                })
    }

    companion object
}
