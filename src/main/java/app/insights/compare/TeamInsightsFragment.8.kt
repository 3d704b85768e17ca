package app.insights.compare

import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import androidx.fragment.app.Fragment
import app.core.main.Analytics
import app.booking.InsightsHost
import app.main.booking.charts.ChartMarkerView
import app.tooltip.Tooltip
import app.util.ColorUtils
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.insights.InsightsGraphConfigKt
import com.norvirex.norvirex.insights.PlayerOfTheMatchAdapter
import com.norvirex.norvirex.insights.TeamLastMatchesAdapter
import com.norvirex.norvirex.model.ExtraGraphModel
import com.norvirex.norvirex.model.TeamLastMatches
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.gcc.R
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF
import java.text.DecimalFormat
import com.norvirex.norvirex.R as AppR

class TeamInsightsFragment : Fragment(), Tooltip.TooltipListener, InsightsHost {

    private var helpIcon: SquaredImageView? = null
    private var typeface: Typeface? = null
    private var titleValues: List<TitleValueModel>? = ArrayList()
    private var lastMatches: List<TeamLastMatches>? = mutableListOf()
    private lateinit var lastMatchesAdapter: TeamLastMatchesAdapter
    private var playerOfTheMatchAdapter: PlayerOfTheMatchAdapter? = null
    private var contentId: String? = "" // team id
    private val fragmentTag: String = ""

    /**
     * Shows a view tagged 1 once it is fully visible on screen and resets its tag to 0.
     * Returns true if the view was shown by this call.
     */
    fun revealViewIfVisible(view: View?): Boolean {
        // The tag doubles as a one-shot flag: untagged views are never revealed, and a non-Int tag
        // would throw on the cast below.
        view!!.tag ?: return false
        val visibleRect = Rect()
        if (!view.getLocalVisibleRect(visibleRect)) return false
        if ((view.tag as Int) != 1) return false
        // Partially visible views are skipped; only a visible rect as tall as the view counts, so
        // the reveal waits until the whole view is on screen.
        if (visibleRect.height() < view.height) return false
        // Resetting the tag to 0 makes later calls return false, so the view is revealed at most
        // once per tagging.
        view.tag = 0
        view.visibility = View.VISIBLE
        return true
    }

    fun bindExtrasChart(list: MutableList<ExtraGraphModel>) {
        val chartDataExtras = ArrayList<PieEntry>()
        var total = 0
        for (item in list) {
            // Each item must have non-null extraRuns and type; a missing value throws here rather
            // than being skipped. The total feeds the summary text, e.g. runs of 5, 2 and 1 give
            // 8.
            total += item.extraRuns!!
            // The third PieEntry argument is the label shown by the marker view, in the form "type
            // : runs".
            chartDataExtras.add(PieEntry(item.extraRuns!!.toFloat(), item.type!!, "${item.type!!} : ${item.extraRuns!!}"))
        }
        requireView().findViewById<TextView>(AppR.id.tvExtrasTotalRuns).text = total.toString()
        // The extras note is made visible even when the list is empty and the total is 0.
        requireView().findViewById<LinearLayout>(AppR.id.lnrExtrasNote).visibility = View.VISIBLE
        renderPieChart(
            requireView().findViewById(AppR.id.chartExtras),
            chartDataExtras,
            requireView().findViewById(AppR.id.chartExtrasLegend)
        )
        // wire up Custom MarkerView for PieChart
        requireView().findViewById<PieChart>(AppR.id.chartExtras).setDrawMarkers(true)
        // A fresh marker is built on each bind and attached to the extras chart, replacing any
        // earlier one.
        val mvExtras = ChartMarkerView(requireActivity())
        mvExtras.setChartView(requireView().findViewById<PieChart>(AppR.id.chartExtras))
        requireView().findViewById<PieChart>(AppR.id.chartExtras).marker = mvExtras
    }

