/*
 * Shows a side-by-side bowling comparison of two players: player A comes from a PlayerInsights and
 * player B from a Player, both handed in through setData along with the filter strings sent with
 * each request. setData queues fetchInsights, whose reply is parsed into bowlingComparison and
 * spread over the cards: statistics, current form, badges, types of wickets, wickets in matches,
 * types of runs, extras, bowling position charts and two wagon wheels. Scrolling reveals views
 * still tagged 1, animates them, and loads a second statistics comparison once that section is
 * fully on screen. Filter dialogs answer through onFilterSelected, keyed by a type string, which
 * stores an index and redraws one card; share icons record helpText, graphName and a highlighted
 * view, then renderGraph checks storage permission and shareCard draws a bitmap. Most handlers
 * dereference bowlingComparison with !!, so they need a finished fetch, and setData needs the view
 * that onViewCreated prepares.
 */
package app.insights.compare

import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.WagonWheelImageView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.insights.BadgesCompareAdapter
import com.norvirex.norvirex.insights.LastMatchesAdapter
import com.norvirex.norvirex.insights.OutTypeCompareAdapter
import com.norvirex.norvirex.insights.StatisticsAdapter
import com.norvirex.norvirex.model.BowlingComparison
import com.norvirex.norvirex.model.ExtraGraphModel
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.PlayerInsights
import com.norvirex.norvirex.model.PlayingPositionGraph
import com.norvirex.norvirex.model.Statistics
import com.norvirex.norvirex.model.TypeOfRunsGraphModel
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.github.mikephil.charting.charts.BarChart
import com.google.gson.Gson
import app.tooltip.Tooltip
import app.util.AppUtils
import app.booking.InsightsHost
import androidx.fragment.app.DialogFragment
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.insights.PlayerInsighsActivity
import android.graphics.Paint
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.booking.chart.AxisLabelFormatter
import app.booking.chart.ChartMarkerView
import com.norvirex.norvirex.model.LastMatch
import com.norvirex.norvirex.model.OutTypeGraph
import com.github.mikephil.charting.data.BarEntry
import android.os.Handler
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.BowlingStatisticsAdapter
import com.norvirex.norvirex.insights.WagonWheelLegendsAdapter
import com.norvirex.norvirex.model.WagonWheelLegendsModel
import com.google.gson.JsonObject
import app.booking.api.ApiClient2
import app.data.api.ApiCallback
import app.logging.core.Logger2
import app.tooltip.Tooltip.TooltipListener
import app.booking.charts.AxisLabelFormatter2
import com.norvirex.android.view.Button
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.util.ArrayList
import java.util.Collections
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Build
import app.core.main.Analytics
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.gcc.R as GccR
import com.github.mikephil.charting.components.YAxis
import android.graphics.Color
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import kotlinx.android.synthetic.main.fragment_bowling_comparison.*
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import app.util.showErrorToast
import app.booking.api.ApiClient2 as ApiClient
import kotlinx.android.synthetic.main.fragment_compare_bowling.*
import app.logging.core.Logger2 as Logger
import androidx.appcompat.widget.AppCompatImageView
import app.insights.chart.IndexAxisFormatter
import com.norvirex.android.view.VerticalTextView
import com.norvirex.norvirex.model.GraphConfig
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.Legend
import com.norvirex.norvirex.insights.`1sPer`
import com.norvirex.norvirex.insights.`2sPer`
import com.norvirex.norvirex.insights.`3sPer`
import com.norvirex.norvirex.insights.`4sPer`
import com.norvirex.norvirex.insights.`6sPer`



/**
 * The overrides further down, from InsightsHost and Tooltip.TooltipListener, receive filter
 * choices from the filter dialog and tooltip or card events. Most view lookups here use !!,
 * requireView or synthetic accessors, so they throw when the fragment has no view.
 */
class BowlingComparisonFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {
    companion object {
        // Orders playing position points by their over
        fun compareByOver(graph: PlayingPositionGraph, other: PlayingPositionGraph): Int {
            // Ascending by over; for example overs 5, 1, 3 sort to 1, 3, 5, which bindChartData
            // needs because its zero padding walks the overs upward.
            return graph.over.compareTo(other.over)
        }

        /**
         * Same ordering as compareByOver; bindChartData reaches it through compareGraphOvers to
         * sort player B's list, while player A's list goes through compareByOver. Collections.sort
         * is stable, so points with equal overs keep their relative order.
         */
        fun compareOtherByOver(graph: PlayingPositionGraph, other: PlayingPositionGraph): Int {
            return graph.over.compareTo(other.over)
        }
    }

    private var imgHelp: SquaredImageView? = null
    /**
     * Innings filter labels rebuilt by buildInningsFilters: entry 0 is always All Innings,
     * followed by whichever innings have data. The bowling position and wagon wheel filter dialogs
     * both receive this list, and the chosen index is kept in bowlingPositionFilter or
     * wagonWheelFilter.
     */
    private var filters: ArrayList<FilterModel>? = null

    /**
     * Player A's wagon wheel balls, written through wagonWheelDataA in fetchInsights and read
     * through getWagonWheelItems; allDataItems below holds player B's, written through
     * wagonWheelDataB.
     */
    private var dataItems: MutableList<WagonWheelDataItem>? = null
    private var allDataItems: MutableList<WagonWheelDataItem>? = null
    /**
     * Index into filters chosen in the wagon wheel filter dialog; 0 means All Innings and skips
     * the inning filter in drawFilteredWagonWheel.
     */
    private var wagonWheelFilter: Int = 0
    /**
     * Batter-hand filter list that addDefaultFilters fills once with All, Left Handed and Right
     * Handed Batter; indexes 0, 1 and 2 line up with the all, lhb and rhb branches of the types of
     * runs, extras and types of wickets updaters.
     */
    private var filterModels: ArrayList<FilterModel>? = null

    /**
     * title through bowlingStyleFilter hold the filter strings from setData, with title taking the
     * period; both requests pass them in this same order, so a new filter means changing setData
     * and both request calls.
     */
    private var title: String? = null
    private var filterOvers: String? = null
    private var subtitle: String? = null
    private var filterGround: String? = null
    private var extrasPlayerAName: String? = null
    private var extrasPlayerBName: String? = null
    private var bowlingStyleFilter: String? = null
    /**
     * Created anew in each successful response handler before parsing, so getGson returns null
     * until the first reply.
     */
    private var gson: Gson? = null
    private var wicketsPlayerBName: String? = null
    /**
     * Player A; its name labels player A's data sets, the wagon wheel title and the share text.
     */
    private var playerInsights: PlayerInsights? = null
    private var bowlingPositionPlayerALabel: String? = null
    /**
     * Player B; its pkPlayerId is the second id in each request and its name labels player B's
     * data set and legend.
     */
    private var player: Player? = null


    /**
     * Parsed reply of fetchInsights and the source every filter updater reads again; handlers
     * dereference it with !!, so a tap before the reply arrives throws.
     */
    private var bowlingComparison: BowlingComparison? = null

    /**
     * Statistics from the second request in loadBowlingComparison; the comparison card's info and
     * share handlers read it null-safely because it arrives only after that section scrolls into
     * view.
     */
    private var statistics: Statistics? = null
    private var statisticsAdapter: StatisticsAdapter? = null
    private var lastMatchesAdapter: LastMatchesAdapter? = null
    private var lastMatchesAdapter2: LastMatchesAdapter? = null
    private var badgesCompareAdapter: BadgesCompareAdapter? = null
    /**
     * Replaced on each showTypeOfWicketsChart call; animateAllCharts refreshes it when the list
     * scrolls fully into view.
     */
    private var outTypeAdapter: OutTypeCompareAdapter? = null


    /**
     * Bowling position lists currently charted; bindChartData sorts them in place by over, and
     * updateBowlingPositionGraph swaps in another innings from playerAGraphs and playerBGraphs.
     */
    private var playingPositionsA: List<PlayingPositionGraph>? = null
    private var playingPositionsB: List<PlayingPositionGraph>? = null
    /**
     * Types of runs models currently charted; the player name toggles redraw from these through
     * getRunsGraphModelA and getRunsGraphModelB.
     */
    private var typeOfRunsModelA: TypeOfRunsGraphModel? = null
    private var typeOfRunsModelB: TypeOfRunsGraphModel? = null
    /**
     * Extras models currently charted; updateExtrasGraph swaps them per batter filter and the name
     * toggles redraw from them.
     */
    private var extraGraphModelA: ExtraGraphModel? = null
    private var extraGraphModelB: ExtraGraphModel? = null

    /**
     * Loaded from assets in setupRecyclerViews and used by axes, legends, the no-data text and
     * tooltips; null until then.
     */
    private var typeface: Typeface? = null
    /**
     * Picks the wagon wheel layout in shareCard; onWagonWheelClick sets it and
     * buildWagonWheelBitmap clears it.
     */
    private var shareWagonWheel = false

    /**
     * Innings lists of each player kept parallel to filters: index i of either list belongs to the
     * label at filters[i].
     */
    private var playerAGraphs: ArrayList<List<PlayingPositionGraph>>? = null
    private var playerBGraphs: ArrayList<List<PlayingPositionGraph>>? = null

    /**
     * View last passed to highlightCard; renderGraph copies it into shareView for the snapshot.
     */
    private var selectedView: View? = null
    private var isFlag: Boolean? = false
    /**
     * Share text: each share handler assigns a card's help text and buildShareLink then appends
     * names and a link, so it must be assigned again before every share.
     */
    private var helpText: String? = null
    /**
     * Card name passed to the share sheet and logged with the share analytics event.
     */
    private var graphName: String? = null
    /**
     * Player B's name from setData, used in the share text and the share-card title.
     */
    private var opponentName: String? = null
    /**
     * Player A's id from setData; first id in both requests and part of the share link and the
     * load analytics event.
     */
    private var playerId: Int? = 0
    /**
     * Index into filters and the parallel graph lists for the three bowling position charts.
     */
    private var bowlingPositionFilter: Int? = 0

    /**
     * Filter type strings sent to the dialog as filterType and matched case-insensitively in
     * onFilterSelected: formLabel routes to types of runs, extrasFilterKey to extras and cacheKeyB
     * to types of wickets.
     */
    private val formLabel = "filterTypesOfRuns"
    private val extrasFilterKey = "filterExtras"
    private val cacheKeyB = "filterTypesOfWickets"

    /**
     * Routes a dialog result to the bowling position branch; getRunsLabel returns it.
     */
    private val bowlingPositionFilterKey = "filterBowlingPosition"

    /**
     * Selected batter-filter indexes: typeOfRunsFilter for types of runs, extrasFilter for types
     * of wickets and extrasFilter2 for extras. resetFilters sets all of them to 0, and
     * setFilterIconColor paints an icon orange for any other value.
     */
    private var typeOfRunsFilter: Int? = 0
    private var extrasFilter: Int? = 0
    private var extrasFilter2: Int? = 0

    /**
     * Batter group label written into the types of runs and extras notes; the updaters take it
     * from filterModels and fetchInsights resets it to All Batter before drawing.
     */
    private var batterFilter: String = "All Batter"
    private var bowlerFilter: String = "All Batter"

    /**
     * Share sequence used by the cards: clear the selected flag, hide the icons setHelpHidden
     * covers, remember the card, load its help text and name, append names and link, then share.
     * buildShareLink has to follow the helpText assignment because it appends to it; the icons
     * stay hidden until shareCard or the permission flow shows them again.
     */
    private fun onBowlingStatsShareClick(v: View?) {
        setExpanded(false)
        setHelpHidden(false)
        highlightCard(view?.findViewById<View>(R.id.cardBowlingStats)!!)
        helpText = getBowlingComparison()!!.statistics!!.graphConfig!!.helpText
        graphName = getBowlingComparison()!!.statistics!!.graphConfig!!.name
        buildShareLink()
        renderGraph()
    }

    /**
     * paintFlags of exactly 0 means player A's name is not underlined, so A is hidden and true
     * shows it again; an underlined name passes false and drops A's bars. drawExtrasChart sets the
     * flags to exactly UNDERLINE_TEXT_FLAG or 0, which keeps this test two-valued. Player B is
     * passed as shown, so a hidden B is drawn again.
     */
    private fun onExtrasPlayerANameClick(v: View?) {
        drawExtrasChart(
            getExtraGraphModelA(),
            getExtraGraphModelB(),
            view?.findViewById<TextView>(R.id.tvExtrasPlayerAName)!!.paintFlags == 0,
            true
        )
    }

    /**
     * Mirror of the player A toggle: A is passed as shown and B flips between shown and hidden by
     * whether its name is underlined.
     */
    private fun onExtrasPlayerBNameClick(v: View?) {
        drawExtrasChart(
            getExtraGraphModelA(),
            getExtraGraphModelB(),
            true,
            view?.findViewById<TextView>(R.id.tvExtrasPlayerBName)!!.paintFlags == 0
        )
    }

    /**
     * Shows the bowling position help text in a tooltip under its info icon with a duration of 0,
     * then logs an info action under the card's title text.
     */
    private fun onBowlingPositionInfoClick(v: View?) {
        showHelpTooltip(
            view?.findViewById<View>(R.id.ivInfoBowlingPosition)!!,
            getBowlingComparison()!!.bowlingPositionGraphData!!.graphConfig!!.helpText,
            0L
        )
        trackCardAction(view?.findViewById<TextView>(R.id.tvBowlingPosition)!!, "info")
    }

    /**
     * Same share sequence as the statistics card, with the bowling position card and its graph
     * config.
     */
    private fun onBowlingPositionShareClick(v: View?) {
        setExpanded(false)
        setHelpHidden(false)
        highlightCard(view?.findViewById<View>(R.id.cardBowlingPosition)!!)
        helpText = getBowlingComparison()!!.bowlingPositionGraphData!!.graphConfig!!.helpText
        graphName = getBowlingComparison()!!.bowlingPositionGraphData!!.graphConfig!!.name
        buildShareLink()
        renderGraph()
    }

