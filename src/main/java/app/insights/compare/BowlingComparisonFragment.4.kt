package app.insights.compare

import android.graphics.Paint
import android.view.View
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.booking.InsightsHost
import app.booking.chart.AxisLabelFormatter
import app.booking.chart.ChartMarkerView
import app.tooltip.Tooltip
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.insights.OutTypeCompareAdapter
import com.norvirex.norvirex.insights.StatisticsAdapter
import com.norvirex.norvirex.model.BowlingComparison
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.LastMatch
import com.norvirex.norvirex.model.OutTypeGraph
import com.norvirex.norvirex.model.PlayingPositionGraph
import com.norvirex.norvirex.model.Statistics
import com.norvirex.norvirex.model.TypeOfRunsGraphModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarEntry
import com.google.gson.Gson

class BowlingComparisonFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {
    private lateinit var extrasFilterKey: String
    private lateinit var formLabel: String

    private lateinit var bowlingPositionFilterKey: String

    private lateinit var cacheKeyB: String

    private var gson: Gson? = null
    var bowlingComparison: BowlingComparison? = null

    var filterModels: ArrayList<FilterModel>? = null

    private var statistics: Statistics? = null

    private var statisticsAdapter: StatisticsAdapter? = null
    var outTypeAdapter: OutTypeCompareAdapter? = null
    private var cardSelected: Boolean? = false
    private var typeOfRunsModelA: TypeOfRunsGraphModel? = null
    private var typeOfRunsModelB: TypeOfRunsGraphModel? = null
    private lateinit var selectedView: View

    var batterFilter: String? = null

    private var playingPositionsB: List<PlayingPositionGraph>? = null


    fun setPlayingPositionGraphs(playingPositionGraphs: List<PlayingPositionGraph>?) {
        this.playingPositionsB = playingPositionGraphs
    }

    /**
     * Stores the value as given, null included.
     */
    fun setExpanded(expanded: Boolean?) {
        this.cardSelected = expanded
    }

    /**
     * These InsightsHost getters return lateinit keys, so calling one before the key is assigned
     * throws UninitializedPropertyAccessException. Note the crossed naming: getRunsLabel returns
     * the bowling-position key, getPositionLabel the extras key, and getFilterType the cacheKeyB
     * value.
     */
    override fun getRunsLabel(): String {
        return bowlingPositionFilterKey
    }

    fun highlightCard(it: View) {
        selectedView = it
    }

