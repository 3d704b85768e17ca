package app.insights.compare

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.NorviRex
import com.norvirex.gcc.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.TopBatsManAdapter
import com.norvirex.norvirex.insights.TopBowlerAdapter
import com.norvirex.norvirex.model.AverageRunsModel
import com.norvirex.norvirex.model.BowlingCompareTypesOfRuns
import com.norvirex.norvirex.model.GraphDataBestBatsman
import com.norvirex.norvirex.model.GraphDataBestBowler
import com.norvirex.norvirex.model.Statistics
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TossCompareModel
import com.norvirex.norvirex.model.TypeOfRunsGraphModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.util.AppConstants
import app.util.AppUtils
import app.logging.core.Logger2
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.tooltip.Tooltip

class TeamCompareFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {

    private var teamA: Team? = null
    private var teamB: Team? = null
    private var bestBatsman: GraphDataBestBatsman? = null
    private var bestBowler: GraphDataBestBowler? = null
    private var statistics: Statistics? = null
    private var averageRuns: AverageRunsModel? = null
    private var averageRuns2: AverageRunsModel? = null
    private var bowlingCompareTypes: BowlingCompareTypesOfRuns? = null
    private var bowlingRunsScored: BowlingCompareTypesOfRuns? = null
    private var runsModelA: TypeOfRunsGraphModel? = null
    private var runsModelB: TypeOfRunsGraphModel? = null
    private var tossCompare: TossCompareModel? = null

    private var batsmanAdapter: TopBatsManAdapter? = null
    private var topBowlerAdapter: TopBowlerAdapter? = null

    private var typeface: Typeface? = null
    private var dateFilter: String? = null
    private var filterTitle: String? = null
    private var formKeyB: String? = null
    private var helpImage: SquaredImageView? = null

    private val headerTitle: String
    val tabIndex: Int
    var filterType: Int? = null
    val filterType2: String
    var givenFilter: Int? = null

    val bowlingRunsTeamA: BowlingCompareTypesOfRuns?
        get() = bowlingCompareTypes

    val bowlingRunsTeamB: BowlingCompareTypesOfRuns?
        get() = bowlingRunsScored

    val bestBatsmanData: GraphDataBestBatsman?
        get() = bestBatsman

    val typeOfRunsTeamA: TypeOfRunsGraphModel?
        get() = runsModelA

    val typeOfRunsTeamB: TypeOfRunsGraphModel?
        get() = runsModelB

    var averageRunsTeamA: AverageRunsModel?
        get() = averageRuns
        set(value) {
            averageRuns = value
        }

    var averageRunsTeamB: AverageRunsModel?
        get() = averageRuns2
        set(value) {
            averageRuns2 = value
        }


    val bestBowlerData: GraphDataBestBowler?
        get() = bestBowler

    val tossCompareData: TossCompareModel?
        get() = tossCompare


