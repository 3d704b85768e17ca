package app.insights.compare

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.booking.InsightsHost
import app.booking.api.ApiClient2
import app.tooltip.Tooltip
import app.util.showSuccessToast
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.insights.BestBatsmanAdapter
import com.norvirex.norvirex.model.BallWiseBoundaryMatchModel
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.TopBatsman
import com.norvirex.norvirex.model.TypeOfWicketsModel
import com.norvirex.gcc.R
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend

class InsightsFragment : Fragment(), View.OnClickListener, InsightsHost, Tooltip.TooltipListener {

    var typeface: Typeface? = null

    var typeOfWicketsModel: TypeOfWicketsModel? = null
    var bestBatsmanAdapter: BestBatsmanAdapter? = null
    var secondBestBatsmanAdapter: BestBatsmanAdapter? = null
    var filterModels: ArrayList<FilterModel>? = null
    var extraGivenFilter: Int? = null
    var bestBatsmanFilter: Int? = null
    var ballWiseBoundaryModel: BallWiseBoundaryMatchModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_match_bowling_insights, container, false
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 102 must match the request code used when storage permission was asked for; any other
        // code is ignored here.
        if (requestCode == 102) {
            // The grant is re-read from the context instead of grantResults, so the decision
            // follows the current permission state.
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareInsights()
            } else {
                // On denial the icons are restored, since they are hidden for sharing and would
                // otherwise stay hidden.
                setIconsVisible(true)
                activity?.let {
                    showSuccessToast(
                        it,
                        getString(R.string.permission_not_granted)
                    )
                }
            }
        }
    }

    override fun onStop() {
        // Pending requests are cancelled by tag when the fragment stops, so their callbacks do not
        // run against views that may no longer exist; tags must match those used when the requests
        // were made.
        super.onStop()
        ApiClient2.cancelRequest("get_bowling_extra_run_given_insights")
        ApiClient2.cancelRequest("get_bowling_type_of_wickets_insights")
        ApiClient2.cancelRequest("get_bowling_best_five_over_insights")

        ApiClient2.cancelRequest("get_best_bowler_in_inning_insights")
        ApiClient2.cancelRequest("get_boundaries_in_an_over_insights")

        ApiClient2.cancelRequest("getPastMatchQuickInsights")
        ApiClient2.cancelRequest("getBallWiseBoundaryPastMatchBowling")
        ApiClient2.cancelRequest("getMatchCaptaincyGridData")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are initialised before chart styling, since the charts are looked up from the
        // inflated view.
        initViews()
        styleBarChart(this.view?.findViewById<BarChart>(com.norvirex.norvirex.R.id.chartExtraRunGiven))
        setupPieChart(this.view?.findViewById<PieChart>(com.norvirex.norvirex.R.id.chartTypeOfWicketsTeamA))
        setupPieChart(this.view?.findViewById<PieChart>(com.norvirex.norvirex.R.id.chartTypeOfWicketsTeamB))
    }

    fun setupPieChart(chart: PieChart?) {
        chart!!.description.isEnabled = false

        chart.isDrawHoleEnabled = true

        chart.setExtraOffsets(5f, 10f, 5f, 5f)

        chart.isRotationEnabled = true
        chart.isHighlightPerTapEnabled = true

        // maxAngle of 180 draws a half circle, and rotationAngle 180 places that half with its
        // flat edge at the bottom.
        chart.maxAngle = 180f // HALF CHART
        chart.rotationAngle = 180f

        chart.setDrawCenterText(true)
        chart.setCenterTextTypeface(typeface)
        chart.setCenterTextColor(context!!.resources.getColor(R.color.white))
        chart.setCenterTextSize(14f)


        chart.setHoleColor(ContextCompat.getColor(activity!!, R.color.dark_bold_text))
        chart.setTransparentCircleColor(
            ContextCompat.getColor(
                activity!!,
                R.color.dark_bold_text
            )
        )
        chart.setTransparentCircleAlpha(110)

        chart.holeRadius = 58f
        chart.transparentCircleRadius = 61f


        val l = chart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.textColor = context!!.resources.getColor(R.color.white)
        l.typeface = typeface
        l.textSize = 14f
        l.setDrawInside(true)
        // The legend is styled above but then disabled, so those settings take effect only if it
        // is enabled again.
        l.isEnabled = false

        chart.setEntryLabelColor(context!!.resources.getColor(R.color.pie_text))
        chart.setEntryLabelTypeface(typeface)
        chart.setEntryLabelTextSize(12f)
        // Overrides the earlier isRotationEnabled = true, so the final state is not rotatable.
        chart.isRotationEnabled = false
        chart.setDrawEntryLabels(false)
        // Arms isFullyVisibleOnce for this chart, which only reports a chart whose tag is 1.
        chart.tag = 1
        styleChart(chart)
    }


    fun isFullyVisibleOnce(view: View?): Boolean {
        if (view != null) {
            val scrollBounds = Rect()
            if (view.getLocalVisibleRect(scrollBounds)) {
                // A tag of 1 marks a chart that has not yet been reported as fully visible; it is
                // reset to 0 below so the check returns true at most once per chart until the tag
                // is set to 1 again.
                if (view.tag != null && (view.tag as Int == 1)) {
                    // getLocalVisibleRect being true only means some part is on screen; comparing
                    // heights requires the whole view to be inside the visible area.
                    if (scrollBounds.height() >= view.height) {
                        view.tag = 0
                        return true
                    }
                }
            }
        }
        return false
    }


    fun showFilterDialog(filterType: String?, selectedFilter: Int) {
        // Filters are rebuilt before each dialog so the bundle carries the current filterModels
        // list.
        initFilters()
        val newFragment: FilterDialogFragment =
            FilterDialogFragment.newInstance()
        newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val args = Bundle()
        args.putString("dialog_title", getString(R.string.select_filter_type))
        args.putString("filterType", filterType)
        args.putParcelableArrayList("filter_data", filterModels)
        args.putInt("selectedFilter", selectedFilter)
        newFragment.arguments = args
        newFragment.isCancelable = true
        // Setting this fragment as the target lets the dialog deliver its chosen filter back to
        // it.
        newFragment.setTargetFragment(this, 0)
        newFragment.show(activity!!.supportFragmentManager, "fragment_alert")
    }

    override fun onFilterApplied(event: Tooltip.CardStateEvent, outsideTap: Boolean, anchorRecompute: Boolean) {
    }        // no-op

    override fun onFilterCleared(event: Tooltip.CardStateEvent) {
    }         // no-op

    fun setBallWiseBoundaryMatchModel(model: BallWiseBoundaryMatchModel?) {
        ballWiseBoundaryModel = model
    }

    fun showBestBatsmanSection() {
        // With no graph data the whole best-batsman card is hidden and neither adapter is
        // replaced, so any earlier adapters stay attached to hidden views.
        if (bestBatsmanInInning.graphData.size > 0) {
            requireView().findViewById<CardView>(com.norvirex.norvirex.R.id.cardBestBatsman) .visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBestBatsman) .visibility = View.VISIBLE
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestBatsmanTitle).text =
                bestBatsmanInInning.graphConfig.name
            val teamABestBatsman = ArrayList<TopBatsman?>()
            val teamBBestBatsman = ArrayList<TopBatsman?>()
            var teamA: String? = ""
            var teamB: String? = ""

            // A null filter takes the same branch as any non-zero value, so only an explicit 0
            // selects innings 1 and 2; every other case shows innings 3 and later.
            if (bestBatsmanFilter == null || bestBatsmanFilter != 0) {
                for (i in 0 until bestBatsmanInInning.graphData.size) {
                    // Innings numbers above 2 are the second pair of innings; entries at or below
                    // 2 are skipped here and shown only when the filter is 0.
                    if (bestBatsmanInInning.graphData[i].inning.toInt() > 2) {
                        // Rows whose team id matches neither team A nor team B are dropped
                        // silently, so they appear in neither list.
                        if (bestBatsmanInInning.graphData[i].teamId == bestBatsmanInInning.matchInfo.teamAId) {
                            // The team name is set only when at least one row for that team passes
                            // the innings test; otherwise the title is built from an empty string.
                            teamA = bestBatsmanInInning.matchInfo.teamAName!!
                            teamABestBatsman.add(bestBatsmanInInning.graphData[i])

                        } else if (bestBatsmanInInning.graphData[i].teamId == bestBatsmanInInning.matchInfo.teamBId) {
                            teamBBestBatsman.add(bestBatsmanInInning.graphData[i])
                            teamB = bestBatsmanInInning.matchInfo.teamBName!!

                        }
                    }
                }
            } else {
                for (i in 0 until bestBatsmanInInning.graphData.size) {
                    // Mirror of the loop above with the innings test inverted: only innings 1 and
                    // 2 are kept.
                    if (bestBatsmanInInning.graphData[i].inning.toInt() <= 2) {
                        if (bestBatsmanInInning.graphData[i].teamId == bestBatsmanInInning.matchInfo.teamAId) {
                            teamABestBatsman.add(bestBatsmanInInning.graphData[i])
                            teamA = bestBatsmanInInning.matchInfo.teamAName!!

                        } else if (bestBatsmanInInning.graphData[i].teamId == bestBatsmanInInning.matchInfo.teamBId) {
                            teamBBestBatsman.add(bestBatsmanInInning.graphData[i])
                            teamB = bestBatsmanInInning.matchInfo.teamBName!!

                        }
                    }
                }
            }
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamABestBatsmanTitle).text =
                getString(R.string.title_team_name_for, teamA)
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamBBestBatsmanTitle).text =
                getString(R.string.title_team_name_for, teamB)
            // Each team card is shown only when that team has at least one batsman after
            // filtering, so one side can be hidden while the other is shown.
            if (teamABestBatsman.size > 0) {
                requireView().findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamABestBatsman).visibility = View.VISIBLE
                bestBatsmanAdapter = BestBatsmanAdapter(
                    activity!!, R.layout.raw_top_player,
                    teamABestBatsman, false
                )
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamABestBatsman).adapter = bestBatsmanAdapter
            } else {
                requireView().findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamABestBatsman).visibility = View.GONE
            }
            if (teamBBestBatsman.size > 0) {
                requireView().findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamBBestBatsman).visibility = View.VISIBLE
                secondBestBatsmanAdapter = BestBatsmanAdapter(
                    activity!!, R.layout.raw_top_player,
                    teamBBestBatsman, false
                )
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamBBestBatsman).adapter = secondBestBatsmanAdapter
            } else {
                requireView().findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamBBestBatsman).visibility = View.GONE
            }
        } else {
            requireView().findViewById<CardView>(com.norvirex.norvirex.R.id.cardBestBatsman).visibility = View.GONE
        }
    }
}
