package app.insights.compare

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.VerticalTextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.StatisticsAdapter
import com.norvirex.norvirex.model.AverageRunsModel
import com.norvirex.norvirex.model.ExtraGraphModel
import com.norvirex.norvirex.model.Extras
import com.norvirex.norvirex.model.HighestPartnershipModel
import com.norvirex.norvirex.model.Statistics
import com.norvirex.norvirex.model.Team
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieEntry
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.core.main.Analytics
import app.booking.InsightsHost
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.chart.ChartMarkerView
import app.util.AppUtils
import app.tooltip.Tooltip
import com.orhanobut.logger.Logger
import java.util.ArrayList

/**
 * Team Compare Fragment
 * Provides comparison analytics between two teams
 */
class TeamCompareFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {
    private var gson: Gson? = null

    private var typeface: Typeface? = null
    private val tabIndex: Int = 0
    private val headerTitle: String = ""
    private var extrasAdapter: StatisticsAdapter? = null
    private var statistics2: Statistics? = null
    private var extras: Extras? = null
    private val filterType2: String = ""
    private var filterTitle: String? = null
    private var dateFilter: String? = null

    private var teamA: Team? = null
    private var teamB: Team? = null
    private var formKeyB: String? = null
    private var hasData: Boolean = false
    private var gameType: String? = null
    private var highestPartnership: HighestPartnershipModel? = null