    fun loadTopBowlerComparison() {
        val call = NorviRex.apiService.getTeamTopBowlerComparison(
            AppUtils.getDeviceId(
                activity!!
            ), NorviRex.getInstance().accessToken2, teamA!!.pk_teamID, teamB!!.pk_teamID
        )
        ApiClient2.call("getTeamTopBowlerComparison", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                // Network callbacks can arrive after the fragment is detached; touching views or
                // activity!! then would crash, so the result is dropped.
                if (!isAdded) {
                    return
                }
                if (err != null) {
                    Logger2.d("getTeamTopBowlerComparison err $err")
                    // On error the whole top bowler card is hidden rather than left showing stale
                    // or empty lists.
                    cardTopBowler!!.visibility = View.GONE
                    return
                }
                gson = Gson()
                Logger2.d("getTeamTopBowlerComparison ${response!!.data}")
                val jsonObject = response!!.data as JsonObject
                bestBowler = gson!!.fromJson(
                    response.data.toString(),
                    GraphDataBestBowler::class.java
                )
                // The section header is shown as soon as a successful response is parsed, even if
                // both team cards end up hidden below.
                lnrTopBowler.visibility = View.VISIBLE
                tvTopBowler.text = bestBowlerData!!.graphConfig!!.name
                if (bestBowlerData!!.teamA != null && !bestBowlerData!!.teamA!!.isEmpty()) {
                    // Each team gets its own adapter; team A's list is bound only when it is
                    // non-null and has at least one entry, otherwise its card is hidden.
                    topBowlerAdapter = TopBowlerAdapter(
                        activity!!,
                        R.layout.raw_top_player, bestBowlerData!!.teamA
                    )
                    topBowlerAdapter!!.textColor = R.color.dark_bold_text
                    topBowlerAdapter!!.isCompare = true
                    rvTeamATopBowler!!.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                    rvTeamATopBowler!!.isNestedScrollingEnabled = false
                    rvTeamATopBowler!!.adapter = topBowlerAdapter
                    tvTopBowlerTeamAName.text = teamA!!.name
                    cardTeamATopBowler!!.visibility = View.VISIBLE
                } else {
                    cardTeamATopBowler!!.visibility = View.GONE
                }

                // Same rule as team A, with a separate adapter so the two lists never share data.
                if (bestBowlerData!!.teamB != null && !bestBowlerData!!.teamB!!.isEmpty()) {
                    topBowlerAdapterB = TopBowlerAdapter(
                        activity!!,
                        R.layout.raw_top_player, bestBowlerData!!.teamB
                    )
                    topBowlerAdapterB!!.textColor = R.color.dark_bold_text
                    topBowlerAdapterB!!.isCompare = true
                    rvTeamBTopBowler!!.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                    rvTeamBTopBowler!!.isNestedScrollingEnabled = false
                    rvTeamBTopBowler!!.adapter = topBowlerAdapterB
                    cardTeamBTopBowler!!.visibility = View.VISIBLE
                    tvTopBowlerTeamBName.text = teamB!!.name
                } else {
                    cardTeamBTopBowler!!.visibility = View.GONE
                }
                // The whole card is hidden only when neither team has top bowlers
                if ((bestBowlerData!!.teamA == null || bestBowlerData!!.teamA!!.isEmpty()) && (bestBowlerData!!.teamB == null || bestBowlerData!!.teamB!!.isEmpty())) {
                    cardTopBowler!!.visibility = View.GONE
                } else {
                    // The filter title is updated only when at least one team has bowlers to show.
                    setTitleFilter(bestBowlerData?.graphConfig?.name)
                    cardTopBowler!!.visibility = View.VISIBLE
                }
            }
        })
    }

    fun ensureStoragePermission() {
        // Below Android M permissions are granted at install time, so sharing can proceed without
        // a runtime check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareInsights()
        } else {
            // Only the write permission is checked, but both read and write are requested when the
            // user agrees.
            val perm = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (perm == PackageManager.PERMISSION_GRANTED) {
                shareInsights()
            } else {
                // The system permission prompt is raised only after the user taps the positive
                // button of the explanation dialog; "not now" leaves the permission ungranted and
                // nothing is shared.
                val clickListener = View.OnClickListener { v ->
                    if (v.id == R.id.btnPositive) {
                        ActivityCompat.requestPermissions(
                            activity!!, arrayOf<String>(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ), AppConstants.PERMISSION_REQUEST_CODE
                        )
                    }
                }

                AppUtils.showAlertDialog(
                    activity,
                    R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok), getString(R.string.not_now), clickListener, false
                )
            }
        }
    }

    fun showToolTip(anchorView: View, tip: String, delay: Long) {
        // The anchor is remembered only when it is a SquaredImageView; other anchors leave the
        // previous helpImage in place.
        if (anchorView is SquaredImageView)
            helpImage = anchorView as SquaredImageView

        // This fragment is passed as the tooltip callback, so tooltip events come back through
        // Tooltip.TooltipListener.
        Tooltip.make(
            activity!!,
            Tooltip.Builder(101)
                .withStyleId(R.style.ToolTipLayout)
                .anchor(anchorView, Tooltip.ToolTipPosition.BOTTOM)
                .animation(Tooltip.ToolTipAnimation.DEFAULT, delay)
                .withArrow(true)
                .text(tip)
                .withOverlay(false)
                .withCallback(this)
                .fitToScreen(true)
                .typeface(typeface)
                .build()
        )
            .show()
    }

    fun tintFilterIcon(anchorView: SquaredImageView, filterType: Int?) {
        // A filter type of 0 tints the icon white; null or any other value tints it orange,
        // marking a filter as applied.
        if (filterType != null && filterType == 0)
            anchorView.setColorFilter(ContextCompat.getColor(activity!!, R.color.white), PorterDuff.Mode.SRC_IN)
        else
            anchorView.setColorFilter(ContextCompat.getColor(activity!!, R.color.orange), PorterDuff.Mode.SRC_IN)
    }

    fun loadTossComparison() {
        val call = NorviRex.apiService.getTeamTossComparison(
            AppUtils.getDeviceId(
                activity!!
            ), NorviRex.getInstance().accessToken2, teamA!!.pk_teamID, teamB!!.pk_teamID
        )
        ApiClient2.call("getTeamTossComparison", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                // Dropped when detached for the same reason as the bowler comparison.
                if (!isAdded) {
                    return
                }
                if (err != null) {
                    Logger2.d("getTeamTossComparison err $err")
                    cardToss!!.visibility = View.GONE
                    return
                }
                gson = Gson()
                Logger2.d("getTeamTeamComparison ${response!!.data}")
                val jsonObject = response!!.data as JsonObject
                tossCompare = gson!!.fromJson(
                    response.data.toString(),
                    TossCompareModel::class.java
                )
                lnrToss.visibility = View.VISIBLE
                // The toss cards are shown only when the parsed model is non-null; otherwise the
                // toss card is hidden.
                if (tossCompareData != null) {
                    tvToss.text = tossCompareData!!.graphConfig!!.name
                    tvTossInsightsTeamAName.text = teamA!!.name
                    tvTossInsightsTeamBName.text = teamB!!.name
                    cardToss!!.visibility = View.VISIBLE
                    cardTossInsightsTeamA.visibility = View.VISIBLE
                    cardTossInsightsTeamB.visibility = View.VISIBLE
                    showTossCompare(tossCompareData!!)
                    setTitleFilter(tossCompareData?.graphConfig?.name)
                } else {
                    cardToss!!.visibility = View.GONE
                }

                // The statement lists are bound after the visibility branch and dereference
                // tossCompareData with !!, so a null model that reached the else branch still
                // reaches these calls.
                bindTitleValues(tossCompareData!!.statementsTeamA, rvTossInsightsTeamAStatement, rawTossInsightsTeamADivider, 0)
                bindTitleValues(tossCompareData!!.statementsTeamB, rvTossInsightsTeamBStatement, rawTossInsightsTeamBDivider, 0)
            }
        })
    }

    fun dpToPx(dp: Float): Float {
        // Converts using the current display density, e.g. 8dp becomes 24px on a screen with
        // density 3.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
    }

    override fun onFilterSelected(filterType: Int?, title: String?) {
        // The dialog title identifies which filter was changed; matching ignores case. A title
        // that matches neither header leaves both filters unchanged.
        if (title.equals(headerTitle, ignoreCase = true)) {
            // The icon is tinted before the new filter is stored and the graphs reload, so the
            // icon reflects the selection right away.
            tintFilterIcon(ivFilterTypesOfRunsScored, filterType)
            this.filterType = filterType
            applyFilterAndLoadGraphs()
        } else if (title.equals(filterType2, ignoreCase = true)) {
            tintFilterIcon(ivFilterTypesOfRunsGiven, filterType)
            // The runs-given filter is stored separately from filterType, so each graph keeps its
            // own selection.
            this.givenFilter = filterType
            applyFilter()
        }
    }
}
