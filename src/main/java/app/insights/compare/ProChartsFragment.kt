/*
 * Shows one personalised insight chart, picked by an InsightType given to newInstance, as a pie or
 * bar chart with a statement line under it. onViewCreated reads the type back from the arguments,
 * styles both charts, then calls setupFontAndLoad, which runs the one load method that matches the
 * type. Each load method sends one tagged request through ApiClient2. Its callback parses the JSON
 * with Gson into proData and passes the matching list to a render method. That method groups rows
 * into slices or bars and fills the shared pieChart, barChart, legend table and statement view.
 * onStop cancels the requests by tag, and a callback that arrives when the fragment is no longer
 * added returns without touching views.
 */
package app.insights.compare

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.chart.ChartMarkerView
import app.booking.charts.OverLabelFormatter
import app.logging.core.Logger2
import app.util.AppUtils
import app.util.ColorUtils
import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.ExtrasGraphData
import com.norvirex.norvirex.model.MatchInfo
import com.norvirex.norvirex.model.OutBetweenGraph
import com.norvirex.norvirex.model.OutTypeGraph
import com.norvirex.norvirex.model.ProPersonaliseChartsData
import com.norvirex.norvirex.model.TeamRunsGivenGraph
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.MPPointF
import com.google.gson.Gson
import org.json.JSONException
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * Holds the last parsed response in proData and the chosen chart in chartType. Every render method
 * looks its views up again through requireView(), so it can only run while the fragment's view
 * exists.
 */
class ProChartsFragment : Fragment()  {

    /**
     * Replaced by each successful response. updateStatement and renderTeamRunsBar read its
     * statements list, so the statement shown comes from the latest response.
     */
    var proData: ProPersonaliseChartsData? = null
    /**
     * Selects the load method in setupFontAndLoad. Null, or a type with no branch there, starts no
     * request and leaves the charts empty.
     */
    var chartType: InsightType? = null

    /**
     * Assigned in setupFontAndLoad from a font asset. The render methods read it when they build
     * chart data, for value text, axes and the info paint.
     */
    var typeface: Typeface? = null
    /**
     * Sent as a parameter with every insights request. setupFontAndLoad replaces it when the host
     * activity's intent carries the isProFromTypeId extra.
     */
    var typeId: Int = 7

    companion object Factory {
        /**
         * chartType also goes in the arguments bundle, so a fragment the system recreates reads
         * it back in onViewCreated and setupFontAndLoad still starts its request.
         */
        fun newInstance(chartType: InsightType?) =
            ProChartsFragment().apply {
                this.chartType = chartType
                arguments = Bundle().apply { putSerializable("chart_type", chartType) }
            }
        /**
         * Returns the companion object itself, so callers can reach newInstance and create through
         * it.
         */
        val factory get() = this
        /**
         * Same result as newInstance, under a second name.
         */
        fun create(chartType: InsightType?) = newInstance(chartType)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(com.norvirex.gcc.R.layout.raw_go_pro_personalised_charts, container, false)
    }

    override fun onStop() {
        // Each tag matches the tag a load method passes to ApiClient2.call. loadGroundWinRatio
        // reuses the tournament tag, so the cancel for that tag covers its request as well.
        ApiClient2.cancel("getBatsmanOutTypeInsights")
        ApiClient2.cancel("getBatsmanOutBetweenRunsInsights")
        ApiClient2.cancel("getBowlerTypesOfWicketInsights")
        ApiClient2.cancel("getBowlerExtrasInsights")
        ApiClient2.cancel("getTournamentWinRatioInsights")
        ApiClient2.cancel("getTeamAvgRunsInsights")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads chartType back from the arguments. setupFontAndLoad switches on chartType, so this
        // must run before that call.
        arguments?.let { chartType = it.getSerializable("chart_type") as InsightType? }
        // Both charts are styled before any request starts, so data that arrives later is drawn on
        // charts that are already configured.
        stylePieChart(requireView().findViewById(R.id.pieChart)!!)
        styleBarChart(requireView().findViewById(R.id.barChart)!!)

        setupFontAndLoad()
        setNoteClickListener()
    }


    fun setNoteClickListener() {
        // The tap only logs an analytics event; it opens nothing in this class.
        requireView().findViewById<TextView>(R.id.tvNote)!!.setOnClickListener {
            onNoteClicked(it)
        }
    }

