package com.norvirex.norvirex.insights

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.android.view.VerticalTextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.BallWiseBoundaryModel
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.OutTypeGraph
import com.norvirex.norvirex.model.TypeOfRunsGraphModel
import com.norvirex.norvirex.model.WagonWheelLegendsModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieEntry
import com.google.gson.Gson
import app.core.main.Analytics
import app.booking.FilterChangeListener
import app.booking.InsightsHost
import app.booking.charts.AxisLabelFormatter
import app.booking.charts.AxisLabelFormatter2
import app.booking.charts.ChartMarkerView
import app.tooltip.Tooltip
import java.util.ArrayList

// Part of the bowling insights screen: the chart setup for match wickets, types of runs,
// type of wicket and the wagon wheel legend, plus the card logging helpers.
class BowlingInsightsFragment : Fragment(), InsightsHost, FilterChangeListener, Tooltip.TooltipListener, View.OnClickListener {

    private val cardTitle = ""
    private var bowlingStyle: String = ""
    private var playerId: Int? = -1
    private var bowlingStyle2: String = ""
    private var gson: Gson? = null
    private var boundaryFilters: ArrayList<FilterModel>? = null
    private var insightsAdapter: InsightsAdapter? = null
    private var lastMatchesAdapter: LastMatchesAdapter? = null
    private var ballWiseBoundaryModel: BallWiseBoundaryModel? = null
    private var typeface: Typeface? = null

    private fun setupMatchWicketChart() {
        // The chart is looked up again on every line, and each lookup force-unwraps, so this
        // throws if it runs before the view exists or after it is gone.
        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.setDrawGridBackground(false)
        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.description.isEnabled = false

        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.setDrawBorders(false)
        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.setTouchEnabled(true)
        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.setDragEnabled(true)
        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.setScaleEnabled(false)

        val xAxis: XAxis = view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.xAxis
        styleXAxis(xAxis)
        // Match wickets uses AxisLabelFormatter2, while types of runs uses AxisLabelFormatter; the
        // two bar charts are otherwise set up the same way.
        xAxis.valueFormatter = AxisLabelFormatter2()
        xAxis.typeface = typeface

        val leftAxis: YAxis = view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.axisLeft
        styleYAxis(leftAxis)

        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.axisRight.isEnabled = false

        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.legend.isEnabled = false

        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.setExtraBottomOffset(5f)
        // The tag of 1 and INVISIBLE are set together; this chart starts hidden until data is
        // bound.
        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.tag = 1
        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.visibility = View.INVISIBLE
        styleChart(view?.findViewById<BarChart>(R.id.chartMatchWicket)!!)
    }

