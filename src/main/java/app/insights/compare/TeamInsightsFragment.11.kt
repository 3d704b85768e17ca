package app.insights.compare

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.insights.TeamLastMatchesAdapter
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.TeamInsights
import com.norvirex.norvirex.model.TeamLastMatches
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.norvirex.model.TopBatsman
import com.norvirex.norvirex.model.TossInsights
import com.norvirex.norvirex.model.TypeOfRunsGraphModel
import com.norvirex.gcc.R
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.google.gson.Gson
import app.util.AppUtils
import app.booking.InsightsHost
import app.core.feature.chart.AxisLabelFormatter
import app.core.feature.chart.ChartMarkerView
import app.tooltip.Tooltip
import java.util.ArrayList

class TeamInsightsFragment() : Fragment(), Tooltip.TooltipListener, InsightsHost {

    var titleValues: List<TitleValueModel>? = null
    private var lastMatches: List<TeamLastMatches>? = null
    private var topBatsmen: List<TopBatsman>? = null
    private var lastMatchesAdapter: TeamLastMatchesAdapter? = null

    private val fragmentTag = ""
    private val labelText = ""
    var teamInsights: TeamInsights? = null

    var typeface: Typeface? = null
    private var gson: Gson? = null
    var shareTitle: String? = null
    var shareText: String? = null
    var runsGivenFilter: Int? = null
    var runsScoredFilter: Int? = null
    var battingFilters: ArrayList<FilterModel>? = null
    var extrasFilters: ArrayList<FilterModel>? = null
    var filterModels: ArrayList<FilterModel>? = null
    private var tooltipImageView: SquaredImageView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        gson = Gson()
        setupRecyclerViews()
        setListeners()

