package app.insights.compare

import android.graphics.Typeface
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.model.FilterPlayerProfile
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.gcc.R
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import app.tooltip.Tooltip.CardStateEvent
import app.tooltip.Tooltip.TooltipListener
import app.booking.InsightsHost
import java.math.BigDecimal

class TeamInsightsFragment : Fragment(), TooltipListener, InsightsHost {
    companion object

    private var typeface: Typeface? = null

    private var filterType: String? = ""

    private var team: Team? = null
    private var filterKind: String? = null
    private var ballFilter: String? = null
    private var filterSeries: String? = null

    private var battingTitle: String? = ""
    private var fieldingTitle: String? = ""
    private var bowlingTitle: String? = ""
    private var currentFormTitle: String? = ""


    private var titleValues: List<TitleValueModel>? = null
    private val fragmentTag: String = ""
    private var contentId: String? = ""


    val titleValueList: List<TitleValueModel>?
        get() = this.titleValues

    /**
     * Bar colours are taken in turn from this order, so the first bar is white and the pattern
     * repeats from the seventh bar.
     */
    fun getChartColors(): IntArray {
        val colors = intArrayOf(
                ContextCompat.getColor(requireActivity(), R.color.white),
                ContextCompat.getColor(requireActivity(), R.color.color_13),
                ContextCompat.getColor(requireActivity(), R.color.color_3),
                ContextCompat.getColor(requireActivity(), R.color.insights_3),
                ContextCompat.getColor(requireActivity(), R.color.color_6),
                ContextCompat.getColor(requireActivity(), R.color.color_11)
        )
        return colors
    }


    private var shareTitle: String? = null
    private var shareText: String? = null

    private var runsGivenFilter: Int? = 0
    private var runsScoredFilter: Int? = 0

    private var getTopBowlerAdapter: SquaredImageView? = null

    private val filterPlayers = ArrayList<FilterPlayerProfile>()

    /**
     * Restores the grey help icon on the image last stored here and drops the reference, so a
     * later reset does nothing until a new icon is set.
     */
    override fun resetHelpIcon(event: CardStateEvent?) {
        getTopBowlerAdapter?.setImageResource(R.drawable.help_gray_18)
        getTopBowlerAdapter = null
    }

    fun configureBarChart(chart: BarChart?) {

        // layout stuff for the chart
        chart!!.setDrawGridBackground(false)
        chart.description.isEnabled = false
        chart.setDrawBorders(false)


        chart.setPinchZoom(false)
        chart.setScaleEnabled(false)
        chart.isDoubleTapToZoomEnabled = false
        chart.setHighlightFullBarEnabled(true)
        chart.setDrawMarkers(true)
        chart.isHighlightPerTapEnabled = true
        chart.setTouchEnabled(true)
        val xAxis = chart.xAxis
        styleXAxis(xAxis)

        val leftAxis = chart.axisLeft
        styleYAxis(leftAxis)

        chart.axisRight.isEnabled = false

        val legend = chart.legend
        legend.isEnabled = false
        chart.extraBottomOffset = 5f

        // Tag 1 together with INVISIBLE marks a chart as configured but not yet shown;
        // bindTeamInsights resets charts to this same pair.
        chart.tag = 1
        chart.visibility = View.INVISIBLE
        applyChartLabelStyle(chart)
    }

    fun roundFloat(number: Float): Float {
        // Going through BigDecimal gives true half-up rounding on the float's exact binary value:
        // 2.5f becomes 3.0 and -2.5f becomes -3.0, where Math.round would give -2.
        val bd = BigDecimal(number.toDouble())
        val rounded = bd.setScale(0, BigDecimal.ROUND_HALF_UP)
        return rounded.toFloat()

    }

    fun configurePieChart(chart: PieChart?) {

        chart!!.description.isEnabled = false
        chart.setDrawHoleEnabled(false)
        chart.rotationAngle = 0f
        chart.isRotationEnabled = true
        chart.isHighlightPerTapEnabled = true
        // With percent values on, slices show shares of the total, not raw counts.
        chart.setUsePercentValues(true)


        val l = chart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.orientation = Legend.LegendOrientation.VERTICAL
        l.textColor = resources.getColor(R.color.white)
        l.typeface = typeface
        l.textSize = 14f
        l.setDrawInside(false)
        // Legend styling is still set even though the built-in legend is disabled, because
        // populateLegend reads its colours and labels to build the table legend.
        l.isEnabled = false
        // entry label styling
        chart.setEntryLabelColor(resources.getColor(R.color.pie_text))
        chart.setEntryLabelTypeface(typeface)
        chart.setEntryLabelTextSize(12f)
        // Overrides the isRotationEnabled = true set above, so the final state is that the pie
        // cannot be rotated.
        chart.isRotationEnabled = false
        chart.setDrawEntryLabels(false)

        chart.tag = 1
        chart.visibility = View.INVISIBLE
        applyChartLabelStyle(chart)
    }

