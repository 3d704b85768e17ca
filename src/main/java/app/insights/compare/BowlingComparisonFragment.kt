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

class BowlingComparisonFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {

    private var imgHelp: SquaredImageView? = null
    private var filters: ArrayList<FilterModel>? = null

    private var dataItems: List<WagonWheelDataItem>? = null
    private var allDataItems: List<WagonWheelDataItem>? = null
    private var wagonWheelFilter: Int = 0
    private var filterModels: ArrayList<FilterModel>? = null

    private var title: String? = null
    private var filterOvers: String? = null
    private var subtitle: String? = null
    private var filterGround: String? = null
    private var extrasPlayerAName: String? = null
    private var extrasPlayerBName: String? = null
    private var bowlingStyleFilter: String? = null
    private var gson: Gson? = null
    private var wicketsPlayerBName: String? = null
    private var playerInsights: PlayerInsights? = null
    private var tvBowlingPositionPlayerAName: String? = null
    private var player: Player? = null


    private var bowlingComparison: BowlingComparison? = null

    private var statistics: Statistics? = null
    private var statisticsAdapter: StatisticsAdapter? = null
    private var lastMatchesAdapter: LastMatchesAdapter? = null
    private var lastMatchesAdapter2: LastMatchesAdapter? = null
    private var badgesCompareAdapter: BadgesCompareAdapter? = null
    private var outTypeAdapter: OutTypeCompareAdapter? = null


    private var playingPositionsA: List<PlayingPositionGraph>? = null
    private var playingPositionsB: List<PlayingPositionGraph>? = null
    private var typeOfRunsModelA: TypeOfRunsGraphModel? = null
    private var typeOfRunsModelB: TypeOfRunsGraphModel? = null
    private var extraGraphModel: ExtraGraphModel? = null
    private var extraGraphModel2: ExtraGraphModel? = null

    private var typeface: Typeface? = null
    private var compareEnabled = false

    private var playerAGraphs: ArrayList<List<PlayingPositionGraph>>? = null
    private var playerBGraphs: ArrayList<List<PlayingPositionGraph>>? = null

    private var selectedView: View? = null
    private var isFlag: Boolean? = false
    private var helpText: String? = null
    private var graphName: String? = null
    private var opponentName: String? = null
    private var playerId: Int? = 0
    private var bowlingPositionFilter: Int? = 0

    private val formLabel = "filterTypesOfRuns"
    private val extrasFilterKey = "filterExtras"
    private val cacheKeyB = "filterTypesOfWickets"

    private val bowlingPositionFilterKey = "filterBowlingPosition"

    private var typeOfRunsFilter: Int? = 0
    private var extrasFilter: Int? = 0
    private var extrasFilter2: Int? = 0

    private var batterFilter: String = "All Batter"
    private var bowlerFilter: String = "All Batter"

    private fun onBowlingStatsShareClick(v: View?) {
        // Sharing collapses the layout and shows the help text, highlights the card, and sets
        // helpText and graphName before the link is built, because buildShareLink and renderGraph
        // read those fields.
        setExpanded(false)
        setHelpHidden(false)
        highlightCard(view?.findViewById<View>(R.id.cardBowlingStats)!!)
        // Throws if the comparison, its statistics or its graph config is still null, so this
        // handler must only run after the comparison has loaded.
        helpText = getBowlingComparison()!!.statistics!!.graphConfig!!.helpText
        graphName = getBowlingComparison()!!.statistics!!.graphConfig!!.name
        buildShareLink()
        renderGraph()
    }

    private fun onExtrasPlayerANameClick(v: View?) {
        // paintFlags == 0 on a name label marks that player's series as shown, so the tap passes
        // the current state for player A and keeps player B's series on; drawExtrasChart draws
        // from that pair.
        drawExtrasChart(
            getExtraGraphModel2(),
            getExtraGraphModel(),
            view?.findViewById<TextView>(R.id.tvExtrasPlayerAName)!!.paintFlags == 0,
            true
        )
    }

    private fun onExtrasPlayerBNameClick(v: View?) {
        // Mirror of the player A handler: player A stays on and player B's flag comes from its own
        // label.
        drawExtrasChart(
            getExtraGraphModel2(),
            getExtraGraphModel(),
            true,
            view?.findViewById<TextView>(R.id.tvExtrasPlayerBName)!!.paintFlags == 0
        )
    }

    private fun onBowlingPositionInfoClick(v: View?) {
        showHelpTooltip(
            view?.findViewById<View>(R.id.ivInfoBowlingPosition)!!,
            getBowlingComparison()!!.bowlingPositionGraphData!!.graphConfig!!.helpText,
            0L
        )
        trackCardAction(view?.findViewById<TextView>(R.id.tvBowlingPosition)!!, "info")
    }

    private fun onBowlingPositionShareClick(v: View?) {
        setExpanded(false)
        setHelpHidden(false)
        highlightCard(view?.findViewById<View>(R.id.cardBowlingPosition)!!)
        // Same share sequence as the statistics card, with the text and name taken from the
        // bowling-position graph config.
        helpText = getBowlingComparison()!!.bowlingPositionGraphData!!.graphConfig!!.helpText
        graphName = getBowlingComparison()!!.bowlingPositionGraphData!!.graphConfig!!.name
        buildShareLink()
        renderGraph()
    }

