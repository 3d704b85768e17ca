package app.insights.compare

import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import app.tooltip.Tooltip
import app.booking.InsightsHost
import app.insights.chart.ChartMarkerView
import app.insights.chart.IndexAxisFormatter
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.android.view.VerticalTextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.BowlingComparison
import com.norvirex.norvirex.model.ExtraGraphModel
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.PlayerInsights
import com.norvirex.norvirex.model.PlayingPositionGraph
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarEntry
import app.logging.core.Logger2 as e

/**
 * Shows a side-by-side bowling comparison of two players; every graph method reads views through
 * requireView(), so none may run before the view is created or after it is destroyed.
 */
class BowlingComparisonFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {
    private var title: String? = null
    private var filterOvers: String? = null
    private var filterMatchType: String? = null
    private var filterGround: String? = null
    private var extrasPlayerAName: String? = null
    private var extrasPlayerBName: String? = null
    private var wicketsPlayerBName: String? = null
    private var bowlingPositionPlayerAName: String? = null
    private var bowlingStyleFilter: String? = null
    private var playerId: Int? = null
    private var opponentName: String? = null
    private var player: Player? = null
    private var playerInsights: PlayerInsights? = null
    private var bowlingComparison: BowlingComparison? = null

    private var bowlingPositionFilter: Int? = 0
    private var extrasFilter: Int? = 0
    private var extrasFilter2: Int? = 0

    private var playerAGraphs: ArrayList<List<PlayingPositionGraph>>? = null
    private var playerBGraphs: ArrayList<List<PlayingPositionGraph>>? = null
    private var playingPositionsA: List<PlayingPositionGraph>? = null
    private var playingPositionsB: List<PlayingPositionGraph>? = null
    private var extraGraphModel: ExtraGraphModel? = null
    private var extraGraphModel2: ExtraGraphModel? = null
    private var graphName: String? = ""
    private var filterModels: ArrayList<FilterModel>? = null


