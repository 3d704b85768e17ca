package app.insights.compare

import android.content.pm.PackageManager
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.booking.InsightsHost
import app.booking.api.ApiClient2
import app.tooltip.Tooltip
import app.util.showSuccessToast
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.BowlingComparison
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.PlayingPositionGraph
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.github.mikephil.charting.charts.BarChart
import java.util.ArrayList

class BowlingComparisonFragment : Fragment(), Tooltip.TooltipListener, InsightsHost {
    private var dataItems: List<WagonWheelDataItem>? = null
    private var allDataItems: List<WagonWheelDataItem>? = null
    private var wagonWheelFilter = -1

    private var bowlingComparison: BowlingComparison? = null

    // Filters for bowling position graph: All Innings, 1st, 2nd, 3rd, 4th
    private var filters: ArrayList<FilterModel>? = null
    private var playerAGraphs: ArrayList<List<PlayingPositionGraph>>? = null
    private var playerBGraphs: ArrayList<List<PlayingPositionGraph>>? = null
    private var bowlingPositionFilter: Int? = null
    private var typeOfRunsFilter: Int? = null
    private var extrasFilter: Int? = null
    private var extrasFilter2: Int? = null

    private fun setFilterIconColor(
        ivFilter: com.norvirex.android.view.SquaredImageView,
        selected: Int?
    ) {
        // Position 0 is the default filter and keeps the icon white; any other position, including
        // null, turns it orange to show a filter is active.
        val isDefault = selected == 0
        val colorRes = if (isDefault) {
            com.norvirex.gcc.R.color.white
        } else {
            com.norvirex.gcc.R.color.orange
        }
        ivFilter.setColorFilter(
            ContextCompat.getColor(requireActivity(), colorRes),
            android.graphics.PorterDuff.Mode.SRC_IN
        )
    }
    private val formLabel: String
    private val extrasFilterKey: String
    private val bowlingPositionFilterKey: String
    private val cacheKeyB: String

    /**
     * Rebuilds the innings filters from scratch on every call, so calling it again after new data
     * arrives does not leave stale entries.
     */
    private fun buildInningsFilters() {
        if (filters == null) {
            filters = ArrayList()
            playerAGraphs = ArrayList()
            playerBGraphs = ArrayList()
        }
        // filters, playerAGraphs and playerBGraphs are parallel lists: index i of filters selects
        // the graphs at index i of both player lists, so every add must touch all three together.
        if (filters != null && playerAGraphs != null && playerBGraphs != null) {
            filters?.clear()
            playerAGraphs?.clear()
            playerBGraphs?.clear()
            filters?.add(FilterModel("All Innings", true))
            // "All Innings" is always entry 0 and starts selected; these non-null assertions throw
            // if the comparison or either player's position data is missing, so this must run only
            // after bowlingComparison is loaded.
            playerAGraphs?.add(bowlingComparison!!.bowlingPositionGraphData!!.playerA!!.all)
            playerBGraphs?.add(bowlingComparison!!.bowlingPositionGraphData!!.playerB!!.all)

            // The 1st innings is listed when either player has data for it
            if (!(bowlingComparison!!.bowlingPositionGraphData!!.playerA!!.one!!.isEmpty() && bowlingComparison!!.bowlingPositionGraphData!!.playerB!!.one!!.isEmpty())) {
                filters?.add(FilterModel("1st Innings", false))
                playerAGraphs?.add(bowlingComparison!!.bowlingPositionGraphData!!.playerA!!.one)
                playerBGraphs?.add(bowlingComparison!!.bowlingPositionGraphData!!.playerB!!.one)
            }
            // 2nd, 3rd and 4th innings are listed only when player A has data for them; unlike the
            // 1st innings, player B's data alone does not add the filter.
            if (!bowlingComparison!!.bowlingPositionGraphData!!.playerA!!.two!!.isEmpty()) {
                filters?.add(FilterModel("2nd Innings", false))
                playerAGraphs?.add(bowlingComparison!!.bowlingPositionGraphData!!.playerA!!.two)
                playerBGraphs?.add(bowlingComparison!!.bowlingPositionGraphData!!.playerB!!.two)
            }
            if (!bowlingComparison!!.bowlingPositionGraphData!!.playerA!!.three!!.isEmpty()) {
                filters?.add(FilterModel("3rd Innings", false))
                playerAGraphs?.add(bowlingComparison!!.bowlingPositionGraphData!!.playerA!!.three)
                playerBGraphs?.add(bowlingComparison!!.bowlingPositionGraphData!!.playerB!!.three)
            }
            if (!bowlingComparison!!.bowlingPositionGraphData!!.playerA!!.four!!.isEmpty()) {
                filters?.add(FilterModel("4th Innings", false))
                playerAGraphs?.add(bowlingComparison!!.bowlingPositionGraphData!!.playerA!!.four)
                playerBGraphs?.add(bowlingComparison!!.bowlingPositionGraphData!!.playerB!!.four)
            }
        }
    }