    /**
     * Opens the video only when the statistics graph config holds a non-empty help video;
     * otherwise nothing happens and no event is logged. A seek of 0 starts playback at the
     * beginning.
     */
    private fun onBowlingPositionVideoClick(v: View?) {
        if (!AppUtils.isEmptyString(getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(view?.findViewById<TextView>(R.id.tvBowlingPosition)!!, "video")
        }
    }

    /**
     * Toggles player A on all three bowling position charts with the same underline test as the
     * extras toggle; player B is passed as shown.
     */
    private fun onBowlingPositionPlayerANameClick(v: View?) {
        bindChartData(view?.findViewById<TextView>(R.id.tvBowlingPositionPlayerAName)!!.paintFlags == 0, true)
    }

    private fun onBowlingPositionPlayerBNameClick(v: View?) {
        bindChartData(true, view?.findViewById<TextView>(R.id.tvBowlingPositionPlayerBName)!!.paintFlags == 0)
    }

    /**
     * Rebuilds the innings list before each opening so the dialog lists the innings present in the
     * current bowlingComparison. Style 1 is DialogFragment.STYLE_NO_TITLE, the constant the other
     * filter handlers name. The filterType is bowlingPositionFilterKey, so the chosen index comes
     * back to the bowling position branch of onFilterSelected; the cast needs FilterModel to be
     * Parcelable.
     */
    private fun onBowlingPositionFilterClick(v: View?) {
        buildInningsFilters()
        val filterDialog = FilterDialogFragment.newInstance()
        filterDialog.setStyle(1, 0)
        val bundle = Bundle()
        bundle.putString("dialog_title", getString(com.norvirex.gcc.R.string.bowling_position))
        bundle.putString("filterType", getRunsLabel())
        bundle.putParcelableArrayList("filter_data", filters as ArrayList<out Parcelable>)
        bundle.putInt("selectedFilter", bowlingPositionFilter!!)
        filterDialog.arguments = bundle
        filterDialog.isCancelable = true
        filterDialog.show(childFragmentManager, "fragment_alert")
        trackCardAction(view?.findViewById<TextView>(R.id.tvBowlingPosition)!!, "filter")
    }

    /**
     * -1 selects no legend bucket, so the innings-filtered list is drawn whole and the shots note
     * is hidden.
     */
    private fun drawAllWagonWheel(list: List<WagonWheelDataItem>?, rawWagonWheel: View) {
        drawFilteredWagonWheel(-1, list, rawWagonWheel)
    }

    /**
     * Wagon wheel share: the help text comes from a string resource filled with player A's name
     * and opponentName, and the name from the wagon wheel title resource, both set before
     * buildShareLink appends to the help text.
     */
    private fun onWagonWheelClick(v: View?) {
        setExpanded(false)
        // setShareWagonWheel(true) sets the share apart from the chart shares, which do not call it; the
        // highlighted view is the ground image inside player A's wagon wheel.
        setShareWagonWheel(true)
        setHelpHidden(false)
        highlightCard(
            view?.findViewById<View>(R.id.rawWagonWheelPlayerA)!!
                .findViewById<WagonWheelImageView>(R.id.ivGround)!!
        )
        helpText = getString(
            com.norvirex.gcc.R.string.share_bowling_wagon_wheel,
            getPlayerInsights()!!.name + " and " + opponentName
        )
        graphName = getString(com.norvirex.gcc.R.string.title_wagon_wheel)
        buildShareLink()
        renderGraph()
    }

    /**
     * Redraws one wheel with no legend bucket; the reset label reaches it through
     * onWagonWheelResetClick, and the v argument is not read.
     */
    private fun onAllWagonWheelClick(list: List<WagonWheelDataItem>?, rawWagonWheel: View, v: View?) {
        drawFilteredWagonWheel(-1, list, rawWagonWheel)
    }

    /**
     * Retry from the empty state's button: repeats the fetch with player A's id and player B's
     * pkPlayerId, so setData must have run first.
     */
    private fun onLoadInsightsClick(v: View?) {
        fetchInsights(playerId!!, getPlayer()!!.pkPlayerId)
    }

    /**
     * Same non-empty video rule as the other cards, logged under the wagon wheel title.
     */
    private fun onWagonWheelVideoClick(v: View?) {
        if (!AppUtils.isEmptyString(getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(view?.findViewById<TextView>(R.id.tvWagonWheel)!!, "video")
        }
    }

    // Animates the charts that are in view and loads the comparison once its section is visible.
    private fun animateAllCharts() {
        // Each check below fires only once per arming: revealIfFullyVisible flips the view's tag
        // from 1 to 0, so later scroll events skip it and the animation or load does not repeat.
        val rect = Rect()
        view?.findViewById<NestedScrollView>(R.id.nestedScrollView)!!.getHitRect(rect)

        if (revealIfFullyVisible(view?.findViewById<View>(R.id.chartTypesOfRuns))) {
            view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.animateXY(2000, 2000)
        }

        // The list's adapter is refreshed rather than animated, so its rows bind again; before
        // showTypeOfWicketsChart creates the adapter this branch only reveals the list.
        if (revealIfFullyVisible(view?.findViewById<View>(R.id.rvTypeOfWickets)) && getOutTypeCompareAdapter() != null) {
            getOutTypeCompareAdapter()!!.notifyDataSetChanged()
        }

        if (revealIfFullyVisible(view?.findViewById<View>(R.id.chartWicketsInMatches))) {
            view?.findViewById<BarChart>(R.id.chartWicketsInMatches)!!.animateXY(2000, 2000)
        }

        if (revealIfFullyVisible(view?.findViewById<View>(R.id.chartTotalRuns))) {
            view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.animateXY(2000, 2000)
        }

        if (revealIfFullyVisible(view?.findViewById<View>(R.id.chartOverCount))) {
            view?.findViewById<BarChart>(R.id.chartOverCount)!!.animateXY(2000, 2000)
        }

        if (revealIfFullyVisible(view?.findViewById<View>(R.id.chartTotalWickets))) {
            view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.animateXY(2000, 2000)
        }

        if (revealIfFullyVisible(view?.findViewById<View>(R.id.chartExtras))) {
            view?.findViewById<BarChart>(R.id.chartExtras)!!.animateXY(2000, 2000)
        }

        // The section's tag goes back to 1 only in resetFilters, so the second statistics request
        // runs once after each setData, the first time the section is fully visible.
        if (revealIfFullyVisible(view?.findViewById<View>(R.id.lnrBowlingComparision))) {
            loadBowlingComparison()
        }
    }

    /**
     * Same non-empty check as the other video handlers, but this one logs no analytics event.
     */
    private fun onStatisticsVideoClick(v: View?) {
        if (!AppUtils.isEmptyString(getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
        }
    }


    /**
     * Filter string from setData's opponentPlayerPartIsA, sent with both requests.
     */
    var bowlingPositionPlayerAName:String?= null

    // Handles the action and cancel buttons of the storage permission prompt
    fun onStoragePermissionDialogClick(view:View) {
        // The action button asks for write storage permission with request code 102, which
        // onRequestPermissionsResult checks; cancel only brings the card icons back.
        when (view.id) {
            com.norvirex.gcc.R.id.btnAction -> requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 102)
            com.norvirex.gcc.R.id.btnCancel -> setHelpHidden(true)
        }
    }

    /**
     * Uses the same innings list as the bowling position filter, built from bowling position data;
     * drawFilteredWagonWheel maps the chosen label back to an inning number. The literal
     * filterWagonWheel type must match the string tested in onFilterSelected, and selectedFilter
     * preselects the current index.
     */
    fun onWagonWheelFilterClick(view:View) {

        buildInningsFilters()
        // show filter based on type
        val filterDialogFragment = FilterDialogFragment.newInstance()
        filterDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)

        val b = Bundle()
        b.putString("dialog_title", getString(com.norvirex.gcc.R.string.title_wagon_wheel))
        b.putString("filterType", "filterWagonWheel")
        b.putParcelableArrayList("filter_data", filters as ArrayList<out Parcelable>)
        b.putInt("selectedFilter", wagonWheelFilter)

        filterDialogFragment.arguments = b

        filterDialogFragment.setCancelable(true)

        val fm = childFragmentManager
        filterDialogFragment.show(fm, "fragment_alert")

        trackCardAction(getView()?.findViewById<TextView>(R.id.tvWagonWheel)!!,"filter")

    }




    /**
     * Opens the types of wickets batter filter (setupClickListeners attaches it to
     * ivFilterTypeOfWicket) and logs the action as share. addDefaultFilters runs first so
     * filterModels holds the three batter entries; getFilterType returns cacheKeyB, which routes
     * the answer through extrasFilter to updateTypesOfWicketsGraph.
     */
    fun onTypeOfWicketShareClick(view:View) {

        addDefaultFilters()
        // show filter based on type
        val filterDialogFragment = FilterDialogFragment.newInstance()
        filterDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)

        val b = Bundle()
        b.putString("dialog_title", getBowlingComparison()!!.typesOfWickets!!.graphConfig!!.name)
        b.putString("filterType", getFilterType())
        b.putParcelableArrayList("filter_data", filterModels as ArrayList<out Parcelable>)
        b.putInt("selectedFilter", extrasFilter!!)

        filterDialogFragment.arguments = b
        filterDialogFragment.setCancelable(true)

        val fm = childFragmentManager
        filterDialogFragment.show(fm, "fragment_alert")

        trackCardAction(getView()?.findViewById<TextView>(R.id.tvTypeOfWicket)!!,"share")
    }


    /**
     * Share for the second statistics comparison; statistics is read null-safely because it
     * arrives only after that section has scrolled into view.
     */
    fun onBowlingComparisonCardClick(view:View) {

        setExpanded(false)
        setHelpHidden(false)

        highlightCard(getView()?.findViewById(R.id.cardBowlingComparision)!!)

        helpText = getStatistics()?.graphConfig?.helpText
        graphName = getStatistics()?.graphConfig?.name

        buildShareLink()
        renderGraph()
    }

    /**
     * Share for the types of wickets card with the same sequence as the other cards.
     */
    fun onTypeOfWicketCardClick(view:View) {

        setExpanded(false)
        setHelpHidden(false)

        highlightCard(getView()?.findViewById(R.id.cardTypeOfWicket)!!)

        helpText = getBowlingComparison()!!.typesOfWickets!!.graphConfig!!.helpText
        graphName = getBowlingComparison()!!.typesOfWickets!!.graphConfig!!.name

        buildShareLink()
        renderGraph()
    }

    /**
     * Share for the wickets in matches card with the same sequence as the other cards.
     */
    fun onWicketsInMatchesCardClick(view:View) {
        setExpanded(false)
        setHelpHidden(false)

        highlightCard(getView()?.findViewById(R.id.cardWicketsInMatches)!!)

        helpText = getBowlingComparison()!!.wicketMatchInfoGraphGraphData!!.graphConfig!!.helpText
        graphName = getBowlingComparison()!!.wicketMatchInfoGraphGraphData!!.graphConfig!!.name

        buildShareLink()
        renderGraph()
    }

    fun onBowlingComparisonInfoClick(view:View) {
        // Falls back to an empty message when the comparison statistics have not loaded yet.
        showHelpTooltip(getView()?.findViewById(R.id.ivInfoBowlingComparision)!!, getStatistics()?.graphConfig?.helpText ?: "", 0)
        trackCardAction(getView()?.findViewById<TextView>(R.id.tvBowlingComparision)!!,"info")
    }


    fun onTypeOfWicketInfoClick(view:View) {
        showHelpTooltip(getView()?.findViewById(R.id.ivInfoTypeOfWicket)!!, getBowlingComparison()!!.typesOfWickets!!.graphConfig!!.helpText, 0)
        trackCardAction(getView()?.findViewById<TextView>(R.id.tvTypeOfWicket)!!,"info")
    }


    fun onWagonWheelInfoClick(view:View) {
        // The signed-in user counts as player A only when logged in with a userId equal to
        // playerId; then the self help text is shown, otherwise the other-player text with player
        // A's name in both format slots. The name is read from the host PlayerInsighsActivity, so
        // the cast fails under any other activity.
        val isCurrentUser = if (NorviRex.getInstance().isLoggedOut) false else NorviRex.getInstance().currentUser.userId == playerId
        if(isCurrentUser){
            showHelpTooltip(getView()?.findViewById(R.id.ivInfoWagonWheel)!!, getString(com.norvirex.gcc.R.string.help_playing_style_self) , 0)
        }else{
            showHelpTooltip(getView()?.findViewById(R.id.ivInfoWagonWheel)!!, getString(com.norvirex.gcc.R.string.help_playing_style_other, (activity as PlayerInsighsActivity).playerInsights.name, (activity as PlayerInsighsActivity).playerInsights.name) , 0)
        }
        trackCardAction(getView()?.findViewById<TextView>(R.id.tvWagonWheel)!!,"info")
    }

    /*
     * This method is used to show video help
     */

