package app.insights.compare

import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import app.booking.InsightsHost
import app.tooltip.Tooltip
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.insights.HighlightPartnershipAdapter
import com.norvirex.norvirex.insights.StatisticsAdapter
import com.norvirex.norvirex.insights.TeamLastMatchesAdapter
import com.norvirex.norvirex.insights.TopBatsManAdapter
import com.norvirex.norvirex.insights.TopBowlerAdapter
import com.norvirex.norvirex.model.AverageRunsModel
import com.norvirex.norvirex.model.BowlingCompareTypesOfRuns
import com.norvirex.norvirex.model.Extras
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.GraphDataBestBatsman
import com.norvirex.norvirex.model.GraphDataBestBowler
import com.norvirex.norvirex.model.HighestPartnershipModel
import com.norvirex.norvirex.model.LastMatches
import com.norvirex.norvirex.model.Statistics
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.norvirex.model.TossCompareModel
import com.norvirex.norvirex.model.TypeOfRunsGraphModel
import com.google.gson.Gson

// This file holds part of the TeamCompareFragment class: its state, and the click
// handlers and scroll check for the insight cards. The members it uses from other
// parts of the class are listed here:
//   fun showToolTip(view: View, msg: String, delay: Long)
//   fun logCardAction(name: String?, action: String)
//   fun setShareIconsVisible(visible: Boolean)
//   fun shareTeamInsight()
//   fun ensureStoragePermission()
//   fun checkVisibleOnScroll(view: View?): Boolean
//   fun loadTeamStats(), loadCurrentForm(), loadTossComparison(), loadAvgRunsComparison(),
//       loadAverageRunsGiven(), loadTypesOfRunsScoredComparison(), loadComparison(),
//       loadTeamExtras(), loadTopBatsmanComparison(), loadTopBowlerComparison(),
//       loadTeamOverAllComparison(), loadHighestPartnershipComparison()
fun TeamCompareFragment.onExtrasInfoClick(view: View) {
    // The tooltip is anchored to the card's info icon and uses a delay of 0. The help text comes
    // from the card's graph config, so `extras` and its `graphConfig` must already be loaded, or
    // the `!!` throws.
    showToolTip(
        this.view?.findViewById<View>(R.id.ivInfoExtras)!!,
        extras!!.graphConfig!!.helpText,
        0
    )

    // The info tap is logged under the graph's configured name with the action "info". The share
    // path stores the same name in `graphName`.
    logCardAction(extras?.graphConfig?.name, "info")

}

/**
 * Every card-click handler follows the same order. It hides the share icons before `shareView` is
 * captured, so they stay out of the shared card. It sets `shareView`, `helpText` and `graphName`
 * before `shareTeamInsight()` and `ensureStoragePermission()` run, because those fields describe
 * the card being shared.
 */
fun TeamCompareFragment.onExtrasCardClick(view: View) {
    enabled = false
    setShareIconsVisible(false)
    // The `!!` throws if the fragment has no view or the card's data has not loaded yet. In that
    // case the click handler is running before `loadTeamExtras()` has filled `extras`.
    shareView = this.view?.findViewById<View>(R.id.cardExtras)!!
    helpText = extras!!.graphConfig!!.helpText
    graphName = extras!!.graphConfig!!.name
    shareTeamInsight()
    ensureStoragePermission()
}

// Loads each comparison card once it becomes visible while scrolling.
fun TeamCompareFragment.onScrollChanged() {
    val scrollBounds = Rect()
    view?.findViewById<NestedScrollView>(R.id.nestedScrollView)!!.getHitRect(scrollBounds)
    // Each card is checked on its own, so a single scroll event can start several loads when
    // several cards are visible at once.
    if (checkVisibleOnScroll(view?.findViewById<View>(R.id.lnrStats))) {
        loadTeamStats()
    }
    if (checkVisibleOnScroll(view?.findViewById<View>(R.id.lnrCurrentForm))) {
        loadCurrentForm()
    }
    if (checkVisibleOnScroll(view?.findViewById<View>(R.id.lnrToss))) {
        loadTossComparison()
    }
    if (checkVisibleOnScroll(view?.findViewById<View>(R.id.lnrAvgRunScored))) {
        loadAvgRunsComparison()
    }

    if (checkVisibleOnScroll(view?.findViewById<View>(R.id.lnrAvgRunsGiven))) {
        loadAverageRunsGiven()
    }

    if (checkVisibleOnScroll(view?.findViewById<View>(R.id.lnrTypesOfRunsScored))) {
            loadTypesOfRunsScoredComparison()
    }

    if (checkVisibleOnScroll(view?.findViewById<View>(R.id.lnrTypesOfRunsGiven))) {
        // The types-of-runs-given card is loaded through `loadComparison()`, not through a
        // function named after the card.
        loadComparison()
    }

    if (checkVisibleOnScroll(view?.findViewById<View>(R.id.lnrExtras))) {
        loadTeamExtras()
    }

    if (checkVisibleOnScroll(view?.findViewById<View>(R.id.lnrTopBatsman))) {
        loadTopBatsmanComparison()
    }

    if (checkVisibleOnScroll(view?.findViewById<View>(R.id.lnrTopBowler))) {
        loadTopBowlerComparison()
    }
    if (checkVisibleOnScroll(view?.findViewById<View>(R.id.lnrOverAllInsights))) {
        loadTeamOverAllComparison()
    }
    if (checkVisibleOnScroll(view?.findViewById<View>(R.id.lnrHighestPartnership))) {
        loadHighestPartnershipComparison()
    }

}