    /**
     * The marker is attached before the data check, so a cleared chart still keeps its marker.
     */
    private fun bindTypeOfRuns(model: TypeOfRunsGraphModel?) {
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setDrawMarkers(true)
        val mv = ChartMarkerView(context)
        mv.chartView = view?.findViewById<BarChart>(R.id.chartTypesOfRuns)
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.marker = mv
        val yVals: ArrayList<BarEntry> = ArrayList()
        model?.let {
            view?.findViewById<TextView>(R.id.tvTypeOfRunsTotalRuns)!!.text = model.totalRuns?.toString()
            // The x values 1 to 6 fix the bar order (dot balls, 1s, 2s, 3s, 4s, 6s), and the third
            // argument carries the label text for each bar.
            yVals.add(BarEntry(1f, model.dotsPer!!.toFloat(), "${model.dotsPer}% Dot Balls"))
            yVals.add(BarEntry(2f, model.`1sPer`!!.toFloat(), "${model.`1sPer`}% 1s"))
            yVals.add(BarEntry(3f, model.`2sPer`!!.toFloat(), "${model.`2sPer`}% 2s"))
            yVals.add(BarEntry(4f, model.`3sPer`!!.toFloat(), "${model.`3sPer`}% 3s"))
            yVals.add(BarEntry(5f, model.`4sPer`!!.toFloat(), "${model.`4sPer`}% 4s"))
            yVals.add(BarEntry(6f, model.`6sPer`!!.toFloat(), "${model.`6sPer`}% 6s"))
        }

        // With a null model yVals stays empty, so the chart is cleared and its axis titles and
        // note are hidden; the same happens when every percentage is zero or below.
        if (hasPositiveBarValues(yVals)) {
            drawBarChart(view?.findViewById<BarChart>(R.id.chartTypesOfRuns), yVals)
            view?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsYAxis)!!.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvTypesOfRunsXAxis)!!.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.lnrTypeOfRunsNote)!!.visibility = View.VISIBLE
        } else {
            view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.clear()
            view?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsYAxis)!!.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tvTypesOfRunsXAxis)!!.visibility = View.INVISIBLE
            view?.findViewById<LinearLayout>(R.id.lnrTypeOfRunsNote)!!.visibility = View.GONE
        }
    }

    private fun initPieChart(chart: PieChart?) {
        chart!!.description.isEnabled = false
        chart.setDrawHoleEnabled(false)
        chart.rotationAngle = 0f
        chart.isRotationEnabled = true
        chart.isHighlightPerTapEnabled = true
        chart.setUsePercentValues(true)

        val l = chart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.orientation = Legend.LegendOrientation.VERTICAL
        l.setTextColor(context!!.resources.getColor(R.color.white))
        l.typeface = typeface
        l.textSize = 14f
        l.setDrawInside(false)
        // The chart's own legend is turned off; bindTypeOfWicket passes a separate TableLayout to
        // setupPieChart instead. The legend styling above only matters if it is switched back on.
        l.isEnabled = false

        chart.setEntryLabelColor(context!!.resources.getColor(R.color.pie_text))
        chart.setEntryLabelTypeface(typeface)
        chart.setEntryLabelTextSize(12f)

        // This overrides the isRotationEnabled = true set earlier, so the pie cannot be rotated by
        // touch.
        chart.isRotationEnabled = false
        chart.setDrawEntryLabels(false)

        // Same starting state as the bar charts: tagged 1 and INVISIBLE until data arrives.
        chart.tag = 1
        chart.visibility = View.INVISIBLE

        styleChart(chart)
    }

    private fun initFilterList() {
        if (boundaryFilters == null)
            boundaryFilters = ArrayList()

        // The default options are added only when the list is empty, so calling this again keeps
        // the current selection. "All Batter" starts as the selected option.
        if (boundaryFilters?.size == 0) {
            boundaryFilters?.add(FilterModel("All Batter", true))
            boundaryFilters?.add(FilterModel("Left Handed Batter", false))
            boundaryFilters?.add(FilterModel("Right Handed Batter", false))
        }
    }

    private fun setupTypesOfRunsChart() {
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setDrawGridBackground(false)
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.description.isEnabled = false

        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setDrawBorders(false)
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setTouchEnabled(true)
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setDragEnabled(true)
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setScaleEnabled(false)

        val xAxis: XAxis = view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.xAxis
        styleXAxis(xAxis)
        xAxis.typeface = typeface
        xAxis.valueFormatter = AxisLabelFormatter()

        val leftAxis: YAxis = view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.axisLeft
        styleYAxis(leftAxis)

        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.axisRight.isEnabled = false

        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.legend.isEnabled = false

        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setExtraBottomOffset(5f)
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.tag = 1
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.visibility = View.INVISIBLE
        styleChart(view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!)
    }

    private fun bindTypeOfWicket(typeOfWicket: List<OutTypeGraph>?) {
        val mv = ChartMarkerView(context)
        mv.chartView = view?.findViewById<PieChart>(R.id.chartTypeOfWicket)
        view?.findViewById<PieChart>(R.id.chartTypeOfWicket)!!.marker = mv

        val yVals1 = ArrayList<PieEntry>()
        var totalWickets = 0

        // On null or empty input only the note is hidden; the pie chart keeps whatever data it had
        // before and is not redrawn.
        if (typeOfWicket == null || typeOfWicket.isEmpty()) {
            view?.findViewById<LinearLayout>(R.id.lnrTypeOfWicketNote)!!.visibility = View.GONE
            // yVals1 was created just above, so it is always empty here and this clear never runs.
            if (yVals1.isNotEmpty()) {
                yVals1.clear()
            }
        } else {
            for (i in 0 until typeOfWicket.size) {
                // Every dismissal type is added to the total, including those with zero wickets.
                // For example, 3.0 and 2.0 give 5, which is shown after a leading space.
                totalWickets = (totalWickets + typeOfWicket[i].totalWickets).toInt()
                // Only types with at least one wicket become slices, so zero-wicket types add
                // nothing to the chart but are still counted in the total.
                if (typeOfWicket[i].totalWickets > 0) {
                    yVals1.add(
                        PieEntry(
                            typeOfWicket[i].totalWickets,
                            typeOfWicket[i].dismisstypeType,
                            "${typeOfWicket[i].dismisstypeType} : ${typeOfWicket[i].totalWickets}"
                        )
                    )
                }
            }
            view?.findViewById<LinearLayout>(R.id.lnrTypeOfWicketNote)!!.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvTypeOfWicketTotalWickets)!!.text = " $totalWickets"
            // Slices are built from raw wicket counts; initPieChart turns on percentage values, so
            // the chart shows each slice's share of the total.
            setupPieChart(
                view?.findViewById<PieChart>(R.id.chartTypeOfWicket),
                yVals1,
                view?.findViewById<TableLayout>(R.id.chartTypeOfWicketLegend)
            )
        }
    }

    private fun logCardAction(tv: TextView, actionType: String?) {
        try {
            // The card name is read from the card title's current text, so it has to be set before
            // this is called.
            Analytics.getInstance(activity).logEvent(
                "player_insights_bowling_card_action",
                "cardname",
                tv.text.toString(),
                "actiontype",
                actionType
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupWagonLegend() {
        view?.findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        view?.findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.isNestedScrollingEnabled = false
        val adapter =
            WagonWheelLegendsAdapter(R.layout.raw_wagon_legends, getWagonWheelLegends())
        view?.findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.adapter = adapter

        // This adds a new touch listener on every call, so calling setupWagonLegend more than once
        // leads to repeated setBowlingPositionIndex calls for one tap.
        view?.findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                var pos = -1
                // The clicked item's value is parsed as an integer position; if it is missing, -1
                // is passed to setBowlingPositionIndex.
                val model = adapter.data.get(position)
                if (model != null && model is WagonWheelLegendsModel) {
                    pos = model.value?.toInt() ?: -1
                    setBowlingPositionIndex(pos)
                }
            }
        })
    }

    private fun logCardLoad(tv: TextView) {
        try {
            Analytics.getInstance(activity).logEvent(
                "player_insights_bowling_card_load",
                "cardname",
                tv.text.toString(),
                "playerid",
                playerId.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {

    }

}