    /**
     * Keys are matched ignoring case; a key that matches none of the branches changes nothing.
     */
    override fun onFilterSelected(position: Int?, key: String?) {
        if (key.equals(formLabel, true)) {
            val ivTypesOfRunsFilter = requireView().findViewById<com.norvirex.android.view.SquaredImageView>(R.id.ivFilterTypeOfRuns)
            setFilterIconColor(ivTypesOfRunsFilter, position)
            typeOfRunsFilter = position
            applyTypesOfRunsFilter()
        } else if (key.equals(extrasFilterKey, true)) {
            val ivFilter = requireView().findViewById<com.norvirex.android.view.SquaredImageView>(R.id.ivFilterExtras)
            setFilterIconColor(ivFilter, position)
            extrasFilter2 = position
            updateExtrasGraph()
        } else if (key.equals(cacheKeyB, true)) {
            val ivTypesOfWicketsFilter = requireView().findViewById<com.norvirex.android.view.SquaredImageView>(R.id.ivFilterTypeOfWicket)
            setFilterIconColor(ivTypesOfWicketsFilter, position)
            extrasFilter = position
            updateTypesOfWicketsGraph()
        } else if (key.equals(bowlingPositionFilterKey, true)) {
            val ivFilter = requireView().findViewById<com.norvirex.android.view.SquaredImageView>(R.id.ivFilterBowlingPosition)
            setFilterIconColor(ivFilter, position)
            bowlingPositionFilter = position
            updateBowlingPositionGraph()
        } else if (key.equals("filterWagonWheel", true)) {
            val ivWagonWheelFilter = requireView().findViewById<com.norvirex.android.view.SquaredImageView>(R.id.ivFilterWagonWheel)
            setFilterIconColor(ivWagonWheelFilter, position)
            // The wagon wheel filter is stored as a plain Int, so a null position throws here
            // instead of falling back to a default.
            wagonWheelFilter = position!!.toInt()
            // Each wagon wheel is redrawn only when it has items; an empty or null list leaves
            // that view as it was.
            if (dataItems != null && !dataItems!!.isEmpty()) {
                drawFilteredWagonWheel(-1, dataItems!!, requireView().findViewById<View>(R.id.rawWagonWheelPlayerA))
            }
            if (allDataItems != null && !allDataItems!!.isEmpty()) {
                drawFilteredWagonWheel(-1, allDataItems!!, requireView().findViewById<View>(R.id.rawWagonWheelPlayerB))
            }
        }
    }

    /**
     * Converts dp to pixels with the current display density; for example, 8dp at density 2.0
     * gives 16px.
     */
    fun dpToPx(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(com.norvirex.gcc.R.layout.fragment_bowling_comparision, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // RecyclerViews
        setupRecyclerViews()
        // Click listeners
        setupClickListeners()

        // Each chart gets the same base setup here, before any data is drawn into it.
        setupBarChart(this.view?.findViewById<BarChart>(R.id.chartTypesOfRuns))
        setupBarChart(this.view?.findViewById<BarChart>(R.id.chartWicketsInMatches))
        setupBarChart(this.view?.findViewById<BarChart>(R.id.chartExtras))
        setupBarChart(this.view?.findViewById<BarChart>(R.id.chartOverCount))
        setupBarChart(this.view?.findViewById<BarChart>(R.id.chartTotalRuns))
        setupBarChart(this.view?.findViewById<BarChart>(R.id.chartTotalWickets))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Cancelling both requests by tag stops replies from arriving after the fragment has stopped
     * and its views may be gone.
     */
    override fun onStop() {
        super.onStop()
        ApiClient2.cancelRequest("get_player_compare_bowling_insights")
        ApiClient2.cancelRequest("getPlayerBowlingComparisonPerformanceAgainstBatsman")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 102 is the request code this fragment checks for the storage-permission result; any
        // other code is ignored here.
        if (requestCode == 102) {
            // The granted state is read back from ContextCompat rather than from grantResults, so
            // the share goes ahead whenever the permission is currently held.
            if (ContextCompat.checkSelfPermission(requireActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                // permission granted
                shareCard()
            } else {
                // On denial the help overlay is hidden before the toast so the screen is left in
                // its normal state.
                setHelpHidden(true)
                activity?.let { it.showSuccessToast(getString(com.norvirex.gcc.R.string.permission_not_granted)) }
            }
        }
    }

}