        configureBarChart(view.findViewById(com.norvirex.norvirex.R.id.chartRunsGiven))
        configureBarChart(view.findViewById(com.norvirex.norvirex.R.id.chartRunsScored))
        configureBarChart(view.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsGiven))
        configureBarChart(view.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsScored))

        configurePieChart(view.findViewById(com.norvirex.norvirex.R.id.chartExtras))

        // The insight data block starts hidden and is not shown by any code in this file.
        view.findViewById<LinearLayout>(com.norvirex.norvirex.R.id.lnrInsightData).visibility = View.GONE
    }

    fun styleXAxis(xAxis: XAxis) {
        xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            setAxisLineColor(resources.getColor(R.color.dark_gray))
            // Granularity 1 stops labels repeating when zoomed, since bars sit on whole-number x
            // positions.
            granularity = 1f
            textSize = 12f
            textColor = resources.getColor(R.color.color_72797f)
            typeface = this@TeamInsightsFragment.typeface
            setDrawAxisLine(true)
        }
    }

    fun styleYAxis(yAxis: YAxis) {
        yAxis.apply {
            setDrawGridLines(true)
            setGridColor(resources.getColor(R.color.dark_gray))
            setAxisLineColor(resources.getColor(R.color.dark_gray))
            granularity = 1f
            axisMinimum = 0f
            textSize = 12f
            textColor = resources.getColor(R.color.color_72797f)
            typeface = this@TeamInsightsFragment.typeface
            setDrawAxisLine(true)
            // Leaves 15 percent headroom above the tallest bar.
            spaceTop = 15f
            // Asks for about eight labels without forcing that exact count, so the axis can pick
            // rounder steps.
            setLabelCount(8, false)
            setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        }
    }

    fun applyTint(view: SquaredImageView, selected: Int?) {
        // Index 0 is tinted white and every other value, including null, is tinted orange.
        if (selected == 0) {
            view.setColorFilter(
                ContextCompat.getColor(requireActivity(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN
            )
        } else {
            view.setColorFilter(
                ContextCompat.getColor(requireActivity(), R.color.orange), android.graphics.PorterDuff.Mode.SRC_IN
            )
        }
    }

    fun setTopBatsmen(topBatsmen: List<TopBatsman>) {
        this.topBatsmen = topBatsmen
    }

    fun setInsightsButtonsVisible(visible: Boolean) {
        if (visible) {
            (parentFragment as? FullInsightsFragment)?.setupButtons()
        } else {
            (parentFragment as? FullInsightsFragment)?.hideInsightButtons()
        }
    }

    fun showBarChart(barChart: BarChart?, barEntries: ArrayList<BarEntry>) {
        val barDataSet = BarDataSet(barEntries, "")

        // Exactly six entries is the shape setupTypeOfRunsChart builds (dots, 1s, 2s, 3s, 4s, 6s),
        // so each bar gets its own colour from a repeating three-colour cycle; any other count,
        // including an empty list, falls back to a single green for every bar.
        if (barEntries.size == 6) {
            barDataSet.setColors(
                0xFFEC9713.toInt(),
                0xFF253087.toInt(),
                0xFF40B580.toInt(),
                0xFFEC9713.toInt(),
                0xFF253087.toInt(),
                0xFF40B580.toInt()
            )
        } else {
            barDataSet.color = 0xFF40B580.toInt()
        }


        barDataSet.valueTextColor = resources.getColor(R.color.color_72797f)
        barDataSet.setDrawValues(false)
        barDataSet.setGradientColor(
            resources.getColor(R.color.white),
            resources.getColor(R.color.bar_chart_bg)
        )
        val data = BarData(barDataSet)
        barChart?.apply {
            // The left axis is pinned to zero again here because the data is swapped after
            // configureBarChart ran, so bars always rise from a zero baseline.
            axisLeft.axisMinimum = 0f
            this.data = data
        }

    }

    fun updateRunsGivenChart() {
        // Filter index 0 is All, 1 is LHB and 2 is RHB, matching the order initTypeFilters adds
        // them; any other value, including null, falls back to All.
        when (runsGivenFilter) {
            // Each branch needs teamInsights to be set first, since the !! throws on null.
            0 -> setupTypeOfRunsChart(
                view?.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsGiven),
                teamInsights!!.getTypesOfRunsGivenGraphData().getAll()
            )

            1 -> setupTypeOfRunsChart(
                view?.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsGiven),
                teamInsights!!.getTypesOfRunsGivenGraphData().getLHB()
            )

            2 -> setupTypeOfRunsChart(
                view?.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsGiven),
                teamInsights!!.getTypesOfRunsGivenGraphData().getRHB()
            )

            else -> setupTypeOfRunsChart(
                view?.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsGiven),
                teamInsights!!.getTypesOfRunsGivenGraphData().getAll()
            )
        }
    }

    fun updateRunsScoredChart() {
        // Same index mapping as updateRunsGivenChart: 0 All, 1 LHB, 2 RHB, anything else All.
        when (runsScoredFilter) {
            0 -> setupTypeOfRunsChart(
                view?.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsScored),
                teamInsights!!.getTypesOfRunsScoredGraphData().getAll()
            )

            1 -> setupTypeOfRunsChart(
                view?.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsScored),
                teamInsights!!.getTypesOfRunsScoredGraphData().getLHB()
            )

            2 -> setupTypeOfRunsChart(
                view?.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsScored),
                teamInsights!!.getTypesOfRunsScoredGraphData().getRHB()
            )

            else -> setupTypeOfRunsChart(
                view?.findViewById(com.norvirex.norvirex.R.id.chartTypesOfRunsScored),
                teamInsights!!.getTypesOfRunsScoredGraphData().getAll()
            )
        }
    }

    fun initTypeFilters() {
        // Filters are created only once; a non-empty list keeps its entries and selection, so
        // repeated calls add no duplicates.
        if (filterModels == null) {
            filterModels = ArrayList<FilterModel>()
        }
        filterModels?.let {
            if (it.size == 0) {
                // "All" starts selected, which lines up with the filter index 0 used by the update
                // methods.
                it.add(FilterModel("All", true))
                it.add(FilterModel("LHB", false))
                it.add(FilterModel("RHB", false))
            }
        }
    }

    fun setupTypeOfRunsChart(
        barChart: BarChart?,
        graphModel: TypeOfRunsGraphModel?
    ) {
        // Throws if the chart view is null, which happens when the view is gone or the id is
        // missing from the layout.
        barChart!!.apply {
            setDrawMarkers(true)
            val mv: MarkerView = ChartMarkerView(requireActivity())
            mv.setChartView(this)
            marker = mv

            val barEntries = ArrayList<BarEntry>()
            // When graphModel is null no entries are added and the chart is given an empty data
            // set rather than being skipped.
            graphModel?.let {
                // Only the dot-ball percentage tolerates a null value, falling back to 0 and the
                // label "0% Dot Balls"; the other five use !! and throw if their percentage is
                // missing.
                barEntries.add(
                    BarEntry(
                        1f, graphModel.getDotsPer()?.toFloat() ?: 0f,
                        (graphModel.getDotsPer()?.toString() ?: "0") + "% Dot Balls"
                    )
                )
                // The x positions 1f to 6f are fixed slots that AxisLabelFormatter turns into axis
                // labels, so the order of these entries must stay in step with it.
                barEntries.add(
                    BarEntry(
                        2f, graphModel.get1sPer()!!.toFloat(), graphModel.get1sPer().toInt()
                            .toString() + "% " + "1s"
                    )
                )
                barEntries.add(
                    BarEntry(
                        3f, graphModel.get2sPer()!!.toFloat(), graphModel.get2sPer().toInt()
                            .toString() + "% " + "2s"
                    )
                )
                barEntries.add(
                    BarEntry(
                        4f, graphModel.get3sPer()!!.toFloat(), graphModel.get3sPer().toInt()
                            .toString() + "% " + "3s"
                    )
                )
                barEntries.add(
                    BarEntry(
                        5f, graphModel.get4sPer()!!.toFloat(), graphModel.get4sPer().toInt()
                            .toString() + "% " + "4s"
                    )
                )
                barEntries.add(
                    BarEntry(
                        6f,
                        graphModel.get6sPer()!!.toFloat(),
                        graphModel.get6sPer().toInt().toString() + "% " + "6s"
                    )
                )
            }
            xAxis.valueFormatter = AxisLabelFormatter()
            showBarChart(this, barEntries)
        }
    }

    fun setupRecyclerViews() {
        // Nothing is attached until lastMatchesAdapter has been set; this runs from onViewCreated,
        // where the fragment's view may not be reachable through view yet, so the lookup can come
        // back null.
        lastMatchesAdapter?.let {
            view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvLastMatches)?.adapter = it
        }
    }

    fun configurePieChart(pieChart: PieChart?) {
        pieChart?.apply {
            setDrawSliceText(false)
            setDrawEntryLabels(false)

            // ~~~~~~~~~~~~~~ CENTER TEXT AND COLOR ~~~~~~~~~~~~~~~
            setDrawCenterText(true)
            setCenterTextTypeface(typeface)
            setCenterTextColor(resources.getColor(R.color.white))


            description.isEnabled = false

            isRotationEnabled = false            // Disable spinning
            isHighlightPerTapEnabled = false     // Disable highlight when tapped
            // A 180 degree start angle draws the first slice from the left side.
            rotationAngle = 180f

            setBackgroundColor(android.graphics.Color.TRANSPARENT)
            setDrawEntryLabels(false)

            legend.apply {
                verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
                horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
                orientation = Legend.LegendOrientation.HORIZONTAL
                setDrawInside(false)
                typeface = this@TeamInsightsFragment.typeface
                textColor = resources.getColor(R.color.white)
                isWordWrapEnabled = true
            }
        }
    }

    fun getTeamTitle(): String? {
        // Both title and subtitle return empty strings that never change.
        return labelText
    }

    fun getTeamSubtitle(): String {
        return fragmentTag
    }

    fun bindTossInsights(insights: TossInsights) {
        // Each lookup here uses !!, so this must only be called while the view exists and every id
        // is present, or it throws.
        view?.findViewById<CardView>(com.norvirex.norvirex.R.id.cardTossInsights)!!.visibility = View.VISIBLE
        // The card title comes from teamInsights rather than from the insights argument, so
        // teamInsights and its toss insights must both be non-null.
        view!!.findViewById<TextView>(com.norvirex.norvirex.R.id.tvTossInsights).text =
            teamInsights!!.insightsGraphConfigKt.getTossInsights()!!.name

        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvTossInsightsTitle)!!.text =
            AppUtils.getHighlightedText(
                requireActivity(),
                getString(R.string.wins_batting_first, insights.getWinningBatFirstPerc()),
                insights.getWinningBatFirstPerc(),
                ContextCompat.getColor(requireActivity(), R.color.win_team),
                1.4f
            )

        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvWonToss)!!.text = insights.getWonToss()
        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvWonMatches)!!.text = insights.getWonMatches()
        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvWonBatFirst)!!.text = insights.getWonBatFirst()
        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvWonBallFirst)!!.text = insights.getWonFieldFirst()
        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvWonPerc)!!.text = insights.getWin()

        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvLostToss)!!.text = insights.getLostToss()
        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvLostMatches)!!.text = insights.getLostMatches()
        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvLostBatFirst)!!.text = insights.getLostBatFirst()
        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvLostBallFirst)!!.text = insights.getLostFieldFirst()
        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvLostPerc)!!.text = insights.getLoss()
    }

    fun shareInsights() {
        try {
            // The share image is built before the sheet is shown; any failure here or in showing
            // lands in the catch.
            val shareFragment: ShareBottomSheetFragment =
                ShareBottomSheetFragment.newInstance(createShareBitmap())
            val b = Bundle()
            b.putString("extra_share_type", "image/*")
            b.putString("dialog_title", "Share via")
            b.putString("extra_share_text", shareText)
            b.putBoolean("extra_is_share", true)
            b.putString("extra_share_content_type", "Team Insights")
            b.putString("extra_share_content_name", shareTitle)
            shareFragment.arguments = b
            shareFragment.show(
                requireActivity().supportFragmentManager, shareFragment.tag
            )
            // Insight buttons are restored on both success and failure so they do not stay hidden
            // after a share attempt.
            setInsightsButtonsVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setInsightsButtonsVisible(true)
        }
    }

    override fun onRequestVisibility(visible: Boolean) {
        // Only a SquaredImageView anchor recorded by showTooltip is told about visibility changes;
        // other anchors are ignored.
        tooltipImageView?.isRequestVisibileForTooltip = visible
    }

    override fun onDisplayed(tooltipView: Tooltip.TooltipView) {

    }

    override fun onDismissed(
        tooltipView: Tooltip.TooltipView,
        byUser: Boolean,
        fromSwipe: Boolean
    ) {

    }

    fun checkStoragePermissionAndShare() {
        // Below API 23 permissions are granted at install time, so sharing goes ahead without a
        // runtime check.
        if (Build.VERSION.SDK_INT < 23) {
            shareInsights()
        } else {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != android.content.pm.PackageManager.PERMISSION_GRANTED
            ) {

                // With write access missing, a dialog is shown instead of sharing;
                // onPermissionDialogClick handles the choice, and the dialog's final false
                // argument is passed to AppUtils as given.
                AppUtils.showAlertDialogWithImage(requireActivity(),
                    R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    View.OnClickListener { onPermissionDialogClick(this, it) },
                    false
                )
            } else {
                shareInsights()
            }
        }
    }

    fun showTooltip(v: View, text: String, delay: Long) {
        // Only SquaredImageView anchors are remembered, and an earlier one stays remembered when a
        // different view type is passed.
        if (v is SquaredImageView) {
            this.tooltipImageView = v
        }
        // Taps on the anchor area do not dismiss it; it remains cancelable and clickable, and this
        // fragment receives its callbacks.
        val tooltip = Tooltip.Builder(101).setTextStyle(R.style.ToolTipLayout)
            .anchorView(v, Tooltip.ToolTipPosition.BOTTOM)
            .setAnimation(Tooltip.ToolTipAnimation.FADE, delay).setCancelable(true).setText(text)
            .setDismissOnTouch(false).setListener(this).setClickable(true)
            .setTypeface(this@TeamInsightsFragment.typeface)
            .build()

        Tooltip.make(requireActivity(), tooltip).show()
    }

    fun createTextPaint(color: Int, textSize: Float, font: String): Paint {
        // A typeface is loaded from assets on every call, and a font name not found in assets
        // makes this throw.
        val themeTypeface = Typeface.createFromAsset(requireActivity().assets, font)
        val paint = Paint().apply {
            // color is a colour resource id that is resolved here, not a ready ARGB value.
            this.color = ContextCompat.getColor(requireActivity(), color)
            textAlign = Paint.Align.CENTER
            this.typeface = themeTypeface
            // textSize is used as raw pixels; convert with dpToPx first when starting from dp.
            this.textSize = textSize
        }
        return paint
    }


    fun getGson(): Gson? {
        return gson
    }

    fun getLastMatches(): List<TeamLastMatches>? {
        return lastMatches
    }

    fun dpToPx(dp: Float): Float {
        val r = this.resources
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, r.displayMetrics
        )
        return px
    }

    companion object
}