    fun showBarChart(chart: BarChart?, dataValues: ArrayList<BarEntry>) {
        chart!!.clear()

        // An empty list leaves the chart cleared and never calls setData, so the chart stays at
        // whatever visibility it already had.
        if (dataValues.size > 0) {
            val set1: BarDataSet
            set1 = BarDataSet(dataValues, "")
            set1.setDrawIcons(false)
            set1.setColors(*getChartColors())
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            val data = BarData(dataSets)
            data.setDrawValues(false)
            data.setValueTextColor(-0x1)
            chart.setData(data)
            chart.invalidate()
            // The visible range is set after setData, because the chart library applies it to the
            // data already loaded; keeping it between 6 and 6.5 shows about six bars at once and
            // the rest scroll sideways.
            chart.setVisibleXRangeMaximum(6.5f)
            chart.setVisibleXRangeMinimum(6.0f)

            chart.animateXY(1500, 1500)
        }
    }

    fun populateLegend(tblLegend: TableLayout?, pieChart: PieChart) {
        val legend = pieChart.legend

        tblLegend!!.removeAllViews()
        tblLegend.visibility = View.VISIBLE

        val clr = legend.colors
        // size is the last valid index, not the count, so a legend with exactly one colour has
        // size 0 and builds no rows at all.
        val size = legend.colors.size - 1
        if (size > 0) {
            for (i in 0..size) {
                val rowView = layoutInflater.inflate(R.layout.table_row_legend, tblLegend, false)
                val tablerow = rowView as TableRow
                tblLegend.addView(tablerow)

                // Get legend view
                val childview = tablerow.getChildAt(0)
                val childtxt = tablerow.getChildAt(1)
                // Get colorBox from childview

                val colorBox: LinearLayout = childview as LinearLayout
                val tv: TextView = childtxt as TextView
                colorBox.setBackgroundColor(clr[i])
                tv.text = legend.labels[i]
                tv.isSelected = true
                // Stops one row early: with three colours (size 2) rows 0 and 1 are built, then i
                // + 1 reaches 2 and the loop breaks before the last entry.
                if ((i + 1) >= size) {
                    break
                }
            }
        }
    }

    fun shareTeamInsight() {
        // Spaces in the team name become hyphens for the link path, for example "Blue Lions"
        // becomes Blue-Lions. The new text is appended to the previous shareText, so a null first
        // value appears literally as "null".
        shareText = "$shareText ${getString(R.string.deep_link_common, "https://sports-insights.example/team-insight/${contentId}/${team!!.name.toString().replace(" ", "-")}")}#team"
        trackCardAction(shareTitle, "share")
    }

    fun bindTeamInsights(type: String?, filteredType: String?, seriesType: String?, selectedTeam: Team?, selectedType: String?, battingTitle: String?, selectedSeries: String?, fieldingTitle: String?, selectedDuration: String?, bowlingTitle: String?) {
        // type is required; a null here throws before any other field is assigned.
        contentId = type!!
        filterType = filteredType
        currentFormTitle = seriesType
        team = selectedTeam
        filterKind = selectedType
        this.battingTitle = battingTitle
        filterSeries = selectedSeries
        this.fieldingTitle = fieldingTitle
        ballFilter = selectedDuration
        this.bowlingTitle = bowlingTitle

        // resetAdapter runs 400 ms later on a Handler bound to the calling thread's Looper, so
        // this method has to be called from a thread that has one, such as the main thread.
        Handler().postDelayed({ resetAdapter() }, 400)

        // Tag 1 and INVISIBLE bring every chart back to the state configureBarChart and
        // configurePieChart leave them in, so a new filter redraws from scratch. Each lookup uses
        // !!, so this throws if called before the view exists or after it is destroyed.
        view?.findViewById<BarChart>(com.norvirex.norvirex.R.id.chartRunsGiven)!!.tag = 1
        view?.findViewById<BarChart>(com.norvirex.norvirex.R.id.chartRunsScored)!!.tag = 1
        view?.findViewById<BarChart>(com.norvirex.norvirex.R.id.chartTypesOfRunsGiven)!!.tag = 1
        view?.findViewById<BarChart>(com.norvirex.norvirex.R.id.chartTypesOfRunsScored)!!.tag = 1
        view?.findViewById<PieChart>(com.norvirex.norvirex.R.id.chartExtras)!!.tag = 1

        view?.findViewById<BarChart>(com.norvirex.norvirex.R.id.chartRunsGiven)!!.visibility = View.INVISIBLE
        view?.findViewById<BarChart>(com.norvirex.norvirex.R.id.chartRunsScored)!!.visibility = View.INVISIBLE
        view?.findViewById<BarChart>(com.norvirex.norvirex.R.id.chartTypesOfRunsGiven)!!.visibility = View.INVISIBLE
        view?.findViewById<BarChart>(com.norvirex.norvirex.R.id.chartTypesOfRunsScored)!!.visibility = View.INVISIBLE
        view?.findViewById<PieChart>(com.norvirex.norvirex.R.id.chartExtras)!!.visibility = View.INVISIBLE

        // Both run filters go back to 0 so the filter icons are re-tinted as unset for the new
        // selection.
        runsGivenFilter = 0
        runsScoredFilter = 0
        applyTint(view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterTypeOfRunsGiven)!!, runsGivenFilter)
        applyTint(view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterTypeOfRunsScored)!!, runsScoredFilter)
    }

}
