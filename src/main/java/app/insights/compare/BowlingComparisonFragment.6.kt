package app.insights.compare

import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.tooltip.Tooltip.TooltipListener
import app.booking.InsightsHost
import app.core.insights.charts.AxisLabelFormatter2
import app.core.insights.charts.ChartMarkerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.insights.LastMatchesAdapter
import com.norvirex.norvirex.insights.StatisticsAdapter
import com.norvirex.norvirex.model.BowlingComparison
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.Player
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.Gson
import java.util.ArrayList
import java.util.Collections

class BowlingComparisonFragment : Fragment(), InsightsHost, TooltipListener {

    var player: Player? = null
    var bowlerFilter: String? = null
    var bowlingComparison: BowlingComparison? = null
    var filterModels: ArrayList<FilterModel>? = null
    var statisticsAdapter: StatisticsAdapter? = null
    var lastMatchesAdapter2: LastMatchesAdapter? = null
    var gson: Gson? = null
    var title: String? = null
    var subtitle: String? = null
    var typeface: Typeface? = null

    var wagonWheelFilter: Int = 0
    var extrasFilter2: Int? = null
    var bowlingPositionPlayerAName = ""
    var bowlingStyleFilter: String? = null
    var wicketsPlayerBName = ""
    var extrasPlayerBName = ""


    /**
     * Redraws the wickets-in-matches chart for whichever players are switched on. A player who is
     * switched off gets an empty bar list and a label without underline. bowlingComparison and the
     * fragment view must both be non-null.
     */
    fun updateWicketsChart(affectPlayerA: Boolean, affectPlayerB: Boolean) {
        // A new marker is created and attached on every call, replacing the previous one.
        val markerView: MarkerView = ChartMarkerView(context)
        markerView.chartView = view?.findViewById<BarChart>(R.id.chartWicketsInMatches)
        view?.findViewById<BarChart>(R.id.chartWicketsInMatches)!!.marker = markerView

        val data =
            bowlingComparison!!.wicketMatchInfoGraphGraphData!!.data
        val barEntriesA = ArrayList<BarEntry>()
        val barEntriesB = ArrayList<BarEntry>()

        // Sorts in place, so the list held by bowlingComparison is reordered too. Bar entries are
        // built in this sorted order, and data[0] below is taken as the x-axis start only after
        // the sort.
        Collections.sort(data)
        // The double-bang throws a NullPointerException on null data, but only after
        // Collections.sort has already received it.
        for (i in data!!.indices) {
            // The underline flag is set once per data point, not once per call. With an empty
            // list, neither name label changes its underline state.
            if (affectPlayerA) {
                view?.findViewById<TextView>(R.id.tvWicketsInMatchesPlayerAName)!!.paintFlags =
                    Paint.UNDERLINE_TEXT_FLAG
                // The x value is the wicket count and the y value is player A's innings with that
                // many wickets. For example, 3 wickets in 5 innings gives the bar (3, 5) with the
                // label "3 Wickets in\n5 Innings".
                barEntriesA.add(BarEntry(data[i].wickets.toFloat(),
                    data[i].matchesPlayerA.toFloat(),
                    "${data[i].wickets} Wickets in\n${data[i].matchesPlayerA} Innings"))
            } else {
                // Setting paintFlags to 0 clears every paint flag on the label, not just the
                // underline.
                view?.findViewById<TextView>(R.id.tvWicketsInMatchesPlayerAName)!!.paintFlags = 0
            }


            // Player B's entries share the same x values as player A's, so with both players on,
            // the chart shows two bars at each wicket count.
            if (affectPlayerB) {
                view?.findViewById<TextView>(R.id.tvWicketsInMatchesPlayerBName)!!.paintFlags =
                    Paint.UNDERLINE_TEXT_FLAG
                barEntriesB.add(BarEntry(data[i].wickets.toFloat(),
                    data[i].matchesPlayerB.toFloat(),
                    "${data[i].wickets} Wickets in\n${data[i].matchesPlayerB} Innings"))
            } else {
                view?.findViewById<TextView>(R.id.tvWicketsInMatchesPlayerBName)!!.paintFlags = 0
            }

        }



        // The colour is taken from extrasGraphData's config, not from
        // wicketMatchInfoGraphGraphData. Both of those, and their configs, must be non-null here.
        populateBarChart(
            view?.findViewById<BarChart>(R.id.chartWicketsInMatches)!!,
            barEntriesA,
            barEntriesB,
            bowlingComparison!!.extrasGraphData!!.graphConfig!!.color,
            if (data.isNotEmpty()) data[0].wickets.toFloat() else 0f,
            6.toFloat(),
            6.toFloat())

        // Axis labels are centred because each x position holds a pair of bars.
        view?.findViewById<BarChart>(R.id.chartWicketsInMatches)!!.xAxis.setCenterAxisLabels(true)
        view?.findViewById<BarChart>(R.id.chartWicketsInMatches)!!.xAxis.valueFormatter = AxisLabelFormatter2()

    }

