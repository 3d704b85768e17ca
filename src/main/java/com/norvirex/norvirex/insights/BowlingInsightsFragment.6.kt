package com.norvirex.norvirex.insights

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.TitleValueModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.Gson
import app.booking.FilterChangeListener
import app.booking.InsightsHost
import app.core.booking.chart.LabelAxisFormatter
import app.util.GridSpacingDecoration
import app.tooltip.Tooltip

class BowlingInsightsFragment : Fragment(), InsightsHost, FilterChangeListener,
    Tooltip.TooltipListener, View.OnClickListener {

    companion object

    var typeface: Typeface? = null
    lateinit var insightsAdapter: InsightsAdapter
    lateinit var lastMatchesAdapter: LastMatchesAdapter
    var gson: Gson? = null
    var stringValue: String? = null

    fun setupCharts() {
        val axisFormatter = LabelAxisFormatter()

        // Every findViewById here uses !!, so this must only run after the fragment view exists;
        // before onCreateView or after onDestroyView it throws.
        view?.findViewById<BarChart>(R.id.chartOverCount)!!.run {
            setDrawGridBackground(false)
            description.isEnabled = false
            setDrawBorders(false)
            setTouchEnabled(true)
            setDragEnabled(true)
            // Dragging stays on while scaling is off, so users can pan but not zoom.
            setScaleEnabled(false)

            //X-axis
            xAxis.run {
                styleXAxis(this)
                valueFormatter = axisFormatter
            }
            //Y-axis
            axisLeft.run {
                styleYAxis(this)
            }
            axisRight.isEnabled = false

            legend.isEnabled = false
            setExtraBottomOffset(5f)
            // The tag 1 is set on all three charts the same way; it is not read here.
            setTag(1)
            // Charts start invisible and need to be shown elsewhere once they have data.
            visibility = View.INVISIBLE
        }

        view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.run {
            setDrawGridBackground(false)
            description.isEnabled = false
            setDrawBorders(false)
            setTouchEnabled(true)
            setDragEnabled(true)
            setScaleEnabled(false)

            //X-axis
            xAxis.run {
                styleXAxis(this)
                valueFormatter = axisFormatter
            }

            //Y-axis
            axisLeft.run {
                styleYAxis(this)
            }
            axisRight.isEnabled = false

            legend.isEnabled = false
            setExtraBottomOffset(5f)
            setTag(1)
            visibility = View.INVISIBLE
        }

        view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.run {
            setDrawGridBackground(false)
            description.isEnabled = false
            setDrawBorders(false)
            setTouchEnabled(true)
            setDragEnabled(true)
            setScaleEnabled(false)

            //X-axis
            xAxis.run {
                styleXAxis(this)
                valueFormatter = axisFormatter
            }

            //Y-axis
            axisLeft.run {
                styleYAxis(this)
            }
            axisRight.isEnabled = false

            legend.isEnabled = false
            setExtraBottomOffset(5f)
            setTag(1)
            visibility = View.INVISIBLE
        }

        // styleChart runs after the per-chart setup, so any setting it makes overrides the ones
        // above.
        styleChart(view?.findViewById<BarChart>(R.id.chartOverCount)!!)
        styleChart(view?.findViewById<BarChart>(R.id.chartTotalRuns)!!)
        styleChart(view?.findViewById<BarChart>(R.id.chartTotalWickets)!!)

        // Selecting a bar on one chart highlights the same entry on the other two
        view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                // The same x and dataSetIndex are reused on the other charts, which assumes all
                // three charts are built with matching x positions for each entry.
                view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.highlightValue(h.x, h.dataSetIndex, false)
                view?.findViewById<BarChart>(R.id.chartOverCount)!!.highlightValue(h.x, h.dataSetIndex, false)
            }

            override fun onNothingSelected() {

            }
        })
        view?.findViewById<BarChart>(R.id.chartOverCount)!!.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.highlightValue(h.x, h.dataSetIndex, false)
                // Linking uses highlightValue with callListeners false, so the other charts do not
                // fire their own listeners back and the three listeners never bounce highlights
                // between each other in a loop.
                view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.highlightValue(h.x, h.dataSetIndex, false)
            }

            override fun onNothingSelected() {

            }
        })
        view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.highlightValue(h.x, h.dataSetIndex, false)
                view?.findViewById<BarChart>(R.id.chartOverCount)!!.highlightValue(h.x, h.dataSetIndex, false)
            }

            override fun onNothingSelected() {

            }
        })
    }

    fun bindStatementGrid(
        data: List<TitleValueModel>?,
        recyclerView: RecyclerView?,
        container: View?,
        layoutResId: Int,
    ) {
        // The layout manager is set before the empty check, so the two-column grid exists even
        // when the list is hidden.
        recyclerView!!.layoutManager = GridLayoutManager(activity, 2)
        recyclerView.isNestedScrollingEnabled = false
        // Both null and empty data hide the container and the list, and no adapter is attached, so
        // any adapter left from an earlier call stays on the view.
        if (data.isNullOrEmpty()) {
            container!!.visibility = View.GONE
            recyclerView.visibility = View.GONE
        } else {
            // activity!! and container!! throw if the fragment is detached or no container is
            // passed, even when data is not empty.
            val adapter = StatementAdapter(activity!!, data)
            adapter.setLayoutResId(layoutResId)
            // Span sizes are looked up per position from the same data list, so the adapter and
            // this lambda must stay over the same list or positions will not match.
            adapter.setSpanSizeLookup { manager, position -> spanSizeFor(data, manager, position) }
            recyclerView.adapter = adapter
            container!!.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
        }
    }

    fun setupRecyclerViews() {
        view?.findViewById<TextView>(R.id.tvPositionWiseWickets)!!.isSelected = true

        // The grid has three columns, and the spacing decoration is given the same count of three;
        // change both together.
        view?.findViewById<RecyclerView>(R.id.rvStates)!!.layoutManager = GridLayoutManager(activity, 3)
        val spDp12 = resources.getDimensionPixelSize(R.dimen.dp_12)
        // Decorations add up, so calling this method more than once adds spacing again each time.
        view?.findViewById<RecyclerView>(R.id.rvStates)!!.addItemDecoration(GridSpacingDecoration(3, spDp12, true, 0));
        view?.findViewById<RecyclerView>(R.id.rvLastMatches)!!.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.VERTICAL,
            false
        )

        view?.findViewById<RecyclerView>(R.id.rvBallWiseBoundaryPercentage)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        view?.findViewById<RecyclerView>(R.id.rvPerformanceAgainstBatsmen)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        view?.findViewById<RecyclerView>(R.id.rvBallWiseOutPercentage)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        view?.findViewById<RecyclerView>(R.id.rvBallWiseDotBall)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        view?.findViewById<RecyclerView>(R.id.rvStatsYearByYear)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        view?.findViewById<LinearLayout>(R.id.lnrInsightData)!!.visibility = View.GONE

        // This divider is built here but is never added to a RecyclerView in this method.
        val dividerItemDecoration =
            DividerItemDecoration(view?.findViewById<RecyclerView>(R.id.rvLastMatches)!!.context, LinearLayoutManager.VERTICAL)
        dividerItemDecoration.setDrawable(
            ContextCompat.getDrawable(
                activity!!,
                R.drawable.divider
            )!!
        )

        // Nested scrolling is turned off so these lists scroll with the parent instead of by
        // themselves.
        view?.findViewById<RecyclerView>(R.id.rvStates)!!.isNestedScrollingEnabled = false
        view?.findViewById<RecyclerView>(R.id.rvLastMatches)!!.isNestedScrollingEnabled = false

        // The font path comes from a string resource; createFromAsset throws if that asset is
        // missing.
        typeface = Typeface.createFromAsset(activity!!.assets, getString(R.string.font_sourcesans_pro_regular))
    }
}