/**
 * This follows the same pattern as `onExtrasInfoClick`, using `bestBatsman` and its info icon.
 */
fun TeamCompareFragment.onTopBatsmanInfoClick(view: View) {
    showToolTip(
        this.view?.findViewById<View>(R.id.ivInfoTopBatsman)!!,
        bestBatsman!!.graphConfig!!.helpText,
        0
    )

    logCardAction(bestBatsman ?.graphConfig?.name, "info")

}



/**
 * This follows the same share sequence as `onExtrasCardClick`, for the top-batsman card.
 */
fun TeamCompareFragment.onTopBatsmanCardClick(view: View) {
    enabled = false
    setShareIconsVisible(false)
    shareView = this.view?.findViewById<View>(R.id.cardTopBatsman)!!
    helpText = bestBatsman!!.graphConfig!!.helpText
    graphName = bestBatsman!!.graphConfig!!.name
    shareTeamInsight()
    ensureStoragePermission()
}

/**
 * This uses the same tooltip-and-log pattern as the other info handlers, with `bestBowler` as its
 * source.
 */
fun TeamCompareFragment.onTopBowlerInfoClick(view: View) {
    showToolTip(
        this.view?.findViewById<View>(R.id.ivInfoTopBowler)!!,
        bestBowler!!.graphConfig!!.helpText,
        0
    )

    logCardAction(bestBowler ?.graphConfig?.name, "info")

}

// Span of a grid cell: each title/value item carries its own span size.
fun spanSizeOf(list: List<TitleValueModel>, layoutManager: GridLayoutManager, position: Int): Int {
    // `position` must be a valid index into `list`, or this throws `IndexOutOfBoundsException`.
    // The span comes only from the item itself.
    return list[position].spanSize
}

fun TeamCompareFragment.onTopBowlerCardClick(view: View) {
    enabled = false
    setShareIconsVisible(false)
    shareView = this.view?.findViewById<View>(R.id.cardTopBowler)!!
    helpText = bestBowler!!.graphConfig!!.helpText
    graphName = bestBowler!!.graphConfig!!.name
    shareTeamInsight()
    ensureStoragePermission()
}

/**
 * The overall-insights card reads `statistics`, while the face-off card reads `statistics2` and
 * the stats card reads `statisticsdata`. These are three separate `Statistics` fields, and each
 * one must be loaded before its own handler runs.
 */
fun TeamCompareFragment.onOverAllInfoClick(view: View) {
    showToolTip(
        this.view?.findViewById<View>(R.id.ivInfoOverAllInsights)!!,
        statistics!!.graphConfig!!.helpText,
        0
    )

    logCardAction(statistics ?.graphConfig?.name, "info")

}

fun TeamCompareFragment.onOverAllCardClick(view: View) {
    enabled = false
    setShareIconsVisible(false)
    shareView = this.view?.findViewById<View>(R.id.cardOverAllInsights)!!
    helpText = statistics!!.graphConfig!!.helpText
    graphName = statistics!!.graphConfig!!.name
    shareTeamInsight()
    ensureStoragePermission()
}

fun TeamCompareFragment.onHighestPartnershipInfoClick(view: View) {
    showToolTip(
        this.view?.findViewById<View>(R.id.ivInfoHighestPartnership)!!,
        highestPartnership!!.graphConfig!!.helpText,
        0
    )

    logCardAction(highestPartnership ?.graphConfig?.name, "info")
}

fun TeamCompareFragment.onHighestPartnershipCardClick(view: View) {
    enabled = false
    setShareIconsVisible(false)
    shareView = this.view?.findViewById<View>(R.id.cardHighestPartnership)!!
    helpText = highestPartnership!!.graphConfig!!.helpText
    graphName = highestPartnership!!.graphConfig!!.name
    shareTeamInsight()
    ensureStoragePermission()
}

/**
 * The face-off info reads `statistics2`, not `statistics`.
 */
