/*
 * Shows a scrolling page of past-match bowling insight cards, loading each card only once it first
 * scrolls fully into view. initViews makes every card body INVISIBLE, tags it 1 and hooks a scroll
 * listener. onNestedScrollChanged then uses isFullyVisibleOnce, which flips the tag to 0, to start
 * that card's loader. Each loader parses its response with Gson into a model field and binds
 * views, and filterable cards redraw from that field when onFilterSelected arrives. onStop cancels
 * requests and re-tags unloaded cards for onStart, and share icons turn a card into a composed
 * bitmap after a storage permission check.
 */
package app.insights.compare

import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.booking.InsightsHost
import app.tooltip.Tooltip
import app.util.AppUtils
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.insights.BestBatsmanAdapter
import com.norvirex.norvirex.model.BallWiseBoundaryMatchModel
import com.norvirex.norvirex.model.BestBatsmanInInningModel
import com.norvirex.norvirex.model.BestFiveOverModel
import com.norvirex.norvirex.model.BoundariesInOverModel
import com.norvirex.norvirex.model.CaptaincyGridModel
import com.norvirex.norvirex.model.ExtraRunGivenModel
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.QuickInsightsStatementModel
import com.norvirex.norvirex.model.TypeOfWicketsModel
import com.google.gson.Gson
import java.util.ArrayList
import android.graphics.PorterDuff
import android.util.TypedValue
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.norvirex.insights.BoundariesInOverAdapterKt
import com.norvirex.norvirex.model.GraphDataBoundariesInOver
import androidx.core.content.ContextCompat
import android.graphics.Color
import app.core.booking.chart.LabelAxisFormatter
import com.norvirex.norvirex.R
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.LargeValueFormatter
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.BallWiseBoundaryPercentageAdapterKt
import com.norvirex.norvirex.insights.StatmentAdaperKt
import com.google.gson.JsonObject
import app.tooltip.Tooltip.TooltipListener
import app.booking.api.ApiClient2 as ApiClient
import app.booking.chart.ChartMarkerView
import app.logging.core.Logger2 as Logger
import com.norvirex.android.view.VerticalTextView
import com.norvirex.norvirex.model.MatchScoreModel
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.utils.MPPointF
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.norvirex.android.view.SquaredFrameLayout
import com.norvirex.norvirex.insights.PlayerLegendAdaperKt
import com.norvirex.norvirex.model.PlayerDataItem
import android.graphics.Paint
import com.norvirex.norvirex.insights.CaptaincyGridAdapterKt
import com.norvirex.norvirex.insights.TitleValueLegendAdapterKt
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import app.logging.core.DebugLog
import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import app.logging.core.Logger2
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.insights.QuickInsightsStatementAdapterKt
import com.norvirex.norvirex.R as NorviRexR
import app.tooltip.Tooltip.ToolTipAnimation
import app.tooltip.Tooltip.ToolTipPosition
import android.content.Intent
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import android.content.pm.PackageManager
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.util.showErrorToast
import com.norvirex.norvirex.model.TopBatsman
import com.github.mikephil.charting.components.Legend

class InsightsFragment : Fragment(), View.OnClickListener, InsightsHost, Tooltip.TooltipListener {
    /**
     * Font loaded from assets in initViews and null before then. Chart axes, pie labels, bar
     * values, the tooltip and the chart info paint all read it, so onViewCreated runs initViews
     * before any chart styling.
     */
    private var typeface: Typeface? = null
    /**
     * Every response handler replaces this with a new Gson before parsing, so nothing depends on
     * one shared instance.
     */
    private var gson: Gson? = null
    private var position = 0
    /**
     * Set by the matching loader when its response arrives. Reading a lateinit before then throws
     * UninitializedPropertyAccessException, so onNestedScrollChanged, onStop and several onClick
     * branches test isInitialized first.
     */
    private lateinit var extraRunGivenModel: ExtraRunGivenModel
    private lateinit var quickInsightsStatementModel: QuickInsightsStatementModel
    private lateinit var typeOfWicketsModel: TypeOfWicketsModel
    lateinit var bestBatsmanInInningModel: BestBatsmanInInningModel
    lateinit var bestFiveOverModel: BestFiveOverModel
    lateinit var boundariesInOverModel: BoundariesInOverModel
    lateinit var ballWiseBoundaryMatchModel: BallWiseBoundaryMatchModel
    lateinit var captaincyGridModel: CaptaincyGridModel
    private var bestBatsmanAdapterTeamA: BestBatsmanAdapter? = null
    private var bestBatsmanAdapterTeamB: BestBatsmanAdapter? = null
    private var imageView: SquaredImageView? = null
    private var filterList: ArrayList<FilterModel>? = null
    private var currentView: View? = null
    /**
     * Share text and card name for the next share. onClick sets both from the tapped card's graph
     * config just before shareBoundaries, and shareInsights copies them into the share sheet's
     * arguments.
     */
    private var shareText: String? = null
    private var carName: String? = null
    private var teamAId: Int? = 0
    private var teamBId: Int? = 0
    private var tournamentId: Int? = 0

