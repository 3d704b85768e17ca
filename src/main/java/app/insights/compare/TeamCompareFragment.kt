/*
 * Compares two teams in a scrolling list of insight cards: stats, current form, toss, average runs
 * scored and given, types of runs scored and given, extras, top batters and bowlers, overall
 * figures, highest partnerships and face-off. Team A arrives through bindMatchData and team B
 * through the select-team result. bindTeamB sets each section invisible with tag 1, and the scroll
 * listener's checkVisibleOnScroll starts each section's load once that section is fully on screen.
 * Each load parses the API response into a model field, fills per-team lists or bar and pie
 * charts, and hides the card when neither team has data. Info icons show a tooltip, share icons
 * capture the card as an image behind a storage permission check, and filter icons redraw a
 * types-of-runs chart for all, left-handed or right-handed batters.
 */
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
import com.norvirex.norvirex.insights.StatementAdapter
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.formatter.PercentFormatter
import android.graphics.Bitmap
import android.graphics.Canvas
import app.util.ColorUtils
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.fragment_team_compare.*
import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.DialogFragment
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.insights.SelectPlayerActivity
import com.github.mikephil.charting.charts.BarChart
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.github.mikephil.charting.charts.Chart
import com.google.gson.JsonObject
import app.util.AppUtils
import app.data.api.ApiCallback
import app.booking.api.ApiClient2 as ApiClient
import app.logging.core.Logger2 as Logger
import android.graphics.Paint
import app.booking.chart.AxisLabelFormatter
import app.booking.chart.ChartMarkerView
import com.norvirex.norvirex.model.GraphConfig
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.BarEntry
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.insights.PlayerTypesOfWicketsActivityKt
import com.norvirex.norvirex.insights.PlayerWagonWheelActivityKt
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import java.util.ArrayList
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import android.widget.TableLayout
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.github.mikephil.charting.components.YAxis
import app.tooltip.Tooltip.CardStateEvent
import app.tooltip.Tooltip.TooltipListener
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Build
import android.util.TypedValue
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.util.AppConstants
import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import app.core.main.Analytics
import app.booking.api.ApiCallManager
import app.core.booking.chart.LabelAxisFormatter
import com.norvirex.android.view.VerticalTextView
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import android.widget.TableRow
import app.util.showErrorToast
import android.os.Handler
import com.norvirex.norvirex.model.ExtraGraphModel
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieEntry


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
    // Reads the extras model that loadTeamExtras fills, so the !! on extras or its graphConfig
    // throws if the tap comes before that response is parsed. The anchor is the info icon looked
    // up by id, not the view parameter, and a delay of 0 starts the tooltip animation at once.
    showToolTip(
        this.view?.findViewById<View>(R.id.ivInfoExtras)!!,
        extras!!.graphConfig!!.helpText,
        0
    )

    // Records the tap as action "info" against the card's config name; logCardAction catches any
    // analytics exception, so the tap cannot fail at this step.
    logCardAction(extras?.graphConfig?.name, "info")

}

/**
 * Share sequence used by every card: clear enabled, hide the icons, pick the card view to capture,
 * copy its help text and name, then call shareTeamInsight and ensureStoragePermission. The icons
 * return when shareInsights finishes or fails, or when permission is refused.
 */
fun TeamCompareFragment.onExtrasCardClick(view: View) {
    enabled = false
    // Hidden icons are GONE, so they are not drawn when createShareImage later draws shareView
    // into a bitmap.
    setShareIconsVisible(false)
    // createShareImage sizes its bitmap from this view's width and height, so the card must
    // already be laid out.
    shareView = this.view?.findViewById<View>(R.id.cardExtras)!!
    // helpText is reloaded from the config on every share tap because shareTeamInsight appends the
    // deep link to it in place; without the reload each share would add another link.
    helpText = extras!!.graphConfig!!.helpText
    graphName = extras!!.graphConfig!!.name
    // shareTeamInsight must run before ensureStoragePermission, which may call shareInsights
    // straight away and read helpText and graphName.
    shareTeamInsight()
    ensureStoragePermission()
}