fun TeamCompareFragment.onFaceOffInfoClick(view: View) {
    showToolTip(
        this.view?.findViewById<View>(R.id.ivInfoFaceOff)!!,
        statistics2!!.graphConfig!!.helpText,
        0
    )

    logCardAction(statistics2?.graphConfig?.name, "info")

}

fun TeamCompareFragment.onFaceOffCardClick(view: View) {
    enabled = false
    setShareIconsVisible(false)
    shareView = this.view?.findViewById<View>(R.id.cardFaceOff)!!
    helpText = statistics2!!.graphConfig!!.helpText
    graphName = statistics2!!.graphConfig!!.name
    shareTeamInsight()
    ensureStoragePermission()
}

fun TeamCompareFragment.onStatsInfoClick(view: View) {
    showToolTip(
        this.view?.findViewById<View>(R.id.ivInfoStats)!!,
        statisticsdata!!.graphConfig!!.helpText,
        0
    )

    logCardAction(statisticsdata ?.graphConfig?.name, "info")

}

/**
 * The avg-runs-scored info reads `averageRuns2`, not `averageRuns`.
 */
fun TeamCompareFragment.onAvgRunScoredInfoClick(view: View) {
    showToolTip(
        this.view?.findViewById<View>(R.id.ivInfoAvgRunScored)!!,
        averageRuns2!!.graphConfig!!.helpText,
        0
    )

    logCardAction(averageRuns2 ?.graphConfig?.name, "info")

}



class TeamCompareFragment : Fragment(),
    InsightsHost,
    Tooltip.TooltipListener {



    /**
     * `shareView`, `helpText` and `graphName` are overwritten by whichever card was clicked last,
     * so they describe a single card at a time.
     */
    var shareView: View? = null
     var faceOffAdapter: StatisticsAdapter? = null
     var helpText: String? = null
     var graphName: String? = null
    var filterTitle: String? = null
     var gameType: String? = null

    var filterModels: ArrayList<FilterModel>? = null

    var filterName: String? = null
    var matchType: String? = null
    var seasonName: String? = null
    var resultText: String? = null
    var filterValue: String? = null
    var teamA: Team?=null
    var teamB: Team?=null

    var statistics: Statistics? = null
    var highestPartnership: HighestPartnershipModel? = null
    var averageRuns: AverageRunsModel? = null
    var averageRuns2: AverageRunsModel? = null
    var bowlingCompareTypes: BowlingCompareTypesOfRuns? = null
    var bowlingRunsScored: BowlingCompareTypesOfRuns? = null
    var extras: Extras? = null
    var statistics2: Statistics? = null
    var teamALastMatchesAdapter: TeamLastMatchesAdapter?=null
    var teamBLastMatchesAdapter: TeamLastMatchesAdapter?=null
    var teamATopBatsmenAdapter: TopBatsManAdapter?=null
    var batsmanAdapter: TopBatsManAdapter?=null
    var hasData = false
    var topBowlerAdapter:TopBowlerAdapter?=null
    var topBowlerAdapter2:TopBowlerAdapter?=null
    lateinit var typeface: Typeface

    var highlightAdapter: HighlightPartnershipAdapter?=null
    var highlightAdapter2: HighlightPartnershipAdapter?=null
    var statisticsAdapterA: StatisticsAdapter?=null
    var statisticsAdapter: StatisticsAdapter?=null
    var extrasAdapter: StatisticsAdapter?=null
    /**
     * This is set to false by every card-click handler before sharing starts.
     */
    var enabled: Boolean? = false
    var showCharts: Boolean? = false
    var graphModel: TypeOfRunsGraphModel? =null
    var givenRunsModel: TypeOfRunsGraphModel? =null
    var runsModelA: TypeOfRunsGraphModel? =null
    var formKeyB: String? = null

    /**
     * This is a fixed value set once per fragment instance.
     */
    val tabIndex = 5
    private var gson: Gson? = null
    /**
     * The default filter label starts as "All Batter" until another filter is chosen.
     */
    var selectedFilterName :String?="All Batter"
    var bestBowler: GraphDataBestBowler? = null
    var bestBatsman: GraphDataBestBatsman? = null
    var statisticsdata: Statistics? = null
    var lastMatches: LastMatches? = null
    /**
     * `headerTitle` and `filterType2` are fixed keys for the runs-scored and runs-given type
     * filters, and they must stay distinct from each other.
     */
    val headerTitle = "filterTypesOfRunsScored"
    /**
     * `filterType` and `givenFilter` both start at 0. They track the selected filter for runs
     * scored and runs given separately.
     */
    var filterType: Int? = 0

    var givenRunsGraph: TypeOfRunsGraphModel?=null
    val filterType2 = "filterTypesOfRunsGiven"
    var selected :Boolean? = false
    var tossCompare: TossCompareModel? = null
    var columnNames: String? = null

    var givenFilter: Int? = 0

    var helpImage : SquaredImageView?=null

}