    // Click handler of the storage permission dialog
    private fun onStoragePermissionDialogClick(view: View) {
        // The confirm button asks for storage access with request code 102, which
        // onRequestPermissionsResult matches. Cancelling shows again the card icons that
        // shareBoundaries hid before capturing.
        when (view.id) {
            R.id.btnAction -> requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 102)
            R.id.btnCancel -> setIconsVisible(true)
        }
    }

    // Loads each section once it has been scrolled into view
    private fun onNestedScrollChanged() {
        val rect = Rect()
        requireView().findViewById<NestedScrollView>(com.norvirex.norvirex.R.id.nestedScrollView)!!.getHitRect(rect)
        // Each check runs on every scroll event, but isFullyVisibleOnce returns true only while
        // the section's tag is 1. A loader therefore starts once per tag reset, not on every
        // scroll.
        if (isFullyVisibleOnce(requireView().findViewById(com.norvirex.norvirex.R.id.layExtraGiven))) {
            loadExtraRunGiven()
        }
        if (isFullyVisibleOnce(requireView().findViewById(com.norvirex.norvirex.R.id.layTypeOfWickets))) {
            loadTypeOfWicketsInsights()
        }
        // Best five overs depends on the extra-runs response: it loads only for a first-innings
        // match, and its card is hidden for inning 2. Because && short-circuits,
        // isFullyVisibleOnce is not called until extra runs has loaded with inning 1, so the
        // section keeps tag 1 and loads on a later scroll event. An inning other than 1 or 2
        // matches neither branch. matchInfo!! throws if the response had no match info.
        if (this::extraRunGivenModel.isInitialized && extraRunGivenModel.matchInfo!!.inning == 1 &&
            isFullyVisibleOnce(requireView().findViewById(com.norvirex.norvirex.R.id.layBestFiveOver))
        ) {
            loadBestFiveOver()
        } else if (this::extraRunGivenModel.isInitialized && extraRunGivenModel.matchInfo!!.inning == 2) {
            requireView().findViewById<CardView>(com.norvirex.norvirex.R.id.cardBestFiveOver)!!.visibility = View.GONE
        }
        if (isFullyVisibleOnce(requireView().findViewById(com.norvirex.norvirex.R.id.layBoundariesInOver))) {
            loadBoundariesInOver()
        }
        if (isFullyVisibleOnce(requireView().findViewById(com.norvirex.norvirex.R.id.layBestBatsman))) {
            loadBestBatsman()
        }
        if (isFullyVisibleOnce(requireView().findViewById(com.norvirex.norvirex.R.id.layBallWiseBoundaryPercentage))) {
            loadBallWiseBoundary()
        }
        if (isFullyVisibleOnce(requireView().findViewById(com.norvirex.norvirex.R.id.layCaptaincyGrid))) {
            loadCaptaincyGrid()
        }
    }

    /**
     * Shows the best-five-overs card from bestFiveOverModel. It fills an upper row and a lower row
     * with the slot, batsmen, bowlers, runs, wickets and the get0s, get4s and get6s counts of one
     * graph entry each.
     */
    private fun showBestFiveOver() {
        requireView().findViewById<CardView>(com.norvirex.norvirex.R.id.cardBestFiveOver)!!.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBestFiveOver)!!.visibility = View.VISIBLE
        requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveOverTitle)!!.text =
            bestFiveOverModel.graphConfig.name
        // Both branches read graphData[0] and graphData[1], so the rows are filled only when
        // both entries are present.
        if (bestFiveOverModel.graphData.size > 1) {
            // The first entry belongs to team A
            if (bestFiveOverModel.graphData[0].teamId == bestFiveOverModel.matchInfo.teamAId) {
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamABestFiveOverTitle)!!.text =
                    getString(R.string.title_team_name_for, bestFiveOverModel.matchInfo.teamAName)
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamBBestFiveOverTitle)!!.text =
                    getString(R.string.title_team_name_for, bestFiveOverModel.matchInfo.teamBName)

                // slot is shown as it arrives in the response; the batsmen and bowlers lists are
                // joined into one string by AppUtils.listToString.
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamAOv)!!.text =
                    bestFiveOverModel.graphData[0].slot

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamABatsman)!!.text =
                    AppUtils.listToString(bestFiveOverModel.graphData[0].batsmenList)

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamABowler)!!.text =
                    AppUtils.listToString(bestFiveOverModel.graphData[0].bowlersList)

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamARun)!!.text =
                    bestFiveOverModel.graphData[0].runs.toString()

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamAWicket)!!.text =
                    bestFiveOverModel.graphData[0].wicket.toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamAZero)!!.text =
                    bestFiveOverModel.graphData[0].get0s().toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamAFour)!!.text =
                    bestFiveOverModel.graphData[0].get4s().toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamASix)!!.text =
                    bestFiveOverModel.graphData[0].get6s().toString()


                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBOv)!!.text =
                    bestFiveOverModel.graphData[1].slot

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBBatsman)!!.text =
                    AppUtils.listToString(bestFiveOverModel.graphData[1].batsmenList)

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBBowler)!!.text =
                    AppUtils.listToString(bestFiveOverModel.graphData[1].bowlersList)

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBRun)!!.text =
                    bestFiveOverModel.graphData[1].runs.toString()


                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBWicket)!!.text =
                    bestFiveOverModel.graphData[1].wicket.toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBZero)!!.text =
                    bestFiveOverModel.graphData[1].get0s().toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBFour)!!.text =
                    bestFiveOverModel.graphData[1].get4s().toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBSix)!!.text =
                    bestFiveOverModel.graphData[1].get6s().toString()
            } else {
                // When graphData[0] is not team A, the upper row reads graphData[1] and the lower
                // row graphData[0]. The upper title then uses team B's name and the lower title
                // team A's.
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamABestFiveOverTitle)!!.text =
                    getString(R.string.title_team_name_for, bestFiveOverModel.matchInfo.teamBName)
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamBBestFiveOverTitle)!!.text =
                    getString(R.string.title_team_name_for, bestFiveOverModel.matchInfo.teamAName)

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamAOv)!!.text =
                    bestFiveOverModel.graphData[1].slot

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamABatsman)!!.text =
                    AppUtils.listToString(bestFiveOverModel.graphData[1].batsmenList)

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamABowler)!!.text =
                    AppUtils.listToString(bestFiveOverModel.graphData[1].bowlersList)

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamARun)!!.text =
                    bestFiveOverModel.graphData[1].runs.toString()

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamAWicket)!!.text =
                    bestFiveOverModel.graphData[1].wicket.toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamAZero)!!.text =
                    bestFiveOverModel.graphData[1].get0s().toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamAFour)!!.text =
                    bestFiveOverModel.graphData[1].get4s().toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamASix)!!.text =
                    bestFiveOverModel.graphData[1].get6s().toString()


                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBOv)!!.text =
                    bestFiveOverModel.graphData[0].slot

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBBatsman)!!.text =
                    AppUtils.listToString(bestFiveOverModel.graphData[0].batsmenList)

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBBowler)!!.text =
                    AppUtils.listToString(bestFiveOverModel.graphData[0].bowlersList)

                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBRun)!!.text =
                    bestFiveOverModel.graphData[0].runs.toString()


                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBWicket)!!.text =
                    bestFiveOverModel.graphData[0].wicket.toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBZero)!!.text =
                    bestFiveOverModel.graphData[0].get0s().toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBFour)!!.text =
                    bestFiveOverModel.graphData[0].get4s().toString()
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestFiveTeamBSix)!!.text =
                    bestFiveOverModel.graphData[0].get6s().toString()
            }
        }
    }

    /**
     * Boundaries-in-over filter: 0 keeps innings 1 and 2, and any other value, including this
     * default of 1, keeps innings above 2. onFilterSelected sets it, and onClick passes it to the
     * dialog with !!.
     */
    var boundariesFilter: Int? = 1
    /**
     * Info icon whose tooltip is open. showTooltip stores it, applyHelpIcon tints it green, and
     * resetHelpIcon returns it to the gray drawable and clears it.
     */
    var helpIcon: SquaredImageView? = null
    /**
     * Set by implementShareClick from the boundaries-in-over and extra-runs responses;
     * shareBoundaries logs the share event under this name.
     */
    var cardName: String? = null


    /**
     * Redraws the boundaries-in-over card from boundariesInOverModel and boundariesFilter. Entries
     * are split into a team A list and a team B list, and each list gets its own adapter or a
     * no-data message. It runs after each load and after each filter change, without a new
     * request.
     */
    fun bindBoundariesInOver() {
        requireView().findViewById<CardView>(com.norvirex.norvirex.R.id.cardBoundariesInOver)!!.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBoundariesInOver)!!.visibility = View.VISIBLE


        requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBoundariesInOverTitle)!!.text = boundariesInOverModel.graphConfig.name
        requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamABoudariesInOverTitle)!!.text = getString(R.string.title_team_name_by, boundariesInOverModel.matchInfo.teamAName)
        requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamBBoudariesInOverTitle)!!.text = getString(R.string.title_team_name_by, boundariesInOverModel.matchInfo.teamBName)

        //filter data: filter 0 keeps innings 1-2, any other value (or none) keeps the later innings
        val teamABoundariesList = ArrayList<GraphDataBoundariesInOver>()
        val teamBBoundariesList = ArrayList<GraphDataBoundariesInOver>()
        // Worked case: an entry with inning 2 goes into a team list when the filter is 0 and is
        // skipped otherwise; an entry with inning 3 does the reverse. Any teamId other than team
        // A's lands in the team B list.
        if (boundariesFilter == 0) {
            for (i in 0 until boundariesInOverModel.graphData.size) {
                if (boundariesInOverModel.graphData[i].inning.toInt() <= 2) {
                    if (boundariesInOverModel.graphData[i].teamId == boundariesInOverModel.matchInfo.teamAId) {
                        teamABoundariesList.add(boundariesInOverModel.graphData[i])
                    } else {
                        teamBBoundariesList.add(boundariesInOverModel.graphData[i])
                    }
                }
            }
        } else {
            for (i in 0 until boundariesInOverModel.graphData.size) {
                if (boundariesInOverModel.graphData[i].inning.toInt() > 2) {
                    if (boundariesInOverModel.graphData[i].teamId == boundariesInOverModel.matchInfo.teamAId) {
                        teamABoundariesList.add(boundariesInOverModel.graphData[i])
                    } else {
                        teamBBoundariesList.add(boundariesInOverModel.graphData[i])
                    }
                }
            }
        }

        // An empty list hides that team's RecyclerView and shows its no-data text instead. A
        // filter switch that leaves no rows therefore shows the message rather than the previous
        // rows.
        if (teamABoundariesList.size > 0) {
            requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamA)!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvNoDataTeamABoundari)!!.visibility = View.GONE
            // A new adapter is built on each call, so the rows always follow the current filter.
            // activity!! throws if the fragment has no activity at that moment.
            val boundariesInOverAdapter = BoundariesInOverAdapterKt(R.layout.raw_boundaries_in_over, teamABoundariesList, activity!!)
            requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamA)!!.adapter = boundariesInOverAdapter
        } else {
            requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamA)!!.visibility = View.GONE
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvNoDataTeamABoundari)!!.visibility = View.VISIBLE
        }
        if (teamBBoundariesList.size > 0) {
            requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamB)!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvNoDataTeamBBoundari)!!.visibility = View.GONE
            val boundariesInOverAdapter = BoundariesInOverAdapterKt(R.layout.raw_boundaries_in_over, teamBBoundariesList, activity!!)
            requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamB)!!.adapter = boundariesInOverAdapter
        } else {
            requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamB)!!.visibility = View.GONE
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvNoDataTeamBBoundari)!!.visibility = View.VISIBLE
        }
    }


    /**
     * Tints the icon with the orange colour resource using SRC_IN. That mode keeps the icon's
     * alpha shape and replaces its colours, so the icon shows orange whatever its drawable colour.
     */
    fun applyOrangeTint(imageView: SquaredImageView, color: Int?) {
        imageView.setColorFilter(ContextCompat.getColor(activity!!, R.color.orange), PorterDuff.Mode.SRC_IN)
    }


    /**
     * Icons are hidden before the permission check so that the later capture of shareView draws
     * the card without its info, share and video icons. The share, cancel and denial paths call
     * setIconsVisible(true) to bring them back.
     */
    fun shareBoundaries() {
        setIconsVisible(visible = false)
        shareWithPermissionCheck()
        logBowlingActionEvent(cardName, "share")
    }


    /**
     * Converts density-independent pixels to pixels with the display metrics. At density 2.0, 16dp
     * gives 32px, which is the size styleChart passes for the info paint.
     */
    fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }


    /**
     * run executes only when an icon is remembered, so a reset event with no open tooltip does
     * nothing. Clearing the field stops a later applyHelpIcon from tinting a stale icon.
     */
    override fun resetHelpIcon(event: Tooltip.CardStateEvent?) {
        helpIcon?.run {
            setImageResource(R.drawable.help_gray_18)
            helpIcon = null
        }
    }

    /**
     * JvmName keeps this nullable setter from clashing on the JVM with the lateinit property's
     * generated setCaptaincyGridModel. data!! throws on null, so callers must pass a model.
     */
    @JvmName("setCaptaincyGridModelOf") fun setCaptaincyGridModel(data: CaptaincyGridModel?) {
        captaincyGridModel = data!!
    }

    var selectedTeam: Int? = null


    /**
     * Draws the extra-runs grouped bar chart from extraRunGivenModel and extraGivenFilter. Each
     * team's set has five bars at x 0 to 4 for wides, no-balls, byes, leg byes and penalty,
     * labelled by graphConfig.axisText. Any exception while building is caught, and the drawing
     * ends at that point. Such exceptions include reading more graph entries than exist or passing
     * a colour string that Color.parseColor rejects.
     */
    fun showExtraRunsChart() {
        try {
            val heightCalories = requireView().findViewById<CardView>(R.id.cardExtraGiven)!!
            heightCalories.visibility = View.VISIBLE
            val layCal = requireView().findViewById<LinearLayout>(R.id.layExtraGiven)!!
            layCal.visibility = View.VISIBLE


            // Clearing the data, redrawing and dropping highlights before the rebuild lets a
            // filter change start from an empty chart instead of mixing old and new sets.
            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven)!!.clear()
            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven)!!.invalidate()
            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven)!!.resetTracking()


            // yVals1 becomes the first data set, coloured graphConfig.color[0], and yVals2 the
            // second, coloured color[1]. A list left empty adds no set.
            val yVals1 = ArrayList<BarEntry>()
            val yVals2 = ArrayList<BarEntry>()

            val axisText = ArrayList<String>()
            axisText.addAll(extraRunGivenModel.graphConfig.axisText)

            var teamA = ""
            var teamB = ""
            // Filter 0 uses the first two graph entries; otherwise entries 2 and 3 are used when present
            if (extraGivenFilter == 0) {
                // When graphData[0] is team A, it fills yVals1 and graphData[1] fills yVals2.
                // Otherwise the two swap, and the set label names swap with them.
                if (extraRunGivenModel.graphData[0].teamId== extraRunGivenModel.matchInfo.teamAId) {
                    teamA = extraRunGivenModel.matchInfo.teamAName!!
                    teamB = extraRunGivenModel.matchInfo.teamBName!!

                    yVals1.add(BarEntry(0f, extraRunGivenModel.graphData[0].wides.toFloat()))
                    yVals1.add(BarEntry(1f, extraRunGivenModel.graphData[0].noBalls.toFloat()))
                    yVals1.add(BarEntry(2f, extraRunGivenModel.graphData[0].byes.toFloat()))
                    yVals1.add(BarEntry(3f, extraRunGivenModel.graphData[0].legByes.toFloat()))

                    yVals1.add(BarEntry(4f, extraRunGivenModel.graphData[0].penalty.toFloat()))

                    yVals2.add(BarEntry(0f, extraRunGivenModel.graphData[1].wides.toFloat()))
                    yVals2.add(BarEntry(1f, extraRunGivenModel.graphData[1].noBalls.toFloat()))
                    yVals2.add(BarEntry(2f, extraRunGivenModel.graphData[1].byes.toFloat()))
                    yVals2.add(BarEntry(3f, extraRunGivenModel.graphData[1].legByes.toFloat()))

                    yVals2.add(BarEntry(4f, extraRunGivenModel.graphData[1].penalty.toFloat()))

                } else {
                    teamA = extraRunGivenModel.matchInfo.teamBName!!
                    teamB = extraRunGivenModel.matchInfo.teamAName!!

                    yVals2.add(BarEntry(0f, extraRunGivenModel.graphData[0].wides.toFloat()))
                    yVals2.add(BarEntry(1f, extraRunGivenModel.graphData[0].noBalls.toFloat()))
                    yVals2.add(BarEntry(2f, extraRunGivenModel.graphData[0].byes.toFloat()))
                    yVals2.add(BarEntry(3f, extraRunGivenModel.graphData[0].legByes.toFloat()))

                    yVals2.add(BarEntry(4f, extraRunGivenModel.graphData[0].penalty.toFloat()))

                    yVals1.add(BarEntry(0f, extraRunGivenModel.graphData[1].wides.toFloat()))
                    yVals1.add(BarEntry(1f, extraRunGivenModel.graphData[1].noBalls.toFloat()))
                    yVals1.add(BarEntry(2f, extraRunGivenModel.graphData[1].byes.toFloat()))
                    yVals1.add(BarEntry(3f, extraRunGivenModel.graphData[1].legByes.toFloat()))
                    yVals1.add(BarEntry(4f, extraRunGivenModel.graphData[1].penalty.toFloat()))

                }
            } else {
                teamA = extraRunGivenModel.matchInfo.teamAName!!
                teamB = extraRunGivenModel.matchInfo.teamBName!!
                // Entries 2 and 3 are optional. With three entries, only entry 2 is drawn, in
                // yVals1 when it belongs to team A and in yVals2 otherwise, and the other set
                // stays empty. Entry 3 goes to yVals2 when it is team B and to yVals1 otherwise.
                if (extraRunGivenModel.graphData.size > 2) {
                    if (extraRunGivenModel!!.graphData[2].teamId== extraRunGivenModel.matchInfo.teamAId) {
                        yVals1.add(BarEntry(0f,extraRunGivenModel!!.graphData[2].wides.toFloat()))
                        yVals1.add(BarEntry(1f,extraRunGivenModel!!.graphData[2].noBalls.toFloat()))
                        yVals1.add(BarEntry(2f,extraRunGivenModel!!.graphData[2].byes.toFloat()))
                        yVals1.add(BarEntry(3f,extraRunGivenModel!!.graphData[2].legByes.toFloat()))

                        yVals1.add(BarEntry(4f,extraRunGivenModel!!.graphData[2].penalty.toFloat()))

                    } else {
                        yVals2.add(BarEntry(0f,extraRunGivenModel!!.graphData[2].wides.toFloat()))
                        yVals2.add(BarEntry(1f,extraRunGivenModel!!.graphData[2].noBalls.toFloat()))
                        yVals2.add(BarEntry(2f,extraRunGivenModel!!.graphData[2].byes.toFloat()))
                        yVals2.add(BarEntry(3f,extraRunGivenModel!!.graphData[2].legByes.toFloat()))

                        yVals2.add(BarEntry(4f,extraRunGivenModel!!.graphData[2].penalty.toFloat()))

                    }
                }
                if (extraRunGivenModel.graphData.size > 3) {
                    if (extraRunGivenModel!!.graphData[3].teamId == extraRunGivenModel.matchInfo.teamBId) {
                        yVals2.add(BarEntry(0f,extraRunGivenModel!!.graphData[3].wides.toFloat()))
                        yVals2.add(BarEntry(1f,extraRunGivenModel!!.graphData[3].noBalls.toFloat()))
                        yVals2.add(BarEntry(2f,extraRunGivenModel!!.graphData[3].byes.toFloat()))
                        yVals2.add(BarEntry(3f,extraRunGivenModel!!.graphData[3].legByes.toFloat()))

                        yVals2.add(BarEntry(4f,extraRunGivenModel!!.graphData[3].penalty.toFloat()))
                    } else {
                        yVals1.add(BarEntry(0f,extraRunGivenModel!!.graphData[3].wides.toFloat()))
                        yVals1.add(BarEntry(1f,extraRunGivenModel!!.graphData[3].noBalls.toFloat()))
                        yVals1.add(BarEntry(2f,extraRunGivenModel!!.graphData[3].byes.toFloat()))
                        yVals1.add(BarEntry(3f,extraRunGivenModel!!.graphData[3].legByes.toFloat()))

                        yVals1.add(BarEntry(4f,extraRunGivenModel!!.graphData[3].penalty.toFloat()))

                    }
                }
            }

            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven)!!.xAxis.valueFormatter =
                LabelAxisFormatter(axisText)

            var set1: BarDataSet
            var set2: BarDataSet
            val data: BarData
            data = BarData()
            // The legend texts under the chart always name team A for the first colour and team B
            // for the second, whichever graph entry filled each list.
            if (yVals1.size > 0) {
                requireView().findViewById<TextView>(R.id.tvExtraGivenA)!!.text =
                    extraRunGivenModel.matchInfo.teamAName
                requireView().findViewById<SquaredImageView>(R.id.ivExtraGivenA)!!.setBackgroundColor(
                    Color.parseColor(
                        extraRunGivenModel.graphConfig.color[0]
                    )
                )
                set1 = BarDataSet(yVals1, teamA)
                set1.setDrawValues(false)
                set1.color = Color.parseColor(extraRunGivenModel.graphConfig.color[0])
                set1.setDrawIcons(true)
                data.addDataSet(set1)
            }
            if (yVals2.size > 0) {
                requireView().findViewById<TextView>(R.id.tvExtraGivenB)!!.text =
                    extraRunGivenModel.matchInfo.teamBName
                requireView().findViewById<SquaredImageView>(R.id.ivExtraGivenB)!!.setBackgroundColor(
                    Color.parseColor(
                        extraRunGivenModel.graphConfig.color[1]
                    )
                )
                set2 = BarDataSet(yVals2, teamB)
                set2.setDrawValues(false)
                set2.color = Color.parseColor(extraRunGivenModel.graphConfig.color[1])
                set2.setDrawIcons(true)
                data.addDataSet(set2)
            }

            // Applied after the sets are added, so every set gets the same formatter, font, white
            // colour and 12sp size. data.setDrawValues(true) sets the flag on every set, replacing
            // the false given to each set above.
            data.setValueFormatter(LargeValueFormatter())
            data.setValueTypeface(typeface)
            data.setValueTextColor(Color.WHITE)
            data.setDrawValues(true)
            data.setValueTextSize(12f)


            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven)!!.data = data
            // Bar width 0.4 and the group settings below fit two sets exactly into one x unit:
            // (0.4 + 0.03) × 2 + 0.14 = 1.0. Here barWidth reaches groupBars as the space between
            // groups.
            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven)!!.barData.barWidth = 0.4f

            // With bar width 0.4, the axis starts at -0.2 and, for five bars per set, ends at 5 −
            // 0.2 = 4.8. The five one-unit groups that groupBars lays out from -0.2 exactly fill
            // that range.
            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven)!!.xAxis.axisMinimum =
                -requireView().findViewById<BarChart>(R.id.chartExtraRunGiven)!!.barData.barWidth / 2f
            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven)!!.xAxis.axisMaximum =
                (if (yVals1.size > yVals2.size) yVals1.size.toFloat() else yVals2.size.toFloat()) - requireView().findViewById<BarChart>(
                    R.id.chartExtraRunGiven
                )!!.barData.barWidth / 2f

            val barSpace = 0.03f
            val barWidth = 0.14f

            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven)!!.groupBars(
                -requireView().findViewById<BarChart>(R.id.chartExtraRunGiven)!!.barData.barWidth / 2f,
                barWidth,
                barSpace
            )

            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven)!!.invalidate()
            // Both axes animate over 1500 ms after the redraw.
            requireView().findViewById<BarChart>(R.id.chartExtraRunGiven)!!.animateXY(1500, 1500)


        } catch (e: Exception) {

        }
    }


    /**
     * Read from the activity intent extra "match_id" in initViews, defaulting to 0. It is sent
     * with every insights request and analytics event.
     */
    var matchId: Int = 0

    /**
     * Model of the best-batsman card, typed as BestBatsmanInInningModel and filled by
     * loadBestBowlerInInning. bestBatsmanInInning and getBestBatsmanInInning both return it.
     */
    lateinit var bestBowlerInInningModel: BestBatsmanInInningModel
    /**
     * Points to the same parsed object as bestFiveOverModel once loadBestFiveOver has run.
     */
    lateinit var bestFiveOver: BestFiveOverModel
    /**
     * Nullable rather than lateinit, so onStop tests it against null and the ball-wise onClick
     * branches read it with ?.
     */
    var ballWiseBoundaryModel: BallWiseBoundaryMatchModel? = null

    var bestBatsmanAdapter: BestBatsmanAdapter? = null
    /**
     * Extra-runs filter. It is null until the user picks one, and null or any value but 0 selects
     * graph entries 2 and 3.
     */
    var extraGivenFilter: Int? = null

    /**
     * Logs a bowling-insights action. The arguments after the event name alternate between a key
     * and its value. Any exception is printed rather than thrown, so a logging failure does not
     * interrupt the tap that triggered it.
     */
    fun logBowlingActionEvent(carName: String?, actionType: String?) {
        try {
            Analytics.getInstance(activity).logEvent(
                "past_match_bowling_insights_action",
                "carName",
                carName,
                "matchId",
                matchId.toString(),
                "actionType",
                actionType
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logs that a card's data was shown, keyed by card name and match id. It is reached through
     * showMessage after each successful load.
     */
    fun logBowlingInsightsView(carName: String?) {
        try {
            Analytics.getInstance(activity).logEvent(
                "past_match_bowling_insights",
                "carName",
                carName,
                "matchId",
                matchId.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the ball-wise boundary percentage card. The request tag matches the one onStop
     * cancels. An error hides the whole card, and a success shows one horizontal list per team
     * that has data.
     */
    fun loadBallWiseBoundary() {
        ApiClient2.call(
            "getBallWiseBoundaryPastMatchBowling",
            NorviRex.apiService.getBallWiseBoundaryPastMatchBowling(
                AppUtils.getDeviceId(activity),
                NorviRex.getInstance().accessToken2,
                matchId
            ),
            object : ApiCallback {
                override fun onApiResponse(err: ErrorResponse?, result: BaseResponse?) {
                    // A response arriving after the fragment has left its activity is dropped
                    // before any view lookup runs.
                    if (!isAdded) {
                        return
                    }
                    if (err != null) {
                        Logger2.d("err $err")
                        view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardBallWiseBoundaryPercentage)!!.visibility =
                            View.GONE
                        return
                    }
                    gson = Gson()
                    // The payload must be a JSON object; a null or other payload makes this cast
                    // throw inside the callback.
                    val jsonObject = result?.data as JsonObject
                    Logger2.d("getBallWiseBoundaryPastMatchBowling $jsonObject")
                    // Stored in the field so that onClick's info, video and share branches and
                    // onStop's reload check see the loaded model.
                    ballWiseBoundaryModel = gson!!.fromJson(
                        jsonObject.toString(),
                        BallWiseBoundaryMatchModel::class.java
                    )

                    // The card is shown before the team checks and is hidden again below when
                    // neither team card stays visible.
                    view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardBallWiseBoundaryPercentage)!!.visibility =
                        View.VISIBLE

                    view!!.findViewById<TextView>(com.norvirex.norvirex.R.id.tvBallWiseBoundaryPercentageTitle)!!.text =
                        if (ballWiseBoundaryModel != null && ballWiseBoundaryModel!!.graphConfig != null) ballWiseBoundaryModel!!.graphConfig!!.name else null
                    view!!.findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBallWiseBoundaryPercentage)!!.visibility =
                        View.VISIBLE


                    // Team A's card appears only for a non-null, non-empty teamAData; otherwise it
                    // is set to GONE, which the final check reads.
                    if (ballWiseBoundaryModel != null && ballWiseBoundaryModel!!.graphData != null && ballWiseBoundaryModel!!.graphData!!.teamAData != null && !ballWiseBoundaryModel!!.graphData!!.teamAData!!.isEmpty()) {
                        view!!.findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamABallWiseBoundaryPercentageTitle)!!.text =
                            if (ballWiseBoundaryModel != null && ballWiseBoundaryModel!!.graphData != null) ballWiseBoundaryModel!!.graphData!!.teamAName else null
                        view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamABallWiseBoundaryPercentage)!!.visibility =
                            View.VISIBLE
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamABallWiseBoundaryPercentage)!!.visibility =
                            View.VISIBLE
                        // Nested scrolling is turned off so the list does not compete with the
                        // outer NestedScrollView.
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamABallWiseBoundaryPercentage)!!.isNestedScrollingEnabled =
                            false
                        val adapter = BallWiseBoundaryPercentageAdapterKt(
                            R.layout.raw_ball_wise_boundary,
                            if (ballWiseBoundaryModel != null && ballWiseBoundaryModel!!.graphData != null) ballWiseBoundaryModel!!.graphData!!.teamAData else null,
                            BallWiseBoundaryPercentageAdapterKt.typeBoundary
                        )
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamABallWiseBoundaryPercentage)!!.adapter =
                            adapter
                    } else {
                        view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamABallWiseBoundaryPercentage)!!.visibility =
                            View.GONE
                    }
                    if (ballWiseBoundaryModel != null && ballWiseBoundaryModel!!.graphData != null && ballWiseBoundaryModel!!.graphData!!.teamBData != null && !ballWiseBoundaryModel!!.graphData!!.teamBData!!.isEmpty()) {
                        view!!.findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamBBallWiseBoundaryPercentageTitle)!!.text =
                            if (ballWiseBoundaryModel != null && ballWiseBoundaryModel!!.graphData != null) ballWiseBoundaryModel!!.graphData!!.teamBName else null
                        view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamBBallWiseBoundaryPercentage)!!.visibility =
                            View.VISIBLE
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamBBallWiseBoundaryPercentage)!!.visibility =
                            View.VISIBLE
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamBBallWiseBoundaryPercentage)!!.isNestedScrollingEnabled =
                            false
                        val adapter = BallWiseBoundaryPercentageAdapterKt(
                            R.layout.raw_ball_wise_boundary,
                            if (ballWiseBoundaryModel != null && ballWiseBoundaryModel!!.graphData != null) ballWiseBoundaryModel!!.graphData!!.teamBData else null,
                            BallWiseBoundaryPercentageAdapterKt.typeBoundary
                        )
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamBBallWiseBoundaryPercentage)!!.adapter =
                            adapter
                    } else {
                        view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamBBallWiseBoundaryPercentage)!!.visibility =
                            View.GONE
                    }
                    // Hide the whole section when neither team has data
                    if (view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamABallWiseBoundaryPercentage)!!.visibility == View.GONE) {
                        if (view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamBBallWiseBoundaryPercentage)!!.visibility == View.GONE) {
                            view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardBallWiseBoundaryPercentage)!!.visibility =
                                View.GONE
                        }
                    }
                    // The video icon appears only for a non-blank helpVideo, the id that onClick's
                    // video branch later opens.
                    view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoBallWiseBoundaryPercentage)!!.visibility =
                        if (ballWiseBoundaryModel != null && ballWiseBoundaryModel!!.graphConfig != null && ballWiseBoundaryModel!!.graphConfig!!.helpVideo != null && !ballWiseBoundaryModel!!.graphConfig!!.helpVideo!!.isBlank()
                        ) View.VISIBLE else View.GONE
                    showMessage(if (ballWiseBoundaryModel != null && ballWiseBoundaryModel!!.graphConfig != null) ballWiseBoundaryModel!!.graphConfig!!.name else null)

                }
            })
    }

    /**
     * Loads the model behind the best-batsman card. An error hides that card. A success sets the
     * filter icon and draws the section with the current bestBatsmanFilter, then adds statements
     * and the video icon.
     */
    fun loadBestBowlerInInning() {
        ApiClient2.call("get_best_bowler_in_inning_insights",
            NorviRex.apiService
                .getBestBowlerInInningInsights(
                    AppUtils.getDeviceId(activity),
                    NorviRex.getInstance().accessToken2,
                    matchId
                ),
            object : ApiCallback {
                override fun onApiResponse(err: ErrorResponse?, result: BaseResponse?) {
                    if (!isAdded) {
                        return
                    }
                    if (err != null) {
                        Logger2.d("err $err")
                        view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardBestBatsman)!!.visibility =
                            View.GONE
                        return
                    }
                    gson = Gson()
                    val jsonObject = result?.data as JsonObject

                    Logger2.d("get_best_bowler_in_inning_insights $jsonObject")
                    bestBowlerInInningModel = gson!!.fromJson(
                        jsonObject.toString(),
                        BestBatsmanInInningModel::class.java
                    )

                    val inning = bestBowlerInInningModel.matchInfo.inning
                    // A null inning falls to the else branch and shows the filter icon.
                    if (inning != null && inning == 1) {
                        //show filter on 2nd innings only
                        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterBestBatsman)!!.visibility =
                            View.GONE
                    } else {
                        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterBestBatsman)!!.visibility =
                            View.VISIBLE
                    }
                    // refreshLayout draws through showBestBatsmanSection, which reads
                    // bestBatsmanInInning, so the model must be assigned above before this call.
                    refreshLayout()

                    // Statements are optional; with none, the statement list keeps the visibility
                    // it has in the layout.
                    if (bestBowlerInInningModel.statement.size > 0) {
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementBestBowler)!!.visibility =
                            View.VISIBLE
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementBestBowler)!!.isNestedScrollingEnabled =
                            false
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementBestBowler)!!.layoutManager =
                            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                        val statements =
                            StatmentAdaperKt(
                                activity,
                                R.layout.raw_insights_statements,
                                bestBowlerInInningModel.statement
                            )
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementBestBowler)!!.adapter =
                            statements
                    }

                    showMessage(if (bestBowlerInInningModel != null && bestBowlerInInningModel.graphConfig != null) bestBowlerInInningModel.graphConfig.name else null)

                    view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoBestBatsman)!!.visibility =
                        if (bestBowlerInInningModel.graphConfig != null && bestBowlerInInningModel.graphConfig.helpVideo != null && !bestBowlerInInningModel.graphConfig.helpVideo.isBlank()
                        ) View.VISIBLE else View.GONE


                }
            })
    }

    /**
     * Loads the best-five-overs card once onNestedScrollChanged has seen a first-innings
     * extra-runs model; an error hides the card.
     */
    fun loadBestFiveOver() {
        ApiClient2.call(
            "get_bowling_best_five_over_insights",
            NorviRex.apiService.getBowlingBestFiveOverInsights(
                AppUtils.getDeviceId(activity),
                NorviRex.getInstance().accessToken2,
                matchId
            ),
            object : ApiCallback {
                override fun onApiResponse(err: ErrorResponse?, result: BaseResponse?) {
                    if (!isAdded) {
                        return
                    }
                    if (err != null) {
                        Logger2.d("err $err")
                        view!!.findViewById<CardView>(com.norvirex.norvirex.R.id.cardBestFiveOver)!!.visibility =
                            View.GONE
                        return
                    }
                    gson = Gson()
                    val jsonObject = result?.data as JsonObject
                    Logger2.d("get_bowling_best_five_over_insights $jsonObject")
                    bestFiveOver =
                        gson!!.fromJson(jsonObject.toString(), BestFiveOverModel::class.java)
                    // Both fields reference the one parsed object. showBestFiveOver reads
                    // bestFiveOverModel, while the statement and video steps below read
                    // bestFiveOver.
                    bestFiveOverModel = bestFiveOver

                    showBestFiveOverSection()
                    val statementSize = bestFiveOver.statement.size
                    if (statementSize > 0) {
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementBestFiveOver)!!.visibility =
                            View.VISIBLE
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementBestFiveOver)!!.isNestedScrollingEnabled =
                            false
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementBestFiveOver)!!.layoutManager =
                            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                        val statements =
                            StatmentAdaperKt(
                                activity,
                                R.layout.raw_insights_statements,
                                bestFiveOver.statement
                            )
                        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementBestFiveOver)!!.adapter =
                            statements

                    }

                    showMessage(if (bestFiveOver != null && bestFiveOver.graphConfig != null) bestFiveOver.graphConfig.name else null)

                    view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoBestFiveOver)!!.visibility =
                        if (bestFiveOver.graphConfig != null && bestFiveOver.graphConfig.helpVideo != null && !bestFiveOver.graphConfig.helpVideo.isBlank()
                        ) View.VISIBLE else View.GONE

                }
            })
    }

    lateinit var rootView: View






    /**
     * Options for the filter dialog, rebuilt by initFilters before each dialog opens.
     */
    var filterModels: ArrayList<FilterModel>? = null






    /**
     * Loads the boundaries-in-over card. The callback drops late responses and hides the card on
     * error. Otherwise it stores the model, sets the filter icon for the inning, draws the lists
     * and records the card name for sharing.
     */
    fun loadBoundariesInOver() {
        ApiClient.call("get_boundaries_in_an_over_insights", NorviRex.apiService.getBoundariesInAnOverInsights(AppUtils.getRequestHeader(activity),
                NorviRex.getInstance().accessToken, matchId), object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                if (!isAdded) {
                    return
                }

                if (errorResponse != null) {
                    Logger.debug("err $errorResponse")
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.cardBoundariesInOver) as CardView).visibility = View.GONE
                    return
                }

                gson = Gson()
                val jsonObjectRoot = baseResponse?.data as JsonObject
                Logger.debug("get_boundaries_in_an_over_insights $jsonObjectRoot")
                val model = gson!!.fromJson(jsonObjectRoot.toString(), BoundariesInOverModel::class.java)
                boundariesInOverModel = model

                //Filter for Match Inning
                val inning = boundariesInOverModel.matchInfo.inning
                // Only a first-innings match hides the filter; a null or later inning shows it.
                if (inning != null && inning.toInt() == 1) {
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivFilterBoundariesInOver) as SquaredImageView).visibility = View.GONE
                } else {
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivFilterBoundariesInOver) as SquaredImageView).visibility = View.VISIBLE
                }

                // Draws the team lists with the current boundariesFilter, 1 by default, so the
                // first view shows innings above 2.
                refreshStatement()

                if (boundariesInOverModel.statement.size > 0) {
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleStatementBoundariesInOver) as RecyclerView).visibility = View.VISIBLE
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleStatementBoundariesInOver) as RecyclerView).isNestedScrollingEnabled = false
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleStatementBoundariesInOver) as RecyclerView).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                    val statmentAdaperKt = StatmentAdaperKt(activity, R.layout.raw_insights_statements, boundariesInOverModel.statement)
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleStatementBoundariesInOver) as RecyclerView).adapter = statmentAdaperKt
                }

                // Stores the card name in cardName, which shareBoundaries logs.
                implementShareClick(boundariesInOverModel.graphConfig?.name)

                (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoBoundariesInOver) as SquaredImageView).visibility = if (!boundariesInOverModel.graphConfig?.helpVideo.isNullOrBlank()) View.VISIBLE else View.GONE

            }
        })
    }

    /**
     * Fills the team names, scores and match summary of the header from a MatchScoreModel.
     */
    fun updateMatchScore(matchScoreModel: MatchScoreModel) {
        (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamAName) as TextView).text = matchScoreModel.teamA.name
        (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamBName) as TextView).text = matchScoreModel.teamB.name
        (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamAScore) as TextView).text = matchScoreModel.teamA.summary
        (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamBScore) as TextView).text = matchScoreModel.teamB.summary
        (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvMatchSummary) as TextView).text = matchScoreModel.matchSummary

        // Overs are shown in brackets only when matchInning is 1; for example, oversPlayed "18.4"
        // becomes "(18.4)". For any other or missing matchInning, both over labels are hidden.
        if (matchScoreModel.matchInning != null && matchScoreModel.matchInning!!.toInt() == 1) {
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamAOvers) as TextView).text = "(" + matchScoreModel.teamA.oversPlayed + ")"
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamBOvers) as TextView).text = "(" + matchScoreModel.teamB.oversPlayed + ")"
        } else {
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamAOvers) as TextView).visibility = View.GONE
            (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamBOvers) as TextView).visibility = View.GONE
        }
    }

    /**
     * Styles the chart's PAINT_INFO paint, which the charting library uses for its no-data text.
     * It sets a 16dp size, the color_72797f resource and the app font, so showPieChart's
     * no-wickets message uses them.
     */
    fun styleChart(chart: Chart<*>) {
        val l = chart.getPaint(Chart.PAINT_INFO)
        l.textSize = dpToPx(16F)
        l.color = context!!.resources.getColor(R.color.color_72797f)
        l.typeface = typeface
    }

    /**
     * JvmName avoids a JVM clash with the lateinit property's own getter. Calling it before
     * loadCaptaincyGrid has stored a model throws.
     */
    @JvmName("getCaptaincyGridModelOf") fun getCaptaincyGridModel(): CaptaincyGridModel? {
        return captaincyGridModel
    }


    /** The progress dialog of the extra-runs request, closed in onStop when that request is cancelled. */
    private var extraRunGivenDialog: android.app.Dialog? = null

    /**
     * The progress dialog is shown before the request and closed on any response, success
     * or error.
     */
    fun loadExtraRunGiven() {
        // The dialog reference goes into extraRunGivenDialog so that onStop can close it when it
        // cancels this request.
        var builder = AppUtils.showProgressDialog(activity, true)
        extraRunGivenDialog = builder
        // This tag is the same string onStop passes to cancelRequest.
        ApiClient.call("get_bowling_extra_run_given_insights", NorviRex.apiService.getBowlingExtraRunGivenInsights(AppUtils.getRequestHeader(activity),
                NorviRex.getInstance().accessToken, matchId), object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                // Dismissed before the isAdded check, so a response that arrives after detach
                // still closes the dialog from loadExtraRunGiven.
                AppUtils.dismissProgressDialog(builder)
                if (!isAdded) {
                    return
                }

                if (errorResponse != null) {
                    Logger.debug("err $errorResponse")
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.cardExtraGiven) as CardView).visibility = View.GONE
                    return
                }

                gson = Gson()
                val jsonObjectRoot = baseResponse?.data as JsonObject
                Logger.debug("get_bowling_extra_run_given_insights $jsonObjectRoot")
                val model = gson!!.fromJson(jsonObjectRoot.toString(), ExtraRunGivenModel::class.java)

                // Stored before the views below read it. onNestedScrollChanged also uses its
                // inning on the next scroll to decide on the best-five-overs card.
                extraRunGivenModel = model

                (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvExtraGivenTitle) as TextView).text = extraRunGivenModel.graphConfig.name
                (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvExtraRunGivenXaxis) as TextView).text = extraRunGivenModel.graphConfig.xAxisText
                (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvExtraRunGivenYaxis) as VerticalTextView).text = extraRunGivenModel.graphConfig.yAxisText

                //Filter for Match Inning
                val inning = extraRunGivenModel.matchInfo.inning
                if (inning != null && inning.toInt() == 1) {
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivFilterExtraGiven) as SquaredImageView).visibility = View.GONE
                } else {
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivFilterExtraGiven) as SquaredImageView).visibility = View.VISIBLE
                }

                // Draws the chart with the current extraGivenFilter, which is null at first and so
                // selects graph entries 2 and 3.
                refreshMatchInfo()

                if (extraRunGivenModel.statement.size > 0) {
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleStatementExtraGiven) as RecyclerView).visibility = View.VISIBLE
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleStatementExtraGiven) as RecyclerView).isNestedScrollingEnabled = false
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleStatementExtraGiven) as RecyclerView).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                    val statmentAdaperKt = StatmentAdaperKt(activity, R.layout.raw_insights_statements, extraRunGivenModel.statement)
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleStatementExtraGiven) as RecyclerView).adapter = statmentAdaperKt
                }

                implementShareClick(extraRunGivenModel.graphConfig?.name)

                (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoExtraGiven) as SquaredImageView).visibility = if (!extraRunGivenModel.graphConfig?.helpVideo.isNullOrBlank()) View.VISIBLE else View.GONE
            }
        })
    }


    /**
     * Fills one half-donut pie with entries and their matching colours, or shows the no-wickets
     * text when there are none. Any previous data is cleared first, so a filter change never keeps
     * old slices. A null chart or entry list throws at the !! checks.
     */
    fun showPieChart(pieChart: PieChart?, pieEntries: ArrayList<PieEntry>?, colors: ArrayList<Int>?, txt: String?) {
        if (!pieChart!!.isEmpty) {
            pieChart.clear()
        }

        if (pieEntries!!.size > 0) {
            val mv: MarkerView = ChartMarkerView(activity)
            mv.chartView = pieChart // For bounds control
            pieChart.marker = mv


            val dataSet = PieDataSet(pieEntries, txt)

            // No gap is drawn between slices, and a highlighted slice shifts out by 2.
            dataSet.sliceSpace = 0f
            dataSet.setDrawIcons(false)
            dataSet.iconsOffset = MPPointF(0F, 40F)
            dataSet.selectionShift = 2f

            // Colours match entries by index, which holds because loadTypeOfWicketsGraph appends
            // each entry and its colour together.
            dataSet.colors = colors
            val data = PieData(dataSet)
            // Zero decimals, so a count of 3 is drawn as "3" rather than "3.0".
            data.setValueFormatter(DefaultValueFormatter(0))
            data.setValueTextSize(12f)
            data.setValueTextColor(context!!.resources.getColor(R.color.dark_gray))
            data.setValueTypeface(typeface)
            pieChart.data = data

            pieChart.invalidate()
            pieChart.animateXY(1500, 1500)
        } else {
            // With no entries, the chart has just been cleared and shows this text in the paint
            // styled by styleChart.
            pieChart.setNoDataText(getString(R.string.no_type_of_wickets))
        }

    }


    /**
     * The list is cleared and refilled on every call, so repeated dialogs never show duplicate
     * options. The first of the two fixed options is created selected.
     */
    fun initFilters() {
        if (filterModels == null) {
            filterModels = ArrayList()
        }

        filterModels?.let {
            it.clear()

            it.add(FilterModel("Both Team 1st Inning", true))
            it.add(FilterModel("Both Team 2nd Inning", false))
        }
    }

    var typeOfWicketsFilter: Int? = null // 0 selects innings 1 and 2, any other value the later innings

    /**
     * Shows or hides the info, share and video icons of all eight cards together. shareBoundaries
     * hides them before capture, and the share, cancel and denial paths show them again.
     */
    fun setIconsVisible(visible: Boolean) {
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoQuickInsights)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivShareQuickInsights)!!.visibility = if (visible) View.VISIBLE else View.GONE

        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoExtraGiven)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivShareExtraGiven)!!.visibility = if (visible) View.VISIBLE else View.GONE

        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoTypeOfWickets)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivShareTypeOfWickets)!!.visibility = if (visible) View.VISIBLE else View.GONE

        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBestFiveOver)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivShareBestFiveOver)!!.visibility = if (visible) View.VISIBLE else View.GONE

        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBestBatsman)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivShareBestBatsman)!!.visibility = if (visible) View.VISIBLE else View.GONE

        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoCaptaincyGrid)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivShareCaptaincyGrid)!!.visibility = if (visible) View.VISIBLE else View.GONE

        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBoundariesInOver)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivShareBoundariesInOver)!!.visibility = if (visible) View.VISIBLE else View.GONE

        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBallWiseBoundaryPercentage)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivShareBallWiseBoundaryPercentage)!!.visibility =
            if (visible) View.VISIBLE else View.GONE

        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoQuickInsights)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoExtraGiven)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoTypeOfWickets)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoBestFiveOver)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoBestBatsman)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoCaptaincyGrid)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoBoundariesInOver)!!.visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoBallWiseBoundaryPercentage)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Builds one cell of a captaincy grid header. It shows the player name when one is given;
     * otherwise it shows a coloured block when the colour string is valid.
     */
    fun createCaptaincyGridItem(playerName: String?, color: String?): View {
        // Inflated with a null parent, so the layout params set at the end supply its size: 80dp
        // wide and as tall as its content.
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.raw_captaincy_grid_item, null)

        val tvBowlerName = view.findViewById<TextView>(R.id.tvBowlerName)!!
        val frmGrid = view.findViewById<SquaredFrameLayout>(R.id.frmGrid)!!
        val rtlMainContent = view.findViewById<RelativeLayout>(R.id.rtlMainContent)!!
        rtlMainContent.setBackgroundColor(
            ContextCompat.getColor(
                activity!!,
                R.color.sign_up_text_light
            )
        )

        // A name wins over a colour. With neither a name nor a valid colour, both children keep
        // the visibility from the layout file.
        if (!playerName.isNullOrEmpty()) {
            tvBowlerName.visibility = View.VISIBLE
            frmGrid.visibility = View.GONE
            tvBowlerName.text = playerName
        } else {
            if (color!=null && color.isNotEmpty() && AppUtils.isValidColor(color)) {
                tvBowlerName.visibility = View.GONE
                frmGrid.visibility = View.VISIBLE
                frmGrid.setBackgroundColor(Color.parseColor(color))
            }
        }

        val param = RelativeLayout.LayoutParams(AppUtils.dpToPx(activity, 80), RelativeLayout.LayoutParams.WRAP_CONTENT)
        view.layoutParams = param

        return view

    }

    /**
     * Builds the two type-of-wickets half pies and their shared legend from typeOfWicketsModel and
     * typeOfWicketsFilter. Each graph entry is one dismissal type for one team and inning, and
     * entries for teams other than A and B are skipped.
     */
    fun loadTypeOfWicketsGraph() {
        view!!.findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layTypeOfWickets)!!.visibility = View.VISIBLE
        val teamAValues = ArrayList<PieEntry>()
        val teamBValues = ArrayList<PieEntry>()
        val teamAistMyList: ArrayList<Int> = ArrayList<Int>()
        val teamBistMyList: ArrayList<Int> = ArrayList<Int>()
        val legendColorIds = ArrayList<Int>()
        val legendTitle = ArrayList<String>()

        view!!.findViewById<TextView>(com.norvirex.norvirex.R.id.tvTypeOfWicketsTitle)!!.text = typeOfWicketsModel.graphConfig.name

        var teamAName = ""
        var teamBName = ""

        if (typeOfWicketsModel.graphData.size > 0) {
            for (i in 0 until typeOfWicketsModel.graphData.size) {
                val count = typeOfWicketsModel.graphData[i].totalCount
                val cardTitle = typeOfWicketsModel.graphData[i].dismissType!!

                // typeOfWicketsFilter null, its state after load, or any value but 0 keeps innings
                // above 2; 0 keeps innings 1 and 2.
                if (typeOfWicketsFilter != 0) {
                    if (typeOfWicketsModel.graphData[i].inning!! > 2) {
                        if (typeOfWicketsModel.graphData[i].teamId == typeOfWicketsModel.matchInfo.teamAId) {
                            teamAName = typeOfWicketsModel.matchInfo.teamAName!!
                            // The entry's value is the count and its label the dismissal type. The
                            // third argument is a text such as "<type>: 4", kept as the entry's
                            // data.
                            val txt = "$cardTitle: $count"
                            teamAValues.add(
                                PieEntry(
                                    count.toFloat(),
                                    cardTitle,
                                    txt
                                )
                            )

                            // The colour comes from graphConfig.color by dismissTypeId counted
                            // from 1, so id 3 picks color[2]. Every id must lie between 1 and the
                            // colour list size, or the lookup throws.
                            teamAistMyList.add(Color.parseColor(typeOfWicketsModel.graphConfig.color[typeOfWicketsModel.graphData[i].dismissTypeId!! - 1]))

                            // Legend names and ids are collected across both teams, so a type seen
                            // for both teams appears twice until distinct removes the repeat
                            // below.
                            legendTitle.add(typeOfWicketsModel.graphData[i].dismissType!!)
                            legendColorIds.add(typeOfWicketsModel.graphData[i].dismissTypeId!!)
                        } else if (typeOfWicketsModel.graphData[i].teamId == typeOfWicketsModel.matchInfo.teamBId) {
                            teamBName = typeOfWicketsModel.matchInfo.teamBName!!

                            val txt = "$cardTitle: $count"
                            teamBValues.add(
                                PieEntry(
                                    count.toFloat(),
                                    cardTitle,
                                    txt
                                )
                            )
                            teamBistMyList.add(Color.parseColor(typeOfWicketsModel.graphConfig.color[typeOfWicketsModel.graphData[i].dismissTypeId!! - 1]))

                            legendTitle.add(typeOfWicketsModel.graphData[i].dismissType!!)
                            legendColorIds.add(typeOfWicketsModel.graphData[i].dismissTypeId!!)
                        }
                    }
                } else if (typeOfWicketsModel.graphData[i].inning!! <= 2) {
                    if (typeOfWicketsModel.graphData[i].teamId == typeOfWicketsModel.matchInfo.teamAId) {
                        teamAName = typeOfWicketsModel.matchInfo.teamAName!!

                        val txt = "$cardTitle: $count"
                        teamAValues.add(
                            PieEntry(
                                count.toFloat(),
                                cardTitle,
                                txt
                            )
                        )
                        teamAistMyList.add(Color.parseColor(typeOfWicketsModel.graphConfig.color[typeOfWicketsModel.graphData[i].dismissTypeId!! - 1]))
                        legendTitle.add(typeOfWicketsModel.graphData[i].dismissType!!)
                        legendColorIds.add(typeOfWicketsModel.graphData[i].dismissTypeId!!)
                    } else if (typeOfWicketsModel.graphData[i].teamId == typeOfWicketsModel.matchInfo.teamBId) {
                        teamBName = typeOfWicketsModel.matchInfo.teamBName!!

                        val txt = "$cardTitle: $count"
                        teamBValues.add(
                            PieEntry(
                                count.toFloat(),
                                cardTitle,
                                txt
                            )
                        )
                        teamBistMyList.add(Color.parseColor(typeOfWicketsModel.graphConfig.color[typeOfWicketsModel.graphData[i].dismissTypeId!! - 1]))
                        legendTitle.add(typeOfWicketsModel.graphData[i].dismissType!!)
                        legendColorIds.add(typeOfWicketsModel.graphData[i].dismissTypeId!!)
                    }
                }

            }
        }


        // Find the unique elements from legendColorIds and legendTitle
        val uniqueColors = legendColorIds.distinct()
        val uniqueNames = legendTitle.distinct()

        val players = ArrayList<PlayerDataItem>()
        for (i in 0 until uniqueNames.size) {
            // Names and ids are paired by position after distinct. For example, titles [X, Y, X]
            // with ids [1, 2, 1] become X with color[0] and Y with color[1].
            val player = PlayerDataItem(uniqueNames[i],typeOfWicketsModel.graphConfig.color[uniqueColors[i]-1])
            players.add(player)
        }



        val adapter = PlayerLegendAdaperKt(
            activity!!,
            R.layout.raw_player_legend,
            players
        )
        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTypeOfWicketLegend)!!.adapter = adapter

        // Three trailing newlines push the team name upward within the hole of the half donut.
        view!!.findViewById<PieChart>(com.norvirex.norvirex.R.id.chartTypeOfWicketsTeamA)!!.centerText = teamAName + "\n\n\n"
        view!!.findViewById<PieChart>(com.norvirex.norvirex.R.id.chartTypeOfWicketsTeamB)!!.centerText = teamBName + "\n\n\n"

        // Each chart gets only its own team's entries and colours, and a team with none gets the
        // no-wickets text.
        showPieChart(
            view!!.findViewById<PieChart>(com.norvirex.norvirex.R.id.chartTypeOfWicketsTeamA),
            teamAValues,
            teamAistMyList,
            teamAName
        )

        showPieChart(
            view!!.findViewById<PieChart>(com.norvirex.norvirex.R.id.chartTypeOfWicketsTeamB),
            teamBValues,
            teamBistMyList,
            teamBName
        )

    }


    var helpVideoIndex: Int? = null



    var selectedOptionId: Int? = null
    var selectedFilterId: Int? = null




    /**
     * Sets up a bottom axis with one label per whole x value. Labels are centred between grid
     * positions, which places each label under a group laid out by groupBars.
     */
    fun configureXAxis(xAxis: XAxis) {
        xAxis.typeface = typeface
        xAxis.textSize = 12f
        xAxis.granularity = 1f
        xAxis.position = XAxis.XAxisPosition.BOTTOM

        xAxis.textColor = context!!.resources.getColor(R.color.color_72797f)
        xAxis.axisLineColor = context!!.resources.getColor(R.color.dark_gray)
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false)
        xAxis.setCenterAxisLabels(true)
    }

    /**
     * Loads the two captaincy grids. For each team with bowler data, it builds a header row of the
     * other team's batsmen, a grid adapter and a legend from graphConfig.optionConfig. A team
     * without bowler data has its card hidden.
     */
    fun loadCaptaincyGrid() {

        ApiClient.call("getMatchCaptaincyGridData", NorviRex.apiService.getMatchCaptaincyGridData(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken2, matchId), object : ApiCallback {
            override fun onResponse(responseError: ErrorResponse?, response: BaseResponse?) {
                if (!isAdded) return
                if (responseError != null) {
                    DebugLog.print("err $responseError")
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.cardCaptaincyGrid) as CardView).visibility = View.GONE

                } else {

                    gson = Gson()
                    val mJsonObject = response?.data as JsonObject
                    DebugLog.print("getMatchCaptaincyGridData $mJsonObject")

                    // Stored in the lateinit field, so onStop's isInitialized check treats the
                    // section as loaded even if both grids turn out empty.
                    captaincyGridModel = gson!!.fromJson(mJsonObject.toString(), CaptaincyGridModel::class.java)
                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvCaptaincyGridTitle) as TextView).text = captaincyGridModel?.graphConfig?.name

                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.layCaptaincyGrid) as LinearLayout).visibility = View.VISIBLE
                    // Team A grid: team A bowlers against team B batsmen
                    if (captaincyGridModel?.captaincyGridData?.teamABowlerData.isNullOrEmpty()) {
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.cardTeamACaptaincyGrid) as CardView).visibility = View.GONE
                    } else {
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamACaptaincyGridTitle) as TextView).text = captaincyGridModel?.captaincyGridData?.teamAName
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamACaptainName) as TextView).text = captaincyGridModel?.captaincyGridData?.captainAName
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.cardTeamACaptaincyGrid) as CardView).visibility = View.VISIBLE
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamACaptaincyGrid) as RecyclerView).visibility = View.VISIBLE
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamACaptaincyGrid) as RecyclerView).isNestedScrollingEnabled = false
                        // One name-only header cell per team B batsman is added to the row.
                        // teamBBatsmanData!! throws when bowler data exists without batsman data.
                        for (i in captaincyGridModel?.captaincyGridData?.teamBBatsmanData!!.indices) {
                            (view?.findViewById<View>(com.norvirex.norvirex.R.id.lnrTeamACaptaincyGridBatsmen) as LinearLayout).addView(getViewByName(captaincyGridModel?.captaincyGridData?.teamBBatsmanData!![i].playerName, null))
                        }
                        // The grid adapter receives team A's bowlers, team B's batsmen and the
                        // team B grid data, each copied into a mutable list.
                        val mainItemAdapter =
                                CaptaincyGridAdapterKt(R.layout.raw_captaincy_main_item, captaincyGridModel?.captaincyGridData?.teamABowlerData?.toMutableList(), captaincyGridModel?.captaincyGridData?.teamBBatsmanData?.toMutableList(), captaincyGridModel?.captaincyGridData?.captaincyGridTeamBData?.toMutableList())
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamACaptaincyGrid) as RecyclerView).adapter = mainItemAdapter

                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamACaptaincyGridLegend) as RecyclerView).isNestedScrollingEnabled = false
                        // Legend entries come from graphConfig.optionConfig, which both grids
                        // share.
                        val legendAdapter = TitleValueLegendAdapterKt(R.layout.raw_player_legend, captaincyGridModel?.graphConfig?.optionConfig)
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamACaptaincyGridLegend) as RecyclerView).adapter = legendAdapter
                    }



                    // Team B grid: team B bowlers against team A batsmen
                    if (captaincyGridModel?.captaincyGridData?.teamBBowlerData.isNullOrEmpty()) {
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.cardTeamBCaptaincyGrid) as CardView).visibility = View.GONE
                    } else {
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamBCaptaincyGridTitle) as TextView).text = captaincyGridModel?.captaincyGridData?.teamBName
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.tvTeamBCaptainName) as TextView).text = captaincyGridModel?.captaincyGridData?.captainBName
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.cardTeamBCaptaincyGrid) as CardView).visibility = View.VISIBLE
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamBCaptaincyGrid) as RecyclerView).visibility = View.VISIBLE
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamBCaptaincyGrid) as RecyclerView).isNestedScrollingEnabled = false
                        // Mirrors team A's grid with the roles reversed: team A's batsmen form the
                        // header, and captaincyGridTeamAData supplies the cells.
                        for (i in captaincyGridModel?.captaincyGridData?.teamABatsmanData!!.indices) {
                            (view?.findViewById<View>(com.norvirex.norvirex.R.id.lnrTeamBCaptaincyGridBatsmen) as LinearLayout).addView(getViewByName(captaincyGridModel?.captaincyGridData?.teamABatsmanData!![i].playerName, null))
                        }
                        val mainItemAdapter =
                                CaptaincyGridAdapterKt(R.layout.raw_captaincy_main_item, captaincyGridModel?.captaincyGridData?.teamBBowlerData?.toMutableList(), captaincyGridModel?.captaincyGridData?.teamABatsmanData?.toMutableList(), captaincyGridModel?.captaincyGridData?.captaincyGridTeamAData?.toMutableList())
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamBCaptaincyGrid) as RecyclerView).adapter = mainItemAdapter

                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamBCaptaincyGridLegend) as RecyclerView).isNestedScrollingEnabled = false
                        val legendAdapter = TitleValueLegendAdapterKt(R.layout.raw_player_legend, captaincyGridModel?.graphConfig?.optionConfig)
                        (view?.findViewById<View>(com.norvirex.norvirex.R.id.recycleTeamBCaptaincyGridLegend) as RecyclerView).adapter = legendAdapter
                    }

                    showMessage(captaincyGridModel?.graphConfig?.name)

                    (view?.findViewById<View>(com.norvirex.norvirex.R.id.ivVideoCaptaincyGrid) as SquaredImageView).visibility = if (!captaincyGridModel?.graphConfig?.helpVideo.isNullOrBlank()) View.VISIBLE else View.GONE

                }
            }
        })
    }

    /**
     * Tints the remembered help icon green while its tooltip is active; nothing happens when no
     * icon is remembered.
     */
    override fun applyHelpIcon(event: Tooltip.CardStateEvent) {
        helpIcon?.setImageResource(R.drawable.ic_help_green_18)
    }

    /**
     * Sets up the left axis from 0 with about 8 labels, whole-number steps and 15% room above the
     * tallest bar. This suits the integer extra-run counts.
     */
    fun configureYAxis(yAxis: YAxis) {
        yAxis.typeface = typeface
        yAxis.setLabelCount(8, false)
        yAxis.textSize = 12f
        yAxis.granularity = 1f
        yAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxis.spaceTop = 15f
        yAxis.gridColor = context!!.resources.getColor(R.color.dark_gray)
        yAxis.setDrawGridLines(true)
        yAxis.textColor = context!!.resources.getColor(R.color.color_72797f)
        yAxis.axisMinimum = 0f
        yAxis.axisLineColor = context!!.resources.getColor(R.color.dark_gray)
    }

    /**
     * Builds a centred text paint for the share image, loading the font asset named by
     * typefaceName. A missing asset throws, and createShareBitmap catches it.
     */
    fun createTextPaint(color: Int, textSize: Float, typefaceName: String): Paint {
        val mTf = Typeface.createFromAsset(activity!!.assets, typefaceName)
        val textPaint = Paint()
        // color is passed to ContextCompat.getColor along with the activity, so it is treated as a resource id
        // rather than a raw colour value.
        textPaint.color = ContextCompat.getColor(activity!!, color)
        // With CENTER alignment, the x given to drawText is the middle of the text, so passing
        // half the canvas width centres it.
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface = mTf
        textPaint.textSize = textSize
        return textPaint
    }
    private var quickInsightsStatement: QuickInsightsStatementModel? = null
    /**
     * Card to capture, set by setRootView in onClick just before shareBoundaries.
     * createShareBitmap reads its current size and draws it.
     */
    lateinit var shareView: View
    /**
     * Best-batsman filter, 1 by default so innings above 2 show first; onClick reads it with !!.
     */
    private var bestBatsmanFilter: Int? = 1

    /**
     * Opens the share sheet with the composed bitmap and the card's share text and name, then
     * shows the icons again. The bitmap is already captured by then, so the icons do not appear in
     * it. On failure, the stack trace is printed and the icons are restored.
     */
    private fun shareInsights() {
        try {
            // createShareBitmap returns null when composing fails, and that null is passed on as
            // it is.
            val newFragment = ShareBottomSheetFragment.newInstance(createShareBitmap())
            // Create a bundle to pass data
            val bundle = Bundle()
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", shareText)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString(
                "extra_share_content_type",
                "Past Match Bowling Insights"
            )
            bundle.putString("extra_share_content_name", carName)
            newFragment.arguments = bundle
            newFragment.show(activity!!.supportFragmentManager, newFragment.tag)
            setIconsVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setIconsVisible(true)
        }
    }

    /**
     * Loads the quick-insights statements for the bowling view. An error or an empty statement
     * list hides the card, and the view event is logged only when statements exist.
     */
    fun loadPastMatchQuickInsights() {
        ApiClient2.call("getPastMatchQuickInsights", NorviRex.apiService.getPastMatchQuickInsights(
            AppUtils.getDeviceId(activity),
            NorviRex.getInstance().accessToken2, matchId, "BOWLING"
        ), object :
            ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                if (!isAdded) return
                if (errorResponse != null) {
                    Logger2.log("err $errorResponse")
                    view?.findViewById<CardView>(com.norvirex.norvirex.R.id.cardQuickInsights)!!.visibility = View.GONE
                } else {
                    gson = Gson()
                    val data = response?.getData() as JsonObject
                    Logger2.log("getPastMatchQuickInsights $data")
                    quickInsightsStatement =
                        gson!!.fromJson(data.toString(), QuickInsightsStatementModel::class.java)
                    // onClick reads quickInsightsModel, so the parsed model is kept under both
                    // names.
                    quickInsightsModel = quickInsightsStatement
                    view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvQuickInsightsTitle)!!.text =
                        quickInsightsStatement?.graphConfig?.name
                    // statements!! throws if the response had no statement list; zero statements
                    // hides the card.
                    if (quickInsightsStatement?.statements!!.size > 0) {
                        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementQuickInsights)!!
                            .visibility = View.VISIBLE
                        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementQuickInsights)!!
                            .setNestedScrollingEnabled(false)
                        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementQuickInsights)!!
                            .layoutManager = LinearLayoutManager(
                            activity,
                            LinearLayoutManager.VERTICAL,
                            false
                        )
                        val adapterMatchQuick = QuickInsightsStatementAdapterKt(
                            R.layout.raw_match_quick_insights,
                            quickInsightsStatement?.statements
                        )
                        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementQuickInsights)!!
                            .setAdapter(adapterMatchQuick)
                        showMessage(this@InsightsFragment, quickInsightsStatement?.graphConfig?.name)
                    } else {
                        view?.findViewById<CardView>(com.norvirex.norvirex.R.id.cardQuickInsights)!!.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Below API 23, storage access is granted at install time, so sharing goes straight ahead.
     * From API 23 on, a granted permission (0 is PERMISSION_GRANTED) shares at once. Otherwise an
     * explaining dialog opens, and its buttons go through handleButtonClick to
     * onStoragePermissionDialogClick.
     */
    private fun shareWithPermissionCheck() {
        if (Build.VERSION.SDK_INT < 23) {
            shareInsights()
        } else {
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == 0
            ) {
                shareInsights()
            } else {
                AppUtils.showAlertDialog(
                    activity, R.drawable.files_graphic,
                    resources.getString(R.string.permission_title),
                    resources.getString(R.string.file_permission_msg),
                    resources.getString(R.string.im_ok), resources.getString(R.string.not_now),
                    View.OnClickListener { v -> handleButtonClick(this, v) }, false
                )
            }
        }
    }


    /**
     * Composes the share image from top to bottom: the logo at y 10, the header strip at logo
     * height + 25, the captured card at header + logo + 25, and the footer below it. With a 100px
     * logo and a 600px card, the canvas is 120 + 100 + 80 + 600 + 25 = 925px tall, and the footer
     * fills 845 to 925. Any failure prints the stack trace, restores the icons and returns null.
     */
    private fun createShareBitmap(): Bitmap? {
        try {
            // The card must already be laid out; a zero width or height makes createBitmap throw,
            // which lands in the catch below.
            val shareBitmap = Bitmap.createBitmap(
                shareView.width,
                shareView.height,
                Bitmap.Config.ARGB_8888
            )
            val shareCanvas = Canvas(shareBitmap)
            //header
            val norviRexLogo = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo_white)
            // Draws the card while its icons are hidden, since shareBoundaries hid them
            // beforehand.
            shareView.draw(shareCanvas)

            //footer
            val footerBitmap = Bitmap.createBitmap(
                shareCanvas.width,
                80,
                Bitmap.Config.ARGB_8888
            )
            val footerCanvas = Canvas(footerBitmap)
            val websitePaint = createTextPaint(R.color.white, 40f, getString(R.string.font_sourcesans_pro_regular))
            // The footer text's baseline sits at y 30 within the 80px strip, centred horizontally.
            footerCanvas.drawText(
                getString(R.string.website_link),
                (footerCanvas.width / 2).toFloat(),
                30f,
                websitePaint
            )
            //head of bitmap
            val headerBitmap = Bitmap.createBitmap(
                shareCanvas.width,
                120,
                Bitmap.Config.ARGB_8888
            )
            val headerShareCanvas = Canvas(headerBitmap)
            headerShareCanvas.drawColor(ContextCompat.getColor(activity!!, R.color.dark_gray))
            // The header text uses the same pixel size as the extra-runs card title, so the header
            // matches the cards' title size.
            val headerPaint = createTextPaint(R.color.white, requireView().findViewById<TextView>(
                com.norvirex.norvirex.R.id.tvExtraGivenTitle)!!.textSize, getString(R.string.font_sourcesans_pro_semibold)
            )
            // The footer and header strips are both as wide as the card, so half the footer width
            // also centres the header text. The baseline sits at y 70 of 120.
            headerShareCanvas.drawText(
                getString(R.string.menu_match_insight),
                (footerCanvas.width / 2).toFloat(),
                70f,
                headerPaint
            )
            //merge all click share bitmap
            val finalShareBitmap = Bitmap.createBitmap(
                shareBitmap.width, headerBitmap.height + norviRexLogo.height + footerBitmap.height + shareBitmap.height + 25, Bitmap.Config.ARGB_8888
            )
            val finalShareCanvas = Canvas(finalShareBitmap)
            // The background colour fills the gaps between pieces, such as the 15px between the
            // logo's bottom at logo + 10 and the header's top at logo + 25.
            finalShareCanvas.drawColor(ContextCompat.getColor(activity!!, R.color.dark_bold_text))
            // The logo is centred horizontally; for example, a card width of 1080 and a logo width
            // of 300 give x = 390.
            finalShareCanvas.drawBitmap(norviRexLogo, (shareBitmap.width / 2 - norviRexLogo.width / 2).toFloat(), 10f, null)
            finalShareCanvas.drawBitmap(headerBitmap, 0f, (norviRexLogo.height + 25).toFloat(), null as Paint?)
            // The captured view is placed at header + logo + 25, e.g. 120 + 100 + 25 = 245, so it
            // starts at the header's bottom edge (245).
            finalShareCanvas.drawBitmap(shareBitmap, 0f, (headerBitmap.height + norviRexLogo.height + 25).toFloat(), null)
            // The footer starts at header + logo + view + 25, and the canvas height includes the
            // same 25px, so the whole 80px footer fits on the canvas.
            finalShareCanvas.drawBitmap(footerBitmap, 0f, (headerBitmap.height + norviRexLogo.height + shareBitmap.height+25).toFloat(), null)
            return finalShareBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            setIconsVisible(true)
        }
        return null
    }

    /**
     * Loads the type-of-wickets card. An error hides it. A success sets the filter icon, draws
     * both pies, fills the statements and logs the view.
     */
    private fun loadTypeOfWicketsInsights() {
        ApiClient2.call("get_bowling_type_of_wickets_insights", NorviRex.apiService.getBowlingTypeOfWicketsInsights(
            AppUtils.getDeviceId(activity),
            NorviRex.getInstance().accessToken2,
            matchId
        ), object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                if (!isAdded) return
                if (errorResponse != null) {
                    Logger2.log("err $errorResponse")
                    view?.findViewById<CardView>(com.norvirex.norvirex.R.id.cardTypeOfWickets)!!.visibility = View.GONE
                } else {
                    gson = Gson()
                    val data = response?.getData() as JsonObject
                    Logger2.log("get_bowling_type_of_wickets_insights $data")
                    typeOfWicketsModel =
                        gson!!.fromJson(data.toString(), TypeOfWicketsModel::class.java)

                    // Same rule as the other cards, written the other way round: the filter shows
                    // unless the inning is exactly 1.
                    if (typeOfWicketsModel.matchInfo.inning == null || typeOfWicketsModel.matchInfo.inning!!.toInt() != 1) {
                        view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterTypeOfWickets)!!
                            .visibility = View.VISIBLE
                    } else {
                        view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterTypeOfWickets)!!
                            .visibility = View.GONE
                    }
                    // Draws the pies with the current typeOfWicketsFilter, which is null at first,
                    // so innings above 2 show.
                    refreshBallWiseBoundary(this@InsightsFragment)

                    if (typeOfWicketsModel.statement.size > 0) {
                        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementTypeOfWickets)!!
                            .visibility = View.VISIBLE
                        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementTypeOfWickets)!!
                            .setNestedScrollingEnabled(false)
                        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementTypeOfWickets)!!
                            .layoutManager =
                            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                        val adapter = StatmentAdaperKt(
                            activity,
                            R.layout.raw_insights_statements,
                            typeOfWicketsModel.statement
                        )
                        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleStatementTypeOfWickets)!!
                            .setAdapter(adapter)
                    }
                    showMessage(this@InsightsFragment, typeOfWicketsModel.graphConfig?.name)
                    view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivVideoTypeOfWickets)!!.visibility =
                        if (!typeOfWicketsModel.graphConfig?.helpVideo.isNullOrBlank()) View.VISIBLE else View.GONE
                }
            }
        })
    }

    /**
     * Sets the extra-runs bar chart up as a static display. Touch, zoom, highlights and markers
     * are off, and the right axis is off. The chart legend ends disabled because the last legend
     * call turns it off. The team names come from the separate legend views that
     * showExtraRunsChart fills.
     */
    private fun styleBarChart(chart: BarChart?) {
        chart!!.setDrawGridBackground(false)
        chart.getDescription().isEnabled = false
        chart.setDrawBorders(false)
        chart.setPinchZoom(false)
        chart.setScaleEnabled(false)
        chart.setDrawValueAboveBar(true)
        chart.setDoubleTapToZoomEnabled(false)
        chart.setHighlightFullBarEnabled(false)
        chart.setDrawMarkers(false)
        chart.setHighlightPerTapEnabled(false)
        chart.setHighlightPerDragEnabled(false)
        chart.setTouchEnabled(false)
        val xAxis = chart.getXAxis()
        configureXAxis(xAxis)
        val yLeft = chart.getAxisLeft()
        configureYAxis(yLeft)
        val yRight = chart.getAxisRight()
        yRight.setEnabled(false)
        val xLegend = chart.getLegend()
        xLegend.setEnabled(true)
        chart.setExtraBottomOffset(5f)
        chart.setTag(1)
        chart.getLegend().setEnabled(false)
        styleChart(chart)
    }

    /**
     * Receives a filter choice keyed "0" to "3" for extra runs, type of wickets, best batsman and
     * boundaries in over. It stores the value, tints that filter icon and redraws the card from
     * the model already loaded, with no new request. A null or unknown key matches no branch.
     */
    override fun onFilterSelected(filter: Int?, filterKey: String?) {
        when {
            filterKey.equals("0", true) -> {
                extraGivenFilter = filter
                applyOrangeTint(
                    view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterExtraGiven)!!,
                    filter
                )
                showExtraRunsChart()
            }

            filterKey.equals("1", true) -> {
                typeOfWicketsFilter = filter
                applyOrangeTint(
                    view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterTypeOfWickets)!!,
                    filter
                )
                loadTypeOfWicketsGraph()
            }

            filterKey.equals("2", true) -> {
                bestBatsmanFilter = filter
                applyOrangeTint(
                    view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterBestBatsman)!!,
                    filter
                )
                showBestBatsmanSection()
            }

            filterKey.equals("3", true) -> {
                boundariesFilter = filter
                applyOrangeTint(
                    view?.findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivFilterBoundariesInOver)!!,
                    filter
                )
                bindBoundariesInOver()
            }
        }
    }


    /**
     * Runs from onViewCreated. It reads the match id, loads the font and sets the layout managers.
     * It also routes every info, share, video and filter icon to onClick, prepares the sections
     * for lazy loading and registers the scroll listener.
     */
    fun initViews() {
        matchId = requireActivity().intent.getIntExtra("match_id", 0)
        typeface = Typeface.createFromAsset(
            requireActivity().getAssets(),
            getString(R.string.font_sourcesans_pro_regular)
        )

        val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        val teamABestBatsmanLayoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        val teamBBestBatsmanLayoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        val teamALayoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        val teamBLayoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        // The ball-wise percentage rows, the wicket legend and the captaincy legends scroll
        // horizontally; the other lists are vertical.
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamABallWiseBoundaryPercentage)!!.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamBBallWiseBoundaryPercentage)!!.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTypeOfWicketLegend)!!.layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamABestBatsman)!!.layoutManager = teamABestBatsmanLayoutManager
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamBBestBatsman)!!.layoutManager = teamBBestBatsmanLayoutManager
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamACaptaincyGrid)!!.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamBCaptaincyGrid)!!.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamACaptaincyGridLegend)!!.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamBCaptaincyGridLegend)!!.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamA)!!.layoutManager = teamALayoutManager
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamB)!!.layoutManager = teamBLayoutManager
        // Nested scrolling is turned off so these lists scroll as part of the page.
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamABestBatsman)!!.isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamBBestBatsman)!!.isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamA)!!.isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(NorviRexR.id.recycleTeamB)!!.isNestedScrollingEnabled = false

        // Every icon shares onClick, which dispatches on the view id.
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivInfoQuickInsights)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivInfoExtraGiven)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivInfoTypeOfWickets)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivInfoBestBatsman)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivInfoBoundariesInOver)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivInfoBestFiveOver)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivInfoBallWiseBoundaryPercentage)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivInfoCaptaincyGrid)!!.setOnClickListener(this@InsightsFragment)

        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivShareQuickInsights)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivShareExtraGiven)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivShareTypeOfWickets)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivShareBestBatsman)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivShareBoundariesInOver)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivShareBestFiveOver)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivShareBallWiseBoundaryPercentage)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivShareCaptaincyGrid)!!.setOnClickListener(this@InsightsFragment)

        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivVideoQuickInsights)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivVideoExtraGiven)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivVideoTypeOfWickets)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivVideoBestBatsman)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivVideoBoundariesInOver)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivVideoBestFiveOver)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivVideoBallWiseBoundaryPercentage)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivVideoCaptaincyGrid)!!.setOnClickListener(this@InsightsFragment)

        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivFilterExtraGiven)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivFilterTypeOfWickets)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivFilterBestBatsman)!!.setOnClickListener(this@InsightsFragment)
        view!!.findViewById<SquaredImageView>(NorviRexR.id.ivFilterBoundariesInOver)!!.setOnClickListener(this@InsightsFragment)

        // All four filter icons start tinted orange, and onFilterSelected tints them again after
        // each choice.
        applyOrangeTint(view!!.findViewById<SquaredImageView>(NorviRexR.id.ivFilterExtraGiven)!!, 0)
        applyOrangeTint(view!!.findViewById<SquaredImageView>(NorviRexR.id.ivFilterTypeOfWickets)!!, 0)
        applyOrangeTint(view!!.findViewById<SquaredImageView>(NorviRexR.id.ivFilterBestBatsman)!!, 0)
        applyOrangeTint(view!!.findViewById<SquaredImageView>(NorviRexR.id.ivFilterBoundariesInOver)!!, 0)

        // INVISIBLE, not GONE, keeps each section's measured size. getLocalVisibleRect in
        // isFullyVisibleOnce can then see the section on screen and compare heights; a GONE view
        // has no size and would never pass.
        view!!.findViewById<LinearLayout>(NorviRexR.id.layExtraGiven)!!.visibility = View.INVISIBLE
        view!!.findViewById<LinearLayout>(NorviRexR.id.layTypeOfWickets)!!.visibility = View.INVISIBLE
        view!!.findViewById<LinearLayout>(NorviRexR.id.layBestFiveOver)!!.visibility = View.INVISIBLE
        view!!.findViewById<LinearLayout>(NorviRexR.id.layBoundariesInOver)!!.visibility = View.INVISIBLE
        view!!.findViewById<LinearLayout>(NorviRexR.id.layBestBatsman)!!.visibility = View.INVISIBLE
        view!!.findViewById<LinearLayout>(NorviRexR.id.layBallWiseBoundaryPercentage)!!.visibility = View.INVISIBLE
        view!!.findViewById<LinearLayout>(NorviRexR.id.layCaptaincyGrid)!!.visibility = View.INVISIBLE

        // Tag 1 marks a section as not yet requested. isFullyVisibleOnce sets it to 0 when the
        // section loads, and resetUnfinishedSection sets it back to 1.
        view!!.findViewById<LinearLayout>(NorviRexR.id.layExtraGiven)!!.tag = 1
        view!!.findViewById<LinearLayout>(NorviRexR.id.layTypeOfWickets)!!.tag = 1
        view!!.findViewById<LinearLayout>(NorviRexR.id.layBestFiveOver)!!.tag = 1
        view!!.findViewById<LinearLayout>(NorviRexR.id.layBoundariesInOver)!!.tag = 1
        view!!.findViewById<LinearLayout>(NorviRexR.id.layBestBatsman)!!.tag = 1
        view!!.findViewById<LinearLayout>(NorviRexR.id.layBallWiseBoundaryPercentage)!!.tag = 1
        view!!.findViewById<LinearLayout>(NorviRexR.id.layCaptaincyGrid)!!.tag = 1

        // The listener is kept in a field so onDestroyView can remove it.
        scrollListener = ViewTreeObserver.OnScrollChangedListener { revealVisibleSections() }
        view!!.findViewById<NestedScrollView>(NorviRexR.id.nestedScrollView)!!.viewTreeObserver.addOnScrollChangedListener(scrollListener)
    }

    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    /**
     * Removes the stored scroll listener through the window decor view's observer and clears the
     * field before the view is destroyed.
     */
    override fun onDestroyView() {
        scrollListener?.let { activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(it) }
        scrollListener = null
        super.onDestroyView()
    }

    /**
     * Shows a cancelable tooltip below the tapped icon with the card's help text. sho is the fade
     * duration, and every caller here passes 0. A SquaredImageView anchor is remembered as
     * helpIcon for the tint callbacks, and this fragment is the tooltip listener.
     */
    fun showTooltip(view: View, msg: String,  sho: Long) {
        if (view is SquaredImageView) {
            helpIcon = view
        }

        Tooltip.make(
            requireActivity(),
            Tooltip.Builder(101)
                .withStyleId(R.style.ToolTipLayout)
                .anchorTo(view, ToolTipPosition.BOTTOM)
                .animate(ToolTipAnimation.FADE,sho)
                .setCancelable(true)
                .text(msg)
                .listener(this@InsightsFragment)
                .arrow(false)
                .withArrow(true)
                .typeface(typeface)
                .build()
        ).show()
    }


    /**
     * The same object as quickInsightsStatement after the quick-insights load. onClick reads the
     * share text, name and help text from it.
     */
    var quickInsightsModel: QuickInsightsStatementModel? = null


    /**
     * Filter selections for the four filterable cards. The best-batsman and boundaries branches
     * unwrap theirs with !!, so those must be set before their filter icon is tapped.
     */

    override fun onClick(v: View?) {
        // Dispatches on the tapped icon's id. Share branches set shareView, shareText and carName
        // before shareBoundaries, and info branches show the help tooltip. Video branches open the
        // video player with the help video id from second 0. Filter branches open the dialog with
        // the card's current filter. Each tap is logged with its card name and action.
        when (v!!.id) {
            R.id.ivShareQuickInsights -> {
                setRootView(view?.findViewById<View>(com.norvirex.norvirex.R.id.cardQuickInsights)!!)
                shareText = quickInsightsModel?.getGraphConfig()?.shareText
                carName = quickInsightsModel?.getGraphConfig()?.name
                shareBoundaries()
            }
            R.id.ivInfoQuickInsights -> {
                // With no quick-insights model or help text, no tooltip opens, but the tap is
                // still logged.
                quickInsightsModel?.getGraphConfig()?.helpText?.let {
                    showTooltip(view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoQuickInsights)!!, it, 0L)
                }
                logBowlingActionEvent(quickInsightsModel?.getGraphConfig()?.name, "info")
            }

            R.id.ivInfoTypeOfWickets -> {
                // The isInitialized guard makes a tap that comes before the type-of-wickets
                // response do nothing.
                if (this::typeOfWicketsModel.isInitialized) {
                    showTooltip(view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoTypeOfWickets)!!, typeOfWicketsModel.getGraphConfig().helpText, 0L)
                    logBowlingActionEvent(typeOfWicketsModel.getGraphConfig().name, "info")
                }
            }
            R.id.ivShareTypeOfWickets -> {
                setRootView(view?.findViewById<View>(com.norvirex.norvirex.R.id.cardTypeOfWickets)!!)
                shareText = typeOfWicketsModel.getGraphConfig().shareText
                carName = typeOfWicketsModel.getGraphConfig().name
                shareBoundaries()
            }
            R.id.ivVideoTypeOfWickets -> {
                // The player opens only for a non-empty help video id, the same value that made
                // the icon visible in the loader.
                if (!AppUtils.isEmptyString(typeOfWicketsModel.getGraphConfig()!!.helpVideo)) {
                    val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra("extra_video_id", typeOfWicketsModel.getGraphConfig()!!.helpVideo)
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    logBowlingActionEvent(typeOfWicketsModel.getGraphConfig()?.name, "video")
                }
            }

            R.id.ivInfoExtraGiven -> {
                if (this::extraRunGivenModel.isInitialized) {
                    showTooltip(view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoExtraGiven)!!, extraRunGivenModel.getGraphConfig().helpText, 0L)
                    logBowlingActionEvent(extraRunGivenModel.getGraphConfig().name, "info")
                }
            }

            R.id.ivShareExtraGiven -> {
                setRootView(view?.findViewById<View>(com.norvirex.norvirex.R.id.cardExtraGiven)!!)
                shareText = extraRunGivenModel.getGraphConfig().shareText
                carName = extraRunGivenModel.getGraphConfig().name
                shareBoundaries()
            }

            R.id.ivVideoExtraGiven -> {
                if (!AppUtils.isEmptyString(extraRunGivenModel.getGraphConfig()!!.helpVideo)) {
                    val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra("extra_video_id", extraRunGivenModel.getGraphConfig()!!.helpVideo)
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    logBowlingActionEvent(extraRunGivenModel.getGraphConfig()?.name, "video")
                }
            }

            R.id.ivInfoBestBatsman -> {
                // The check is on the model that the body reads through
                // getBestBatsmanInInning().
                if (this::bestBowlerInInningModel.isInitialized) {
                    showTooltip(view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoBestBatsman)!!, getBestBatsmanInInning()!!.getGraphConfig().helpText, 0L)
                    logBowlingActionEvent(getBestBatsmanInInning().getGraphConfig().name, "info")
                }

            }
            // This branch is keyed to the best batsman video icon and reads the best batsman
            // model's help video.
            R.id.ivVideoBestBatsman -> {
                if (!AppUtils.isEmptyString(getBestBatsmanInInning()?.getGraphConfig()!!.helpVideo)) {
                    val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra("extra_video_id", getBestBatsmanInInning()?.getGraphConfig()!!.helpVideo)
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    logBowlingActionEvent(getBestBatsmanInInning()?.getGraphConfig()?.name, "video")
                }
            }

            R.id.ivShareBestBatsman -> {
                setRootView(view?.findViewById<View>(com.norvirex.norvirex.R.id.cardBestBatsman)!!)
                shareText = getBestBatsmanInInning().getGraphConfig().shareText
                carName = getBestBatsmanInInning().getGraphConfig().name
                shareBoundaries()
            }

            R.id.ivInfoBestFiveOver -> {
                if (this::bestFiveOverModel.isInitialized) {
                    showTooltip(view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoBestFiveOver)!!, getBestFiveOver()!!.getGraphConfig().helpText, 0L)
                    logBowlingActionEvent(getBestFiveOver().getGraphConfig().name, "info")
                }

            }

            R.id.ivVideoBestFiveOver -> {
                if (!AppUtils.isEmptyString(getBestFiveOver().getGraphConfig()!!.helpVideo)) {
                    val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra("extra_video_id", getBestFiveOver().getGraphConfig()!!.helpVideo)
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    logBowlingActionEvent(getBestFiveOver()?.getGraphConfig()?.name, "video")
                }
            }

            R.id.ivShareBestFiveOver -> {
                setRootView(view?.findViewById<View>(com.norvirex.norvirex.R.id.cardBestFiveOver)!!)
                shareText = getBestFiveOver().getGraphConfig().shareText
                carName = getBestFiveOver().getGraphConfig().name
                shareBoundaries()
            }

            R.id.ivInfoBoundariesInOver -> {
                if (null != boundariesInOverModel) {
                    showTooltip(view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoBoundariesInOver)!!, getBoundariesInOverModel()!!.getGraphConfig().helpText, 0L)
                    logBowlingActionEvent(getBoundariesInOverModel().getGraphConfig().name, "info")
                }
            }

            R.id.ivVideoBoundariesInOver -> {
                if (!AppUtils.isEmptyString(getBoundariesInOverModel().getGraphConfig()!!.helpVideo)) {
                    val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra("extra_video_id", getBoundariesInOverModel().getGraphConfig()!!.helpVideo)
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    logBowlingActionEvent(getBoundariesInOverModel()?.getGraphConfig()?.name, "video")
                }
            }

            R.id.ivShareBoundariesInOver -> {
                setRootView(view?.findViewById<View>(com.norvirex.norvirex.R.id.cardBoundariesInOver)!!)
                shareText = getBoundariesInOverModel().getGraphConfig().shareText
                carName = getBoundariesInOverModel().getGraphConfig().name
                shareBoundaries()
            }

            // With no ball-wise model, the tooltip opens with empty text because of orEmpty.
            R.id.ivInfoBallWiseBoundaryPercentage -> {
                showTooltip(view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoBallWiseBoundaryPercentage)!!, ballWiseBoundaryModel?.getGraphConfig()?.helpText.orEmpty(), 0L)
                logBowlingActionEvent(ballWiseBoundaryModel?.getGraphConfig()?.name, "info")
            }
            R.id.ivVideoBallWiseBoundaryPercentage -> {
                if (!AppUtils.isEmptyString(ballWiseBoundaryModel?.getGraphConfig()!!.helpVideo)) {
                    val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra("extra_video_id", ballWiseBoundaryModel?.getGraphConfig()!!.helpVideo)
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    logBowlingActionEvent(ballWiseBoundaryModel?.getGraphConfig()?.name, "video")
                }
            }
            R.id.ivShareBallWiseBoundaryPercentage -> {
                setRootView(view?.findViewById<View>(com.norvirex.norvirex.R.id.cardBallWiseBoundaryPercentage)!!)
                shareText = ballWiseBoundaryModel?.getGraphConfig()?.shareText
                carName = ballWiseBoundaryModel?.getGraphConfig()?.name
                shareBoundaries()
            }
            R.id.ivInfoCaptaincyGrid -> {
                showTooltip(view?.findViewById<View>(com.norvirex.norvirex.R.id.ivInfoCaptaincyGrid)!!, captaincyGridModel?.getGraphConfig()?.helpText.orEmpty(), 0L)
                logBowlingActionEvent(captaincyGridModel?.getGraphConfig()?.name, "info")
            }
            R.id.ivVideoCaptaincyGrid -> {
                if (!AppUtils.isEmptyString(captaincyGridModel?.getGraphConfig()!!.helpVideo)) {
                    val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra("extra_video_id", captaincyGridModel?.getGraphConfig()!!.helpVideo)
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    logBowlingActionEvent(captaincyGridModel?.getGraphConfig()?.name, "video")
                }
            }
            R.id.ivShareCaptaincyGrid -> {
                setRootView(view?.findViewById<View>(com.norvirex.norvirex.R.id.cardCaptaincyGrid)!!)
                shareText = captaincyGridModel?.getGraphConfig()?.shareText
                carName = captaincyGridModel?.getGraphConfig()?.name
                shareBoundaries()
            }
            R.id.ivFilterExtraGiven -> {
                // A filter not yet chosen is passed to the dialog as 1, matching the later-innings
                // data the chart draws while extraGivenFilter is null.
                showFilterDialog("0", extraGivenFilter ?: 1)
                logBowlingActionEvent(extraRunGivenModel.getGraphConfig()?.name,"filter")

            }
            R.id.ivFilterTypeOfWickets -> {
                showFilterDialog("1", typeOfWicketsFilter ?: 1)
                logBowlingActionEvent(typeOfWicketsModel.getGraphConfig()?.name,"filter")
            }
            R.id.ivFilterBestBatsman -> {
                // bestBatsmanFilter and boundariesFilter start at 1, so the !! here holds unless a
                // filter choice has stored null.
                showFilterDialog("2", bestBatsmanFilter!!)
                logBowlingActionEvent(getBestBatsmanInInning()?.getGraphConfig()?.name,"filter")
            }
            R.id.ivFilterBoundariesInOver -> {
                showFilterDialog("3", boundariesFilter!!)
                logBowlingActionEvent(getBoundariesInOverModel()?.getGraphConfig()?.name, "filter")

            }

        }
    }



    var secondBestBatsmanAdapter: BestBatsmanAdapter? = null

    /**
     * Inflates the bowling insights layout without attaching it, since the fragment manager adds
     * the returned view to the container.
     */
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
        // 102 is the code that onStoragePermissionDialogClick uses. The permission is checked
        // again instead of reading grantResults. Sharing then continues, or the icons come back
        // with a not-granted toast.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareInsights()
            } else {
                setIconsVisible(true)
                activity?.let {
                    showErrorToast(
                        it,
                        getString(R.string.permission_not_granted)
                    )
                }
            }
        }
    }

    /**
     * Cancels every loader's request by its tag. It also closes the extra-runs progress dialog
     * that the cancelled response would otherwise have closed.
     */
    override fun onStop() {
        super.onStop()
        ApiClient2.cancelRequest("get_bowling_extra_run_given_insights")
        AppUtils.dismissProgressDialog(extraRunGivenDialog)
        ApiClient2.cancelRequest("get_bowling_type_of_wickets_insights")
        ApiClient2.cancelRequest("get_bowling_best_five_over_insights")

        ApiClient2.cancelRequest("get_best_bowler_in_inning_insights")
        ApiClient2.cancelRequest("get_boundaries_in_an_over_insights")

        ApiClient2.cancelRequest("getPastMatchQuickInsights")
        ApiClient2.cancelRequest("getBallWiseBoundaryPastMatchBowling")
        ApiClient2.cancelRequest("getMatchCaptaincyGridData")
        // Sections whose request was cancelled above are tagged 1 again and load once more when
        // the fragment starts.
        resetUnfinishedSection(NorviRexR.id.layExtraGiven, NorviRexR.id.cardExtraGiven, this::extraRunGivenModel.isInitialized)
        resetUnfinishedSection(NorviRexR.id.layTypeOfWickets, NorviRexR.id.cardTypeOfWickets, this::typeOfWicketsModel.isInitialized)
        resetUnfinishedSection(NorviRexR.id.layBestFiveOver, NorviRexR.id.cardBestFiveOver, this::bestFiveOverModel.isInitialized)
        resetUnfinishedSection(NorviRexR.id.layBoundariesInOver, NorviRexR.id.cardBoundariesInOver, this::boundariesInOverModel.isInitialized)
        resetUnfinishedSection(NorviRexR.id.layBestBatsman, NorviRexR.id.cardBestBatsman, this::bestBowlerInInningModel.isInitialized)
        resetUnfinishedSection(NorviRexR.id.layBallWiseBoundaryPercentage, NorviRexR.id.cardBallWiseBoundaryPercentage, ballWiseBoundaryModel != null)
        resetUnfinishedSection(NorviRexR.id.layCaptaincyGrid, NorviRexR.id.cardCaptaincyGrid, this::captaincyGridModel.isInitialized)
    }

    /**
     * Runs the visibility check when the fragment starts, so sections re-tagged in onStop, or
     * already fully on screen, load without waiting for a scroll.
     */
    override fun onStart() {
        super.onStart()
        if (view != null) onNestedScrollChanged()
    }

    /**
     * Re-arms a section for loading when its model is still missing and an error response has not
     * hidden its card. For example, a type-of-wickets request cancelled mid-flight leaves the card
     * visible and the model unset, so the tag returns to 1. After an error, the card is GONE and
     * the section stays unloaded.
     */
    private fun resetUnfinishedSection(layId: Int, cardId: Int, loaded: Boolean) {
        val root = view ?: return
        if (!loaded && root.findViewById<View>(cardId)?.visibility != View.GONE) {
            root.findViewById<View>(layId)?.tag = 1
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs first because it loads the typeface that the chart styling reads.
        initViews()
        styleBarChart(this.view?.findViewById<BarChart>(com.norvirex.norvirex.R.id.chartExtraRunGiven))
        setupPieChart(this.view?.findViewById<PieChart>(com.norvirex.norvirex.R.id.chartTypeOfWicketsTeamA))
        setupPieChart(this.view?.findViewById<PieChart>(com.norvirex.norvirex.R.id.chartTypeOfWicketsTeamB))
    }

    /**
     * Styles a pie as a half donut. maxAngle 180 draws only half a circle, and rotationAngle 180
     * starts it on the left, so the slices form an upper arc around white centre text. The hole is
     * 58% of the radius, with a 61% translucent ring around it. Rotation is switched on and later
     * off, so it ends disabled. Slice labels and the library legend are off because
     * loadTypeOfWicketsGraph fills its own legend list.
     */
    fun setupPieChart(chart: PieChart?) {
        chart!!.description.isEnabled = false

        chart.isDrawHoleEnabled = true

        chart.setExtraOffsets(5f, 10f, 5f, 5f)

        chart.isRotationEnabled = true
        chart.isHighlightPerTapEnabled = true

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
        l.isEnabled = false

        chart.setEntryLabelColor(context!!.resources.getColor(R.color.pie_text))
        chart.setEntryLabelTypeface(typeface)
        chart.setEntryLabelTextSize(12f)
        chart.isRotationEnabled = false
        chart.setDrawEntryLabels(false)
        chart.tag = 1
        styleChart(chart)
    }


    /**
     * Returns true at most once per arming: only while the view's tag is 1 and its whole height is
     * inside the visible rect. It then sets the tag to 0, so later scroll events skip the view. A
     * view 400px tall loads when 400px are visible, not at 399px. A null view or null tag returns
     * false, and a non-Int tag makes the cast throw.
     */
    fun isFullyVisibleOnce(view: View?): Boolean {
        if (view != null) {
            val scrollBounds = Rect()
            if (view.getLocalVisibleRect(scrollBounds)) {
                if (view.tag != null && (view.tag as Int == 1)) {
                    if (scrollBounds.height() >= view.height) {
                        view.tag = 0
                        return true
                    }
                }
            }
        }
        return false
    }


    /**
     * Opens the filter dialog with the card's key, the fixed option list and the current choice.
     * The key is the same "0" to "3" that onFilterSelected switches on, and this fragment is set
     * as the dialog's target.
     */
    fun showFilterDialog(filterType: String?, selectedFilter: Int) {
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
        newFragment.setTargetFragment(this, 0)
        newFragment.show(activity!!.supportFragmentManager, "fragment_alert")
    }

    override fun onFilterApplied(event: Tooltip.CardStateEvent, outsideTap: Boolean, anchorRecompute: Boolean) {
    }        // no-op

    override fun onFilterCleared(event: Tooltip.CardStateEvent) {
    }         // no-op

    /**
     * JvmName avoids a clash with the setter of the lateinit ballWiseBoundaryMatchModel property;
     * this function writes the nullable ballWiseBoundaryModel, stored as given.
     */
    @JvmName("setBallWiseBoundaryMatchModelOf") fun setBallWiseBoundaryMatchModel(model: BallWiseBoundaryMatchModel?) {
        ballWiseBoundaryModel = model
    }

    /**
     * Draws the best-batsman card from bestBatsmanInInning and bestBatsmanFilter, with one
     * vertical list per team. When there is no graph data, the whole card is hidden.
     */
    fun showBestBatsmanSection() {
        if (bestBatsmanInInning.graphData.size > 0) {
            requireView().findViewById<CardView>(com.norvirex.norvirex.R.id.cardBestBatsman)!! .visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBestBatsman)!! .visibility = View.VISIBLE
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvBestBatsmanTitle)!!.text =
                bestBatsmanInInning.graphConfig.name
            val teamABestBatsman = ArrayList<TopBatsman?>()
            val teamBBestBatsman = ArrayList<TopBatsman?>()
            var teamA: String? = ""
            var teamB: String? = ""

            // Null or any value but 0 keeps innings above 2, and 0 keeps innings 1 and 2. Entries
            // for a team that is neither A nor B are skipped.
            if (bestBatsmanFilter == null || bestBatsmanFilter != 0) {
                for (i in 0 until bestBatsmanInInning.graphData.size) {
                    if (bestBatsmanInInning.graphData[i].inning.toInt() > 2) {
                        if (bestBatsmanInInning.graphData[i].teamId == bestBatsmanInInning.matchInfo.teamAId) {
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
            // A team's name is set only when that team has entries. An empty team's title gets an
            // empty name, but its card is hidden below.
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamABestBatsmanTitle)!!.text =
                getString(R.string.title_team_name_for, teamA)
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvTeamBBestBatsmanTitle)!!.text =
                getString(R.string.title_team_name_for, teamB)
            if (teamABestBatsman.size > 0) {
                requireView().findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamABestBatsman)!!.visibility = View.VISIBLE
                // Adapters are kept in fields and replaced on each redraw.
                bestBatsmanAdapter = BestBatsmanAdapter(
                    activity!!, R.layout.raw_top_player,
                    teamABestBatsman, false
                )
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamABestBatsman)!!.adapter = bestBatsmanAdapter
            } else {
                requireView().findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamABestBatsman)!!.visibility = View.GONE
            }
            if (teamBBestBatsman.size > 0) {
                requireView().findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamBBestBatsman)!!.visibility = View.VISIBLE
                secondBestBatsmanAdapter = BestBatsmanAdapter(
                    activity!!, R.layout.raw_top_player,
                    teamBBestBatsman, false
                )
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleTeamBBestBatsman)!!.adapter = secondBestBatsmanAdapter
            } else {
                requireView().findViewById<CardView>(com.norvirex.norvirex.R.id.cardTeamBBestBatsman)!!.visibility = View.GONE
            }
        } else {
            requireView().findViewById<CardView>(com.norvirex.norvirex.R.id.cardBestBatsman)!!.visibility = View.GONE
        }
    }

    // The names the split pieces use for the models the loaders fill (best batsman = the best-in-inning loader's model).
    private val bestBatsmanInInning get() = bestBowlerInInningModel
    /**
     * Returns the model that loadBestBowlerInInning filled; the best-batsman onClick branches read
     * the card's config through it.
     */
    @JvmName("bestBatsmanInInningModelOf") fun getBestBatsmanInInning() = bestBowlerInInningModel
    /**
     * JvmName is needed because the lateinit bestFiveOver property already generates
     * getBestFiveOver. This function returns bestFiveOverModel, the same object after loading.
     */
    @JvmName("bestFiveOverModelOf") fun getBestFiveOver() = bestFiveOverModel
    /**
     * JvmName keeps this from clashing with the getter generated for the lateinit
     * boundariesInOverModel property, which it returns.
     */
    @JvmName("boundariesInOverModelOf") fun getBoundariesInOverModel() = boundariesInOverModel
    fun getViewByName(playerName: String?, color: String?) = createCaptaincyGridItem(playerName, color)
    fun showBestFiveOverSection() = showBestFiveOver()
    /**
     * The scroll listener registered in initViews calls this on every scroll change, and it runs
     * the per-section load checks.
     */
    fun revealVisibleSections() = onNestedScrollChanged()
    /**
     * Reached from the permission dialog's click listener built in shareWithPermissionCheck.
     */
    fun handleButtonClick(fragment: InsightsFragment, view: View) = fragment.onStoragePermissionDialogClick(view)
    fun loadBestBatsman() = loadBestBowlerInInning()
    fun refreshLayout() = showBestBatsmanSection()
    /**
     * JvmName keeps this from clashing with the generated setter of the lateinit rootView
     * property. It writes shareView, not rootView.
     */
    @JvmName("setShareRootView") fun setRootView(view: View) { shareView = view }
    fun implementShareClick(name: String?) { cardName = name }
    fun showMessage(name: String?) = logBowlingInsightsView(name)
    fun showMessage(fragment: InsightsFragment, name: String?) = fragment.logBowlingInsightsView(name)
    fun refreshStatement() = bindBoundariesInOver()
    fun refreshMatchInfo() = showExtraRunsChart()
    fun refreshBallWiseBoundary(fragment: InsightsFragment) = fragment.loadTypeOfWicketsGraph()
    fun showMatchScore(matchScoreModel: MatchScoreModel) = updateMatchScore(matchScoreModel)
}

/** Clears the chart's highlighted values before it is redrawn. */
private fun BarChart.resetTracking() = highlightValues(null)