    override fun showEmptyState(show: Boolean, message: String?) {
        // Hiding the empty state shows the insight container again; showing it hides that
        // container and turns the action button into a try-again prompt with the given message as
        // its title.
        if (show.not()) {
            requireView().findViewById<View>(R.id.viewEmpty).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnrInsightData).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.viewEmpty).visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.ivImage).visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.ivImage).setImageResource(com.norvirex.gcc.R.drawable.player_stats_blank_state)
            requireView().findViewById<TextView>(R.id.tvTitle).text = message
            requireView().findViewById<Button>(R.id.btnAction).text = getText(com.norvirex.gcc.R.string.try_again)
            requireView().findViewById<Button>(R.id.btnAction).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvDetail).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnrInsightData).visibility = View.GONE
        }
    }

    override fun setData(
        playerA: PlayerInsights?,
        playerB: Player?,
        filterPeriod: String?,
        filterOvers: String?,
        filterMatchType: String?,
        filterGround: String?,
        yourPlayerPartIsA: String?,
        yourPlayerPartIsB: String?,
        opponentPlayerPartIsB: String?,
        opponentPlayerPartIsA: String?,
        filterPlayer: String?
    ) {
        e.c("setData", "call")
        title = filterPeriod
        this.filterOvers = filterOvers
        this.filterMatchType = filterMatchType
        this.filterGround = filterGround
        this.extrasPlayerAName = yourPlayerPartIsA
        this.extrasPlayerBName = yourPlayerPartIsB
        this.wicketsPlayerBName = opponentPlayerPartIsB
        this.bowlingPositionPlayerAName = opponentPlayerPartIsA
        this.bowlingStyleFilter = filterPlayer
        this.playerInsights = playerA
        this.player = playerB

        // Both arguments must be non-null: the player id and the opponent's name are read through
        // !!, so a null playerA, playerB or name throws here before any label is set.
        playerId = playerA!!.playerId
        opponentName = playerB!!.name!!
        // Insights are requested before the name labels are filled and filters reset, so anything
        // that depends on the fetched bowlingComparison must not assume it is present when this
        // method returns.
        fetchInsights(playerId!!, playerB.pkPlayerId)
        requireView().findViewById<TextView>(R.id.tvStatsPlayerA).text = playerInsights?.name
        requireView().findViewById<TextView>(R.id.tvStatsPlayerB).text = player?.name
        requireView().findViewById<TextView>(R.id.tvComparisionPlayerA).text =
            playerInsights?.name
        requireView().findViewById<TextView>(R.id.tvComparisionPlayerB).text = player?.name

        requireView().findViewById<TextView>(R.id.tvCurrentFormPlayarAName).text =
            playerInsights?.name
        requireView().findViewById<TextView>(R.id.tvCurrentFormPlayarBName).text = player?.name
        resetFilters()

    }

    fun updateBowlingPositionGraph() {
        // bowlingPositionFilter is used directly as an index into both graph lists, so it must
        // stay within the size of playerAGraphs and playerBGraphs; both lists must already be
        // loaded or the !! throws.
        playingPositionsA = playerAGraphs!![bowlingPositionFilter!!]
        playingPositionsB = playerBGraphs!![bowlingPositionFilter!!]
        // The position charts are drawn only when both players have a list for the chosen filter;
        // if either side is missing, all three charts are cleared and their axis labels hidden
        // rather than showing one player alone.
        if (playingPositionsA != null && playingPositionsB != null) {
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionRuns).visibility =
                View.VISIBLE
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionOverCount).visibility =
                View.VISIBLE
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionWickets).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvBowlingPosition).visibility = View.VISIBLE
            bindChartData(true, true)
        } else {
            requireView().findViewById<BarChart>(R.id.chartTotalRuns).clear()
            requireView().findViewById<BarChart>(R.id.chartOverCount).clear()
            requireView().findViewById<BarChart>(R.id.chartTotalWickets).clear()
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionRuns).visibility =
                View.GONE
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionOverCount).visibility =
                View.GONE
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionWickets).visibility =
                View.GONE
            // The title is made INVISIBLE rather than GONE, so it keeps its space in the layout
            // while the side labels collapse.
            requireView().findViewById<TextView>(R.id.tvBowlingPosition).visibility = View.INVISIBLE
        }
    }

    fun setExtraGraphA(extraGraphA: ExtraGraphModel?) {
        extraGraphModel = extraGraphA
    }

    fun updateExtrasGraph() {
        // extrasFilter2 picks the batter split: 0 is all, 1 is lhb, 2 is rhb; any other value,
        // including null, falls back to all.
        when (extrasFilter2) {
            0 -> {
                extraGraphModel = bowlingComparison!!.extrasGraphData!!.playerA!!.all
                extraGraphModel2 = bowlingComparison!!.extrasGraphData!!.playerB!!.all
            }

            1 -> {
                extraGraphModel = bowlingComparison!!.extrasGraphData!!.playerA!!.lhb
                extraGraphModel2 = bowlingComparison!!.extrasGraphData!!.playerB!!.lhb
            }
            2 -> {
                extraGraphModel = bowlingComparison!!.extrasGraphData!!.playerA!!.rhb
                extraGraphModel2 = bowlingComparison!!.extrasGraphData!!.playerB!!.rhb
            }
            else -> {
                extraGraphModel = bowlingComparison!!.extrasGraphData!!.playerA!!.all
                extraGraphModel2 = bowlingComparison!!.extrasGraphData!!.playerB!!.all
            }
        }
        // The same extrasFilter2 value also indexes filterModels to label the chart, so the filter
        // list order must match the 0/1/2 split above, and this runs before drawing because the
        // note text reads graphName.
        graphName = filterModels!![extrasFilter2!!].name!!
        drawExtrasChart(extraGraphModel, extraGraphModel2, showPlayarA = true, showPlayerB = true)

    }

    fun setExtraGraphB(extraGraphB: ExtraGraphModel?) {
        extraGraphModel2 = extraGraphB
    }

    fun updateTypesOfWicketsGraph() {
        // Types of wickets use a separate extrasFilter with the same 0 all, 1 lhb, 2 rhb mapping
        // and the same fallback to all.
        when (extrasFilter) {
            0 -> {
                showTypeOfWicketsChart(bowlingComparison!!.typesOfWickets!!.data!!.all)
            }

            1 -> {
                showTypeOfWicketsChart(bowlingComparison!!.typesOfWickets!!.data!!.lhb)
            }
            2 -> {
                showTypeOfWicketsChart(bowlingComparison!!.typesOfWickets!!.data!!.rhb)
            }
            else -> {
                showTypeOfWicketsChart(bowlingComparison!!.typesOfWickets!!.data!!.all)
            }
        }

    }

    /**
     * Builds the wides and no balls bars for each shown player; a player with no graph data gets a
     * note showing "0" overs and no bars, while a hidden player only loses the name underline.
     */
    fun drawExtrasChart(
        extraGraphA: ExtraGraphModel?,
        extraGraphB: ExtraGraphModel?,
        showPlayarA: Boolean,
        showPlayerB: Boolean
    ) {
        requireView().findViewById<BarChart>(R.id.chartExtras).setDrawMarkers(true)
        // A new marker is created on every redraw and tied to this chart so its popup stays inside
        // the chart bounds.
        val mv = ChartMarkerView(requireActivity())
        mv.chartView = requireView().findViewById(R.id.chartExtras) // For bounds control
        requireView().findViewById<BarChart>(R.id.chartExtras).marker = mv
        val extrasInCountA = ArrayList<BarEntry>()
        val extrasInCountB = ArrayList<BarEntry>()
        if (showPlayarA) {
            if (extraGraphA != null) {
                requireView().findViewById<TextView>(R.id.tvExtrasPlayerANote).text =
                    getString(
                        com.norvirex.gcc.R.string.extra_given_compare_note,
                        extraGraphA.totalOvers.toString(),
                        graphName
                    )
                requireView().findViewById<TextView>(R.id.tvExtrasPlayerAName).paintFlags =
                    Paint.UNDERLINE_TEXT_FLAG
                // Each player gets at most two bars, at x = 1 for wides and x = 2 for no balls;
                // the third argument is the data object the marker shows, for example 4 wides with
                // a widePer of 5 reads "4 wides; 1 wide in 5 Overs".
                extrasInCountA.add(
                    BarEntry(
                        1f,
                        extraGraphA.wide.toFloat(),
                        extraGraphA.wide.toString() + " wides; 1 wide in " + extraGraphA.widePer + " Overs"
                    )
                )
                extrasInCountA.add(
                    BarEntry(
                        2f,
                        extraGraphA.noball.toFloat(),
                        extraGraphA.noball.toString() + " no balls; 1 no ball in " + extraGraphA.noballPer + " Overs"
                    )
                )
            } else {
                requireView().findViewById<TextView>(R.id.tvExtrasPlayerANote).text =
                    getString(com.norvirex.gcc.R.string.extra_given_compare_note, "0", graphName)
            }
        } else {
            // Clearing paint flags to 0 drops the underline along with any other paint flag set on
            // that label.
            requireView().findViewById<TextView>(R.id.tvExtrasPlayerAName).paintFlags = 0
        }

        if (showPlayerB) {
            if (extraGraphB != null) {
                requireView().findViewById<TextView>(R.id.tvExtrasPlayerBNote).text =
                    getString(
                        com.norvirex.gcc.R.string.extra_given_compare_note,
                        extraGraphB.totalOvers.toString(),
                        graphName
                    )
                requireView().findViewById<TextView>(R.id.tvExtrasPlayerBName).paintFlags =
                    Paint.UNDERLINE_TEXT_FLAG
                extrasInCountB.add(
                    BarEntry(
                        1f,
                        extraGraphB.wide.toFloat(),
                        extraGraphB.wide.toString() + " wides; 1 wide in " + extraGraphB.widePer + " Overs"
                    )
                )
                extrasInCountB.add(
                    BarEntry(
                        2f,
                        extraGraphB.noball.toFloat(),
                        extraGraphB.noball.toString() + " no balls; 1 no ball in " + extraGraphB.noballPer + " Overs"
                    )
                )
            } else {
                requireView().findViewById<TextView>(R.id.tvExtrasPlayerBNote).text =
                    getString(com.norvirex.gcc.R.string.extra_given_compare_note, "0", graphName)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvExtrasPlayerBName).paintFlags = 0
        }

        // The index formatter with centered labels keeps the x-axis text under each pair of
        // grouped bars rather than at the bar edges.
        requireView().findViewById<BarChart>(R.id.chartExtras).xAxis.valueFormatter =
            IndexAxisFormatter()
        requireView().findViewById<BarChart>(R.id.chartExtras).xAxis.setCenterAxisLabels(true)
        // The chart colour is read from the comparison's extras graph config, so this throws if
        // bowlingComparison or its extrasGraphData has not been loaded yet, even when both bar
        // lists are empty.
        populateBarChart(
            requireView().findViewById<BarChart>(R.id.chartExtras),
            extrasInCountA,
            extrasInCountB,
            bowlingComparison!!.extrasGraphData!!.graphConfig!!.color,
            1f,
            0f,
            0f
        )
    }

}
