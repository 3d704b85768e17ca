package app.insights.compare

import android.graphics.Typeface
import android.view.View
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tooltip.Tooltip.TooltipListener
import app.util.AppUtils
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2 as ApiClient
import app.booking.chart.ChartMarkerView
import app.logging.core.Logger2 as Logger
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.VerticalTextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.BestBatsmanAdapter
import com.norvirex.norvirex.insights.StatmentAdaperKt
import com.norvirex.norvirex.model.BoundariesInOverModel
import com.norvirex.norvirex.model.CaptaincyGridModel
import com.norvirex.norvirex.model.ExtraRunGivenModel
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.MatchScoreModel
import com.norvirex.norvirex.model.TypeOfWicketsModel
import com.norvirex.gcc.R
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.utils.MPPointF
import com.google.gson.Gson
import com.google.gson.JsonObject

class InsightsFragment : Fragment(), View.OnClickListener, TooltipListener, InsightsHost {

    lateinit var rootView: View

    var matchId = 0

    private var typeface: Typeface? = null



    lateinit var boundariesInOverModel: BoundariesInOverModel

    private lateinit var extraRunGivenModel: ExtraRunGivenModel
    private var typeOfWicketsModel: TypeOfWicketsModel? = null
    private var captaincyGridModel: CaptaincyGridModel? = null
    private var bestBatsmanAdapter: BestBatsmanAdapter? = null
    var filterModels: ArrayList<FilterModel>? = null

    private var shareText: String? = null

    private var extraGivenFilter: Int? = null


    private var boundariesFilter: Int? = null


    fun loadBoundariesInOver() {
        ApiClient.call("get_boundaries_in_an_over_insights", NorviRex.apiService.getBoundariesInAnOverInsights(AppUtils.getRequestHeader(activity),
                NorviRex.getInstance().accessToken, matchId), object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                // The response can arrive after the fragment is detached; touching views or the
                // activity then would fail, so the callback drops the result.
                if (!isAdded) {
                    return
                }

                // On error the whole card is hidden rather than showing stale or empty chart data.
                if (errorResponse != null) {
                    Logger.debug("err $errorResponse")
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.cardBoundariesInOver) as CardView).visibility = View.GONE
                    return
                }

                gson = Gson()
                // The cast throws if the data is null or not a JSON object; a successful response
                // is expected to always carry an object here.
                val jsonObjectRoot = baseResponse?.data as JsonObject
                Logger.debug("get_boundaries_in_an_over_insights $jsonObjectRoot")
                // The JSON is re-serialised to a string and parsed again by Gson into the typed
                // model.
                val model = gson.fromJson(jsonObjectRoot.toString(), BoundariesInOverModel::class.java)
                // Assigned before refreshStatement so it reads the new model.
                boundariesInOverModel = model