    fun onBowlingBadgesVideoClick(view:View) {
        // This handler tests with isEmptyOrNull where most video handlers use isEmptyString; both
        // gate the same statistics help video.
        val videoId: String? = getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo

        if (!AppUtils.isEmptyOrNull(videoId)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)

            trackCardAction(getView()?.findViewById<TextView>(R.id.tvBowlingBadges)!!,"video")
        }
    }


    fun onBowlingComparisonVideoClick(view:View) {

        val videoId: String? = getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo

        if (!AppUtils.isEmptyOrNull(videoId)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)

            trackCardAction(getView()?.findViewById<TextView>(R.id.tvBowlingComparision)!!,"video")
        }

    }

    fun onTypeOfWicketVideoClick(view:View) {

        val videoId: String? = getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo

        if (!AppUtils.isEmptyOrNull(videoId)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)

            trackCardAction(getView()?.findViewById<TextView>(R.id.tvTypeOfWicket)!!,"video")
        }

    }


    fun onWicketsInMatchesInfoClick(view:View) {
        // Wickets in matches help tooltip, logged as an info action under that card's title.
        showHelpTooltip(getView()?.findViewById(R.id.ivInfoWicketsInMatches)!!, getBowlingComparison()!!.wicketMatchInfoGraphGraphData!!.graphConfig!!.helpText, 0)
        trackCardAction(getView()?.findViewById<TextView>(R.id.tvWicketsInMatches)!!,"info")
    }

    fun onCurrentFormInfoClick(view:View) {
        showHelpTooltip(getView()?.findViewById(R.id.ivInfoCurrentForm)!!, getBowlingComparison()!!.lastMatches!!.graphConfig!!.helpText, 0)
        trackCardAction(getView()?.findViewById<TextView>(R.id.tvCurrentForm)!!,"info")
    }



    /**
     * Set by setExpanded; each share handler sets it to false before sharing.
     */
    private var cardSelected: Boolean? = false

    fun onCurrentFormCardClick(view: View) {
        setExpanded(false)
        setHelpHidden(false)
        highlightCard(requireView().findViewById(R.id.cardCurrentForm))
        helpText = getBowlingComparison()!!.lastMatches!!.graphConfig!!.helpText
        graphName = getBowlingComparison()!!.lastMatches!!.graphConfig!!.name
        buildShareLink()
        renderGraph()
    }

    /**
     * Player A's wagon wheel items; fetchInsights checks these with player B's to decide whether
     * the wagon wheel card is shown.
     */
    fun getWagonWheelItems(): MutableList<WagonWheelDataItem>? {
        return dataItems
    }

    fun getSecondWagonWheelItems(): MutableList<WagonWheelDataItem>? {
        return allDataItems
    }

    /**
     * Launches the statistics help video and logs it under the wickets in matches title; the cast
     * to TextView fails if that id belongs to another view type.
     */
    fun onWicketsVideoClick(view: View) {
        if (!AppUtils.isEmptyString(getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)

            // track video click
            trackCardAction(
                requireView().findViewById<View>(R.id.tvWicketsInMatches) as TextView,
                "video"
            )
        }
    }

    fun onCurrentFormVideoClick(view: View) {
        if (!AppUtils.isEmptyString(getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)

            // track video click
            trackCardAction(
                requireView().findViewById<View>(R.id.tvCurrentForm) as TextView,
                "video"
            )
        }
    }

    fun getLastMatchesAdapter(): LastMatchesAdapter? {
        return lastMatchesAdapter
    }

    fun getSecondLastMatchesAdapter(): LastMatchesAdapter? {
        return lastMatchesAdapter2
    }

    /**
     * Toggles player A's bars on the wickets in matches chart by its underline state, passing
     * player B as shown.
     */
    fun togglePlayerA(view: View) {
        updateWicketsChart(
            requireView().findViewById<TextView>(R.id.tvWicketsInMatchesPlayerAName)!!.paintFlags == 0,
            true
        )
    }

    fun togglePlayerB(view: View) {
        updateWicketsChart(
            true,
            requireView().findViewById<TextView>(R.id.tvWicketsInMatchesPlayerBName)!!.paintFlags == 0
        )
    }

    fun getExtraGraphModelB(): ExtraGraphModel? {
        return extraGraphModelB
    }

    /**
     * Statistics info tooltip; unlike the other info handlers it logs no analytics event.
     */
    fun showBowlingStatsInfo(view: View) {
        val labelView = requireView().findViewById<View>(R.id.ivInfoBowlingStats)

        showHelpTooltip(
            labelView,
            getBowlingComparison()!!.statistics!!.graphConfig!!.helpText,
            0L
        )
    }

    fun showBowlingBadgesInfo(view: View) {
        val labelView = requireView().findViewById<View>(R.id.ivInfoBowlingBadges)
        showHelpTooltip(
            labelView,
            getBowlingComparison()!!.badgesData!!.graphConfig!!.helpText,
            0L
        )
        trackCardAction(
            requireView().findViewById<View>(R.id.tvBowlingBadges) as TextView,
            "info"
        )
    }

    fun showTypeOfRunsInfo(view: View) {
        val labelView = requireView().findViewById<View>(R.id.ivInfoTypeOfRuns)
        showHelpTooltip(
            labelView,
            getBowlingComparison()!!.typesOfRunsGraphData!!.graphConfig!!.helpText,
            0L
        )
        trackCardAction(
            requireView().findViewById<View>(R.id.tvTypeOfRuns) as TextView,
            "info"
        )
    }

    /**
     * Share for the badges card with the same sequence as the other cards.
     */
    fun onBowlingBadgesCardClick(view: View) {
        setExpanded(false)
        setHelpHidden(false)
        highlightCard(requireView().findViewById(R.id.cardBowlingBadges))
        helpText = getBowlingComparison()!!.badgesData!!.graphConfig!!.helpText
        graphName = getBowlingComparison()!!.badgesData!!.graphConfig!!.name
        buildShareLink()
        renderGraph()
    }

    fun onTypeOfRunsCardClick(view: View) {
        setExpanded(false)
        setHelpHidden(false)
        highlightCard(requireView().findViewById(R.id.cardTypeOfRuns))
        helpText = getBowlingComparison()!!.typesOfRunsGraphData!!.graphConfig!!.helpText
        graphName = getBowlingComparison()!!.typesOfRunsGraphData!!.graphConfig!!.name
        buildShareLink()
        renderGraph()
    }

    fun onTypeOfRunsVideoClick(view: View) {
        if (!AppUtils.isEmptyString(getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)

            // track video click
            trackCardAction(
                requireView().findViewById<View>(R.id.tvTypeOfRuns) as TextView,
                "video"
            )
        }
    }

    /**
     * Redraws types of runs from the stored models, toggling player A by its underline state and
     * passing B as shown.
     */
    fun toggleTypesOfRunsPlayerA(view: View) {
        showTypesOfRunsChart(
            getRunsGraphModelA(),
            getRunsGraphModelB(),
            requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerAName)!!.paintFlags == 0,
            true
        )
    }

    fun toggleTypesOfRunsPlayerB(view: View) {
        showTypesOfRunsChart(
            getRunsGraphModelA(),
            getRunsGraphModelB(),
            true,
            requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerBName)!!.paintFlags == 0
        )
    }

    /**
     * Passes straight to showEmptyState: true shows the empty view with the message and a retry
     * button, false shows the data.
     */
    fun updateCardState(show: Boolean, message: String?) {
        showEmptyState(show, message)
    }

    fun showTypeOfRunsFilter(view: View) {
        addDefaultFilters()
        // Built with create where the other dialogs use newInstance; the answer returns under
        // formLabel and is kept in typeOfRunsFilter, which also preselects the row.
        val dialog = FilterDialogFragment.create()
        dialog.setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        // The title comes from the com.norvirex.gcc resource set, not the app R imported above.
        bundle.putString("dialog_title", getString(com.norvirex.gcc.R.string.type_of_runs))
        bundle.putString("filterType", formLabel)
        bundle.putParcelableArrayList(
            "filter_data",
            filterModels as ArrayList<out Parcelable>
        )
        bundle.putInt("selectedFilter", typeOfRunsFilter!!)
        dialog.setArguments(bundle)
        dialog.isCancelable = true
        dialog.show(childFragmentManager, "fragment_alert")

        // track filter click
        trackCardAction(
            requireView().findViewById<View>(R.id.tvTypeOfRuns) as TextView,
            "filter"
        )
    }

    fun onExtrasInfoClick(view: View) {
        val labelView = requireView().findViewById<View>(R.id.ivInfoExtras)
        showHelpTooltip(
            labelView,
            getBowlingComparison()!!.extrasGraphData!!.graphConfig!!.helpText,
            0L
        )
        trackCardAction(
            requireView().findViewById<View>(R.id.tvExtras) as TextView,
            "info"
        )
    }

    fun onExtrasCardClick(view: View) {
        setExpanded(false)
        setHelpHidden(false)
        highlightCard(requireView().findViewById(R.id.cardExtras))
        helpText = getBowlingComparison()!!.extrasGraphData!!.graphConfig!!.helpText
        graphName = getBowlingComparison()!!.extrasGraphData!!.graphConfig!!.name
        buildShareLink()
        renderGraph()
    }

    fun onExtrasVideoClick(view: View) {
        if (!AppUtils.isEmptyString(getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            // track video click
            trackCardAction(
                requireView().findViewById<View>(R.id.tvExtras) as TextView,
                "video"
            )
        }
    }

    /**
     * Answers under extrasFilterKey and preselects extrasFilter2; addDefaultFilters guarantees the
     * three batter entries whose indexes updateExtrasGraph maps to all, lhb and rhb.
     */
    fun onExtrasFilterClick(view: View) {
        addDefaultFilters()
        val dialog = FilterDialogFragment.create()
        dialog.setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString("dialog_title", getString(com.norvirex.gcc.R.string.extras))
        bundle.putString("filterType", getPositionLabel())
        bundle.putParcelableArrayList(
            "filter_data",
            filterModels as ArrayList<out Parcelable>
        )
        bundle.putInt("selectedFilter", extrasFilter2!!)
        dialog.setArguments(bundle)
        dialog.isCancelable = true
        dialog.show(childFragmentManager, "fragment_alert")

        trackCardAction(
            requireView().findViewById<View>(R.id.tvExtras) as TextView,
            "filter"
        )
    }


    /**
     * Only logs a card-load analytics event with the view's text as card name; nothing on screen
     * changes.
     */
    fun applyTextViewStyle(textView: TextView) {
        trackCardLoad(textView)
    }

    /**
     * Replaces only player B's bowling position list; bindChartData still needs player A's list to
     * be non-null.
     */
    fun setPlayingPositionGraphs(playingPositionGraphs: List<PlayingPositionGraph>?) {
        this.playingPositionsB = playingPositionGraphs
    }


    fun setExpanded(expanded: Boolean?) {
        this.cardSelected = expanded
    }


    fun getRunsLabel(): String {
        return bowlingPositionFilterKey
    }

    /**
     * Stores the view renderGraph will snapshot; nothing is drawn or styled here.
     */
    fun highlightCard(it: View?) {
        selectedView = it
    }

    // true shows the info, share and filter icons of every card, false hides them
    fun setHelpHidden(b: Boolean) {
        // The bowling stats and badges icons and every video icon are outside this list, so they
        // keep their state while a card is shared.
        if(b)
        {
            requireView().findViewById<SquaredImageView>(R.id.ivInfoCurrentForm)!!.visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareCurrentForm)!!.visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivInfoBowlingPosition)!!.visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareBowlingPosition)!!.visibility = View.VISIBLE

            requireView().findViewById<SquaredImageView>(R.id.ivFilterBowlingPosition)!!.visibility = View.VISIBLE


            requireView().findViewById<SquaredImageView>(R.id.ivInfoTypeOfWicket)!!.visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareTypeOfWicket)!!.visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivFilterTypeOfWicket)!!.visibility = View.VISIBLE


            requireView().findViewById<SquaredImageView>(R.id.ivInfoTypeOfRuns)!!.visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareTypeOfRuns)!!.visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivFilterTypeOfRuns)!!.visibility = View.VISIBLE


            requireView().findViewById<SquaredImageView>(R.id.ivInfoExtras)!!.visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareExtras)!!.visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivFilterExtras)!!.visibility = View.VISIBLE

            requireView().findViewById<SquaredImageView>(R.id.ivInfoWicketsInMatches)!!.visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareWicketsInMatches)!!.visibility = View.VISIBLE
        }
        else
        {
            requireView().findViewById<SquaredImageView>(R.id.ivInfoCurrentForm)!!.visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivShareCurrentForm)!!.visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivInfoBowlingPosition)!!.visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivShareBowlingPosition)!!.visibility = View.GONE

            requireView().findViewById<SquaredImageView>(R.id.ivFilterBowlingPosition)!!.visibility = View.GONE


            requireView().findViewById<SquaredImageView>(R.id.ivInfoTypeOfWicket)!!.visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivShareTypeOfWicket)!!.visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivFilterTypeOfWicket)!!.visibility = View.GONE


            requireView().findViewById<SquaredImageView>(R.id.ivInfoTypeOfRuns)!!.visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivShareTypeOfRuns)!!.visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivFilterTypeOfRuns)!!.visibility = View.GONE


            requireView().findViewById<SquaredImageView>(R.id.ivInfoExtras)!!.visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivShareExtras)!!.visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivFilterExtras)!!.visibility = View.GONE

            requireView().findViewById<SquaredImageView>(R.id.ivInfoWicketsInMatches)!!.visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivShareWicketsInMatches)!!.visibility = View.GONE
        }



        // The wagon wheel and second statistics cards follow the same rule, true shows and false
        // hides, in a shorter form.
        requireView().findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!.visibility = if(b) View.VISIBLE else View.GONE
        requireView().findViewById<SquaredImageView>(R.id.ivShareWagonWheel)!!.visibility = if(b) View.VISIBLE else View.GONE

        requireView().findViewById<SquaredImageView>(R.id.ivInfoBowlingComparision)!!.visibility = if(b) View.VISIBLE else View.GONE
        requireView().findViewById<SquaredImageView>(R.id.ivShareBowlingComparision)!!.visibility = if(b) View.VISIBLE else View.GONE

    }

    fun getPositionLabel(): String {
        return extrasFilterKey
    }

    fun setStatistics(it: Statistics?) {
        this.statistics = it
    }

    fun getFormLabel(): String {
        return formLabel
    }

    fun setStatisticsAdapter(statisticsAdapter: StatisticsAdapter?) {
        this.statisticsAdapter = statisticsAdapter
    }

    fun getFilterType(): String {
        return cacheKeyB
    }


    private fun showTotalWickets(tv: TextView?, lastMatches: List<LastMatch>?, venue: String?) {
        // Sums each match's wickets, converted with toInt, and formats the total with the third
        // argument into the current form text; wickets of 2, 0 and 3 show 5. An empty list shows
        // 0, while a null list or view throws. fetchInsights passes an innings count as venue
        // through showLastMatches.
        var totalWickets = 0
        for (i in 0..lastMatches!!.size - 1) {
            totalWickets += lastMatches[i].wickets.toInt();
        }
        tv!!.text = getString(com.norvirex.gcc.R.string.current_form_total_wickets,  totalWickets.toString(), venue)
    }




    private fun showTypesOfRunsChart(
        typeOfRunsModelA: TypeOfRunsGraphModel?,
        typeOfRunsModelB: TypeOfRunsGraphModel?,
        playerASelected: Boolean,
        playerBSelected: Boolean
    ) {
        // A marker is attached on each redraw so a tapped bar shows its label string.
        requireView().findViewById<BarChart>(R.id.chartTypesOfRuns)!!.run {
            setDrawMarkers(true)
            val marker = ChartMarkerView(requireActivity())
            marker.chartView = requireView().findViewById<BarChart>(R.id.chartTypesOfRuns)
            requireView().findViewById<BarChart>(R.id.chartTypesOfRuns)!!.marker = marker
        }

        val entriesA = ArrayList<BarEntry>()
        val entriesB = ArrayList<BarEntry>()

        // Each selected player gets six bars at x 1 to 6 for dots, 1s, 2s, 3s, 4s and 6s
        // percentages, and a null percentage gives a zero bar. A selected player with no model
        // gets a note with 0 but no bars, and an unselected one loses its underline.
        if(playerASelected) {
            if (typeOfRunsModelA != null) {

                requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerAName)!!.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerANote)!!.text = getString(com.norvirex.gcc.R.string.types_of_runs_bowling_compare_note, typeOfRunsModelA.totalRuns.toString(),  batterFilter)
                entriesA.add(BarEntry(1f, typeOfRunsModelA.dotsPer?.toFloat() ?: 0f, "${typeOfRunsModelA.dotsPer}% Dot Balls"))
                entriesA.add(BarEntry(2f, typeOfRunsModelA.`1sPer`?.toFloat() ?: 0f, "${typeOfRunsModelA.`1sPer`}% 1s"))
                entriesA.add(BarEntry(3f, typeOfRunsModelA.`2sPer`?.toFloat() ?: 0f, "${typeOfRunsModelA.`2sPer`}% 2s"))
                entriesA.add(BarEntry(4f, typeOfRunsModelA.`3sPer`?.toFloat() ?: 0f, "${typeOfRunsModelA.`3sPer`}% 3s"))
                entriesA.add(BarEntry(5f, typeOfRunsModelA.`4sPer`?.toFloat() ?: 0f, "${typeOfRunsModelA.`4sPer`}% 4s"))
                entriesA.add(BarEntry(6f, typeOfRunsModelA.`6sPer`?.toFloat() ?: 0f, "${typeOfRunsModelA.`6sPer`}% 6s"))
            } else {
                requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerANote)!!.text = getString(com.norvirex.gcc.R.string.types_of_runs_bowling_compare_note, "0",  batterFilter)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerAName)!!.setPaintFlags(0);
        }

        if(playerBSelected) {
            if (typeOfRunsModelB != null) {
                requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerBName)!!.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerBNote)!!.text = getString(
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
                requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerBNote)!!.text = getString(com.norvirex.gcc.R.string.types_of_runs_bowling_compare_note, "0",  batterFilter)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvTypesOfRunsPlayerBName)!!.setPaintFlags(0);
        }





        requireView().findViewById<BarChart>(R.id.chartTypesOfRuns)!!.xAxis.valueFormatter = AxisLabelFormatter()
        requireView().findViewById<BarChart>(R.id.chartTypesOfRuns)!!.xAxis.setCenterAxisLabels(true)


        // Colours come from extrasGraphData's graph config; the chart starts at x 1 and shows
        // exactly six units, one per run type.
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





    public fun addDefaultFilters() {
        // Fills the list only when it is empty, so opening a filter again adds no duplicates.
        // Order matters: index 0 all, 1 left-handed and 2 right-handed match the when branches in
        // applyTypesOfRunsFilter, updateExtrasGraph and updateTypesOfWicketsGraph, and the true
        // flag marks All Batter as the default row.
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




    private fun calculateTotalsAndMax(outTypes: List<OutTypeGraph>): Float {
        // Adds up each player's dismissals for the totals above the wicket list and returns the
        // largest single count of either player, used as the bar scale. For rows (A 3, B 1) and (A
        // 2, B 5) it writes totals 5 and 6 and returns 5; an empty list writes totals of 0 and
        // returns 0.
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
        requireView().findViewById<TextView>(R.id.tvTypeOfWicketPlayerATotal)!!.text =
            "Total: " + totalCountPlayerA.toString()
        requireView().findViewById<TextView>(R.id.tvTypeOfWicketPlayerBTotal)!!.text =
            "Total: " + totalCountPlayerB.toString()

        return maxPlayerAMarker
    }


    private fun showTypeOfWicketsChart(outTypes: List<OutTypeGraph>?) {
        // A null or empty list hides the card; otherwise a new adapter gets the graph config and
        // scale before it is attached, and names and legend colours are bound from graphConfig,
        // which needs at least two colours.
        if (!outTypes.isNullOrEmpty()) {
            outTypeAdapter = OutTypeCompareAdapter(com.norvirex.gcc.R.layout.raw_out_type_compare, outTypes, false).apply {
                graphConfig = bowlingComparison!!.typesOfWickets!!.graphConfig
                maxValue = calculateTotalsAndMax(outTypes)
            }

            requireView().findViewById<RecyclerView>(R.id.rvTypeOfWickets)!!.adapter = outTypeAdapter
            requireView().findViewById<TextView>(R.id.tvTypeOfWicket)!!.text = bowlingComparison!!.typesOfWickets!!.graphConfig!!.name




            requireView().findViewById<CardView>(R.id.cardTypeOfWicket)!!.visibility = View.VISIBLE

            bindPlayerViews(
                requireView().findViewById<TextView>(R.id.tvTypeOfWicketPlayerAName),
                requireView().findViewById<TextView>(R.id.tvTypeOfWicketPlayerBName),
                requireView().findViewById<SquaredImageView>(R.id.ivTypeOfWicketLegendPlayerA),
                requireView().findViewById<SquaredImageView>(R.id.ivTypeOfWicketLegendPlayerB),
                bowlingComparison?.typesOfWickets?.graphConfig!!
            )


        } else {
            requireView().findViewById<CardView>(R.id.cardTypeOfWicket)!!.visibility = View.GONE
        }
    }


    private var helpImageView: SquaredImageView? = null

    override fun clearHelpIcon(event: Tooltip.CardStateEvent?) {
        // Resets the remembered help icon to its gray drawable and forgets it, so a later tooltip
        // dismissal leaves that icon alone.
        helpImageView?.let {
            it.setImageResource(com.norvirex.gcc.R.drawable.help_gray_18)
            helpImageView = null
        }
    }

    private fun setupWagonLegend(view: View, list: List<WagonWheelDataItem>) {
        // Each legend row's value string becomes the position for drawFilteredWagonWheel, for
        // example 4 for fours and 7 for outs; a null value falls back to -1 and draws every ball
        // of the innings-filtered list.
        view.findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.visibility = View.VISIBLE
        view.findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        view.findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.isNestedScrollingEnabled = false
        val adapter = WagonWheelLegendsAdapter(com.norvirex.gcc.R.layout.raw_wagon_legends, getWagonWheelLegends())

        view.findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.adapter = adapter

        view.findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
                val model = adapter.data[position]
                if (model is WagonWheelLegendsModel) {
                    drawFilteredWagonWheel(model.value?.toInt() ?: -1, list, view)
                }
            }
        })
    }

    // Helper for creating special Paint objects
    private fun createTextPaint(color: Int, sizePx: Float, typefacePath: String): Paint {
        // The colour argument is a resource id resolved through ContextCompat, and centre
        // alignment makes the x given to drawText the middle of the text; the typeface is read
        // from the asset path on every call.
        val typeface = Typeface.createFromAsset(requireActivity().assets, typefacePath)
        return Paint().apply {
            this.color = ContextCompat.getColor(requireActivity(), color)
            textAlign = Paint.Align.CENTER
            this.typeface = typeface
            textSize = sizePx
        }
    }

    private fun drawFilteredWagonWheel(position: Int, list: List<WagonWheelDataItem>?, view: View) {

        // Draws one player's wheel in two stages: the innings filter from wagonWheelFilter, then,
        // when position is 0 or more, a legend bucket. The result goes to the ground view and the
        // shots note shows the bucket label and count; -1 draws the innings-filtered list and
        // hides the note.
        val filterList = ArrayList<WagonWheelDataItem>()
        var drawList = list

        // A filter of 0 keeps every inning; any other position keeps only the inning named by its
        // entry in filters, and a position naming no inning keeps nothing. The inning filter runs
        // before the legend filter so both narrow the same list.
        if (wagonWheelFilter != 0) {
            val inning = filters?.getOrNull(wagonWheelFilter)?.name?.let {
                listOf("All Innings", "1st Innings", "2nd Innings", "3rd Innings", "4th Innings").indexOf(it)
            } ?: -1
            // Only innings 1 to 4 are kept, and only the one matching the looked-up label; for
            // example the label 3rd Innings gives inning 3, so only items with inning 3 remain.
            for (model in drawList!!) {
                if (inning == 1 && model.inning == 1) {
                    filterList.add(model)
                } else if (inning == 2 && model.inning == 2) {
                    filterList.add(model)
                } else if (inning == 3 && model.inning == 3) {
                    filterList.add(model)
                } else if (inning == 4 && model.inning == 4) {
                    filterList.add(model)
                }
            }
            drawList = filterList
        }
        if (position >= 0) {
            val filterListByLegend = ArrayList<WagonWheelDataItem>()
            for (model in drawList!!) {
                // Items whose degrees and percentage are both "0" carry no direction, so they are
                // skipped before legend matching. A null field is not "0"; the empty-string check
                // below then skips it.
                if (model.wagonDegrees.equals("0", true) && model.wagonPercentage.equals(
                        "0",
                        true
                    )
                ) {
                    continue
                }

                if (AppUtils.isEmptyString(model.wagonDegrees) && AppUtils.isEmptyString(model.wagonPercentage)) {
                    continue
                }

                // Bucket rules: 7 keeps outs; 0 keeps balls with no run and no extra; 1 keeps a
                // run or extra of 1; 4 and 6 need that value plus the boundary flag; 2 keeps any
                // run or extra above 1 that is not a boundary, so 3 runs or a run 4 land in bucket
                // 2. Buckets are tested one at a time, so an out ball with 0 runs appears under
                // both Out and Dots.
                if (position == 7 && model.isOut() == 1) {
                    filterListByLegend.add(model)
                } else if (position == 0 && model.run == 0 && model.extraRun == 0) {
                    filterListByLegend.add(model)
                } else if (position == 1 && (model.run == 1 || model.extraRun == 1)) {
                    filterListByLegend.add(model)
                } else if (position == 4 && (model.run == 4 || model.extraRun == 4) && model.isBoundary() == 1) {
                    filterListByLegend.add(model)
                } else if (position == 6 && (model.run == 6 || model.extraRun == 6) && model.isBoundary() == 1) {
                    filterListByLegend.add(model)
                } else if (position == 2 && (model.run!! > 1 || model.extraRun!! > 1) && model.isBoundary() == 0) {
                    filterListByLegend.add(model)
                }
            }

            // Outs switch the ground view away from run-based percentages; every other bucket and
            // the unfiltered draw keep it on.
            if (position == 7) {
                view.findViewById<WagonWheelImageView>(R.id.ivGround)!!.setShowPercentageByRuns(false)
            } else {
                view.findViewById<WagonWheelImageView>(R.id.ivGround)!!.setShowPercentageByRuns(true)
            }
            view.findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(filterListByLegend)
            view.findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility = View.VISIBLE
            // OR keeps the reset label's other paint flags while adding the underline.
            view.findViewById<TextView>(R.id.tvWagonWheelReset)!!.paintFlags =
                view.findViewById<TextView>(R.id.tvWagonWheelReset)!!.paintFlags or Paint.UNDERLINE_TEXT_FLAG

            // Shows the label from getRunTypeTextByType, a colon and the count; three boundary
            // fours give a count of 3.
            view.findViewById<TextView>(R.id.tvShotsCount)!!.text =
                "${getRunTypeLabel(position)} : ${filterListByLegend.size}"
        } else {
            view.findViewById<WagonWheelImageView>(R.id.ivGround)!!.setShowPercentageByRuns(true)
            view.findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(drawList!!)
            view.findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility = View.GONE
            view.findViewById<TextView>(R.id.tvShotsCount)!!.text = ""

        }
    }

    private fun bindWagonWheel(view: View, list: List<WagonWheelDataItem>?, cardGround: CardView) {

        // Show the empty state when no item carries usable wagon wheel data
        if (list == null ||
            list.isEmpty() ||
            !(list.any {
                // An item counts as usable unless both degrees and percentage are "0", and at
                // least one of them is non-empty; these are the same skips drawFilteredWagonWheel
                // applies, so the empty state appears exactly when every legend filter would draw
                // nothing. A null field is not "0".
                !(it.wagonDegrees.equals("0", true) && it.wagonPercentage.equals("0", true)) &&
                    (!AppUtils.isEmptyString(it.wagonDegrees) || !AppUtils.isEmptyString(it.wagonPercentage))
            })) {
            // Empty state: the ground is cleared, legend and note hidden, and the method returns
            // before the card or reset listener is set up.
            view.findViewById<LinearLayout>(R.id.layEmptyView)!!.visibility = View.VISIBLE
            view.findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(ArrayList<WagonWheelDataItem>())
            view.findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.visibility = View.GONE
            view.findViewById<WagonWheelImageView>(R.id.ivGround)!!.clearRunData()
            view.findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility = View.GONE

            return
        }

        // A detached fragment stops here, after the empty-state check but before any further view
        // work.
        if (!isAdded) return
        cardGround.visibility = View.VISIBLE

        setupWagonLegend(view, list)

        drawFilteredWagonWheel(-1, list, view)

        // Handler() binds to the calling thread's looper; after 500 ms afterWagonWheelDrawn draws
        // the wheel again with no legend bucket, repeating the draw above with the same list.
        Handler().postDelayed({
            afterWagonWheelDrawn(list,view)
        },500)

        // The reset label redraws the whole wheel for this list and view; each bind replaces the
        // previous click listener.
        view.findViewById<TextView>(R.id.tvWagonWheelReset)!!.setOnClickListener { onWagonWheelResetClick(list,view,it) }
    }

    fun setShareWagonWheel(share:Boolean){
        shareWagonWheel=share
    }

    private fun buildShareLink(){
        // Appends a dash with player A's name, vs and opponentName, then a string resource
        // formatted with a profile path made from playerId and player A's name with spaces turned
        // into hyphens, then #compare. Because it appends, a second call without assigning
        // helpText again repeats the suffix; the name comes from the host PlayerInsighsActivity,
        // so that cast must hold.
        helpText = helpText.toString() + " - "+playerInsights!!.name+" vs "+opponentName
        helpText = helpText.toString() + " "+getString(
            com.norvirex.gcc.R.string.deep_link_common,
            "https://sports.example/player-insight/" + playerId.toString() + "/"+(activity as PlayerInsighsActivity).playerInsights.name.replace(" ", "-", false)
        )+"#compare"
    }

    private fun loadBowlingComparison() {


        // Runs under the tag onDestroyView cancels. A missing playerId or player is sent as -1. On
        // error the card hides; on success statistics are parsed with a new Gson, the section
        // shown, and the card and list shown only when graphData has rows, with a card-load event
        // logged for the title.
        ApiClient2.call(
            "getPlayerBowlingComparisonPerformanceAgainstBatsman",
            NorviRex.apiService.getPlayerBattingComparisonPerformanceAgainstBowlingType(
                AppUtils.getDeviceId(activity),
                NorviRex.getInstance().accessToken2,
                playerId?:-1,
                player?.pkPlayerId ?: -1,
                title,
                filterOvers,
                subtitle,
                filterGround,
                extrasPlayerAName,
                extrasPlayerBName,
                wicketsPlayerBName,
                bowlingPositionPlayerAName,
                bowlingStyleFilter
            ),
            object : ApiCallback {

                override fun onResponse(error: ErrorResponse?, success: BaseResponse?) {

                    // A reply after detach is dropped before any view is touched.
                    if (!isAdded) return

                    if (error != null) {
                        Logger2.d("err $error")
                        view!!.findViewById<CardView>(R.id.cardBowlingComparision)!!.visibility = View.GONE
                        return
                    }

                    gson = Gson()
                    val responseObj = success?.data as JsonObject
                    Logger2.d("getPlayerBowlingComparisonPerformanceAgainstBatsman $responseObj")
                    statistics = gson?.fromJson(responseObj.toString(), Statistics::class.java)

                    view!!.findViewById<TextView>(R.id.tvBowlingComparision)!!.text = statistics?.graphConfig?.name

                    view!!.findViewById<LinearLayout>(R.id.lnrBowlingComparision)!!.visibility = View.VISIBLE

                    // Empty or missing graphData keeps the section visible but hides its card.
                    if (statistics?.graphData.isNullOrEmpty()) {
                        view!!.findViewById<CardView>(R.id.cardBowlingComparision)!!.visibility = View.GONE
                    } else {
                        view!!.findViewById<CardView>(R.id.cardBowlingComparision)!!.visibility = View.VISIBLE

                        view!!.findViewById<RecyclerView>(R.id.rvBowlingComparision)!!.visibility = View.VISIBLE
                        view!!.findViewById<RecyclerView>(R.id.rvBowlingComparision)!!.isNestedScrollingEnabled = false
                        val statisticsAdapter = BowlingStatisticsAdapter(com.norvirex.gcc.R.layout.raw_statistics, statistics!!.graphData)
                        view!!.findViewById<RecyclerView>(R.id.rvBowlingComparision)!!.adapter = statisticsAdapter
                        applyTextViewStyle(view!!.findViewById<TextView>(R.id.tvBowlingComparision)!!)
                    }
                }
            }
        )
    }


    fun updateWicketsChart(affectPlayerA: Boolean, affectPlayerB: Boolean) {
        // Sorts the rows in place, so their type must be Comparable, then adds one bar per row for
        // each shown player: x is the wickets count and y the innings that player had with that
        // many wickets. fromX is the first row's wickets after sorting, 0 for no rows; rows with
        // 0, 1 and 2 wickets start the axis at 0. Underlines change only inside the loop, so an
        // empty list leaves them as they are.
        val markerView: MarkerView = ChartMarkerView(context)
        markerView.chartView = view?.findViewById<BarChart>(R.id.chartWicketsInMatches)
        view?.findViewById<BarChart>(R.id.chartWicketsInMatches)!!.marker = markerView

        val data =
            bowlingComparison!!.wicketMatchInfoGraphGraphData!!.data
        val barEntriesA = ArrayList<BarEntry>()
        val barEntriesB = ArrayList<BarEntry>()

        Collections.sort(data)
        for (i in data!!.indices) {
            if (affectPlayerA) {
                view?.findViewById<TextView>(R.id.tvWicketsInMatchesPlayerAName)!!.paintFlags =
                    Paint.UNDERLINE_TEXT_FLAG
                barEntriesA.add(BarEntry(data[i].wickets.toFloat(),
                    data[i].matchesPlayerA.toFloat(),
                    "${data[i].wickets} Wickets in\n${data[i].matchesPlayerA} Innings"))
            } else {
                view?.findViewById<TextView>(R.id.tvWicketsInMatchesPlayerAName)!!.paintFlags = 0
            }


            if (affectPlayerB) {
                view?.findViewById<TextView>(R.id.tvWicketsInMatchesPlayerBName)!!.paintFlags =
                    Paint.UNDERLINE_TEXT_FLAG
                barEntriesB.add(BarEntry(data[i].wickets.toFloat(),
                    data[i].matchesPlayerB.toFloat(),
                    "${data[i].wickets} Wickets in\n${data[i].matchesPlayerB} Innings"))
            } else {
                view?.findViewById<TextView>(R.id.tvWicketsInMatchesPlayerBName)!!.paintFlags = 0
            }

        }



        populateBarChart(
            view?.findViewById<BarChart>(R.id.chartWicketsInMatches)!!,
            barEntriesA,
            barEntriesB,
            bowlingComparison!!.extrasGraphData!!.graphConfig!!.color,
            if (data.isNotEmpty()) data[0].wickets.toFloat() else 0f,
            6.toFloat(),
            6.toFloat())

        // populateBarChart already centred the labels; the formatter set next is what this chart
        // adds after drawing.
        view?.findViewById<BarChart>(R.id.chartWicketsInMatches)!!.xAxis.setCenterAxisLabels(true)
        view?.findViewById<BarChart>(R.id.chartWicketsInMatches)!!.xAxis.valueFormatter = AxisLabelFormatter2()

    }


    /**
     * Granularity 1 keeps x labels on whole steps; colours come from resources and the typeface
     * from setupRecyclerViews.
     */
    fun styleXAxis(xAxis: XAxis) {
        xAxis.apply {
            typeface = this@BowlingComparisonFragment.typeface
            textSize = 12f
            granularity = 1f
            position = XAxis.XAxisPosition.BOTTOM
            textColor = requireContext().resources.getColor(com.norvirex.gcc.R.color.color_72797f)
            axisLineColor = requireContext().resources.getColor(com.norvirex.gcc.R.color.dark_gray)

            setDrawAxisLine(true)
            setDrawGridLines(false)
        }
    }


    fun setupClickListeners() {

        // Retry button of the empty state.
        view?.findViewById<Button>(R.id.btnAction)!!.setOnClickListener {
            onLoadInsightsClick(it)
        }

        // Tapping a last-matches row's tvEconomy child shows a fixed tooltip for 2000 ms;
        // whole-row taps do nothing.
        view?.findViewById<RecyclerView>(R.id.rvPlayarALastMatches)!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>, view: View,
                position: Int,
            ) {
            }

            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?, view: View?,
                position: Int,
            ) {
                super.onItemChildClick(adapter, view, position)

                if (view!!.id == com.norvirex.gcc.R.id.tvEconomy) {
                    showHelpTooltip(view, "Test Match", 2000)
                }


            }
        })

        view?.findViewById<RecyclerView>(R.id.rvPlayarBLastMatches)!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>, view: View,
                position: Int,
            ) {

            }

            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?, view: View?,
                position: Int,
            ) {
                super.onItemChildClick(adapter, view, position)

                if (view!!.id == com.norvirex.gcc.R.id.tvEconomy) {
                    showHelpTooltip(view, "Test Match", 2000)
                }

            }
        })
        // Each scroll change of the page runs animateAllCharts through scrollChangedListener.
        view?.findViewById<NestedScrollView>(R.id.nestedScrollView)!!.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)


        view?.findViewById<SquaredImageView>(R.id.ivInfoBowlingStats)!!.setOnClickListener {
            showBowlingStatsInfo(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivShareBowlingStats)!!.setOnClickListener {
            onBowlingStatsShareClick(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivVideoBowlingStats)!!.setOnClickListener {
            onStatisticsVideoClick(it)
        }


        //current form
        view?.findViewById<SquaredImageView>(R.id.ivInfoCurrentForm)!!.setOnClickListener {
            onCurrentFormInfoClick(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivShareCurrentForm)!!.setOnClickListener {
            onCurrentFormCardClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivVideoCurrentForm)!!.setOnClickListener {
            onCurrentFormVideoClick(it)
        }


        // Bowling badges
        view?.findViewById<SquaredImageView>(R.id.ivInfoBowlingBadges)!!.setOnClickListener {
            showBowlingBadgesInfo(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivShareBowlingBadges)!!.setOnClickListener {
            onBowlingBadgesCardClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivVideoBowlingBadges)!!.setOnClickListener {
            onBowlingBadgesVideoClick(it)
        }


        // Type of wickets
        view?.findViewById<SquaredImageView>(R.id.ivInfoTypeOfWicket)!!.setOnClickListener {
            onTypeOfWicketInfoClick(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivShareTypeOfWicket)!!.setOnClickListener {
            onTypeOfWicketCardClick(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivVideoTypeOfWicket)!!.setOnClickListener {
            onTypeOfWicketVideoClick(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivFilterTypeOfWicket)!!.setOnClickListener {
            onTypeOfWicketShareClick(it)
        }


        view?.findViewById<SquaredImageView>(R.id.ivInfoWicketsInMatches)!!.setOnClickListener {
            onWicketsInMatchesInfoClick(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivShareWicketsInMatches)!!.setOnClickListener {
            onWicketsInMatchesCardClick(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivVideoWicketsInMatches)!!.setOnClickListener {
            onWicketsVideoClick(it)
        }

        view?.findViewById<TextView>(R.id.tvWicketsInMatchesPlayerAName)!!.setOnClickListener {
            togglePlayerA(it)
        }

        view?.findViewById<TextView>(R.id.tvWicketsInMatchesPlayerBName)!!.setOnClickListener {
            togglePlayerB(it)
        }

        // Type of runs
        view?.findViewById<SquaredImageView>(R.id.ivInfoTypeOfRuns)!!.setOnClickListener {
            showTypeOfRunsInfo(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivShareTypeOfRuns)!!.setOnClickListener {
            onTypeOfRunsCardClick(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivVideoTypeOfRuns)!!.setOnClickListener {
            onTypeOfRunsVideoClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivFilterTypeOfRuns)!!.setOnClickListener {
            showTypeOfRunsFilter(it)
        }
        view?.findViewById<TextView>(R.id.tvTypesOfRunsPlayerAName)!!.setOnClickListener {
            toggleTypesOfRunsPlayerA(it)
        }

        view?.findViewById<TextView>(R.id.tvTypesOfRunsPlayerBName)!!.setOnClickListener {
            toggleTypesOfRunsPlayerB(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivInfoExtras)!!.setOnClickListener {
            onExtrasInfoClick(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivShareExtras)!!.setOnClickListener {
            onExtrasCardClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivVideoExtras)!!.setOnClickListener {
            onExtrasVideoClick(it)
        }


        view?.findViewById<SquaredImageView>(R.id.ivFilterExtras)!!.setOnClickListener {
            onExtrasFilterClick(it)
        }

        view?.findViewById<TextView>(R.id.tvExtrasPlayerAName)!!.setOnClickListener {
            onExtrasPlayerANameClick(it)
        }

        view?.findViewById<TextView>(R.id.tvExtrasPlayerBName)!!.setOnClickListener {
            onExtrasPlayerBNameClick(it)
        }


        view?.findViewById<SquaredImageView>(R.id.ivInfoBowlingPosition)!!.setOnClickListener {
            onBowlingPositionInfoClick(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivShareBowlingPosition)!!.setOnClickListener {
            onBowlingPositionShareClick(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivVideoBowlingPosition)!!.setOnClickListener {
            onBowlingPositionVideoClick(it)
        }
        view?.findViewById<TextView>(R.id.tvBowlingPositionPlayerAName)!!.setOnClickListener {
            onBowlingPositionPlayerANameClick(it)
        }

        view?.findViewById<TextView>(R.id.tvBowlingPositionPlayerBName)!!.setOnClickListener {
            onBowlingPositionPlayerBNameClick(it)
        }


        view?.findViewById<SquaredImageView>(R.id.ivFilterBowlingPosition)!!.setOnClickListener {
            onBowlingPositionFilterClick(it)
        }




        // The three bowling position charts mirror a selection: a tap highlights the same x and
        // data set in the other two. The false argument keeps those charts' own listeners silent,
        // so highlights do not bounce back and forth.
        view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                // highlight the value
                view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.highlightValue(h.x, h.dataSetIndex, false)
                view?.findViewById<BarChart>(R.id.chartOverCount)!!.highlightValue(h.x, h.dataSetIndex, false)

            }

            override fun onNothingSelected() {
            }
        })


        view?.findViewById<BarChart>(R.id.chartOverCount)!!.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                // highlight the value
                view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.highlightValue(h.x, h.dataSetIndex, false)
                view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.highlightValue(h.x, h.dataSetIndex, false)

            }

            override fun onNothingSelected() {
            }
        })

        view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                // highlight the value
                view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.highlightValue(h.x, h.dataSetIndex, false)
                view?.findViewById<BarChart>(R.id.chartOverCount)!!.highlightValue(h.x, h.dataSetIndex, false)

            }

            override fun onNothingSelected() {
            }
        })


        view?.findViewById<SquaredImageView>(R.id.ivShareWagonWheel)!!.setOnClickListener {
            onWagonWheelClick(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivVideoWagonWheel)!!.setOnClickListener {
            onWagonWheelVideoClick(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivInfoWagonWheel)!!.setOnClickListener {
            onWagonWheelInfoClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!.setOnClickListener {
            onWagonWheelFilterClick(it)
        }


        view?.findViewById<SquaredImageView>(R.id.ivInfoBowlingComparision)!!.setOnClickListener {
            onBowlingComparisonInfoClick(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivShareBowlingComparision)!!.setOnClickListener {
            onBowlingComparisonCardClick(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivVideoBowlingComparision)!!.setOnClickListener {
            onBowlingComparisonVideoClick(it)
        }
    }


    var battingInsightsModelA: TypeOfRunsGraphModel? = null

    var battingInsightsModelB: TypeOfRunsGraphModel? = null

    /**
     * Read by both bitmap builders; renderGraph assigns it from the highlighted view right before
     * the share starts.
     */
    lateinit var shareView: View

    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        // Ignores scroll changes that arrive once the view is gone.
        if (view != null) animateAllCharts()
    }

    override fun onTooltipDismissed(cardStateEvent: Tooltip.CardStateEvent) {
        // Swaps the remembered help icon's drawable when its tooltip closes; unlike clearHelpIcon
        // it keeps the reference.
        helpImageView?.setImageResource(R.drawable.ic_help_green_18)
    }


    fun getWagonWheelLegends(): List<WagonWheelLegendsModel> {
        // The second field of each entry is the position drawFilteredWagonWheel and
        // getRunTypeTextByType understand: 7, 0, 1, 2, 4 and 6. The two other strings are row
        // colours, used as given.
        val list = ArrayList<WagonWheelLegendsModel>()
        list.add(WagonWheelLegendsModel("Out", "7", "#f37338", "#FFFFFF"))
        list.add(WagonWheelLegendsModel("Dots", "0", "#FFFFFF", "#2A373F"))
        list.add(WagonWheelLegendsModel("1's", "1", "#00719C", "#FFFFFF"))
        list.add(WagonWheelLegendsModel("2's", "2", "#E5B344", "#FFFFFF"))
        list.add(WagonWheelLegendsModel("4's", "4", "#AD56A4", "#FFFFFF"))
        list.add(WagonWheelLegendsModel("6's", "6", "#E04B35", "#FFFFFF"))
        return list
    }


    fun getRunTypeTextByType(type: Int): String {
        // Maps the same positions to string resources for the shots note; any other value gives an
        // empty string.
        return when (type) {
            0 -> getString(R.string.zeores)
            1 -> getString(R.string.singles)
            2 -> getString(R.string._2s)
            4 -> getString(R.string.fours_label)
            6 -> getString(R.string.sixes)
            7 -> getString(R.string.outs)
            else -> ""
        }
    }


    fun shareCard() {
        try {
            // When shareWagonWheel is set, the wagon-wheel layout is shared; otherwise the
            // single-card layout is shared. buildWagonWheelBitmap clears the flag, so each later
            // share falls back to the card layout unless the flag is set again. Either builder may
            // return null, and that null is passed on to the share sheet.
            val bitmap = if (shareWagonWheel) buildWagonWheelBitmap() else buildShareCardBitmap()
            val shareBottomSheet = ShareBottomSheetFragment.newInstance(bitmap)
            val bundle = Bundle()
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", helpText)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", "Player Compare Insights")
            bundle.putString("extra_share_content_name", graphName)
            shareBottomSheet.arguments = bundle
            shareBottomSheet.show(requireActivity().supportFragmentManager, shareBottomSheet.tag)

            // The inner try keeps an analytics failure from skipping the icon restore, and the
            // outer catch restores the icons too, so they come back whether sharing works or
            // fails.
            try {
                Analytics.getInstance(activity)
                    .logEvent("player_insights_compare_card_action", "type", "bowling", "cardname", graphName, "actiontype", "share")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            setHelpHidden(true)
        } catch (e: Exception) {
            e.printStackTrace()

            setHelpHidden(true)
        }
    }


    fun buildShareCardBitmap(): Bitmap? {
        // Stacks logo, title, card snapshot and link on a dark background; any failure, such as a
        // zero-size or unassigned shareView making bitmap creation throw, restores the icons and
        // returns null.
        try {
            val bitmap = Bitmap.createBitmap(shareView.width, shareView.height,
                Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)
            val logoBitmap = BitmapFactory.decodeResource(resources,
                R.drawable.norvirex_logo_white)

            shareView.draw(canvas)

            //Website link
            val bitmapWebsiteLink = Bitmap.createBitmap(canvas.width, 80,
                Bitmap.Config.ARGB_8888)
            val canvasWebsiteLink = Canvas(bitmapWebsiteLink)
            val paintWebsiteLink =
                createTextPaint(R.color.white, 40f, getString(R.string.font_sourcesans_pro_regular))

            // The link text is centred, with its baseline 30 px down the 80 px strip.
            canvasWebsiteLink.drawText(getString(R.string.website_link),
                (canvasWebsiteLink.width / 2).toInt().toFloat(), 30f,
                paintWebsiteLink)

            //Title
            val bitmapTitle = Bitmap.createBitmap(canvas.width, 120,
                Bitmap.Config.ARGB_8888)

            val canvasTitle = Canvas(bitmapTitle)
            canvasTitle.drawColor(ContextCompat.getColor(requireActivity(), R.color.dark_gray))

            // The title uses tvCurrentForm's text size, so it matches the on-screen card titles.
            val paintTitle = createTextPaint(R.color.white,
                view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvCurrentForm)!!.textSize, getString(R.string.font_sourcesans_pro_semibold))

            // Baseline 70 px down the 120 px strip; canvasWebsiteLink has the snapshot's width, so
            // its half-width is the centre.
            canvasTitle.drawText("${playerInsights!!.name} vs $opponentName",
                (canvasWebsiteLink.width / 2).toFloat(), 70f, paintTitle)

            // Height is the sum of the four parts plus a 25-pixel gap. For example, a 100-pixel
            // logo, 1000-pixel view, 120-pixel title and 80-pixel link give 1325.
            val bitmapSb = Bitmap.createBitmap(bitmap.width,
                (bitmapTitle.height + bitmap.height + logoBitmap.height + bitmapWebsiteLink.height + 25),
                Bitmap.Config.ARGB_8888)

            val canvasBitmapSb = Canvas(bitmapSb)
            canvasBitmapSb.drawColor(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
            // The logo is centred 10 px from the top; the title starts at logo height plus 25, so
            // a 100 px logo puts it at 125.
            canvasBitmapSb.drawBitmap(logoBitmap,
                ((bitmap.width / 2) - (logoBitmap.width / 2)).toFloat(),
                10f, null)

            canvasBitmapSb.drawBitmap(bitmapTitle, 0f, (logoBitmap.height + 25).toFloat(), null)
            // The snapshot's top is logo height plus title height plus 25.
            canvasBitmapSb.drawBitmap(bitmap, 0f, (bitmapTitle.height + logoBitmap.height + 25).toFloat(),
                null)

            // With the figures from the height example the link starts at 1245 and ends at 1325,
            // the bottom edge.
            canvasBitmapSb.drawBitmap(bitmapWebsiteLink, 0f,
                (bitmapTitle.height + logoBitmap.height + bitmap.height + 25).toFloat(), null)
            return bitmapSb
        } catch (e: Exception) {
            e.printStackTrace()

            setHelpHidden(true)
            return null
        }
    }


    fun checkPermissionAndShare() {
        // Storage permission is only checked at runtime from API 23 on
        if (Build.VERSION.SDK_INT < 23) {
            shareCard()
        } else if (ContextCompat.checkSelfPermission(requireActivity(),
                "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            shareCard()
        } else {
            // Without permission a dialog explains the request: its action button asks with code
            // 102, its cancel button restores the icons, and the answer reaches
            // onRequestPermissionsResult.
            AppUtils.showImageAlertDialog(activity, R.drawable.files_graphic,
                getString(R.string.permission_title),
                getString(R.string.file_permission_msg),
                getString(R.string.im_ok), getString(R.string.not_now),
                View.OnClickListener { view -> onStoragePermissionDialogClick(view) }, false)
        }
    }


    fun showToolTip(view: View, msg: String, duration: Long) {
        // Remembers the anchor when it is a SquaredImageView so clearHelpIcon and
        // onTooltipDismissed can restyle it. The tooltip closes on any touch, takes duration as
        // the close policy's timeout, and withCallback(this) routes its events back here.
        if (view is SquaredImageView) {
            helpImageView = view
        }
        Tooltip.make(requireActivity(),
            Tooltip.Builder(101).withStyleId(R.style.ToolTipLayout).anchor(view, Tooltip.Gravity.BOTTOM)
                .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE, duration).withArrow(true)
                .text(msg).withOverlay(false).withCallback(this).fitToScreen(true).typeface(typeface).build()).show()
    }

    /**
     * Wagon-wheel variant, stacked as logo, player A title, shareView snapshot, player B title,
     * player B ground, then website link. It resets shareWagonWheel before drawing, even if drawing
     * then fails.
     */

    fun buildWagonWheelBitmap(): Bitmap? {
        shareWagonWheel = false
        try {
            val bitmap = Bitmap.createBitmap(shareView.width, shareView.height,
                Bitmap.Config.ARGB_8888)
            shareView.draw(Canvas(bitmap))

            //Wagon wheel of player B
            val groundB = view?.findViewById<View>(com.norvirex.norvirex.R.id.rawWagonWheelPlayerB)!!
                .findViewById<WagonWheelImageView>(com.norvirex.norvirex.R.id.ivGround)
            val bitmapGround = Bitmap.createBitmap(groundB!!.width, groundB!!.height,
                Bitmap.Config.ARGB_8888)
            groundB!!.draw(Canvas(bitmapGround))

            val logoBitmap = BitmapFactory.decodeResource(resources,
                R.drawable.norvirex_logo_white)

            //Website link
            val bitmapWebsiteLink = Bitmap.createBitmap(bitmap.width, 80,
                Bitmap.Config.ARGB_8888)
            val canvasWebsiteLink = Canvas(bitmapWebsiteLink)
            val paintWebsiteLink =
                createTextPaint(R.color.white, 40f, getString(R.string.font_sourcesans_pro_regular))

            canvasWebsiteLink.drawText(getString(R.string.website_link),
                (canvasWebsiteLink.width / 2).toFloat(), 30f,
                paintWebsiteLink)

            //Player A title
            val bitmapTitleA = Bitmap.createBitmap(bitmap.width, 120,
                Bitmap.Config.ARGB_8888)
            val canvasTitleA = Canvas(bitmapTitleA)
            canvasTitleA.drawColor(ContextCompat.getColor(requireActivity(), R.color.dark_gray))

            val paintTitle = createTextPaint(R.color.white,
                view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvCurrentForm)!!.textSize, getString(R.string.font_sourcesans_pro_semibold))

            // Both titles come from the wagon wheel name labels, which fetchInsights fills with
            // the two names, and share one paint.
            canvasTitleA.drawText(
                view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvWagonWheelPlayerA)!!.text.toString(),
                (canvasWebsiteLink.width / 2).toFloat(), 70f, paintTitle)

            //Player B title
            val bitmapTitleB = Bitmap.createBitmap(bitmap.width, 120,
                Bitmap.Config.ARGB_8888)
            val canvasTitleB = Canvas(bitmapTitleB)
            canvasTitleB.drawColor(ContextCompat.getColor(requireActivity(), R.color.dark_gray))

            canvasTitleB.drawText(
                view?.findViewById<TextView>(com.norvirex.norvirex.R.id.tvWagonWheelPlayerB)!!.text.toString(),
                (canvasWebsiteLink.width / 2).toFloat(), 70f, paintTitle)

            // Height is the six parts plus 25; a 100 px logo, 120 px titles, 800 px snapshot, 800
            // px ground and 80 px link give 2045.
            val bitmapSb = Bitmap.createBitmap(bitmap.width,
                (logoBitmap.height + bitmapTitleA.height + bitmap.height + bitmapTitleB.height
                    + bitmapGround.height + bitmapWebsiteLink.height + 25),
                Bitmap.Config.ARGB_8888)

            val canvasBitmapSb = Canvas(bitmapSb)
            canvasBitmapSb.drawColor(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
            canvasBitmapSb.drawBitmap(logoBitmap,
                ((bitmap.width / 2) - (logoBitmap.width / 2)).toFloat(),
                10f, null)
            canvasBitmapSb.drawBitmap(bitmapTitleA, 0f, (logoBitmap.height + 25).toFloat(), null)
            // Offsets add the parts above plus gaps of 35, 40, 50 and 60 px in turn; with the
            // figures above the snapshot starts at 255 and player B's title at 1060.
            canvasBitmapSb.drawBitmap(bitmap, 0f,
                (logoBitmap.height + bitmapTitleA.height + 35).toFloat(), null)
            canvasBitmapSb.drawBitmap(bitmapTitleB, 0f,
                (logoBitmap.height + bitmapTitleA.height + bitmap.height + 40).toFloat(), null)
            canvasBitmapSb.drawBitmap(bitmapGround, 0f,
                (logoBitmap.height + bitmapTitleA.height + bitmap.height + bitmapTitleB.height + 50).toFloat(), null)
            canvasBitmapSb.drawBitmap(bitmapWebsiteLink, 0f,
                (logoBitmap.height + bitmapTitleA.height + bitmap.height + bitmapTitleB.height
                    + bitmapGround.height + 60).toFloat(), null)
            return bitmapSb
        } catch (e: Exception) {
            e.printStackTrace()

            setHelpHidden(true)
            return null
        }
    }


    fun styleYAxis(yAxis: YAxis) {
        // Starts the y axis at 0 with whole-number steps and about eight labels, not forced;
        // spaceTop leaves 15 percent headroom above the tallest bar.
        yAxis.typeface = typeface
        yAxis.setLabelCount(8, false)
        yAxis.textSize = 12f
        yAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxis.spaceTop = 15f
        yAxis.gridColor = resources.getColor(R.color.dark_gray)
        yAxis.setDrawGridLines(true)
        yAxis.textColor = resources.getColor(R.color.color_72797f)
        yAxis.axisMinimum = 0f
        yAxis.granularity = 1f
        yAxis.axisLineColor = resources.getColor(R.color.dark_gray)
        yAxis.setDrawAxisLine(true)
    }




    fun trackCardAction(tvCurrentForm: TextView, actionType: String) {
        // Logs a card action with the card's visible title as its name; any exception is printed
        // and swallowed, so analytics never interrupts a tap.
        try {
            Analytics.getInstance(activity)
                .logEvent("player_insights_compare_card_action", "type", "bowling",
                    "cardname", tvCurrentForm.text.toString(), "actiontype", actionType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    fun setupBarChart(barChart: BarChart?) {
        // Common chart setup: no zoom or scaling, full-bar highlight on tap and markers on, right
        // axis and legend off. Tag 1 plus INVISIBLE keeps the chart hidden until
        // revealIfFullyVisible finds it fully on screen; the legend is styled even though it is
        // disabled.
        barChart!!.setDrawGridBackground(false)
        barChart.description.isEnabled = false
        barChart.setDrawBorders(false)
        barChart.setPinchZoom(false)
        barChart.setScaleEnabled(false)
        barChart.setDoubleTapToZoomEnabled(false)
        barChart.setHighlightFullBarEnabled(true)
        barChart.setDrawMarkers(true)
        barChart.setHighlightPerTapEnabled(true)
        barChart.setTouchEnabled(true)

        val xAxis = barChart.xAxis
        styleXAxis(xAxis)
        val yAxis = barChart.axisLeft
        styleYAxis(yAxis)
        val rAxis = barChart.axisRight // Get the right y-axis object
        rAxis.isEnabled = false

        val l = barChart.legend
        l.isEnabled = false
        barChart.extraBottomOffset = 5f
        styleLegend(l)
        barChart.extraBottomOffset = 5f
        barChart.tag = 1
        barChart.visibility = View.INVISIBLE
        styleChartText(barChart)
    }

    // hide the insight data, load the typeface and set up the recyclerviews
    fun setupRecyclerViews() {
        view?.findViewById<LinearLayout>(com.norvirex.norvirex.R.id.lnrInsightData)!!.visibility =
            View.GONE
        // Runs first in onViewCreated because styleXAxis, styleYAxis, styleLegend and
        // styleChartText read this typeface during setupBarChart.
        typeface = Typeface.createFromAsset(
            requireActivity().assets, getString(R.string.font_sourcesans_pro_regular)
        )

        // Nested scrolling is off on each list so the outer NestedScrollView does the scrolling.
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvBowlingStats)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvBowlingStats)!!.isNestedScrollingEnabled = false

        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvBowlingComparision)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvBowlingComparision)!!.isNestedScrollingEnabled = false

        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvPlayarALastMatches)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvPlayarBLastMatches)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvPlayarALastMatches)!!.isNestedScrollingEnabled = false
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvPlayarBLastMatches)!!.isNestedScrollingEnabled = false

        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvBadges)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvBadges)!!.isNestedScrollingEnabled = false

        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTypeOfWickets)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvTypeOfWickets)!!.isNestedScrollingEnabled = false
    }

    fun trackCardLoad(txt: TextView) {
        // Card-load event with the card title and player A's id; failures are printed and
        // swallowed.
        try {
            val allData = Analytics.getInstance(activity)
            allData.logEvent("player_insights_compare_card_load", "type", "bowling", "cardname", txt.text.toString(), "playerid", playerId.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun resetFilters() {
        // Arms reveal again for the types of wickets list, total runs chart, types of runs chart
        // and statistics section by setting their tags to 1 and hiding them, so they animate or
        // load again when scrolled into view; other charts keep tag 0 after their first reveal.
        // Every filter index returns to 0 and its icon to white.
        rvTypeOfWickets.tag = 1
        chartTotalRuns.visibility = View.INVISIBLE
        chartTotalRuns.tag = 1
        chartTypesOfRuns.visibility = View.INVISIBLE
        chartTypesOfRuns.tag = 1
        // The section container is hidden but its card shown, so loadBowlingComparison decides the
        // card's visibility on the next reply.
        lnrBowlingComparision.visibility = View.INVISIBLE
        cardBowlingComparision.visibility = View.VISIBLE
        lnrBowlingComparision.tag = 1
        extrasFilter = 0
        bowlingPositionFilter = 0
        wagonWheelFilter = 0
        typeOfRunsFilter = 0
        extrasFilter2 = 0

        setFilterIconColor(ivFilterTypeOfWicket, extrasFilter)
        setFilterIconColor(ivFilterBowlingPosition, bowlingPositionFilter)
        setFilterIconColor(ivFilterWagonWheel, wagonWheelFilter)
        setFilterIconColor(ivFilterTypeOfRuns, typeOfRunsFilter)
        setFilterIconColor(ivFilterExtras, extrasFilter2)
    }

    fun setBadgesCompareAdapter(badgesCompareAdapter: BadgesCompareAdapter?) {
        this.badgesCompareAdapter = badgesCompareAdapter
    }

    fun setBowlingComparison(bowlingComparison: BowlingComparison) {
        this.bowlingComparison = bowlingComparison
    }

    // a tag of 1 marks a view that is still waiting to be revealed
    fun revealIfFullyVisible(reveal: View?): Boolean {
        // Reveals a view only when it is on screen, its tag is the Int 1 and its visible height
        // equals its full height; then it sets the tag to 0, makes it visible and returns true. A
        // 400 px view with 350 px showing is skipped, and at 400 px it is revealed once. A tag of
        // another type throws on the cast.
        var isShowing = false
        if (reveal != null) {
            val visibleRect = Rect()
            if (reveal.getLocalVisibleRect(visibleRect) && reveal.tag != null && reveal.tag as Int == 1 && visibleRect.height() >= (reveal.height)) {
                reveal.tag = 0
                reveal.visibility = View.VISIBLE
                isShowing = true
            }
        }
        return isShowing
    }

    fun populateBarChart(chart: BarChart?, entriesA: ArrayList<BarEntry>, entriesB: ArrayList<BarEntry>, colors: List<String>?, fromX: Float, minVisibleRange: Float, maxVisibleRange: Float) {
        // Clears the chart and draws nothing more when both lists are empty. Player A's set is
        // named after playerInsights and player B's after player; a non-empty colour list needs
        // two entries. Both sets are added even when one is empty, so the bars are always grouped.
        chart!!.clear()
        chart.xAxis.setCenterAxisLabels(true)
        if (entriesA.size > 0 || entriesB.size > 0) {
            val setA = BarDataSet(entriesA, playerInsights!!.name)
            val setB = BarDataSet(entriesB, player!!.name)
            setA.setDrawIcons(true)
            setB.setDrawIcons(true)
            setA.setDrawValues(false)
            setB.setDrawValues(false)
            val data = BarData()
            data.barWidth = 0.4f
            if (colors != null && colors.isNotEmpty()) {
                setA.color = Color.parseColor(colors[0])
                setB.color = Color.parseColor(colors[1])
            }
            data.addDataSet(setA)
            data.addDataSet(setB)
            chart.data = data
            chart.barData.barWidth = 0.4f
            chart.xAxis.axisMinimum = fromX
            if (data.dataSets.size > 1) {
                // group bars of both players side by side over the longer of the two lists
                chart.xAxis.axisMaximum = chart.barData.getGroupWidth(0.14f, 0.03f) * (if (entriesA.size > entriesB.size) entriesA.size else entriesB.size) + fromX
                // With bar width 0.4, bar space 0.03 and group space 0.14 a group is 2 × (0.4 +
                // 0.03) + 0.14 = 1.0 wide, so each x step holds one pair; six entries from x 1 end
                // the axis at 7.
                chart.groupBars(fromX, 0.14f, 0.03f)
            }
            // A range of 0 leaves the visible window unlimited, which the extras chart passes.
            if (maxVisibleRange > 0f) {
                chart.setVisibleXRangeMaximum(maxVisibleRange)
            }
            if (minVisibleRange > 0f) {
                chart.setVisibleXRangeMinimum(minVisibleRange)
            }
            chart.invalidate()
            chart.animateXY(1500, 1500)
        }
    }

    fun bindChartData(isPlayerAClicked: Boolean, isPlayerBClicked: Boolean) {
        // Draws runs, wickets and over count per over for the shown players. Both lists are sorted
        // in place first, then walked in order, and gaps before an over are filled with zero bars
        // so bar positions follow the overs. A hidden player gets no bars and loses its underline.
        val mv = ChartMarkerView(context)
        mv.setChartView(chartTotalRuns)
        chartTotalRuns.marker = mv

        val mv2 = ChartMarkerView(context)
        mv2.setChartView(chartOverCount)
        chartOverCount.marker = mv2

        val mv3 = ChartMarkerView(context)
        mv3.setChartView(chartTotalWickets)
        chartTotalWickets.marker = mv3

        Collections.sort(playingPositionsA!!) { o1, o2 -> compareOverAscending(o1, o2) }

        Collections.sort(playingPositionsB!!) { o1, o2 -> compareGraphOvers(o1, o2) }

        var entriesA = ArrayList<BarEntry>()
        val overCountA = ArrayList<BarEntry>()
        val wicketsA = ArrayList<BarEntry>()

        var entriesB = ArrayList<BarEntry>()
        val overCountB = ArrayList<BarEntry>()
        val wicketsB = ArrayList<BarEntry>()

        if (isPlayerAClicked) {
            tvBowlingPositionPlayerAName.paintFlags = Paint.UNDERLINE_TEXT_FLAG
            // pad skipped overs with zero entries, then add the over's own values
            var i = 0
            // Example: overs 1, 2 and 5 add bars at 1 and 2; at over 5 the size 2 is below 4, so
            // zero bars go in at 3 and 4 before the real bar at 5. Overs are truncated with toInt
            // for this count.
            while (i < playingPositionsA!!.size) {
                if (entriesA.size < (playingPositionsA!![i].over - 1).toInt()) {
                    while (entriesA.size != ((playingPositionsA!![i].over - 1).toInt())) {
                        val x = (entriesA.size + 1).toFloat()
                        entriesA.add(BarEntry(x, 0f, "Runs : 0,  Eco. : 0"))
                        overCountA.add(BarEntry(x, 0f, "Over Count : 0"))
                        wicketsA.add(BarEntry(x, 0f, "Wickets : 0"))
                    }
                }
                entriesA.add(BarEntry(playingPositionsA!![i].over, playingPositionsA!![i].runs!!.toFloat(), "Runs : " + playingPositionsA!![i].runs!! + ",  Eco. : " + playingPositionsA!![i].economy!!))
                overCountA.add(BarEntry(playingPositionsA!![i].over, playingPositionsA!![i].totover.toFloat(), "Over Count : " + playingPositionsA!![i].totover))
                wicketsA.add(BarEntry(playingPositionsA!![i].over, playingPositionsA!![i].totalWickets!!.toFloat(), "Wickets : " + playingPositionsA!![i].totalWickets!!))
                i++
            }
        } else
            tvBowlingPositionPlayerAName.paintFlags = 0

        if (isPlayerBClicked) {
            tvBowlingPositionPlayerBName.paintFlags = Paint.UNDERLINE_TEXT_FLAG
            var i = 0
            while (i < playingPositionsB!!.size) {
                if (entriesB.size < (playingPositionsB!![i].over - 1).toInt()) {
                    while (entriesB.size != ((playingPositionsB!![i].over - 1).toInt())) {
                        val x = (entriesB.size + 1).toFloat()
                        entriesB.add(BarEntry(x, 0f, "Runs : 0,  Eco. : 0"))
                        wicketsB.add(BarEntry(x, 0f, "Wickets : 0"))
                        overCountB.add(BarEntry(x, 0f, "Over Count : 0"))
                    }
                }
                entriesB.add(BarEntry(playingPositionsB!![i].over, playingPositionsB!![i].runs!!.toFloat(), "Runs : " + playingPositionsB!![i].runs!! + ",  Eco. : " + playingPositionsB!![i].economy!!))
                wicketsB.add(BarEntry(playingPositionsB!![i].over, playingPositionsB!![i].totalWickets!!.toFloat(), "Wickets : " + playingPositionsB!![i].totalWickets!!))
                overCountB.add(BarEntry(playingPositionsB!![i].over, playingPositionsB!![i].totover.toFloat(), "Over Count : " + playingPositionsB!![i].totover))
                i++
            }
        } else
            tvBowlingPositionPlayerBName.paintFlags = 0

        // The three charts start at x 1 and show between 6 and 6.5 units, coloured from
        // extrasGraphData's graph config.
        populateBarChart(chartTotalRuns, entriesA, entriesB, bowlingComparison!!.extrasGraphData!!.graphConfig!!.color, 1f, 6f, 6.5f)

        populateBarChart(chartTotalWickets, wicketsA, wicketsB, bowlingComparison!!.extrasGraphData!!.graphConfig!!.color, 1f, 6f, 6.5f)

        populateBarChart(chartOverCount, overCountA, overCountB, bowlingComparison!!.extrasGraphData!!.graphConfig!!.color, 1f, 6f, 6.5f)

        // An arrow appears when either player has more than six bars, more than the visible window
        // holds.
        ivArrowTotalRuns.visibility = if (entriesA.size > 6 || entriesB.size > 6) View.VISIBLE else View.GONE
        ivArrowTotalWickets.visibility = if (wicketsA.size > 6 || wicketsB.size > 6) View.VISIBLE else View.GONE
        ivArrowOverCount.visibility = if (overCountA.size > 6 || overCountB.size > 6) View.VISIBLE else View.GONE
    }

    private fun setFilterIconColor(
        ivFilter: com.norvirex.android.view.SquaredImageView?,
        selected: Int?
    ) {
        // Index 0 paints the icon white; any other index, or null, paints it orange to show a
        // filter is active.
        val isDefault = selected == 0
        val colorRes = if (isDefault) {
            com.norvirex.gcc.R.color.white
        } else {
            com.norvirex.gcc.R.color.orange
        }
        ivFilter?.setColorFilter(
            ContextCompat.getColor(requireActivity(), colorRes),
            android.graphics.PorterDuff.Mode.SRC_IN
        )
    }

    private fun buildInningsFilters() {
        // Creates the three lists on first use, then clears and refills them each time. Entry 0
        // pairs All Innings with each player's all list; 2nd to 4th innings are added only when
        // player A has data for them, together with player B's list for that innings, which may be
        // empty or null. With player A holding innings 1 and 3 the labels are All, 1st and 3rd,
        // and index 2 picks both players' third innings.
        if (filters == null) {
            filters = ArrayList()
            playerAGraphs = ArrayList()
            playerBGraphs = ArrayList()
        }
        if (filters != null && playerAGraphs != null && playerBGraphs != null) {
            filters?.clear()
            playerAGraphs?.clear()
            playerBGraphs?.clear()
            filters?.add(FilterModel("All Innings", true))
            playerAGraphs?.add(bowlingComparison!!.bowlingPositionGraphData!!.playerA!!.all)
            playerBGraphs?.add(bowlingComparison!!.bowlingPositionGraphData!!.playerB!!.all)

            // The 1st innings is listed when either player has data for it
            if (!(bowlingComparison!!.bowlingPositionGraphData!!.playerA!!.one!!.isEmpty() && bowlingComparison!!.bowlingPositionGraphData!!.playerB!!.one!!.isEmpty())) {
                filters?.add(FilterModel("1st Innings", false))
                playerAGraphs?.add(bowlingComparison!!.bowlingPositionGraphData!!.playerA!!.one)
                playerBGraphs?.add(bowlingComparison!!.bowlingPositionGraphData!!.playerB!!.one)
            }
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


    override fun onFilterSelected(position: Int?, key: String?) {
        // Routes a dialog choice by filter type, compared case-insensitively: each branch repaints
        // its card's filter icon, stores the index and redraws. A key matching none of them is
        // ignored.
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
            // Redraws both wheels with no legend bucket under the new innings filter, skipping a
            // player with no items.
            val ivWagonWheelFilter = requireView().findViewById<com.norvirex.android.view.SquaredImageView>(R.id.ivFilterWagonWheel)
            setFilterIconColor(ivWagonWheelFilter, position)
            wagonWheelFilter = position!!.toInt()
            if (dataItems != null && !dataItems!!.isEmpty()) {
                drawFilteredWagonWheel(-1, dataItems!!, requireView().findViewById<View>(R.id.rawWagonWheelPlayerA)!!)
            }
            if (allDataItems != null && !allDataItems!!.isEmpty()) {
                drawFilteredWagonWheel(-1, allDataItems!!, requireView().findViewById<View>(R.id.rawWagonWheelPlayerB)!!)
            }
        }
    }


    /**
     * Converts density-independent pixels to pixels; at density 2.0, 16 dp becomes 32 px.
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

        // Each chart starts hidden with tag 1 and is revealed when scrolled fully into view.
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
     * Cancelling both requests by tag with the view stops their replies from arriving after its
     * views are gone; a cancelled call is never answered, so the insights' progress dialog is
     * hidden here.
     */

    override fun onDestroyView() {
        activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(scrollChangedListener)
        ApiClient2.cancelRequest("get_player_compare_bowling_insights")
        ApiClient2.cancelRequest("getPlayerBowlingComparisonPerformanceAgainstBatsman")
        // Calling and then clearing the closure hides the last fetch's dialog once and drops the
        // reference to it.
        hideFetchProgress?.invoke()
        hideFetchProgress = null
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission is checked again instead of reading grantResults; granted shares at once,
        // denied restores the icons and shows a toast.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(requireActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                // permission granted
                shareCard()
            } else {
                setHelpHidden(true)
                activity?.let { it.showErrorToast(getString(com.norvirex.gcc.R.string.permission_not_granted)) }
            }
        }
    }

    private var filterList: ArrayList<FilterModel>? = null

    private var playingPositionGraphs: ArrayList<List<PlayingPositionGraph>>? = null

    private var isDataLoaded = false

    private var isRefresh: Boolean? = false

    private var playerAId: Int? = null

    private var playerBId: Int? = null

    /**
     * Set by each fetchInsights call to hide that call's progress dialog; onDestroyView calls it
     * because a cancelled reply never hides it.
     */
    private var hideFetchProgress: (() -> Unit)? = null

    /**
     * Loads the bowling comparison of both players and fills every insight card with it.
     */

    private fun fetchInsights(pageNo: Int, pageSize: Int) {
        // The ids arrive in the pageNo and pageSize slots: callers pass player A's playerId and
        // player B's pkPlayerId, and they go to the request in that order. The dialog is hidden on
        // detach, on error and after the cards are filled.
        val progressDialog = AppUtils.showProgress(activity, true)
        hideFetchProgress = { AppUtils.hideProgress(progressDialog) }
        ApiClient.enqueue("get_player_compare_bowling_insights", NorviRex.apiService.getPlayerCompareBowlingInsights(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken2, pageNo, pageSize, title, filterOvers, subtitle, filterGround, extrasPlayerAName, extrasPlayerBName, wicketsPlayerBName, bowlingPositionPlayerAName, bowlingStyleFilter), object : ApiCallback {
            override fun onApiResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
                // Detached: only the dialog is closed.
                if(!isAdded) { AppUtils.hideProgress(progressDialog); return }
                progressBar!!.visibility = View.GONE

                System.gc()
                // An error shows the empty state with the server message and the retry button.
                if (err != null) {
                    AppUtils.hideProgress(progressDialog)
                    Logger.log("err $err")
                    updateCardState(true, err.message)
                    return
                }
                gson = Gson()

                val responseBody = baseResponse!!.data as JsonObject
                Logger.log("get_player_compare_bowling_insights $responseBody")
                bowlingComparison = gson!!.fromJson(responseBody.toString(), BowlingComparison::class.java)
                // The bowling stats card needs both players' statistics; otherwise it is hidden.
                if (bowlingComparison!!.statistics!!.playerA!=null && bowlingComparison!!.statistics!!.playerB!=null) {
                    statisticsAdapter = StatisticsAdapter(R.layout.raw_statistics, bowlingComparison!!.statistics!!.playerA, bowlingComparison!!.statistics!!.playerB, false)

                    rvBowlingStats!!.adapter = statisticsAdapter

                    tvBowlingStats.text = bowlingComparison!!.statistics!!.graphConfig!!.name
                    cardBowlingStats!!.visibility = View.VISIBLE
                    setTitleInfo(tvBowlingStats)
                }
                else{
                    cardBowlingStats!!.visibility = View.GONE

                }

                // Types of wickets start with the all-batters data, matching the index 0 that
                // resetFilters sets.
                applyOutTypeGraphs(bowlingComparison!!.typesOfWickets!!.data!!.all)

                if (bowlingComparison!!.lastMatches!!.playerA!=null && bowlingComparison!!.lastMatches!!.playerA!!.isNotEmpty()) {
                    lastMatchesAdapterA = LastMatchesAdapter(activity, R.layout.raw_last_matches_bowler, bowlingComparison!!.lastMatches!!.playerA, true)
                    lastMatchesAdapterA!!.isClickEnabled = false
                    rvPlayarALastMatches!!.adapter = lastMatchesAdapterA
                    tvCurrentForm.text = bowlingComparison!!.lastMatches!!.graphConfig!!.name
                    showLastMatches(tvCurrentFormATotalRun, bowlingComparison!!.lastMatches!!.playerA, bowlingComparison!!.lastMatches!!.playerAInningsCount)
                    cardPlayerACurrentForm!!.visibility = View.VISIBLE
                }else{
                    cardPlayerACurrentForm!!.visibility = View.GONE

                }



                if (bowlingComparison!!.lastMatches!!.playerB!=null && bowlingComparison!!.lastMatches!!.playerB!!.isNotEmpty()) {
                    lastMatchesAdapterB = LastMatchesAdapter(activity, R.layout.raw_last_matches_bowler, bowlingComparison!!.lastMatches!!.playerB, true)
                    lastMatchesAdapterB!!.isClickEnabled = false
                    rvPlayarBLastMatches!!.adapter = lastMatchesAdapterB
                    cardPlayerBCurrentForm!!.visibility = View.VISIBLE
                    showLastMatches(tvCurrentFormBTotalRun, bowlingComparison!!.lastMatches!!.playerB, bowlingComparison!!.lastMatches!!.playerBInningsCount)
                }else{
                    cardPlayerBCurrentForm!!.visibility = View.GONE

                }

                // The outer current form card hides only when neither player has matches; each
                // player's inner card was decided above.
                if (bowlingComparison!!.lastMatches!!.playerA.isNullOrEmpty() && bowlingComparison!!.lastMatches!!.playerB.isNullOrEmpty()) {
                    cardCurrentForm!!.visibility = View.GONE
                } else {
                    cardCurrentForm!!.visibility = View.VISIBLE
                }

                if (bowlingComparison!!.badgesData!!.data!=null && bowlingComparison!!.badgesData!!.data!!.isNotEmpty()) {
                    badgesCompareAdapter = BadgesCompareAdapter(R.layout.raw_compare_badge, bowlingComparison!!.badgesData!!.data!!, requireActivity(), useFixedWidth = true)
                    badgesCompareAdapter!!.setGraphConfig(bowlingComparison!!.badgesData!!.graphConfig)
                    rvBadges!!.adapter = badgesCompareAdapter
                    tvBowlingBadges.text = bowlingComparison!!.badgesData!!.graphConfig!!.name
                    cardBowlingBadges!!.visibility = View.VISIBLE
                    applyChartConfig(tvBadgesPlayerAName,tvBadgesPlayerBName,ivBadgesLegendPlayerA,ivBadgesLegendPlayerB,bowlingComparison!!.badgesData!!.graphConfig!!)
                }else{
                    cardBowlingBadges!!.visibility = View.GONE

                }
                // Wickets in matches draws both players, then underlines both names, which the
                // toggles read as shown.
                if (bowlingComparison!!.wicketMatchInfoGraphGraphData!!.data!=null) {
                    applyWicketsHighlights(true, true)
                    tvWicketsInMatches.text = bowlingComparison!!.wicketMatchInfoGraphGraphData!!.graphConfig!!.name
                    tvWicketsInMatchesXAxis.text = bowlingComparison!!.wicketMatchInfoGraphGraphData!!.graphConfig!!.xAxisText
                    tvWicketsInMatchesYAxis.text = bowlingComparison!!.wicketMatchInfoGraphGraphData!!.graphConfig!!.yAxisText
                    tvWicketsInMatchesXAxis!!.visibility = View.VISIBLE
                    tvWicketsInMatchesYAxis!!.visibility = View.VISIBLE
                    ivShareWicketsInMatches!!.visibility = View.VISIBLE
                    applyChartConfig(tvWicketsInMatchesPlayerAName,tvWicketsInMatchesPlayerBName,ivWicketsInMatchesLegendPlayerA,ivWicketsInMatchesLegendPlayerB,bowlingComparison!!.wicketMatchInfoGraphGraphData!!.graphConfig!!)
                    tvWicketsInMatchesPlayerAName.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                    tvWicketsInMatchesPlayerBName.paintFlags = Paint.UNDERLINE_TEXT_FLAG

                }
                else{
                    chartWicketsInMatches!!.clear()
                    tvWicketsInMatchesXAxis!!.visibility = View.GONE
                    tvWicketsInMatchesYAxis!!.visibility = View.GONE
                    ivShareWicketsInMatches!!.visibility = View.INVISIBLE

                }

                // These hold the all-batters runs models; applyTypeOfRunsModels also copies them
                // into typeOfRunsModelA and typeOfRunsModelB for later toggles.
                runsGraphModelA = bowlingComparison!!.typesOfRunsGraphData!!.playerA!!.all
                runsGraphModelB = bowlingComparison!!.typesOfRunsGraphData!!.playerB!!.all

                if (runsGraphModelA == null && runsGraphModelB==null){
                    chartTypesOfRuns!!.clear()
                    ivFilterTypeOfRuns!!.visibility = View.INVISIBLE
                    ivShareTypeOfRuns!!.visibility = View.INVISIBLE

                }

                else {
                    // batterFilter is reset before drawing because the note text reads it.
                    setBatterFilter("All Batter")

                    applyTypeOfRunsModels(runsGraphModelA, runsGraphModelB, true, true)

                    tvTypeOfRuns.text = bowlingComparison!!.typesOfRunsGraphData!!.graphConfig!!.name
                    tvTypesOfRunsXaxis.text = bowlingComparison!!.typesOfRunsGraphData!!.graphConfig!!.xAxisText
                    tvTypesOfRunsYAxis.text = bowlingComparison!!.typesOfRunsGraphData!!.graphConfig!!.yAxisText
                    ivFilterTypeOfRuns!!.visibility = View.VISIBLE
                    ivShareTypeOfRuns!!.visibility = View.VISIBLE
                    applyChartConfig(tvTypesOfRunsPlayerAName,tvTypesOfRunsPlayerBName,ivTypesOfRunsLegendPlayerA,ivTypesOfRunsLegendPlayerB,bowlingComparison!!.typesOfRunsGraphData!!.graphConfig!!)

                }

                // Extras follow the same pattern: both models null clears the chart and hides its
                // filter and share icons.
                extraGraphModelA = bowlingComparison!!.extrasGraphData!!.playerA!!.all
                extraGraphModelB = bowlingComparison!!.extrasGraphData!!.playerB!!.all
                if (extraGraphModelA == null && extraGraphModelB==null) {
                    chartExtras!!.clear()
                    ivFilterExtras!!.visibility = View.INVISIBLE
                    ivShareExtras!!.visibility = View.INVISIBLE

                }else {
                    setBatterFilter("All Batter")

                    applyExtraGraphModels(extraGraphModelA,extraGraphModelB, true, true)
                    tvExtras.text = bowlingComparison!!.extrasGraphData!!.graphConfig!!.name
                    tvExtrasXaxis.text = bowlingComparison!!.extrasGraphData!!.graphConfig!!.xAxisText
                    tvExtrasYAxis.text = bowlingComparison!!.extrasGraphData!!.graphConfig!!.yAxisText
                    ivFilterExtras!!.visibility = View.VISIBLE
                    ivShareExtras!!.visibility = View.VISIBLE
                    applyChartConfig(tvExtrasPlayerAName,tvExtrasPlayerBName,ivExtrasLegendPlayerA,ivExtrasLegendPlayerB,bowlingComparison!!.extrasGraphData!!.graphConfig!!)

                }

                // Bowling position needs both players' all lists; either missing clears all three
                // charts and hides the titles and icons.
                if (bowlingComparison!!.bowlingPositionGraphData!!.playerA!!.all == null || bowlingComparison!!.bowlingPositionGraphData!!.playerB!!.all == null){
                    chartOverCount!!.clear()
                    chartTotalRuns!!.clear()
                    chartTotalWickets!!.clear()

                    tvBowlingPositionOverCount!!.visibility = View.GONE
                    tvBowlingPositionRuns!!.visibility = View.GONE
                    tvBowlingPositionWickets!!.visibility = View.GONE
                    tvBowlingPosition!!.visibility = View.INVISIBLE
                    ivFilterBowlingPosition!!.visibility = View.INVISIBLE
                    ivShareBowlingPosition!!.visibility = View.INVISIBLE
                }else {
                    playingPositionsA = bowlingComparison!!.bowlingPositionGraphData!!.playerA!!.all
                    playingPositionsB = bowlingComparison!!.bowlingPositionGraphData!!.playerB!!.all

                    applyPlayerHighlights(true,true)
                    tvBowlingPosition.text = bowlingComparison!!.bowlingPositionGraphData!!.graphConfig!!.name
                    tvBowlingPositionOverCount.text = bowlingComparison!!.bowlingPositionGraphData!!.graphConfig!!.yAxisTextOne
                    tvBowlingPositionRuns.text = bowlingComparison!!.bowlingPositionGraphData!!.graphConfig!!.yAxisTextTwo
                    tvBowlingPositionWickets.text = bowlingComparison!!.bowlingPositionGraphData!!.graphConfig!!.yAxisTextThree

                    tvBowlingPositionOverCount!!.visibility = View.VISIBLE
                    tvBowlingPositionRuns!!.visibility = View.VISIBLE
                    tvBowlingPositionWickets!!.visibility = View.VISIBLE
                    tvBowlingPosition!!.visibility = View.VISIBLE
                    ivFilterBowlingPosition!!.visibility = View.VISIBLE
                    ivShareBowlingPosition!!.visibility = View.VISIBLE
                    applyChartConfig(tvBowlingPositionPlayerAName,tvBowlingPositionPlayerBName,ivBowlingPositionLegendPlayerA,ivBowlingPositionLegendPlayerB,bowlingComparison!!.bowlingPositionGraphData!!.graphConfig!!)

                }

                // These setters write dataItems and allDataItems, which getWagonWheelItems and
                // getSecondWagonWheelItems read just below.
                wagonWheelDataA = bowlingComparison!!.compareWagonWheelData!!.playerA

                wagonWheelDataB = bowlingComparison!!.compareWagonWheelData!!.playerB

                if ((getWagonWheelItems()!=null && getWagonWheelItems()!!.isNotEmpty()) || (getSecondWagonWheelItems()!=null && getSecondWagonWheelItems()!!.isNotEmpty())) {
                    cardWagonWheel.visibility = View.VISIBLE
                }else{
                    cardWagonWheel.visibility = View.GONE
                }



                // Each wheel binds on its own; one player's empty list shows that wheel's empty
                // state while the card stays visible for the other.
                applyWagonWheelView(rawWagonWheelPlayerA, getWagonWheelItems(), cardWagonWheelPlayerA)
                applyWagonWheelView(rawWagonWheelPlayerB, getSecondWagonWheelItems(), cardWagonWheelPlayerB)

                tvWagonWheelPlayerA!!.text = playerInsights!!.name
                tvWagonWheelPlayerB!!.text = comparePlayer!!.name
                // The dialog is hidden before updateCardState(false) shows the data container.
                AppUtils.hideProgress(progressDialog)


                updateCardState(false, "")
            }

        })
    }

    private var filterMatchType: String? = null

    fun showEmptyState(show: Boolean, message: String?) {
        // false hides the empty view and shows the data; true hides the data and shows the empty
        // view with the blank-state image, the message as title, a try-again button wired to
        // onLoadInsightsClick and no detail text.
        if (show.not()) {
            requireView().findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnrInsightData)!!.visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.ivImage)!!.visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.ivImage)!!.setImageResource(com.norvirex.gcc.R.drawable.player_stats_blank_state)
            requireView().findViewById<TextView>(R.id.tvTitle)!!.text = message
            requireView().findViewById<Button>(R.id.btnAction)!!.text = getText(com.norvirex.gcc.R.string.try_again)
            requireView().findViewById<Button>(R.id.btnAction)!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvDetail)!!.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnrInsightData)!!.visibility = View.GONE
        }
    }

    fun setData(
        playerA: PlayerInsights?,
        playerB: Player?,
        filterPeriod: String?,
        filterOvers: String?,
        filterMatchType: String?,
        filterGround: String?,
        yourPlayerPartIsA: String?,
        yourPlayerPartIsB: String?,
        opponentPlayerPartIsB: String?,
        opponentPlayerPartIsA: String?,
        filterPlayer: String?
    ) {
        // Needs the view, since labels are written through requireView, and non-null players with
        // a non-null player B name. It stores the filters, queues the fetch, labels the statistics
        // and current form headers, then resets every filter index and reveal tag.
        Logger2.d("setData", "call")
        title = filterPeriod
        this.filterOvers = filterOvers
        this.filterMatchType = filterMatchType
        this.filterGround = filterGround
        this.extrasPlayerAName = yourPlayerPartIsA
        this.extrasPlayerBName = yourPlayerPartIsB
        this.wicketsPlayerBName = opponentPlayerPartIsB
        this.bowlingPositionPlayerAName = opponentPlayerPartIsA
        this.bowlingStyleFilter = filterPlayer
        this.playerInsights = playerA
        this.player = playerB

        playerId = playerA!!.playerId
        opponentName = playerB!!.name!!
        fetchInsights(playerId!!, playerB.pkPlayerId)
        requireView().findViewById<TextView>(R.id.tvStatsPlayerA)!!.text = playerInsights?.name
        requireView().findViewById<TextView>(R.id.tvStatsPlayerB)!!.text = player?.name
        requireView().findViewById<TextView>(R.id.tvComparisionPlayerA)!!.text =
            playerInsights?.name
        requireView().findViewById<TextView>(R.id.tvComparisionPlayerB)!!.text = player?.name

        requireView().findViewById<TextView>(R.id.tvCurrentFormPlayarAName)!!.text =
            playerInsights?.name
        requireView().findViewById<TextView>(R.id.tvCurrentFormPlayarBName)!!.text = player?.name
        resetFilters()

    }

    fun updateBowlingPositionGraph() {
        // Picks the innings lists at the chosen index; buildInningsFilters ran when the dialog
        // opened, so the index fits the lists. Null lists for that innings clear the three charts
        // and hide the axis titles; otherwise both players are drawn as shown.
        playingPositionsA = playerAGraphs!![bowlingPositionFilter!!]
        playingPositionsB = playerBGraphs!![bowlingPositionFilter!!]
        if (playingPositionsA != null && playingPositionsB != null) {
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionRuns)!!.visibility =
                View.VISIBLE
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionOverCount)!!.visibility =
                View.VISIBLE
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionWickets)!!.visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvBowlingPosition)!!.visibility = View.VISIBLE
            bindChartData(true, true)
        } else {
            requireView().findViewById<BarChart>(R.id.chartTotalRuns)!!.clear()
            requireView().findViewById<BarChart>(R.id.chartOverCount)!!.clear()
            requireView().findViewById<BarChart>(R.id.chartTotalWickets)!!.clear()
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionRuns)!!.visibility =
                View.GONE
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionOverCount)!!.visibility =
                View.GONE
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionWickets)!!.visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvBowlingPosition)!!.visibility = View.INVISIBLE
        }
    }

    fun setExtraGraphA(extraGraphA: ExtraGraphModel?) {
        extraGraphModelA = extraGraphA
    }

    fun updateExtrasGraph() {
        // 0 all batters, 1 left-handed, 2 right-handed; any other index falls back to all.
        when (extrasFilter2) {
            0 -> {
                extraGraphModelA = bowlingComparison!!.extrasGraphData!!.playerA!!.all
                extraGraphModelB = bowlingComparison!!.extrasGraphData!!.playerB!!.all
            }

            1 -> {
                extraGraphModelA = bowlingComparison!!.extrasGraphData!!.playerA!!.lhb
                extraGraphModelB = bowlingComparison!!.extrasGraphData!!.playerB!!.lhb
            }
            2 -> {
                extraGraphModelA = bowlingComparison!!.extrasGraphData!!.playerA!!.rhb
                extraGraphModelB = bowlingComparison!!.extrasGraphData!!.playerB!!.rhb
            }
            else -> {
                extraGraphModelA = bowlingComparison!!.extrasGraphData!!.playerA!!.all
                extraGraphModelB = bowlingComparison!!.extrasGraphData!!.playerB!!.all
            }
        }
        // The same extrasFilter2 value also indexes filterModels to label the chart, so the filter
        // list order must match the 0/1/2 split above, and this runs before drawing because the
        // note text reads batterFilter.
        batterFilter = filterModels!![extrasFilter2!!].name!!
        drawExtrasChart(extraGraphModelA, extraGraphModelB, showPlayarA = true, showPlayerB = true)

    }

    fun setExtraGraphB(extraGraphB: ExtraGraphModel?) {
        extraGraphModelB = extraGraphB
    }

    fun updateTypesOfWicketsGraph() {
        // Same index mapping for types of wickets; batterFilter is not changed here.
        when (extrasFilter) {
            0 -> {
                showTypeOfWicketsChart(bowlingComparison!!.typesOfWickets!!.data!!.all)
            }

            1 -> {
                showTypeOfWicketsChart(bowlingComparison!!.typesOfWickets!!.data!!.lhb)
            }
            2 -> {
                showTypeOfWicketsChart(bowlingComparison!!.typesOfWickets!!.data!!.rhb)
            }
            else -> {
                showTypeOfWicketsChart(bowlingComparison!!.typesOfWickets!!.data!!.all)
            }
        }

    }


    fun drawExtrasChart(
        extraGraphA: ExtraGraphModel?,
        extraGraphB: ExtraGraphModel?,
        showPlayarA: Boolean,
        showPlayerB: Boolean
    ) {
        // Two bars per shown player, x 1 for wides and x 2 for no balls; 6 wides with widePer 3.5
        // give the label 6 wides; 1 wide in 3.5 Overs. A shown player with no model gets a 0-over
        // note and no bars, a hidden one loses its underline, and a visible range of 0 leaves the
        // window unlimited.
        requireView().findViewById<BarChart>(R.id.chartExtras)!!.setDrawMarkers(true)
        val mv = ChartMarkerView(requireActivity())
        mv.chartView = requireView().findViewById(R.id.chartExtras) // For bounds control
        requireView().findViewById<BarChart>(R.id.chartExtras)!!.marker = mv
        val extrasInCountA = ArrayList<BarEntry>()
        val extrasInCountB = ArrayList<BarEntry>()
        if (showPlayarA) {
            if (extraGraphA != null) {
                requireView().findViewById<TextView>(R.id.tvExtrasPlayerANote)!!.text =
                    getString(
                        com.norvirex.gcc.R.string.extra_given_compare_note,
                        extraGraphA.totalOvers.toString(),
                        batterFilter
                    )
                requireView().findViewById<TextView>(R.id.tvExtrasPlayerAName)!!.paintFlags =
                    Paint.UNDERLINE_TEXT_FLAG
                extrasInCountA.add(
                    BarEntry(
                        1f,
                        extraGraphA.wide.toFloat(),
                        extraGraphA.wide.toString() + " wides; 1 wide in " + extraGraphA.widePer + " Overs"
                    )
                )
                extrasInCountA.add(
                    BarEntry(
                        2f,
                        extraGraphA.noball.toFloat(),
                        extraGraphA.noball.toString() + " no balls; 1 no ball in " + extraGraphA.noballPer + " Overs"
                    )
                )
            } else {
                requireView().findViewById<TextView>(R.id.tvExtrasPlayerANote)!!.text =
                    getString(com.norvirex.gcc.R.string.extra_given_compare_note, "0", batterFilter)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvExtrasPlayerAName)!!.paintFlags = 0
        }

        if (showPlayerB) {
            if (extraGraphB != null) {
                requireView().findViewById<TextView>(R.id.tvExtrasPlayerBNote)!!.text =
                    getString(
                        com.norvirex.gcc.R.string.extra_given_compare_note,
                        extraGraphB.totalOvers.toString(),
                        batterFilter
                    )
                requireView().findViewById<TextView>(R.id.tvExtrasPlayerBName)!!.paintFlags =
                    Paint.UNDERLINE_TEXT_FLAG
                extrasInCountB.add(
                    BarEntry(
                        1f,
                        extraGraphB.wide.toFloat(),
                        extraGraphB.wide.toString() + " wides; 1 wide in " + extraGraphB.widePer + " Overs"
                    )
                )
                extrasInCountB.add(
                    BarEntry(
                        2f,
                        extraGraphB.noball.toFloat(),
                        extraGraphB.noball.toString() + " no balls; 1 no ball in " + extraGraphB.noballPer + " Overs"
                    )
                )
            } else {
                requireView().findViewById<TextView>(R.id.tvExtrasPlayerBNote)!!.text =
                    getString(com.norvirex.gcc.R.string.extra_given_compare_note, "0", batterFilter)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvExtrasPlayerBName)!!.paintFlags = 0
        }

        requireView().findViewById<BarChart>(R.id.chartExtras)!!.xAxis.valueFormatter =
            IndexAxisFormatter()
        requireView().findViewById<BarChart>(R.id.chartExtras)!!.xAxis.setCenterAxisLabels(true)
        populateBarChart(
            requireView().findViewById<BarChart>(R.id.chartExtras),
            extrasInCountA,
            extrasInCountB,
            bowlingComparison!!.extrasGraphData!!.graphConfig!!.color,
            1f,
            0f,
            0f
        )
    }

    var label: String? = null

    fun applyTypesOfRunsFilter() {
        // 0: all batters, 1: left-handed, 2: right-handed; anything else falls back to all
        when (typeOfRunsFilter) {
            0 -> {
                typeOfRunsModelA = bowlingComparison!!.typesOfRunsGraphData!!.playerA!!.all
                typeOfRunsModelB = bowlingComparison!!.typesOfRunsGraphData!!.playerB!!.all
            }
            1 -> {
                typeOfRunsModelA = bowlingComparison!!.typesOfRunsGraphData!!.playerA!!.lhb
                typeOfRunsModelB = bowlingComparison!!.typesOfRunsGraphData!!.playerB!!.lhb
            }
            2 -> {
                typeOfRunsModelA = bowlingComparison!!.typesOfRunsGraphData!!.playerA!!.rhb
                typeOfRunsModelB = bowlingComparison!!.typesOfRunsGraphData!!.playerB!!.rhb
            }
            else -> {
                typeOfRunsModelA = bowlingComparison!!.typesOfRunsGraphData!!.playerA!!.all
                typeOfRunsModelB = bowlingComparison!!.typesOfRunsGraphData!!.playerB!!.all
            }
        }

        // Needs addDefaultFilters to have run and typeOfRunsFilter to fit its three entries; the
        // note then names the chosen batter group.
        batterFilter = filterModels!![typeOfRunsFilter!!].name
        showTypesOfRunsChart(typeOfRunsModelA, typeOfRunsModelB, true, true)

    }

    fun styleLegend(legend: Legend) {
        (legend).apply {
            // Legend styling for charts whose legend setupBarChart disables.
            verticalAlignment    = Legend.LegendVerticalAlignment.TOP
            horizontalAlignment  = Legend.LegendHorizontalAlignment.LEFT
            orientation          = Legend.LegendOrientation.HORIZONTAL
            setDrawInside(false)

            form                 = Legend.LegendForm.SQUARE
            textColor            = requireContext().resources.getColor(com.norvirex.gcc.R.color.color_72797f)
            formSize             = 9f
            typeface             = this@BowlingComparisonFragment.typeface
            stackSpace           = 8f
            textSize             = 12f
            yEntrySpace          = 0f
            xEntrySpace          = 12f
        }
    }

    fun styleChartText(it: Chart<*>) {
        // PAINT_INFO is the paint the chart uses for its no-data message; its size is 16 dp
        // converted to pixels.
        val paint = it.getPaint(Chart.PAINT_INFO)
        paint.textSize = dpToPx(16f)
        paint.color = requireContext().resources.getColor(com.norvirex.gcc.R.color.color_72797f)
        paint.typeface = typeface
    }

    // region Helper Methods

    fun bindPlayerViews(
        playerAName: TextView?,
        playerBName: TextView?,
        playerA: SquaredImageView?,
        playerB: SquaredImageView?,
        graphConfig: GraphConfig
    ) {
        // Names and legend swatches for one card; graphConfig.color must hold two parseable
        // colours, player A's first.
        playerAName!!.text = playerInsights!!.name
        playerBName!!.text = player!!.name

        playerA!!.setBackgroundColor(Color.parseColor(graphConfig.color.get(0)))

        playerB!!.setBackgroundColor(Color.parseColor(graphConfig.color.get(1)))

    }

    // endregion

    // region Interface Implementation

    override fun onFilterApplied(event: Tooltip.CardStateEvent, animate: Boolean, appearMode: Boolean) {
    }

    override fun onFilterReset(event: Tooltip.CardStateEvent) {
    }

    // region Members the handlers and the loader above read

    fun getBowlingComparison(): BowlingComparison? = bowlingComparison

    fun getStatistics(): Statistics? = statistics

    fun getPlayerInsights(): PlayerInsights? = playerInsights

    fun getPlayer(): Player? = player

    fun getOutTypeCompareAdapter(): OutTypeCompareAdapter? = outTypeAdapter

    // player A's extras, the counterpart of getExtraGraphModelB (player B's)
    fun getExtraGraphModelA(): ExtraGraphModel? = extraGraphModelA

    /**
     * Read by the types of runs toggles; applyTypeOfRunsModels and applyTypesOfRunsFilter keep
     * them current.
     */
    fun getRunsGraphModelA(): TypeOfRunsGraphModel? = typeOfRunsModelA

    fun getRunsGraphModelB(): TypeOfRunsGraphModel? = typeOfRunsModelB

    /**
     * Set only in fetchInsights to the all-batters models before drawing.
     */
    private var runsGraphModelA: TypeOfRunsGraphModel? = null
    private var runsGraphModelB: TypeOfRunsGraphModel? = null
    /**
     * Aliases that read and write lastMatchesAdapter and lastMatchesAdapter2, so
     * getLastMatchesAdapter sees what fetchInsights assigns here; the wagon wheel aliases below do
     * the same for dataItems and allDataItems.
     */
    private var lastMatchesAdapterA: LastMatchesAdapter? get() = lastMatchesAdapter; set(value) { lastMatchesAdapter = value }
    private var lastMatchesAdapterB: LastMatchesAdapter? get() = lastMatchesAdapter2; set(value) { lastMatchesAdapter2 = value }
    private var wagonWheelDataA: MutableList<WagonWheelDataItem>? get() = dataItems; set(value) { dataItems = value }
    private var wagonWheelDataB: MutableList<WagonWheelDataItem>? get() = allDataItems; set(value) { allDataItems = value }
    /**
     * Another name for player, used for player B's wagon wheel title.
     */
    private val comparePlayer: Player? get() = player

    fun setBatterFilter(filter: String) {
        batterFilter = filter
    }

    private fun setTitleInfo(tv: TextView) = trackCardLoad(tv)

    /**
     * A null message becomes empty; a null anchor throws.
     */
    private fun showHelpTooltip(view: View?, msg: String?, duration: Long) = showToolTip(view!!, msg ?: "", duration)

    // shares the card that was highlighted last
    private fun renderGraph() {
        // With no highlighted view nothing is shared and the icons the handler hid stay hidden.
        shareView = selectedView ?: return
        checkPermissionAndShare()
    }

    private fun getRunTypeLabel(type: Int) = getRunTypeTextByType(type)

    private fun compareOverAscending(o1: PlayingPositionGraph, o2: PlayingPositionGraph) = compareByOver(o1, o2)

    private fun compareGraphOvers(o1: PlayingPositionGraph, o2: PlayingPositionGraph) = compareOtherByOver(o1, o2)

    /**
     * The innings count given here fills the third format argument of the current form text.
     */
    private fun showLastMatches(tv: TextView?, lastMatches: List<LastMatch>?, innings: String?) = showTotalWickets(tv, lastMatches, innings)

    private fun applyChartConfig(playerAName: TextView?, playerBName: TextView?, playerA: SquaredImageView?, playerB: SquaredImageView?, graphConfig: GraphConfig) =
        bindPlayerViews(playerAName, playerBName, playerA, playerB, graphConfig)

    private fun applyOutTypeGraphs(outTypes: List<OutTypeGraph>?) = showTypeOfWicketsChart(outTypes)

    private fun applyWicketsHighlights(playerA: Boolean, playerB: Boolean) = updateWicketsChart(playerA, playerB)

    private fun applyPlayerHighlights(playerA: Boolean, playerB: Boolean) = bindChartData(playerA, playerB)

    /**
     * Stores the models before drawing so later name toggles redraw the same data.
     */
    private fun applyTypeOfRunsModels(modelA: TypeOfRunsGraphModel?, modelB: TypeOfRunsGraphModel?, showA: Boolean, showB: Boolean) {
        typeOfRunsModelA = modelA
        typeOfRunsModelB = modelB
        showTypesOfRunsChart(modelA, modelB, showA, showB)
    }

    private fun applyExtraGraphModels(modelA: ExtraGraphModel?, modelB: ExtraGraphModel?, showA: Boolean, showB: Boolean) =
        drawExtrasChart(modelA, modelB, showA, showB)

    private fun applyWagonWheelView(view: View, list: List<WagonWheelDataItem>?, cardGround: CardView) = bindWagonWheel(view, list, cardGround)

    private fun afterWagonWheelDrawn(list: List<WagonWheelDataItem>?, view: View) = drawAllWagonWheel(list, view)

    // the ball's out and boundary flags (1 or 0), as the legend filter reads them
    private fun WagonWheelDataItem.isOut(): Int = getIsOut()

    private fun WagonWheelDataItem.isBoundary(): Int = getIsBoundary()

    /**
     * Handler of the reset label; innings filtering still applies.
     */
    private fun onWagonWheelResetClick(list: List<WagonWheelDataItem>?, view: View, v: View?) = onAllWagonWheelClick(list, view, v)

    // endregion
}