    private fun onBowlingPositionVideoClick(v: View?) {
        // The help video is read from the statistics graph config even though this is the
        // bowling-position card; nothing starts when that id is empty.
        if (!AppUtils.isEmptyString(getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)
            // Playback starts from 0 seconds.
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(view?.findViewById<TextView>(R.id.tvBowlingPosition)!!, "video")
        }
    }

    private fun onBowlingPositionPlayerANameClick(v: View?) {
        // The same paintFlags check selects the player A series for the bowling-position chart
        // while player B stays on.
        bindChartData(view?.findViewById<TextView>(R.id.tvBowlingPositionPlayerAName)!!.paintFlags == 0, true)
    }

    private fun onBowlingPositionPlayerBNameClick(v: View?) {
        bindChartData(true, view?.findViewById<TextView>(R.id.tvBowlingPositionPlayerBName)!!.paintFlags == 0)
    }

    private fun onBowlingPositionFilterClick(v: View?) {
        // The filter list is rebuilt on every tap so the dialog gets current options; the selected
        // index comes from bowlingPositionFilter, which must not be null.
        buildInningsFilters()
        val filterDialog = FilterDialogFragment.newInstance()
        filterDialog.setStyle(1, 0)
        val bundle = Bundle()
        bundle.putString("dialog_title", getString(com.norvirex.gcc.R.string.bowling_position))
        bundle.putString("filterType", getRunsLabel())
        // The dialog reads these bundle keys: dialog_title, filterType, filter_data and
        // selectedFilter.
        bundle.putParcelableArrayList("filter_data", filters as ArrayList<out Parcelable>)
        bundle.putInt("selectedFilter", bowlingPositionFilter!!)
        filterDialog.arguments = bundle
        filterDialog.isCancelable = true
        filterDialog.show(childFragmentManager, "fragment_alert")
        trackCardAction(view?.findViewById<TextView>(R.id.tvBowlingPosition)!!, "filter")
    }

    private fun drawAllWagonWheel(list: List<WagonWheelDataItem>?, rawWagonWheel: View) {
        // Passing -1 as the filter draws every wagon-wheel item without filtering.
        drawFilteredWagonWheel(-1, list, rawWagonWheel)
    }

    private fun onWagonWheelClick(v: View?) {
        setExpanded(false)
        // setFlag(true) sets the share apart from the chart shares, which do not call it; the
        // highlighted view is the ground image inside player A's wagon wheel.
        setFlag(true)
        setHelpHidden(false)
        highlightCard(
            view?.findViewById<View>(R.id.rawWagonWheelPlayerA)!!
                .findViewById<WagonWheelImageView>(R.id.ivGround)
        )
        // The share text names both players, e.g. the insights player name joined by " and " with
        // opponentName.
        helpText = getString(
            com.norvirex.gcc.R.string.share_bowling_wagon_wheel,
            getPlayerInsights()!!.name + " and " + opponentName
        )
        graphName = getString(com.norvirex.gcc.R.string.title_wagon_wheel)
        buildShareLink()
        renderGraph()
    }

    private fun onAllWagonWheelClick(list: List<WagonWheelDataItem>?, rawWagonWheel: View, v: View?) {
        drawFilteredWagonWheel(-1, list, rawWagonWheel)
    }

    private fun onLoadInsightsClick(v: View?) {
        // Needs playerId and the loaded player to be non-null; pkPlayerId is the second player in
        // the request.
        fetchInsights(playerId!!, getPlayer()!!.pkPlayerId)
    }

    private fun onWagonWheelVideoClick(v: View?) {
        // This uses the statistics help video, as the bowling-position handler does, and logs the
        // action against the wagon wheel title.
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
        // This hit rect is filled but not read again in this method; the visibility checks below
        // do their own work.
        val rect = Rect()
        view?.findViewById<NestedScrollView>(R.id.nestedScrollView)!!.getHitRect(rect)

        // Each chart animates only when its view passes revealIfFullyVisible, so scrolling a chart
        // fully into view is what triggers its 2000 ms X and Y animation.
        if (revealIfFullyVisible(view?.findViewById<View>(R.id.chartTypesOfRuns))) {
            view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.animateXY(2000, 2000)
        }

        // Rebinding the wicket-type list reruns its row rendering once the list is in view; it is
        // skipped while the adapter is still null, before data has been bound.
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

        // The comparison section is loaded lazily, only after its container is fully visible on
        // screen, rather than when the fragment opens.
        if (revealIfFullyVisible(view?.findViewById<View>(R.id.lnrBowlingComparision))) {
            loadBowlingComparison()
        }
    }

    private fun onStatisticsVideoClick(v: View?) {
        // Unlike the other video handlers, this one records no card action.
        if (!AppUtils.isEmptyString(getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", getBowlingComparison()!!.statistics!!.graphConfig!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
        }
    }
}
