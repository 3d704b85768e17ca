package app.insights.compare

import android.graphics.Color
import android.graphics.Typeface
import androidx.fragment.app.Fragment
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.insights.BadgesCompareAdapter
import com.norvirex.norvirex.model.BowlingComparison
import com.norvirex.norvirex.model.ExtraGraphModel
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.GraphConfig
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.PlayerInsights
import com.norvirex.norvirex.model.PlayingPositionGraph
import com.norvirex.norvirex.model.TypeOfRunsGraphModel
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.Legend
import com.google.gson.Gson
import app.tooltip.Tooltip
import app.booking.InsightsHost

class BowlingComparisonFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {
    var filterModels: ArrayList<FilterModel>? = null
    var label: String? = null
    var gson: Gson? = null
    var playerInsights: PlayerInsights? = null
    var player: Player? = null
    var bowlingComparison: BowlingComparison? = null
    var badgesCompareAdapter: BadgesCompareAdapter? = null

    var playingPositionsA: List<PlayingPositionGraph>? = null
    var typeOfRunsModelA: TypeOfRunsGraphModel? = null
    var typeOfRunsModelB: TypeOfRunsGraphModel? = null
    var extraGraphModel: ExtraGraphModel? = null

    var typeface: Typeface? = null

    var typeOfRunsFilter: Int? = null
    lateinit var batterFilter: String

    /**
     * Picks the run-type series for both players from the current filter, records the filter's
     * label, then redraws the chart. Needs bowlingComparison, its type-of-runs data for both
     * players, filterModels and typeOfRunsFilter all set first.
     */
    fun applyTypesOfRunsFilter() {
        // 0: all batters, 1: left-handed, 2: right-handed; anything else falls back to all
        when (typeOfRunsFilter) {
            0 -> {
                typeOfRunsModelA = bowlingComparison!!.typesOfRunsGraphData!!.playerA!!.all
                typeOfRunsModelB = bowlingComparison!!.typesOfRunsGraphData!!.playerB!!.all
            }
            1 -> {
                typeOfRunsModelA = bowlingComparison!!.typesOfRunsGraphData!!.playerA!!.lhb
                typeOfRunsModelB = bowlingComparison!!.typesOfRunsGraphData!!.playerB!!.lhb
            }
            2 -> {
                typeOfRunsModelA = bowlingComparison!!.typesOfRunsGraphData!!.playerA!!.rhb
                typeOfRunsModelB = bowlingComparison!!.typesOfRunsGraphData!!.playerB!!.rhb
            }
            else -> {
                typeOfRunsModelA = bowlingComparison!!.typesOfRunsGraphData!!.playerA!!.all
                typeOfRunsModelB = bowlingComparison!!.typesOfRunsGraphData!!.playerB!!.all
            }
        }

        // Looks up the label by the raw filter value, so a value outside the list throws even
        // though the when above fell back to "all"; null also throws here.
        batterFilter = filterModels!![typeOfRunsFilter!!].name
        showTypesOfRunsChart(typeOfRunsModelA, typeOfRunsModelB, true, true)

    }

    fun styleLegend(legend: Legend) {
        (legend).apply {
            // Legend sits above the chart, outside the plot area, in one horizontal row.
            verticalAlignment    = Legend.LegendVerticalAlignment.TOP
            horizontalAlignment  = Legend.LegendHorizontalAlignment.LEFT
            orientation          = Legend.LegendOrientation.HORIZONTAL
            setDrawInside(false)

            form                 = Legend.LegendForm.SQUARE
            textColor            = requireContext().resources.getColor(com.norvirex.gcc.R.color.color_72797f)
            formSize             = 9f
            typeface             = this@BowlingComparisonFragment.typeface
            stackSpace           = 8f
            textSize             = 12f
            yEntrySpace          = 0f
            xEntrySpace          = 12f
        }
    }

    fun styleChartText(it: Chart<*>) {
        val paint = it.getPaint(Chart.PAINT_INFO)
        // Text size is converted from dp so the chart's info message scales with screen density.
        paint.textSize = dpToPx(16f)
        paint.color = requireContext().resources.getColor(com.norvirex.gcc.R.color.color_72797f)
        paint.typeface = typeface
    }

    // region Helper Methods

    fun bindPlayerViews(
        playerAName: TextView?,
        playerBName: TextView?,
        playerA: SquaredImageView?,
        playerB: SquaredImageView?,
        graphConfig: GraphConfig
    ) {
        // The first name comes from playerInsights and the second from player; both must be loaded
        // before binding.
        playerAName!!.text = playerInsights!!.name
        playerBName!!.text = player!!.name

        // Index 0 of the config colours marks the first player and index 1 the second, so the
        // config must hold at least two parseable colour strings.
        playerA!!.setBackgroundColor(Color.parseColor(graphConfig.color.get(0)))

        playerB!!.setBackgroundColor(Color.parseColor(graphConfig.color.get(1)))

    }

    // endregion

    // region Interface Implementation

    override fun onFilterApplied(event: Tooltip.CardStateEvent, animate: Boolean, appearMode: Boolean) {
    }

    override fun onFilterReset(event: Tooltip.CardStateEvent) {
    }

}
