package app.insights.compare

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking.InsightsHost
import app.insights.charts.ChartMarkerView
import app.insights.charts.OverLabelFormatter
import app.tooltip.Tooltip
import app.util.GridSpacingDecoration
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.insights.TeamLastMatchesAdapter
import com.norvirex.norvirex.model.TeamRunsGivenGraph
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.gcc.R
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.BarEntry

/**
 * Screen comparing team insights; it sets up the insight lists and draws the runs-given bar chart.
 */
class TeamInsightsFragment : Fragment(), Tooltip.TooltipListener, InsightsHost {
    lateinit var rootView: View
    lateinit var titleValues: List<TitleValueModel>
    var lastMatchesAdapter: TeamLastMatchesAdapter? = null
    val TAG = "insights/compare"

    companion object

    var cardExpanded: Boolean? = null

    fun setShowInsights(showInsights: Boolean?) {
        cardExpanded = showInsights
    }

    /**
     * Must run after the view exists: every lookup force-unwraps view, so calling it earlier or
     * after the view is destroyed throws.
     */
    fun setupRecyclerViews() {
        val llmLastMatches =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvLastMatches)!!.layoutManager =
            llmLastMatches
        val itemLastDecoration = DividerItemDecoration(
            view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvLastMatches)!!.context,
            llmLastMatches.o2()
        )
        itemLastDecoration.setDrawable(
            ContextCompat.getDrawable(
                requireActivity(),
                R.drawable.divider
            )!!
        )
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvLastMatches)!!.h(itemLastDecoration)

        // Span counts here must match the first argument to each GridSpacingDecoration, or the
        // spacing is computed for the wrong number of columns.
        val glmOverAllInsight = GridLayoutManager(requireActivity(), 2)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTeamOverAllInsights)!!.layoutManager =
            glmOverAllInsight
        val spacing = resources.getDimensionPixelSize(R.dimen.dp_12)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTeamOverAllInsights)!!.h(
            GridSpacingDecoration(
                2,
                spacing,
                true,
                0
            )
        )

        val glmBoundaries = GridLayoutManager(requireActivity(), 2)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTotalBoundaries)!!.layoutManager =
            glmBoundaries
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTotalBoundaries)!!.h(
            GridSpacingDecoration(
                2,
                spacing,
                true,
                0
            )
        )

        val glmTeamCombination = GridLayoutManager(requireActivity(), 3)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTeamCombination)!!.layoutManager =
            glmTeamCombination
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTeamCombination)!!.h(
            GridSpacingDecoration(
                3,
                spacing,
                true,
                0
            )
        )

        val glmTopBatsman = GridLayoutManager(requireActivity(), 1)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTopBatsman)!!.layoutManager =
            glmTopBatsman
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTopBatsman)!!.h(
            GridSpacingDecoration(
                1,
                spacing,
                true,
                0
            )
        )

        val glmStates = GridLayoutManager(requireActivity(), 3)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvStates)!!.layoutManager =
            glmStates
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvStates)!!.h(
            GridSpacingDecoration(
                3,
                spacing,
                true,
                0
            )
        )

        val glmTopBowler = GridLayoutManager(requireActivity(), 1)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTopBowler)!!.layoutManager =
            glmTopBowler
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTopBowler)!!.h(
            GridSpacingDecoration(
                1,
                spacing,
                true,
                0
            )
        )

        val glmTopMom = GridLayoutManager(requireActivity(), 1)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvPlayerOfTheMatch)!!.layoutManager =
            glmTopMom
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvPlayerOfTheMatch)!!.h(
            GridSpacingDecoration(
                1,
                spacing,
                true,
                0
            )
        )

        // Nested scrolling is turned off on every list, so scroll gestures inside them are not
        // passed on as nested scroll events to a scrolling parent.
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvStates)!!.isNestedScrollingEnabled =
            false
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvLastMatches)!!.isNestedScrollingEnabled =
            false
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTeamOverAllInsights)!!.isNestedScrollingEnabled =
            false
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTotalBoundaries)!!.isNestedScrollingEnabled =
            false
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTeamCombination)!!.isNestedScrollingEnabled =
            false
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTopBatsman)!!.isNestedScrollingEnabled =
            false
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTopBowler)!!.isNestedScrollingEnabled =
            false
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvPlayerOfTheMatch)!!.isNestedScrollingEnabled =
            false
    }

    /**
     * Groups per-over data into ranges of overs and plots one bar per non-empty range; chart, list
     * and viewAll must be non-null.
     */
    fun showRunsGivenGraph(
        chart: BarChart?,
        list: List<TeamRunsGivenGraph>?,
        viewAll: SquaredImageView?
    ) {
        // The marker is bound to the chart before it is attached, so the marker view is tied to
        // the chart that will display it.
        val markerView: MarkerView = ChartMarkerView(requireActivity())
        markerView.setChartView(chart)
        chart!!.marker = markerView

        val bars = ArrayList<BarEntry>()

        var maxValex = 5
        // Bucket width grows with the last entry's over number, so an empty list throws here; e.g.
        // a last over of 120 gives buckets of 15 overs.
        if (list!![list.size - 1].over.toInt() > 50) {
            maxValex = 10
        }
        if (list[list.size - 1].over.toInt() > 100) {
            maxValex = 15
        }
        if (list[list.size - 1].over.toInt() > 150) {
            maxValex = 20
        }
        val listFinal = ArrayList<TeamRunsGivenGraph>()

        // The running bucket starts at zero so that sums can be added to it with force-unwraps.
        var runs = TeamRunsGivenGraph()
        runs.runs = 0f
        runs.avgWickets = 0f

        // Groups the per-over data into ranges of maxValex overs, summing runs and wickets per range.
        var i = 0
        var min = 0
        var max = maxValex
        while (i <= list.size - 1) {

            // Input must be sorted by over: an over past the current bucket closes it, and buckets
            // are never revisited.
            if (list[i].over.toInt() > max) {
                // A bucket whose summed runs are zero is dropped rather than plotted, so empty
                // ranges leave no zero-height bar.
                if (runs.runs > 0f) {
                    runs.gap = "$min-$max Ov."
                    runs.maximum = "$max"
                    listFinal.add(runs)
                    runs = TeamRunsGivenGraph()
                    runs.runs = 0f
                    runs.avgWickets = 0f
                }

                // Ranges are inclusive and do not overlap; with a width of 5 they run 0-5, 6-10,
                // 11-15, and so on.
                min = max + 1
                max += maxValex

                // Skips over any ranges that have no data, so an over of 23 after an over of 4
                // (width 5) lands in 21-25 without emitting the empty 6-20 ranges.
                while (list[i].over.toInt() > max) {
                    min = max + 1
                    max += maxValex
                }
            }
            // After advancing, the over is always inside min..max, so every entry's runs and
            // wickets are added to the current bucket.
            if (list[i].over.toInt() in min..max) {
                // Throws if any entry has null runs or null avgWickets.
                runs.runs = runs.runs!! + list[i].runs!!
                runs.avgWickets = runs.avgWickets!! + list[i].avgWickets!!
            }

            i++
        }

        // Flushes the last open bucket, which the loop never closes because no later over pushes
        // past its max.
        if (runs.runs > 0f) {
            runs.gap = "$min-$max Ov."
            runs.maximum = "$max"
            listFinal.add(runs)


            val r = TeamRunsGivenGraph()
            r.runs = 0f
            r.avgWickets = 0f

        }



        var j = 0
        // The x position is the bucket index, not the over number, so bars stay evenly spaced
        // whatever the bucket width.
        while (j <= listFinal.size - 1) {
            bars.add(
                BarEntry(
                    j.toFloat(),
                    roundFloat(listFinal[j].runs!!),
                    listFinal[j].gap.plus("\nAvg. Runs : ")
                        .plus(roundFloat(listFinal[j].runs!!).toInt())
                        .plus("\nAvg. Wickets : ")
                        .plus(roundFloat(listFinal[j].avgWickets).toInt())
                )
            )

            j++
        }

        // The formatter gets the same listFinal whose indices became x values, so labels line up
        // only while the two stay in step.
        chart.xAxis.valueFormatter = OverLabelFormatter(listFinal)
        showBarChart(
            chart,
            bars
        )

        // The view-all control is shown only when there are more than six bars.
        viewAll!!.visibility = if (bars.size > 6) View.VISIBLE else View.GONE


    }
}