    /**
     * Shared x-axis styling: the axis sits at the bottom, labels fall on whole-number steps, and
     * there are no vertical grid lines.
     */
    fun styleXAxis(xAxis: XAxis) {
        xAxis.apply {
            typeface = this@BowlingComparisonFragment.typeface
            textSize = 12f
            // A granularity of 1 stops the axis from showing fractional labels such as 2.5 when
            // zoomed in.
            granularity = 1f
            position = XAxis.XAxisPosition.BOTTOM
            textColor = requireContext().resources.getColor(com.norvirex.gcc.R.color.color_72797f)
            axisLineColor = requireContext().resources.getColor(com.norvirex.gcc.R.color.dark_gray)

            setDrawAxisLine(true)
            setDrawGridLines(false)
        }
    }

    /**
     * Wires every click and selection handler on the fragment view. The view must already exist,
     * because every lookup uses a double-bang and throws if an ID is absent from the layout.
     * Calling this more than once adds a second item-touch listener, scroll listener and chart
     * listener alongside the first.
     */
    fun setupClickListeners() {

        view?.findViewById<Button>(R.id.btnAction)!!.setOnClickListener {
            onPlayerRefreshClick(this, it)
        }

        // Row clicks do nothing here. Only the child view tvEconomy reacts, by showing a help
        // tooltip for 2000.
        view?.findViewById<RecyclerView>(R.id.rvPlayarALastMatches)!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>, view: View,
                position: Int,
            ) {
            }

            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?, view: View?,
                position: Int,
            ) {
                super.onItemChildClick(adapter, view, position)

                // The child view's ID is compared against a resource in the gcc R class, not the
                // app's own R class.
                if (view!!.id == com.norvirex.gcc.R.id.tvEconomy) {
                    showHelpTooltip(view, "Test Match", 2000)
                }


            }
        })

        // This handler matches player A's list, so the economy help behaves the same on both
        // sides.
        view?.findViewById<RecyclerView>(R.id.rvPlayarBLastMatches)!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>, view: View,
                position: Int,
            ) {

            }

            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?, view: View?,
                position: Int,
            ) {
                super.onItemChildClick(adapter, view, position)

                if (view!!.id == com.norvirex.gcc.R.id.tvEconomy) {
                    showHelpTooltip(view, "Test Match", 2000)
                }

            }
        })
        // This fires on every scroll change, so animateAllCharts runs many times during a single
        // fling.
        view?.findViewById<NestedScrollView>(R.id.nestedScrollView)!!.viewTreeObserver.addOnScrollChangedListener {
            animateAllCharts(this)
        }


        view?.findViewById<SquaredImageView>(R.id.ivInfoBowlingStats)!!.setOnClickListener {
            showBowlingStatsInfo(this, it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivShareBowlingStats)!!.setOnClickListener {
            onBowlingStatsClick(this, it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivVideoBowlingStats)!!.setOnClickListener {
            onGraphVideoClick(this, it)
        }


        //current form
        view?.findViewById<SquaredImageView>(R.id.ivInfoCurrentForm)!!.setOnClickListener {
            onCurrentFormInfoClick(this, it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivShareCurrentForm)!!.setOnClickListener {
            onCurrentFormCardClick(this, it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivVideoCurrentForm)!!.setOnClickListener {
            onCurrentFormVideoClick(this, it)
        }


        // Bowling badges
        view?.findViewById<SquaredImageView>(R.id.ivInfoBowlingBadges)!!.setOnClickListener {
            showBowlingBadgesInfo(this, it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivShareBowlingBadges)!!.setOnClickListener {
            onBowlingBadgesCardClick(this, it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivVideoBowlingBadges)!!.setOnClickListener {
            onBowlingBadgesVideoClick(this, it)
        }


        // Type of wickets
        view?.findViewById<SquaredImageView>(R.id.ivInfoTypeOfWicket)!!.setOnClickListener {
            onTypeOfWicketInfoClick(this, it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivShareTypeOfWicket)!!.setOnClickListener {
            onTypeOfWicketCardClick(this, it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivVideoTypeOfWicket)!!.setOnClickListener {
            onTypeOfWicketVideoClick(this, it)
        }

        // The filter icon for type of wicket is routed to onTypeOfWicketShareClick.
        view?.findViewById<SquaredImageView>(R.id.ivFilterTypeOfWicket)!!.setOnClickListener {
            onTypeOfWicketShareClick(this, it)
        }


        view?.findViewById<SquaredImageView>(R.id.ivInfoWicketsInMatches)!!.setOnClickListener {
            onWicketsInMatchesInfoClick(this, it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivShareWicketsInMatches)!!.setOnClickListener {
            onWicketsInMatchesCardClick(this, it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivVideoWicketsInMatches)!!.setOnClickListener {
            onWicketsVideoClick(this, it)
        }

        // Tapping a player's name toggles that player's bars in the wickets chart. The underline
        // set in updateWicketsChart shows whether the player is currently drawn.
        view?.findViewById<TextView>(R.id.tvWicketsInMatchesPlayerAName)!!.setOnClickListener {
            togglePlayerA(this, it)
        }

        view?.findViewById<TextView>(R.id.tvWicketsInMatchesPlayerBName)!!.setOnClickListener {
            togglePlayerB(this, it)
        }

        // Type of runs
        view?.findViewById<SquaredImageView>(R.id.ivInfoTypeOfRuns)!!.setOnClickListener {
            showTypeOfRunsInfo(this, it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivShareTypeOfRuns)!!.setOnClickListener {
            onTypeOfRunsCardClick(this, it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivVideoTypeOfRuns)!!.setOnClickListener {
            onTypeOfRunsVideoClick(this, it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivFilterTypeOfRuns)!!.setOnClickListener {
            showTypeOfRunsFilter(this, it)
        }
        view?.findViewById<TextView>(R.id.tvTypesOfRunsPlayerAName)!!.setOnClickListener {
            toggleTypesOfRunsPlayerA(this, it)
        }

        view?.findViewById<TextView>(R.id.tvTypesOfRunsPlayerBName)!!.setOnClickListener {
            toggleTypesOfRunsPlayerB(this, it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivInfoExtras)!!.setOnClickListener {
            onExtrasInfoClick(this, it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivShareExtras)!!.setOnClickListener {
            onExtrasCardClick(this, it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivVideoExtras)!!.setOnClickListener {
            onExtrasVideoClick(this, it)
        }


        view?.findViewById<SquaredImageView>(R.id.ivFilterExtras)!!.setOnClickListener {
            onExtrasFilterClick(this, it)
        }

        view?.findViewById<TextView>(R.id.tvExtrasPlayerAName)!!.setOnClickListener {
            onExtrasPlayerAClick(this, it)
        }

        view?.findViewById<TextView>(R.id.tvExtrasPlayerBName)!!.setOnClickListener {
            onExtrasPlayerBClick(this, it)
        }


        view?.findViewById<SquaredImageView>(R.id.ivInfoBowlingPosition)!!.setOnClickListener {
            onBowlingPositionInfoClick(this, it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivShareBowlingPosition)!!.setOnClickListener {
            onBowlingPositionStatsClick(this, it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivVideoBowlingPosition)!!.setOnClickListener {
            onBowlingStatsVideoClick(this, it)
        }
        view?.findViewById<TextView>(R.id.tvBowlingPositionPlayerAName)!!.setOnClickListener {
            onBowlingPlayerAClick(this, it)
        }

        view?.findViewById<TextView>(R.id.tvBowlingPositionPlayerBName)!!.setOnClickListener {
            onBowlingPlayerBClick(this, it)
        }


        view?.findViewById<SquaredImageView>(R.id.ivFilterBowlingPosition)!!.setOnClickListener {
            onBowlingPositionFilterClick(this, it)
        }




        // The three charts are linked so that selecting a bar in any one highlights the same x and
        // dataset index in the other two. This assumes all three charts share their x positions
        // and dataset order.
        view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                // highlight the value
                view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.highlightValue(h.x, h.dataSetIndex, false)
                view?.findViewById<BarChart>(R.id.chartOverCount)!!.highlightValue(h.x, h.dataSetIndex, false)

            }

            // Clearing the selection in one chart leaves the highlights in the other two in place.
            override fun onNothingSelected() {
            }
        })


        view?.findViewById<BarChart>(R.id.chartOverCount)!!.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                // highlight the value
                view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.highlightValue(h.x, h.dataSetIndex, false)
                view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.highlightValue(h.x, h.dataSetIndex, false)

            }

            override fun onNothingSelected() {
            }
        })

        view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                // highlight the value
                view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.highlightValue(h.x, h.dataSetIndex, false)
                view?.findViewById<BarChart>(R.id.chartOverCount)!!.highlightValue(h.x, h.dataSetIndex, false)

            }

            override fun onNothingSelected() {
            }
        })


        view?.findViewById<SquaredImageView>(R.id.ivShareWagonWheel)!!.setOnClickListener {
            onWagonWheelShareClick(this, it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivVideoWagonWheel)!!.setOnClickListener {
            onWagonWheelVideoClick(this, it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivInfoWagonWheel)!!.setOnClickListener {
            onWagonWheelInfoClick(this, it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!.setOnClickListener {
            onWagonWheelFilterClick(this, it)
        }


        view?.findViewById<SquaredImageView>(R.id.ivInfoBowlingComparision)!!.setOnClickListener {
            onBowlingComparisonInfoClick(this, it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivShareBowlingComparision)!!.setOnClickListener {
            onBowlingComparisonCardClick(this, it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivVideoBowlingComparision)!!.setOnClickListener {
            onBowlingComparisonVideoClick(this, it)
        }
    }

}
