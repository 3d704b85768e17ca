package app.insights.compare

import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.insights.StatementAdapter
import com.norvirex.norvirex.model.ExtraGraphModel
import com.norvirex.norvirex.model.TitleValueModel
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF
import com.google.gson.Gson

import app.tooltip.Tooltip
import app.util.ColorUtils
import app.core.main.Analytics
import app.booking.InsightsHost
import app.booking.chart.ChartMarkerView
import app.logging.core.Logger2

import java.text.DecimalFormat

class TournamentInsightsFragment : Fragment(), Tooltip.TooltipListener, InsightsHost {
    private var gson: Gson? = null
    private var hideTitle: Boolean = false
    private var tournamentId: Int? = -1
    private var groundId: Int? = -1

    private var dateFilter: String? = null
    private var filterType: String? = null
    private var filterSubtitle: String? = null
    private var shareText: String? = null

    private var typeface: Typeface? = null

    private var helpIcon: SquaredImageView? = null
    private var rootView: View? = null

    /** Currently-selected filter for the type-of-wickets card. */
    private var selectedFilter: Int? = 0

    private fun populateLegend(tableLayout: TableLayout?, chart: PieChart) {
        tableLayout!!.visibility = View.VISIBLE
        tableLayout.removeAllViews()
        val legend = chart.legend
        val legendColors = legend.colors
        // The loop stops one short of the legend's colour count, so the last legend colour and
        // label never get a row; an empty legend gives an empty range and no rows.
        for (i in 0 until legendColors.size - 1) {
            val row = layoutInflater.inflate(com.norvirex.gcc.R.layout.table_row_legend, tableLayout, false)

            val tableRow = row as TableRow
            val llColor = tableRow.getChildAt(0) as LinearLayout
            val legendItem = tableRow.getChildAt(1) as TextView
            legendItem.textSize = 12f
            llColor.setBackgroundColor(legendColors[i])
            legendItem.text = legend.labels[i]

            tableLayout.addView(tableRow, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    private fun setupPieChart(chart: PieChart?) {
        chart!!.description.isEnabled = false
        chart.isDrawHoleEnabled = false // disabled donut view
        chart.rotationAngle = 0f
        chart.isHighlightPerTapEnabled = true

        val legend = chart.legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.VERTICAL
        legend.textColor = requireContext().resources.getColor(com.norvirex.gcc.R.color.white)
        legend.typeface = typeface
        legend.textSize = 14f
        legend.setDrawInside(false)
        legend.isEnabled = false
        chart.setEntryLabelColor(requireContext().resources.getColor(com.norvirex.gcc.R.color.pie_text))
        chart.setEntryLabelTypeface(typeface)
        chart.setEntryLabelTextSize(12f)
        chart.isRotationEnabled = false
        chart.setDrawEntryLabels(false)
        // Tag 1 marks the chart as not yet revealed; it stays INVISIBLE until revealIfFullyVisible
        // sees it wholly on screen and flips the tag to 0.
        chart.tag = 1
        chart.visibility = View.INVISIBLE
        styleChartPaint(chart)
    }

    fun loadInsightsData(tournamentIdArg: Int?, groundIdArg: Int?, dateFilterArg: String?, filterTypeArg: String?) {
        Logger2.log("setData", "call")
        this.groundId = groundIdArg
        this.tournamentId = tournamentIdArg
        this.dateFilter = dateFilterArg
        this.filterType = filterTypeArg
        // Both ids are forced non-null here, so callers must pass -1 rather than null for an
        // absent id.
        loadTournamentInsights(tournamentIdArg!!, groundIdArg!!, filterTypeArg)

        // The team analysis card is shown only on this tournament path; loadGroundInsightsData
        // hides it.
        view!!.findViewById<CardView>(R.id.cardTeamAnalysis).visibility = View.VISIBLE
        resetSectionViews()

        // Each reload resets the wickets filter to its first choice and repaints its icon to
        // match.
        selectedFilter = 0
        applyFilterIconTint(view!!.findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets), selectedFilter)

        // Any tournament id other than -1, or any non-blank filter type, is logged as a tournament
        // ground tab; only id -1 with a blank filter falls through to the ground event.
        if (tournamentIdArg != -1 || !filterTypeArg.isNullOrBlank()) {
            try {
                Analytics.getInstance(activity).logEvent("pro_tournament_insights_activity", "tabName", "Ground - $filterTypeArg", "tournamentId", tournamentIdArg.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                Analytics.getInstance(activity).logEvent("pro_ground_insights_activity", "groundId", groundIdArg.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun showExtras(extras: List<ExtraGraphModel>) {
        val pieEntries = ArrayList<PieEntry>()
        var totalExtras = 0
        for (i in extras.indices) {
            // Each extra type must carry non-null runs and type; a null throws. The total is the
            // plain sum, e.g. wides 5 and no-balls 3 give 8.
            totalExtras += extras[i].extraRuns!!
            // The third PieEntry argument is the data object, a "type : runs" string that the
            // marker can show on touch.
            pieEntries.add(PieEntry(extras[i].extraRuns!!.toFloat(), extras[i].type!!, "" + extras[i].type!! + " : " + extras[i].extraRuns!!))
        }
        view!!.findViewById<TextView>(R.id.tvExtrasTotalRuns).text = totalExtras.toString()
        view!!.findViewById<LinearLayout>(R.id.lnrExtrasNote).visibility = View.VISIBLE
        // Percent mode must be set before renderPieChart so slice values are drawn as shares of
        // totalExtras rather than raw run counts.
        view!!.findViewById<PieChart>(R.id.chartExtras).setUsePercentValues(true)
        renderPieChart(view?.findViewById<PieChart>(R.id.chartExtras), pieEntries, view?.findViewById<TableLayout>(R.id.chartExtrasLegend))
        view!!.findViewById<PieChart>(R.id.chartExtras).setDrawMarkers(true)
        // showing marker [Value] when pie chart is touched
        val mv = ChartMarkerView(requireActivity())
        // The marker needs its chart so it can keep itself inside the chart bounds when drawn.
        mv.chartView = view?.findViewById<PieChart>(R.id.chartExtras) // For bounds control
        view!!.findViewById<PieChart>(R.id.chartExtras).marker = mv // Set the marker to the chart
    }

    private fun trackCardAction(cardName: String, actionType: String) {
        try {
            if (hideTitle)
                Analytics.getInstance(activity).logEvent("ground_insights_card_action", "carName", cardName, "groundId", groundId.toString(),"actionType",actionType)
            else
                Analytics.getInstance(activity).logEvent("tournament_insights_card_action", "carName", cardName, "tournamentId", tournamentId.toString(),"actionType",actionType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Shows a card tagged 1 once it is fully inside the visible area; returns true when it was revealed now. */
    private fun revealIfFullyVisible(view: View?): Boolean {
        if (view != null) {
            val rect = Rect()
            if (view.getLocalVisibleRect(rect) && view.tag != null) {
                val tag = view.tag as Int
                // Only a card still tagged 1 counts, and only once its visible rect covers its
                // full height; resetting the tag to 0 makes the reveal happen a single time, so
                // later scrolls return false.
                if (tag == 1 && rect.height() >= view.height) {
                    view.tag = 0
                    view.visibility = View.VISIBLE
                    return true
                }
            }
        }
        return false
    }

    private fun trackCardView(cardName: String) {
        try {
            if (hideTitle)
                Analytics.getInstance(activity).logEvent("ground_insights", "carName", cardName, "groundId", groundId.toString())
            else
                Analytics.getInstance(activity).logEvent("tournament_insights", "carName", cardName, "tournamentId", tournamentId.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadGroundInsightsData(tournamentIdArg: Int?, groundIdArg: Int?, filterTypeArg: String?, filterSubtitleArg: String?) {
        Logger2.log("setData", "call")
        this.groundId = groundIdArg
        this.tournamentId = tournamentIdArg
        this.filterType = filterTypeArg
        this.filterSubtitle = filterSubtitleArg
        // Setting hideTitle switches card analytics to the ground event names and groundId for the
        // rest of this fragment's life; nothing here sets it back to false.
        hideTitle = true
        loadTournamentInsights(tournamentIdArg!!, groundIdArg!!, filterTypeArg)

        view!!.findViewById<CardView>(R.id.cardTeamAnalysis).visibility = View.GONE
        resetSectionViews()

        selectedFilter = 0
        applyFilterIconTint(view!!.findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets), selectedFilter)

        try {
            Analytics.getInstance(activity).logEvent("pro_ground_insights_activity", "groundId", groundIdArg.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setGson(gson: Gson?) {
        this.gson = gson
    }

    override fun resetHelpIcon(event: Tooltip.CardStateEvent?) {
        // Only an icon currently marked as active is restored to the grey help icon, and the
        // reference is dropped so a second reset does nothing.
        helpIcon?.let {
            it.setImageResource(com.norvirex.gcc.R.drawable.help_gray_18)
            helpIcon = null
        }
    }

    fun styleChartPaint(chart: Chart<*>) {
        val paint = chart.getPaint(Chart.PAINT_INFO)
        // The info paint draws the chart's no-data message, sized and coloured to match the rest
        // of the card.
        paint.textSize = dpToPx(16f)
        paint.color = requireContext().resources.getColor(com.norvirex.gcc.R.color.color_72797f)
        paint.typeface = typeface
    }

    private fun renderPieChart(pieChart: PieChart?, data: ArrayList<PieEntry>?, tableLayout: TableLayout?) {
        // Clearing first drops the previous data set so a reload never draws stale slices under
        // the new ones.
        if(!pieChart!!.isEmpty)
            pieChart.clear()

        // An empty entry list hides and empties the legend table instead of building a data set
        // with no slices.
        if (data!!.size > 0) {
            val dataSet = PieDataSet(data, "")
            dataSet.sliceSpace = 0f
            dataSet.setDrawIcons(false)
            dataSet.iconsOffset = MPPointF(0f, 40f)
            dataSet.selectionShift = 2f

            dataSet.setColors(*ColorUtils.getChartColors(activity))

            val pieData = PieData(dataSet)
            // With percent values enabled the formatter prints whole percentages with grouping,
            // e.g. a slice of 12.6% shows as 13.
            pieData.setValueFormatter(PercentFormatter(DecimalFormat("###,###,##0")))
            pieData.setValueTextSize(12f)
            pieData.setValueTextColor(resources.getColor(com.norvirex.gcc.R.color.dark_gray))

            pieData.setValueTypeface(typeface)
            pieChart.data = pieData

            // undo all highlights
            pieChart.highlightValues(null)
            pieChart.invalidate()
            pieChart.animateXY(1500, 1500)
            populateLegend(tableLayout, pieChart)
        } else {
            tableLayout!!.removeAllViews()
            tableLayout.visibility = View.GONE
        }
    }

    fun setRootView(rootView: View) {
        this.rootView = rootView
    }

    /** Shows or hides the info, share and filter icons of every card. */
    private fun setShareIconsVisible(visible: Boolean) {
        val flag = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivInfoScoreOnGround).visibility = flag
        view!!.findViewById<SquaredImageView>(R.id.ivShareScoreOnGround).visibility = flag

        view!!.findViewById<SquaredImageView>(R.id.ivInfoTotalBoundaries).visibility = flag
        view!!.findViewById<SquaredImageView>(R.id.ivShareTotalBoundaries).visibility = flag

        view!!.findViewById<SquaredImageView>(R.id.ivInfoWinningCount).visibility = flag
        view!!.findViewById<SquaredImageView>(R.id.ivShareWinningCount).visibility = flag

        view!!.findViewById<SquaredImageView>(R.id.ivInfoHighlights).visibility = flag
        view!!.findViewById<SquaredImageView>(R.id.ivShareHighlights).visibility = flag

        view!!.findViewById<SquaredImageView>(R.id.ivInfoTypeOfWickets).visibility = flag
        view!!.findViewById<SquaredImageView>(R.id.ivShareTypeOfWickets).visibility = flag
        view!!.findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets).visibility = flag

        view!!.findViewById<SquaredImageView>(R.id.ivInfoLastMatches).visibility = flag
        view!!.findViewById<SquaredImageView>(R.id.ivShareLastMatches).visibility = flag

        view!!.findViewById<SquaredImageView>(R.id.ivInfoSpinVsPace).visibility = flag
        view!!.findViewById<SquaredImageView>(R.id.ivShareSpinVsPace).visibility = flag

        view!!.findViewById<SquaredImageView>(R.id.ivInfoTypeOfWicketsPaceVsSpin).visibility = flag
        view!!.findViewById<SquaredImageView>(R.id.ivShareTypeOfWicketsPaceVsSpin).visibility = flag

        view!!.findViewById<SquaredImageView>(R.id.ivInfoStats).visibility = flag
        view!!.findViewById<SquaredImageView>(R.id.ivShareStats).visibility = flag
    }

    fun setupStatementList(commentary: List<TitleValueModel>?, rvStatement: RecyclerView?, emptyTextView: View?, infoText: Int) {
        // Two columns: ordinary items take one span each, while section and card titles take the
        // full width through the span lookup.
        rvStatement!!.layoutManager = GridLayoutManager(activity, 2)
        rvStatement.isNestedScrollingEnabled = false
        if (commentary != null && commentary.isNotEmpty()) {
            val adapter = StatementAdapter(requireActivity(), commentary)
            adapter.setInfoText(infoText)

            adapter.setSpanSizeLookup { manager, position ->
                val isSection = commentary.getOrNull(position)?.let { it.isSectionTitle || it.isCardTitle } ?: false
                if (isSection) manager.spanCount else 1
            }
            rvStatement.adapter = adapter
            // The empty text view is shown together with the list when there is data and hidden
            // with it otherwise.
            emptyTextView!!.visibility = View.VISIBLE
            rvStatement.visibility = View.VISIBLE
        } else {
            emptyTextView!!.visibility = View.GONE
            rvStatement.visibility = View.GONE
        }
    }

}