// Loads each comparison card once it becomes visible while scrolling.
fun TeamCompareFragment.onScrollChanged() {
    val scrollBounds = Rect()
    view?.findViewById<NestedScrollView>(R.id.nestedScrollView)!!.getHitRect(scrollBounds)
    // Each check returns true only the first time its section is fully on screen after bindTeamB
    // set its tag to 1. One scroll event can therefore start several loads, and later events start
    // none for sections already loaded. Before bindTeamB runs, the tags are null and nothing
    // loads.
    if (checkVisibleOnScroll(view?.findViewById<View>(R.id.lnrStats))) {
        // loadTeamStats is the only load here that also shows a progress dialog until its response
        // arrives.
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
            // loadTypesOfRunsScoredComparison stores its model through setTypesOfRunsGiven into
            // bowlingCompareTypes, which the scored card reads as bowlingRunsTeamA.
            loadTypesOfRunsScoredComparison()
    }

    if (checkVisibleOnScroll(view?.findViewById<View>(R.id.lnrTypesOfRunsGiven))) {
        // loadComparison fills the types-of-runs-given card; it stores its model through
        // setTypesOfRunsScored into bowlingRunsScored.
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
    // Highest partnership is the last section checked. The face-off section has no check here
    // because bindTeamB calls loadTeamFaceOff directly once team B is set.
    if (checkVisibleOnScroll(view?.findViewById<View>(R.id.lnrHighestPartnership))) {
        loadHighestPartnershipComparison()
    }

}


fun TeamCompareFragment.onTopBatsmanInfoClick(view: View) {
    // Needs bestBatsman from loadTopBatsmanComparison. The icon is looked up through this.view,
    // which is null once the view is destroyed, so the !! throws then.
    showToolTip(
        this.view?.findViewById<View>(R.id.ivInfoTopBatsman)!!,
        bestBatsman!!.graphConfig!!.helpText,
        0
    )

    // The name is read null-safely, so a missing config name is sent to analytics as null rather
    // than throwing.
    logCardAction(bestBatsman ?.graphConfig?.name, "info")

}



fun TeamCompareFragment.onTopBatsmanCardClick(view: View) {
    // Same share sequence as the extras card, capturing cardTopBatsman with the top batsman
    // config's help text and name.
    enabled = false
    setShareIconsVisible(false)
    shareView = this.view?.findViewById<View>(R.id.cardTopBatsman)!!
    // Throws through the !! when no top batsman response has been parsed yet.
    helpText = bestBatsman!!.graphConfig!!.helpText
    graphName = bestBatsman!!.graphConfig!!.name
    shareTeamInsight()
    ensureStoragePermission()
}

fun TeamCompareFragment.onTopBowlerInfoClick(view: View) {
    // The tooltip text is the help text from the top bowler config that loadTopBowlerComparison
    // stores in bestBowler.
    showToolTip(
        this.view?.findViewById<View>(R.id.ivInfoTopBowler)!!,
        bestBowler!!.graphConfig!!.helpText,
        0
    )

    logCardAction(bestBowler ?.graphConfig?.name, "info")

}

// Span of a grid cell: each title/value item carries its own span size.
fun spanSizeOf(list: List<TitleValueModel>, layoutManager: GridLayoutManager, position: Int): Int {
    // In the two-column grid that bindTitleValues builds, a span size of 2 fills a whole row and 1
    // takes half of one. For example, spans [2, 1, 1] give one full-width statement and then two
    // side by side. The layout manager argument is not read, and a position outside the list
    // throws.
    return list[position].spanSize
}

fun TeamCompareFragment.onTopBowlerCardClick(view: View) {
    // Share sequence for the top bowler card; bestBowler must already be parsed for the help text
    // and name.
    enabled = false
    setShareIconsVisible(false)
    shareView = this.view?.findViewById<View>(R.id.cardTopBowler)!!
    helpText = bestBowler!!.graphConfig!!.helpText
    graphName = bestBowler!!.graphConfig!!.name
    shareTeamInsight()
    ensureStoragePermission()
}

fun TeamCompareFragment.onOverAllInfoClick(view: View) {
    // statistics is the overall-insights model from loadTeamOverAllComparison, not the face-off or
    // team-stats model.
    showToolTip(
        this.view?.findViewById<View>(R.id.ivInfoOverAllInsights)!!,
        statistics!!.graphConfig!!.helpText,
        0
    )

    logCardAction(statistics ?.graphConfig?.name, "info")

}

fun TeamCompareFragment.onOverAllCardClick(view: View) {
    // Captures cardOverAllInsights; the help text and name come from the same overall statistics
    // model as the info tooltip.
    enabled = false
    setShareIconsVisible(false)
    shareView = this.view?.findViewById<View>(R.id.cardOverAllInsights)!!
    helpText = statistics!!.graphConfig!!.helpText
    graphName = statistics!!.graphConfig!!.name
    shareTeamInsight()
    ensureStoragePermission()
}

fun TeamCompareFragment.onHighestPartnershipInfoClick(view: View) {
    // highestPartnership is filled by loadHighestPartnershipComparison; the tooltip uses its
    // config's help text.
    showToolTip(
        this.view?.findViewById<View>(R.id.ivInfoHighestPartnership)!!,
        highestPartnership!!.graphConfig!!.helpText,
        0
    )

    logCardAction(highestPartnership ?.graphConfig?.name, "info")
}

fun TeamCompareFragment.onHighestPartnershipCardClick(view: View) {
    // Share sequence for the highest partnership card, captured as a whole with both teams' lists.
    enabled = false
    setShareIconsVisible(false)
    shareView = this.view?.findViewById<View>(R.id.cardHighestPartnership)!!
    helpText = highestPartnership!!.graphConfig!!.helpText
    graphName = highestPartnership!!.graphConfig!!.name
    shareTeamInsight()
    ensureStoragePermission()
}

fun TeamCompareFragment.onFaceOffInfoClick(view: View) {
    // statistics2 is the face-off model that loadTeamFaceOff stores.
    showToolTip(
        this.view?.findViewById<View>(R.id.ivInfoFaceOff)!!,
        statistics2!!.graphConfig!!.helpText,
        0
    )

    logCardAction(statistics2?.graphConfig?.name, "info")

}

fun TeamCompareFragment.onFaceOffCardClick(view: View) {
    // Captures cardFaceOff; helpText and graphName come from the face-off config.
    enabled = false
    setShareIconsVisible(false)
    shareView = this.view?.findViewById<View>(R.id.cardFaceOff)!!
    helpText = statistics2!!.graphConfig!!.helpText
    graphName = statistics2!!.graphConfig!!.name
    shareTeamInsight()
    ensureStoragePermission()
}

fun TeamCompareFragment.onStatsInfoClick(view: View) {
    // statisticsdata is the team-stats model that loadTeamStats stores.
    showToolTip(
        this.view?.findViewById<View>(R.id.ivInfoStats)!!,
        statisticsdata!!.graphConfig!!.helpText,
        0
    )

    logCardAction(statisticsdata ?.graphConfig?.name, "info")

}

fun TeamCompareFragment.onAvgRunScoredInfoClick(view: View) {
    // averageRuns2 backs the average-runs-scored card; loadAvgRunsComparison fills it through the
    // averageRunsTeamB property.
    showToolTip(
        this.view?.findViewById<View>(R.id.ivInfoAvgRunScored)!!,
        averageRuns2!!.graphConfig!!.helpText,
        0
    )

    logCardAction(averageRuns2 ?.graphConfig?.name, "info")

}



/**
 * The fragment passes itself to each tooltip through withCallback and receives the filter dialogs'
 * choices through onFilterSelected. Both come from the interfaces named here.
 */
class TeamCompareFragment : Fragment(),
    InsightsHost,
    Tooltip.TooltipListener {
    /**
     * Companion helpers take the fragment as an argument, so the click lambdas in
     * setupClickListeners can pass this to them. They keep no state of their own.
     */
    companion object {


        private fun bindTeamA(team: Team?, fragment: TeamCompareFragment) {
            // Does nothing for a null team or a detached fragment. bindMatchData posts this call
            // with a delay, so the activity may be gone by the time it runs.
            team?.let {
                if (fragment.activity != null) {
                    // A blank logo URL loads an empty path with the player placeholder drawable
                    // instead of fetching a logo.
                    if (AppUtils.isEmptyString(it.teamLogoUrl)) {
                        AppUtils.loadImageWithPlaceholder(
                            fragment.activity,
                            "",
                            com.norvirex.gcc.R.drawable.ic_placeholder_player,
                            null,
                            -1,
                            -1,
                            fragment.view?.findViewById<ImageView>(R.id.imgTeamA)
                        )
                    } else {
                        // Otherwise the team logo URL is loaded into imgTeamA, with the helper's
                        // remaining arguments passed as given.
                        AppUtils.loadImageFromUrl(
                            fragment.activity,
                            it.teamLogoUrl,
                            fragment.view?.findViewById<ImageView>(R.id.imgTeamA),
                            false,
                            false,
                            -1,
                            false,
                            null,
                            "m",
                            "team_logo/"
                        )
                    }
                    // The !! throws if the fragment's view is already destroyed even though the
                    // activity is still attached.
                    fragment.view?.findViewById<TextView>(R.id.tvTeamAName)!!.text = it.name
                }
            }
        }

        private fun onTeamAGraphClick(fragment: TeamCompareFragment, view: View) {
            fragment.apply {
                // Toggles team A's bars in the types-of-runs-given chart while team B stays
                // requested. The A flag is true only when the A name's paint flags are 0, which
                // drawTypeOfRunsCharts sets when it hides A. Example: A shown and underlined, so
                // the flags are not 0, the flag is false, and A's bars disappear along with the
                // underline.
                drawTypeOfRunsCharts(requireView().findViewById(R.id.chartTypesOfRunsGiven),
                    requireView().findViewById(R.id.tvTypesOfRunsGivenTeamAName)!!,
                    requireView().findViewById(R.id.tvTypesOfRunsGivenTeamBName)!!,
                    typeOfRunsTeamA,
                    typeOfRunsTeamB,
                    requireView().findViewById<TextView>(R.id.tvTypesOfRunsGivenTeamAName)!!.paintFlags ==
                            0,
                                    true,
                                    bowlingRunsTeamB!!.graphConfig!! )

            }
        }

        private fun onTeamBGraphClick(fragment: TeamCompareFragment, view: View) {
            fragment.apply {
                // Mirror of the team A toggle: team A is always requested and team B is drawn only
                // if its name's paint flags are currently 0.
                drawTypeOfRunsCharts(requireView().findViewById(R.id.chartTypesOfRunsGiven),
                    requireView().findViewById(R.id.tvTypesOfRunsGivenTeamAName)!!,
                    requireView().findViewById(R.id.tvTypesOfRunsGivenTeamBName)!!,
                    typeOfRunsTeamA,
                    typeOfRunsTeamB,
                    true,
                    requireView().findViewById<TextView>(R.id.tvTypesOfRunsGivenTeamBName)!!.paintFlags == 0,
                    bowlingRunsTeamB!!.graphConfig!! )
            }
        }

        private fun onInfoClick(fragment: TeamCompareFragment, view: View) {
            fragment.apply {
                // Anchors the tooltip to the types-of-runs-given info icon and uses
                // bowlingRunsTeamB's help text, which loadComparison fills.
                showToolTip(requireView().findViewById(R.id.ivInfoTypesOfRunsGiven)!!, bowlingRunsTeamB!!.graphConfig!!.helpText, 0L)
                logCardAction(fragment.bowlingRunsTeamB?.graphConfig?.name,"info")
            }
        }

        // Prepares the types-of-runs card for sharing.
        private fun onTypesOfRunsGivenCardClick(fragment: TeamCompareFragment, view: View) {
            fragment.apply {
                // isEnabled, showShareIcons and setShareView are aliases for enabled,
                // setShareIconsVisible and shareView, so this runs the same share sequence as the
                // other cards.
                isEnabled = false
                showShareIcons(false)

                setShareView(requireView().findViewById<View>(R.id.cardTypesOfRunsGiven))
                helpText = bowlingRunsTeamB!!.graphConfig!!.helpText
                graphName = bowlingRunsTeamB!!.graphConfig!!.name
                shareTeamInsight()
                ensureStoragePermission()
            }
        }



        private fun getTeamATopBatsmenAdapter(fragment: TeamCompareFragment): TopBatsManAdapter? {
            return fragment.teamATopBatsmenAdapter
        }

        private fun getTeamBTopBatsmenAdapter(fragment: TeamCompareFragment): TopBatsManAdapter? {
            return fragment.batsmanAdapter
        }

        private fun getTeamALastMatchesAdapter(fragment: TeamCompareFragment): TeamLastMatchesAdapter? {
            return fragment.teamALastMatchesAdapter
        }

        private fun getTeamBLastMatchesAdapter(fragment: TeamCompareFragment): TeamLastMatchesAdapter? {
            return fragment.teamBLastMatchesAdapter
        }

        private fun getTeamAPartnershipAdapter(fragment: TeamCompareFragment):HighlightPartnershipAdapter? {
            // Read by loadHighestPartnershipComparison right after setHighlightAdapter stores the
            // team A adapter, to attach it to the RecyclerView.
            return fragment.highlightAdapter
        }

        private fun getTeamBPartnershipAdapter(fragment: TeamCompareFragment) :HighlightPartnershipAdapter? {
            return fragment.highlightAdapter2
        }
    }



    /**
     * The card view that createShareImage draws. Each share tap sets it before
     * ensureStoragePermission.
     */
    var shareView: View? = null
     var faceOffAdapter: StatisticsAdapter? = null
     /**
      * Holds either a card's help text or, after shareTeamInsight, that text with the deep link
      * appended; it becomes the share text in shareInsights.
      */
     var helpText: String? = null
     /**
      * Card name used for the share event and the bottom sheet; shareTeamInsight requires it to be
      * non-null.
      */
     var graphName: String? = null
    /**
     * Set by bindMatchData, then overwritten with the card name by loadTeamStats and
     * loadTopBatsmanComparison.
     */
    var filterTitle: String? = null
     /**
      * Stored by bindMatchData and sent under the "teamId" key by logCardAction and
      * logCompareEvent.
      */
     var gameType: String? = null

    /**
     * Filter options built once by initFilterModels. applyFilter and applyFilterAndLoadGraphs look
     * up the chosen index in this list.
     */
    var filterModels: ArrayList<FilterModel>? = null

    var filterName: String? = null
    var matchType: String? = null
    var seasonName: String? = null
    var resultText: String? = null
    var filterValue: String? = null
    /**
     * teamA comes from bindMatchData and teamB from bindTeamB. Every load builds its request from
     * both ids with !!, so both must be set before any section is checked on scroll.
     */
    var teamA: Team?=null
    var teamB: Team?=null

    /**
     * Three Statistics fields back three cards: statistics for overall insights, statistics2 for
     * face-off and statisticsdata for team stats.
     */
    @JvmField var statistics: Statistics? = null
    var highestPartnership: HighestPartnershipModel? = null
    /**
     * averageRuns backs the average-runs-given card and is set through the setAverageRunsTeamB
     * function. averageRuns2 backs the scored card and is set through the averageRunsTeamB
     * property.
     */
    @JvmField var averageRuns: AverageRunsModel? = null
    @JvmField var averageRuns2: AverageRunsModel? = null
    /**
     * bowlingCompareTypes backs the types-of-runs-scored card and bowlingRunsScored the
     * types-of-runs-given card. Their setters, setTypesOfRunsGiven and setTypesOfRunsScored, are
     * named the other way round.
     */
    var bowlingCompareTypes: BowlingCompareTypesOfRuns? = null
    var bowlingRunsScored: BowlingCompareTypesOfRuns? = null
    /**
     * Extras model from loadTeamExtras, read by the extras info and share handlers.
     */
    @JvmField var extras: Extras? = null
    @JvmField var statistics2: Statistics? = null
    /**
     * Last-matches adapters. The row tap listeners read the tapped match id from these by
     * position.
     */
    var teamALastMatchesAdapter: TeamLastMatchesAdapter?=null
    var teamBLastMatchesAdapter: TeamLastMatchesAdapter?=null
    /**
     * Team A's top batters; team B's are kept in batsmanAdapter, which is also reachable as
     * teamBTopBatsmenAdapter.
     */
    var teamATopBatsmenAdapter: TopBatsManAdapter?=null
    var batsmanAdapter: TopBatsManAdapter?=null
    /**
     * Set from the activity's isSample extra in initViews and sent back as isSample when team B is
     * picked.
     */
    var hasData = false
    /**
     * Team A's top bowlers; team B's go into topBowlerAdapterB, which topBowlerAdapterTeamB
     * returns.
     */
    var topBowlerAdapter:TopBowlerAdapter?=null
    var topBowlerAdapter2:TopBowlerAdapter?=null
    /**
     * Loaded from assets in initViews. Chart, axis, legend and tooltip styling all read it, so
     * they must run after initViews or the lateinit access throws.
     */
    lateinit var typeface: Typeface

    /**
     * highlightAdapter holds team A's partnerships and highlightAdapter2 team B's.
     */
    var highlightAdapter: HighlightPartnershipAdapter?=null
    var highlightAdapter2: HighlightPartnershipAdapter?=null
    var statisticsAdapterA: StatisticsAdapter?=null
    /**
     * Assigned by loadTeamStats, loadTeamFaceOff and loadTeamOverAllComparison alike, so it refers
     * to the adapter of whichever of those responses was handled last.
     */
    @JvmField var statisticsAdapter: StatisticsAdapter?=null
    var extrasAdapter: StatisticsAdapter?=null
    /**
     * Cleared at the start of every share.
     */
    @JvmField var enabled: Boolean? = false
    var showCharts: Boolean? = false
    /**
     * Team A series of the types-of-runs-scored chart for the current filter; givenRunsModel holds
     * the team B series.
     */
    @JvmField var graphModel: TypeOfRunsGraphModel? =null
    var givenRunsModel: TypeOfRunsGraphModel? =null
    /**
     * Team A series of the types-of-runs-given chart; runsModelB and givenRunsGraph hold the team
     * B series.
     */
    var runsModelA: TypeOfRunsGraphModel? =null
    var formKeyB: String? = null

    /**
     * Request code for picking team B, exposed as requestCodeSelectTeam and matched again in
     * onActivityResult.
     */
    val tabIndex = 5
    private var gson: Gson? = null
    /**
     * Name of the last chosen batter filter; it is reset to "All Batter" whenever a types-of-runs
     * card loads.
     */
    var selectedFilterName :String?="All Batter"
    var bestBowler: GraphDataBestBowler? = null
    var bestBatsman: GraphDataBestBatsman? = null
    var statisticsdata: Statistics? = null
    var lastMatches: LastMatches? = null
    /**
     * filterType key sent to the types-of-runs-scored dialog. onFilterSelected compares the
     * returned title with it, ignoring case.
     */
    @JvmField val headerTitle = "filterTypesOfRunsScored"
    /**
     * Index chosen for the scored chart: 0, 1 or 2, in the order initFilterModels lists the
     * options.
     */
    var filterType: Int? = 0

    /**
     * Team B series chosen by applyFilter for the given chart; applyFilter copies it into
     * runsModelB.
     */
    var givenRunsGraph: TypeOfRunsGraphModel?=null
    /**
     * filterType key for the types-of-runs-given dialog; getSubtitle and subtitle return it.
     */
    val filterType2 = "filterTypesOfRunsGiven"
    var selected :Boolean? = false
    var tossCompare: TossCompareModel? = null
    var columnNames: String? = null

    /**
     * Index chosen for the types-of-runs-given chart, read by applyFilter.
     */
    var givenFilter: Int? = 0

    /**
     * The last SquaredImageView a tooltip was anchored to; onHelpStateChanged replaces its
     * drawable.
     */
    var helpImage : SquaredImageView?=null


    /**
     * Team B series of the types-of-runs-given chart, read through typeOfRunsTeamB by the name
     * toggles.
     */
    private var runsModelB: TypeOfRunsGraphModel? = null

    private var adapter: HighlightPartnershipAdapter? = null



    fun onCardStatsClick(view: View) {
        // Share sequence for the team stats card; setEnabled2 and setShareView write enabled and
        // shareView.
        setEnabled2(false)
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardStats)!!)
        // statisticsdata is filled by loadTeamStats; until then the !! throws.
        helpText = statisticsdata!!.graphConfig!!.helpText
        graphName = statisticsdata!!.graphConfig!!.name
        shareTeamInsight()
        ensureStoragePermission()
    }

    fun onAvgRunScoredCardClick(view: View) {
        // Share sequence for the average-runs-scored card, using averageRuns2's config.
        setEnabled2(false)
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardAvgRunScored)!!)
        helpText = averageRuns2!!.graphConfig!!.helpText
        graphName = averageRuns2!!.graphConfig!!.name
        shareTeamInsight()
        ensureStoragePermission()
    }

    fun onCurrentFormInfoClick(view: View) {
        // lastMatches is filled by loadCurrentForm; the anchor is the current form info icon.
        showToolTip(this.view?.findViewById<View>(R.id.ivInfoCurrentForm)!!, lastMatches!!.graphConfig!!.helpText, 0L)
        logCardAction(lastMatches?.graphConfig?.name, "info")
    }

    fun onAvgRunScoredChartAClick(view: View) {
        // Toggles team A's bars on the average-runs-scored chart while keeping team B requested.
        // drawRunsGraph rebuilds the whole chart from averageRuns2 each time.
        val chartAvgRunScored = this.view?.findViewById<BarChart>(R.id.chartAvgRunScored)
        val tvAvgRunScoredTeamAName = this.view?.findViewById<TextView>(R.id.tvAvgRunScoredTeamAName)!!
        val tvAvgRunScoredTeamBName = this.view?.findViewById<TextView>(R.id.tvAvgRunScoredTeamBName)!!
        val ivArrow = this.view?.findViewById<SquaredImageView>(R.id.ivArrowAvgRunScored)
        // A is redrawn only when its name's paint flags are 0. Example: after the load underlines
        // both names, the first tap passes false for A and true for B, so only B's bars remain.
        drawRunsGraph(chartAvgRunScored, tvAvgRunScoredTeamAName, tvAvgRunScoredTeamBName, ivArrow!!, averageRuns2!!, tvAvgRunScoredTeamAName.paintFlags == 0, true, com.norvirex.gcc.R.string.avg_runs_marker)
    }

    fun onCurrentFormCardClick(view: View) {
        // Share sequence for the current form card; helpText and graphName come from lastMatches'
        // config.
        setEnabled2(false)
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardCurrentForm)!!)
        helpText = lastMatches!!.graphConfig!!.helpText
        graphName = lastMatches!!.graphConfig!!.name
        shareTeamInsight()
        ensureStoragePermission()
    }

    fun onAvgRunScoredChartBClick(view: View) {
        val chartAvgRunScored = this.view?.findViewById<BarChart>(R.id.chartAvgRunScored)
        val tvAvgRunScoredTeamAName = this.view?.findViewById<TextView>(R.id.tvAvgRunScoredTeamAName)!!
        val tvAvgRunScoredTeamBName = this.view?.findViewById<TextView>(R.id.tvAvgRunScoredTeamBName)!!
        val ivArrow = this.view?.findViewById<SquaredImageView>(R.id.ivArrowAvgRunScored)
        // Mirror of the A toggle: A is always requested, and B only when its name's flags are 0.
        drawRunsGraph(chartAvgRunScored, tvAvgRunScoredTeamAName, tvAvgRunScoredTeamBName, ivArrow!!, averageRuns2!!, true, tvAvgRunScoredTeamBName.paintFlags == 0, com.norvirex.gcc.R.string.avg_runs_marker)
    }

    fun onTossInfoClick(view: View) {
        // tossCompare is filled by loadTossComparison; the tooltip shows its config's help text.
        showToolTip(this.view?.findViewById<View>(R.id.ivInfoToss)!!, tossCompare!!.graphConfig!!.helpText, 0L)
        logCardAction(tossCompare?.graphConfig?.name, "info")
    }

    // Buttons of the storage permission dialog
    fun onStorageDialogClick(view: View) {
        // btnAction requests the write permission under code 102, the code that
        // onRequestPermissionsResult handles. btnCancel only brings the icons back, and any other
        // id is ignored.
        when (view.id) {
            com.norvirex.gcc.R.id.btnAction -> requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                102)
            com.norvirex.gcc.R.id.btnCancel -> setShareIconsVisible(true)
        }
    }

    fun onAvgRunGivenInfoClick(view: View) {
        // averageRuns is the average-runs-given model stored through setAverageRunsTeamB.
        showToolTip(this.view?.findViewById<View>(R.id.ivInfoAvgRunGiven)!!, averageRuns!!.graphConfig!!.helpText, 0L)
        logCardAction(averageRuns?.graphConfig?.name, "info")
    }

    fun onTossCardClick(view: View) {
        // Share sequence for the toss card.
        setEnabled2(false)
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardToss)!!)
        helpText = tossCompare!!.graphConfig!!.helpText
        graphName = tossCompare!!.graphConfig!!.name
        shareTeamInsight()
        ensureStoragePermission()
    }

    fun onAvgRunGivenCardClick(view: View) {
        // Share sequence for the average-runs-given card, with averageRuns supplying the help text
        // and name.
        setEnabled2(false)
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardAvgRunGiven)!!)
        helpText = averageRuns!!.graphConfig!!.helpText
        graphName = averageRuns!!.graphConfig!!.name
        shareTeamInsight()
        ensureStoragePermission()
    }

    fun onAvgRunGivenChartAClick(view: View) {
        // Toggles team A on the average-runs-given chart, rebuilt from averageRuns; B stays
        // requested.
        val chartAvgRunGiven = this.view?.findViewById<BarChart>(R.id.chartAvgRunGiven)
        val tvAvgRunsGivenTeamAName = this.view?.findViewById<TextView>(R.id.tvAvgRunGivenTeamAName)!!
        val tvAvgRunsGivenTeamBName = this.view?.findViewById<TextView>(R.id.tvAvgRunGivenTeamBName)!!
        val ivArrow = this.view?.findViewById<SquaredImageView>(R.id.ivArrowAvgRunGiven)
        drawRunsGraph(chartAvgRunGiven, tvAvgRunsGivenTeamAName, tvAvgRunsGivenTeamBName, ivArrow!!, averageRuns!!, tvAvgRunsGivenTeamAName.paintFlags == 0, true, com.norvirex.gcc.R.string.avg_runs_marker)
    }

    fun onAvgRunGivenChartBClick(view: View) {
        // Toggles team B on the average-runs-given chart while A stays requested.
        val chartAvgRunGiven = this.view?.findViewById<BarChart>(R.id.chartAvgRunGiven)
        val tvAvgRunsGivenTeamAName = this.view?.findViewById<TextView>(R.id.tvAvgRunGivenTeamAName)!!
        val tvAvgRunsGivenTeamBName = this.view?.findViewById<TextView>(R.id.tvAvgRunGivenTeamBName)!!
        val ivArrow = this.view?.findViewById<SquaredImageView>(R.id.ivArrowAvgRunGiven)
        drawRunsGraph(chartAvgRunGiven, tvAvgRunsGivenTeamAName, tvAvgRunsGivenTeamBName, ivArrow!!, averageRuns!!, true, tvAvgRunsGivenTeamBName.paintFlags == 0, com.norvirex.gcc.R.string.avg_runs_marker)
    }

    fun onTypesOfRunsInfoClick(view: View) {
        // bowlingRunsTeamA reads bowlingCompareTypes, the types-of-runs-scored model.
        showToolTip(this.view?.findViewById<View>(R.id.ivInfoTypesOfRunsScored)!!, bowlingRunsTeamA!!.graphConfig!!.helpText, 0L)
        logCardAction(bowlingRunsTeamA?.graphConfig?.name, "info")
    }

    fun onTypesOfRunsCardClick(view: View) {
        // Share sequence for the types-of-runs-scored card.
        setEnabled2(false)
        setShareIconsVisible(false)
        setShareView(this.view?.findViewById<View>(R.id.cardTypesOfRunsScored)!!)
        helpText = bowlingRunsTeamA!!.graphConfig!!.helpText
        graphName = bowlingRunsTeamA!!.graphConfig!!.name
        shareTeamInsight()
        ensureStoragePermission()
    }

    fun onSelectTeamClick(view: View) {
        // Opens the picker in team-selection compare mode. The result comes back to
        // onActivityResult under the same request code.
        val intent = Intent(activity, SelectPlayerActivity::class.java)
        // team is team A; its id is sent only when team A is set.
        if (team != null)
            intent.putExtra("teamId", team!!.pk_teamID)
        intent.putExtra("isSelectTeam", true)
        // isCompareReady returns hasData.
        intent.putExtra("isSample", isCompareReady)
        intent.putExtra("isComapre", true)
        startActivityForResult(intent, requestCodeSelectTeam)
    }

    fun onTypesOfRunsFilterClick(view: View) {
        // initFilterModels must run first, because the list is parcelled into the dialog
        // arguments; the cast needs FilterModel to be Parcelable.
        initFilterModels()
        val filterDialog = FilterDialogFragment.newInstance()
        filterDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val args = Bundle()
        args.putString("dialog_title", getString(com.norvirex.gcc.R.string.type_of_runs))
        // Tells the dialog which chart it filters; onFilterSelected matches the same string when
        // the choice comes back.
        args.putString("filterType", headerTitle)
        args.putParcelableArrayList("filter_data", filterModels as ArrayList<out Parcelable>)
        // The current index marks the selected option; filterType starts at 0.
        args.putInt("selectedFilter", filterType!!)
        filterDialog.arguments = args
        filterDialog.isCancelable = true
        filterDialog.show(childFragmentManager, "fragment_alert")

        // Logged against the scored card's name with action "filter".
        logCardAction(bowlingRunsTeamA?.graphConfig?.name, "filter")
    }

    fun onTypesOfRunsChartAClick(view: View) {
        val chartTypesOfRunsScored = this.view?.findViewById<BarChart>(R.id.chartTypesOfRunsScored)
        val tvTypesOfRunsScoredTeamAName = this.view?.findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamAName)!!
        val tvTypesOfRunsScoredTeamBName = this.view?.findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamBName)!!
        // Toggles team A on the types-of-runs-scored chart, using graphModel and teamBGraphModel
        // (givenRunsModel) for the current filter and the scored card's config.
        drawTypeOfRunsCharts(chartTypesOfRunsScored, tvTypesOfRunsScoredTeamAName, tvTypesOfRunsScoredTeamBName, graphModel, teamBGraphModel, tvTypesOfRunsScoredTeamAName.paintFlags == 0, true, bowlingRunsTeamA!!.graphConfig!!)
    }

    fun onTypesOfRunsChartBClick(view: View) {
        val chartTypesOfRunsScored = this.view?.findViewById<BarChart>(R.id.chartTypesOfRunsScored)
        val tvTypesOfRunsScoredTeamAName = this.view?.findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamAName)!!
        val tvTypesOfRunsScoredTeamBName = this.view?.findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamBName)!!
        // Toggles team B on the scored chart; team A stays requested.
        drawTypeOfRunsCharts(chartTypesOfRunsScored, tvTypesOfRunsScoredTeamAName, tvTypesOfRunsScoredTeamBName, graphModel, teamBGraphModel, true, tvTypesOfRunsScoredTeamBName.paintFlags == 0, bowlingRunsTeamA!!.graphConfig!!)
    }

    /**
     * Stored by bindMatchData.
     */
    private var dateFilter: String? = null

    internal var isAdmin: Boolean = false

    private var bestBatsmanGraph: GraphDataBestBatsman? = null

    fun applyChartTextStyle(chart: Chart<*>) {
        // PAINT_INFO is the paint the chart library uses for its no-data text, so this styles what
        // an empty chart shows. At a density of 2.0, 16 dp becomes 32 px.
        chart.getPaint(Chart.PAINT_INFO).apply {
            textSize = dpToPx(16f)
            color = context!!.resources.getColor(com.norvirex.gcc.R.color.color_72797f)
            typeface = this@TeamCompareFragment.typeface
        }
    }



    fun loadHighestPartnershipComparison() {
        // Tagged "getHighestPartnershipComparison", a tag that onDestroyView cancels.
        ApiClient.call(
            "getHighestPartnershipComparison",
            NorviRex.apiService.getHighestPartnershipComparison(AppUtils.getDeviceId(activity!!), NorviRex.getInstance().getAccessToken(), teamA!!.pk_teamID, teamB!!.pk_teamID),
            object : ApiCallback{
                override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                    // Responses that arrive after the fragment is detached are dropped before any
                    // view is touched.
                    if(!isAdded) return

                    // On error only the card is hidden; the section container keeps the
                    // invisibility bindTeamB gave it.
                    if (errorResponse != null) {
                        Logger.log("getHighestPartnershipComparison err $errorResponse")
                        requireView().findViewById<CardView>(R.id.cardHighestPartnership)!!.visibility =
                            View.GONE
                        return
                    }
                    gson = Gson()
                    Logger.log("getHighestPartnershipComparison ${response!!.data}")
                    // The cast throws if data is not a JSON object. The model is then parsed from
                    // data's string form.
                    val jsonObject = response.data as JsonObject
                    highestPartnership = gson!!.fromJson(response.data.toString(), HighestPartnershipModel::class.java)

                    // The container is shown even if both lists are empty; the card inside is
                    // hidden below in that case.
                    this@TeamCompareFragment.requireView().findViewById<LinearLayout>(R.id.lnrHighestPartnership)!!.visibility = View.VISIBLE
                    this@TeamCompareFragment.requireView().findViewById<TextView>(R.id.tvHighestPartnership)!!.text = highestPartnership!!.graphConfig!!.name

                    // A null or empty team A list hides only team A's sub-card.
                    if (highestPartnership?.teamA == null || highestPartnership?.teamA.isNullOrEmpty()) {
                        this@TeamCompareFragment.requireView().findViewById<CardView>(R.id.cardTeamAHighestPartnership)!!.visibility = View.GONE
                    } else {
                        // The adapter is first stored on the fragment, then read back through the
                        // companion getter for the RecyclerView.
                        setHighlightAdapter(this@TeamCompareFragment, HighlightPartnershipAdapter(com.norvirex.gcc.R.layout.raw_highlights_best_duo, highestPartnership!!.teamA!!,
                            highestPartnership!!.graphConfig!!))

                        // Nested scrolling is turned off so the list moves with the outer
                        // NestedScrollView instead of scrolling by itself.
                        this@TeamCompareFragment.requireView().findViewById<RecyclerView>(R.id.rvTeamAHighestPartnership)!!.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                        this@TeamCompareFragment.requireView().findViewById<RecyclerView>(R.id.rvTeamAHighestPartnership)!!.isNestedScrollingEnabled = false
                        this@TeamCompareFragment.requireView().findViewById<RecyclerView>(R.id.rvTeamAHighestPartnership)!!.adapter =getTeamAPartnershipAdapter(this@TeamCompareFragment)

                        // getTeam() returns team A.
                        this@TeamCompareFragment.requireView().findViewById<TextView>(R.id.tvHighestPartnershipTeamAName)!!.text = getTeam()!!.name

                        this@TeamCompareFragment.requireView().findViewById<CardView>(R.id.cardTeamAHighestPartnership)!!.visibility = View.VISIBLE
                    }
                    if (highestPartnership?.teamB == null || highestPartnership?.teamB.isNullOrEmpty()) {
                        this@TeamCompareFragment.requireView().findViewById<CardView>(R.id.cardTeamBHighestPartnership)!!.visibility = View.GONE
                    } else {
                        // Team B's adapter goes into highlightAdapter2 through
                        // setHighlightAdapterGiven.
                        setHighlightAdapterGiven(this@TeamCompareFragment, HighlightPartnershipAdapter(com.norvirex.gcc.R.layout.raw_highlights_best_duo, highestPartnership!!.teamB!!,
                            highestPartnership!!.graphConfig!!))

                        this@TeamCompareFragment.requireView().findViewById<RecyclerView>(R.id.rvTeamBHighestPartnership)!!.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                        this@TeamCompareFragment.requireView().findViewById<RecyclerView>(R.id.rvTeamBHighestPartnership)!!.isNestedScrollingEnabled = false
                        this@TeamCompareFragment.requireView().findViewById<RecyclerView>(R.id.rvTeamBHighestPartnership)!!.adapter =getTeamBPartnershipAdapter(this@TeamCompareFragment)

                        this@TeamCompareFragment.requireView().findViewById<CardView>(R.id.cardTeamBHighestPartnership)!!.visibility = View.VISIBLE
                        this@TeamCompareFragment.requireView().findViewById<TextView>(R.id.tvHighestPartnershipTeamBName)!!.text = getTeamB()!!.name
                    }


                    // The outer card stays only when at least one team has partnerships;
                    // setTitleFilter then logs the card load under its name.
                    if ((highestPartnership?.teamA == null || highestPartnership?.teamA.isNullOrEmpty()) && (highestPartnership?.teamB == null || highestPartnership?.teamB.isNullOrEmpty())) {
                        this@TeamCompareFragment.requireView().findViewById<CardView>(R.id.cardHighestPartnership)!!.visibility = View.GONE

                    } else {
                        this@TeamCompareFragment.requireView().findViewById<CardView>(R.id.cardHighestPartnership)!!.visibility = View.VISIBLE
                        setTitleFilter(this@TeamCompareFragment, highestPartnership?.graphConfig?.name)
                    }
                }
            }
        )
    }







    private fun onFilterClick(view : View) {
        // Same dialog as the scored filter, but keyed with subtitle (filterTypesOfRunsGiven) and
        // preselected with givenFilter; onFilterSelected sends the answer to applyFilter.
        initFilterModels()
        val tempfilterDialog: FilterDialogFragment = FilterDialogFragment.create()
        tempfilterDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString(
            "dialog_title",
            getString(com.norvirex.gcc.R.string.type_of_runs)
        )
        bundle.putString(
            "filterType",
            subtitle
        )
        bundle.putParcelableArrayList("filter_data", filterModels as ArrayList<out Parcelable>)
        bundle.putInt("selectedFilter", givenFilter!!)
        tempfilterDialog.arguments = bundle
        tempfilterDialog.isCancelable = true
        tempfilterDialog.show(childFragmentManager, "fragment_alert")
        // Logged against the given card's name with action "filter".
        logCardAction(bowlingRunsTeamB?.graphConfig?.name,"filter")
    }


    /**
     * Returned by getStatistics2.
     */
    var pendingStatistics: Statistics? = null


    // Appends the team insight deep link to the share text and logs the share action
    fun shareTeamInsight() {
        // The link path ends with team A's id and its name with each space turned into a hyphen.
        // For example, id 42 and "Blue Stars" end in "42/Blue-Stars".
        val deepLink = "https://insights.example/team-insight/" + teamA!!.pk_teamID + "/" + teamA!!.name.replace(
            " ",
            "-"
        )

        // The result is the help text, a space, the formatted deep-link string and "#compare". It
        // is appended in place, which is why each share tap reloads helpText first.
        helpText =
            "$helpText ${getString(com.norvirex.gcc.R.string.deep_link_common, deepLink)}" + "#" + "compare"

        // graphName!! throws if a share starts without a card name.
        logCardAction(
            graphName!!,
            "share"
        )
    }

    fun initFilterModels() {
        // The list is created only once and filled only while it is empty, so repeated filter taps
        // never duplicate the options.
        if (filterModels == null) filterModels = ArrayList()

        if (filterModels != null && filterModels!!.size == 0) {
            // Indexes 0, 1 and 2 are the all, left-handed and right-handed choices that
            // applyFilter and applyFilterAndLoadGraphs expect. Only "All Batter" is flagged as
            // selected.
            filterModels!!.add(FilterModel("All Batter", true))
            filterModels!!.add(FilterModel("Left Handed Batter", false))
            filterModels!!.add(FilterModel("Right Handed Batter", false))
        }
    }

    fun getTeam(): Team? {
        // Returns team A as set by bindMatchData.
        return teamA
    }

    fun setTypeOfRunsGraphModel(teamA: TypeOfRunsGraphModel?) {
        // Used by loadComparison to store team A's unfiltered series for the types-of-runs-given
        // chart.
        this.runsModelA = teamA
    }

    fun drawTypeOfRunsCharts(
        chart: BarChart?,
        tvTeamA: TextView,
        tvTeamB: TextView,
        dataTeamA: TypeOfRunsGraphModel?,
        dataTeamB: TypeOfRunsGraphModel?,
        isRunFromA: Boolean,
        isHighestWicketA: Boolean,
        graphConfig: GraphConfig?
    ) {
        // Rebuilds one types-of-runs chart from scratch, with six bars per shown team at x = 1 to
        // 6 for dot balls, 1s, 2s, 3s, 4s and 6s. isRunFromA and isHighestWicketA choose whether
        // team A and team B are drawn. A shown team's name is underlined; a hidden team's name has
        // its paint flags cleared.
        chart!!.setDrawMarkers(true)
        // A new marker view is attached on every redraw; activity!! throws if the fragment is
        // detached.
        val mv: MarkerView = ChartMarkerView(activity!!)

        mv.setChartView(chart) // For bounds control
        chart.marker = mv


        val valuesA = ArrayList<BarEntry>()
        val valuesB = ArrayList<BarEntry>()


        // When A is requested but its data is null, the name keeps its old flags and A gets no
        // bars.
        if (isRunFromA) {
            if (dataTeamA != null) {
                tvTeamA.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                // Only team A's dot-ball share falls back to 0 when null; the other shares are
                // forced with !! and throw when missing. Example: dotsPer 35.2 gives the bar (1,
                // 35.2) with the text "35.2% Dot Balls".
                valuesA.add(
                    BarEntry(
                        1f,
                        dataTeamA.dotsPer?.toFloat() ?: 0f,
                        "${dataTeamA.dotsPer}% Dot Balls"
                    )
                )
                valuesA.add(
                    BarEntry(
                        2f,
                        dataTeamA.`1sPer`!!.toFloat(),
                        "${dataTeamA.`1sPer`}% 1s"
                    )
                )
                valuesA.add(
                    BarEntry(
                        3f,
                        dataTeamA.`2sPer`!!.toFloat(),
                        "${dataTeamA.`2sPer`}% 2s"
                    )
                )
                valuesA.add(
                    BarEntry(
                        4f,
                        dataTeamA.`3sPer`!!.toFloat(),
                        "${dataTeamA.`3sPer`}% 3s"
                    )
                )
                valuesA.add(
                    BarEntry(
                        5f,
                        dataTeamA.`4sPer`!!.toFloat(),
                        "${dataTeamA.`4sPer`}% 4s"
                    )
                )
                valuesA.add(
                    BarEntry(
                        6f,
                        dataTeamA.`6sPer`!!.toFloat(),
                        "${dataTeamA.`6sPer`}% 6s"
                    )
                )
            }
        } else {
            // The name-tap handlers read these cleared flags later: 0 means hidden, so the next
            // tap asks for that team again.
            tvTeamA.paintFlags = 0
        }

        if (isHighestWicketA) {
            if (dataTeamB != null) {
                tvTeamB.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                // All six team B shares, dot balls included, must be non-null here.
                valuesB.add(
                    BarEntry(
                        1f,
                        dataTeamB.dotsPer!!.toFloat(),
                        "${dataTeamB.dotsPer}% Dot Balls"
                    )
                )
                valuesB.add(
                    BarEntry(
                        2f,
                        dataTeamB.`1sPer`!!.toFloat(),
                        "${dataTeamB.`1sPer`}% 1s"
                    )
                )
                valuesB.add(
                    BarEntry(
                        3f,
                        dataTeamB.`2sPer`!!.toFloat(),
                        "${dataTeamB.`2sPer`}% 2s"
                    )
                )
                valuesB.add(
                    BarEntry(
                        4f,
                        dataTeamB.`3sPer`!!.toFloat(),
                        "${dataTeamB.`3sPer`}% 3s"
                    )
                )
                valuesB.add(
                    BarEntry(
                        5f,
                        dataTeamB.`4sPer`!!.toFloat(),
                        "${dataTeamB.`4sPer`}% 4s"
                    )
                )
                valuesB.add(
                    BarEntry(
                        6f,
                        dataTeamB.`6sPer`!!.toFloat(),
                        "${dataTeamB.`6sPer`}% 6s"
                    )
                )
            }
        } else {
            tvTeamB.paintFlags = 0
        }

        // AxisLabelFormatter supplies the labels for the six positions; centring puts each label
        // under its group of two bars.
        chart.xAxis.valueFormatter = AxisLabelFormatter()

        chart.xAxis.setCenterAxisLabels(true)

        // renderBarChart shows this icon only when a series has more than six bars.
        val icon =
            view?.findViewById<SquaredImageView>(R.id.ivArrowTypesOfRunsGiven)
        // An x minimum of 1 and a visible range of exactly 6 fit all six groups on screen;
        // renderBarChart sets the axis maximum to 1 plus 6 group widths, which is 7.
        renderBarChart(
            chart,
            icon,
            valuesA,
            valuesB,
            graphConfig!!.color,
            1f,
            6f,
            6f
        )
    }


    fun bindTossInsights(data: TossCompareModel?) {
        // Copies the toss model's strings into fixed text views for each team. data, both team
        // blocks and the view must all be non-null.
        view?.findViewById<TextView>(R.id.tvWonTossTeamA)!!.text = data!!.teamA?.wonToss
        view?.findViewById<TextView>(R.id.tvWonMatchesTeamA)!!.text =
            data.teamA?.wonMatches
        view?.findViewById<TextView>(R.id.tvWonBatFirstTeamA)!!.text =
            data.teamA!!.wonBatFirst
        view?.findViewById<TextView>(R.id.tvWonBallFirstTeamA)!!.text =
            data.teamA!!.wonFieldFirst
        view?.findViewById<TextView>(R.id.tvWonPercTeamA)!!.text = data.teamA!!.win

        view?.findViewById<TextView>(R.id.tvLostTossTeamA)!!.text =
            data.teamA!!.lostToss
        view?.findViewById<TextView>(R.id.tvLostMatchesTeamA)!!.text =
            data.teamA!!.lostMatches
        view?.findViewById<TextView>(R.id.tvLostBatFirstTeamA)!!.text =
            data.teamA!!.lostBatFirst
        view?.findViewById<TextView>(R.id.tvLostBallFirstTeamA)!!.text =
            data.teamA!!.lostFieldFirst
        view?.findViewById<TextView>(R.id.tvLostPercTeamA)!!.text = data.teamA!!.loss

        // Team B's block fills the same rows as team A's, with the TeamB view ids.
        view?.findViewById<TextView>(R.id.tvWonTossTeamB)!!.text = data.teamB!!.wonToss
        view?.findViewById<TextView>(R.id.tvWonMatchesTeamB)!!.text =
            data.teamB!!.wonMatches
        view?.findViewById<TextView>(R.id.tvWonBatFirstTeamB)!!.text =
            data.teamB!!.wonBatFirst
        view?.findViewById<TextView>(R.id.tvWonBallFirstTeamB)!!.text =
            data.teamB!!.wonFieldFirst
        view?.findViewById<TextView>(R.id.tvWonPercTeamB)!!.text = data.teamB!!.win

        view?.findViewById<TextView>(R.id.tvLostTossTeamB)!!.text =
            data.teamB!!.lostToss
        view?.findViewById<TextView>(R.id.tvLostMatchesTeamB)!!.text =
            data.teamB!!.lostMatches
        view?.findViewById<TextView>(R.id.tvLostBatFirstTeamB)!!.text =
            data.teamB!!.lostBatFirst
        view?.findViewById<TextView>(R.id.tvLostBallFirstTeamB)!!.text =
            data.teamB!!.lostFieldFirst
        view?.findViewById<TextView>(R.id.tvLostPercTeamB)!!.text = data.teamB!!.loss
    }


    fun getStatisticsAdapter(): StatisticsAdapter? = faceOffAdapter

    fun getStatistics2(): Statistics? = pendingStatistics



    fun setupClickListeners() {

        // Runs once from onViewCreated, after initViews. Every lookup below uses !!, so the layout
        // must contain each of these ids.
        view!!.findViewById<LinearLayout>(R.id.lnrSelectTeamB)!!.setOnClickListener { onSelectTeamClick(it) }

        // The listener is on the view tree observer, so it runs on any scroll change in that view
        // tree, and each call runs every section check.
        view!!.findViewById<NestedScrollView>(R.id.nestedScrollView)!!.viewTreeObserver
            .addOnScrollChangedListener { onScrollChanged() }

        // Item touch listeners from the adapter library: a tap on a child view goes to
        // onItemChildClick and a tap on the row to onSimpleItemClick. The rows are read from
        // teamALastMatchesAdapter by position, not from the adapter argument.
        view!!.findViewById<RecyclerView>(R.id.rvTeamALastMatches)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)

                // tooltip
                if (view!!.id == com.norvirex.gcc.R.id.tvOvers) {
                    // Fixed tooltip text; 2000 is passed to showToolTip as the animation delay.
                    showToolTip(view, "Test Match", 2000)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Confirm before opening the full scoreboard of the tapped match
                val listener = View.OnClickListener { v: View ->
                    if (v.id == com.norvirex.gcc.R.id.btnAction) {
                        // Only the dialog's btnAction opens the scoreboard. The match id is read
                        // when the button is pressed, from the adapter's data at the tapped
                        // position.
                        val scoreBoard = Intent(activity!!, ScoreBoardActivity::class.java)
                        scoreBoard.putExtra("showHeroes", true)
                        scoreBoard.putExtra("fromMatch", true)
                        scoreBoard.putExtra("match_id", teamALastMatchesAdapter!!.data[position].matchId)
                        startActivity(scoreBoard)
                    }
                }
                // The listener receives the dialog's buttons; any id other than btnAction is
                // ignored here.
                AppUtils.showConfirmDialog(
                    activity!!,
                    getString(com.norvirex.gcc.R.string.mnu_title_full_scoreboard),
                    getString(com.norvirex.gcc.R.string.confirm_view_scoreboard),
                    "",
                    true,
                    3,
                    getString(com.norvirex.gcc.R.string.yes_i_am_sure),
                    getString(com.norvirex.gcc.R.string.btn_cancel),
                    listener,
                    false
                )
            }
        })

        view!!.findViewById<RecyclerView>(R.id.rvTeamBLastMatches)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // Same overs tooltip for team B's match rows.
                if (view!!.id == com.norvirex.gcc.R.id.tvOvers) {
                    showToolTip(view, "Test Match", 2000)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val listener = View.OnClickListener { v: View ->
                    if (v.id == com.norvirex.gcc.R.id.btnAction) {
                        val scoreBoard = Intent(activity!!, ScoreBoardActivity::class.java)
                        scoreBoard.putExtra("showHeroes", true)
                        scoreBoard.putExtra("fromMatch", true)
                        // Team B's match id comes from teamBLastMatchesAdapter at the tapped
                        // position.
                        scoreBoard.putExtra("match_id", teamBLastMatchesAdapter!!.data[position].matchId)
                        startActivity(scoreBoard)
                    }
                }
                AppUtils.showConfirmDialog(
                    activity!!,
                    getString(com.norvirex.gcc.R.string.mnu_title_full_scoreboard),
                    getString(com.norvirex.gcc.R.string.confirm_view_scoreboard),
                    "",
                    true,
                    3,
                    getString(com.norvirex.gcc.R.string.yes_i_am_sure),
                    getString(com.norvirex.gcc.R.string.btn_cancel),
                    listener,
                    false
                )
            }
        })

        view!!.findViewById<RecyclerView>(R.id.rvTeamATopBatsman)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)

                // Wagon-wheel and player taps read the row from topBatsmanAdapterTeamA
                // (teamATopBatsmenAdapter).
                if (view!!.id == com.norvirex.gcc.R.id.ivTopPlayerWagonWheel || view.id == com.norvirex.gcc.R.id.tvTopPlayerWagonWheel) {
                    var playerWagonWheel = Intent(activity!!, PlayerWagonWheelActivityKt::class.java)
                    playerWagonWheel.putExtra("playerId", topBatsmanAdapterTeamA!!.data[position].playerId.toInt())
                    playerWagonWheel.putExtra("playerName", topBatsmanAdapterTeamA!!.data[position].playerName)
                    // team is team A, so the wagon wheel opens for team A's id with isBatsman
                    // true.
                    playerWagonWheel.putExtra("teamId", team!!.pk_teamID)
                    playerWagonWheel.putExtra("isBatsman", true)
                    startActivity(playerWagonWheel)
                } else if (view.id == com.norvirex.gcc.R.id.ivPlayer || view.id == com.norvirex.gcc.R.id.tvPlayerName) {
                    // The cast to AppCompatActivity? fails with ClassCastException if the hosting activity is
                    // not an AppCompatActivity. A null activity passes through as null.
                    AppUtils.openPlayerProfile(activity as AppCompatActivity?, topBatsmanAdapterTeamA!!.data[position].playerId.toInt(), null, null)
                }
            }

            // Taps on the row outside its child views do nothing.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            }
        })

        view!!.findViewById<RecyclerView>(R.id.rvTeamBTopBatsman)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)

                // Same as team A, but it reads topBatsmanAdapterTeamB (batsmanAdapter) and sends
                // team B's id.
                if (view!!.id == com.norvirex.gcc.R.id.ivTopPlayerWagonWheel || view.id == com.norvirex.gcc.R.id.tvTopPlayerWagonWheel) {
                    var playerWagonWheel = Intent(activity!!, PlayerWagonWheelActivityKt::class.java)
                    playerWagonWheel.putExtra("playerId", topBatsmanAdapterTeamB!!.data[position].playerId.toInt())
                    playerWagonWheel.putExtra("playerName", topBatsmanAdapterTeamB!!.data[position].playerName)
                    playerWagonWheel.putExtra("teamId", teamB!!.pk_teamID)
                    playerWagonWheel.putExtra("isBatsman", true)
                    startActivity(playerWagonWheel)
                } else if (view.id == com.norvirex.gcc.R.id.ivPlayer || view.id == com.norvirex.gcc.R.id.tvPlayerName) {
                    AppUtils.openPlayerProfile(activity as AppCompatActivity?, topBatsmanAdapterTeamB!!.data[position].playerId.toInt(), null, null)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            }
        })

        view!!.findViewById<RecyclerView>(R.id.rvTeamATopBowler)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)

                // Bowler rows add a types-of-wickets link; both player activities receive
                // isBatsman false.
                if (view!!.id == com.norvirex.gcc.R.id.ivTopPlayerWagonWheel || view.id == com.norvirex.gcc.R.id.tvTopPlayerWagonWheel) {
                    var playerWagonWheel = Intent(activity!!, PlayerWagonWheelActivityKt::class.java)
                    playerWagonWheel.putExtra("playerId", topBowlerAdapterTeamA!!.data[position].playerId.toInt())
                    playerWagonWheel.putExtra("playerName", topBowlerAdapterTeamA!!.data[position].playerName)
                    playerWagonWheel.putExtra("teamId", team!!.pk_teamID)
                    playerWagonWheel.putExtra("isBatsman", false)
                    startActivity(playerWagonWheel)
                } else if (view.id == com.norvirex.gcc.R.id.ivTopPlayerTypesOfWickets || view.id == com.norvirex.gcc.R.id.tvTopPlayerTypesOfWickets) {
                    var playerTypesOfWickets = Intent(activity!!, PlayerTypesOfWicketsActivityKt::class.java)
                    playerTypesOfWickets.putExtra("playerId", topBowlerAdapterTeamA!!.data[position].playerId.toInt())
                    // Team A's id goes with team A's bowler, read from topBowlerAdapterTeamA
                    // (topBowlerAdapter).
                    playerTypesOfWickets.putExtra("teamId", team!!.pk_teamID)
                    playerTypesOfWickets.putExtra("playerName", topBowlerAdapterTeamA!!.data[position].playerName)
                    playerTypesOfWickets.putExtra("isBatsman", false)
                    startActivity(playerTypesOfWickets)
                } else if (view.id == com.norvirex.gcc.R.id.ivPlayer || view.id == com.norvirex.gcc.R.id.tvPlayerName) {
                    AppUtils.openPlayerProfile(activity as AppCompatActivity?, topBowlerAdapterTeamA!!.data[position].playerId.toInt(), null, null)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            }
        })

        view!!.findViewById<RecyclerView>(R.id.rvTeamBTopBowler)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)

                // Team B's bowler rows read topBowlerAdapterTeamB (topBowlerAdapterB) and send
                // team B's id.
                if (view!!.id == com.norvirex.gcc.R.id.ivTopPlayerWagonWheel || view.id == com.norvirex.gcc.R.id.tvTopPlayerWagonWheel) {
                    var playerWagonWheel = Intent(activity!!, PlayerWagonWheelActivityKt::class.java)
                    playerWagonWheel.putExtra("playerId", topBowlerAdapterTeamB!!.data[position].playerId.toInt())
                    playerWagonWheel.putExtra("playerName", topBowlerAdapterTeamB!!.data[position].playerName)
                    playerWagonWheel.putExtra("teamId", teamB!!.pk_teamID)
                    playerWagonWheel.putExtra("isBatsman", false)
                    startActivity(playerWagonWheel)
                } else if (view.id == com.norvirex.gcc.R.id.ivTopPlayerTypesOfWickets || view.id == com.norvirex.gcc.R.id.tvTopPlayerTypesOfWickets) {
                    var playerTypesOfWickets = Intent(activity!!, PlayerTypesOfWicketsActivityKt::class.java)
                    playerTypesOfWickets.putExtra("playerId", topBowlerAdapterTeamB!!.data[position].playerId.toInt())
                    playerTypesOfWickets.putExtra("teamId", teamB!!.pk_teamID)
                    playerTypesOfWickets.putExtra("playerName", topBowlerAdapterTeamB!!.data[position].playerName)
                    playerTypesOfWickets.putExtra("isBatsman", false)
                    startActivity(playerTypesOfWickets)
                } else if (view.id == com.norvirex.gcc.R.id.ivPlayer || view.id == com.norvirex.gcc.R.id.tvPlayerName) {
                    AppUtils.openPlayerProfile(activity as AppCompatActivity?, topBowlerAdapterTeamB!!.data[position].playerId.toInt(), null, null)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            }
        })

        //stats click listeners
        view!!.findViewById<SquaredImageView>(R.id.ivInfoStats)!!.setOnClickListener { onStatsInfoClick(it) }
        // Each card has an info icon for its tooltip and a share icon. The average-runs and
        // types-of-runs cards also toggle a team's bars when its name is tapped, and the
        // types-of-runs cards have a filter icon.
        view!!.findViewById<SquaredImageView>(R.id.ivShareStats)!!.setOnClickListener { onCardStatsClick(it) }

        // Current Form click
        view!!.findViewById<SquaredImageView>(R.id.ivInfoCurrentForm)!!.setOnClickListener { onCurrentFormInfoClick(it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareCurrentForm)!!.setOnClickListener { onCurrentFormCardClick(it) }

        //toss info/share
        view!!.findViewById<SquaredImageView>(R.id.ivInfoToss)!!.setOnClickListener { onTossInfoClick(it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareToss)!!.setOnClickListener { onTossCardClick(it) }

        //Avg Run Scored
        view!!.findViewById<SquaredImageView>(R.id.ivInfoAvgRunScored)!!.setOnClickListener { onAvgRunScoredInfoClick(it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareAvgRunScored)!!.setOnClickListener { onAvgRunScoredCardClick(it) }

        view!!.findViewById<TextView>(R.id.tvAvgRunScoredTeamAName)!!.setOnClickListener { onAvgRunScoredChartAClick(it) }

        view!!.findViewById<TextView>(R.id.tvAvgRunScoredTeamBName)!!.setOnClickListener { onAvgRunScoredChartBClick(it) }

        //Avg Run Given
        view!!.findViewById<SquaredImageView>(R.id.ivInfoAvgRunGiven)!!.setOnClickListener { onAvgRunGivenInfoClick(it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareAvgRunGiven)!!.setOnClickListener { onAvgRunGivenCardClick(it) }

        view!!.findViewById<TextView>(R.id.tvAvgRunGivenTeamAName)!!.setOnClickListener { onAvgRunGivenChartAClick(it) }

        view!!.findViewById<TextView>(R.id.tvAvgRunGivenTeamBName)!!.setOnClickListener { onAvgRunGivenChartBClick(it) }

        // Type Of Runs Scored
        view!!.findViewById<SquaredImageView>(R.id.ivInfoTypesOfRunsScored)!!.setOnClickListener { onTypesOfRunsInfoClick(it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareTypesOfRunsScored)!!.setOnClickListener {  onTypesOfRunsCardClick(it) }

        // Opens the scored filter dialog; the choice comes back through onFilterSelected.
        view!!.findViewById<SquaredImageView>(R.id.ivFilterTypesOfRunsScored)!!.setOnClickListener { onTypesOfRunsFilterClick(it) }

        view!!.findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamAName)!!.setOnClickListener { onTypesOfRunsChartAClick(it) }

        view!!.findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamBName)!!.setOnClickListener { onTypesOfRunsChartBClick(it) }

        // Type Of Runs Given
        view!!.findViewById<SquaredImageView>(R.id.ivInfoTypesOfRunsGiven)!!.setOnClickListener { onInfoClick(this, it) }

        // The types-of-runs-given handlers are in the companion and take the fragment explicitly.
        view!!.findViewById<SquaredImageView>(R.id.ivShareTypesOfRunsGiven)!!.setOnClickListener { onTypesOfRunsGivenCardClick(this, it) }

        view!!.findViewById<SquaredImageView>(R.id.ivFilterTypesOfRunsGiven)!!.setOnClickListener { onFilterClick(it) }

        view!!.findViewById<TextView>(R.id.tvTypesOfRunsGivenTeamAName)!!.setOnClickListener {  onTeamAGraphClick(this, it) }

        view!!.findViewById<TextView>(R.id.tvTypesOfRunsGivenTeamBName)!!.setOnClickListener {  onTeamBGraphClick(this, it) }

        //Extras Summary
        view!!.findViewById<SquaredImageView>(R.id.ivInfoExtras)!!.setOnClickListener { onExtrasInfoClick(it) }

        // Extras through face-off use the top-level extension handlers.
        view!!.findViewById<SquaredImageView>(R.id.ivShareExtras)!!.setOnClickListener { onExtrasCardClick(it) }

        // Top Batsman
        view!!.findViewById<SquaredImageView>(R.id.ivInfoTopBatsman)!!.setOnClickListener { onTopBatsmanInfoClick(it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareTopBatsman)!!.setOnClickListener { onTopBatsmanCardClick(it) }

        //Top Bowler
        view!!.findViewById<SquaredImageView>(R.id.ivInfoTopBowler)!!.setOnClickListener { onTopBowlerInfoClick(it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareTopBowler)!!.setOnClickListener { onTopBowlerCardClick(it) }

        //Over All Insights
        view!!.findViewById<SquaredImageView>(R.id.ivInfoOverAllInsights)!!.setOnClickListener { onOverAllInfoClick(it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareOverAllInsights)!!.setOnClickListener { onOverAllCardClick(it) }

        //Highest Partnership
        view!!.findViewById<SquaredImageView>(R.id.ivInfoHighestPartnership)!!.setOnClickListener { onHighestPartnershipInfoClick(it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareHighestPartnership)!!.setOnClickListener { onHighestPartnershipCardClick(it) }

        // faceOff info/share
        view!!.findViewById<SquaredImageView>(R.id.ivInfoFaceOff)!!.setOnClickListener { onFaceOffInfoClick(it) }

        view!!.findViewById<SquaredImageView>(R.id.ivShareFaceOff)!!.setOnClickListener {onFaceOffCardClick(it) }
    }


    fun loadCurrentForm() {

        // Tagged "getTeamCurrentFormComparison", matching the cancel in onDestroyView.
        ApiClient2.call(
            "getTeamCurrentFormComparison", NorviRex.apiService.getTeamCurrentFormComparison(
                AppUtils.getDeviceId(activity!!), NorviRex.getInstance().accessToken2
                , teamA!!.pk_teamID, teamB!!.pk_teamID
            ),
            object : ApiCallback {
                override fun onResponse(
                    errResponse: ErrorResponse?,
                    successResponse: BaseResponse?
                ) {


                    // A detached fragment ignores the response.
                    if (!isAdded) {
                        return
                    }

                    // An error hides the whole current form card.
                    if (errResponse != null) {
                        Logger2.log("getTeamCurrentFormComparison err $errResponse")
                        view?.findViewById<CardView>(R.id.cardCurrentForm)!!.visibility = View.GONE
                        return
                    }

                    gson = Gson()
                    Logger2.log("getTeamCurrentFormComparison ${(successResponse!!.data)}")

                    // The payload must be a JSON object; anything else fails here
                    val data = successResponse.data as JsonObject


                    lastMatches = gson!!.fromJson(successResponse.data.toString(), LastMatches::class.java)

                    // The container is shown before the per-team checks; the card itself is
                    // decided below.
                    view?.findViewById<LinearLayout>(R.id.lnrCurrentForm)!!.visibility = View.VISIBLE

                    view?.findViewById<TextView>(R.id.tvCurrentForm)!!.text = lastMatches!!.graphConfig!!.name

                    // A null or empty team A list hides only team A's sub-card.
                    if (lastMatches!!.teamA != null && lastMatches!!.teamA.isNotEmpty()) {
                        // rvTeamALastMatches is an alias property that writes
                        // teamALastMatchesAdapter, the field the row tap listener reads.
                        rvTeamALastMatches =
                                TeamLastMatchesAdapter(
                                    teamA!!.pk_teamID.toString(),
                                    com.norvirex.gcc.R.layout.raw_last_matches,
                                    lastMatches!!.teamA
                                )
                        view?.findViewById<RecyclerView>(R.id.rvTeamALastMatches)!!.layoutManager =
                                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

                        view?.findViewById<RecyclerView>(R.id.rvTeamALastMatches)!!.isNestedScrollingEnabled =
                                false

                        view?.findViewById<RecyclerView>(R.id.rvTeamALastMatches)!!.adapter = rvTeamALastMatches

                        view?.findViewById<TextView>(R.id.tvCurrentFormTeamAName)!!.text =
                                teamA!!.name
                        view?.findViewById<CardView>(R.id.cardTeamACurrentForm)!!.visibility = View.VISIBLE
                    } else {
                        view?.findViewById<CardView>(R.id.cardTeamACurrentForm)!!.visibility = View.GONE
                    }

                    if (lastMatches!!.teamB != null && lastMatches!!.teamB.isNotEmpty()) {
                        // Writes teamBLastMatchesAdapter through its alias, for team B's row taps.
                        rvTeamBLastMatches =
                                TeamLastMatchesAdapter(
                                    teamB!!.pk_teamID.toString(),
                                    com.norvirex.gcc.R.layout.raw_last_matches,
                                    lastMatches!!.teamB
                                )
                        view?.findViewById<RecyclerView>(R.id.rvTeamBLastMatches)!!.layoutManager =
                                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

                        view?.findViewById<RecyclerView>(R.id.rvTeamBLastMatches)!!.isNestedScrollingEnabled =
                                false

                        view?.findViewById<RecyclerView>(R.id.rvTeamBLastMatches)!!.adapter = rvTeamBLastMatches

                        view?.findViewById<CardView>(R.id.cardTeamBCurrentForm)!!.visibility = View.VISIBLE
                        view?.findViewById<TextView>(R.id.tvCurrentFormTeamBName)!!
                                .text = teamB!!.name


                    } else {
                        view?.findViewById<CardView>(R.id.cardTeamBCurrentForm)!!.visibility = View.GONE
                    }

                    // The outer card is hidden only when both teams have no recent matches.
                    if ((lastMatches!!.teamA == null || lastMatches!!.teamA.isEmpty()) && (lastMatches!!.teamB == null || lastMatches!!.teamB.isEmpty())) {
                        view?.findViewById<CardView>(R.id.cardCurrentForm)!!.visibility = View.GONE
                    } else {
                        view?.findViewById<CardView>(R.id.cardCurrentForm)!!.visibility = View.VISIBLE
                    }

                    // updateGraphTitle logs the card load; it runs even when the card was just
                    // hidden.
                    updateGraphTitle(lastMatches?.graphConfig?.name)
                    // setAdapter is bindTitleValues: each team's statements fill a two-column
                    // grid, and the divider hides together with the list when there are none.
                    setAdapter(lastMatches!!.statementsTeamA, view?.findViewById(R.id.rvCurrentFormTeamAStatement), view?.findViewById(R.id.rawCurrentFormTeamADivider), 0)
                    setAdapter(lastMatches!!.statementsTeamB, view?.findViewById(R.id.rvCurrentFormTeamBStatement), view?.findViewById(R.id.rawCurrentFormTeamBDivider), 0)
                }
            })
    }

    fun loadTeamExtras() {
        // Tagged "getTeamExtrasComparison", one of the tags onDestroyView cancels.
        ApiClient2.call(
            "getTeamExtrasComparison",
            NorviRex.apiService.teamExtrasComparison(
                AppUtils.getDeviceId(activity!!),
                NorviRex.getInstance().accessToken2,
                teamA!!.pk_teamID,
                teamB!!.pk_teamID
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    // A detached fragment ignores the response; an error hides the extras card.
                    if (!isAdded) return
                    if (error != null) {
                        Logger2.log("getTeamExtrasComparison err $error")

                        view!!.findViewById<CardView>(R.id.cardExtras)!!.visibility = View.GONE
                        return
                    }

                    gson = Gson()
                    Logger2.log("getTeamExtrasComparison ${response!!.data}")
                    // Fails fast when the payload is not a JSON object
                    val jsonObject = response.data as JsonObject
                    extras = gson!!.fromJson(response.data.toString(), Extras::class.java)
                    // The container is shown before the per-team branches decide which sub-cards
                    // appear.
                    view!!.findViewById<LinearLayout>(R.id.lnrExtras)!!.visibility = View.VISIBLE

                    extras!!.apply {
                        // A null or empty list resets that team's pie: chart cleared, legend rows
                        // removed, note hidden, total blanked and sub-card hidden.
                        if (this.teamA == null || this.teamA!!.isEmpty()) {
                            view!!.findViewById<PieChart>(R.id.chartExtrasTeamA)!!.clear()
                            view!!.findViewById<TableLayout>(R.id.chartExtrasTeamALegend)!!
                                .removeAllViews()
                            view!!.findViewById<TableLayout>(R.id.chartExtrasTeamALegend)!!.visibility =
                                View.GONE
                            view!!.findViewById<SquaredImageView>(R.id.ivShareExtras)!!.visibility =
                                View.GONE
                            view!!.findViewById<LinearLayout>(R.id.lnrExtrasTeamANote)!!.visibility =
                                View.GONE
                            view!!.findViewById<TextView>(R.id.tvExtrasTeamATotalRuns)!!.text = ""
                            view!!.findViewById<CardView>(R.id.cardExtrasTeamA)!!.visibility =
                                View.GONE
                        } else {
                            // bindExtrasChart forces the list with !! and draws the pie, its
                            // legend table and the total runs.
                            bindExtrasChart(
                                view!!.findViewById(R.id.chartExtrasTeamA),
                                this.teamA,
                                view!!.findViewById(R.id.chartExtrasTeamALegend),
                                view!!.findViewById(R.id.tvExtrasTeamATotalRuns)
                            )
                            view!!.findViewById<SquaredImageView>(R.id.ivShareExtras)!!.visibility =
                                View.VISIBLE
                            view!!.findViewById<LinearLayout>(R.id.lnrExtrasTeamANote)!!.visibility =
                                View.VISIBLE
                            view!!.findViewById<TextView>(R.id.tvExtrasTeamAName)!!.text = team!!.name
                            view!!.findViewById<PieChart>(R.id.chartExtrasTeamA)!!.visibility =
                                View.VISIBLE
                            view!!.findViewById<CardView>(R.id.cardExtrasTeamA)!!.visibility =
                                View.VISIBLE
                        }

                        // Example: with team A empty and team B filled, the A branch hides
                        // ivShareExtras and this branch's else shows it again, because B runs
                        // after A.
                        if (this.teamB == null || this.teamB!!.isEmpty()) {
                            view!!.findViewById<PieChart>(R.id.chartExtrasTeamB)!!.clear()
                            view!!.findViewById<TableLayout>(R.id.chartExtrasTeamBLegend)!!
                                .removeAllViews()
                            view!!.findViewById<TableLayout>(R.id.chartExtrasTeamBLegend)!!.visibility =
                                View.GONE
                            // Both branches write the shared ivShareExtras; an empty team B keeps
                            // the share icon shown when team A has data.
                            view!!.findViewById<SquaredImageView>(R.id.ivShareExtras)!!.visibility =
                                if (this.teamA.isNullOrEmpty()) View.GONE else View.VISIBLE
                            view!!.findViewById<LinearLayout>(R.id.lnrExtrasTeamBNote)!!.visibility =
                                View.GONE
                            view!!.findViewById<TextView>(R.id.tvExtrasTeamBTotalRuns)!!.text = ""
                            view!!.findViewById<CardView>(R.id.cardExtrasTeamB)!!.visibility =
                                View.GONE
                        } else {
                            bindExtrasChart(
                                view!!.findViewById(R.id.chartExtrasTeamB),
                                this.teamB,
                                view!!.findViewById(R.id.chartExtrasTeamBLegend),
                                view!!.findViewById(R.id.tvExtrasTeamBTotalRuns)
                            )
                            view!!.findViewById<SquaredImageView>(R.id.ivShareExtras)!!.visibility =
                                View.VISIBLE
                            view!!.findViewById<LinearLayout>(R.id.lnrExtrasTeamBNote)!!.visibility =
                                View.VISIBLE
                            // Team B's name comes from the fragment, since teamB inside apply
                            // means the model's list.
                            view!!.findViewById<TextView>(R.id.tvExtrasTeamBName)!!.text =
                                this@TeamCompareFragment.getTeamB()!!.name
                            view!!.findViewById<PieChart>(R.id.chartExtrasTeamB)!!.visibility =
                                View.VISIBLE
                            view!!.findViewById<CardView>(R.id.cardExtrasTeamB)!!.visibility =
                                View.VISIBLE
                        }

                        // The outer card hides only when neither team has extras; otherwise
                        // setTitleFilter logs the load.
                        if ((this.teamA == null || this.teamA!!.isEmpty()) && (this.teamB == null || this.teamB!!.isEmpty())) {
                            view!!.findViewById<CardView>(R.id.cardExtras)!!.visibility = View.GONE
                        } else {
                            view!!.findViewById<CardView>(R.id.cardExtras)!!.visibility = View.VISIBLE
                            setTitleFilter(this.graphConfig?.name)
                        }

                        // Team A's statements fill a two-column grid; with none, the grid and its
                        // divider hide.
                        bindTitleValues(
                            this.statementsTeamA,
                            view!!.findViewById(R.id.rvExtrasTeamAStatement),
                            view!!.findViewById(R.id.rawExtrasTeamADivider),
                            0
                        )
                        bindTitleValues(
                            this.statementsTeamB,
                            view!!.findViewById(R.id.rvExtrasTeamBStatement),
                            view!!.findViewById(R.id.rawExtrasTeamBDivider),
                            0
                        )
                    }
                }
            })
    }

    fun setTypeOfRuns(typeOfRunsGraphModel: TypeOfRunsGraphModel) {
        // Stores team B's series for the types-of-runs-scored chart (also read as
        // teamBGraphModel).
        givenRunsModel = typeOfRunsGraphModel
    }


    fun loadTeamFaceOff() {
        // Called by bindTeamB instead of by the scroll check. The request is tagged
        // "getTeamFaceOff".
        ApiClient2.call(
            "getTeamFaceOff",
            NorviRex.apiService.teamFaceOff(
                AppUtils.getDeviceId(activity!!),
                NorviRex.getInstance().accessToken2,
                teamA!!.pk_teamID,
                teamB!!.pk_teamID
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded) return
                    if (error != null) {
                        Logger2.log("getTeamFaceOff err $error")
                        view!!.findViewById<CardView>(R.id.cardFaceOff)!!.visibility = View.GONE
                        return
                    }

                    gson = Gson()
                    Logger2.log("getTeamFaceOff ${response!!.data}")
                    // Fails fast when the payload is not a JSON object
                    val jsonObject = response.data as JsonObject
                    // The local value shadows the overall statistics field inside this callback;
                    // it is kept as statistics2 for the face-off info and share handlers.
                    val statistics: Statistics? = gson!!.fromJson(response.data.toString(), Statistics::class.java)
                    statistics2 = statistics
                    // The container is shown before the null check decides about the card.
                    view!!.findViewById<LinearLayout>(R.id.lnrFaceOff)!!.visibility = View.VISIBLE
                    if (statistics != null) {
                        view!!.findViewById<TextView>(R.id.tvFaceOff)!!.text =
                            statistics!!.graphConfig!!.name
                        view!!.findViewById<CardView>(R.id.cardFaceOff)!!.visibility = View.VISIBLE
                        view!!.findViewById<RecyclerView>(R.id.rvFaceOff)!!.layoutManager =
                            LinearLayoutManager(
                                activity,
                                RecyclerView.VERTICAL,
                                false
                            )
                        view!!.findViewById<RecyclerView>(R.id.rvFaceOff)!!.isNestedScrollingEnabled =
                            false
                        // Face-off rows are built from faceOffData and the model's team B list,
                        // and the new adapter replaces the shared statisticsAdapter.
                        statisticsAdapter =
                            StatisticsAdapter(com.norvirex.gcc.R.layout.raw_statistics, statistics!!.faceOffData, statistics!!.teamB, false)

                        view!!.findViewById<RecyclerView>(R.id.rvFaceOff)!!.adapter =
                            statisticsAdapter

                        view!!.findViewById<TextView>(R.id.tvFaceOff)!!.text =
                            statistics!!.graphConfig!!.name

                        setTitleFilter(statistics?.graphConfig?.name)
                    } else {
                        view!!.findViewById<CardView>(R.id.cardFaceOff)!!.visibility = View.GONE
                    }

                    // Face-off statements fill a two-column grid under the table; with none, the
                    // grid and divider hide.
                    bindTitleValues(
                        statistics!!.statements,
                        view!!.findViewById(R.id.rvFaceOffStatement),
                        view!!.findViewById(R.id.rawFaceOffDivider),
                        0
                    )
                }
            })

    }


    fun styleXAxis(xAxis: XAxis) {
        // Granularity 1 keeps x labels on whole values, where the bar groups sit. Grid lines are
        // off, leaving only the axis line.
        xAxis.typeface = typeface
        xAxis.textSize = 12f
        xAxis.granularity = 1f
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // context!! throws if the fragment is detached.
        xAxis.textColor = context!!.resources.getColor(com.norvirex.gcc.R.color.color_72797f)
        xAxis.axisLineColor = context!!.resources.getColor(com.norvirex.gcc.R.color.dark_gray)
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false)
    }

    fun loadTeamStats() {
        // The progress dialog is dismissed on each path below that completes: detached, error, and
        // after the success branch.
        val dialog = AppUtils.showProgress(activity!!, true)

        // ApiClient is an import alias for ApiClient2, so this tag is among those cancelled in
        // onDestroyView.
        ApiClient.call("getTeamStatsComparison",
            NorviRex.apiService.getTeamStatsComparison(
                AppUtils.getDeviceId(activity!!),
                NorviRex.getInstance().accessToken,
                teamA!!.pk_teamID,
                teamB!!.pk_teamID
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded) {
                        AppUtils.dismissProgress(dialog)
                        return
                    }

                    if (error != null) {
                        AppUtils.dismissProgress(dialog)
                        Logger.log("getTeamStatsComparison err $error")
                        view?.findViewById<CardView>(R.id.cardStats)!!.visibility = View.GONE
                    } else {
                        gson = Gson()
                        Logger.log("getTeamStatsComparison " + response!!.data)
                        view?.findViewById<LinearLayout>(R.id.lnrStats)!!.visibility = View.VISIBLE
                        // The payload must be a JSON object
                        val json = response.data as JsonObject

                        val statistics: Statistics? = gson!!.fromJson(
                            response.data.toString(),
                            Statistics::class.java
                        )
                        statisticsdata = statistics

                        // Both team lists must be present; if either is missing, the whole card
                        // hides.
                        if (statistics!!.teamA != null && statistics!!.teamB != null) {
                            view?.findViewById<RecyclerView>(R.id.rvStats)!!.layoutManager =
                                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                            view?.findViewById<RecyclerView>(R.id.rvStats)!!.isNestedScrollingEnabled =
                                false
                            // A new stats adapter replaces the shared statisticsAdapter.
                            statisticsAdapter = StatisticsAdapter(
                                com.norvirex.gcc.R.layout.raw_statistics,
                                statistics!!.teamA,
                                statistics!!.teamB,
                                false
                            )
                            view?.findViewById<RecyclerView>(R.id.rvStats)!!.adapter =
                                statisticsAdapter

                            view?.findViewById<TextView>(R.id.tvStats)!!.text =
                                statistics!!.graphConfig!!.name
                            view?.findViewById<CardView>(R.id.cardStats)!!.visibility = View.VISIBLE
                            // team is team A.
                            view?.findViewById<TextView>(R.id.tvStatsTeamA)!!.text = team!!.name
                            view?.findViewById<TextView>(R.id.tvStatsTeamB)!!.text = teamB!!.name
                            // filterTitle is overwritten with the card name.
                            filterTitle = statistics?.graphConfig?.name
                        } else {
                            view?.findViewById<CardView>(R.id.cardStats)!!.visibility = View.GONE
                        }
                        AppUtils.dismissProgress(dialog)
                    }
                }
            })
    }


    fun styleYAxis(yAxis: YAxis) {
        // Up to 8 labels without forcing that count, starting at 0 with steps of at least 1.
        // setSpaceTop(15f) leaves 15 percent of the axis range free above the tallest bar.
        yAxis.typeface = typeface
        yAxis.setLabelCount(8, false)
        yAxis.textSize = 12f
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        yAxis.setSpaceTop(15f)
        // Grid lines and the axis line share dark_gray; the labels use the same colour as the x
        // axis.
        yAxis.gridColor = context!!.resources.getColor(com.norvirex.gcc.R.color.dark_gray)
        yAxis.setDrawGridLines(true)
        yAxis.textColor = context!!.resources.getColor(com.norvirex.gcc.R.color.color_72797f)
        yAxis.axisMinimum = 0f
        yAxis.granularity = 1f
        yAxis.axisLineColor = context!!.resources.getColor(com.norvirex.gcc.R.color.dark_gray)
        yAxis.setDrawAxisLine(true)
    }


    fun loadTopBatsmanComparison() {
        // Tagged "getTeamTopBatsmanComparison", matching the cancel list in onDestroyView.
        ApiClient.call("getTeamTopBatsmanComparison",
            NorviRex.apiService.getTeamTopBatsmanComparison(
                AppUtils.getDeviceId(activity!!),
                NorviRex.getInstance().accessToken,
                teamA!!.pk_teamID,
                teamB!!.pk_teamID
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    // A detached fragment ignores the response.
                    if (!isAdded) {
                        return
                    }

                    if (error != null) {
                        Logger.log("getTeamTopBatsmanComparison err $error")
                        view?.findViewById<CardView>(R.id.cardTopBatsman)!!.visibility = View.GONE
                    } else {
                        gson = Gson()
                        Logger.log("getTeamTopBatsmanComparison " + response!!.data)
                        // The payload must be a JSON object
                        val json = response.data as JsonObject

                        // The cast on the line above makes a non-object payload throw before Gson
                        // runs.
                        bestBatsman = gson!!.fromJson(
                            response.data.toString(),
                            GraphDataBestBatsman::class.java
                        )
                        view?.findViewById<LinearLayout>(R.id.lnrTopBatsman)!!.visibility = View.VISIBLE
                        view?.findViewById<TextView>(R.id.tvTopBatsman)!!.text =
                            bestBatsman!!.graphConfig!!.name

                        // A null or empty team A list hides only team A's sub-card.
                        if (bestBatsman!!.teamA != null && !bestBatsman!!.teamA!!.isEmpty()) {
                            teamATopBatsmenAdapter = TopBatsManAdapter(
                                activity!!,
                                com.norvirex.gcc.R.layout.raw_top_player,
                                bestBatsman!!.teamA
                            )
                            // The text colour and compare mode are set on the adapter before it is
                            // attached to the list.
                            teamATopBatsmenAdapter!!.textColorRes = com.norvirex.gcc.R.color.dark_bold_text
                            teamATopBatsmenAdapter!!.compareMode = true

                            view?.findViewById<RecyclerView>(R.id.rvTeamATopBatsman)!!.layoutManager =
                                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                            view?.findViewById<RecyclerView>(R.id.rvTeamATopBatsman)!!.isNestedScrollingEnabled =
                                false
                            view?.findViewById<RecyclerView>(R.id.rvTeamATopBatsman)!!.adapter =
                                teamATopBatsmenAdapter
                            view?.findViewById<TextView>(R.id.tvTopBatsmanTeamAName)!!.text =
                                team!!.name
                            view?.findViewById<CardView>(R.id.cardTeamATopBatsman)!!.visibility =
                                View.VISIBLE
                        } else {
                            view?.findViewById<CardView>(R.id.cardTeamATopBatsman)!!.visibility = View.GONE
                        }

                        if (bestBatsman!!.teamB != null && !bestBatsman!!.teamB!!.isEmpty()) {
                            // teamBTopBatsmenAdapter writes batsmanAdapter, which
                            // topBatsmanAdapterTeamB returns to the tap listener.
                            teamBTopBatsmenAdapter = TopBatsManAdapter(
                                activity!!,
                                com.norvirex.gcc.R.layout.raw_top_player,
                                bestBatsman!!.teamB
                            )
                            teamBTopBatsmenAdapter!!.textColorRes = com.norvirex.gcc.R.color.dark_bold_text
                            teamBTopBatsmenAdapter!!.compareMode = true
                            view?.findViewById<RecyclerView>(R.id.rvTeamBTopBatsman)!!.layoutManager =
                                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                            view?.findViewById<RecyclerView>(R.id.rvTeamBTopBatsman)!!.isNestedScrollingEnabled =
                                false
                            view?.findViewById<RecyclerView>(R.id.rvTeamBTopBatsman)!!.adapter =
                                teamBTopBatsmenAdapter
                            view?.findViewById<CardView>(R.id.cardTeamBTopBatsman)!!.visibility = View.VISIBLE
                            view?.findViewById<TextView>(R.id.tvTopBatsmanTeamBName)!!.text =
                                teamB!!.name

                        } else {
                            view?.findViewById<CardView>(R.id.cardTeamBTopBatsman)!!.visibility = View.GONE
                        }

                        // The outer card is shown when either team has batters, and filterTitle
                        // takes the card name.
                        if ((bestBatsman!!.teamA != null && !bestBatsman!!.teamA!!.isEmpty()) || (bestBatsman!!.teamB != null && !bestBatsman!!.teamB!!.isEmpty())) {
                            view?.findViewById<CardView>(R.id.cardTopBatsman)!!.visibility = View.VISIBLE
                            filterTitle = bestBatsman?.graphConfig?.name
                        } else {
                            view?.findViewById<CardView>(R.id.cardTopBatsman)!!.visibility = View.GONE
                        }
                    }
                }
            })
    }


    fun shareInsights() {
        try {
            // createShareImage returns null when the capture fails, and that result is passed to
            // the bottom sheet as is.
            val shareFragment = ShareBottomSheetFragment.newInstance(createShareImage())
            val bundle = Bundle()
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            // By now helpText includes the deep link that shareTeamInsight appended.
            bundle.putString("extra_share_text", helpText)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", "Player Compare Insights")
            bundle.putString("extra_share_content_name", graphName)
            shareFragment.arguments = bundle
            shareFragment.show(activity!!.supportFragmentManager, shareFragment.tag)
            // Assigning shareIconsVisible calls setShareIconsVisible through its setter, so the
            // icons return both after the sheet is shown and when anything above throws.
            shareIconsVisible = true
        } catch (e: Exception) {
            e.printStackTrace()
            shareIconsVisible = true
        }
    }


    override fun onHelpStateChanged(event: CardStateEvent) {
        // Replaces the last tooltip anchor's icon with the green help drawable on any help state
        // event. Nothing shown here changes it back.
        helpImage?.setImageResource(com.norvirex.gcc.R.drawable.ic_help_green_18)
    }


    /**
     * Read-only aliases: bowlingRunsTeamA is the scored card's model and bowlingRunsTeamB the
     * given card's.
     */
    val bowlingRunsTeamA: BowlingCompareTypesOfRuns?
        get() = bowlingCompareTypes

    val bowlingRunsTeamB: BowlingCompareTypesOfRuns?
        get() = bowlingRunsScored

    val bestBatsmanData: GraphDataBestBatsman?
        get() = bestBatsman

    /**
     * typeOfRunsTeamA and typeOfRunsTeamB are the given chart's runsModelA and runsModelB, read by
     * the companion name toggles.
     */
    val typeOfRunsTeamA: TypeOfRunsGraphModel?
        get() = runsModelA

    val typeOfRunsTeamB: TypeOfRunsGraphModel?
        get() = runsModelB

    /**
     * Backed by averageRuns, the average-runs-given model.
     */
    var averageRunsTeamA: AverageRunsModel?
        get() = averageRuns
        set(value) {
            averageRuns = value
        }

    /**
     * Backed by averageRuns2, while the function setAverageRunsTeamB writes averageRuns. Assigning
     * this property and calling that function reach different fields.
     */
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
        // Tagged "getTeamTopBowlerComparison" when passed to ApiClient2.call below.
        val call = NorviRex.apiService.getTeamTopBowlerComparison(
            AppUtils.getDeviceId(
                activity!!
            ), NorviRex.getInstance().accessToken2, teamA!!.pk_teamID, teamB!!.pk_teamID
        )
        ApiClient2.call("getTeamTopBowlerComparison", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                if (!isAdded) {
                    return
                }
                if (err != null) {
                    Logger2.d("getTeamTopBowlerComparison err $err")
                    // cardTopBowler and the other bare view names are synthetic accessors from the
                    // fragment_team_compare import, resolved against this fragment's view.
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
                lnrTopBowler.visibility = View.VISIBLE
                // bestBowlerData reads bestBowler, which was just parsed.
                tvTopBowler.text = bestBowlerData!!.graphConfig!!.name
                // A null or empty team A list hides only team A's sub-card.
                if (bestBowlerData!!.teamA != null && !bestBowlerData!!.teamA!!.isEmpty()) {
                    topBowlerAdapter = TopBowlerAdapter(
                        activity!!,
                        R.layout.raw_top_player, bestBowlerData!!.teamA
                    )
                    // The text colour and compare flag are set on the adapter before it is
                    // attached.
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

                if (bestBowlerData!!.teamB != null && !bestBowlerData!!.teamB!!.isEmpty()) {
                    // topBowlerAdapterB is what topBowlerAdapterTeamB returns to the team B tap
                    // listener.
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
                    // setTitleFilter logs the load under the card name before the card is shown.
                    setTitleFilter(bestBowlerData?.graphConfig?.name)
                    cardTopBowler!!.visibility = View.VISIBLE
                }
            }
        })
    }

    fun ensureStoragePermission() {
        // Below Android 6.0 (API 23) permissions are granted at install time, so the share goes
        // ahead directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareInsights()
        } else {
            val perm = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // Already granted: share now. Otherwise an explanation dialog comes first.
            if (perm == PackageManager.PERMISSION_GRANTED) {
                shareInsights()
            } else {
                // The dialog's btnAction requests write and read storage under code 102; any other
                // button restores the icons.
                val clickListener = View.OnClickListener { v ->
                    if (v.id == R.id.btnAction) {
                        requestPermissions(
                            arrayOf<String>(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ), 102
                        )
                    } else {
                        setShareIconsVisible(true)
                    }
                }

                // The dialog is shown with the permission graphic and the listener above.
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
        // Only SquaredImageView anchors are remembered, so onHelpStateChanged can change their
        // drawable. Other anchors, such as the overs text in match rows, leave helpImage
        // unchanged.
        if (anchorView is SquaredImageView)
            helpImage = anchorView as SquaredImageView

        // Builds a tooltip below the anchor, with an arrow and no overlay, fitted to the screen.
        // delay goes to the animation, and the fragment receives the callbacks.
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
        // Index 0 (all batters) tints the icon white; any other index, or null, tints it orange.
        // Example: choosing 2 turns it orange, and bindTeamB passes 0 to reset it.
        if (filterType != null && filterType == 0)
            anchorView.setColorFilter(ContextCompat.getColor(activity!!, R.color.white), PorterDuff.Mode.SRC_IN)
        else
            anchorView.setColorFilter(ContextCompat.getColor(activity!!, R.color.orange), PorterDuff.Mode.SRC_IN)
    }

    fun loadTossComparison() {
        // Tagged "getTeamTossComparison" when passed to ApiClient2.call below.
        val call = NorviRex.apiService.getTeamTossComparison(
            AppUtils.getDeviceId(
                activity!!
            ), NorviRex.getInstance().accessToken2, teamA!!.pk_teamID, teamB!!.pk_teamID
        )
        ApiClient2.call("getTeamTossComparison", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                if (!isAdded) {
                    return
                }
                // An error hides the toss card and stops.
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
                // tossCompareData reads tossCompare, which was just parsed.
                if (tossCompareData != null) {
                    tvToss.text = tossCompareData!!.graphConfig!!.name
                    tvTossInsightsTeamAName.text = teamA!!.name
                    tvTossInsightsTeamBName.text = teamB!!.name
                    cardToss!!.visibility = View.VISIBLE
                    // The per-team toss sub-cards that bindTeamB hid are shown again here.
                    cardTossInsightsTeamA.visibility = View.VISIBLE
                    cardTossInsightsTeamB.visibility = View.VISIBLE
                    // showTossCompare is bindTossInsights, which fills both teams' rows.
                    showTossCompare(tossCompareData!!)
                    setTitleFilter(tossCompareData?.graphConfig?.name)
                } else {
                    cardToss!!.visibility = View.GONE
                }

                // Each team's statements go into its own grid below the toss table.
                bindTitleValues(tossCompareData!!.statementsTeamA, rvTossInsightsTeamAStatement, rawTossInsightsTeamADivider, 0)
                bindTitleValues(tossCompareData!!.statementsTeamB, rvTossInsightsTeamBStatement, rawTossInsightsTeamBDivider, 0)
            }
        })
    }

    fun dpToPx(dp: Float): Float {
        // Converts density-independent pixels to pixels for the current display. For example, 16
        // dp at a density of 3.0 is 48 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
    }

    override fun onFilterSelected(filterType: Int?, title: String?) {
        // title is the filter key the dialog was opened with: headerTitle goes to the scored chart
        // and filterType2 to the given chart, and any other title is ignored. Each branch tints
        // the icon, stores the index and then redraws.
        if (title.equals(headerTitle, ignoreCase = true)) {
            tintFilterIcon(ivFilterTypesOfRunsScored, filterType)
            this.filterType = filterType
            // Redraws the scored chart with the stored filterType.
            applyFilterAndLoadGraphs()
        } else if (title.equals(filterType2, ignoreCase = true)) {
            tintFilterIcon(ivFilterTypesOfRunsGiven, filterType)
            this.givenFilter = filterType
            // Redraws the given chart with the stored givenFilter.
            applyFilter()
        }
    }


    fun loadComparison() {
        // Queued through ApiCallManager under "getTeamTypesOfRunsGivenComparison". It sends
        // AppUtils.getUserToken where the other loads send the device id.
        ApiCallManager.enqueue(
            "getTeamTypesOfRunsGivenComparison",
            NorviRex.apiService.getTeamTypesOfRunsGivenComparison(
                AppUtils.getUserToken(activity!!), NorviRex.getInstance().accessToken2,
                teamA!!.pk_teamID, teamB!!.pk_teamID
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded) return
                    if (error != null) {
                        Logger2.d("getTeamTypesOfRunsGivenComparison err $error")
                        view!!.findViewById<CardView>(R.id.cardTypesOfRunsGiven)!!.visibility = View.GONE
                        return
                    }

                    gson = Gson()
                    Logger2.d("getTeamTypesOfRunsGivenComparison ${response!!.data}")

                    val jsonObject = response.data as JsonObject
                    // setTypesOfRunsScored stores the model in bowlingRunsScored, which
                    // getBowlingRunsTeamB returns.
                    setTypesOfRunsScored(
                        gson!!.fromJson(response.data.toString(), BowlingCompareTypesOfRuns::class.java)
                    )

                    view!!.findViewById<LinearLayout>(R.id.lnrTypesOfRunsGiven)!!.visibility = View.VISIBLE

                    // Starts with both teams' unfiltered "all" series; the model's teamA and teamB
                    // must be non-null.
                    setTypeOfRunsGraphModel(getBowlingRunsTeamB()!!.teamA!!.all)
                    setRunsGraphB(getBowlingRunsTeamB()!!.teamB!!.all)

                    // If neither team has a series, the chart is cleared and the card hides.
                    if (getTypeOfRunsTeamA() == null && getTypeOfRunsTeamB() == null) {
                        view!!.findViewById<BarChart>(R.id.chartTypesOfRunsGiven)!!.clear()

                        // INVISIBLE rather than GONE keeps the space the icons take.
                        view!!.findViewById<SquaredImageView>(R.id.ivFilterTypesOfRunsGiven)!!
                            .visibility = View.INVISIBLE
                        view!!.findViewById<SquaredImageView>(R.id.ivShareTypesOfRunsGiven)!!
                            .visibility = View.INVISIBLE

                        view!!.findViewById<CardView>(R.id.cardTypesOfRunsGiven)!!.visibility = View.GONE
                    } else {
                        // A fresh load always shows all batters.
                        selectedFilterName = "All Batter"
                        // Graph Set and show
                        view!!.findViewById<BarChart>(R.id.chartTypesOfRunsGiven)!!.visibility = View.VISIBLE

                        // Both teams are drawn, with the given card's config colours.
                        bindTypesOfRuns(
                            view!!.findViewById(R.id.chartTypesOfRunsGiven),
                            view!!.findViewById(R.id.tvTypesOfRunsGivenTeamAName)!!,
                            view!!.findViewById(R.id.tvTypesOfRunsGivenTeamBName)!!,
                            getTypeOfRunsTeamA(),
                            getTypeOfRunsTeamB(),
                            true,
                            true,
                            getBowlingRunsTeamB()!!.graphConfig
                        )

                        view!!.findViewById<TextView>(R.id.tvTypesOfRunsGiven)!!.text =
                            getBowlingRunsTeamB()!!.graphConfig!!.name

                        view!!.findViewById<TextView>(R.id.tvTypesOfRunsGivenXaxis)!!.text =
                            getBowlingRunsTeamB()!!.graphConfig!!.xAxisText

                        view!!.findViewById<VerticalTextView>(R.id.tvTypesOfRunsGivenYAxis)!!.text =
                            getBowlingRunsTeamB()!!.graphConfig!!.yAxisText

                        view!!.findViewById<SquaredImageView>(R.id.ivFilterTypesOfRunsGiven)!!
                            .visibility = View.VISIBLE
                        view!!.findViewById<SquaredImageView>(R.id.ivShareTypesOfRunsGiven)!!
                            .visibility = View.VISIBLE

                        // Writes both team names and colours each legend square from config
                        // colours 0 and 1.
                        bindOverAllInsights(
                            view!!.findViewById(R.id.tvTypesOfRunsGivenTeamAName)!!,
                            view!!.findViewById(R.id.tvTypesOfRunsGivenTeamBName)!!,
                            view!!.findViewById(R.id.ivTypesOfRunsGivenLegendTeamA)!!,
                            view!!.findViewById(R.id.ivTypesOfRunsGivenLegendTeamB)!!,
                            getBowlingRunsTeamB()!!.graphConfig!!
                        )

                        view!!.findViewById<CardView>(R.id.cardTypesOfRunsGiven)!!.visibility =
                            View.VISIBLE
                        setTitleFilter(getBowlingRunsTeamB()?.graphConfig?.name)
                    }

                    // Statements are bound whether or not the card is shown.
                    bindTitleValues(
                        getBowlingRunsTeamB()!!.statementsTeamA,
                        view!!.findViewById(R.id.rvTypesOfRunsGivenTeamAStatement),
                        view!!.findViewById(R.id.rawTypesOfRunsGivenTeamADivider),
                        0
                    )

                    // Team B's statements are bound with no divider view.
                    bindTitleValues(
                        getBowlingRunsTeamB()!!.statementsTeamB,
                        view!!.findViewById(R.id.rvTypesOfRunsGivenTeamBStatement),
                        null,
                        0
                    )
                }
            })
    }

    private fun drawRunsGraph(
        barChart: BarChart?,
        tvTeamAName: TextView,
        tvTeamBName: TextView,
        ivLegend: SquaredImageView,
        titleData: AverageRunsModel,
        showTeamA: Boolean,
        showTeamB: Boolean,
        infoMessage: Int
    ) {
        // Rebuilds an average-runs chart: one x position per slot, starting at 1, with one bar per
        // shown team. The slot names become the axis labels, and each bar's data is infoMessage
        // formatted with the slot, runs and wickets.
        val mv: MarkerView = ChartMarkerView(context)
        mv.setChartView(barChart)
        barChart!!.marker = mv

        val graphData = titleData.graphData
        val teamARunsBar: ArrayList<BarEntry> = arrayListOf()
        val teamBRunsBar: ArrayList<BarEntry> = arrayListOf()
        // Slot names in order; the bars' x positions come from this list's size.
        val titleHeader: ArrayList<String> = arrayListOf()
        (0..graphData!!.size.minus(1)).forEach { i ->
            titleHeader.add(graphData[i].slot)

            // The flags are set inside the loop, so with no slots the names keep their previous
            // underline state.
            if (showTeamA) {
                tvTeamAName.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                val dataTooltip24 = getString(
                    infoMessage, graphData[i].slot,
                    graphData[i].teamARuns,
                    graphData[i].teamAWickets
                )

                // x is the header size after this slot was added, so three slots put bars at 1, 2
                // and 3.
                teamARunsBar.add(
                    BarEntry(
                        titleHeader.size.toFloat(),
                        graphData[i].teamARuns.toFloat(),
                        dataTooltip24
                    )
                )
            } else {
                tvTeamAName.paintFlags = 0
            }

            if (showTeamB) {
                tvTeamBName.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                val dataTooltip24 = getString(
                    infoMessage, graphData[i].slot,
                    graphData[i].teamBRuns,
                    graphData[i].teamBWickets
                )

                teamBRunsBar.add(
                    BarEntry(
                        titleHeader.size.toFloat(),
                        graphData[i].teamBRuns.toFloat(),
                        dataTooltip24
                    )
                )
            } else {
                tvTeamBName.paintFlags = 0
            }
        }

        // An x minimum of 0 with six visible positions; the axis maximum becomes the slot count,
        // because each group is 1 wide.
        renderBarChart(barChart, ivLegend, teamARunsBar, teamBRunsBar, titleData.graphConfig!!.color, 0f, 6f, 6f)

        barChart.xAxis.setCenterAxisLabels(true)
        // The slot names set the x labels after renderBarChart, which replaces the data.
        barChart.xAxis.valueFormatter = LabelAxisFormatter(titleHeader)
        barChart.axisRight.valueFormatter = LabelAxisFormatter(titleHeader)
    }

    private fun applyFilter() {
        // Maps the given chart's filter index to both teams' series: 1 left-handed, 2
        // right-handed, and 0 or any other value all batters. The needed lists must exist in
        // bowlingRunsScored.
        when (givenFilter) {
            0 -> {
                runsModelA = bowlingRunsScored!!.teamA!!.all
                givenRunsGraph = bowlingRunsScored!!.teamB!!.all
            }
            1 -> {
                runsModelA = bowlingRunsScored!!.teamA!!.lhb
                givenRunsGraph = bowlingRunsScored!!.teamB!!.lhb
            }
            2 -> {
                runsModelA = bowlingRunsScored!!.teamA!!.rhb
                givenRunsGraph = bowlingRunsScored!!.teamB!!.rhb
            }
            else -> {
                runsModelA = bowlingRunsScored!!.teamA!!.all
                givenRunsGraph = bowlingRunsScored!!.teamB!!.all
            }
        }

        // runsModelB follows the team B choice, so later name taps, which read typeOfRunsTeamB,
        // redraw the filtered series.
        runsModelB = givenRunsGraph

        // The index must be 0, 1 or 2. For example, 3 falls through to "all" in the when above,
        // but the list lookup here throws.
        selectedFilterName = filterModels!![givenFilter!!].name

        // Load specific filter and batter graph
        drawTypeOfRunsCharts(
            view!!.findViewById(R.id.chartTypesOfRunsGiven),
            view!!.findViewById(R.id.tvTypesOfRunsGivenTeamAName)!!,
            view!!.findViewById(R.id.tvTypesOfRunsGivenTeamBName)!!,
            runsModelA,
            givenRunsGraph,
            true,
            true,
            bowlingRunsScored!!.graphConfig
        )
    }

    /**
     * Team A series of the scored chart.
     */
    fun getGraphModel(): TypeOfRunsGraphModel? = graphModel

    private fun renderBarChart(
        combinedChart: BarChart?,
        ivLegend: SquaredImageView?,
        teamADataSet: ArrayList<BarEntry>,
        teamBDataSet: ArrayList<BarEntry>,
        color: List<String>?,
        xAxisMin: Float,
        minX: Float,
        maxX: Float
    ) {
        // Clearing first means that with two empty series the chart stays empty and shows the
        // no-data text styled by applyChartTextStyle.
        combinedChart!!.clear()
        combinedChart.xAxis.setCenterAxisLabels(true)

        if (teamADataSet.size > 0 || teamBDataSet.size > 0) {
            // create a data object with the data sets
            val teamADataSet1 = BarDataSet(teamADataSet, teamA!!.name)
            val teamBDataSet1 = BarDataSet(teamBDataSet, teamB!!.name)
            teamADataSet1.setDrawIcons(true)
            teamBDataSet1.setDrawIcons(true)

            teamADataSet1.setDrawValues(false)
            teamBDataSet1.setDrawValues(false)

            val data = BarData()

            // Bar width 0.4 is set on the data here and again on the chart's bar data below.
            data.barWidth = 0.40f

            // Config colours are colour strings. With a non-empty list, both index 0 and index 1
            // are read, so a one-entry list throws.
            if (!color.isNullOrEmpty()) {
                teamADataSet1.color = Color.parseColor(color[0])
                teamBDataSet1.color = Color.parseColor(color[1])
            }

            // add datasets
            data.addDataSet(teamADataSet1)
            // Both sets are always added, even when one is empty.
            data.addDataSet(teamBDataSet1)

            combinedChart.data = data
            combinedChart.barData.barWidth = 0.4f
            combinedChart.xAxis.axisMinimum = xAxisMin

            // Two sets are always present, so grouping always runs. With bar width 0.4, bar space
            // 0.03 and group space 0.14, the library's group width is 2 × (0.4 + 0.03) + 0.14 = 1.
            // The maximum is therefore the larger series size plus xAxisMin: 6 bars from 1 give 7.
            if (data.dataSets.size > 1) {
                val xAxisMaxValue = if (teamADataSet.size > teamBDataSet.size) teamADataSet.size else teamBDataSet.size
                combinedChart.xAxis.axisMaximum =
                    combinedChart.barData.getGroupWidth(.14f, 0.03f) * (xAxisMaxValue) + xAxisMin
                // groupBars places the groups from xAxisMin with the same spacings used for the
                // maximum.
                combinedChart.groupBars(xAxisMin, .14f, 0.03f)
            }

            // zoom
            if (maxX > 0) combinedChart.setVisibleXRangeMaximum(maxX)
            if (minX > 0) combinedChart.setVisibleXRangeMinimum(minX)

            // Redraws, returns to the start of the axis and animates both axes over 1500 ms.
            combinedChart.invalidate() // refresh
            combinedChart.moveViewToX(0f)
            combinedChart.animateXY(1500, 1500)

            // The icon shows only when a series has more than six bars, which is more than the
            // window holds.
            ivLegend!!.visibility =
                if (teamADataSet.size <= 6 && teamBDataSet.size <= 6) View.GONE else View.VISIBLE
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result for requestCodeSelectTeam (tabIndex) with data is handled; the chosen
        // team arrives as the "Selected Team" parcelable.
        if (resultCode == Activity.RESULT_OK && requestCode == tabIndex && data != null) {
            teamB = data.getParcelableExtra<Team>("Selected Team")
            if (teamB != null && activity != null) {
                // bindTeamB resets every section and starts the face-off load; the other sections
                // load as they scroll fully into view.
                bindTeamB(teamB!!)

                try {
                    // Analytics failures are printed and ignored.
                    Analytics.getInstance(activity).trackEvent("pro_team_insights_compare", arrayOf("compareTeamId", teamB?.pk_teamID.toString()))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates the compare layout that setupClickListeners and the loads look up by id.
        return inflater.inflate(com.norvirex.gcc.R.layout.fragment_team_compare, container, false)
    }


    /**
     * The last card name passed to setTitleFilter.
     */
    private var titleFilter: String? = null

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both permission dialogs use 102. The result arrays are not read; the write permission is
        // checked again directly, so granting only read does not share.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                shareInsights()
            } else {
                // A refusal restores the icons and shows an error toast.
                setShareIconsVisible(true)
                activity?.showErrorToast(getString(com.norvirex.gcc.R.string.permission_not_granted))

            }
        }
    }


    /**
     * Every request this screen starts is cancelled by its tag here, so no callback lands after
     * the fragment's view is destroyed. Each tag must match the name passed to ApiClient2.enqueue
     * exactly, or that call is not cancelled.
     */

    override fun onDestroyView() {
        super.onDestroyView()
        ApiClient2.cancel("getTeamStatsComparison")
        ApiClient2.cancel("getTeamCurrentFormComparison")
        ApiClient2.cancel("getTeamTossComparison")
        ApiClient2.cancel("getTeamTopBatsmanComparison")
        ApiClient2.cancel("getTeamTopBowlerComparison")
        ApiClient2.cancel("getTeamOverAllComparison")
        ApiClient2.cancel("getHighestPartnershipComparison")
        ApiClient2.cancel("getAvgRunsScoredComparison")
        ApiClient2.cancel("getAvgRunsGivenComparison")
        ApiClient2.cancel("getTeamTypesOfRunsScoredComparison")
        ApiClient2.cancel("getTeamTypesOfRunsGivenComparison")
        ApiClient2.cancel("getTeamExtrasComparison")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initViews must come first: it loads the typeface that the chart styling below reads, and
        // it hides the insight area until team B is bound.
        initViews()

        // The four bar charts start invisible with tag 1; the loads show them.
        styleBarChart(requireView().findViewById<BarChart>(R.id.chartAvgRunScored))
        styleBarChart(requireView().findViewById<BarChart>(R.id.chartAvgRunGiven))
        styleBarChart(requireView().findViewById<BarChart>(R.id.chartTypesOfRunsScored))
        styleBarChart(requireView().findViewById<BarChart>(R.id.chartTypesOfRunsGiven))

        // Both extras pies are styled once, before any data arrives.
        setupPieChart(requireView().findViewById(R.id.chartExtrasTeamA))
        setupPieChart(requireView().findViewById(R.id.chartExtrasTeamB))

        // Listeners come last, so no tap or scroll arrives before the charts are styled.
        setupClickListeners()

    }

    fun applyFilterAndLoadGraphs() {
        // Counterpart of applyFilter for the scored chart: filterType 1 picks left-handed, 2
        // right-handed, anything else all batters, for both teams from bowlingCompareTypes.
        val model = bowlingCompareTypes!!
        val runsA = model.teamA!!
        val runsB = model.teamB!!

        when (filterType) {
            1 -> { // LHB
                graphModel = runsA.lhb
                givenRunsModel = runsB.lhb
            }
            2 -> { // RHB
                graphModel = runsA.rhb
                givenRunsModel = runsB.rhb
            }
            else -> { // All
                graphModel = runsA.all
                givenRunsModel = runsB.all
            }
        }
        // As with applyFilter, an index outside 0 to 2 throws here.
        selectedFilterName = filterModels!![filterType!!].name
        val chart = requireView().findViewById<BarChart>(R.id.chartTypesOfRunsScored)
        val tvTypesOfRunsScoredTeamAName = requireView().findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamAName)
        val tvTypesOfRunsScoredTeamBName = requireView().findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamBName)
        // Both teams are drawn with the scored card's config.
        drawTypeOfRunsCharts(chart,tvTypesOfRunsScoredTeamAName!!,tvTypesOfRunsScoredTeamBName!!, graphModel, givenRunsModel,true,true, bowlingCompareTypes!!.graphConfig)
    }

    fun populateLegendTable(tableLayout: TableLayout?, pieChart: PieChart) {
        // Reads the labels and colours held by the chart's legend after drawPieChart set the data;
        // the table rows are rebuilt from scratch each time.
        val legend = pieChart.legend
        tableLayout!!.removeAllViews()
        tableLayout.visibility = View.VISIBLE

        val labels = legend.labels
        val colors = legend.colors
        val last = colors.lastIndex

        // Every legend entry but the last gets a row
        for (i in 0 until last) {
            // Each row layout must have the colour swatch as child 0 and the label TextView as
            // child 1, or the casts throw.
            val template: TableRow = layoutInflater.inflate(com.norvirex.gcc.R.layout.table_row_legend, tableLayout, false) as TableRow
            tableLayout.addView(template)
            val color = template.getChildAt(0) as LinearLayout
            val label = template.getChildAt(1) as TextView
            color.setBackgroundColor(colors[i])
            label.setText(labels[i])
            label.isSelected = true
        }
    }


    fun getTeamBGraphModel(): TypeOfRunsGraphModel?{
        // Team B series of the scored chart.
        return givenRunsModel
    }

    fun getAverageRuns(): AverageRunsModel? {
        // The average-runs-given model.
        return averageRuns
    }


    fun loadTypesOfRunsScoredComparison() {
        // Queued with ApiClient2.enqueue under the tag that onDestroyView cancels.
        ApiClient2.enqueue(
            "getTeamTypesOfRunsScoredComparison",
            NorviRex.apiService.getTeamTypesOfRunsScoredComparison(
                AppUtils.getDeviceId(activity!!),
                NorviRex.instance.accessToken2,
                teamA!!.pk_teamID,
                teamB!!.pk_teamID
            ),
            object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                // A detached fragment ignores the response; an error hides the scored card.
                if (!isAdded) return
                if (error != null) {
                    Logger2.log("getTeamTypesOfRunsScoredComparison err $error")
                    requireView().findViewById<CardView>(R.id.cardTypesOfRunsScored)!!.visibility = View.GONE
                    return
                }

                gson = Gson()
                Logger2.log("getTeamTypesOfRunsScoredComparison ${response!!.data}")
                val data = response.data as JsonObject
                // Stored through setTypesOfRunsGiven into bowlingCompareTypes, the model the
                // scored card's handlers read as bowlingRunsTeamA.
                setTypesOfRunsGiven(
                    gson!!.fromJson(response.data.toString(), BowlingCompareTypesOfRuns::class.java)
                )
                requireView().findViewById<LinearLayout>(R.id.lnrTypesOfRunsScored)!!.visibility = View.VISIBLE
                // graphModel and givenRunsModel start from both teams' "all" series.
                setRunsGraphA(bowlingCompareTypes!!.teamA!!.all)
                setTypeOfRuns(bowlingCompareTypes!!.teamB!!.all)

                // If neither team has a series, the chart is cleared and the card hides.
                if (graphModel == null && givenRunsModel == null) {
                    requireView().findViewById<BarChart>(R.id.chartTypesOfRunsScored)!!.clear()
                    requireView().findViewById<SquaredImageView>(R.id.ivFilterTypesOfRunsScored)!!.visibility = View.INVISIBLE
                    requireView().findViewById<SquaredImageView>(R.id.ivShareTypesOfRunsScored)!!.visibility = View.INVISIBLE
                    requireView().findViewById<CardView>(R.id.cardTypesOfRunsScored)!!.visibility = View.GONE
                } else {
                    // A fresh load always shows all batters.
                    selectedFilterName = "All Batter"
                    requireView().findViewById<BarChart>(R.id.chartTypesOfRunsScored)!!.visibility = View.VISIBLE
                    val chart = requireView().findViewById<BarChart>(R.id.chartTypesOfRunsScored)
                    val tvTypesOfRunsScoredTeamAName = requireView().findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamAName)
                    val tvTypesOfRunsScoredTeamBName = requireView().findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamBName)

                    // Both teams are drawn with the scored card's config.
                    bindTypesOfRuns(
                        this@TeamCompareFragment, chart, tvTypesOfRunsScoredTeamAName!!, tvTypesOfRunsScoredTeamBName!!, graphModel, givenRunsModel, true, true, bowlingCompareTypes!!.graphConfig
                    )
                    requireView().findViewById<TextView>(R.id.tvTypesOfRunsScored)!!.text = bowlingCompareTypes!!.graphConfig!!.name
                    requireView().findViewById<TextView>(R.id.tvTypesOfRunsScoredXaxis)!!.text = bowlingCompareTypes!!.graphConfig!!.xAxisText
                    requireView().findViewById<VerticalTextView>(R.id.tvTypesOfRunsScoredYAxis)!!.text =bowlingCompareTypes!!.graphConfig!!.yAxisText

                    requireView().findViewById<SquaredImageView>(R.id.ivFilterTypesOfRunsScored)!!.visibility = View.VISIBLE
                    requireView().findViewById<SquaredImageView>(R.id.ivShareTypesOfRunsScored)!!.visibility = View.VISIBLE

                    // Team names and config colours 0 and 1 fill the legend squares.
                    bindOverAllInsights(
                        this@TeamCompareFragment, requireView().findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamAName)!!, requireView().findViewById<TextView>(R.id.tvTypesOfRunsScoredTeamBName)!!, requireView().findViewById(R.id.ivTypesOfRunsScoredLegendTeamA)!!, requireView().findViewById(R.id.ivTypesOfRunsScoredLegendTeamB)!!,
                        bowlingCompareTypes!!.graphConfig!!)

                    requireView().findViewById<CardView>(R.id.cardTypesOfRunsScored)!!.visibility = View.VISIBLE

                    setTitleFilter(this@TeamCompareFragment, bowlingCompareTypes?.graphConfig?.name)
                }

                // Statements are bound whether or not the card is shown.
                bindTitleValues(
                    this@TeamCompareFragment,
                    bowlingCompareTypes!!.statementsTeamA,
                    requireView().findViewById(R.id.rvTypesOfRunsScoredTeamAStatement),
                    requireView().findViewById(R.id.rawTypesOfRunsScoredTeamADivider),
                    0
                )

                // Team B's statements have no divider view.
                bindTitleValues(
                    this@TeamCompareFragment,
                    bowlingCompareTypes!!.statementsTeamB,
                    requireView().findViewById(R.id.rvTypesOfRunsScoredTeamBStatement),
                    null,
                    0
                )

            }
        })
    }

    private var highestPartnershipTeamB: HighestPartnershipModel? = null

    private var batsmanAdapterteamB: TopBatsManAdapter? = null

    private var topBowlerAdapterA: TopBowlerAdapter? = null

    private var topBowlerAdapterB: TopBowlerAdapter? = null

    private var highlightAdapterA: HighlightPartnershipAdapter? = null

    private var highlightAdapterB: HighlightPartnershipAdapter? = null

    private var statisticsAdapter2: StatisticsAdapter? = null

    /**
     * Stored by bindMatchData.
     */
    private var teamBId: String? = null

    private var seriesName: String? = null

    /**
     * Both start at menuAll, but bindTeamB sets them to 0 before tinting the filter icons.
     */
    private var selectedTypeOfRunScoredMenuRes: Int? = R.id.menuAll

    private var selectedTypeOfRunGivenMenuRes: Int? = R.id.menuAll

    fun bindTeamB(team: Team?) {
        // Resets the screen for a new team B: shows the insight area, resets the filter icon
        // tints, empties the adapters and marks every section invisible with tag 1.
        // checkVisibleOnScroll looks for that tag, so each section loads again the first time it
        // is fully visible.
        requireView().findViewById<LinearLayout>(R.id.lnrInsightData)!!.visibility = View.VISIBLE
        selectedTypeOfRunScoredMenuRes = 0
        selectedTypeOfRunGivenMenuRes = 0
        // 0 tints both filter icons white.
        tintFilterIcon(requireView().findViewById(R.id.ivFilterTypesOfRunsScored)!!, selectedTypeOfRunScoredMenuRes)
        tintFilterIcon(requireView().findViewById(R.id.ivFilterTypesOfRunsGiven)!!, selectedTypeOfRunGivenMenuRes)
        // Existing lists are emptied so the previous team B's rows are not shown while new data
        // loads.
        teamALastMatchesAdapter?.clearAll()
        teamBLastMatchesAdapter?.clearAll()
        statisticsAdapter?.clearAll()
        teamATopBatsmenAdapter?.clearAll()
        batsmanAdapterteamB?.clearAll()
        topBowlerAdapterA?.clearAll()
        topBowlerAdapterB?.clearAll()
        highlightAdapterA?.clearAll()
        highlightAdapterB?.clearAll()
        statisticsAdapter2?.clearAll()
        requireView().findViewById<LinearLayout>(R.id.lnrStats)!!.visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrStats)!!.tag = 1

        requireView().findViewById<LinearLayout>(R.id.lnrCurrentForm)!!.visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrCurrentForm)!!.tag = 1

        // toss
        requireView().findViewById<LinearLayout>(R.id.lnrToss)!!.visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrToss)!!.tag = 1
        // The toss sub-cards stay hidden until loadTossComparison shows them.
        requireView().findViewById<CardView>(R.id.cardTossInsightsTeamA)!!.visibility = View.GONE
        requireView().findViewById<CardView>(R.id.cardTossInsightsTeamB)!!.visibility = View.GONE

        // average runs scored
        requireView().findViewById<LinearLayout>(R.id.lnrAvgRunScored)!!.visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrAvgRunScored)!!.tag = 1
        // average runs given
        requireView().findViewById<LinearLayout>(R.id.lnrAvgRunsGiven)!!.visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrAvgRunsGiven)!!.tag = 1

        // Type of runs scored
        requireView().findViewById<LinearLayout>(R.id.lnrTypesOfRunsScored)!!.visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrTypesOfRunsScored)!!.tag = 1
        // Type of runs given
        requireView().findViewById<LinearLayout>(R.id.lnrTypesOfRunsGiven)!!.visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrTypesOfRunsGiven)!!.tag = 1

        // extras
        requireView().findViewById<CardView>(R.id.cardExtrasTeamA)!!.visibility = View.GONE
        // Both extras sub-cards hide until loadTeamExtras decides which to show.
        requireView().findViewById<CardView>(R.id.cardExtrasTeamB)!!.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.lnrExtras)!!.visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrExtras)!!.tag = 1

        // top batsman
        requireView().findViewById<LinearLayout>(R.id.lnrTopBatsman)!!.visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrTopBatsman)!!.tag = 1

        // top bowler
        requireView().findViewById<LinearLayout>(R.id.lnrTopBowler)!!.visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrTopBowler)!!.tag = 1

        // overall insights
        requireView().findViewById<LinearLayout>(R.id.lnrOverAllInsights)!!.visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrOverAllInsights)!!.tag = 1


        // highest partnership
        requireView().findViewById<LinearLayout>(R.id.lnrHighestPartnership)!!.visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnrHighestPartnership)!!.tag = 1

        // faceoff
        requireView().findViewById<LinearLayout>(R.id.lnrFaceOff)!!.visibility = View.INVISIBLE
        // Face-off also gets tag 1, although loadTeamFaceOff is started directly below.
        requireView().findViewById<LinearLayout>(R.id.lnrFaceOff)!!.tag = 1
        // team here is the parameter, which shadows the team property. A blank logo URL loads the
        // select-team drawable instead.
        if (AppUtils.isEmptyString(team!!.getTeamLogoUrl())) {
            AppUtils.loadImage(activity, "", com.norvirex.gcc.R.drawable.select_team, null, -1, -1,
                    requireView().findViewById<ImageView>(R.id.imgTeamB))

        } else {
            AppUtils.loadImageFromFolder(activity, team.getTeamLogoUrl(), requireView().findViewById(R.id.imgTeamB), false, false, -1,
                    false, null, "m", "team_logo/")
        }
        requireView().findViewById<TextView>(R.id.tvTeamBName)!!.text = team.getName()
        // teamB is assigned only now, after the logo and name. loadTeamFaceOff reads teamB for its
        // request, so this assignment must come before it.
        teamB = team
        loadTeamFaceOff()

    }

    fun getAverageRuns2(): AverageRunsModel? {
        // Goes through the averageRunsTeamB property, so this returns averageRuns2.
        return averageRunsTeamB
    }

    fun styleBarChart(chart: BarChart?) {
        // Zoom, pinch and double-tap zoom are off, while taps still highlight bars and show the
        // marker.
        chart!!.setDrawGridBackground(false)
        chart.description.isEnabled = false
        chart.setDrawBorders(false)
        chart.setPinchZoom(false)
        chart.setScaleEnabled(false)
        chart.setDoubleTapToZoomEnabled(false)
        chart.setHighlightFullBarEnabled(true)
        chart.setDrawMarkers(true)
        chart.setHighlightPerTapEnabled(true)
        chart.setTouchEnabled(true)

        val xAxis = chart.xAxis
        styleXAxis(xAxis)

        val leftAxis = chart.axisLeft
        styleYAxis(leftAxis)

        val rightAxis = chart.axisRight
        // The right axis and the chart legend are off; each card shows team names and colour
        // squares through bindOverAllInsights instead.
        rightAxis.isEnabled = false

        chart.legend.isEnabled = false
        chart.extraBottomOffset = 5f
        // Tag 1 and INVISIBLE match the section reset; the loads make the chart visible when they
        // have data.
        chart.tag = 1
        chart.visibility = View.INVISIBLE
        applyChartTextStyle(chart)
    }

    fun bindMatchData(
            teamA: Team?, gameType: String?, filterTitle: String?,
            teamBId: String?, matchType: String?, seriesName: String?,
            dateFilter: String?, resultText: String?, filterValue: String?,
            seasonName: String?
    ) {
        // Stores team A and the filter context. bindTeamA is posted 400 ms later on a new Handler,
        // and team B is re-bound only when one is already chosen and the fragment is attached.
        this.teamA = teamA
        this.gameType = gameType
        this.filterTitle = filterTitle
        this.teamBId = teamBId
        this.seriesName = seriesName
        this.dateFilter = dateFilter
        this.matchType = matchType
        this.resultText = resultText
        this.filterValue = filterValue
        this.seasonName = seasonName
        // bindTeamA checks for a null team and an attached activity when it runs.
        Handler().postDelayed({ bindTeamA(teamA, this) }, 400)
        if (teamB != null && activity != null) {
            bindTeamB(teamB!!)
        }
    }

    fun loadAverageRunsGiven() {
        // Sends AppUtils.udid as the device argument, under the tag "getAvgRunsGivenComparison".
        val call = NorviRex.apiService.getAvgRunsGivenComparison(
                AppUtils.udid(activity!!),
                NorviRex.getInstance().accessToken2,
                teamA!!.getPk_teamID(),
                teamB!!.getPk_teamID()
        )
        ApiClient2.call("getAvgRunsGivenComparison", call, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                if (!isAdded) {
                    return
                }

                // An error hides the average-runs-given card and stops.
                if (errorResponse != null) {
                    Logger2.debug("getAvgRunsGivenComparison err $errorResponse")
                    requireView().findViewById<CardView>(R.id.cardAvgRunGiven)!!.visibility = View.GONE
                    return
                } else {
                    setGson(Gson())
                    Logger2.debug("getAvgRunsGivenComparison ${baseResponse!!.getData()}")
                    val jsonObject = baseResponse.getData() as JsonObject
                    val model =
                            getGson()!!.fromJson( baseResponse.getData().toString(),AverageRunsModel::class.java)
                    // The setAverageRunsTeamB function writes averageRuns, which getAverageRuns
                    // returns on the next lines; assigning the averageRunsTeamB property would
                    // write averageRuns2 instead.
                    setAverageRunsTeamB(model)

                    requireView().findViewById<LinearLayout>(R.id.lnrAvgRunsGiven)!!
                            .visibility = View.VISIBLE
                    // Without graph data the chart is cleared and the card hides.
                    if (getAverageRuns()!!.graphData!=null) {
                        requireView().findViewById<BarChart>(R.id.chartAvgRunGiven)!!
                                .visibility = View.VISIBLE
                        // Draws both teams' bars.
                        bindAverageRunsChart(
                                requireView().findViewById(R.id.chartAvgRunGiven)!!,
                                requireView().findViewById(R.id.tvAvgRunGivenTeamAName)!!,
                                requireView().findViewById(R.id.tvAvgRunGivenTeamBName)!!,
                                requireView().findViewById(R.id.ivArrowAvgRunGiven)!!,
                               getAverageRuns()!!,true,true,com.norvirex.gcc.R.string.avg_runs_marker
                        )
                        requireView().findViewById<TextView>(R.id.tvAvgRunGiven)!!.text = getAverageRuns()!!.graphConfig!!.name
                        requireView().findViewById<TextView>(R.id.tvAvgRunGivenXaxis)!!.text =  getAverageRuns()!!.graphConfig!!.xAxisText
                        requireView().findViewById<VerticalTextView>(R.id.tvAvgRunGivenYAxis)!!.text =  getAverageRuns()!!.graphConfig!!.yAxisText
                        requireView().findViewById<TextView>(R.id.tvAvgRunGivenXaxis)!!.visibility = View.VISIBLE
                        requireView().findViewById<VerticalTextView>(R.id.tvAvgRunGivenYAxis)!!.visibility = View.VISIBLE
                        requireView().findViewById<SquaredImageView>(R.id.ivShareAvgRunGiven)!!.visibility = View.VISIBLE

                        bindOverAllInsights (
                                requireView().findViewById(R.id.tvAvgRunGivenTeamAName)!!,
                                requireView().findViewById(R.id.tvAvgRunGivenTeamBName)!!,
                                requireView().findViewById(R.id.ivAvgRunGivenLegendTeamA)!!,
                                requireView().findViewById(R.id.ivAvgRunGivenLegendTeamB)!!,
                                getAverageRuns()!!.graphConfig!!
                        )
                        // Both names are underlined after drawing, so the next tap on either name
                        // sees non-zero flags and hides that team.
                        requireView().findViewById<TextView>(R.id.tvAvgRunGivenTeamAName)!!.setPaintFlags(android.graphics.Paint.UNDERLINE_TEXT_FLAG)
                        requireView().findViewById<TextView>(R.id.tvAvgRunGivenTeamBName)!!.setPaintFlags(android.graphics.Paint.UNDERLINE_TEXT_FLAG)
                        requireView().findViewById<CardView>(R.id.cardAvgRunGiven)!!
                                .visibility = View.VISIBLE
                        setTitleFilter(getAverageRuns()?.graphConfig?.name)

                    } else {
                        // The axis texts hide and the share icon becomes invisible along with the
                        // card.
                        requireView().findViewById<BarChart>(R.id.chartAvgRunGiven)!!.clear()
                        requireView().findViewById<TextView>(R.id.tvAvgRunGivenXaxis)!!.visibility = View.GONE
                        requireView().findViewById<VerticalTextView>(R.id.tvAvgRunGivenYAxis)!!.visibility = View.GONE
                        requireView().findViewById<SquaredImageView>(R.id.ivShareAvgRunGiven)!!.visibility = View.INVISIBLE
                        requireView().findViewById<CardView>(R.id.cardAvgRunGiven)!!.visibility = View.GONE
                    }
                }
            }
        })
    }

    fun initViews() {
        // The insight area stays hidden until bindTeamB shows it.
        requireView().findViewById<LinearLayout>(R.id.lnrInsightData)!!.visibility = View.GONE
        // hasData changes only when the activity's isSample extra is present and true; otherwise
        // it keeps its current value.
        if (activity!!.intent.hasExtra("isSample")) {
            if (activity!!.intent.extras!!.getBoolean("isSample", false)) {
                setHasData(activity!!.intent.extras!!.getBoolean("isSample", false))
            }
        }
        gson = Gson()
        // The font asset path is read from a string resource.
        typeface = Typeface.createFromAsset(activity!!.assets, getString(com.norvirex.gcc.R.string.font_sourcesans_pro_regular))

    }

    /** Finds a view in this fragment's layout. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> iv(id: Int): T = view?.findViewById<T>(id) as T

    fun loadAvgRunsComparison() {
        // Tagged "getAvgRunsScoredComparison", matching the cancel in onDestroyView.
        ApiClient2.call(
            "getAvgRunsScoredComparison",
            NorviRex.apiService.getAvgRunsScoredComparison(AppUtils.getDeviceId(activity!!), NorviRex.getInstance().getAccessToken2(), teamA!!.pk_teamID, teamB!!.pk_teamID),
            object : ApiCallback {
                override fun onResponse(
                    errorResponse: ErrorResponse?,
                    baseResponse: BaseResponse?
                ) {
                    if (!isAdded) {
                        return
                    }
                    if (errorResponse != null) {
                        Logger.d("getAvgRunsScoredComparison err $errorResponse")
                        // iv looks the view up through the fragment's current view.
                        iv<CardView>(R.id.cardAvgRunScored).visibility = View.GONE
                        return
                    }
                    setGson(Gson())
                    Logger.d("getAvgRunsScoredComparison ${baseResponse!!.data}")
                    val json = baseResponse.data as JsonObject
                    val averageRunsTeamA: AverageRunsModel? = getGson()!!.fromJson(baseResponse.data.toString(), AverageRunsModel::class.java)
                    // Stored in averageRuns2 through the averageRunsTeamB property; the local name
                    // averageRunsTeamA exists only in this callback.
                    averageRunsTeamB = averageRunsTeamA
                    iv<LinearLayout>(R.id.lnrAvgRunScored).visibility = View.VISIBLE
                    // Without graph data the chart is cleared and the card hides.
                    if (averageRunsTeamA!!.graphData != null) {
                        iv<BarChart>(R.id.chartAvgRunScored).visibility = View.VISIBLE
                        // showLegend and showTooltip are passed on as drawRunsGraph's team A and
                        // team B flags, so both teams are drawn.
                        bindAverageRunsChart(
                            iv(R.id.chartAvgRunScored),
                            iv(R.id.tvAvgRunScoredTeamAName),
                            iv(R.id.tvAvgRunScoredTeamBName),
                            iv(R.id.ivArrowAvgRunScored),
                            averageRunsTeamA!!,
                            showLegend = true,
                            showTooltip = true,
                            tooltipTextId = com.norvirex.gcc.R.string.avg_runs_marker
                        )
                        iv<TextView>(R.id.tvAvgRunScored).text = averageRunsTeamA!!.graphConfig!!.name
                        iv<TextView>(R.id.tvAvgRunScoredXaxis).text = averageRunsTeamA!!.graphConfig!!.xAxisText
                        iv<VerticalTextView>(R.id.tvAvgRunScoredYAxis).text = averageRunsTeamA!!.graphConfig!!.yAxisText
                        iv<TextView>(R.id.tvAvgRunScoredXaxis).visibility = View.VISIBLE
                        iv<VerticalTextView>(R.id.tvAvgRunScoredYAxis).visibility = View.VISIBLE
                        iv<SquaredImageView>(R.id.ivShareAvgRunScored).visibility = View.VISIBLE
                        bindOverAllInsights(
                            iv(R.id.tvAvgRunScoredTeamAName),
                            iv(R.id.tvAvgRunScoredTeamBName),
                            iv(R.id.ivAvgRunScoredLegendTeamA),
                            iv(R.id.ivAvgRunScoredLegendTeamB),
                            averageRunsTeamA!!.graphConfig!!
                        )
                        // Both names are underlined after drawing, so the next tap on either name
                        // hides that team.
                        iv<TextView>(R.id.tvAvgRunScoredTeamAName).paintFlags = Paint.UNDERLINE_TEXT_FLAG
                        iv<TextView>(R.id.tvAvgRunScoredTeamBName).paintFlags = Paint.UNDERLINE_TEXT_FLAG
                        iv<CardView>(R.id.cardAvgRunScored).visibility = View.VISIBLE

                        // Logs the card load under its name.
                        setTitleFilter(averageRunsTeamA?.graphConfig?.name)
                    } else {
                        iv<BarChart>(R.id.chartAvgRunScored).clear()
                        iv<TextView>(R.id.tvAvgRunScoredXaxis).visibility = View.GONE
                        iv<VerticalTextView>(R.id.tvAvgRunScoredYAxis).visibility = View.GONE
                        iv<SquaredImageView>(R.id.ivShareAvgRunScored).visibility = View.INVISIBLE
                        iv<CardView>(R.id.cardAvgRunScored).visibility = View.GONE
                    }
                }
            }
        )
    }

    fun setupPieChart(pieChart: PieChart?) {
        // Percent values, no hole, no rotation and no entry labels. The chart's own legend is
        // configured but switched off, and populateLegendTable builds a table from it instead.
        pieChart!!.description.isEnabled = false
        pieChart.isDrawHoleEnabled = false
        pieChart.rotationAngle = 0f
        pieChart.isRotationEnabled = true
        pieChart.isHighlightPerTapEnabled = true
        pieChart.setUsePercentValues(true)
        val legend = pieChart.legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.VERTICAL
        legend.textColor = resources.getColor(com.norvirex.gcc.R.color.white)
        legend.typeface = typeface
        legend.textSize = 14f
        legend.setDrawInside(false)
        legend.isEnabled = false
        pieChart.setEntryLabelColor(resources.getColor(com.norvirex.gcc.R.color.pie_text))
        pieChart.setEntryLabelTypeface(typeface)
        pieChart.setEntryLabelTextSize(12f)
        pieChart.isRotationEnabled = false
        pieChart.setDrawEntryLabels(false)
        // Tag 1 and INVISIBLE match the other charts' starting state.
        pieChart.tag = 1
        pieChart.visibility = View.INVISIBLE
        applyChartTextStyle(pieChart)
    }

    fun showExtrasPie(pieChart: PieChart?, extras: MutableList<ExtraGraphModel>, tblWideheterMap: TableLayout?, tvExtras: TextView?) {
        // Sums the extra runs for the total and makes one slice per extras type. Example: 6, 4 and
        // 2 runs give a total of 12 and slices of 50, 33 and 17 percent.
        var total = 0
        val entries = ArrayList<PieEntry>()
        for (i in 0 until extras.size) {
            total += extras[i].extraRuns!!
            // Each entry carries the type as its label and "type : runs" as its data; extraRuns
            // and type must be non-null.
            entries.add(PieEntry(extras[i].extraRuns!!.toFloat(), extras[i].type!!, extras[i].type!! + " : " + extras[i].extraRuns!!))
        }

        tvExtras!!.text = total.toString()

        drawPieChart(pieChart, entries, tblWideheterMap)

        // The marker is attached after the data is drawn; activity!! throws if the fragment is
        // detached.
        pieChart!!.setDrawMarkers(true)
        val mv = ChartMarkerView(activity!!)
        mv.setChartView(pieChart)
        pieChart.marker = mv
    }

    /**
     * No action is taken on these tooltip callbacks; only onHelpStateChanged reacts.
     */
    override fun onStateChanged(showing: Tooltip.CardStateEvent, byUser: Boolean, isAutoDismissed: Boolean) {

    }

    override fun onDismiss(view: Tooltip.CardStateEvent) {

    }

    fun logCardAction(cardName: String?, actionName: String) {
        // Sends "team_compare_card_action" with the card name under "carName", gameType under
        // "teamId" and the action under "actionType". Any Exception is printed and swallowed, so a
        // click handler cannot fail here.
        try {
            Analytics.getInstance(activity).logEvent("team_compare_card_action", "carName", cardName, "teamId", gameType, "actionType", actionName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logCompareEvent(cardName: String) {
        // Same event shape without an action type; failures are printed and swallowed.
        try {
            Analytics.getInstance(activity).logEvent("team_compare", "carName", cardName, "teamId", gameType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isCompareReady(): Boolean {
        // True only when the activity's isSample extra was true.
        return hasData
    }

    fun setExtras(extras: Extras?) {
        this.extras = extras
    }

    fun setStatistics(s: Statistics?) {
        // setStatistics writes the face-off model statistics2, which getStatistics3 also returns.
        statistics2 = s
    }

    fun setStatisticsAdapter(s: StatisticsAdapter?) {
        // Stored in extrasAdapter, which getStatisticsAdapter2 returns.
        extrasAdapter = s
    }

    fun getExtras(): Extras? {
        return extras
    }

    fun getSubtitle(): String {
        // The types-of-runs-given filter key, so subtitle and getSubtitle always return
        // "filterTypesOfRunsGiven".
        return filterType2
    }


    fun checkVisibleOnScroll(childView: View?) : Boolean {
        // Returns true once per section: only when the section's tag is 1 and the whole section is
        // on screen, and then it sets the tag to 0.
        if (childView != null) {
            val hitRect = Rect()
            // getLocalVisibleRect then overwrites this rect with the part of childView on screen,
            // in the child's own coordinates, so the height compared is the visible height.
            iv<NestedScrollView>(R.id.nestedScrollView).getHitRect(hitRect)
            // The tag must be an Int; bindTeamB stores 1 and this method stores 0.
            if (childView.getLocalVisibleRect(hitRect) && childView.tag != null) {
                val tag = childView.tag as Int
                // Example: a 600 px section with 400 px visible returns false; once all 600 px are
                // visible it returns true.
                if (tag == 1 && hitRect.height() >= childView.height) {
                    // With tag 0, later checks return false until bindTeamB sets it back to 1, so
                    // each section's load starts once per team B.
                    childView.tag = 0
                    return true
                }
            }
        }
        return false
    }

    fun getHeaderTitle(): String {
        // The scored filter key, "filterTypesOfRunsScored".
        return headerTitle
    }

    fun getStatisticsAdapter2(): StatisticsAdapter? {
        return extrasAdapter
    }

    fun getStatistics3(): Statistics? {
        return statistics2
    }

    fun setGson(v: Gson?) {
        // Replaced with a new Gson by each load before parsing.
        gson = v
    }

    // The members below are what the merged parts call under other names, and the parts of the
    // screen that only the other name of this screen (CompareTeamInsightsFragment) spelt out.
    @get:JvmName("teamOf") val team: Team? get() = teamA
    @JvmName("teamBOf") fun getTeamB(): Team? = teamB
    @JvmName("bowlingRunsTeamBOf") fun getBowlingRunsTeamB(): BowlingCompareTypesOfRuns? = bowlingRunsTeamB
    @JvmName("typeOfRunsTeamAOf") fun getTypeOfRunsTeamA(): TypeOfRunsGraphModel? = typeOfRunsTeamA
    @JvmName("typeOfRunsTeamBOf") fun getTypeOfRunsTeamB(): TypeOfRunsGraphModel? = typeOfRunsTeamB
    /**
     * teamBGraphModel is givenRunsModel, the scored chart's team B series.
     */
    @get:JvmName("teamBGraphModelOf") val teamBGraphModel: TypeOfRunsGraphModel? get() = givenRunsModel
    @get:JvmName("subtitleOf") val subtitle: String get() = getSubtitle()
    @get:JvmName("isCompareReadyOf") val isCompareReady: Boolean get() = isCompareReady()
    /**
     * Same value as tabIndex, used when starting the picker and matched in onActivityResult.
     */
    val requestCodeSelectTeam get() = tabIndex
    val topBatsmanAdapterTeamA get() = teamATopBatsmenAdapter
    /**
     * Team B's top batters, read by the tap listener.
     */
    val topBatsmanAdapterTeamB get() = batsmanAdapter
    var teamBTopBatsmenAdapter: TopBatsManAdapter?
        get() = batsmanAdapter
        set(v) { batsmanAdapter = v }
    val topBowlerAdapterTeamA get() = topBowlerAdapter
    val topBowlerAdapterTeamB get() = topBowlerAdapterB
    /**
     * Despite the rv prefix, these two aliases hold adapters, not RecyclerViews.
     */
    var rvTeamALastMatches: TeamLastMatchesAdapter?
        get() = teamALastMatchesAdapter
        set(v) { teamALastMatchesAdapter = v }
    var rvTeamBLastMatches: TeamLastMatchesAdapter?
        get() = teamBLastMatchesAdapter
        set(v) { teamBLastMatchesAdapter = v }
    /**
     * Alias over enabled, written by the companion share handler.
     */
    var isEnabled: Boolean?
        get() = enabled
        set(v) { enabled = v }
    fun setEnabled2(v: Boolean) { enabled = v }
    @JvmName("setHasData2") fun setHasData(v: Boolean) { hasData = v }
    @JvmName("setShareView2") fun setShareView(v: View?) { shareView = v }
    /** The runs-given card draws getAverageRuns(): its model is kept there. */
    @JvmName("setAverageRunsTeamB2") fun setAverageRunsTeamB(model: AverageRunsModel?) { averageRuns = model }
    /**
     * setTypesOfRunsScored fills the given card's model and setTypesOfRunsGiven the scored card's.
     */
    fun setTypesOfRunsScored(m: BowlingCompareTypesOfRuns?) { bowlingRunsScored = m }
    fun setTypesOfRunsGiven(m: BowlingCompareTypesOfRuns?) { bowlingCompareTypes = m }
    /**
     * setRunsGraphA writes the scored chart's team A series; setRunsGraphB writes the given
     * chart's team B series.
     */
    fun setRunsGraphA(m: TypeOfRunsGraphModel?) { graphModel = m }
    fun setRunsGraphB(m: TypeOfRunsGraphModel?) { runsModelB = m }
    fun getGson(): Gson? = gson
    /**
     * Both take the fragment explicitly and write its team A or team B partnership adapter.
     */
    fun setHighlightAdapter(f: TeamCompareFragment, a: HighlightPartnershipAdapter?) { f.highlightAdapter = a }
    fun setHighlightAdapterGiven(f: TeamCompareFragment, a: HighlightPartnershipAdapter?) { f.highlightAdapter2 = a }
    fun showTossCompare(m: TossCompareModel) = bindTossInsights(m)
    fun showShareIcons(visible: Boolean) = setShareIconsVisible(visible)
    /**
     * The setter's JVM name avoids a clash with the setShareIconsVisible function. Assigning the
     * property stores the value and shows or hides the icons.
     */
    @set:JvmName("restoreShareIcons") var shareIconsVisible = true
        set(v) { field = v; setShareIconsVisible(v) }

    /** Shows or hides every card's info, share and filter icons (hidden while a card is captured for sharing). */
    fun setShareIconsVisible(visible: Boolean) {
        // Every card's info and share icons plus both filter icons; ids missing from the current
        // view are skipped by the safe calls.
        for (id in intArrayOf(R.id.ivInfoStats, R.id.ivShareStats, R.id.ivInfoCurrentForm, R.id.ivShareCurrentForm, R.id.ivInfoToss, R.id.ivShareToss,
                R.id.ivInfoAvgRunScored, R.id.ivShareAvgRunScored, R.id.ivInfoAvgRunGiven, R.id.ivShareAvgRunGiven, R.id.ivInfoTypesOfRunsScored,
                R.id.ivShareTypesOfRunsScored, R.id.ivFilterTypesOfRunsScored, R.id.ivInfoTypesOfRunsGiven, R.id.ivShareTypesOfRunsGiven,
                R.id.ivFilterTypesOfRunsGiven, R.id.ivInfoExtras, R.id.ivShareExtras, R.id.ivInfoTopBatsman, R.id.ivShareTopBatsman, R.id.ivInfoTopBowler,
                R.id.ivShareTopBowler, R.id.ivInfoOverAllInsights, R.id.ivShareOverAllInsights, R.id.ivInfoHighestPartnership,
                R.id.ivShareHighestPartnership, R.id.ivInfoFaceOff, R.id.ivShareFaceOff))
            // Hidden icons are GONE, so they take no space and are not drawn.
            view?.findViewById<View>(id)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Logs that the card with this title was filled. */
    fun setTitleFilter(title: String?) {
        // Keeps the title in titleFilter before logging; analytics failures are printed and
        // swallowed.
        titleFilter = title
        try {
            Analytics.getInstance(activity).logEvent("team_compare_card_load", "cardname", title)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Overload that takes the fragment explicitly, used from callbacks.
     */
    fun setTitleFilter(fragment: TeamCompareFragment, title: String?) = fragment.setTitleFilter(title)
    fun updateGraphTitle(title: String?) = setTitleFilter(title)

    /** A card's statements in a two-column grid; without statements the list and its divider are hidden. */
    fun bindTitleValues(list: List<TitleValueModel>?, rv: RecyclerView?, divider: View?, picSize: Int) {
        // A new grid manager is set on every call. The adapter is replaced only when there are
        // statements, so an empty list leaves any earlier adapter in place, hidden.
        val grid = GridLayoutManager(activity!!, 2)
        rv!!.layoutManager = grid
        rv.isNestedScrollingEnabled = false
        if (!list.isNullOrEmpty()) rv.adapter = StatementAdapter(activity!!, list).apply {
            setPicSize(picSize)
            // Each statement's own spanSize decides whether it takes half a row or the whole row.
            setSpanSizeLookup { manager, i -> spanSizeOf(list, manager, i) }
        }
        rv.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The divider follows the list's visibility; a null divider is skipped.
        divider?.visibility = rv.visibility
    }
    fun setAdapter(list: List<TitleValueModel>?, rv: RecyclerView?, divider: View?, picSize: Int) = bindTitleValues(list, rv, divider, picSize)
    fun bindTitleValues(f: TeamCompareFragment, list: List<TitleValueModel>?, rv: RecyclerView?, divider: View?, picSize: Int) = f.bindTitleValues(list, rv, divider, picSize)

    /**
     * extras!! throws for a null list; a copy is passed on as a mutable list.
     */
    fun bindExtrasChart(chart: PieChart?, extras: List<ExtraGraphModel>?, table: TableLayout?, tvTotal: TextView?) =
        showExtrasPie(chart, extras!!.toMutableList(), table, tvTotal)
    /**
     * Forwarders to drawTypeOfRunsCharts; the second overload takes the fragment explicitly.
     */
    fun bindTypesOfRuns(chart: BarChart?, tvA: TextView, tvB: TextView, a: TypeOfRunsGraphModel?, b: TypeOfRunsGraphModel?, showA: Boolean, showB: Boolean, config: GraphConfig?) =
        drawTypeOfRunsCharts(chart, tvA, tvB, a, b, showA, showB, config)
    fun bindTypesOfRuns(f: TeamCompareFragment, chart: BarChart?, tvA: TextView, tvB: TextView, a: TypeOfRunsGraphModel?, b: TypeOfRunsGraphModel?, showA: Boolean, showB: Boolean, config: GraphConfig?) =
        f.drawTypeOfRunsCharts(chart, tvA, tvB, a, b, showA, showB, config)
    /**
     * showLegend and showTooltip become drawRunsGraph's team A and team B flags.
     */
    fun bindAverageRunsChart(chart: BarChart, tvA: TextView, tvB: TextView, ivLegend: SquaredImageView, model: AverageRunsModel, showLegend: Boolean, showTooltip: Boolean, tooltipTextId: Int) =
        drawRunsGraph(chart, tvA, tvB, ivLegend, model, showLegend, showTooltip, tooltipTextId)

    /** Team names over a card's legend, each by its square in the team's colour (graph config colours 0 and 1). */
    fun bindOverAllInsights(tvA: TextView, tvB: TextView, ivA: SquaredImageView, ivB: SquaredImageView, config: GraphConfig) {
        // The config's colour list needs at least two entries in a form Color.parseColor accepts,
        // such as "#1E88E5", or this throws.
        tvA.text = teamA!!.name
        tvB.text = teamB!!.name
        ivA.setBackgroundColor(Color.parseColor(config.color[0]))
        ivB.setBackgroundColor(Color.parseColor(config.color[1]))
    }
    fun bindOverAllInsights(f: TeamCompareFragment, tvA: TextView, tvB: TextView, ivA: SquaredImageView, ivB: SquaredImageView, config: GraphConfig) =
        f.bindOverAllInsights(tvA, tvB, ivA, ivB, config)

    /** Slices with whole-number percentages and a legend table; no slices empty and hide the table. */
    fun drawPieChart(pieChart: PieChart?, values: ArrayList<PieEntry>, table: TableLayout?) {
        // isEmpty is the chart library's check for missing data; a chart with data is cleared
        // before the new data arrives or the empty case returns.
        if (!pieChart!!.isEmpty) pieChart.clear()
        if (values.isEmpty()) {
            table!!.removeAllViews()
            table.visibility = View.GONE
            return
        }
        // One data set with an empty label, no gaps between slices and colours from ColorUtils.
        val dataSet = PieDataSet(values, "")
        dataSet.sliceSpace = 0f
        dataSet.setDrawIcons(false)
        dataSet.selectionShift = 2f
        dataSet.setColors(*ColorUtils.getChartColors(activity!!))
        val data = PieData(dataSet)
        // PercentFormatter with the pattern "###,###,##0" prints whole percentages, so 33.3 is
        // shown as 33 followed by the percent sign.
        data.setValueFormatter(PercentFormatter(DecimalFormat("###,###,##0")))
        data.setValueTextSize(12f)
        data.setValueTypeface(typeface)
        pieChart.data = data
        // Clears any highlight left from earlier data.
        pieChart.highlightValues(null)
        pieChart.invalidate()
        // The legend table is built after the data is set, from the legend it produced.
        populateLegendTable(table, pieChart)
    }

    /** The card being shared under a band naming both teams, as one image; null (icons back) when it can't be drawn. */
    fun createShareImage(): Bitmap? = try {
        // Draws the card at its current size, then places it under a 120 px band. Example: a 1080
        // × 900 card gives a 1080 × 1020 image with the title centred at x 540.
        val card = Bitmap.createBitmap(shareView!!.width, shareView!!.height, Bitmap.Config.ARGB_8888)
        shareView!!.draw(Canvas(card))
        val image = Bitmap.createBitmap(card.width, card.height + 120, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        // The whole image is filled dark_gray first; the card bitmap later covers all but the
        // band.
        canvas.drawColor(ContextCompat.getColor(requireContext(), com.norvirex.gcc.R.color.dark_gray))
        val paint = Paint().apply { color = Color.WHITE; textAlign = Paint.Align.CENTER; textSize = 40f; typeface = this@TeamCompareFragment.typeface }
        // The title baseline sits at y 75 inside the band, and the card is drawn from y 120 down.
        canvas.drawText("${teamA!!.name} vs ${teamB!!.name}", image.width / 2f, 75f, paint)
        canvas.drawBitmap(card, 0f, 120f, null)
        image
    } catch (e: Exception) {
        // A null shareView or a zero-sized card, which createBitmap rejects, ends here: the icons
        // are restored and null is returned.
        e.printStackTrace()
        setShareIconsVisible(true)
        null
    }

    /** The overall comparison card: the two teams' overall numbers side by side. */
    fun loadTeamOverAllComparison() {
        // Tagged "getTeamOverAllComparison", matching the cancel in onDestroyView.
        ApiClient2.call("getTeamOverAllComparison", NorviRex.apiService.getTeamOverAllComparison(AppUtils.getDeviceId(activity!!),
                NorviRex.getInstance().accessToken, teamA!!.pk_teamID, teamB!!.pk_teamID), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                if (!isAdded) return
                // The card is looked up once; requireView throws if the view is gone.
                val card = requireView().findViewById<CardView>(R.id.cardOverAllInsights)!!
                if (error != null) {
                    Logger2.log("getTeamOverAllComparison err $error")
                    card.visibility = View.GONE
                    return
                }
                // Unlike the other loads, data is parsed from its string form without first being
                // cast to JsonObject.
                statistics = Gson().fromJson(response!!.data.toString(), Statistics::class.java)
                requireView().findViewById<LinearLayout>(R.id.lnrOverAllInsights)!!.visibility = View.VISIBLE
                // Both team lists are required; the container stays visible while the card hides.
                if (statistics!!.teamA == null || statistics!!.teamB == null) {
                    card.visibility = View.GONE
                    return
                }
                // The new adapter replaces the shared statisticsAdapter.
                statisticsAdapter = StatisticsAdapter(com.norvirex.gcc.R.layout.raw_statistics, statistics!!.teamA, statistics!!.teamB, false)
                requireView().findViewById<RecyclerView>(R.id.rvOverAllInsights)!!.apply {
                    // A LinearLayoutManager built from the activity alone lays out vertically.
                    layoutManager = LinearLayoutManager(activity)
                    isNestedScrollingEnabled = false
                    adapter = statisticsAdapter
                }
                requireView().findViewById<TextView>(R.id.tvOverAllInsights)!!.text = statistics!!.graphConfig?.name
                requireView().findViewById<TextView>(R.id.tvOverAllInsightsTeamA)!!.text = teamA!!.name
                requireView().findViewById<TextView>(R.id.tvOverAllInsightsTeamB)!!.text = teamB!!.name
                card.visibility = View.VISIBLE
                // Logs the card load under its name once the card is visible.
                setTitleFilter(statistics?.graphConfig?.name)
            }
        })
    }
}

/** The types-of-runs shares under the names the charts read. */
val TypeOfRunsGraphModel.`1sPer`: Float? get() = get1sPer()
/**
 * A Kotlin identifier cannot start with a digit, so these backticked names map to the model's
 * getters. The values are nullable, which is why drawTypeOfRunsCharts forces them with !!.
 */
val TypeOfRunsGraphModel.`2sPer`: Float? get() = get2sPer()
val TypeOfRunsGraphModel.`3sPer`: Float? get() = get3sPer()
val TypeOfRunsGraphModel.`4sPer`: Float? get() = get4sPer()
val TypeOfRunsGraphModel.`6sPer`: Float? get() = get6sPer()