    fun trackCardAction(carName: String?, actionType: String?) {
        try {
            // Logging failures are caught and printed so analytics can never break the insights
            // screen.
            Analytics.getInstance(activity)
                .logEvent(
                    "team_insights_card_action",
                    "carName", carName,
                    "teamId", contentId,
                    "actionType", actionType
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackInsightsView(carName: String?) {
        try {
            Analytics.getInstance(activity)
                .logEvent("team_insights", "carName", carName, "teamId", contentId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateHelpVideoIcons(response: InsightsGraphConfigKt?) {
        // The same variable is reused for every card; each step overwrites it, so the order of
        // cards does not matter.
        var helpVideo = ""
        //current form
        helpVideo = response?.currentForm?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoCurrentForm).visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //toss insights
        helpVideo = response?.tossInsights?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoTossInsights).visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //team combination
        helpVideo = response?.teamCombination?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoTeamCombination).visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //team overall insights
        helpVideo = response?.teamOverallInsights?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoTeamOverAllInsights).visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //team runs given
        helpVideo = response?.teamRunsGiven?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoTeamRunsGiven).visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //team runs scored
        helpVideo = response?.teamRunsScored?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoTeamRunsScored).visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //type of runs given
        helpVideo = response?.typeOfRunsGiven?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoTypeOfRunsGiven).visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //type of runs scored
        helpVideo = response?.typeOfRunsScored?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoTypeOfRunsScored).visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //extras
        helpVideo = response?.extras?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoExtras).visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //top 3 batsmen
        helpVideo = response?.top3Batsmen?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoTop3Batsmen).visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //top 3 bowlers
        helpVideo = response?.top3Bowler?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoTop3Bowler).visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //man of the match
        helpVideo = response?.manOfTheMatch?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoManOfTheMatch).visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE

        //stat
        helpVideo = response?.stat?.helpVideo ?: ""
        requireView().findViewById<SquaredImageView>(AppR.id.ivVideoStat).visibility =
            if (helpVideo.isNullOrEmpty() || helpVideo.isBlank())
                View.GONE
            else
                View.VISIBLE
    }

    fun setTeamLastMatches(response: List<TeamLastMatches>?) {
        // Only the reference is stored; nothing is redrawn until the list is bound elsewhere.
        this.lastMatches = response
    }

    fun applyChartLabelStyle(chart: Chart<*>) {
        val p = chart.getPaint(Chart.PAINT_INFO)
        // Sets the paint used for the chart's info text, such as the no-data message.
        p.textSize = dpToPx(16f)
        p.color = resources.getColor(R.color.color_72797f)
        p.typeface = this.typeface
    }

    fun renderPieChart(
        pieChart: PieChart?,
        entries: ArrayList<PieEntry>?,
        legendLayout: TableLayout?
    ) {
        // Old data is cleared first so a chart that is re-bound never keeps slices from a previous
        // response.
        if (pieChart!!.isEmpty != true)
            pieChart.clear()

        // An empty list still clears the chart above but hides and empties the legend instead of
        // building an empty data set.
        if (entries!!.size > 0) {
            val dataSet = PieDataSet(entries, "")
            dataSet.sliceSpace = 0f
            dataSet.setDrawIcons(false)
            dataSet.iconsOffset = MPPointF(0f, 40f)
            dataSet.selectionShift = 2f

            // Slice colours come from a shared palette, so the same slice position gets the same
            // colour across the insight charts.
            dataSet.setColors(*ColorUtils.getChartColors(requireActivity()))

            val data = PieData(dataSet)
            // Values are shown as whole-number percentages of the total; for example extras of 3
            // and 1 are drawn as 75 and 25.
            data.setValueFormatter(PercentFormatter(DecimalFormat("###,###,##0")))
            data.setValueTextSize(12f)
            data.setValueTextColor(resources.getColor(R.color.dark_gray))
            data.setValueTypeface(this.typeface)

            pieChart.setData(data)
            // Passing null drops any slice highlight carried over from earlier data before the
            // chart is redrawn.
            pieChart.highlightValues(null)
            pieChart.invalidate()
            pieChart.animateXY(1500, 1500)
            // The legend is rebuilt from the chart just populated, so it must run after setData.
            populateLegend(legendLayout, pieChart)
        } else {
            legendLayout!!.removeAllViews()
            legendLayout.visibility = View.GONE
        }
    }

    fun setPlayerOfTheMatchAdapter(pomAdapter: PlayerOfTheMatchAdapter?) {
        playerOfTheMatchAdapter = pomAdapter
    }

    override fun onHelpIconUpdated(event: Tooltip.CardStateEvent?) {
        // The event itself is not inspected; any update resets the stored help icon to the green
        // drawable, and nothing happens while no icon is set.
        helpIcon?.setImageResource(R.drawable.ic_help_green_18)
    }

    companion object {
    }

}
