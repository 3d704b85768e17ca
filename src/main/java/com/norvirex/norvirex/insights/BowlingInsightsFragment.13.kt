package com.norvirex.norvirex.insights

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.norvirex.android.view.RadioButton
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.PlayerOverRunsGraph
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.norvirex.model.WicketMatchInfoGraph
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.BarEntry
import com.google.gson.Gson
import app.booking.FilterChangeListener
import app.booking.InsightsHost
import app.booking.chart.ChartMarkerView
import app.tooltip.Tooltip

class BowlingInsightsFragment : Fragment(), InsightsHost, FilterChangeListener, Tooltip.TooltipListener,
    View.OnClickListener {

    companion object

    private var playerId: Int? = null
    private var cardTitle2: String? = null
    private var bowlingStyle2: String? = null
    private var battingStyle: String? = null
    private var currentFormTitle: String? = null
    private var matchTitle: String? = null
    private var bowlingPositionTitle: String? = null
    private var bowlingStyle: String? = null
    private var extraGroundList: String? = null
    private var backgroundApplied = false
    private var filterKey: String? = null

    private var barEntriesRuns: ArrayList<BarEntry>? = null
    private var barEntries: ArrayList<BarEntry>? = null
    private var barEntries2: ArrayList<BarEntry>? = null
    private var gson: Gson? = null
    var titleValueList: List<TitleValueModel>? = null

    /**
     * Redraws the over count, runs and wickets bar charts from one list. It needs the view to
     * exist, since every lookup uses !! and throws if the fragment has no view yet.
     */
    fun bindBowlingPositionGraph(list: List<PlayerOverRunsGraph>) {
        // A new marker is made for each chart on every call and tied to its chart, so tooltips
        // follow the chart they belong to.
        val playerOverCountLinearMarker = ChartMarkerView(context)
        playerOverCountLinearMarker.chartView = view?.findViewById(R.id.chartOverCount)
        view?.findViewById<BarChart>(R.id.chartOverCount)!!.marker = playerOverCountLinearMarker

        val totalRunsLinearMarker = ChartMarkerView(context)
        totalRunsLinearMarker.chartView = view?.findViewById(R.id.chartTotalRuns)
        view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.marker = totalRunsLinearMarker

        val totalWicketsLinearMarker = ChartMarkerView(context)
        totalWicketsLinearMarker.chartView = view?.findViewById(R.id.chartTotalWickets)
        view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.marker = totalWicketsLinearMarker

        barEntriesRuns = ArrayList()
        barEntries = ArrayList()
        barEntries2 = ArrayList()

        val valueXAxisData = ArrayList<String>()
        for (i in 0 until list.size) {
            // The radio button is read for every item. Slot-wise labels come from slot and the
            // other mode uses the over number, so one list can be shown either way without
            // reloading.
            valueXAxisData.add(if (view?.findViewById<RadioButton>(R.id.radioBowlingPositionSlotWise)!!.isChecked) (list[i].slot) else (list[i].over.toString()))
            // The x value is the index of the label just added, so the third item sits at x = 2 in
            // all three charts and lines up with its label in valueXAxisData.
            barEntriesRuns!!.add(
                BarEntry(
                    valueXAxisData.size.toFloat() - 1,
                    list[i].runs!!.toFloat(),
                    "Runs : " + list[i].runs!! + ", Eco. : " + list[i].economy!!
                )
            )
            barEntries!!.add(BarEntry(valueXAxisData.size.toFloat() - 1, list[i].totalWickets!!.toFloat(), "Wickets : " + list[i].totalWickets!!))
            barEntries2!!.add(BarEntry(valueXAxisData.size.toFloat() - 1, list[i].totover.toFloat(), "Over Count : " + list[i].totover))
        }

        // All three charts share the same label list, so they must get entry lists of the same
        // length and order.
        drawBarChartWithArrow(
            barEntries2!!,
            valueXAxisData,
            ContextCompat.getColor(activity!!, R.color.color_1),
            view?.findViewById(R.id.chartOverCount)!!,
            view?.findViewById(R.id.ivArrowOverCount)!!
        )

        drawBarChartWithArrow(
            barEntriesRuns!!,
            valueXAxisData,
            ContextCompat.getColor(activity!!, R.color.color_2),
            view?.findViewById(R.id.chartTotalRuns)!!,
            view?.findViewById(R.id.ivArrowTotalRuns)!!
        )

        drawBarChartWithArrow(
            barEntries!!,
            valueXAxisData,
            ContextCompat.getColor(activity!!, R.color.color_3),
            view?.findViewById(R.id.chartTotalWickets)!!,
            view?.findViewById(R.id.ivArrowTotalWickets)!!
        )
    }

    private var matchLimit: Int? = null
    private var wicketTypeFilter: Int? = null
    private var typeOfRunsFilter: Int? = null
    private var bowlingPositionFilter: Int? = null
    private var extrasFilter: Int? = null
    private var selectedPosition = 0
    private var positionFilter = 0
    
    private var ballWiseFilter: Int? = null
    private var selectedFilter: String? = null

    override fun onFilterChanged(
        id: Int?,
        key: String?
    ) {
        // Keys are compared ignoring case, and the first matching branch wins. If two keys had the
        // same text, the later branch would never run.
        if (key?.equals(mainTitle, true) == true) {
            applyImageTint(view?.findViewById(R.id.ivFilterTypeOfRuns)!!, id)
            typeOfRunsFilter = id
            applyRunsFilter()
        } else if (key?.equals(extraKey, true) == true) {
            applyImageTint(view?.findViewById(R.id.ivFilterExtra)!!, id)
            extrasFilter = id
            applyExtrasFilter()
        } else if (key?.equals(subTitle, true) == true) {
            applyImageTint(view?.findViewById(R.id.ivFilterTypeOfWickets)!!, id)
            wicketTypeFilter = id
            applyWicketTypeFilter()

        } else if (key?.equals(cardTitle, true) == true) {
            applyImageTint(view?.findViewById(R.id.ivFilterWickets)!!, id)
            matchLimit = id
            // The filter id is used as an index into the data prepared for each option. A null id
            // throws, and an id past the list end throws IndexOutOfBoundsException.
            drawWicketMatchChart(wicketsInMatchesFilterData!![id!!])
        } else if (key?.equals(bowlingPositionFilterKey, true) == true) {
            applyImageTint(view?.findViewById(R.id.ivFilterBowlingPosition)!!, id)
            bowlingPositionFilter = id
            // Same indexing rule as the wickets chart: bowlingPositionFilterData must hold one
            // list per filter option.
            bindBowlingPositionGraph(bowlingPositionFilterData!![id!!])
        } else if (key?.equals(ballWiseBoundaryKey, true) == true) {
            applyImageTint(view?.findViewById(R.id.ivFilterWagonWheel)!!, id)
            selectedPosition = id!!
            // The argument -1 is passed on every wagon wheel filter change; the new choice travels
            // through selectedPosition.
            filterAndDrawWagonWheel(-1)
        }  else if (key?.equals(positionWiseWicketsKey, true) == true) {
            applyImageTint(view?.findViewById(R.id.ivFilterPositionWiseWickets)!!, id)
            positionFilter = id!!
            applyPositionWiseFilter()
        } else if (key?.equals(ballWiseBoundaryPercKey, true) == true) {
            // One ball-wise choice drives three cards, so all three icons get the same tint.
            applyImageTint(view?.findViewById(R.id.ivFilterBallWiseBoundaryPercentage)!!, id)
            applyImageTint(view?.findViewById(R.id.ivFilterBallWiseOutPercentage)!!, id)
            applyImageTint(view?.findViewById(R.id.ivFilterBallWiseDotBall)!!, id)
            ballWiseFilter = id
            applyBallWiseFilter()
        }
    }

    val subTitle: String
    val cardTitle: String
    val mainTitle: String
    val extraKey: String
    val bowlingPositionFilterKey: String
    val positionWiseWicketsKey: String
    val ballWiseBoundaryKey: String
    val ballWiseBoundaryPercKey: String

    private var wicketsInMatchesFilterData: ArrayList<List<WicketMatchInfoGraph>>? = null
    private var bowlingPositionFilterData: ArrayList<List<PlayerOverRunsGraph>>? = null
    private var lastMatchesAdapter: LastMatchesAdapter? = null

    // Fills the table with one row per legend colour and label of the pie chart
    fun setPieChartLegend(tableLayout: TableLayout?, pieChart: PieChart) {
        // Old rows are removed first, so calling this again does not stack legends. A null table
        // throws here.
        tableLayout!!.removeAllViews()
        val legend = pieChart.legend
        tableLayout.visibility = View.VISIBLE
        val colors = legend.colors
        for (i in 0 until legend.colors.size - 1) {
            val row = layoutInflater.inflate(R.layout.table_row_legend, tableLayout, false) as TableRow
            tableLayout.addView(row)
            val colorView = row.getChildAt(0) as LinearLayout
            // The row's second child is the custom TextView, used through the platform TextView
            // type.
            val labelView: android.widget.TextView = row.getChildAt(1) as TextView
            colorView.setBackgroundColor(colors[i])
            labelView.text = legend.labels[i]
            labelView.isSelected = true
        }
    }

    fun setInsightsData(
        playerId: Int?,
        cardTitle2: String?,
        bowlingStyle2: String?,
        battingStyle: String?,
        currentFormTitle: String?,
        matchTitle: String?,
        bowlingPositionTitle: String?,
        backgroundApplied: Boolean,
        bowlingStyle: String?,
        extraGroundList: String?,
        filterKey: String?
    ) {
        this.playerId = playerId
        this.cardTitle2 = cardTitle2
        this.bowlingStyle2 = bowlingStyle2
        this.battingStyle = battingStyle
        this.currentFormTitle = currentFormTitle
        this.matchTitle = matchTitle
        this.bowlingPositionTitle = bowlingPositionTitle
        this.backgroundApplied = backgroundApplied
        this.bowlingStyle = bowlingStyle
        this.extraGroundList = extraGroundList
        this.filterKey = filterKey
        // Clearing is posted 400 ms later on the thread's looper, so it runs after the rest of
        // this method has reset tags, visibility and filters.
        Handler().postDelayed({ clearInsightsData(this) }, 400L)

        // Every chart and section gets tag 1 as part of the same reset, before it is hidden.
        view?.findViewById<BarChart>(R.id.chartOverCount)!!.tag = 1
        view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.tag = 1
        view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.tag = 1
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.tag = 1
        view?.findViewById<PieChart>(R.id.chartTypeOfWicket)!!.tag = 1
        view?.findViewById<PieChart>(R.id.chartExtras)!!.tag = 1
        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.tag = 1
        view?.findViewById<LinearLayout>(R.id.lnrBallWiseBoundaryPercentage)!!.tag = 1
        view?.findViewById<LinearLayout>(R.id.lnrBallWiseOutPercentage)!!.tag = 1
        view?.findViewById<LinearLayout>(R.id.lnrBallWiseDotBall)!!.tag = 1
        view?.findViewById<LinearLayout>(R.id.lnrStatsYearByYear)!!.tag = 1
        view?.findViewById<LinearLayout>(R.id.lnrPerformanceAgainstBatsmen)!!.tag = 1

        // These cards are shown again even if an earlier load hid them.
        view?.findViewById<CardView>(R.id.cardBallWiseBoundaryPercentage)!!.visibility = View.VISIBLE
        view?.findViewById<CardView>(R.id.cardBallWiseOutPercentage)!!.visibility = View.VISIBLE
        view?.findViewById<CardView>(R.id.cardBallWiseDotBall)!!.visibility = View.VISIBLE
        view?.findViewById<CardView>(R.id.cardStatsYearByYear)!!.visibility = View.VISIBLE

        // Charts stay INVISIBLE rather than GONE, so they keep their layout space while waiting
        // for data.
        view?.findViewById<BarChart>(R.id.chartOverCount)!!.visibility = View.INVISIBLE
        view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.visibility = View.INVISIBLE
        view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.visibility = View.INVISIBLE
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.visibility = View.INVISIBLE
        view?.findViewById<PieChart>(R.id.chartTypeOfWicket)!!.visibility = View.INVISIBLE
        view?.findViewById<PieChart>(R.id.chartExtras)!!.visibility = View.INVISIBLE
        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.visibility = View.INVISIBLE
        view?.findViewById<LinearLayout>(R.id.lnrBallWiseBoundaryPercentage)!!.visibility = View.INVISIBLE
        view?.findViewById<LinearLayout>(R.id.lnrStatsYearByYear)!!.visibility = View.INVISIBLE
        view?.findViewById<LinearLayout>(R.id.lnrPerformanceAgainstBatsmen)!!.visibility = View.INVISIBLE

        // Each filter goes back to 0, its first option. ballWiseFilter and positionFilter are not
        // touched here, so they keep their earlier values.
        wicketTypeFilter = 0
        typeOfRunsFilter = 0
        bowlingPositionFilter = 0
        selectedPosition = 0
        extrasFilter = 0
        matchLimit = 0

        applyImageTint(view?.findViewById(R.id.ivFilterTypeOfWickets)!!, wicketTypeFilter)
        // This icon is tinted from wicketTypeFilter. Since matchLimit and wicketTypeFilter are
        // both 0 at this point, the tint is the same either way.
        applyImageTint(view?.findViewById(R.id.ivFilterWickets)!!, wicketTypeFilter)
        applyImageTint(view?.findViewById(R.id.ivFilterTypeOfRuns)!!, typeOfRunsFilter)
        applyImageTint(view?.findViewById(R.id.ivFilterBowlingPosition)!!, bowlingPositionFilter)
        applyImageTint(view?.findViewById(R.id.ivFilterExtra)!!, extrasFilter)
        applyImageTint(view?.findViewById(R.id.ivFilterWagonWheel)!!, selectedPosition)
        // ballWiseFilter was not reset above, so these three icons show the previous ball-wise
        // choice.
        applyImageTint(view?.findViewById(R.id.ivFilterBallWiseBoundaryPercentage)!!, ballWiseFilter)
        applyImageTint(view?.findViewById(R.id.ivFilterBallWiseOutPercentage)!!, ballWiseFilter)
        applyImageTint(view?.findViewById(R.id.ivFilterBallWiseDotBall)!!, ballWiseFilter)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // The id is checked against the R class of the com.norvirex.gcc package, not this
        // module's R. Clicks on any other view are ignored.
        if (id != null && id == com.norvirex.gcc.R.id.lnrUnlockPro) {
            showPlayerInsightsNudge()
        }
    }

}
