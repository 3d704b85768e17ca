package app.insights.compare

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.fragment.app.Fragment
import app.tooltip.Tooltip
import app.core.main.Analytics
import app.booking.InsightsHost
import app.insights.chart.ChartMarkerView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.insights.BadgesCompareAdapter
import com.norvirex.norvirex.insights.StatisticsAdapter
import com.norvirex.norvirex.model.BowlingComparison
import com.norvirex.norvirex.model.ExtraGraphModel
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.PlayerInsights
import com.norvirex.norvirex.model.PlayingPositionGraph
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import kotlinx.android.synthetic.main.fragment_bowling_comparison.*
import java.util.Collections

class BowlingComparisonFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {
    private var player: Player? = null
    private var bowlingComparison: BowlingComparison? = null
    private var playerInsights: PlayerInsights? = null
    private var statisticsAdapter: StatisticsAdapter? = null
    private var badgesCompareAdapter: BadgesCompareAdapter? = null
    private var extraGraphModel2: ExtraGraphModel? = null
    private var bowlingPositionFilter: Int? = 0
    private var typeOfRunsFilter: Int? = 0
    private var wagonWheelFilter = 0
    private var extrasFilter: Int? = 0
    private var extrasFilter2: Int? = 0
    private var playingPositionsA: List<PlayingPositionGraph>? = null
    private var playingPositionsB: List<PlayingPositionGraph>? = null
    private var playerId: Int? = null
    /**
     * Logging failures are printed and swallowed, so a card load is never interrupted by
     * analytics.
     */
    fun trackCardLoad(txt: TextView) {
        try {
            val allData = Analytics.getInstance(activity)
            allData.logEvent("player_insights_compare_card_load", "type", "bowling", "cardname", txt.text.toString(), "playerid", playerId.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A tag of 1 puts each chart back into the waiting state, so it shows again only once
     * revealIfFullyVisible sees it fully on screen. All filters go back to 0 and their icons are
     * recoloured to match.
     */
    fun resetFilters() {
        rvTypeOfWickets.tag = 1
        chartTotalRuns.visibility = View.INVISIBLE
        chartTotalRuns.tag = 1
        chartTypesOfRuns.visibility = View.INVISIBLE
        chartTypesOfRuns.tag = 1
        lnrBowlingComparision.visibility = View.INVISIBLE
        cardBowlingComparision.visibility = View.VISIBLE
        lnrBowlingComparision.tag = 1
        extrasFilter = 0
        bowlingPositionFilter = 0
        wagonWheelFilter = 0
        typeOfRunsFilter = 0
        extrasFilter2 = 0

        setFilterIconColor(ivFilterTypeOfWicket, extrasFilter)
        setFilterIconColor(ivFilterBowlingPosition, bowlingPositionFilter)
        setFilterIconColor(ivFilterWagonWheel, wagonWheelFilter)
        setFilterIconColor(ivFilterTypeOfRuns, typeOfRunsFilter)
        setFilterIconColor(ivFilterExtras, extrasFilter2)
    }

    fun setBadgesCompareAdapter(badgesCompareAdapter: BadgesCompareAdapter?) {
        this.badgesCompareAdapter = badgesCompareAdapter
    }

    fun setBowlingComparison(bowlingComparison: BowlingComparison) {
        this.bowlingComparison = bowlingComparison
    }

    // a tag of 1 marks a view that is still waiting to be revealed
    fun revealIfFullyVisible(reveal: View?): Boolean {
        var isShowing = false
        if (reveal != null) {
            val visibleRect = Rect()
            // A view is revealed at most once: it must carry an Int tag of 1 and its whole height
            // must be on screen, and the tag then drops to 0 so later scroll checks leave it
            // alone. A non-Int tag would fail the cast.
            if (reveal.getLocalVisibleRect(visibleRect) && reveal.tag != null && reveal.tag as Int == 1 && visibleRect.height() >= (reveal.height)) {
                reveal.tag = 0
                reveal.visibility = View.VISIBLE
                isShowing = true
            }
        }
        return isShowing
    }

    fun populateBarChart(chart: BarChart?, entriesA: ArrayList<BarEntry>, entriesB: ArrayList<BarEntry>, colors: List<String>?, fromX: Float, minVisibleRange: Float, maxVisibleRange: Float) {
        chart!!.clear()
        chart.xAxis.setCenterAxisLabels(true)
        // If both lists are empty, the chart stays cleared and nothing is animated.
        if (entriesA.size > 0 || entriesB.size > 0) {
            val setA = BarDataSet(entriesA, playerInsights!!.name)
            val setB = BarDataSet(entriesB, player!!.name)
            setA.setDrawIcons(true)
            setB.setDrawIcons(true)
            setA.setDrawValues(false)
            setB.setDrawValues(false)
            val data = BarData()
            data.barWidth = 0.4f
            // A non-empty colors list must hold at least two entries: index 0 is for player A and
            // index 1 for player B.
            if (colors != null && colors.isNotEmpty()) {
                setA.color = Color.parseColor(colors[0])
                setB.color = Color.parseColor(colors[1])
            }
            data.addDataSet(setA)
            data.addDataSet(setB)
            chart.data = data
            chart.barData.barWidth = 0.4f
            chart.xAxis.axisMinimum = fromX
            if (data.dataSets.size > 1) {
                // group bars of both players side by side over the longer of the two lists
                chart.xAxis.axisMaximum = chart.barData.getGroupWidth(0.14f, 0.03f) * (if (entriesA.size > entriesB.size) entriesA.size else entriesB.size) + fromX
                // This uses the same 0.14 and 0.03 spacing as the axis maximum above, so the
                // groups fill the axis exactly. Change both together.
                chart.groupBars(fromX, 0.14f, 0.03f)
            }
            // A value of 0 or less leaves that visible-range limit unset.
            if (maxVisibleRange > 0f) {
                chart.setVisibleXRangeMaximum(maxVisibleRange)
            }
            if (minVisibleRange > 0f) {
                chart.setVisibleXRangeMinimum(minVisibleRange)
            }
            chart.invalidate()
            chart.animateXY(1500, 1500)
        }
    }

    fun bindChartData(isPlayerAClicked: Boolean, isPlayerBClicked: Boolean) {
        // Each chart gets its own marker view, because a marker is bound to a single chart.
        val mv = ChartMarkerView(context)
        mv.setChartView(chartTotalRuns)
        chartTotalRuns.marker = mv

        val mv2 = ChartMarkerView(context)
        mv2.setChartView(chartOverCount)
        chartOverCount.marker = mv2

        val mv3 = ChartMarkerView(context)
        mv3.setChartView(chartTotalWickets)
        chartTotalWickets.marker = mv3

        // Both lists are sorted before the padding loops, because padding only fills gaps forward
        // and expects the overs in rising order.
        Collections.sort(playingPositionsA!!) { o1, o2 -> compareOverAscending(o1, o2) }

        Collections.sort(playingPositionsB!!) { o1, o2 -> compareGraphOvers(o1, o2) }

        var entriesA = ArrayList<BarEntry>()
        val overCountA = ArrayList<BarEntry>()
        val wicketsA = ArrayList<BarEntry>()

        var entriesB = ArrayList<BarEntry>()
        val overCountB = ArrayList<BarEntry>()
        val wicketsB = ArrayList<BarEntry>()

        // An unselected player contributes an empty list, so only the selected player's bars are
        // drawn, and their name is underlined.
        if (isPlayerAClicked) {
            tvBowlingPositionPlayerAName.paintFlags = Paint.UNDERLINE_TEXT_FLAG
            // pad skipped overs with zero entries, then add the over's own values
            var i = 0
            while (i < playingPositionsA!!.size) {
                // Overs are 1-based x values, and entries are indexed by over - 1, so any overs
                // missing from the data are filled with zero bars first. For example, if the first
                // record is over 3, bars at x = 1 and 2 are added, then over 3 itself.
                if (entriesA.size < (playingPositionsA!![i].over - 1).toInt()) {
                    while (entriesA.size != ((playingPositionsA!![i].over - 1).toInt())) {
                        entriesA.add(BarEntry((entriesA.size + 1).toFloat(), 0f, "Runs : 0,  Eco. : 0"))
                        overCountA.add(BarEntry((entriesA.size + 1).toFloat(), 0f, "Over Count : 0"))
                        wicketsA.add(BarEntry((entriesA.size + 1).toFloat(), 0f, "Wickets : 0"))
                    }
                }
                entriesA.add(BarEntry(playingPositionsA!![i].over, playingPositionsA!![i].runs!!.toFloat(), "Runs : " + playingPositionsA!![i].runs!! + ",  Eco. : " + playingPositionsA!![i].economy!!))
                overCountA.add(BarEntry(playingPositionsA!![i].over, playingPositionsA!![i].totover.toFloat(), "Over Count : " + playingPositionsA!![i].totover))
                wicketsA.add(BarEntry(playingPositionsA!![i].over, playingPositionsA!![i].totalWickets!!.toFloat(), "Wickets : " + playingPositionsA!![i].totalWickets!!))
                i++
            }
        } else
            tvBowlingPositionPlayerAName.paintFlags = 0

        if (isPlayerBClicked) {
            tvBowlingPositionPlayerBName.paintFlags = Paint.UNDERLINE_TEXT_FLAG
            var i = 0
            while (i < playingPositionsB!!.size) {
                if (entriesB.size < (playingPositionsB!![i].over - 1).toInt()) {
                    while (entriesB.size != ((playingPositionsB!![i].over - 1).toInt())) {
                        entriesB.add(BarEntry((entriesB.size + 1).toFloat(), 0f, "Runs : 0,  Eco. : 0"))
                        wicketsB.add(BarEntry((entriesB.size + 1).toFloat(), 0f, "Wickets : 0"))
                        overCountB.add(BarEntry((entriesB.size + 1).toFloat(), 0f, "Over Count : 0"))
                    }
                }
                entriesB.add(BarEntry(playingPositionsB!![i].over, playingPositionsB!![i].runs!!.toFloat(), "Runs : " + playingPositionsB!![i].runs!! + ",  Eco. : " + playingPositionsB!![i].economy!!))
                wicketsB.add(BarEntry(playingPositionsB!![i].over, playingPositionsB!![i].totalWickets!!.toFloat(), "Wickets : " + playingPositionsB!![i].totalWickets!!))
                overCountB.add(BarEntry(playingPositionsB!![i].over, playingPositionsB!![i].totover.toFloat(), "Over Count : " + playingPositionsB!![i].totover))
                i++
            }
        } else
            tvBowlingPositionPlayerBName.paintFlags = 0

        // fromX is 1 to match the first over's x value. A visible range of 6 to 6.5 shows about
        // six over groups at a time.
        populateBarChart(chartTotalRuns, entriesA, entriesB, bowlingComparison!!.extrasGraphData!!.graphConfig!!.color, 1f, 6f, 6.5f)

        populateBarChart(chartTotalWickets, wicketsA, wicketsB, bowlingComparison!!.extrasGraphData!!.graphConfig!!.color, 1f, 6f, 6.5f)

        populateBarChart(chartOverCount, overCountA, overCountB, bowlingComparison!!.extrasGraphData!!.graphConfig!!.color, 1f, 6f, 6.5f)

        // The scroll arrow appears only when a list has more than the roughly six groups that fit
        // in the visible range.
        ivArrowTotalRuns.visibility = if (entriesA.size > 6 || entriesB.size > 6) View.VISIBLE else View.GONE
        ivArrowTotalWickets.visibility = if (wicketsA.size > 6 || wicketsB.size > 6) View.VISIBLE else View.GONE
        ivArrowOverCount.visibility = if (overCountA.size > 6 || overCountB.size > 6) View.VISIBLE else View.GONE
    }

}