    /** Finds a view in this fragment's layout. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> iv(id: Int): T = view?.findViewById<T>(id) as T

    fun loadAvgRunsComparison() {
        ApiClient2.call(
            "getAvgRunsScoredComparison",
            NorviRex.apiService.getAvgRunsScoredComparison(AppUtils.getDeviceId(activity!!), NorviRex.getInstance().getAccessToken2(), teamA!!.pk_teamID, teamB!!.pk_teamID),
            object : ApiCallback {
                override fun onResponse(
                    errorResponse: ErrorResponse?,
                    baseResponse: BaseResponse?
                ) {
                    // The request can complete after the fragment is detached; touching views or
                    // resources then would throw, so the result is dropped.
                    if (!isAdded) {
                        return
                    }
                    // Any error hides the whole average-runs card rather than leaving a
                    // half-filled one.
                    if (errorResponse != null) {
                        Logger.d("getAvgRunsScoredComparison err $errorResponse")
                        iv<CardView>(R.id.cardAvgRunScored).visibility = View.GONE
                        return
                    }
                    setGson(Gson())
                    Logger.d("getAvgRunsScoredComparison ${baseResponse!!.data}")
                    val json = baseResponse.data as JsonObject
                    // The model is parsed from the raw data's JSON text; the JsonObject cast above
                    // throws if data is not an object.
                    averageRunsTeamA = getGson()!!.fromJson(baseResponse.data.toString(), AverageRunsModel::class.java)
                    iv<LinearLayout>(R.id.lnrAvgRunScored).visibility = View.VISIBLE
                    // A null graphData means nothing to plot: the chart is cleared and the card
                    // hidden in the else branch.
                    if (averageRunsTeamA!!.graphData != null) {
                        iv<BarChart>(R.id.chartAvgRunScored).visibility = View.VISIBLE
                        bindAverageRunsChart(
                            iv(R.id.chartAvgRunScored),
                            iv(R.id.tvAvgRunScoredTeamAName),
                            iv(R.id.tvAvgRunScoredTeamBName),
                            iv(R.id.ivArrowAvgRunScored),
                            averageRunsTeamA!!,
                            showLegend = true,
                            showTooltip = true,
                            tooltipTextId = com.norvirex.gcc.R.string.avg_runs_marker
                        )
                        // graphConfig is assumed present whenever graphData is; a missing config
                        // throws here.
                        iv<TextView>(R.id.tvAvgRunScored).text = averageRunsTeamA!!.graphConfig!!.name
                        iv<TextView>(R.id.tvAvgRunScoredXaxis).text = averageRunsTeamA!!.graphConfig!!.xAxisText
                        iv<VerticalTextView>(R.id.tvAvgRunScoredYAxis).text = averageRunsTeamA!!.graphConfig!!.yAxisText
                        iv<TextView>(R.id.tvAvgRunScoredXaxis).visibility = View.VISIBLE
                        iv<VerticalTextView>(R.id.tvAvgRunScoredYAxis).visibility = View.VISIBLE
                        iv<SquaredImageView>(R.id.ivShareAvgRunScored).visibility = View.VISIBLE
                        bindOverAllInsights(
                            iv(R.id.tvAvgRunScoredTeamAName),
                            iv(R.id.tvAvgRunScoredTeamBName),
                            iv(R.id.ivAvgRunScoredLegendTeamA),
                            iv(R.id.ivAvgRunScoredLegendTeamB),
                            averageRunsTeamA!!.graphConfig!!
                        )
                        // Assigning paintFlags replaces all existing flags with underline only.
                        iv<TextView>(R.id.tvAvgRunScoredTeamAName).paintFlags = Paint.UNDERLINE_TEXT_FLAG
                        iv<TextView>(R.id.tvAvgRunScoredTeamBName).paintFlags = Paint.UNDERLINE_TEXT_FLAG
                        iv<CardView>(R.id.cardAvgRunScored).visibility = View.VISIBLE

                        // The filter title follows the graph config name, and only on the success
                        // path.
                        setTitleFilter(averageRunsTeamA?.graphConfig?.name)
                    } else {
                        iv<BarChart>(R.id.chartAvgRunScored).clear()
                        iv<TextView>(R.id.tvAvgRunScoredXaxis).visibility = View.GONE
                        iv<VerticalTextView>(R.id.tvAvgRunScoredYAxis).visibility = View.GONE
                        iv<SquaredImageView>(R.id.ivShareAvgRunScored).visibility = View.INVISIBLE
                        iv<CardView>(R.id.cardAvgRunScored).visibility = View.GONE
                    }
                }
            }
        )
    }

    fun setupPieChart(pieChart: PieChart?) {
        pieChart!!.description.isEnabled = false
        pieChart.isDrawHoleEnabled = false
        pieChart.rotationAngle = 0f
        pieChart.isRotationEnabled = true
        pieChart.isHighlightPerTapEnabled = true
        // Slices are shown as percentages of the sum, e.g. 3 wides and 1 no-ball give 75% and 25%.
        pieChart.setUsePercentValues(true)
        val legend = pieChart.legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.VERTICAL
        legend.textColor = resources.getColor(com.norvirex.gcc.R.color.white)
        legend.typeface = typeface
        legend.textSize = 14f
        legend.setDrawInside(false)
        // Legend is styled but disabled; the table passed to drawPieChart serves as the key.
        legend.isEnabled = false
        pieChart.setEntryLabelColor(resources.getColor(com.norvirex.gcc.R.color.pie_text))
        pieChart.setEntryLabelTypeface(typeface)
        pieChart.setEntryLabelTextSize(12f)
        // Overrides the earlier true; rotation ends up disabled.
        pieChart.isRotationEnabled = false
        pieChart.setDrawEntryLabels(false)
        // Tag 1 marks the chart as not yet revealed; checkVisibleOnScroll resets it to 0 the first
        // time it is fully on screen.
        pieChart.tag = 1
        // Kept invisible until scrolled into view so it can be revealed then.
        pieChart.visibility = View.INVISIBLE
        applyChartTextStyle(pieChart)
    }

    fun showExtrasPie(pieChart: PieChart?, extras: MutableList<ExtraGraphModel>, tblWideheterMap: TableLayout?, tvExtras: TextView?) {
        // Sum of all extra runs, shown as the total; an empty list gives 0 and no entries. A null
        // extraRuns or type throws.
        var total = 0
        val entries = ArrayList<PieEntry>()
        for (i in 0 until extras.size) {
            total += extras[i].extraRuns!!
            // The third argument is the entry's data, "type : runs", used for the marker text.
            entries.add(PieEntry(extras[i].extraRuns!!.toFloat(), extras[i].type!!, extras[i].type!! + " : " + extras[i].extraRuns!!))
        }

        tvExtras!!.text = total.toString()

        drawPieChart(pieChart, entries, tblWideheterMap)

        // Markers are enabled after drawing so a tapped slice shows its ChartMarkerView.
        pieChart!!.setDrawMarkers(true)
        val mv = ChartMarkerView(activity!!)
        mv.setChartView(pieChart)
        pieChart.marker = mv
    }

    override fun onStateChanged(showing: Tooltip.CardStateEvent, byUser: Boolean, isAutoDismissed: Boolean) {

    }

    override fun onDismiss(view: Tooltip.CardStateEvent) {

    }

    fun logCardAction(cardName: String, actionName: String) {
        // Analytics failures are logged and swallowed so they never break the screen.
        try {
            // The "teamId" value sent is gameType.
            Analytics.getInstance(activity).logEvent("team_compare_card_action", "carName", cardName, "teamId", gameType, "actionType", actionName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logCompareEvent(cardName: String) {
        try {
            Analytics.getInstance(activity).logEvent("team_compare", "carName", cardName, "teamId", gameType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isCompareReady(): Boolean {
        return hasData
    }

    fun setExtras(extras: Extras?) {
        this.extras = extras
    }

    fun setStatistics(s: Statistics?) {
        statistics2 = s
    }

    fun setStatisticsAdapter(s: StatisticsAdapter?) {
        extrasAdapter = s
    }

    fun getExtras(): Extras? {
        return extras
    }

    fun getSubtitle(): String {
        return filterType2
    }

    /**
     * Returns true only once per view: when a view tagged 1 is fully visible vertically, its tag
     * becomes 0 so later scrolls return false.
     */
    fun checkVisibleOnScroll(childView: View?) : Boolean {
        if (childView != null) {
            val hitRect = Rect()
            // The scroll view's hit rect is the starting rectangle; getLocalVisibleRect then
            // overwrites it with the child's visible part.
            iv<NestedScrollView>(R.id.nestedScrollView).getHitRect(hitRect)
            if (childView.getLocalVisibleRect(hitRect) && childView.tag != null) {
                // Views using this must carry an Int tag; another tag type throws.
                val tag = childView.tag as Int
                // Visible height must reach the full view height, so partly shown views are not
                // counted.
                if (tag == 1 && hitRect.height() >= childView.height) {
                    childView.tag = 0
                    return true
                }
            }
        }
        return false
    }

    fun getHeaderTitle(): String {
        return headerTitle
    }

    fun getStatisticsAdapter2(): StatisticsAdapter? {
        return extrasAdapter
    }

    fun getStatistics3(): Statistics? {
        return statistics2
    }

    fun setGson(v: Gson?) {
        gson = v
    }
}
