package app.insights.compare

import android.graphics.Paint
import androidx.fragment.app.Fragment
import app.tooltip.Tooltip
import app.booking.InsightsHost
import app.insights.chart.AxisLabelFormatter
import app.insights.chart.ChartMarkerView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.insights.HighlightPartnershipAdapter
import com.norvirex.norvirex.insights.StatisticsAdapter
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.GraphConfig
import com.norvirex.norvirex.model.Statistics
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TossCompareModel
import com.norvirex.norvirex.model.TypeOfRunsGraphModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.BarEntry

@Suppress("DEPRECATION")
class TeamCompareFragment : Fragment(),
    Tooltip.TooltipListener, InsightsHost {

    var teamA: Team? = null


    var graphName: String? = null
    var helpText: String? = null

    var pendingStatistics: Statistics? = null
    var faceOffAdapter: StatisticsAdapter? = null
    var highlightAdapter2: HighlightPartnershipAdapter? = null


    var filterModels: ArrayList<FilterModel>? = null

    var runsModelA: TypeOfRunsGraphModel? = null

    // Appends the team insight deep link to the share text and logs the share action
    fun shareTeamInsight() {
        // The link path is the team id, then the team name with every space turned into a hyphen.
        // For example, id 12 and name "Blue Stars" give ".../team-insight/12/Blue-Stars". teamA
        // must already be set, or this throws.
        val deepLink = "https://insights.example/team-insight/" + teamA!!.pk_teamID + "/" + teamA!!.name.replace(
            " ",
            "-"
        )

        // The deep link is appended to whatever help text is already there, and "#compare" is
        // added at the end.
        helpText =
            "$helpText ${getString(com.norvirex.gcc.R.string.deep_link_common, deepLink)}" + "#" + "compare"

        // The share is logged only after the share text has been built.
        logCardAction(
            graphName,
            "share"
        )
    }

    fun initFilterModels() {
        // Seeding happens only while the list is empty. Repeated calls therefore never add the
        // three options twice, and a list supplied from elsewhere is left as it is.
        if (filterModels == null) filterModels = ArrayList()

        if (filterModels != null && filterModels!!.size == 0) {
            // "All Batter" is the only option created as selected, so it is the default filter.
            filterModels!!.add(FilterModel("All Batter", true))
            filterModels!!.add(FilterModel("Left Handed Batter", false))
            filterModels!!.add(FilterModel("Right Handed Batter", false))
        }
    }

    override fun getTeam(): Team? {
        return teamA
    }

    fun setTypeOfRunsGraphModel(teamA: TypeOfRunsGraphModel?) {
        this.runsModelA = teamA
    }

    fun drawTypeOfRunsCharts(
        chart: BarChart?,
        tvTeamA: TextView,
        tvTeamB: TextView,
        dataTeamA: TypeOfRunsGraphModel?,
        dataTeamB: TypeOfRunsGraphModel?,
        isRunFromA: Boolean,
        isHighestWicketA: Boolean,
        graphConfig: GraphConfig?
    ) {
        // The marker is attached before any data is built. setChartView lets it keep its popup
        // inside the chart bounds.
        chart!!.setDrawMarkers(true)
        // This needs the fragment to be attached to an activity, or it throws.
        val mv: MarkerView = ChartMarkerView(activity!!)

        mv.setChartView(chart) // For bounds control
        chart.marker = mv


        val valuesA = ArrayList<BarEntry>()
        val valuesB = ArrayList<BarEntry>()


        // Team A's series is filled only when isRunFromA is true and data is present. Otherwise
        // valuesA stays empty and is still passed on to render.
        if (isRunFromA) {
            if (dataTeamA != null) {
                // The underline marks a team label whose series is drawn. In the else branch it is
                // cleared by resetting all paint flags to 0.
                tvTeamA.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                // The x values 1 to 6 run in a fixed order: dot balls, 1s, 2s, 3s, 4s, 6s. Both
                // series use the same positions, so each category's bars line up with the same
                // axis label.
                valuesA.add(
                    BarEntry(
                        1f,
                        dataTeamA.dotsPer?.toFloat() ?: 0f,
                        "${dataTeamA.dotsPer}% Dot Balls"
                    )
                )
                valuesA.add(
                    BarEntry(
                        2f,
                        dataTeamA.`1sPer`!!.toFloat(),
                        "${dataTeamA.`1sPer`}% 1s"
                    )
                )
                valuesA.add(
                    BarEntry(
                        3f,
                        dataTeamA.`2sPer`!!.toFloat(),
                        "${dataTeamA.`2sPer`}% 2s"
                    )
                )
                valuesA.add(
                    BarEntry(
                        4f,
                        dataTeamA.`3sPer`!!.toFloat(),
                        "${dataTeamA.`3sPer`}% 3s"
                    )
                )
                valuesA.add(
                    BarEntry(
                        5f,
                        dataTeamA.`4sPer`!!.toFloat(),
                        "${dataTeamA.`4sPer`}% 4s"
                    )
                )
                valuesA.add(
                    BarEntry(
                        6f,
                        dataTeamA.`6sPer`!!.toFloat(),
                        "${dataTeamA.`6sPer`}% 6s"
                    )
                )
            }
        } else {
            tvTeamA.paintFlags = 0
        }

        // Team B's series depends on isHighestWicketA, not on a flag of its own.
        if (isHighestWicketA) {
            if (dataTeamB != null) {
                tvTeamB.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                valuesB.add(
                    BarEntry(
                        1f,
                        dataTeamB.dotsPer!!.toFloat(),
                        "${dataTeamB.dotsPer}% Dot Balls"
                    )
                )
                valuesB.add(
                    BarEntry(
                        2f,
                        dataTeamB.`1sPer`!!.toFloat(),
                        "${dataTeamB.`1sPer`}% 1s"
                    )
                )
                valuesB.add(
                    BarEntry(
                        3f,
                        dataTeamB.`2sPer`!!.toFloat(),
                        "${dataTeamB.`2sPer`}% 2s"
                    )
                )
                valuesB.add(
                    BarEntry(
                        4f,
                        dataTeamB.`3sPer`!!.toFloat(),
                        "${dataTeamB.`3sPer`}% 3s"
                    )
                )
                valuesB.add(
                    BarEntry(
                        5f,
                        dataTeamB.`4sPer`!!.toFloat(),
                        "${dataTeamB.`4sPer`}% 4s"
                    )
                )
                valuesB.add(
                    BarEntry(
                        6f,
                        dataTeamB.`6sPer`!!.toFloat(),
                        "${dataTeamB.`6sPer`}% 6s"
                    )
                )
            }
        } else {
            tvTeamB.paintFlags = 0
        }

        chart.xAxis.valueFormatter = AxisLabelFormatter()

        // Labels are centred so that each one sits between the two grouped bars at its x position.
        chart.xAxis.setCenterAxisLabels(true)

        // This is null when the fragment's view does not exist yet, and it is then passed on as
        // null.
        val icon =
            view?.findViewById<SquaredImageView>(R.id.ivArrowTypesOfRunsGiven)
        // graphConfig must be non-null, because its colour is unwrapped here.
        renderBarChart(
            chart,
            icon,
            valuesA,
            valuesB,
            graphConfig!!.color,
            1f,
            6f,
            6f
        )
    }

    /**
     * This requires a created view, non-null data and a non-null data.teamB. Any missing view id
     * or field unwrapped with !! throws.
     */
    fun bindTossInsights(data: TossCompareModel?) {
        // The Team A values are copied into matching Team A views: won first, then lost.
        view?.findViewById<TextView>(R.id.tvWonTossTeamA)!!.text = data!!.teamA?.wonToss
        view?.findViewById<TextView>(R.id.tvWonMatchesTeamA)!!.text =
            data.teamA?.wonMatches
        view?.findViewById<TextView>(R.id.tvWonBatFirstTeamA)!!.text =
            data.teamA!!.wonBatFirst
        view?.findViewById<TextView>(R.id.tvWonBallFirstTeamA)!!.text =
            data.teamA!!.wonFieldFirst
        view?.findViewById<TextView>(R.id.tvWonPercTeamA)!!.text = data.teamA!!.win

        view?.findViewById<TextView>(R.id.tvLostTossTeamA)!!.text =
            data.teamA!!.lostToss
        view?.findViewById<TextView>(R.id.tvLostMatchesTeamA)!!.text =
            data.teamA!!.lostMatches
        view?.findViewById<TextView>(R.id.tvLostBatFirstTeamA)!!.text =
            data.teamA!!.lostBatFirst
        view?.findViewById<TextView>(R.id.tvLostBallFirstTeamA)!!.text =
            data.teamA!!.lostFieldFirst
        view?.findViewById<TextView>(R.id.tvLostPercTeamA)!!.text = data.teamA!!.loss

        // The Team B values fill the mirrored Team B views in the same order.
        view?.findViewById<TextView>(R.id.tvWonTossTeamB)!!.text = data.teamB!!.wonToss
        view?.findViewById<TextView>(R.id.tvWonMatchesTeamB)!!.text =
            data.teamB!!.wonMatches
        view?.findViewById<TextView>(R.id.tvWonBatFirstTeamB)!!.text =
            data.teamB!!.wonBatFirst
        view?.findViewById<TextView>(R.id.tvWonBallFirstTeamB)!!.text =
            data.teamB!!.wonFieldFirst
        view?.findViewById<TextView>(R.id.tvWonPercTeamB)!!.text = data.teamB!!.win

        view?.findViewById<TextView>(R.id.tvLostTossTeamB)!!.text =
            data.teamB!!.lostToss
        view?.findViewById<TextView>(R.id.tvLostMatchesTeamB)!!.text =
            data.teamB!!.lostMatches
        view?.findViewById<TextView>(R.id.tvLostBatFirstTeamB)!!.text =
            data.teamB!!.lostBatFirst
        view?.findViewById<TextView>(R.id.tvLostBallFirstTeamB)!!.text =
            data.teamB!!.lostFieldFirst
        view?.findViewById<TextView>(R.id.tvLostPercTeamB)!!.text = data.teamB!!.loss
    }

    /**
     * The host reads the face-off adapter and the pending statistics through these overrides. They
     * return whatever was last assigned and may be null.
     */
    override fun getStatisticsAdapter(): StatisticsAdapter? = faceOffAdapter

    override fun getStatistics2(): Statistics? = pendingStatistics
}