    private fun onNoteClicked(view: View) {
        try {
            // Any exception from the analytics call is printed and swallowed, so a tap on the note
            // cannot end the activity.
            Analytics.getInstance(activity).logEvent("go_pro_bottom_sheet_open")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setupFontAndLoad() {
        val activity: Activity = requireActivity()
        // The asset path for the font comes from a string resource, not from a literal.
        typeface = Typeface.createFromAsset(activity.assets, getString(com.norvirex.gcc.R.string.font_sourcesans_pro_regular))
        // typeId changes only when the extra exists. If the intent has no extras bundle, the elvis
        // operator gives -1.
        if (activity.intent.hasExtra("isProFromTypeId")) {
            val extras = activity.intent.extras
            typeId = extras?.getInt("isProFromTypeId", -1) ?: -1
        }

        // Exactly one request starts per view creation. Its response comes back later through an
        // ApiCallback, on whatever thread ApiClient2 delivers it.
        when (chartType) {
            InsightType.BATSMAN_OUT_TYPE_CHART -> loadBatsmanOutType()
            InsightType.BATSMAN_OUT_BETWEEN_CHART -> loadBatsmanOutBetweenRuns()
            InsightType.BOWLER_TYPES_OF_WICKET -> loadBowlerTypesOfWicket()
            InsightType.BOWLER_EXTRAS -> loadBowlerExtras()
            InsightType.TEAM_AVG_RUNS -> loadTeamAvgRuns()
            InsightType.TOURNAMENT_WIN_RATIO -> loadTournamentWinRatio()
            InsightType.GROUND_WIN_RATIO -> loadGroundWinRatio()
            else -> {}
        }

        // Plays a swipe-hint animation in animationView. Any exception from it is ignored so the
        // charts still load. view may be null here, and then null is passed on.
        try {
            AppUtils.playLottieAnimation(
                activity,
                view?.findViewById<LottieAnimationView>(R.id.animationView),
                "https://media.sportsapp.example/android_resources/swipe_hand_right_to_left.json"
            )
        } catch (_: Exception) {
        }
    }

    fun loadBatsmanOutType() {
        // Request pattern shared by every load method: two access tokens, typeId and a fixed "2"
        // argument, tagged with the string that onStop cancels.
        ApiClient2.call(
            "getBatsmanOutTypeInsights",
            NorviRex.apiService.getBatsmanOutTypeInsights(
                AppUtils.getAccessToken(activity),
                NorviRex.getInstance().getAccessToken2(),
                typeId,
                "2"
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    // Once the fragment is not added, requireView() would throw, so a late
                    // response is dropped.
                    if (!isAdded) {
                        return
                    }
                    // On error the message is only logged. The chart keeps whatever it showed
                    // before.
                    if (error != null) {
                        Logger2.log("getBatsmanOutTypeInsights err $error")
                    } else {
                        // Expects a non-null response whenever error is null; otherwise the !!
                        // throws.
                        val jsonObject = response!!.getJsonObject()
                        Logger2.log("getBatsmanOutTypeInsights JSON $jsonObject")
                        try {
                            val gson = Gson()
                            // The whole response object is parsed into ProPersonaliseChartsData
                            // and replaces proData.
                            proData = gson.fromJson(jsonObject.toString(), ProPersonaliseChartsData::class.java)
                            // A missing or empty list clears the pie, removes any earlier legend
                            // rows and hides the legend table instead of drawing an empty chart.
                            if (proData!!.outTypeGraphData != null && proData!!.outTypeGraphData!!.isNotEmpty()) {
                                renderOutTypePie(proData!!.outTypeGraphData!!)
                            } else {
                                requireView().findViewById<PieChart>(R.id.pieChart)!!.clear()
                                requireView().findViewById<TableLayout>(R.id.pieChartLegend)!!.removeAllViews()
                                requireView().findViewById<TableLayout>(R.id.pieChartLegend)!!.visibility = View.GONE
                            }
                            // Runs in both branches, so the statement matches the new response
                            // even when there is no chart data.
                            updateStatement()

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

            }
        )

    }

    /**
     * Same flow as loadBatsmanOutType, but it reads outBetweenGraphData and draws it with
     * renderOutBetweenPie.
     */
    fun loadBatsmanOutBetweenRuns() {
        ApiClient2.call(
            "getBatsmanOutBetweenRunsInsights",
            NorviRex.apiService.getBatsmanOutBetweenRunsInsights(
                AppUtils.getAccessToken(activity),
                NorviRex.getInstance().getAccessToken2(),
                typeId,
                "2"
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded) {
                        return
                    }
                    if (error != null) {
                        Logger2.log("getBatsmanOutBetweenRunsInsights err $error")
                    } else {
                        val jsonObject = response!!.getJsonObject()
                        Logger2.log("getBatsmanOutBetweenRunsInsights $jsonObject")
                        try {
                            val gson = Gson()
                            proData = gson.fromJson(jsonObject.toString(), ProPersonaliseChartsData::class.java)
                            if (proData!!.outBetweenGraphData != null && proData!!.outBetweenGraphData!!.isNotEmpty()) {
                                // Non-empty is required here because renderOutBetweenPie reads the
                                // last row before it checks anything.
                                renderOutBetweenPie(proData!!.outBetweenGraphData!!)
                            } else {
                                requireView().findViewById<PieChart>(R.id.pieChart)!!.clear()
                                requireView().findViewById<TableLayout>(R.id.pieChartLegend)!!.removeAllViews()
                                requireView().findViewById<TableLayout>(R.id.pieChartLegend)!!.visibility = View.GONE
                            }
                            updateStatement()

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

            }
        )

    }

    /**
     * Same flow as loadBatsmanOutType for wicket types. The rows sit in the all list of
     * playerTypeOfWicketGraphData.
     */
    fun loadBowlerTypesOfWicket() {
        ApiClient2.call(
            "getBowlerTypesOfWicketInsights",
            NorviRex.apiService.getBowlerTypesOfWicketInsights(
                AppUtils.getAccessToken(activity),
                NorviRex.getInstance().getAccessToken2(),
                typeId,
                "2"
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded) {
                        return
                    }
                    if (error != null) {
                        Logger2.log("getBowlerTypesOfWicketInsights err $error")
                    } else {
                        val jsonObject = response!!.getJsonObject()
                        Logger2.log("getBowlerTypesOfWicketInsights JSON $jsonObject")
                        try {
                            val gson = Gson()
                            proData = gson.fromJson(jsonObject.toString(), ProPersonaliseChartsData::class.java)
                            if (proData!!.playerTypeOfWicketGraphData != null && proData!!.playerTypeOfWicketGraphData!!.all.isNotEmpty()) {
                                // Only rows with more than zero wickets become slices. If none
                                // qualify, setPieData hides the legend and leaves the pie cleared.
                                renderWicketTypesPie(proData!!.playerTypeOfWicketGraphData!!.all)
                            } else {
                                requireView().findViewById<PieChart>(R.id.pieChart)!!.clear()
                                requireView().findViewById<TableLayout>(R.id.pieChartLegend)!!.removeAllViews()
                                requireView().findViewById<TableLayout>(R.id.pieChartLegend)!!.visibility = View.GONE
                            }
                            updateStatement()

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

            }
        )

    }
    /**
     * Same flow for extras. Only a non-null all object is checked here; renderExtrasPie itself
     * skips zero counts.
     */
    fun loadBowlerExtras() {
        ApiClient2.call(
            "getBowlerExtrasInsights",
            NorviRex.apiService.getBowlerExtrasInsights(
                AppUtils.getAccessToken(activity),
                NorviRex.getInstance().getAccessToken2(),
                typeId,
                "2"
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded) {
                        return
                    }
                    if (error != null) {
                        Logger2.log("getBowlerExtrasInsights err $error")
                    } else {
                        val jsonObject = response!!.getJsonObject()
                        Logger2.log("getBowlerExtrasInsights JSON $jsonObject")
                        try {
                            val gson = Gson()
                            proData = gson.fromJson(jsonObject.toString(), ProPersonaliseChartsData::class.java)
                            if (proData!!.extrasGraphData != null && proData!!.extrasGraphData!!.all!= null) {
                                // When both wide and noball are zero, renderExtrasPie gets no
                                // entries and setPieData clears the chart and hides the legend.
                                renderExtrasPie(proData!!.extrasGraphData!!)
                            } else {
                                requireView().findViewById<PieChart>(R.id.pieChart)!!.clear()
                                requireView().findViewById<TableLayout>(R.id.pieChartLegend)!!.removeAllViews()
                                requireView().findViewById<TableLayout>(R.id.pieChartLegend)!!.visibility = View.GONE
                            }
                            updateStatement()

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

            }
        )

    }

    /**
     * Win-ratio flow. The response holds a single winRatioInsights object, not a list, and it is
     * drawn as a two-slice pie.
     */
    fun loadTournamentWinRatio() {
        ApiClient2.call(
            "getTournamentWinRatioInsights",
            NorviRex.apiService.getTournamentWinRatioInsights(
                AppUtils.getAccessToken(activity),
                NorviRex.getInstance().getAccessToken2(),
                typeId,
                "2"
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded) {
                        return
                    }
                    if (error != null) {
                        Logger2.log("getTournamentWinRatioInsights err $error")
                    } else {
                        val jsonObject = response!!.getJsonObject()
                        Logger2.log("getTournamentWinRatioInsights JSON $jsonObject")
                        try {
                            val gson = Gson()
                            proData = gson.fromJson(jsonObject.toString(), ProPersonaliseChartsData::class.java)
                            // The pie container is made visible first because loadTeamAvgRuns
                            // hides it. Both methods use the same layout.
                            requireView().findViewById<LinearLayout>(R.id.lnrPieChart)!!.visibility = View.VISIBLE

                            if (proData!!.winRatioInsights != null) {
                                renderMatchWinsPie(proData!!.winRatioInsights!!)
                            } else {
                                requireView().findViewById<BarChart>(R.id.barChart)!!.clear()
                            }
                            updateStatement()

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

            }
        )

    }

    /**
     * Same as loadTournamentWinRatio, but calls the ground endpoint. It shares the tournament tag
     * and log text.
     */
    fun loadGroundWinRatio() {
        ApiClient2.call(
            "getTournamentWinRatioInsights",
            NorviRex.apiService.getGroundWinRatioInsights(
                AppUtils.getAccessToken(activity),
                NorviRex.getInstance().getAccessToken2(),
                typeId,
                "2"
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded) {
                        return
                    }
                    if (error != null) {
                        Logger2.log("getTournamentWinRatioInsights err $error")
                    } else {
                        val jsonObject = response!!.getJsonObject()
                        Logger2.log("getTournamentWinRatioInsights JSON $jsonObject")
                        try {
                            val gson = Gson()
                            proData = gson.fromJson(jsonObject.toString(), ProPersonaliseChartsData::class.java)
                            requireView().findViewById<LinearLayout>(R.id.lnrPieChart)!!.visibility = View.VISIBLE

                            if (proData!!.winRatioInsights != null) {
                                renderMatchWinsPie(proData!!.winRatioInsights!!)
                            } else {
                                requireView().findViewById<BarChart>(R.id.barChart)!!.clear()
                            }
                            updateStatement()

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

            }
        )
    }

    /**
     * Bar-chart flow. It hides the pie container and fills the statement inside renderTeamRunsBar,
     * because that text needs values computed there.
     */
    fun loadTeamAvgRuns() {
        ApiClient2.call(
            "getTeamAvgRunsInsights",
            NorviRex.apiService.getTeamAvgRunsInsights(
                AppUtils.getAccessToken(activity),
                NorviRex.getInstance().getAccessToken2(),
                typeId,
                "2"
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded) {
                        return
                    }
                    if (error != null) {
                        Logger2.log("getTeamAvgRunsInsights err $error")
                    } else {
                        val jsonObject = response!!.getJsonObject()
                        Logger2.log("getTeamAvgRunsInsights JSON $jsonObject")
                        try {
                            val gson = Gson()
                            proData = gson.fromJson(jsonObject.toString(), ProPersonaliseChartsData::class.java)
                            // Hidden before rendering, so only the bar chart section shows for
                            // this insight.
                            requireView().findViewById<LinearLayout>(R.id.lnrPieChart)!!.visibility = View.GONE


                            // Non-empty is required because renderTeamRunsBar reads the last row
                            // to choose its interval.
                            if (proData!!.teamRunsGivenGraph != null && proData!!.teamRunsGivenGraph!!.isNotEmpty()) {
                                renderTeamRunsBar(
                                    requireView().findViewById<BarChart>(R.id.barChart),
                                    proData!!.teamRunsGivenGraph!!,
                                    requireView().findViewById(R.id.ivArrowRunsGiven)
                                )
                            } else {
                                requireView().findViewById<BarChart>(R.id.barChart)!!.clear()
                            }

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

            }
        )
    }


    /**
     * Shows only the first statement. Its text is parsed as HTML, so markup in it is rendered. A
     * null or empty list hides the view.
     */
    fun updateStatement() {
        // display statement
        if (proData?.statements != null && proData?.statements!!.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvStatement)!!.text =  Html.fromHtml(proData?.statements!![0].text)
            requireView().findViewById<TextView>(R.id.tvStatement)!!.visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvStatement)!!.visibility = View.GONE
        }

    }

    /**
     * Merges runs of rows that share a dismissId into one slice each, then draws the pie and its
     * legend table. Needs at least one row, because the first group is seeded from chartData[0].
     */
    fun renderOutTypePie(chartData: List<OutTypeGraph>) {
        val marker = ChartMarkerView(activity)
        // The marker draws the tapped entry's data string over the pie.
        marker.setChartView(requireView().findViewById<PieChart>(R.id.pieChart))

        (requireView().findViewById<PieChart>(R.id.pieChart) as PieChart).marker = marker

        val entries = ArrayList<PieEntry>()
        // Holds the merged groups in the order their first row appears in chartData.
        val dismissGraph = ArrayList<OutTypeGraph>()

        // sum the counts of consecutive rows with the same dismissal
        var outType = OutTypeGraph(
            chartData[0].inning,
            chartData[0].dismissId,
            chartData[0].dismissType!!,0,
            chartData[0].bowlingTypeId!!,chartData[0].bowlingTypeName!!
        )
        // Example: dismissIds 1,1,2 with counts 3,2,4 become two groups, id 1 with 5 and id 2 with
        // 4.
        for (i in chartData.indices) {
            // A group closes only when the id changes. So if id 1 comes back after id 2, it starts
            // a second, separate slice.
            if (chartData[i].dismissId != outType.dismissId) {
                // close the current dismissal group
                if (outType.totalCount > 0) {
                    // Groups whose summed count is zero are dropped, so no empty slices are drawn.
                    dismissGraph.add(outType)
                }
                outType = OutTypeGraph(
                    chartData[i].inning,
                    chartData[i].dismissId,
                    chartData[i].dismissType!!,0,
                    chartData[i].bowlingTypeId!!,chartData[i].bowlingTypeName!!
                )

            }
            if (chartData[i].dismissId == outType.dismissId) {
                if (0 == 0 && -1 == -1) {
                    // Adds this row's count to the open group.
                    outType.totalCount += chartData[i].totalCount;

                } else if (0 > 0 && -1 > 0) {
                    if (chartData[i].inning == 0) {
                        if (java.lang.String.valueOf(chartData[i].bowlingTypeId)
                                .equals((-1).toString(), ignoreCase = true)
                        ) {
                            outType.totalCount += chartData[i].totalCount;
                        }
                    }
                } else if (-1 > 0) {
                    if (java.lang.String.valueOf(chartData[i].bowlingTypeId)
                            .equals((-1).toString(), ignoreCase = true)
                    ) {
                        outType.totalCount += chartData[i].totalCount;
                    }
                } else {
                    if (chartData[i].inning == 0 || 0 == 0)
                        outType.totalCount += chartData[i].totalCount;
                }
            }
        }
        // The loop only closes a group when the next id differs, so the last group is added here.
        if (outType.totalCount > 0) {
            dismissGraph.add(outType)
            outType = OutTypeGraph()
            outType.totalCount = 0
        }

        // Slice value is the group count and the label is the dismissal type. The data string,
        // such as 5 times followed by the type, is what the marker shows.
        for (i in dismissGraph.indices) {
            entries.add(
                PieEntry(
                    dismissGraph[i].totalCount.toFloat(),
                    dismissGraph[i].dismissType,
                    dismissGraph[i].totalCount.toString() + " times " + dismissGraph[i].dismissType
                )
            )
        }
        // With no positive groups, both the legend rows and the chart are cleared.
        if (entries.size > 0) {
            val dataSet = PieDataSet(entries, "")
            dataSet.sliceSpace = 0f
            dataSet.setDrawIcons(false)
            dataSet.iconsOffset = MPPointF(0f, 40f)
            dataSet.selectionShift = 2.0f
            // MPAndroidChart picks colours by entry index modulo the list size, so the colours
            // repeat when there are more slices than colours.
            dataSet.colors = ColorUtils.getChartColors(activity).toList()
            val data = PieData(dataSet)
            // stylePieChart turns on percent values, so each value is already a share of the
            // total. This pattern prints it with no decimals, and PercentFormatter adds the
            // percent sign. Counts 3 and 1 show as 75 % and 25 %.
            val formatter = DecimalFormat("###,###,##0")
            data.setValueFormatter(PercentFormatter(formatter))
            data.setValueTextSize(12f)
            data.setValueTextColor(requireContext().resources.getColor(com.norvirex.gcc.R.color.dark_gray))
            // After this the data is set, any highlight left from earlier data is cleared so no
            // stale marker shows, and the chart redraws.
            data.setValueTypeface(typeface)
            (requireView().findViewById<PieChart>(R.id.pieChart) as PieChart).setData(data)
            (requireView().findViewById<PieChart>(R.id.pieChart) as PieChart).highlightValues(null)
            (requireView().findViewById<PieChart>(R.id.pieChart) as PieChart).invalidate()

            val legendView = requireView().findViewById<TableLayout>(R.id.pieChartLegend) as TableLayout
            // The legend is built after setData so it reads the colours and labels of the new
            // entries.
            buildLegend(legendView, requireView().findViewById(R.id.pieChart)!!)
            // Slices animate in over 2000 ms on both axes.
            requireView().findViewById<PieChart>(R.id.pieChart)!!.animateXY(2000, 2000)
        } else {
            // if there is no data then clear chart
            (requireView().findViewById<TableLayout>(R.id.pieChartLegend) as TableLayout).removeAllViews()
            (requireView().findViewById<PieChart>(R.id.pieChart) as PieChart).clear()
        }
    }

    /**
     * Puts outs into run ranges: first a Ducks slice for leading zero-run rows, then fixed-width
     * ranges from 1 up. The range width depends on the highest runs value, which is read from the
     * last row.
     */
    fun renderOutBetweenPie(chartData: List<OutBetweenGraph>) {
        val marker = ChartMarkerView(context)
        marker.setChartView(requireView().findViewById<PieChart>(R.id.pieChart))

        (requireView().findViewById<PieChart>(R.id.pieChart) as PieChart).marker = marker
        val entries = ArrayList<PieEntry>()
        var interval = 5


        // Thresholds are checked in order, so the last one that matches wins. A last row of 40
        // runs keeps 5, 120 gives 15, and 151 gives 20.
        if (chartData[chartData.size - 1].runs!! > 50)
            interval = 10
        if (chartData[chartData.size - 1].runs!! > 100)
            interval = 15
        if (chartData[chartData.size - 1].runs!! > 150)
            interval = 20


        var outBetweenGraphed = ArrayList<OutBetweenGraph>()
        var outBetweenGraph = OutBetweenGraph()
        outBetweenGraph.outCount = 0

        // leading zero-run rows are counted as ducks
        outBetweenGraph.gap = "Ducks"
        // Only zero-run rows at the start of the list count as ducks. The loop stops at the first
        // non-zero row.
        for (i in chartData.indices) {
            if (chartData[i].runs == 0) {

                if (0 == 0) {
                    // Adds that row's outs to the Ducks total.
                    outBetweenGraph.outCount = outBetweenGraph.outCount!!.plus(chartData[i].outCount!!)
                } else {
                    if (chartData[i].inning == 0 || 0 == 0)
                        outBetweenGraph.outCount = outBetweenGraph.outCount!!.plus(chartData[i].outCount!!)
                }
            } else {
                break
            }
        }
        // No Ducks slice is added when the leading zero rows add up to no outs.
        if (outBetweenGraph.outCount!! > 0) {
            outBetweenGraphed.add(outBetweenGraph)
        }
        // A new accumulator for the run ranges, so the Ducks object already added is not changed.
        outBetweenGraph = OutBetweenGraph()
        outBetweenGraph.outCount = 0



        // group the remaining rows into run ranges of size interval
        var from = 1
        // from starts at 1, so zero-run rows never fall into a range and are not counted twice.
        var to = interval
        // Example with width 5 and rows runs/outs 0/2, 3/1, 4/2, 12/3: Ducks gets 2, 1-5 Runs gets
        // 3, and 11-15 Runs gets 3. 6-10 is skipped because it has no outs.
        for (i in chartData.indices) {
            // Moves forward through ranges until the row fits. Each range it passes closes as a
            // slice only if it collected outs.
            while (chartData[i].runs!! > to) {
                if (outBetweenGraph.outCount!! > 0) {
                    outBetweenGraph.gap = from.toString() + "-" + to + " Runs"
                    outBetweenGraphed.add(outBetweenGraph)
                    outBetweenGraph = OutBetweenGraph()
                    outBetweenGraph.outCount = 0

                }
                from = to + 1
                to += interval

            }

            // This check only passes when the row is not below the current range. A row that comes
            // after higher runs values is not counted.
            if (chartData[i].runs!! in from..to) {

                if (0 == 0) {
                    outBetweenGraph.outCount = outBetweenGraph.outCount!!.plus(chartData[i].outCount!!)
                } else {
                    if (chartData[i].inning == 0 || 0 == 0)
                        outBetweenGraph.outCount = outBetweenGraph.outCount!!.plus(chartData[i].outCount!!)

                }
            }

        }
        // The last range is still open when the loop ends, so it is labelled and added here.
        if (outBetweenGraph.outCount!! > 0) {
            outBetweenGraph.gap = from.toString() + "-" + to + " Runs"
            outBetweenGraphed.add(outBetweenGraph)
            outBetweenGraph = OutBetweenGraph()
            outBetweenGraph.outCount = 0
        }

        // Slice label is the range text. The data string, such as 3 times in 1-5 Runs, is what the
        // marker shows.
        for (i in outBetweenGraphed.indices) {
            entries.add(
                PieEntry(
                    outBetweenGraphed[i].outCount!!.toFloat(),
                    outBetweenGraphed[i].gap,
                    outBetweenGraphed[i].outCount.toString() + " times in " + outBetweenGraphed[i].gap
                )
            )
        }


        // Same pie setup and percent formatting as renderOutTypePie. With no slices, the legend
        // rows and chart are cleared.
        if (entries.size > 0) {
            val dataSet = PieDataSet(entries, "")
            dataSet.sliceSpace = 0f
            dataSet.setDrawIcons(false)
            dataSet.iconsOffset = MPPointF(0f, 40f)
            dataSet.selectionShift = 2.0f
            dataSet.colors = ColorUtils.getChartColors(activity).toList()
            val data = PieData(dataSet)
            val formatter = DecimalFormat("###,###,##0")
            data.setValueFormatter(PercentFormatter(formatter))
            data.setValueTextSize(12f)
            data.setValueTextColor(requireContext().resources.getColor(com.norvirex.gcc.R.color.dark_gray))
            data.setValueTypeface(typeface)
            (requireView().findViewById<PieChart>(R.id.pieChart) as PieChart).setData(data)
            (requireView().findViewById<PieChart>(R.id.pieChart) as PieChart).highlightValues(null)
            (requireView().findViewById<PieChart>(R.id.pieChart) as PieChart).invalidate()

            val legendView = requireView().findViewById<TableLayout>(R.id.pieChartLegend) as TableLayout
            buildLegend(legendView, requireView().findViewById(R.id.pieChart)!!)

            requireView().findViewById<PieChart>(R.id.pieChart)!!.animateXY(2000, 2000)
        } else {
            (requireView().findViewById<TableLayout>(R.id.pieChartLegend) as TableLayout).removeAllViews()

            (requireView().findViewById<PieChart>(R.id.pieChart) as PieChart).clear()
        }
    }

    /**
     * render pie graph of bowler
     */
    fun renderWicketTypesPie(chartData: List<OutTypeGraph>?) {
        val marker = ChartMarkerView(context)
        marker.setChartView(requireView().findViewById<PieChart>(R.id.pieChart))

        (requireView().findViewById<PieChart>(R.id.pieChart) as PieChart).marker = marker
        // The marker is attached before data is set. Null or empty input adds no entries and does
        // not touch the chart, so earlier content stays.
        val entries = ArrayList<PieEntry>()


        if (chartData != null && chartData.isNotEmpty()) {
            for (i in chartData.indices) {
                // Rows with zero wickets are left out, so every slice has a positive share.
                if (chartData[i].totalWickets > 0f)
                    entries.add(
                        PieEntry(
                            chartData[i].totalWickets.toFloat(),
                            chartData[i].dismisstypeType,
                            chartData[i].dismisstypeType + " : " + chartData[i].totalWickets
                        )
                    )

            }
            // setPieData clears the old data, sets the new slices, animates and rebuilds the
            // legend table.
            setPieData(
                (requireView().findViewById<PieChart>(R.id.pieChart) as PieChart),
                entries,
                (requireView().findViewById<TableLayout>(R.id.pieChartLegend) as TableLayout)
            )

        } else {
            if (!entries.isEmpty()) {
                entries.clear()

            }
        }
    }

    /**
     * render pie graph of bowler
     */
    fun renderExtrasPie(chartData: ExtrasGraphData) {
        // Builds at most two slices, for wides and no-balls. A count that is zero or below is
        // skipped, so a fully zero record gives an empty list.
        val entries = ArrayList<PieEntry>()

        if (chartData.all.wide > 0) {
            entries.add(
                PieEntry(
                    chartData.all.wide!!.toFloat(),
                    "Wide ",
                    "Wides : " + chartData.all.wide!!
                )
            )

        }

        if (chartData.all.noball > 0) {
            entries.add(
                PieEntry(
                    chartData.all.noball!!.toFloat(),
                    "No Ball ",
                    "No Balls : " + chartData.all.noball!!
                )
            )

        }

        // An empty list leaves the chart cleared and hides the legend table.
        setPieData(
            (requireView().findViewById<PieChart>(R.id.pieChart) as PieChart),
            entries,
            (requireView().findViewById<TableLayout>(R.id.pieChartLegend) as TableLayout)
        )

        // The marker is set after the data, and drawing markers is switched on so a tapped slice
        // shows its data string.
        requireView().findViewById<PieChart>(R.id.pieChart)!!.setDrawMarkers(true)
        val mv = ChartMarkerView(context)
        mv.setChartView(requireView().findViewById<PieChart>(R.id.pieChart))
        requireView().findViewById<PieChart>(R.id.pieChart)!!.setMarker(mv)
    }

    /**
     * render bar graph of average runs given per range of overs
     */
    fun renderTeamRunsBar(chart: BarChart?, chartData: List<TeamRunsGivenGraph>?, ivArrowRunsGiven: SquaredImageView?) {
        // Groups rows into over ranges, sums runs and wickets for each range, and draws one bar
        // per range that has runs. Needs a non-empty list, because the range width comes from the
        // last row's over.
        requireView().findViewById<LinearLayout>(R.id.lnrBarChart)!!.visibility = View.VISIBLE
        val marker = ChartMarkerView(requireActivity())
        marker.setChartView(chart)
        chart!!.marker = marker
        val entries = ArrayList<BarEntry>()
        // Same width rule as the run ranges: a last over of 20 keeps 5, 60 gives 10, 120 gives 15,
        // and 160 gives 20.
        var interval = 5

        if (chartData!![chartData.size - 1].over!! > 50)
            interval = 10
        if (chartData[chartData.size - 1].over!! > 100)
            interval = 15
        if (chartData[chartData.size - 1].over!! > 150)
            interval = 20

        val runsGivenGraphed = ArrayList<TeamRunsGivenGraph>()
        var runsGivenGraph = TeamRunsGivenGraph()
        // runs and avgWickets start at zero so the += steps below can use !! without failing.
        runsGivenGraph.runs = 0f
        runsGivenGraph.avgWickets = 0f

        // group the rows into over ranges of size interval
        var from = 0
        // Ranges start at 0, so the first one spans from 0 to interval. Each later range starts
        // one above the previous end.
        var to = interval
        // Example with width 5 and overs 1 to 12: ranges 0-5 Ov., 6-10 Ov. and 11-15 Ov. A range
        // is only closed as a bar when its summed runs are above zero.
        for (i in chartData.indices) {
            while (chartData[i].over!! > to) {
                if (runsGivenGraph.runs!! > 0f) {
                    runsGivenGraph.gap = from.toString() + "-" + to + " Ov."
                    // maximum stores the range's upper bound as text, next to its label.
                    runsGivenGraph.maximum = to.toString()
                    runsGivenGraphed.add(runsGivenGraph)
                    runsGivenGraph = TeamRunsGivenGraph()
                    runsGivenGraph.runs = 0f
                    runsGivenGraph.avgWickets = 0f
                }
                from = to + 1
                to += interval
            }

            if (chartData[i].over!! in from..to) {
                // Every row in the range adds its runs and avgWickets to the range totals. The
                // marker text later shows them rounded.
                runsGivenGraph.runs = runsGivenGraph.runs!! + chartData[i].runs!!
                runsGivenGraph.avgWickets = runsGivenGraph.avgWickets!! + chartData[i].avgWickets!!
            }
        }
        // The last range is still open when the loop ends, so it is added here if it has runs.
        if (runsGivenGraph.runs!! > 0f) {
            runsGivenGraph.gap = from.toString() + "-" + to + " Ov."
            runsGivenGraph.maximum = to.toString()
            runsGivenGraphed.add(runsGivenGraph)
            runsGivenGraph = TeamRunsGivenGraph()
            runsGivenGraph.runs = 0f
            runsGivenGraph.avgWickets = 0f
        }

        // Bars are placed at x = 0, 1, 2 and so on, in range order. Only the first range feeds the
        // statement.
        for (i in runsGivenGraphed.indices) {
            if (i == 0) {
                // fill the statement template with the first range
                if (proData?.statements != null && proData!!.statements!!.isNotEmpty()) {
                    // Fills the template from the first range. Runs of 42.6 with width 5 make
                    // {{avgRuns}} 43 and {{overs}} 5.
                    val statement = proData?.statements!![0].text.toString()
                        .replace("{{avgRuns}}", roundFloat(runsGivenGraphed[i].runs!!).toInt().toString())
                        .replace("{{overs}}", interval.toString())
                    requireView().findViewById<TextView>(R.id.tvStatement)!!.text = Html.fromHtml(statement)
                    requireView().findViewById<TextView>(R.id.tvStatement)!!.visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tvStatement)!!.visibility = View.GONE
                }
            }
            // The data string holds the range label and the rounded totals, one per line, for the
            // marker.
            entries.add(
                BarEntry(
                    i.toFloat(),
                    roundFloat(runsGivenGraphed[i].runs!!),
                    runsGivenGraphed[i].gap + "\nAvg. Runs : " + roundFloat(runsGivenGraphed[i].runs!!).toInt() +
                            "\nAvg. Wickets : " + roundFloat(runsGivenGraphed[i].avgWickets!!).toInt()
                )
            )
        }

        // The x formatter gets the grouped list, so x index i is labelled from
        // runsGivenGraphed[i].
        chart.xAxis.setValueFormatter(OverLabelFormatter(runsGivenGraphed))
        setBarData(chart, entries)
        // setBarData shows at most about six bars at once, so the scroll arrow appears only when
        // there are more than six.
        ivArrowRunsGiven!!.visibility = if (entries.size > 6) View.VISIBLE else View.GONE
    }

    /**
     * render pie graph of matches won batting and bowling first
     */
    fun renderMatchWinsPie(matchInfo: MatchInfo?) {
        // Makes up to two slices, wins batting first and wins bowling first, and skips null or
        // zero counts. matchInfo must not be null because of the !! below.
        val marker = ChartMarkerView(context)
        marker.setChartView(requireView().findViewById<PieChart>(R.id.pieChart))

        (requireView().findViewById<PieChart>(R.id.pieChart) as PieChart).marker = marker
        val entries = ArrayList<PieEntry>()

        if (matchInfo!!.wonCountBatFirst != null && matchInfo.wonCountBatFirst!! > 0) {
            entries.add(
                PieEntry(
                    matchInfo.wonCountBatFirst!!.toFloat(),
                    "Matches won batting 1st",
                    "Matches won batting 1st : " + matchInfo.wonCountBatFirst!!
                )
            )
        }

        if (matchInfo.wonCountBowlFirst != null && matchInfo.wonCountBowlFirst!! > 0) {
            entries.add(
                PieEntry(
                    matchInfo.wonCountBowlFirst!!.toFloat(),
                    "Matches won bowling 1st",
                    "Matches won bowling 1st : " + matchInfo.wonCountBowlFirst!!
                )
            )
        }

        // The custom legend table is not built for this chart. It is hidden in both branches.
        if (entries.size > 0) {
            val dataSet = PieDataSet(entries, "")
            dataSet.sliceSpace = 0f
            dataSet.setDrawIcons(false)
            dataSet.iconsOffset = MPPointF(0f, 40f)
            dataSet.selectionShift = 2.0f
            dataSet.colors = ColorUtils.getChartColors(activity).toList()
            val data = PieData(dataSet)
            // Zero decimals and no percent sign. Because percent values are on, 6 and 2 wins show
            // as 75 and 25.
            data.setValueFormatter(DefaultValueFormatter(0))
            data.setValueTextSize(12f)
            data.setValueTextColor(requireContext().resources.getColor(com.norvirex.gcc.R.color.dark_gray))
            data.setValueTypeface(typeface)
            (requireView().findViewById<PieChart>(R.id.pieChart) as PieChart).setData(data)
            (requireView().findViewById<PieChart>(R.id.pieChart) as PieChart).highlightValues(null)
            (requireView().findViewById<PieChart>(R.id.pieChart) as PieChart).animateXY(2000, 2000)
            (requireView().findViewById<PieChart>(R.id.pieChart) as PieChart).invalidate()
            (requireView().findViewById<TableLayout>(R.id.pieChartLegend) as TableLayout).visibility = View.GONE
        } else {
            // The chart is cleared only when it holds data.
            if (!(requireView().findViewById<PieChart>(R.id.pieChart) as PieChart).isEmpty) {
                (requireView().findViewById<PieChart>(R.id.pieChart) as PieChart).clear()
            }
            (requireView().findViewById<TableLayout>(R.id.pieChartLegend) as TableLayout).removeAllViews()
            (requireView().findViewById<TableLayout>(R.id.pieChartLegend) as TableLayout).visibility = View.GONE
        }
    }

    /**
     * build legend of pie graph
     */
    fun buildLegend(legendLayout: TableLayout?, pieChart: PieChart) {
        // Copies the pie's computed legend colours and labels into a custom table. stylePieChart
        // hides the chart's own legend.
        val legend = pieChart.legend
        // Old rows are removed first, so drawing again does not stack rows.
        legendLayout!!.removeAllViews()
        legendLayout.visibility = View.VISIBLE

        // colors and labels share indexes, so row i pairs colors[i] with labels[i].
        val colors = legend.colors
        val size = legend.colors.size - 1
        if (size > 0) {
            var i = 0
            while (i < size) {
                // Inflated without attaching and then added, so the row gets TableLayout params
                // from legendLayout.
                val tableRow = layoutInflater
                    .inflate(com.norvirex.gcc.R.layout.table_row_legend, legendLayout, false) as TableRow
                legendLayout.addView(tableRow)

                // The row layout must have a LinearLayout swatch as child 0 and a TextView as
                // child 1. Otherwise these casts throw.
                val icon = tableRow.getChildAt(0) as LinearLayout
                val text = tableRow.getChildAt(1) as TextView

                icon.setBackgroundColor(colors[i])
                text.text = legend.labels[i]
                text.isSelected = true
                text.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        com.norvirex.gcc.R.color.dark_bold_text
                    )
                )
                i++
            }
        }
    }

    /**
     * Bar chart set up for fixed-scale viewing: no zoom or scaling, tap to highlight, left axis
     * only, no built-in legend.
     */
    fun styleBarChart(chart: BarChart) {
        chart.setDrawGridBackground(false)
        chart.description.isEnabled = false
        chart.setDrawBorders(false)
        chart.setPinchZoom(false)
        chart.setScaleEnabled(false)
        chart.isDoubleTapToZoomEnabled = false
        // A tap highlights the whole bar, and with markers on, the marker shows that entry's data
        // string.
        chart.isHighlightFullBarEnabled = true

        chart.setDrawMarkers(true)

        // enable touch gestures
        chart.setHighlightPerTapEnabled(true)

        chart.setTouchEnabled(true)

        val xAxis = chart.xAxis
        styleXAxis(xAxis)


        val left = chart.axisLeft
        styleYAxis(left)

        // Only the left axis shows values; the right axis is turned off.
        chart.axisRight.isEnabled = false
        chart.legend.isEnabled = false

        // Adds bottom room for the range labels under the x axis.
        chart.extraBottomOffset = 5f

        chart.tag = 1

        styleChartPaint(chart)
    }

    /**
     * Pie chart with no hole, no rotation and no slice labels. Values are shown as percentages,
     * and details come from the marker and the custom legend.
     */
    fun stylePieChart(chart: PieChart) {
        chart.description.isEnabled = false
        chart.isDrawHoleEnabled = false
        chart.rotationAngle = 0f

        // enable touch gestures
        chart.setHighlightPerTapEnabled(true)

        // Slice values become shares of the total, which the formatters in the render methods
        // print.
        chart.setUsePercentValues(true)

        val l = chart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.orientation = Legend.LegendOrientation.VERTICAL
        l.setTextColor(requireContext().resources.getColor(com.norvirex.gcc.R.color.white))
        l.typeface = typeface
        l.textSize = 14f
        l.setDrawInside(false)
        // The built-in legend is off; buildLegend draws its entries into pieChartLegend instead.
        l.isEnabled = false
        chart.setEntryLabelColor(requireContext().resources.getColor(com.norvirex.gcc.R.color.pie_text))
        chart.setEntryLabelTypeface(typeface)
        chart.setEntryLabelTextSize(12f)
        chart.isRotationEnabled = false
        // Slice labels are not drawn on the pie; the labels appear only in the legend table and
        // the marker.
        chart.setDrawEntryLabels(false)


        chart.tag = 1

        styleChartPaint(chart)
    }

    /**
     * Granularity 1 gives one label per bar index, which OverLabelFormatter maps to a range.
     */
    fun styleXAxis(xAxis: XAxis) {
        xAxis.granularity = 1f
        xAxis.typeface = typeface
        xAxis.textSize = 12f
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = resources.getColor(com.norvirex.gcc.R.color.color_72797f)
        xAxis.axisLineColor = resources.getColor(com.norvirex.gcc.R.color.dark_gray)
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false)
    }

    /**
     * The axis starts at 0 with 15 percent space above the top bar. It aims for 8 labels without
     * forcing that count, and granularity 1 avoids fractional steps.
     */
    fun styleYAxis(yAxis: YAxis) {
        yAxis.typeface = typeface
        yAxis.setLabelCount(8, false)
        yAxis.textSize = 12f
        yAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxis.spaceTop = 15f
        yAxis.granularity = 1f
        yAxis.gridColor = resources.getColor(com.norvirex.gcc.R.color.dark_gray)
        yAxis.setDrawGridLines(true)
        yAxis.textColor = resources.getColor(com.norvirex.gcc.R.color.color_72797f)
        yAxis.axisMinimum = 0f
        yAxis.axisLineColor = resources.getColor(com.norvirex.gcc.R.color.dark_gray)
        yAxis.setDrawAxisLine(true)
    }

    /**
     * set bar data and fill bar
     *
     * @param dataset barchart data
     */
    fun setBarData(chart: BarChart, dataset: ArrayList<BarEntry>) {
        // Old data is removed first, so an empty list leaves a cleared chart.
        chart.clear()
        if (dataset.size > 0) {
            val barDataSet = BarDataSet(dataset, "")
            barDataSet.setDrawIcons(false)

            // Six colours are applied by bar index and repeat after the sixth bar; the first is
            // white.
            val colors = getChartColors()
            barDataSet.colors = colors.toList()

            val dataSets = ArrayList<IBarDataSet>()

            dataSets.add(barDataSet)

            val data = BarData(dataSets)

            // Values are not drawn on the bars; the marker shows them on tap.
            data.setDrawValues(false)
            data.setValueTextColor(Color.WHITE)

            chart.setData(data)
            chart.invalidate()

            // Set after setData because the visible range is worked out from the data's x range.
            // About six bars fit, and the rest scroll horizontally.
            chart.setVisibleXRangeMaximum(6.5f)
            chart.setVisibleXRangeMinimum(6f)
            chart.animateXY(1500, 1500)
        }
    }

    /**
     * get available colors of charts
     */
    fun getChartColors(): IntArray {
        // A fixed set of six colour resources used only by setBarData. Pies use ColorUtils
        // instead.
        val colors = IntArray(6)
        colors[0] = ContextCompat.getColor(
            requireActivity(),
            com.norvirex.gcc.R.color.white)
        colors[1] = ContextCompat.getColor(
            requireActivity(),
            com.norvirex.gcc.R.color.color_13)
        colors[2] = ContextCompat.getColor(
            requireActivity(),
            com.norvirex.gcc.R.color.color_3)
        colors[3] = ContextCompat.getColor(
            requireActivity(),
            com.norvirex.gcc.R.color.insights_3)
        colors[4] = ContextCompat.getColor(
            requireActivity(),
            com.norvirex.gcc.R.color.color_6)
        colors[5] = ContextCompat.getColor(
            requireActivity(),
            com.norvirex.gcc.R.color.color_11)


        return colors
    }

    /**
     * Converts dp to pixels with the display density, so 16 dp at density 2 gives 32 px.
     */
    fun dpToPx(dp: Float): Float {
        val r = resources
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            r.displayMetrics
        )
    }

    /**
     * PAINT_INFO is the paint for the chart's no-data text, so this styles that message.
     */
    fun styleChartPaint(chart: Chart<*>) {
        val p = chart.getPaint(Chart.PAINT_INFO)
        p.textSize = dpToPx(16f)
        p.color = requireContext().resources.getColor(com.norvirex.gcc.R.color.color_72797f)
        p.typeface = typeface
    }
    /**
     * set pie chart data and fill pie
     *
     * @param dataset pie chart data
     */
    fun setPieData(
        chart: PieChart,
        dataset: ArrayList<PieEntry>,
        legendLayout: TableLayout
    ) {
        // Only a chart that already holds data is cleared.
        if (!chart.isEmpty)
            chart.clear()
        if (dataset.size > 0) {
            val dataSet = PieDataSet(dataset, "")
            dataSet.sliceSpace = 0f
            dataSet.setDrawIcons(false)
            dataSet.iconsOffset = MPPointF(0f, 40f)
            dataSet.selectionShift = 2.0f

            dataSet.colors = ColorUtils.getChartColors(activity).toList()

            val data = PieData(dataSet)
            val formatter = DecimalFormat("###,###,##0")
            data.setValueFormatter(PercentFormatter(formatter))
            data.setValueTextSize(12f)
            data.setValueTextColor(requireContext().resources.getColor(com.norvirex.gcc.R.color.dark_gray))
            data.setValueTypeface(typeface)
            chart.setData(data)
            // Clears any highlight from the earlier data so no stale marker stays on screen.
            chart.highlightValues(null)

            chart.invalidate()

            chart.animateXY(1500, 1500)

            // Built after setData so the legend reads the new colours and labels.
            buildLegend(legendLayout, chart)

        } else {
            // With no entries, the legend rows are removed and the table is hidden, and the chart
            // stays cleared from the step above.
            legendLayout.removeAllViews()
            legendLayout.visibility = View.GONE
        }
    }

    /**
     * round float
     *
     * @param d float
     *
     * @return round float
     */
    fun roundFloat(d: Float): Float {
        // Goes through BigDecimal to round to whole numbers, with halves rounded away from zero.
        // 12.5 gives 13.0, 12.49 gives 12.0, and -2.5 gives -3.0.
        val bd = BigDecimal(d.toDouble())
        return bd.setScale(0, BigDecimal.ROUND_HALF_UP).toFloat()
    }

}