                //Filter for Match Inning
                val inning = boundariesInOverModel.matchInfo.inning
                // A null inning shows the filter icon; only an inning value of exactly 1 hides it,
                // since there is nothing to switch between.
                if (inning != null && inning.toInt() == 1) {
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivFilterBoundariesInOver) as SquaredImageView).visibility = View.GONE
                } else {
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivFilterBoundariesInOver) as SquaredImageView).visibility = View.VISIBLE
                }

                refreshStatement()

                // With no statements the list keeps its current visibility and adapter.
                if (boundariesInOverModel.statement.size > 0) {
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleStatementBoundariesInOver) as RecyclerView).visibility = View.VISIBLE
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleStatementBoundariesInOver) as RecyclerView).isNestedScrollingEnabled = false
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleStatementBoundariesInOver) as RecyclerView).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                    val statmentAdaperKt = StatmentAdaperKt(activity, R.layout.raw_insights_statements, boundariesInOverModel.statement)
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleStatementBoundariesInOver) as RecyclerView).adapter = statmentAdaperKt
                }

                // A null graph config passes a null name through to the share handler.
                implementShareClick(boundariesInOverModel.graphConfig?.name)

                (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoBoundariesInOver) as SquaredImageView).visibility = if (!boundariesInOverModel.graphConfig?.helpVideo.isNullOrBlank()) View.VISIBLE else View.GONE

            }
        })
    }

    fun updateMatchScore(matchScoreModel: MatchScoreModel) {
        (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamAName) as TextView).text = matchScoreModel.teamA.name
        (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamBName) as TextView).text = matchScoreModel.teamB.name
        (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamAScore) as TextView).text = matchScoreModel.teamA.summary
        (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamBScore) as TextView).text = matchScoreModel.teamB.summary
        (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvMatchSummary) as TextView).text = matchScoreModel.matchSummary

        // Overs are shown only when the inning value is exactly 1; otherwise both over labels are
        // removed from the layout.
        if (matchScoreModel.matchInning != null && matchScoreModel.matchInning!!.toInt() == 1) {
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamAOvers) as TextView).text = "(" + matchScoreModel.teamA.oversPlayed + ")"
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamBOvers) as TextView).text = "(" + matchScoreModel.teamB.oversPlayed + ")"
        } else {
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamAOvers) as TextView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamBOvers) as TextView).visibility = View.GONE
        }
    }

    /**
     * Styles the chart's info paint, which draws text such as the no-data message: 16dp converted
     * to pixels, a grey colour and the fragment's typeface, which may be null.
     */
    fun styleChart(chart: Chart<*>) {
        val l = chart.getPaint(Chart.PAINT_INFO)
        l.textSize = dpToPx(16F)
        // Requires an attached context; called on a detached fragment this throws.
        l.color = context!!.resources.getColor(R.color.color_72797f)
        l.typeface = typeface
    }

    fun getCaptaincyGridModel(): CaptaincyGridModel? {
        return captaincyGridModel
    }


    /**
     * The progress dialog is shown before the request and closed on any attached response, success
     * or error.
     */
    fun loadExtraRunGiven() {
        var builder = AppUtils.showProgressDialog(activity, true)
        ApiClient.call("get_bowling_extra_run_given_insights", NorviRex.apiService.getBowlingExtraRunGivenInsights(AppUtils.getRequestHeader(activity),
                NorviRex.getInstance().accessToken, matchId), object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                if (!isAdded) {
                    return
                }

                // Dismissed only after the isAdded check, so a response that arrives after detach
                // leaves the dialog from loadExtraRunGiven open.
                AppUtils.dismissProgressDialog(builder)
                if (errorResponse != null) {
                    Logger.debug("err $errorResponse")
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.cardExtraGiven) as CardView).visibility = View.GONE
                    return
                }

                gson = Gson()
                val jsonObjectRoot = baseResponse?.data as JsonObject
                Logger.debug("get_bowling_extra_run_given_insights $jsonObjectRoot")
                val model = gson.fromJson(jsonObjectRoot.toString(), ExtraRunGivenModel::class.java)

                extraRunGivenModel = model

                (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvExtraGivenTitle) as TextView).text = extraRunGivenModel.graphConfig.name
                (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvExtraRunGivenXaxis) as TextView).text = extraRunGivenModel.graphConfig.xAxisText
                (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvExtraRunGivenYaxis) as VerticalTextView).text = extraRunGivenModel.graphConfig.yAxisText

                //Filter for Match Inning
                val inning = extraRunGivenModel.matchInfo.inning
                if (inning != null && inning.toInt() == 1) {
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivFilterExtraGiven) as SquaredImageView).visibility = View.GONE
                } else {
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivFilterExtraGiven) as SquaredImageView).visibility = View.VISIBLE
                }

                // Runs after the filter icon is set, using the model just stored.
                refreshMatchInfo()

                if (extraRunGivenModel.statement.size > 0) {
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleStatementExtraGiven) as RecyclerView).visibility = View.VISIBLE
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleStatementExtraGiven) as RecyclerView).isNestedScrollingEnabled = false
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleStatementExtraGiven) as RecyclerView).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                    val statmentAdaperKt = StatmentAdaperKt(activity, R.layout.raw_insights_statements, extraRunGivenModel.statement)
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleStatementExtraGiven) as RecyclerView).adapter = statmentAdaperKt
                }

                implementShareClick(extraRunGivenModel.graphConfig?.name)

                (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoExtraGiven) as SquaredImageView).visibility = if (!extraRunGivenModel.graphConfig?.helpVideo.isNullOrBlank()) View.VISIBLE else View.GONE
            }
        })
    }


    /**
     * pieChart and pieEntries must be non-null; the !! calls throw otherwise. An existing chart is
     * cleared first so old slices do not stay when the new entry list is empty.
     */
    fun showPieChart(pieChart: PieChart?, pieEntries: ArrayList<PieEntry>?, colors: ArrayList<Int>?, txt: String?) {
        if (!pieChart!!.isEmpty) {
            pieChart.clear()
        }

        if (pieEntries!!.size > 0) {
            // The marker gets the chart as its view so it can keep itself within the chart's
            // bounds when drawn.
            val mv: MarkerView = ChartMarkerView(activity)
            mv.chartView = pieChart // For bounds control
            pieChart.marker = mv


            val dataSet = PieDataSet(pieEntries, txt)

            // No gap between slices; selecting a slice pushes it out by 2.
            dataSet.sliceSpace = 0f
            dataSet.setDrawIcons(false)
            dataSet.iconsOffset = MPPointF(0F, 40F)
            dataSet.selectionShift = 2f

            dataSet.colors = colors
            val data = PieData(dataSet)
            // Values are drawn with zero decimal places, e.g. 12.6 shows as 13.
            data.setValueFormatter(DefaultValueFormatter(0))
            data.setValueTextSize(12f)
            data.setValueTextColor(context!!.resources.getColor(R.color.dark_gray))
            data.setValueTypeface(typeface)
            pieChart.data = data

            // Redraw first, then animate both axes over 1500 ms each.
            pieChart.invalidate()
            pieChart.animateXY(1500, 1500)
        } else {
            // With no entries only the no-data text is set; the chart was already cleared above if
            // it held data.
            pieChart.setNoDataText(getString(R.string.no_type_of_wickets))
        }

    }


    /**
     * The list is reused rather than replaced, so anyone holding the filterModels reference sees
     * the reset contents.
     */
    fun initFilters() {
        if (filterModels == null) {
            filterModels = ArrayList()
        }

        filterModels?.let {
            it.clear()

            // First-inning filter starts selected, second does not; exactly one option is selected
            // after a reset.
            it.add(FilterModel("Both Team 1st Inning", true))
            it.add(FilterModel("Both Team 2nd Inning", false))
        }
    }
}