    // true shows the info, share and filter icons of every card, false hides them
    fun setHelpHidden(b: Boolean) {
        // Every lookup goes through requireView, so this must only run while the fragment has a
        // view, that is, between onCreateView and onDestroyView.
        if(b)
        {
            requireView().findViewById<SquaredImageView>(R.id.ivInfoCurrentForm).visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareCurrentForm).visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivInfoBowlingPosition).visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareBowlingPosition).visibility = View.VISIBLE

            requireView().findViewById<SquaredImageView>(R.id.ivFilterBowlingPosition).visibility = View.VISIBLE


            requireView().findViewById<SquaredImageView>(R.id.ivInfoTypeOfWicket).visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareTypeOfWicket).visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivFilterTypeOfWicket).visibility = View.VISIBLE


            requireView().findViewById<SquaredImageView>(R.id.ivInfoTypeOfRuns).visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareTypeOfRuns).visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivFilterTypeOfRuns).visibility = View.VISIBLE


            requireView().findViewById<SquaredImageView>(R.id.ivInfoExtras).visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareExtras).visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivFilterExtras).visibility = View.VISIBLE

            requireView().findViewById<SquaredImageView>(R.id.ivInfoWicketsInMatches).visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareWicketsInMatches).visibility = View.VISIBLE
        }
        else
        {
            requireView().findViewById<SquaredImageView>(R.id.ivInfoCurrentForm).visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivShareCurrentForm).visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivInfoBowlingPosition).visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivShareBowlingPosition).visibility = View.GONE

            requireView().findViewById<SquaredImageView>(R.id.ivFilterBowlingPosition).visibility = View.GONE


            requireView().findViewById<SquaredImageView>(R.id.ivInfoTypeOfWicket).visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivShareTypeOfWicket).visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivFilterTypeOfWicket).visibility = View.GONE


            requireView().findViewById<SquaredImageView>(R.id.ivInfoTypeOfRuns).visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivShareTypeOfRuns).visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivFilterTypeOfRuns).visibility = View.GONE


            requireView().findViewById<SquaredImageView>(R.id.ivInfoExtras).visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivShareExtras).visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivFilterExtras).visibility = View.GONE

            requireView().findViewById<SquaredImageView>(R.id.ivInfoWicketsInMatches).visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivShareWicketsInMatches).visibility = View.GONE
        }



        // The wagon wheel and bowling comparison icons are toggled outside the branches above and
        // follow the same flag.
        requireView().findViewById<SquaredImageView>(R.id.ivFilterWagonWheel).visibility = if(b) View.VISIBLE else View.GONE
        requireView().findViewById<SquaredImageView>(R.id.ivShareWagonWheel).visibility = if(b) View.VISIBLE else View.GONE

        requireView().findViewById<SquaredImageView>(R.id.ivInfoBowlingComparision).visibility = if(b) View.VISIBLE else View.GONE
        requireView().findViewById<SquaredImageView>(R.id.ivShareBowlingComparision).visibility = if(b) View.VISIBLE else View.GONE

    }

    override fun getPositionLabel(): String {
        return extrasFilterKey
    }

    fun setStatistics(it: Statistics?) {
        this.statistics = it
    }

    override fun getFormLabel(): String {
        return formLabel
    }

    fun setStatisticsAdapter(statisticsAdapter: StatisticsAdapter?) {
        this.statisticsAdapter = statisticsAdapter
    }

    override fun getFilterType(): String {
        return cacheKeyB
    }

    /**
     * Sums the wickets column of every listed match. lastMatches must be non-null and tv must be
     * non-null, or the !! throws; an empty list yields a total of 0.
     */
    private fun showTotalWickets(tv: TextView?, lastMatches: List<LastMatch>?, venue: String?) {
        var totalWickets = 0
        for (i in 0..lastMatches!!.size - 1) {
            // wickets is converted with toInt(), so a non-numeric value throws here rather than
            // being skipped.
            totalWickets += lastMatches[i].wickets.toInt();
        }
        // Both the total and the venue go into the current_form_total_wickets format string, for
        // example 3 matches with 1, 0 and 2 wickets render the total as "3".
        tv!!.text = getString(com.norvirex.gcc.R.string.current_form_total_wickets,  totalWickets.toString(), venue)
    }



    /**
     * Builds up to six bars per player: x positions 1 to 6 for dot balls, 1s, 2s, 3s, 4s and 6s. A
     * player that is not selected gets no bars and loses the underline on the name.
     */
    private fun showTypesOfRunsChart(
        typeOfRunsModelA: TypeOfRunsGraphModel?,
        typeOfRunsModelB: TypeOfRunsGraphModel?,
        playerASelected: Boolean,
        playerBSelected: Boolean
    ) {
        // The marker is attached before any data is set, so tapping a bar shows its label, which
        // is the "<percent>% <kind>" string of that entry.
        requireView().findViewById<BarChart>(R.id.chartTypesOfRuns).run {
            setDrawMarkers(true)
            val marker = ChartMarkerView(requireActivity())
            marker.chartView = requireView().findViewById<BarChart>(R.id.chartTypesOfRuns)
            requireView().findViewById<BarChart>(R.id.chartTypesOfRuns).marker = marker
        }

        val entriesA = ArrayList<BarEntry>()
        val entriesB = ArrayList<BarEntry>()

        if(playerASelected) {
            if (typeOfRunsModelA != null) {

                requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerAName).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerANote).text = getString(com.norvirex.gcc.R.string.types_of_runs_bowling_compare_note, typeOfRunsModelA.totalRuns.toString(),  batterFilter)
                // A null percentage draws a bar of height 0, but the label still interpolates the
                // null, so it reads "null% Dot Balls".
                entriesA.add(BarEntry(1f, typeOfRunsModelA.dotsPer?.toFloat() ?: 0f, "${typeOfRunsModelA.dotsPer}% Dot Balls"))
                entriesA.add(BarEntry(2f, typeOfRunsModelA.`1sPer`?.toFloat() ?: 0f, "${typeOfRunsModelA.`1sPer`}% 1s"))
                entriesA.add(BarEntry(3f, typeOfRunsModelA.`2sPer`?.toFloat() ?: 0f, "${typeOfRunsModelA.`2sPer`}% 2s"))
                entriesA.add(BarEntry(4f, typeOfRunsModelA.`3sPer`?.toFloat() ?: 0f, "${typeOfRunsModelA.`3sPer`}% 3s"))
                entriesA.add(BarEntry(5f, typeOfRunsModelA.`4sPer`?.toFloat() ?: 0f, "${typeOfRunsModelA.`4sPer`}% 4s"))
                entriesA.add(BarEntry(6f, typeOfRunsModelA.`6sPer`?.toFloat() ?: 0f, "${typeOfRunsModelA.`6sPer`}% 6s"))
            } else {
                // A selected player with no model still gets a note, with "0" as the total runs
                // and an empty bar set.
                requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerANote).text = getString(com.norvirex.gcc.R.string.types_of_runs_bowling_compare_note, "0",  batterFilter)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerAName).setPaintFlags(0);
        }

        if(playerBSelected) {
            if (typeOfRunsModelB != null) {
                requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerBName).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerBNote).text = getString(
                    com.norvirex.gcc.R.string.types_of_runs_bowling_compare_note, typeOfRunsModelB.totalRuns.toString(),
                    batterFilter
                )
                entriesB.add(BarEntry(1f, typeOfRunsModelB.dotsPer?.toFloat() ?: 0f, "${typeOfRunsModelB.dotsPer}% Dot Balls"))
                entriesB.add(BarEntry(2f, typeOfRunsModelB.`1sPer`?.toFloat() ?: 0f, ("${typeOfRunsModelB.`1sPer`}% 1s")))
                entriesB.add(BarEntry(3f, typeOfRunsModelB.`2sPer`?.toFloat() ?: 0f, ("${typeOfRunsModelB.`2sPer`}% 2s")))
                entriesB.add(BarEntry(4f, typeOfRunsModelB.`3sPer`?.toFloat() ?: 0f, ("${typeOfRunsModelB.`3sPer`}% 3s")))
                entriesB.add(BarEntry(5f, typeOfRunsModelB.`4sPer`?.toFloat() ?: 0f, ("${typeOfRunsModelB.`4sPer`}% 4s")))
                entriesB.add(BarEntry(6f, typeOfRunsModelB.`6sPer`?.toFloat() ?: 0f, ("${typeOfRunsModelB.`6sPer`}% 6s")))
            } else {
                requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerBNote).text = getString(com.norvirex.gcc.R.string.types_of_runs_bowling_compare_note, "0",  batterFilter)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerBName).setPaintFlags(0);
        }





        // Labels are centered between grid lines, which matches the grouped A and B bars that
        // populateBarChart draws for each x value.
        requireView().findViewById<BarChart>(R.id.chartTypesOfRuns).xAxis.valueFormatter = AxisLabelFormatter()
        requireView().findViewById<BarChart>(R.id.chartTypesOfRuns).xAxis.setCenterAxisLabels(true)


        // The bar colors come from the extras graph config, not from a types-of-runs config.
        // bowlingComparison and that whole chain must be non-null here or this throws. The range
        // arguments 1 to 6 match the six x positions used above.
        populateBarChart(
            requireView().findViewById<BarChart>(R.id.chartTypesOfRuns),
            entriesA,
            entriesB,
            bowlingComparison!!.extrasGraphData!!.graphConfig!!.color,
            1f,
            6f,
            6f
        )

    }




    /**
     * This only seeds the list when it is empty, so calling it again never duplicates the three
     * entries. "All Batter" is the only one that starts with true.
     */
    public fun addDefaultFilters() {
        if (filterModels == null)
            filterModels = ArrayList()
        if (filterModels?.size!! == 0) {
            filterModels?.add(FilterModel("All Batter", true))
            filterModels?.add(FilterModel("Left Handed Batter", false))
            filterModels?.add(FilterModel("Right Handed Batter", false))
        }
    }



    fun getGson(): Gson? {
        return gson;
    }
    fun setTypeOfRunsModelA(typeOfRunsModelA: TypeOfRunsGraphModel?) {
        this.typeOfRunsModelA = typeOfRunsModelA
    }

    fun setTypeOfRunsModelB(typeOfRunsModelB: TypeOfRunsGraphModel?) {
        this.typeOfRunsModelB = typeOfRunsModelB
    }



    /**
     * This returns the largest single count across both players, used as the bar scale shared by A
     * and B. Despite the name maxPlayerAMarker, it also takes player B's counts. For example,
     * counts A = [2, 5] and B = [4, 1] give totals 7 and 5 and a max of 5. It also writes both
     * totals into the card as a side effect.
     */
    private fun calculateTotalsAndMax(outTypes: List<OutTypeGraph>): Float {
        var totalCountPlayerA = 0
        var totalCountPlayerB = 0
        var maxPlayerAMarker = 0f
        for (i in 0..outTypes.size - 1) {
            totalCountPlayerA += outTypes[i].totalCountPlayerA
            totalCountPlayerB += outTypes[i].totalCountPlayerB
            if (outTypes[i].totalCountPlayerA > maxPlayerAMarker) {
                maxPlayerAMarker = outTypes[i].totalCountPlayerA.toFloat()
            }
            if (outTypes[i].totalCountPlayerB > maxPlayerAMarker) {
                maxPlayerAMarker = outTypes[i].totalCountPlayerB.toFloat()
            }
        }
        // The totals are written here, while the adapter is built in showTypeOfWicketsChart, so
        // the labels are set before the list is attached.
        requireView().findViewById<TextView>(R.id.tvTypeOfWicketPlayerATotal).text =
            "Total: " + totalCountPlayerA.toString()
        requireView().findViewById<TextView>(R.id.tvTypeOfWicketPlayerBTotal).text =
            "Total: " + totalCountPlayerB.toString()

        return maxPlayerAMarker
    }

    /**
     * The card is shown only when there is at least one out type; null or empty hides it.
     * bowlingComparison.typesOfWickets.graphConfig must be non-null on the shown path.
     */
    private fun showTypeOfWicketsChart(outTypes: List<OutTypeGraph>?) {
        if (!outTypes.isNullOrEmpty()) {
            // maxValue is computed inside apply, before the adapter is set on the RecyclerView, so
            // the first bind already has the scale and not the default.
            outTypeAdapter = OutTypeCompareAdapter(com.norvirex.gcc.R.layout.raw_out_type_compare, outTypes, false).apply {
                graphConfig = bowlingComparison!!.typesOfWickets!!.graphConfig
                maxValue = calculateTotalsAndMax(outTypes)
            }

            // Replacing the adapter on every call discards any earlier adapter and scroll-free
            // binds from scratch.
            requireView().findViewById<RecyclerView>(R.id.rvTypeOfWickets).adapter = outTypeAdapter
            requireView().findViewById<TextView>(R.id.tvTypeOfWicket).text = bowlingComparison!!.typesOfWickets!!.graphConfig!!.name




            requireView().findViewById<CardView>(R.id.cardTypeOfWicket).visibility = View.VISIBLE

            bindPlayerViews(
                requireView().findViewById<TextView>(R.id.tvTypeOfWicketPlayerAName),
                requireView().findViewById<TextView>(R.id.tvTypeOfWicketPlayerBName),
                requireView().findViewById<SquaredImageView>(R.id.ivTypeOfWicketLegendPlayerA),
                requireView().findViewById<SquaredImageView>(R.id.ivTypeOfWicketLegendPlayerB),
                bowlingComparison?.typesOfWickets?.graphConfig!!
            )


        } else {
            requireView().findViewById<CardView>(R.id.cardTypeOfWicket).visibility = View.GONE
        }
    }


}
