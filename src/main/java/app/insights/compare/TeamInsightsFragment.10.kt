package app.insights.compare

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tooltip.Tooltip.TooltipListener
import app.util.showSuccessToast
import app.booking.InsightsHost
import app.booking.api.ApiClient2
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.insights.StatementAdapter
import com.norvirex.norvirex.model.TeamInsights
import com.norvirex.norvirex.model.TeamRunsGivenGraph
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.gcc.R

class TeamInsightsFragment : Fragment(), TooltipListener, InsightsHost {

    private var titleValues: List<TitleValueModel>? = null
    private var teamInsights: TeamInsights? = null
    private var runsGivenFilter: Int? = null
    private var runsScoredFilter: Int? = null
    private val labelText = ""
    private var runsGivenGraphs: List<TeamRunsGivenGraph>? = null
    private var runsScoredGraphs: List<TeamRunsGivenGraph>? = null
    private val fragmentTag = ""

    companion object

    override fun onFilterChanged(filterValue: Int?, label: String?) {

        if (label.equals(labelText, true)) {
            // The view must still exist here, because the non-null assertion throws otherwise.
            // When a label matches both tags, only the runs-given branch runs, since it is checked
            // first.
            applyTint(view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterTypeOfRunsGiven)!!, filterValue)
            // The tint is applied first, then the filter is stored, then the chart update is
            // called. A label that matches neither tag changes nothing.
            runsGivenFilter = filterValue
            updateRunsGivenChart()
        } else if (label.equals(fragmentTag, true)) {
            applyTint(view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterTypeOfRunsScored)!!, filterValue)
            runsScoredFilter = filterValue
            updateRunsScoredChart()
        }
    }

    /**
     * This only stores the value and does not refresh any view. A null value is kept as null.
     */
    fun setInsights(teamInsights: TeamInsights?) {
        this.teamInsights = teamInsights
    }

    /**
     * This stores the list as given, null included, and draws nothing itself.
     */
    fun setRunsGiven(runsGivenGraphs: List<TeamRunsGivenGraph>?) {
        this.runsGivenGraphs = runsGivenGraphs
    }

    /**
     * This stores the list as given, null included, and draws nothing itself.
     */
    fun setRunsScored(runsScoredGraphs: List<TeamRunsGivenGraph>?) {
        this.runsScoredGraphs = runsScoredGraphs
    }

    /**
     * This stores the list as given, null included, and draws nothing itself.
     */
    fun setStatements(titleValues: List<TitleValueModel>?) {
        this.titleValues = titleValues
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached to the container here, as the fragment framework does the
        // attaching.
        val view = inflater.inflate(R.layout.fragment_team_insights, container, false)
        return view
    }

    // Shows or hides the info, share, filter and video buttons of every insight card
    fun setInsightsButtonsVisible(visible: Boolean) {
        // Both branches toggle the same set of icons, so an icon added to one branch has to be
        // added to the other. Every lookup casts to SquaredImageView, so each of these ids must
        // exist in the current view with that type. Otherwise the cast throws, and it also throws
        // when the fragment has no view.
        if (visible) {
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoCurrentForm) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareCurrentForm) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTossInsights) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTossInsights) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamCombination) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTeamCombination) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamOverAllInsights) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTeamOverAllInsights) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTop3Batsmen) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTop3Batsmen) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTop3Bowler) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTop3Bowler) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoManOfTheMatch) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareManOfTheMatch) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareStat) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamRunsGiven) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTeamRunsGiven) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamRunsScored) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTeamRunsScored) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTypeOfRunsGiven) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTypeOfRunsGiven) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivFilterTypeOfRunsGiven) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTypeOfRunsScored) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTypeOfRunsScored) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivFilterTypeOfRunsScored) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTotalBoundaries) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTotalBoundaries) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoCurrentForm) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTossInsights) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTeamCombination) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTeamOverAllInsights) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTop3Batsmen) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTop3Bowler) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoManOfTheMatch) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoStat) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTeamRunsGiven) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTeamRunsScored) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTypeOfRunsGiven) as SquaredImageView).visibility = View.VISIBLE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTypeOfRunsScored) as SquaredImageView).visibility = View.VISIBLE
        } else {
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoCurrentForm) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareCurrentForm) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTossInsights) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTossInsights) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamCombination) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTeamCombination) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamOverAllInsights) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTeamOverAllInsights) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTop3Batsmen) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTop3Batsmen) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTop3Bowler) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTop3Bowler) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoManOfTheMatch) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareManOfTheMatch) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareStat) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamRunsGiven) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTeamRunsGiven) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTeamRunsScored) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTeamRunsScored) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTypeOfRunsGiven) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTypeOfRunsGiven) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivFilterTypeOfRunsGiven) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTypeOfRunsScored) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTypeOfRunsScored) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivFilterTypeOfRunsScored) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTotalBoundaries) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivShareTotalBoundaries) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoCurrentForm) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTossInsights) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTeamCombination) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTeamOverAllInsights) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTop3Batsmen) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTop3Bowler) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoManOfTheMatch) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoStat) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTeamRunsGiven) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTeamRunsScored) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTypeOfRunsGiven) as SquaredImageView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoTypeOfRunsScored) as SquaredImageView).visibility = View.GONE
        }
    }

    /**
     * This fills a two-column statement grid, or hides it together with its header when there is
     * nothing to show. The recyclerView and header arguments must be non-null in every case,
     * because both are asserted. The value i is passed unchanged to the adapter's setType.
     */
    fun setupStatementGrid(
        list: List<TitleValueModel>?,
        recyclerView: RecyclerView?,
        header: View?,
        i: Int
    ) {
        // The layout manager is set before the empty check, so even a hidden grid gets one.
        recyclerView!!.layoutManager =
            GridLayoutManager(requireActivity(), 2)
        // Nested scrolling is turned off so the grid does not scroll by itself inside its parent.
        recyclerView.isNestedScrollingEnabled = false


        // A null list and an empty list are treated the same. Both hide the header and the grid,
        // so a grid that was shown earlier is hidden again.
        if (list.isNullOrEmpty()) {
            header!!.visibility = View.GONE
            recyclerView.visibility = View.GONE
        } else {
            // The adapter is built with the same list that the span-size lookup reads. Each
            // position therefore refers to the same item in both places.
            val statementAdapter = StatementAdapter(requireActivity(), list)
            statementAdapter.setType(i)

            // Span size of each cell is taken from the statement list
            statementAdapter.setSpanSizeLookup { manager, position ->
                spanSizeOf(list, manager, position)
            }

            // The adapter is attached only after its type and span lookup are set.
            recyclerView.adapter = statementAdapter

            // The header and grid are made visible again, which undoes an earlier hidden state
            // from an empty list.
            header!!.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
        }
    }


    /**
     * Only results for request code 102 are acted on, and all others fall through after the call
     * to super.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 102) {
            // The permission is checked again through ContextCompat instead of reading
            // grantResults, so the current grant state decides.
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // The share starts only once write access to external storage is granted.
                shareInsights()
            } else {
                // When permission is refused, the card buttons are made visible again before the
                // toast is shown.
                setInsightsButtonsVisible(true)
                // The activity can be null if the fragment is detached, so the toast is skipped in
                // that case.
                if (activity != null)
                    activity!!.showSuccessToast(getString(R.string.permission_not_granted))
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Both events are sent every time the fragment stops, so one visit can report them more
        // than once.
        ApiClient2.trackEvent("get_team_profile_insights")
        ApiClient2.trackEvent("get_team_profile_insights_stat")
    }
}
