/*
 * Shows one player's bowling insights as a scrolling column of cards: a stats grid, recent
 * matches, bar and pie charts, a wagon wheel and ball-wise tables. setInsightsData stores the
 * filter ids and, after a short delay, loadBowlingInsights fetches the main data, parses it with
 * Gson into bowlingInsights and hands each part to a binder. The ball-wise and year-by-year cards
 * load through their own requests when first scrolled into view. Filter dialogs answer through
 * onFilterChanged, whose string key picks the card and whose index picks the data slice. Sharing
 * captures the selected card as a bitmap after a storage permission check.
 */
package com.norvirex.norvirex.insights

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import app.util.AppUtils
import app.tooltip.Tooltip
import app.booking.FilterChangeListener
import app.booking.InsightsHost
import app.emailverify.FilterDialogFragment
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.model.BallWiseBoundaryModel
import com.norvirex.norvirex.model.BowlingInsights
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.LastMatch
import com.norvirex.norvirex.model.PlayerOverRunsGraph
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.norvirex.norvirex.model.WicketMatchInfoGraph
import com.norvirex.norvirex.model.YearByYearStatsModel
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieEntry
import com.google.gson.Gson
import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import app.tooltip.Tooltip.TooltipListener
import com.norvirex.norvirex.model.GraphConfig
import app.insights.compare.InsightsType
import app.insights.compare.WagonWheelFilterDialog
import kotlinx.android.synthetic.main.fragment_bowling_insights.*
import android.graphics.Rect
import androidx.core.widget.NestedScrollView
import com.norvirex.android.view.TextView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import androidx.core.content.ContextCompat
import com.norvirex.norvirex.model.WagonWheelLegendsModel
import android.widget.LinearLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import app.core.booking.chart.LabelAxisFormatter
import app.util.GridSpacingDecoration
import android.widget.TableLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.VerticalTextView
import com.norvirex.norvirex.model.OutTypeGraph
import com.norvirex.norvirex.model.TypeOfRunsGraphModel
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import app.core.main.Analytics
import app.booking.chart.AxisLabelFormatter
import app.booking.charts.AxisLabelFormatter2
import app.booking.chart.ChartMarkerView
import java.util.ArrayList
import android.graphics.Paint
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.norvirex.android.view.WagonWheelImageView
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView
import app.insights.compare.PlayerInsightsNudgeDialog
import app.tooltip.Tooltip.Builder
import app.tooltip.Tooltip.ToolTipAnimation
import app.tooltip.Tooltip.ToolTipPosition
import com.norvirex.android.view.Button
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.tooltip.Tooltip.CardStateEvent
import app.logging.core.Logger2
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.fragment_bowling_insights.*
import android.graphics.Color
import com.norvirex.android.view.RadioButton
import com.norvirex.norvirex.model.BowlingPositionGraphData
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import android.widget.TableRow
import android.view.LayoutInflater
import android.view.ViewGroup
import app.util.showErrorToast
import butterknife.OnClick
import com.norvirex.norvirex.model.ExtrasGraphData
import android.text.SpannableString
import app.core.common.drawable.RoundedBackgroundDrawable
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.airbnb.lottie.LottieAnimationView
import com.norvirex.norvirex.model.PlayingPositionGraph
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF
import app.booking.api.ApiCallManager
import app.util.ColorUtils
import app.logging.core.Logger2 as Logger
import java.text.DecimalFormat
import java.util.Collections


/**
 * Besides being the fragment, it listens to filter dialogs through both onFilterChanged overloads
 * and to tooltips, which retint the remembered help icon. It also handles clicks on the unlock
 * button inside every lock overlay, where any click with that id opens the nudge dialog. The
 * overrides resetHelpIcon, onCardStateChanged, onFilterCleared and the CardStateEvent
 * onFilterChanged come from these interfaces; the last two have empty bodies.
 */
class BowlingInsightsFragment : Fragment(), InsightsHost, FilterChangeListener,
        Tooltip.TooltipListener, View.OnClickListener {
    companion object

    /**
     * Info icon whose tooltip is showing. showTooltip stores the anchor only when it is a
     * SquaredImageView. onCardStateChanged switches it to the green image, and resetHelpIcon puts
     * the gray image back and clears the reference so a later callback never touches an old icon.
     */
    private var helpIcon: SquaredImageView? = null
    /**
     * The single gate for card actions: isWagonWheelReady and hasInsightsAccess both return it,
     * and every share and filter handler shows the nudge dialog and stops when it is false. It
     * starts true, and setInsightsData overwrites it on each load.
     */
    private var backgroundApplied: Boolean = true
    /**
     * Filter keys. Each one goes to a filter dialog as filterType, and onFilterChanged compares
     * the returned key against them, ignoring case, to find the card the selection belongs to. The
     * getters near the end expose them: getTypeOfRunsKey returns mainTitle, getExtraKey returns
     * extraKey, getTitleText returns subTitle, getTitle returns bowlingPositionFilterKey,
     * subtitleText returns ballWiseBoundaryKey and positionWiseWicketsKey returns noDataText. Two
     * cards sending the same key would both land in the first matching branch.
     */
    private val mainTitle: String = "filterTypesOfRuns"
    private val extraKey: String = "filterExtras"
    /**
     * Written only through setCardSelected. Handlers set it false before choosing a card, and
     * setSelectedCard sets it true.
     */
    private var cardSelected: Boolean? = false
    private val subTitle: String = "filterTypesOfWickets"
    private val bowlingPositionFilterKey: String = "filterBowlingPosition"
    private val emptyText = "filterWagonWheel"
    private val cardTitle: String = "filterWicketsInInnings"
    private val noDataText: String = "filterPositionWiseWickets"
    private val ballWiseBoundaryKey = "filterBallWiseData"
    var lastMatchesFilterModels: ArrayList<FilterModel>? = null
    var wicketTypeFilters: ArrayList<FilterModel>? = null
    var ballTypeIds: String? = null
    var groundIds: String? = null
    var matchInningIds: String? = null
    var selectedYear: String? = null
    var selectedTeam: String? = null
    var selectedBallType: String? = null
    var selectedMatchType: String? = null
    var selectedTournament: String? = null
    var selectedOvers: String? = null
    private var currentCardView: View? = null
    private var shareText: String? = null
    private var shareName: String? = null
    /**
     * Selected option index for each filterable card, where 0 is the dialog's first option. The
     * value goes to the dialog as selectedFilter and is read back by the apply methods.
     * applyImageTint paints the card's filter icon white for 0 and orange for anything else,
     * including null. onFilterChanged can store null here because it passes the dialog's id
     * through unchanged.
     */
    var typeOfRunsFilter: Int? = 0
    var matchLimit: Int? = 0
    var wicketTypeFilter: Int? = 0
    var bowlingPositionFilter: Int? = 0
    var extrasFilter: Int? = 0
    /**
     * Batting hand filter for the wagon wheel: "All", "RHB" or "LHB", as returned by
     * getBowlingHandLabel. filterAndDrawWagonWheel compares it, ignoring case, with each shot's
     * battingHand text. getBowlingHandCode turns it back into 1, 2 or -1 for the wagon wheel
     * dialog.
     */
    var selectedFilter: String? = "All"
    var ballWiseFilter: Int? = 0
    /**
     * Innings index for the wagon wheel. 0 keeps every innings, and a value n above 0 keeps only
     * shots whose inning equals n. Both onFilterChanged overloads set it, and setInsightsData
     * resets it to 0.
     */
    private var selectedPosition: Int = 0
    private var previousPosition: Int = 0
    /**
     * Sent with every request as playerId!!, so a null id throws before any call is made. It is
     * also built into the share link.
     */
    var playerId: Int? = 0
    var lastMatches: MutableList<LastMatch>? = null
    var titleValues: MutableList<TitleValueModel>? = null
    /**
     * Shots for the wagon wheel. setWagonWheelData sets it and clearInsightsData sets it to null.
     * Every redraw filters from this list, so changing a wheel filter never needs a new request.
     */
    var wagonWheelData: ArrayList<WagonWheelDataItem>? = null
    var typeface: Typeface? = null
    /**
     * barEntries holds the wickets bars built by bindBowlingPositionGraph. pieEntries holds the
     * right-handed batter extras slices from buildExtrasEntries, which setExtraRHBData draws.
     */
    var barEntries: ArrayList<BarEntry>? = null
    var secondBarEntries: ArrayList<BarEntry>? = null
    var thirdBarEntries: ArrayList<BarEntry>? = null
    var pieEntries: ArrayList<PieEntry>? = null
    var secondPieEntries: ArrayList<PieEntry>? = null
    var thirdPieEntries: ArrayList<PieEntry>? = null
    /**
     * The parsed main response. It is replaced on every successful load and set to null by
     * clearInsightsData. Most handlers read it with !!, so they throw if used before the first
     * load finishes or just after a reset.
     */
    var bowlingInsights: BowlingInsights? = null
    var insightsAdapter: InsightsAdapter? = null
    var lastMatchesAdapter: LastMatchesAdapter? = null
    var yearByYearStatsModel: YearByYearStatsModel? = null
    var gson: Gson? = null
    var wicketMatchInfoGraphs: ArrayList<List<WicketMatchInfoGraph>>? = null
    var ballWiseBoundaryFilters: ArrayList<FilterModel> = arrayListOf<FilterModel>()
    var playerOverRunsGraphsList: ArrayList<List<PlayerOverRunsGraph>> = arrayListOf<List<PlayerOverRunsGraph>>()
    /**
     * Results of three separate requests, each cached after its first success. The loaders call
     * the api only while the model is null; later calls just switch which ball-wise card is
     * visible. ballWiseBoundaryModel holds the dot ball data, as showBallWiseDotBall shows.
     * Neither setInsightsData nor clearInsightsData sets these back to null.
     */
    var ballWiseBoundaryPercentageModel: BallWiseBoundaryModel? = null
    var ballWiseOutPercentageModel: BallWiseBoundaryModel? = null
    var ballWiseDotBallModel: BallWiseBoundaryModel? = null
    var ballWiseBoundaryModel: BallWiseBoundaryModel? = null
    /**
     * Filled by populateBallWiseFilters with the three ball-wise options, in the order
     * applyBallWiseFilter expects, and sent to all three ball-wise dialogs.
     */
    var extrasFilters: ArrayList<FilterModel>? = null

    /**
     * Wired to the wickets card's filter icon. It offers one option per innings that has data (see
     * buildFilterLists) and preselects matchLimit, the index onFilterChanged later stores for that
     * card.
     */
    fun onTypesOfRunsFilterClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge(); return
        }
        // The filter lists are rebuilt on each click, so `filterModels` holds fresh data before
        // it goes into the bundle. If it were still null, the cast to a non-null list type would
        // throw.
        buildFilterLists()
        // Inside apply, this refers to the dialog, so the fragment's getString and the target
        // fragment need the labelled this@BowlingInsightsFragment.
        FilterDialogFragment.newInstance().apply {
            // set filter data
            setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            val bundle = Bundle()
            bundle.putString("dialog_title", this@BowlingInsightsFragment.getString(R.string.type_of_runs))
            bundle.putString("filterType", getEmptyText())
            bundle.putParcelableArrayList("filter_data", filterModels as ArrayList<out Parcelable>)
            bundle.putInt("selectedFilter", matchLimit!!)
            this.arguments = bundle
            this.isCancelable = true
            // Makes this fragment the dialog's target fragment, which gives the dialog a way to
            // reach back to it with the selection.
            this.setTargetFragment(this@BowlingInsightsFragment, 0)
            // activity!! throws if the fragment has been detached by the time of the click.
            this.show(this@BowlingInsightsFragment.activity!!.supportFragmentManager, "fragment_alert")
        }
        // Logs a "filter" action under the current text of tvWicketsInMatches as the card name.
        logCardAction(requireView().findViewById(R.id.tvWicketsInMatches)!!, "filter")
    }

    /**
     * Passing -1 skips the run-type pass in filterAndDrawWagonWheel. Every shot that passes the
     * innings and batting hand filters is drawn, the note row is hidden and the shot count is
     * cleared. selectedPosition and selectedFilter keep their values.
     */
    fun onBowlingPositionResetClick(view: View) {
        filterAndDrawWagonWheel(-1)
    }

    /**
     * The same reset without a view argument, for callers that have none.
     */
    fun onBowlingPositionReset() {
        filterAndDrawWagonWheel(-1)
    }

    /**
     * Share flow used by the share icons. It stops with the nudge when actions are locked, clears
     * and then sets the selected card, and hides the header icons before the card is captured. It
     * then copies the share text and name from the card's graph config, appends the player link,
     * and shares once storage permission is in place. updateShareText must follow the assignment,
     * because it appends to whatever shareText holds.
     */
    fun onPositionWiseWicketsCardClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge(); return
        }
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(requireView().findViewById(R.id.cardPositionWiseWickets))
        // Both values come from the server's graph config; a missing positionWiseWickets entry
        // throws at !!.
        shareText = bowlingInsights!!.insightsGraphConfigKt.positionWiseWickets!!.shareText
        shareName = bowlingInsights!!.insightsGraphConfigKt.positionWiseWickets!!.name
        updateShareText()
        checkPermissionAndShare()
    }

    fun onExtrasCardClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge(); return
        }
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(requireView().findViewById(R.id.cardExtras))
        shareText = bowlingInsights!!.insightsGraphConfigKt.extras!!.shareText
        shareName = bowlingInsights!!.insightsGraphConfigKt.extras!!.name
        updateShareText()
        checkPermissionAndShare()
    }

    fun onWicketsCardClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge(); return
        }
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(requireView().findViewById(R.id.cardWickets))
        shareText = bowlingInsights!!.insightsGraphConfigKt.wicketsInInnings!!.shareText
        shareName = bowlingInsights!!.insightsGraphConfigKt.wicketsInInnings!!.name
        updateShareText()
        checkPermissionAndShare()
    }

    fun onCurrentFormCardClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge(); return
        }
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(requireView().findViewById(R.id.cardCurrentForm))
        shareText = bowlingInsights!!.insightsGraphConfigKt.currentForm!!.shareText
        shareName = bowlingInsights!!.insightsGraphConfigKt.currentForm!!.name
        updateShareText()
        checkPermissionAndShare()
    }

    /**
     * An empty help video id returns early without logging. Otherwise the video activity starts at
     * second 0 and a "video" action is logged for the card.
     */
    fun onBowlingPositionVideoClick(view: View) {
        if (AppUtils.isEmptyString(bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.helpVideo))
            return
        val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
        intent.putExtra("extra_video_id", bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.helpVideo)
        intent.putExtra("video_seek_seconds", 0)
        startActivity(intent)
        logCardAction(requireView().findViewById(R.id.tvBowlingPosition)!!, "video")
    }

    /**
     * The tooltip anchors on the info icon and shows the card's help text from the config; the 0
     * goes to the tooltip's close policy. The tap is logged as an "info" action.
     */
    fun onTypesOfRunsInfoClick(view: View) {
        // show tooltip
        showTooltip(requireView().findViewById(R.id.ivInfoTypeOfRuns)!!, bowlingInsights!!.insightsGraphConfigKt.typesOfRuns!!.helpText, 0)
        logCardAction(requireView().findViewById(R.id.tvTypesOfRuns)!!, "info")
    }

    fun onExtrasInfoClick(view: View) {
        // show tooltip
        showTooltip(requireView().findViewById(R.id.ivInfoExtras)!!, bowlingInsights!!.insightsGraphConfigKt.extras!!.helpText, 0)
        logCardAction(requireView().findViewById(R.id.tvExtras)!!, "info")
    }

    fun onWicketsInfoClick(view: View) {
        // show tooltip
        showTooltip(requireView().findViewById(R.id.ivInfoWickets)!!, bowlingInsights!!.insightsGraphConfigKt.wicketsInInnings!!.helpText, 0)
        logCardAction(requireView().findViewById(R.id.tvWicketsInMatches)!!, "info")
    }

    // Each title/value cell spans as many grid columns as its model asks for
    fun getSpanSize(list: List<TitleValueModel>, manager: GridLayoutManager, position: Int): Int {
        // Relies on the adapter drawing from the same list, as bindStatementGrid sets up, so every
        // position is a valid index. The manager argument is not needed for the lookup.
        return list[position].spanSize
    }

    /**
     * All three ball-wise cards open the same dialog: the same three options, the same key from
     * getSubtitle and the shared ballWiseFilter index. A choice in any of them goes through the
     * ballWiseBoundaryPercKey branch of onFilterChanged. That branch tints all three icons and
     * loads the chosen data set.
     */
    fun onBallWiseBoundaryPercentageClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge(); return
        }
        populateBallWiseFilters()
        FilterDialogFragment.newInstance().apply {
            // set filter data
            setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            val bundle = Bundle()
            bundle.putString("dialog_title", this@BowlingInsightsFragment.getString(R.string.select_filter_type))
            bundle.putString("filterType", getSubtitle())
            bundle.putParcelableArrayList("filter_data", extrasFilters as ArrayList<out Parcelable>)
            bundle.putInt("selectedFilter", ballWiseFilter!!)
            this.arguments = bundle
            this.isCancelable = true
            this.setTargetFragment(this@BowlingInsightsFragment, 0)
            // When the fragment has no activity, the dialog is not shown, but the click is still
            // logged.
            val fragmentManager = this@BowlingInsightsFragment.activity?.supportFragmentManager
            if (fragmentManager != null) {
                this.show(fragmentManager, "fragment_alert")
            }
        }
        logCardAction(requireView().findViewById(R.id.tvBallWiseBoundaryPercentage)!!, "filter")
    }

    /**
     * The group's current checked button decides here; checkedId is not read. Buttons One, Two and
     * Three load the boundary, out and dot ball data. Each loader checks its own button in all
     * three groups, so the three cards always show the same choice.
     */
    fun onBallWiseBoundaryPercentageChecked(view: RadioGroup, checkedId: Int) {
        when (view.checkedRadioButtonId) {
            R.id.radioBallWiseBoundaryPercentageOne -> {
                loadBallWiseBoundaryPercentage()
            }

            R.id.radioBallWiseBoundaryPercentageTwo -> {
                loadBallWiseOutPercentage()
            }

            R.id.radioBallWiseBoundaryPercentageThree -> {
                loadBallWiseDotBall()
            }
        }
    }

    /**
     * Filter icon of the dot ball card. It opens the same dialog as the boundary card and logs the
     * click under the dot ball title.
     */
    fun onBallWiseDotBallClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge(); return
        }
        populateBallWiseFilters()
        FilterDialogFragment.newInstance().apply {
            // set filter data
            setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            val bundle = Bundle()
            bundle.putString("dialog_title", this@BowlingInsightsFragment.getString(R.string.select_filter_type))
            bundle.putString("filterType", getSubtitle())
            bundle.putParcelableArrayList("filter_data", extrasFilters as ArrayList<out Parcelable>)
            bundle.putInt("selectedFilter", ballWiseFilter!!)
            this.arguments = bundle
            this.isCancelable = true
            this.setTargetFragment(this@BowlingInsightsFragment, 0)
            val fragmentManager = this@BowlingInsightsFragment.activity?.supportFragmentManager
            if (fragmentManager != null) {
                this.show(fragmentManager, "fragment_alert")
            }
        }
        logCardAction(requireView().findViewById(R.id.tvBallWiseDotBall)!!, "filter")
    }

    /**
     * Filter icon of the out card. It opens the same dialog as the boundary card and logs the
     * click under the out card's title.
     */
    fun onBallWiseOutPercentageClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge(); return
        }
        populateBallWiseFilters()
        FilterDialogFragment.newInstance().apply {
            // set filter data
            setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            val bundle = Bundle()
            bundle.putString("dialog_title", this@BowlingInsightsFragment.getString(R.string.select_filter_type))
            bundle.putString("filterType", getSubtitle())
            bundle.putParcelableArrayList("filter_data", extrasFilters as ArrayList<out Parcelable>)
            bundle.putInt("selectedFilter", ballWiseFilter!!)
            this.arguments = bundle
            this.isCancelable = true
            this.setTargetFragment(this@BowlingInsightsFragment, 0)
            val fragmentManager = this@BowlingInsightsFragment.activity?.supportFragmentManager
            if (fragmentManager != null) {
                this.show(fragmentManager, "fragment_alert")
            }
        }
        logCardAction(requireView().findViewById(R.id.tvBallWiseOutPercentage)!!, "filter")
    }

    /**
     * Same button-to-loader mapping as the boundary group, for the out card's radio buttons.
     */
    fun onBallWiseOutPercentageChecked(view: RadioGroup, checkedId: Int) {
        when (view.checkedRadioButtonId) {
            R.id.radioBallWiseOutPercentageOne -> {
                loadBallWiseBoundaryPercentage()
            }

            R.id.radioBallWiseOutPercentageTwo -> {
                loadBallWiseOutPercentage()
            }

            R.id.radioBallWiseOutPercentageThree -> {
                loadBallWiseDotBall()
            }
        }
    }

    /**
     * Same mapping again, for the dot ball card's radio buttons.
     */
    fun onBallWiseDotBallChecked(view: RadioGroup, checkedId: Int) {
        when (view.checkedRadioButtonId) {
            R.id.radioBallWiseDotBallOne -> {
                loadBallWiseBoundaryPercentage()
            }

            R.id.radioBallWiseDotBallTwo -> {
                loadBallWiseOutPercentage()
            }

            R.id.radioBallWiseDotBallThree -> {
                loadBallWiseDotBall()
            }
        }
    }


    /**
     * Result of loadYearByYearStats. It supplies that card's title, rows, share text, help text
     * and video icon.
     */
    private var yearByYearStats: YearByYearStatsModel? = null

    /**
     * Index into positionWiseWicketsData: 0 is all innings and 1 to 4 are the single innings. It
     * matches the option order built by initFilters.
     */
    private var positionFilter: Int = 0

    /**
     * Batter-hand options, All, Left and Right in that order. The types of runs, types of wickets
     * and extras dialogs all share this list, and the apply methods read indexes 0, 1 and 2 as
     * all, lhb and rhb.
     */
    private var boundaryFilters: ArrayList<FilterModel>? = null

    /**
     * Graph lists for the bowling position filter, index-aligned with bowlingPositionFilters: the
     * option at index i draws playerOverRunsGraphs[i].
     */
    private var playerOverRunsGraphs: ArrayList<List<PlayerOverRunsGraph>>? = null

    /**
     * Innings options for the bowling position dialog. buildInningsFilters builds them, and they
     * are emptied when the per-over or slot-wise radio changes.
     */
    private var bowlingPositionFilters: ArrayList<FilterModel>? = null

    /**
     * Supplies the performance against batsmen card's share text, help text and video. While it is
     * null, the null-safe reads give null or the empty fallback.
     */
    private var performanceAgainstBatsmenModel: BallWiseBoundaryModel? = null

    /**
     * Innings options from initFilters, used by the position-wise wickets and wagon wheel dialogs.
     */
    private var battingPositionFilters: ArrayList<FilterModel>? = null

    private var graphTitle: String? = null

    /**
     * Clearing both lists makes buildInningsFilters rebuild the innings options from the newly
     * chosen data set at the next filter click. Without the clear, buildInningsFilters would skip
     * the rebuild, because it only builds into empty lists. The filter index returns to 0 with a
     * white icon, matching the All data just drawn.
     */
    fun onBowlingPositionRadioChanged(group: RadioGroup, checkedId: Int) {
        bowlingPositionFilters?.clear()
        playerOverRunsGraphs?.clear()
        if (group.checkedRadioButtonId == com.norvirex.gcc.R.id.radioBowlingPositionAll) {
            showBowlingPosition(getBowlingInsights()?.bowlingPositionGraphData)
            bowlingPositionFilter = 0
            applyImageTint(view?.findViewById<SquaredImageView>(R.id.ivFilterBowlingPosition)!!, bowlingPositionFilter)
        } else if (group.checkedRadioButtonId == com.norvirex.gcc.R.id.radioBowlingPositionSlotWise) {
            showBowlingPosition(getBowlingInsights()?.bowlingPositionGraphDataSlotWise)
            bowlingPositionFilter = 0
            applyImageTint(view?.findViewById<SquaredImageView>(R.id.ivFilterBowlingPosition)!!, bowlingPositionFilter)
        }
    }

    /**
     * Wired to the empty state's action button. refreshData reruns loadBowlingInsights with the
     * stored filter ids.
     */
    fun onRefreshClick(view: View) {
        refreshData()
    }

    /**
     * Share for the stats grid. Only shareText is taken from the stats config here.
     */
    fun onStatsCardClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(this.view?.findViewById(R.id.cardStats)!!)

        val card: GraphConfig = getBowlingInsights()!!.insightsGraphConfigKt.stats!!

        shareText = card.shareText
        updateShareText()
        checkPermissionAndShare()
    }

    /**
     * The dot ball data lives in ballWiseBoundaryModel, filled by showBallWiseDotBall, so the
     * share text and name stay null until that card has loaded.
     */
    fun onShareBallWiseDotBallClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(this.view?.findViewById(R.id.cardBallWiseDotBall)!!)

        shareText = ballWiseBoundaryModel?.graphConfig?.shareText
        shareName = ballWiseBoundaryModel?.graphConfig?.name
        updateShareText()
        checkPermissionAndShare()
    }

    /**
     * The help text comes from the positionWicketsWise config entry. The tap is logged under the
     * position-wise wickets title.
     */
    fun onPositionWiseWicketsInfoClick(view: View) {
        showTooltip(
            this.view?.findViewById(R.id.ivInfoPositionWiseWickets)!!,
            getBowlingInsights()!!.insightsGraphConfigKt.positionWicketsWise!!.helpText,
            0
        )
        logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvPositionWiseWickets)!!, "info")
    }

    /**
     * Help video for the performance against batsmen card. Nothing happens while its model or its
     * video id is empty.
     */
    fun playPerformanceHelpVideo(view: View) {
        if (!AppUtils.isEmptyString(performanceAgainstBatsmenModel?.graphConfig?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", performanceAgainstBatsmenModel?.graphConfig?.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvPerformanceAgainstBatsmen)!!, "video")
        }
    }

    fun playBallWiseOutHelpVideo(view: View) {
        if (!AppUtils.isEmptyString(ballWiseOutPercentageModel?.graphConfig?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", ballWiseOutPercentageModel?.graphConfig?.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvBallWiseOutPercentage)!!, "video")
        }
    }

    fun playBallWiseBoundaryHelpVideo(view: View) {
        if (!AppUtils.isEmptyString(ballWiseBoundaryPercentageModel?.graphConfig?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", ballWiseBoundaryPercentageModel?.graphConfig?.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvBallWiseBoundaryPercentage)!!, "video")
        }
    }

    /**
     * initFilters rebuilds the innings options on each open, with All selected. positionFilter is
     * preselected, and the chosen index selects positionWiseWicketsData.all or one to four in
     * applyPositionWiseFilter.
     */
    fun onPositionWiseWicketsFilterClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        initFilters()

        val dialog = FilterDialogFragment.newInstance()
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString("dialog_title", getString(R.string.batting_position_wise_wickets))
        bundle.putString("filterType", getPositionWiseWicketsKey())
        bundle.putParcelableArrayList("filter_data", battingPositionFilters as ArrayList<out Parcelable>)
        bundle.putInt("selectedFilter", positionFilter)
        dialog.arguments = bundle
        dialog.isCancelable = true
        dialog.setTargetFragment(this, 0)
        dialog.show(activity!!.supportFragmentManager, "fragment_alert")
        logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvPositionWiseWickets)!!, "filter")
    }

    /**
     * buildInningsFilters only builds when both lists are empty, so the options survive later
     * clicks until the radio switch clears them. The key from getTitle leads to the bowling
     * position branch of onFilterChanged, which draws playerOverRunsGraphs at the chosen index.
     */
    fun onBowlingPositionFilterClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        buildInningsFilters()

        val dialog = FilterDialogFragment.newInstance()
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString(
            "dialog_title",
            getString(R.string.bowling_position)
        )
        bundle.putString("filterType", getTitle())
        bundle.putParcelableArrayList("filter_data", bowlingPositionFilters as ArrayList<out Parcelable>)
        bundle.putInt("selectedFilter", bowlingPositionFilter!!)
        dialog.arguments = bundle
        dialog.isCancelable = true
        dialog.setTargetFragment(this, 0)
        dialog.show(activity!!.supportFragmentManager, "fragment_alert")
        logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvBowlingPosition)!!, "filter")
    }

    /**
     * Batter-hand dialog for the types of runs card. The info_msg_for_lhb_rhb string goes along as
     * filterExtraNote. The chosen index goes to applyRunsFilter: 0 all, 1 left-handed, 2
     * right-handed, and other values fall back to all.
     */
    fun onTypeOfRunsFilterClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        initFilterList()
        val dialog = FilterDialogFragment.newInstance()
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString("dialog_title", getString(R.string.type_of_runs))
        bundle.putString("filterType", getTypeOfRunsKey())
        bundle.putParcelableArrayList("filter_data", boundaryFilters as ArrayList<out Parcelable>)
        bundle.putInt("selectedFilter", typeOfRunsFilter!!)
        bundle.putString("filterExtraNote", getString(R.string.info_msg_for_lhb_rhb))
        dialog.arguments = bundle
        dialog.isCancelable = true
        dialog.setTargetFragment(this, 0)
        dialog.show(activity!!.supportFragmentManager, "fragment_alert")
        logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvTypesOfRuns)!!, "filter")
    }

    /**
     * The same batter-hand options for the types of wickets card, under the key from getTitleText.
     * applyWicketTypeFilter then picks the all, lhb or rhb data.
     */
    fun onWicketTypeFilterClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        initFilterList()

        val dialog = FilterDialogFragment.newInstance()
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString("dialog_title", getString(R.string.type_of_wicket))
        bundle.putString("filterType", getTitleText())
        bundle.putParcelableArrayList("filter_data", boundaryFilters as ArrayList<out Parcelable>)
        bundle.putInt("selectedFilter", wicketTypeFilter!!)
        bundle.putString("filterExtraNote", getString(R.string.info_msg_for_lhb_rhb))
        dialog.arguments = bundle
        dialog.isCancelable = true
        dialog.setTargetFragment(this, 0)
        dialog.show(activity!!.supportFragmentManager, "fragment_alert")
        logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvTypesOfWickets)!!, "filter")
    }

    /**
     * The same options for the extras card, under extraKey. applyExtrasFilter switches to the
     * matching tab.
     */
    fun onExtrasFilterClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        initFilterList()

        val dialog = FilterDialogFragment.newInstance()
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString("dialog_title", getString(R.string.extras))
        bundle.putString("filterType", getExtraKey())
        bundle.putParcelableArrayList("filter_data", boundaryFilters as ArrayList<out Parcelable>)
        bundle.putInt("selectedFilter", extrasFilter!!)
        bundle.putString("filterExtraNote", getString(R.string.info_msg_for_lhb_rhb))
        dialog.arguments = bundle
        dialog.isCancelable = true
        dialog.setTargetFragment(this, 0)
        dialog.show(activity!!.supportFragmentManager, "fragment_alert")
        logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvExtras)!!, "filter")
    }

    /**
     * The ?: fallback gives showTooltip the non-null String it requires while the dot ball model
     * hasn't loaded.
     */
    fun onBallWiseDotBallInfoClick(view: View) {
        showTooltip(
            this.view?.findViewById(R.id.ivInfoBallWiseDotBall)!!,
            ballWiseBoundaryModel?.graphConfig?.helpText ?: "",
            0
        )
        logCardAction(this@BowlingInsightsFragment.view?.findViewById(R.id.tvBallWiseDotBall)!!, "info")
    }



    /**
     * The wait is a fixed 800 ms, whatever delayMillis is; delayMillis then becomes the duration
     * of the scroll animation. For example, scrollToCard("extras") starts scrolling 800 ms after
     * posting, and the scroll takes 1600 ms.
     */
    fun scrollToViewWithDelay(targetView: View, delayMillis: Long) {
        val handler = Handler()
        handler.postDelayed({
            animateScrollToView(targetView, delayMillis)
        }, 800)
    }

    // Scrolls the nested scroll view to the top of the given view over the given duration
    private fun animateScrollToView(targetView: View, delayMillis: Long) {
        // ObjectAnimator animates the scroll view's scrollY property from its current value to the
        // card's top. View.getTop is measured from the card's parent, so it equals the scroll
        // target only when that parent is the scrolled content itself.
        val bounceAnimator: ObjectAnimator = ObjectAnimator.ofInt(view?.findViewById<View>(R.id.nestedScrollView),
            "scrollY", targetView.top)

        val animatorSet = AnimatorSet()
        animatorSet.play(bounceAnimator)
        animatorSet.duration = delayMillis
        animatorSet.start()
    }

    /**
     * The positive button requests storage permission with code 102, which
     * onRequestPermissionsResult matches before sharing. Cancelling just restores the icons hidden
     * for the capture.
     */
    fun onPermissionDialogClick(view: View) {
        when (view.id) {
            com.norvirex.gcc.R.id.btnAction -> {
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    102
                )
            }
            com.norvirex.gcc.R.id.btnCancel -> {
                setIconsVisible(true)
            }
        }
    }

    private var isFromPlayerInsights = false

    /**
     * Graph lists index-aligned with filterModels; buildFilterLists fills both. Option i of the
     * wickets dialog stands for wicketMatchGraphs[i].
     */
    private var wicketMatchGraphs: ArrayList<List<WicketMatchInfoGraph>?>? = ArrayList()

    /**
     * Like the other id strings, otherIds and oversIds are stored by setInsightsData and sent
     * unchanged with each request.
     */
    private var otherIds: String? = null

    private var oversIds: String? = null

    private var positionWiseWicketJsonStr: String? = null

    private var ballWiseJsonStr: String? = null

    /**
     * The wagon wheel share captures ivGround itself, the wheel image, rather than a whole card.
     */
    private fun shareGroundInsights() {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(ivGround)
        shareText = bowlingInsights!!.insightsGraphConfigKt.wagonWheelGraphData!!.shareText

        updateShareText()
        checkPermissionAndShare()
    }

    /**
     * Bowling position share, following the same flow as onPositionWiseWicketsCardClick.
     */
    private fun shareBowlingPosition() {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(cardBowlingPosition)
        shareText = bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.shareText
        shareName = bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.name
        updateShareText()

        checkPermissionAndShare()
    }

    /**
     * Ball-wise boundary share. It reads text and name from the cached boundary model, which is
     * null until showBallWiseBoundaryPercentage has loaded it.
     */
    private fun shareBallWiseBoundary() {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(cardBallWiseBoundaryPercentage)
        shareText = ballWiseBoundaryPercentageModel?.graphConfig?.shareText
        shareName = ballWiseBoundaryPercentageModel?.graphConfig?.name
        updateShareText()

        checkPermissionAndShare()
    }


    /**
     * Plays the wagon wheel help video when one is configured. The tap is logged only when the
     * video starts.
     */
    private fun playWagonWheelVideo() {
        if (!AppUtils.isNullOrEmpty(bowlingInsights!!.insightsGraphConfigKt.wagonWheelGraphData!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                bowlingInsights!!.insightsGraphConfigKt.wagonWheelGraphData!!.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(tvWagonWheel, "video")
        }
    }

    var bowlingHand: String? = null

    private var opponentTeamIds: String? = null

    /**
     * Wagon wheel filter. It sends the innings options from initFilters, the full unfiltered shot
     * list, the current innings index and the hand code from getBowlingHandCode (1 RHB, 2 LHB, -1
     * All). filterType is subtitleText, the ballWiseBoundaryKey string, which the two-argument
     * onFilterChanged turns into a new selectedPosition. isBatsman is sent as false.
     */
    private fun showWagonWheelFilter() {

        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }

        initFilters()

        val newFragment = WagonWheelFilterDialog.newInstance()
        newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)

        val bundle = Bundle()
        bundle.putString("dialog_title", getString(R.string.title_wagon_wheel))
        bundle.putString("filterType", subtitleText)
        bundle.putParcelableArrayList("filter_data", battingPositionFilters as ArrayList<out Parcelable>)
        // wagonWheelData!! throws if the response had no shot list.
        bundle.putParcelableArrayList("filter_data_list", bowlingInsights!!.wagonWheelData!!)
        bundle.putInt("selectedFilter", selectedPosition)
        bundle.putInt("selectedFilterBatId", getBowlingHandCode(selectedFilter))
        bundle.putBoolean("isBatsman", false)

        newFragment.arguments = bundle
        newFragment.isCancelable = true
        newFragment.setTargetFragment(this, 0)
        newFragment.show(activity!!.supportFragmentManager, "fragment_alert")
        logCardAction(tvWagonWheel, "filter")
    }

    /**
     * Help video for the extras card, skipped when the config has none.
     */
    private fun playExtrasVideo() {
        if (!AppUtils.isNullOrEmpty(bowlingInsights!!.insightsGraphConfigKt.extras?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                bowlingInsights!!.insightsGraphConfigKt.extras?.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(tvExtras, "video")
        }
    }

    /**
     * Shows the wagon wheel help text as a tooltip on its info icon and logs an "info" action.
     */
    private fun showWagonWheelInfo() {
        showTooltip(
            ivInfoWagonWheel,
            bowlingInsights!!.insightsGraphConfigKt.wagonWheelGraphData!!.helpText,
            0
        )
        logCardAction(tvWagonWheel, "info")
    }

    /**
     * Help video for the types of runs card, logged as "video" under that card's title.
     */
    private fun playTypesOfRunsVideo() {
        if (!AppUtils.isNullOrEmpty(bowlingInsights!!.insightsGraphConfigKt.typesOfRuns?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                bowlingInsights!!.insightsGraphConfigKt.typesOfRuns?.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(tvTypesOfRuns, "video")
        }
    }

    /**
     * Dot ball card video. It reads the same cached ballWiseBoundaryModel as that card's share and
     * info actions.
     */
    private fun playBallWiseHelpVideo() {
        if (!AppUtils.isNullOrEmpty(ballWiseBoundaryModel?.graphConfig?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                ballWiseBoundaryModel?.graphConfig?.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(tvBallWiseDotBall, "video")
        }
    }

    /**
     * Position-wise wickets video, taken from the positionWiseWickets config.
     */
    private fun playPositionWiseHelpVideo() {
        if (!AppUtils.isNullOrEmpty(bowlingInsights!!.insightsGraphConfigKt.positionWiseWickets?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                bowlingInsights!!.insightsGraphConfigKt.positionWiseWickets?.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(tvPositionWiseWickets, "video")
        }
    }

    /**
     * Wickets in matches video, taken from the wicketsInMatches config.
     */
    private fun playWicketsInMatchesVideo() {
        if (!AppUtils.isNullOrEmpty(bowlingInsights!!.insightsGraphConfigKt.wicketsInMatches?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                bowlingInsights!!.insightsGraphConfigKt.wicketsInMatches?.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(tvWicketsInMatches, "video")
        }
    }

    /**
     * The argument is not read. The tooltip always anchors on ivInfoCurrentForm and shows the
     * lastMatches help text.
     */
    private fun showCurrentFormInfo(v: View?) {
        showTooltip(
            ivInfoCurrentForm,
            bowlingInsights!!.insightsGraphConfigKt.lastMatches!!.helpText,
            0
        )
        logCardAction(tvCurrentForm, "info")
    }

    /**
     * Stats grid video, taken from the stats config.
     */
    private fun playStatsVideo() {
        if (!AppUtils.isNullOrEmpty(bowlingInsights!!.insightsGraphConfigKt.stats?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                bowlingInsights!!.insightsGraphConfigKt.stats?.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(tvStats, "video")
        }
    }

    /**
     * Year-by-year video, read from the cached yearByYearStats.
     */
    private fun playYearByYearVideo() {
        if (!AppUtils.isNullOrEmpty(yearByYearStats?.graphConfig?.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", yearByYearStats?.graphConfig?.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(tvStatsYearByYear, "video")
        }
    }

    // Opens the full current form list with the filters selected in the host activity.
    private fun openCurrentFormViewAll() {
        val intent = Intent(activity, CurrentFormViewAllActivity::class.java)
        // Every extra is read from the host cast to PlayerInsighsActivity, so the view-all screen
        // receives the same filters the host holds. A different host activity makes the cast throw
        // ClassCastException.
        intent.putExtra("activity_title", (activity as PlayerInsighsActivity).playerInsights?.name)
        intent.putExtra("extra_type", InsightsType.BOWLING_INSIGHTS)
        intent.putExtra("Conntent Id", playerId)
        intent.putExtra("tournaments", (activity as PlayerInsighsActivity).tournaments)
        intent.putExtra("overs", (activity as PlayerInsighsActivity).overs)
        intent.putExtra("teams", (activity as PlayerInsighsActivity).teams)
        intent.putExtra("ball_type", (activity as PlayerInsighsActivity).ballType)
        intent.putExtra("match_inning", (activity as PlayerInsighsActivity).matchInning)
        intent.putExtra("year", (activity as PlayerInsighsActivity).year)
        intent.putExtra("extraGroundList", (activity as PlayerInsighsActivity).extraGroundList)
        intent.putExtra("opponentTeams", (activity as PlayerInsighsActivity).opponentTeams)
        intent.putExtra("otherFilter", (activity as PlayerInsighsActivity).otherFilter)
        startActivity(intent)
    }

    // Drops the current stats adapter and its rows, then builds the stats again.
    private fun resetStatsAdapter() {
        // Empties the old adapter before dropping it, so the list shows nothing in between.
        if (insightsAdapter != null) {
            insightsAdapter!!.setNewData(ArrayList())
            insightsAdapter!!.notifyDataSetChanged()
            // Clearing the recycled view pool discards the row views cached by the old adapter, so
            // the new adapter inflates fresh rows.
            rvStates!!.recycledViewPool.clear()
        }
        insightsAdapter = null
        if (titleValues != null) {
            titleValues!!.clear()
        }
        bindStatsData()
    }

    /**
     * Bowling position help tooltip, shown through the showToolTip alias, which turns a null
     * message into an empty string.
     */
    private fun showBowlingPositionInfo(v: View) {
        showToolTip(
            view?.findViewById<View>(R.id.ivInfoBowlingPosition)!!,
            bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.helpText,
            0L
        )
        trackCardAction(view?.findViewById<TextView>(R.id.tvBowlingPosition)!!, "info")
    }

    /**
     * Ball-wise boundary help tooltip; the text is empty while that model hasn't loaded.
     */
    private fun showBallWiseBoundaryPercentageInfo(v: View) {
        showToolTip(
            view?.findViewById<View>(R.id.ivInfoBallWiseBoundaryPercentage)!!,
            ballWiseBoundaryPercentageModel?.graphConfig?.helpText ?: "",
            0L
        )
        trackCardAction(view?.findViewById<TextView>(R.id.tvBallWiseBoundaryPercentage)!!, "info")
    }

    /**
     * The same share flow, through the alias helpers. hasInsightsAccess is isWagonWheelReady,
     * showUnlockInsightsDialog is the nudge, prepareCardForShare hides the icons and
     * shareSelectedCard is checkPermissionAndShare.
     */
    private fun shareTypeOfWickets(v: View) {
        if (!hasInsightsAccess()) {
            showUnlockInsightsDialog()
            return
        }
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(view?.findViewById<View>(R.id.cardTypeOfWickets)!!)
        shareText = bowlingInsights!!.insightsGraphConfigKt.typesOfWicket!!.shareText
        shareName = bowlingInsights!!.insightsGraphConfigKt.typesOfWicket!!.name
        prepareCardForShare()
        shareSelectedCard()
    }

    /**
     * The same alias-based share flow, for the performance against batsmen card.
     */
    private fun sharePerformanceAgainstBatsmen(v: View) {
        if (!hasInsightsAccess()) {
            showUnlockInsightsDialog()
            return
        }
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(view?.findViewById<View>(R.id.cardPerformanceAgainstBatsmen)!!)
        shareText = performanceAgainstBatsmenModel?.graphConfig?.shareText
        shareName = performanceAgainstBatsmenModel?.graphConfig?.name
        prepareCardForShare()
        shareSelectedCard()
    }

    /**
     * Performance against batsmen help tooltip; the text is empty while its model is null.
     */
    private fun showPerformanceAgainstBatsmenInfo(v: View) {
        showToolTip(
            view?.findViewById<View>(R.id.ivInfoPerformanceAgainstBatsmen)!!,
            performanceAgainstBatsmenModel?.graphConfig?.helpText ?: "",
            0L
        )
        trackCardAction(view?.findViewById<TextView>(R.id.tvPerformanceAgainstBatsmen)!!, "info")
    }

    /**
     * Animates the charts that are visible in the scroll view, or shows their lock overlay
     * when the insights are not accessible.
     */

    private fun animateVisibleCharts() {
        // Runs on every scroll change. A callback that arrives after detach returns here before
        // any view lookup.
        if (!isAdded) {
            return
        }
        val rect = Rect()
        view?.findViewById<NestedScrollView>(R.id.nestedScrollView)!!.getHitRect(rect)

        // isViewVisible is revealIfVisible, which returns true only once per armed chart. When the
        // chart's tag is 1 and the chart is wholly on screen, it sets the tag to 0 and makes the
        // chart visible. So each chart animates and logs a card view once per load, and stays
        // hidden until scrolled fully into view.
        if (isViewVisible(view?.findViewById<View>(R.id.chartOverCount))) {
            if (hasInsightsAccess()) {
                view?.findViewById<BarChart>(R.id.chartOverCount)!!.animateXY(2000, 2000)
                trackCardView(view?.findViewById<TextView>(R.id.tvBowlingPosition)!!)
            } else {
                // Without access, the card shows its lock overlay over the data layout instead;
                // the chart itself was already made visible by the check above.
                showLockedView(
                    view?.findViewById<View>(R.id.layBowlingPositionData)!!,
                    view?.findViewById<View>(R.id.viewBowlingPositionLock)!!
                )
            }
        }

        if (isViewVisible(view?.findViewById<View>(R.id.chartTotalRuns))) {
            if (hasInsightsAccess()) {
                view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.animateXY(2000, 2000)
                // The three bowling position charts each log a view of the same bowling position
                // card, once per chart.
                trackCardView(view?.findViewById<TextView>(R.id.tvBowlingPosition)!!)
            } else {
                showLockedView(
                    view?.findViewById<View>(R.id.layBowlingPositionData)!!,
                    view?.findViewById<View>(R.id.viewBowlingPositionLock)!!
                )
            }
        }

        if (isViewVisible(view?.findViewById<View>(R.id.chartTotalWickets))) {
            if (hasInsightsAccess()) {
                view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.animateXY(2000, 2000)
                trackCardView(view?.findViewById<TextView>(R.id.tvBowlingPosition)!!)
            } else {
                showLockedView(
                    view?.findViewById<View>(R.id.layBowlingPositionData)!!,
                    view?.findViewById<View>(R.id.viewBowlingPositionLock)!!
                )
            }
        }

        // The types of wicket pie animates without logging a card view.
        if (isViewVisible(view?.findViewById<View>(R.id.chartTypeOfWicket))) {
            if (hasInsightsAccess()) {
                view?.findViewById<PieChart>(R.id.chartTypeOfWicket)!!.animateXY(2000, 2000)
            } else {
                showLockedView(
                    view?.findViewById<View>(R.id.layTypeOfWicketsData)!!,
                    view?.findViewById<View>(R.id.viewTypeOfWicketsLock)!!
                )
            }
        }

        if (isViewVisible(view?.findViewById<View>(R.id.chartExtras))) {
            if (hasInsightsAccess()) {
                view?.findViewById<PieChart>(R.id.chartExtras)!!.animateXY(2000, 2000)
                trackCardView(view?.findViewById<TextView>(R.id.tvExtras)!!)
            } else {
                showLockedView(
                    view?.findViewById<View>(R.id.layExtrasData)!!,
                    view?.findViewById<View>(R.id.viewExtrasLock)!!
                )
            }
        }

        if (isViewVisible(view?.findViewById<View>(R.id.chartPositionWiseWickets))) {
            if (hasInsightsAccess()) {
                (view?.findViewById<View>(R.id.chartPositionWiseWickets) as BarChart).animateXY(2000, 2000)
                trackCardView(view?.findViewById<TextView>(R.id.tvPositionWiseWickets)!!)
            } else {
                showLockedView(
                    view?.findViewById<View>(R.id.layPositionWiseWicketData)!!,
                    view?.findViewById<View>(R.id.viewPositionWiseWicketLock)!!
                )
            }
        }

        if (isViewVisible(view?.findViewById<View>(R.id.chartMatchWicket))) {
            if (hasInsightsAccess()) {
                view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.animateXY(2000, 2000)
                trackCardView(view?.findViewById<TextView>(R.id.tvWicketsInMatches)!!)
            } else {
                showLockedView(
                    view?.findViewById<View>(R.id.layWicketsData)!!,
                    view?.findViewById<View>(R.id.viewWicketsLock)!!
                )
            }
        }

        if (isViewVisible(view?.findViewById<View>(R.id.chartTypesOfRuns))) {
            if (hasInsightsAccess()) {
                view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.animateXY(2000, 2000)
                trackCardView(view?.findViewById<TextView>(R.id.tvTypesOfRuns)!!)
            } else {
                showLockedView(
                    view?.findViewById<View>(R.id.layTypeOfRunsData)!!,
                    view?.findViewById<View>(R.id.viewTypeOfRunsLock)!!
                )
            }
        }

        // The ball-wise container's first reveal starts showBallWiseBoundaryPercentage, which
        // requests data only while its model is null.
        if (isViewVisible(view?.findViewById<View>(R.id.lnrBallWiseBoundaryPercentage))) {
            onBallWiseBoundaryPercentageVisible()
        }

        // The year-by-year container's first reveal starts loadYearByYearStats. That method
        // requests on every call; the tag limits it to once per load.
        if (isViewVisible(view?.findViewById<View>(R.id.lnrStatsYearByYear))) {
            onStatsYearByYearVisible()
        }
    }

    /**
     * Ball-wise out share through the alias helpers; text and name stay null while the out model
     * hasn't loaded.
     */
    private fun shareBallWiseOutPercentage(v: View) {
        if (!hasInsightsAccess()) {
            showUnlockInsightsDialog()
            return
        }
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(view?.findViewById<View>(R.id.cardBallWiseOutPercentage)!!)
        shareText = ballWiseOutPercentageModel?.graphConfig?.shareText
        shareName = ballWiseOutPercentageModel?.graphConfig?.name
        prepareCardForShare()
        shareSelectedCard()
    }

    /**
     * Ball-wise out help tooltip, with empty text while that model is null.
     */
    private fun showBallWiseOutPercentageInfo(v: View) {
        showToolTip(
            view?.findViewById<View>(R.id.ivInfoBallWiseOutPercentage)!!,
            ballWiseOutPercentageModel?.graphConfig?.helpText ?: "",
            0L
        )
        trackCardAction(view?.findViewById<TextView>(R.id.tvBallWiseOutPercentage)!!, "info")
    }

    /**
     * Current form help video; the argument is not read.
     */
    private fun playCurrentFormHelpVideo(v: View) {
        if (!AppUtils.isEmptyString(bowlingInsights!!.insightsGraphConfigKt.currentForm!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", bowlingInsights!!.insightsGraphConfigKt.currentForm!!.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(view?.findViewById<TextView>(R.id.tvCurrentForm)!!, "video")
        }
    }

    /**
     * Types of wicket help text, taken from the typesOfWicket config entry.
     */
    private fun showTypeOfWicketInfo(v: View) {
        showToolTip(
            view?.findViewById<View>(R.id.ivInfoTypeOfWicket)!!,
            bowlingInsights!!.insightsGraphConfigKt.typesOfWicket!!.helpText,
            0L
        )
        trackCardAction(view?.findViewById<TextView>(R.id.tvTypesOfWickets)!!, "info")
    }



    private var selectedFilterType: Int? = null

    // Opens the help video of the types-of-wickets card, if one is configured
    private fun onVideoTypesOfWicketsClick() {
        // getInsightsData()!! throws if no insights have loaded. The video id is read from the
        // typesOfWicketsGraph config entry.
        val insights = getInsightsData()!!
        val config = insights.insightsGraphConfigKt.typesOfWicketsGraph!!
        if (!AppUtils.isEmptyString(config.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra("extra_video_id", config.helpVideo)
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            logCardAction(view!!.findViewById<TextView>(R.id.tvTypesOfWickets)!!, "video")
        }
    }

    // Shares the year-by-year stats card
    private fun onShareStatsYearByYearClick() {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        setCardSelected(false)
        setIconsVisible(false)
        // Stores the card directly in currentCardView, the view createShareBitmap captures.
        currentCardView = view!!.findViewById(R.id.cardStatsYearByYear)
        shareText = yearByYearStats?.graphConfig?.shareText
        shareName = yearByYearStats?.graphConfig?.name
        updateShareText()
        checkPermissionAndShare()
    }

    // Shares the type-of-runs card
    private fun onShareTypeOfRunsClick() {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge()
            return
        }
        setCardSelected(false)
        setIconsVisible(false)
        currentCardView = view!!.findViewById(R.id.cardTypeOfRuns)
        // Text and name come from the typeOfRunsGraph config entry.
        shareText = getInsightsData()!!.insightsGraphConfigKt.typeOfRunsGraph!!.shareText
        shareName = getInsightsData()!!.insightsGraphConfigKt.typeOfRunsGraph!!.name
        updateShareText()
        checkPermissionAndShare()
    }

    // Shows the help text of the year-by-year stats card
    private fun onInfoStatsYearByYearClick() {
        // Info icon of the year-by-year card; the text is empty while yearByYearStats is null.
        val infoIcon = view!!.findViewById<View>(R.id.ivInfoStatsYearByYear)!!
        showTooltip(infoIcon, yearByYearStats?.graphConfig?.helpText ?: "", 0L)
        logCardAction(view!!.findViewById<TextView>(R.id.tvStatsYearByYear)!!, "info")
    }



    fun setCardSelected(isSelected: Boolean?) {
        cardSelected = isSelected
    }




    /**
     * Six colours for the six types-of-runs bars. The dataset cycles through its colours by index,
     * so bar i gets colors[i % 6].
     */
    fun getChartColors(): IntArray? {
        val colors = IntArray(6)
        colors[0] = ContextCompat.getColor(activity!!, R.color.white)
        colors[1] = ContextCompat.getColor(activity!!, R.color.color_13)
        colors[2] = ContextCompat.getColor(activity!!, R.color.color_3)
        colors[3] = ContextCompat.getColor(activity!!, R.color.insights_3)
        colors[4] = ContextCompat.getColor(activity!!, R.color.color_6)
        colors[5] = ContextCompat.getColor(activity!!, R.color.color_11)
        return colors
    }




 



    /**
     * The second field is the code each legend item filters by. setupWagonLegend parses it to an
     * Int for filterAndDrawWagonWheel, whose when branches use 7 for outs, 0 for dots and 1, 2, 4
     * and 6 for runs. Label and colour strings go to the legend adapter as given, and the list is
     * rebuilt on each call.
     */
    fun getWagonWheelLegends(): MutableList<WagonWheelLegendsModel> {

        val legends: MutableList<WagonWheelLegendsModel> = ArrayList()
        legends.add(WagonWheelLegendsModel("Out", "7", "#f37338", "#FFFFFF"))
        legends.add(WagonWheelLegendsModel("Dots", "0", "#FFFFFF", "#2A373F"))
        legends.add(WagonWheelLegendsModel("1's", "1", "#00719C", "#FFFFFF"))
        legends.add(WagonWheelLegendsModel("2's", "2", "#E5B344", "#FFFFFF"))
        legends.add(WagonWheelLegendsModel("4's", "4", "#AD56A4", "#FFFFFF"))
        legends.add(WagonWheelLegendsModel("6's", "6", "#E04B35", "#FFFFFF"))
        return legends

    }

    /**
     * Used for the position-wise wickets chart. Zoom and scaling are off, and taps highlight whole
     * bars so the marker can show the bar's data string. Tag 1 with INVISIBLE arms
     * revealIfVisible, which shows and animates the chart once it is fully in view. A null chart
     * throws at the first !!.
     */
    fun setupBarChart(chart: BarChart?) {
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

        // X Axis styling
        val xAxis = chart.xAxis
        styleXAxis(xAxis)

        // Y Axis styling
        val leftAxis = chart.axisLeft
        styleYAxis(leftAxis)

        // Disable right axis
        chart.axisRight.isEnabled = false

        val legend = chart.legend
        legend.isEnabled = false

        chart.extraBottomOffset = 5f

        chart.tag = 1

        chart.visibility = View.INVISIBLE
        styleChart(chart)
    }

    /**
     * Hides or shows the header icons of every card. It is called with false before a card is
     * captured for sharing. It is called with true after the share sheet opens, after a failed
     * capture, after a denied permission and after a cancelled permission dialog. Both branches
     * below apply the same VISIBLE or GONE value that the first ten lines compute, one icon at a
     * time.
     */
    fun setIconsVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        view!!.findViewById<SquaredImageView>(R.id.ivInfoBallWiseBoundaryPercentage)!!.setVisibility(visibility)
        view!!.findViewById<SquaredImageView>(R.id.ivShareBallWiseBoundaryPercentage)!!.setVisibility(visibility)
        view!!.findViewById<SquaredImageView>(R.id.ivInfoBallWiseOutPercentage)!!.setVisibility(visibility)
        view!!.findViewById<SquaredImageView>(R.id.ivShareBallWiseOutPercentage)!!.setVisibility(visibility)
        view!!.findViewById<SquaredImageView>(R.id.ivInfoPerformanceAgainstBatsmen)!!.setVisibility(visibility)
        view!!.findViewById<SquaredImageView>(R.id.ivSharePerformanceAgainstBatsmen)!!.setVisibility(visibility)
        view!!.findViewById<SquaredImageView>(R.id.ivInfoStatsYearByYear)!!.setVisibility(visibility)
        view!!.findViewById<SquaredImageView>(R.id.ivShareStatsYearByYear)!!.setVisibility(visibility)
        view!!.findViewById<SquaredImageView>(R.id.ivVideoPerformanceAgainstBatsmen)!!.setVisibility(visibility)
        view!!.findViewById<SquaredImageView>(R.id.ivVideoStatsYearByYear)!!.setVisibility(visibility)

        if (visible) {
            view!!.findViewById<SquaredImageView>(R.id.ivInfoCurrentForm)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareCurrentForm)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoBowlingPosition)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareBowlingPosition)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoTypeOfWicket)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareTypeOfWicket)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoTypeOfRuns)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareTypeOfRuns)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterTypeOfRuns)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoExtras)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareExtras)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterExtra)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoWickets)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareWickets)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterWickets)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareStat)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareWagonWheel)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoPositionWiseWickets)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivSharePositionWiseWickets)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterPositionWiseWickets)!!.setVisibility(View.VISIBLE)

            view!!.findViewById<SquaredImageView>(R.id.ivVideoCurrentForm)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoBowlingPosition)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoTypeOfRuns)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoTypeOfWickets)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoExtra)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoWickets)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoStat)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoWagonWheel)!!.setVisibility(View.VISIBLE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoPositionWiseWickets)!!.setVisibility(View.VISIBLE)
        } else {
            view!!.findViewById<SquaredImageView>(R.id.ivInfoCurrentForm)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareCurrentForm)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoBowlingPosition)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareBowlingPosition)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoTypeOfWicket)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareTypeOfWicket)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoTypeOfRuns)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareTypeOfRuns)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterTypeOfRuns)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoExtras)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareExtras)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterExtra)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoWickets)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareWickets)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterWickets)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareStat)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivShareWagonWheel)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivInfoPositionWiseWickets)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivSharePositionWiseWickets)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivFilterPositionWiseWickets)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoCurrentForm)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoBowlingPosition)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoTypeOfRuns)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoTypeOfWickets)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoExtra)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoWickets)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoStat)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoWagonWheel)!!.setVisibility(View.GONE)
            view!!.findViewById<SquaredImageView>(R.id.ivVideoPositionWiseWickets)!!.setVisibility(View.GONE)
        }
    }


    var stringValue: String? = null

    /**
     * Configures the three bowling position bar charts the same way: drag on, scale off, one
     * shared LabelAxisFormatter on the x axes, and right axis and legend off.
     * drawBarChartWithArrow later replaces that formatter with one built from the labels. Each
     * chart starts invisible with tag 1, so revealIfVisible shows it on first full view.
     */
    fun setupCharts() {
        val axisFormatter = LabelAxisFormatter()

        view?.findViewById<BarChart>(R.id.chartOverCount)!!.run {
            setDrawGridBackground(false)
            description.isEnabled = false
            setDrawBorders(false)
            setTouchEnabled(true)
            setDragEnabled(true)
            setScaleEnabled(false)

            //X-axis
            xAxis.run {
                styleXAxis(this)
                valueFormatter = axisFormatter
            }
            //Y-axis
            axisLeft.run {
                styleYAxis(this)
            }
            axisRight.isEnabled = false

            legend.isEnabled = false
            setExtraBottomOffset(5f)
            setTag(1)
            visibility = View.INVISIBLE
        }

        view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.run {
            setDrawGridBackground(false)
            description.isEnabled = false
            setDrawBorders(false)
            setTouchEnabled(true)
            setDragEnabled(true)
            setScaleEnabled(false)

            //X-axis
            xAxis.run {
                styleXAxis(this)
                valueFormatter = axisFormatter
            }

            //Y-axis
            axisLeft.run {
                styleYAxis(this)
            }
            axisRight.isEnabled = false

            legend.isEnabled = false
            setExtraBottomOffset(5f)
            setTag(1)
            visibility = View.INVISIBLE
        }

        view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.run {
            setDrawGridBackground(false)
            description.isEnabled = false
            setDrawBorders(false)
            setTouchEnabled(true)
            setDragEnabled(true)
            setScaleEnabled(false)

            //X-axis
            xAxis.run {
                styleXAxis(this)
                valueFormatter = axisFormatter
            }

            //Y-axis
            axisLeft.run {
                styleYAxis(this)
            }
            axisRight.isEnabled = false

            legend.isEnabled = false
            setExtraBottomOffset(5f)
            setTag(1)
            visibility = View.INVISIBLE
        }

        styleChart(view?.findViewById<BarChart>(R.id.chartOverCount)!!)
        styleChart(view?.findViewById<BarChart>(R.id.chartTotalRuns)!!)
        styleChart(view?.findViewById<BarChart>(R.id.chartTotalWickets)!!)

        // Selecting a bar on one chart highlights the same entry on the other two
        view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                // The false argument stops the target chart from calling its own listener, so a
                // highlight doesn't bounce back and forth between the three charts.
                view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.highlightValue(h.x, h.dataSetIndex, false)
                view?.findViewById<BarChart>(R.id.chartOverCount)!!.highlightValue(h.x, h.dataSetIndex, false)
            }

            override fun onNothingSelected() {

            }
        })
        view?.findViewById<BarChart>(R.id.chartOverCount)!!.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.highlightValue(h.x, h.dataSetIndex, false)
                view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.highlightValue(h.x, h.dataSetIndex, false)
            }

            override fun onNothingSelected() {

            }
        })
        view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.highlightValue(h.x, h.dataSetIndex, false)
                view?.findViewById<BarChart>(R.id.chartOverCount)!!.highlightValue(h.x, h.dataSetIndex, false)
            }

            override fun onNothingSelected() {

            }
        })
    }

    /**
     * Two-column grid for a card's statements. Null or empty data hides both the container (a
     * divider, in every caller shown) and the list. Otherwise StatementAdapter gets the data and
     * the row layout. Each cell's width in columns comes from its model's spanSize through
     * spanSizeFor, so a spanSize of 2 fills a whole row.
     */
    fun bindStatementGrid(
        data: List<TitleValueModel>?,
        recyclerView: RecyclerView?,
        container: View?,
        layoutResId: Int,
    ) {
        recyclerView!!.layoutManager = GridLayoutManager(activity, 2)
        recyclerView.isNestedScrollingEnabled = false
        if (data.isNullOrEmpty()) {
            container!!.visibility = View.GONE
            recyclerView.visibility = View.GONE
        } else {
            val adapter = StatementAdapter(activity!!, data)
            adapter.setLayoutResId(layoutResId)
            adapter.setSpanSizeLookup { manager, position -> spanSizeFor(data, manager, position) }
            recyclerView.adapter = adapter
            container!!.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * Sets the layout managers for every list on the screen: a three-column stats grid with 12 dp
     * spacing, vertical lists for last matches, performance and year rows, and horizontal lists
     * for the three ball-wise cards. It hides lnrInsightData until a load succeeds. It also loads
     * the typeface that later chart, legend and tooltip styling reads, which is why onViewCreated
     * calls it first.
     */
    fun setupRecyclerViews() {
        view?.findViewById<TextView>(R.id.tvPositionWiseWickets)!!.isSelected = true

        view?.findViewById<RecyclerView>(R.id.rvStates)!!.layoutManager = GridLayoutManager(activity, 3)
        val spDp12 = resources.getDimensionPixelSize(R.dimen.dp_12)
        view?.findViewById<RecyclerView>(R.id.rvStates)!!.addItemDecoration(GridSpacingDecoration(3, spDp12, true, 0));
        view?.findViewById<RecyclerView>(R.id.rvLastMatches)!!.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.VERTICAL,
            false
        )

        view?.findViewById<RecyclerView>(R.id.rvBallWiseBoundaryPercentage)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        view?.findViewById<RecyclerView>(R.id.rvPerformanceAgainstBatsmen)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        view?.findViewById<RecyclerView>(R.id.rvBallWiseOutPercentage)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        view?.findViewById<RecyclerView>(R.id.rvBallWiseDotBall)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        view?.findViewById<RecyclerView>(R.id.rvStatsYearByYear)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        view?.findViewById<LinearLayout>(R.id.lnrInsightData)!!.visibility = View.GONE

        val dividerItemDecoration =
            DividerItemDecoration(view?.findViewById<RecyclerView>(R.id.rvLastMatches)!!.context, LinearLayoutManager.VERTICAL)
        dividerItemDecoration.setDrawable(
            ContextCompat.getDrawable(
                activity!!,
                R.drawable.divider
            )!!
        )

        view?.findViewById<RecyclerView>(R.id.rvStates)!!.isNestedScrollingEnabled = false
        view?.findViewById<RecyclerView>(R.id.rvLastMatches)!!.isNestedScrollingEnabled = false

        typeface = Typeface.createFromAsset(activity!!.assets, getString(R.string.font_sourcesans_pro_regular))
    }


    private var tournamentIds: String? = ""

    /**
     * Wickets-in-innings chart: common axis styling, AxisLabelFormatter2 on the x axis, right axis
     * and legend off, hidden with tag 1 until revealed. It reads typeface, so it must run after
     * setupRecyclerViews.
     */
    private fun setupMatchWicketChart() {
        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.setDrawGridBackground(false)
        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.description.isEnabled = false

        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.setDrawBorders(false)
        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.setTouchEnabled(true)
        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.setDragEnabled(true)
        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.setScaleEnabled(false)

        val xAxis: XAxis = view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.xAxis
        styleXAxis(xAxis)
        xAxis.valueFormatter = AxisLabelFormatter2()
        xAxis.typeface = typeface

        val leftAxis: YAxis = view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.axisLeft
        styleYAxis(leftAxis)

        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.axisRight.isEnabled = false

        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.legend.isEnabled = false

        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.setExtraBottomOffset(5f)
        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.tag = 1
        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.visibility = View.INVISIBLE
        styleChart(view?.findViewById<BarChart>(R.id.chartMatchWicket)!!)
    }


    /**
     * Six bars at x 1 to 6 for dot balls, 1s, 2s, 3s, 4s and 6s, each with its percentage as
     * height and a marker string. The backtick properties return Float, so a `1sPer` of 25 shows
     * as "25.0% 1s". A null model leaves the list empty, which then counts as no data. A null
     * percentage throws at !!.
     */
    private fun bindTypeOfRuns(model: TypeOfRunsGraphModel?) {
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setDrawMarkers(true)
        val mv = ChartMarkerView(context)
        mv.chartView = view?.findViewById<BarChart>(R.id.chartTypesOfRuns)
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.marker = mv
        val yVals: ArrayList<BarEntry> = ArrayList()
        model?.let {
            // The total runs text becomes null when model.totalRuns is null.
            view?.findViewById<TextView>(R.id.tvTypeOfRunsTotalRuns)!!.text = model.totalRuns?.toString()
            yVals.add(BarEntry(1f, model.dotsPer!!.toFloat(), "${model.dotsPer}% Dot Balls"))
            yVals.add(BarEntry(2f, model.`1sPer`!!.toFloat(), "${model.`1sPer`}% 1s"))
            yVals.add(BarEntry(3f, model.`2sPer`!!.toFloat(), "${model.`2sPer`}% 2s"))
            yVals.add(BarEntry(4f, model.`3sPer`!!.toFloat(), "${model.`3sPer`}% 3s"))
            yVals.add(BarEntry(5f, model.`4sPer`!!.toFloat(), "${model.`4sPer`}% 4s"))
            yVals.add(BarEntry(6f, model.`6sPer`!!.toFloat(), "${model.`6sPer`}% 6s"))
        }

        // The chart draws only if some bar is above zero. All-zero data therefore gets the same
        // empty chart as missing data, with the axis titles and note hidden.
        if (hasPositiveBarValues(yVals)) {
            drawBarChart(view?.findViewById<BarChart>(R.id.chartTypesOfRuns), yVals)
            view?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsYAxis)!!.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvTypesOfRunsXAxis)!!.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.lnrTypeOfRunsNote)!!.visibility = View.VISIBLE
        } else {
            view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.clear()
            view?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsYAxis)!!.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tvTypesOfRunsXAxis)!!.visibility = View.INVISIBLE
            view?.findViewById<LinearLayout>(R.id.lnrTypeOfRunsNote)!!.visibility = View.GONE
        }
    }

    /**
     * Pie setup: percent values, no hole, no entry labels. Rotation ends up off, because the later
     * assignment wins over the earlier true. The built-in legend is styled but disabled, and
     * setPieChartLegend draws a table legend from its colours and labels instead. The chart stays
     * hidden with tag 1 until revealIfVisible shows it.
     */
    private fun initPieChart(chart: PieChart?) {
        chart!!.description.isEnabled = false
        chart.setDrawHoleEnabled(false)
        chart.rotationAngle = 0f
        chart.isRotationEnabled = true
        chart.isHighlightPerTapEnabled = true
        chart.setUsePercentValues(true)

        val l = chart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.orientation = Legend.LegendOrientation.VERTICAL
        l.setTextColor(context!!.resources.getColor(R.color.white))
        l.typeface = typeface
        l.textSize = 14f
        l.setDrawInside(false)
        l.isEnabled = false

        chart.setEntryLabelColor(context!!.resources.getColor(R.color.pie_text))
        chart.setEntryLabelTypeface(typeface)
        chart.setEntryLabelTextSize(12f)

        chart.isRotationEnabled = false
        chart.setDrawEntryLabels(false)

        chart.tag = 1
        chart.visibility = View.INVISIBLE

        styleChart(chart)
    }

    /**
     * Builds the three batter-hand options only once. Later calls find the list non-empty and
     * leave it alone, so all three batter-hand dialogs receive the same three objects.
     */
    private fun initFilterList() {
        if (boundaryFilters == null)
            boundaryFilters = ArrayList()

        if (boundaryFilters?.size == 0) {
            boundaryFilters?.add(FilterModel("All Batter", true))
            boundaryFilters?.add(FilterModel("Left Handed Batter", false))
            boundaryFilters?.add(FilterModel("Right Handed Batter", false))
        }
    }

    private fun setupTypesOfRunsChart() {
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setDrawGridBackground(false)
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.description.isEnabled = false

        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setDrawBorders(false)
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setTouchEnabled(true)
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setDragEnabled(true)
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setScaleEnabled(false)

        val xAxis: XAxis = view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.xAxis
        styleXAxis(xAxis)
        xAxis.typeface = typeface
        xAxis.valueFormatter = AxisLabelFormatter()

        val leftAxis: YAxis = view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.axisLeft
        styleYAxis(leftAxis)

        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.axisRight.isEnabled = false

        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.legend.isEnabled = false

        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setExtraBottomOffset(5f)
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.tag = 1
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.visibility = View.INVISIBLE
        styleChart(view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!)
    }

    /**
     * The total counts every dismissal type, but only types above zero become slices. For example,
     * bowled 3, caught 0 and lbw 2 give " 5" as the total and two slices, each with a marker text
     * of the form "<type> : <count>". Empty or null input only hides the note; the chart keeps
     * whatever it showed before.
     */
    private fun bindTypeOfWicket(typeOfWicket: List<OutTypeGraph>?) {
        val mv = ChartMarkerView(context)
        mv.chartView = view?.findViewById<PieChart>(R.id.chartTypeOfWicket)
        view?.findViewById<PieChart>(R.id.chartTypeOfWicket)!!.marker = mv

        val wicketTypeEntries = ArrayList<PieEntry>()
        var totalWickets = 0

        if (typeOfWicket == null || typeOfWicket.isEmpty()) {
            view?.findViewById<LinearLayout>(R.id.lnrTypeOfWicketNote)!!.visibility = View.GONE
            // wicketTypeEntries was created just above, so it is always empty here and this clear never runs.
            if (wicketTypeEntries.isNotEmpty()) {
                wicketTypeEntries.clear()
            }
        } else {
            for (i in 0 until typeOfWicket.size) {
                totalWickets = (totalWickets + typeOfWicket[i].totalWickets).toInt()
                if (typeOfWicket[i].totalWickets > 0) {
                    wicketTypeEntries.add(
                        PieEntry(
                            typeOfWicket[i].totalWickets.toFloat(),
                            typeOfWicket[i].dismisstypeType,
                            "${typeOfWicket[i].dismisstypeType} : ${typeOfWicket[i].totalWickets}"
                        )
                    )
                }
            }
            view?.findViewById<LinearLayout>(R.id.lnrTypeOfWicketNote)!!.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvTypeOfWicketTotalWickets)!!.text = " $totalWickets"
            setupPieChart(
                view?.findViewById<PieChart>(R.id.chartTypeOfWicket),
                wicketTypeEntries,
                view?.findViewById<TableLayout>(R.id.chartTypeOfWicketLegend)
            )
        }
    }

    /**
     * Logs a card action, using the card's visible title as its name. Any exception from analytics
     * is printed and swallowed, so a logging failure doesn't stop the click's own work.
     */
    private fun logCardAction(tv: TextView, actionType: String?) {
        try {
            Analytics.getInstance(activity).logEvent(
                "player_insights_bowling_card_action",
                "cardname",
                tv.text.toString(),
                "actiontype",
                actionType
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Horizontal legend for the wagon wheel, made visible here. A tap parses the tapped item's
     * value into the run-type code and filters the wheel with it. A null value gives -1, which
     * draws all shots again; a non-numeric value throws from toInt.
     */
    private fun setupWagonLegend() {
        view?.findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        view?.findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.isNestedScrollingEnabled = false
        val adapter =
            WagonWheelLegendsAdapter(R.layout.raw_wagon_legends, getWagonWheelLegends())
        view?.findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.adapter = adapter

        view?.findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                var pos = -1
                val model = adapter.data.get(position)
                if (model != null && model is WagonWheelLegendsModel) {
                    pos = model.value?.toInt() ?: -1
                    setBowlingPositionIndex(pos)
                }
            }
        })
    }

    /**
     * Logs a card load with the card's title and the player id. Failures are printed and ignored.
     */
    private fun logCardLoad(tv: TextView) {
        try {
            Analytics.getInstance(activity).logEvent(
                "player_insights_bowling_card_load",
                "cardname",
                tv.text.toString(),
                "playerid",
                playerId.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    var filterModels: ArrayList<FilterModel>? = null

    /**
     * Draws the wagon wheel in two passes. The first keeps shots matching selectedPosition (the
     * innings) and selectedFilter (the batting hand). When selectedTabPosition is 0 or more, a
     * second pass keeps only that run type and shows a count; -1 draws the first pass as it is.
     * The method returns at once after detach, before touching view!!.
     */
    fun filterAndDrawWagonWheel(selectedTabPosition: Int) {
        if (!isAdded) return

        var filteredList: ArrayList<WagonWheelDataItem>? = ArrayList()

        // With no innings or hand filter, the source list itself is drawn: the same object, not a
        // filtered copy.
        if (selectedPosition == 0 && selectedFilter.equals("All", true)) {
            filteredList = wagonWheelData
        }else{
            wagonWheelData!!.forEachIndexed { index, item ->
                when {
                    // Position 0 with filter "All"
                    selectedPosition==0 && selectedFilter.equals("All", true) -> {
                        filteredList!!.add(item)
                    }

                    // Innings filter (position > 0)
                    selectedPosition > 0 -> {
                        // For example, position 2 with "LHB" keeps shots whose inning is 2 and
                        // whose battingHand text equals LHB, ignoring case.
                        if (selectedFilter.equals("All", true)) {
                            // Filter "All": every shot of that innings
                            if (item.inning == selectedPosition) {
                                filteredList!!.add(item)
                            }
                        } else {
                            // Shots of that innings matching the batting hand filter
                            if (item.inning == selectedPosition) {
                                if (item.battingHand.toString().equals(selectedFilter, true)) {
                                    filteredList!!.add(item)
                                }
                            }
                        }
                    }

                    // Position 0 with a specific filter
                    else -> {
                        // Filter by batting hand
                        if (item.battingHand.toString().equals(selectedFilter, true)) {
                            filteredList!!.add(item)
                        }
                    }
                }
            }
        }

        if (selectedTabPosition>=0){
            val filteredTypeList = ArrayList<WagonWheelDataItem>()
            // Shots whose wagonDegrees and wagonPercentage are both "0", or both empty, have no
            // place on the wheel and are left out of every run-type filter. updateWagonWheelView's
            // hasData uses the same test.
            filteredList!!.forEachIndexed { index, item ->
                if (item.wagonDegrees.equals("0", true) && item.wagonPercentage.equals("0", true)){
                    return@forEachIndexed
                }

                if (AppUtils.isEmpty(item.wagonDegrees) && AppUtils.isEmpty(item.wagonPercentage)) {
                    return@forEachIndexed
                }else{
                    when (selectedTabPosition) {

                        // Code 7 is the outs code from the legend; it keeps shots with isOut equal
                        // to 1.
                        7 -> {
                            // Wicket
                            if (item.isOut == 1 ) {
                                filteredTypeList.add(item)
                            }
                        }

                        // A dot ball needs both run and extraRun to be 0; a null in either fails
                        // the comparison.
                        0 -> {
                            // Dot ball
                            if (item.run == 0 && item.extraRun== 0) {
                                filteredTypeList.add(item)
                            }
                        }

                        // Code 1 keeps shots with run 1 or extraRun 1.
                        1 -> {
                            // 1 run
                            if (item.run == 1 ) {
                                filteredTypeList.add(item)
                            }else if (item.extraRun == 1 ) {
                                filteredTypeList.add(item)
                            }
                        }

                        // Shots where neither run nor extraRun exceeds 1 are dropped first, and
                        // the rest count only if isBoundary is 0. So run 3 without a boundary
                        // counts, while run 4 with isBoundary 1 doesn't. A null run or extraRun
                        // throws at !!.
                        2 -> {
                            // More than 1 run, not a boundary
                            if (item.run!! <= 1 && item.extraRun!! <= 1 ) return@forEachIndexed
                            if (item.isBoundary == 0){
                                filteredTypeList.add(item)
                            }
                        }

                        // Code 4 needs run or extraRun to be 4 and isBoundary to be 1. A 4 without
                        // the boundary flag falls under code 2 instead.
                        4 -> {
                            // Boundary 4
                            if ((item.run == 4 || item.extraRun == 4 ) && item.isBoundary == 1 ) {
                                filteredTypeList.add(item)
                            }
                        }

                        // Code 6 likewise needs the boundary flag as well as a 6 in run or
                        // extraRun.
                        6 -> {
                            // Boundary 6
                            if ((item.run == 6 || item.extraRun == 6 ) && item.isBoundary == 1) {
                                filteredTypeList.add(item)
                            }
                        }
                    }
                }
            }

            // Only the outs filter turns showPercentageByRuns off on the wheel view.
            if (selectedTabPosition == 7){
                view!!.findViewById<WagonWheelImageView>(R.id.ivGround)!!.showPercentageByRuns = false
            }else{
                view!!.findViewById<WagonWheelImageView>(R.id.ivGround)!!.showPercentageByRuns = true
            }
            // Draw the filtered arrays
            view!!.findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(filteredTypeList)
            // With a run-type filter, the note row shows an underlined reset link and the count of
            // drawn shots.
            view!!.findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvWagonWheelReset)!!.run {
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            // For example, code 4 with 12 matching shots shows the fours label followed by " :
            // 12". An unknown code gives an empty label.
            view!!.findViewById<TextView>(R.id.tvShotsCount)!!.text = "${getBallTypeLabel(selectedTabPosition)} : ${filteredTypeList.size}"

        }else{
            // Without a run-type filter, the note row is hidden and the count text cleared.
            view!!.findViewById<WagonWheelImageView>(R.id.ivGround)!!.showPercentageByRuns = true
            // Draw the filtered arrays
            view!!.findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(filteredList!!)
            view!!.findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvShotsCount)!!.text = ""
        }
    }


    /**
     * Returns the backgroundApplied flag set by setInsightsData.
     */
    fun isWagonWheelReady(): Boolean = backgroundApplied

    /**
     * When at least one shot has a position, shows the wheel card with its legend, draws the wheel
     * unfiltered and redraws it 500 ms later. Otherwise shows the empty view and clears the
     * wheel's data. The filter and share icons show whenever the list is non-empty, even with no
     * positioned shot, and go INVISIBLE without one. The lock overlay's background is prepared in
     * every case.
     */
    fun updateWagonWheelView() {
        if (!wagonWheelData.isNullOrEmpty()) {
            // Condition to show empty view or graph
            val hasData = wagonWheelData!!.any { !(it.wagonDegrees.equals("0", true) && it.wagonPercentage.equals("0", true)) && !(AppUtils.isEmpty(it.wagonDegrees) && AppUtils.isEmpty(it.wagonPercentage)) }

            if (hasData) {
                if (isAdded) {
                    view!!.findViewById<LinearLayout>(R.id.layEmptyView)!!.visibility = View.GONE
                    view!!.findViewById<CardView>(R.id.cardWagonWheel)!!.visibility = View.VISIBLE
                    // Build legend / UI
                    setupWagonLegend()
                    // Draw the graph
                    filterAndDrawWagonWheel(-1)

                    // The safe call skips the redraw if the view is gone by then.
                    Handler().postDelayed({
                        view?.findViewById<WagonWheelImageView>(R.id.ivGround)?.invalidate()
                    }, 500)

                    // Reset button listener
                    view!!.findViewById<TextView>(R.id.tvWagonWheelReset)!!.setOnClickListener { v -> onBowlingPositionResetClick(this@BowlingInsightsFragment, v) }
                }
            } else {
                // Show empty view
                view!!.findViewById<LinearLayout>(R.id.layEmptyView)!!.visibility = View.VISIBLE
                view!!.findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(ArrayList())
                view!!.findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.visibility = View.GONE
                view!!.findViewById<WagonWheelImageView>(R.id.ivGround)!!.clearRunData()
                view!!.findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility = View.GONE
            }

            // Show top icons
            view!!.findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!.visibility = View.VISIBLE
            view!!.findViewById<SquaredImageView>(R.id.ivShareWagonWheel)!!.visibility = View.VISIBLE
            view!!.findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!.visibility = View.VISIBLE
        } else {
            // No wagon wheel data: show empty view and hide top icons
            view!!.findViewById<LinearLayout>(R.id.layEmptyView)!!.visibility = View.VISIBLE
            view!!.findViewById<WagonWheelImageView>(R.id.ivGround)!!.setDrawDataAll(ArrayList())
            view!!.findViewById<RecyclerView>(R.id.recycleWagonLegend)!!.visibility = View.GONE
            view!!.findViewById<WagonWheelImageView>(R.id.ivGround)!!.clearRunData()
            view!!.findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!.visibility = View.INVISIBLE
            view!!.findViewById<SquaredImageView>(R.id.ivShareWagonWheel)!!.visibility = View.INVISIBLE
            view!!.findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!.visibility = View.INVISIBLE
            view!!.findViewById<RelativeLayout>(R.id.rtlWagonNote)!!.visibility = View.GONE
        }

        // Background blur/lock
        val lay = view!!.findViewById<View>(R.id.layWagonWheelData)!!
        val lock = view!!.findViewById<View>(R.id.viewWagonWheelLock)!!
        applyBackgroundBlur(lay, lock)
    }

    /**
     * Scans from the last entry and stops at the first y above 0. An empty list returns false, and
     * a null list throws.
     */
    fun hasPositiveBarValues(entries: ArrayList<BarEntry>?): Boolean {
        for (i in entries!!.size - 1 downTo 0) {
            if (entries[i].y > 0) return true
        }
        return false
    }

    /**
     * Puts the gray help image back on the remembered icon and forgets the icon; does nothing when
     * no icon is remembered.
     */
    override fun resetHelpIcon(cardStateEvent: Tooltip.CardStateEvent?) {
        helpIcon?.let {
            it.setImageResource(R.drawable.help_gray_18)
            helpIcon = null
        }
    }

    /**
     * Reveals a view the first time it is wholly on screen. A null tag means the view was never
     * armed. getLocalVisibleRect returns false when no part of the view is visible, and the height
     * test requires the whole view, so a 300 px chart with only 200 px showing stays hidden. Once
     * revealed, the tag becomes 0, and later calls return false until setInsightsData sets it to 1
     * again.
     */
    fun revealIfVisible(v: View?): Boolean {
        if (v!!.tag == null) return false

        val r = Rect()
        if (!v.getLocalVisibleRect(r)) return false   // not visible

        if ((v.tag as Int) == 1 && r.height() >= v.height) {
            // Reveal once fully visible
            v.tag = 0
            v.visibility = View.VISIBLE
            return true
        }
        return false
    }

    /**
     * Builds the wickets-in-matches options and their graphs side by side, so option i and
     * wicketMatchGraphs[i] always correspond. All Innings comes first. An innings option is added
     * when bowlingPositionGraphData has a non-empty list for that innings, and the list added with
     * it is the matching wicketMatchInfoGraphData entry, read with !!. Both lists are cleared
     * first, so repeated clicks don't duplicate options.
     */
    fun buildFilterLists() {
        if (filterModels == null) {
            filterModels = arrayListOf()
            wicketMatchGraphs = arrayListOf()
        }
        if (filterModels != null && wicketMatchGraphs != null) {
            filterModels?.clear()
            wicketMatchGraphs?.clear()
            filterModels?.add(FilterModel("All Innings", true))
            wicketMatchGraphs?.add(bowlingInsights!!.wicketMatchInfoGraphData.all!!)
            if (bowlingInsights!!.bowlingPositionGraphData.one?.isNotEmpty() == true) {
                filterModels?.add(FilterModel("1st Innings", false))
                wicketMatchGraphs?.add(bowlingInsights!!.wicketMatchInfoGraphData.one!!)
            }

            if (bowlingInsights!!.bowlingPositionGraphData.two?.isNotEmpty() == true) {
                filterModels?.add(FilterModel("2nd Innings", false))
                wicketMatchGraphs?.add(bowlingInsights!!.wicketMatchInfoGraphData.two!!)
            }

            if (bowlingInsights!!.bowlingPositionGraphData.three?.isNotEmpty() == true) {
                filterModels?.add(FilterModel("3rd Innings", false))
                wicketMatchGraphs?.add(bowlingInsights!!.wicketMatchInfoGraphData.three!!)
            }

            if (bowlingInsights!!.bowlingPositionGraphData.four?.isNotEmpty() == true) {
                filterModels?.add(FilterModel("4th Innings", false))
                wicketMatchGraphs?.add(bowlingInsights!!.wicketMatchInfoGraphData.four!!)
            }
        }
    }


    /**
     * Shared x axis style: one label per whole unit (granularity 1), labels at the bottom, axis
     * line on and no vertical grid lines. It reads the fragment's typeface and colours, so it
     * needs a context and needs setupRecyclerViews to have run.
     */
    fun styleXAxis(xAxis: XAxis) {
        xAxis.setGranularity(1f)
        xAxis.setTypeface(typeface)
        xAxis.setTextSize(12f)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setTextColor(context!!.resources.getColor(R.color.color_72797f))
        xAxis.axisLineColor = context!!.resources.getColor(R.color.dark_gray)
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false)
    }

    /**
     * Shared y axis style: the axis starts at 0, leaves 15 percent headroom above the tallest bar,
     * steps by at least 1 and shows about eight labels (not forced). Horizontal grid lines are on.
     */
    fun styleYAxis(yAxis: YAxis) {
        yAxis.typeface = typeface
        yAxis.setLabelCount(8, false)
        yAxis.setTextSize(12f)
        yAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxis.spaceTop = 15f
        yAxis.setGranularity(1f)
        yAxis.gridColor = context!!.resources.getColor(R.color.dark_gray)
        yAxis.setDrawGridLines(true)
        yAxis.textColor = context!!.resources.getColor(R.color.color_72797f)
        yAxis.axisMinimum = 0f
        yAxis.axisLineColor = context!!.resources.getColor(R.color.dark_gray)
        yAxis.setDrawAxisLine(true)
    }




    var teamIds: String? = null

    /**
     * Renders the selected card into a bitmap and opens the share sheet with it, plus the share
     * text and name. The icons are shown again right after the sheet is shown, because the bitmap
     * has already been drawn. Any failure is printed and the icons restored. The analytics call
     * has its own catch, so its failure is handled separately from the share.
     */
    fun shareInsights(){
        try {
            val shareBitList = createShareBitmap()
            val shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(shareBitList)
            val args = Bundle()
            args.putString("extra_share_type", "image/*")
            args.putString("dialog_title", "Share via")
            args.putString("extra_share_text", shareText)
            args.putBoolean("extra_is_share", true)

            args.putString("extra_share_content_type", "Player Bowling Insights")
            args.putString("extra_share_content_name", shareName)

            shareBottomSheetFragment.arguments = args
            shareBottomSheetFragment.show(activity!!.supportFragmentManager, shareBottomSheetFragment.tag)

            setIconsVisible(true)

            try {
                Analytics.getInstance(activity).logEvent(
                    "player_insights_bowling_card_action",
                    "cardname",
                    shareName,
                    "actiontype",
                    "share",
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            setIconsVisible(true)
        }
    }

    /**
     * Below Android 6.0, permissions are granted at install, so sharing starts at once. From 6.0
     * on, it shares at once when WRITE_EXTERNAL_STORAGE is already granted. Otherwise an
     * explanation dialog opens; its positive button requests the permission, and the result comes
     * back to onRequestPermissionsResult.
     */
    fun checkPermissionAndShare() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareInsights()
        } else {
            if (ContextCompat.checkSelfPermission(activity!!, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                shareInsights()
            } else {
                AppUtils.showImageAlertDialog(activity, R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    View.OnClickListener { view -> onActionButtonClick(this, view) },
                    false)
            }
        }
    }

    /**
     * White for index 0; orange for any other value, including null, since null == 0 is false.
     */
    fun applyImageTint(imageView: SquaredImageView, integer: Int?) {
        if(integer == 0){
            imageView.setColorFilter(
                ContextCompat.getColor(
                    activity!!,
                    R.color.white
                ), PorterDuff.Mode.SRC_IN);
        }else{
            imageView.setColorFilter(
                ContextCompat.getColor(
                    activity!!,
                    R.color.orange
                ), PorterDuff.Mode.SRC_IN);
        }
    }


    /**
     * Shows a tooltip below the anchor, closed by a touch anywhere or by the autoHideDelay given
     * to the close policy. It has an overlay, no arrow and the fragment's typeface. Only
     * SquaredImageView anchors are remembered in helpIcon for the tint callbacks, and
     * withCallback(this) routes the tooltip callbacks to this fragment. Card info icons pass 0 and
     * the last-match cells pass 2000.
     */
    fun showTooltip(v: View,msg: String,autoHideDelay:Long = 0L){

        var toolTipPosition = ToolTipPosition.BOTTOM

        if(v is SquaredImageView){
            helpIcon = v as SquaredImageView
        }

        Tooltip.make(activity!!,
            Builder(101).withStyleId(R.style.ToolTipLayout).anchor(v, toolTipPosition).closePolicy(
                Tooltip.ClosePolicy.TOUCH_ANYWHERE, autoHideDelay
            ).fitToScreen(true).text(msg)
                .withArrow(false).withCallback(this).withOverlay(true).typeface(typeface).build()
        )
            .show()
    }

    // Scrolls to the card named in the app link or in the intent extras.
    fun handleDeepLink() {
        if (!isAdded) {
            return
        }

        var cardName: String? = null
        if (activity?.intent != null) {
            val appLinkData: Uri? = activity?.intent?.data
            // A matching app link names the card in its second path segment; for example, segments
            // [bowling, extras] give "extras". Without such a link, the intent extras name the
            // card, but only when the selected tab extra is "bowling".
            if (appLinkData.toString().contains("stats-link.example/bowling")) {

                // The Elvis operator binds tighter than >, so a missing path counts as 0 segments
                // and no card is picked.
                if (appLinkData?.pathSegments?.size ?: 0 > 1) {
                    cardName = appLinkData?.pathSegments?.get(1)
                    scrollToCard(cardName)
                }
            }else{
                if(activity?.intent!!.hasExtra("extra_selected_card_name")){
                    var selectedTabName = activity?.intent?.extras?.getString("extra_selected_tab_name","")
                    if(selectedTabName.equals("bowling")){
                        cardName = activity?.intent?.extras?.getString("extra_selected_card_name","")
                        scrollToCard(cardName)
                    }
                }
            }
        }
    }


    /**
     * Maps a card name from a link or an extra to its card and a scroll duration; unknown names do
     * nothing. The duration applies after the fixed 800 ms wait: for example, "current-form"
     * scrolls over 500 ms and "stats" over 1800 ms.
     */
    fun scrollToCard(cardName: String?) {
        if (cardName == null) return

        when (cardName) {
            "current-form" -> scrollToCardView(requireView().findViewById(R.id.cardCurrentForm)!!, 500L)
            "bowling-position" -> scrollToCardView(requireView().findViewById(R.id.cardBowlingPosition)!!, 600L)
            "types-of-wickets" -> scrollToCardView(requireView().findViewById(R.id.cardTypeOfWickets)!!, 800L)
            "ball-wise-data" -> scrollToCardView(requireView().findViewById(R.id.cardBallWiseBoundaryPercentage)!!, 700L)
            "wickets-in-innings" -> scrollToCardView(requireView().findViewById(R.id.cardWickets)!!, 1200L)
            "types-of-runs" -> scrollToCardView(requireView().findViewById(R.id.cardTypeOfRuns)!!, 1300L)
            "extras" -> scrollToCardView(requireView().findViewById(R.id.cardExtras)!!, 1600L)
            "stat-year-by-year" -> scrollToCardView(requireView().findViewById(R.id.cardStatsYearByYear)!!, 1700L)
            "stats" -> scrollToCardView(requireView().findViewById(R.id.cardStats)!!, 1800L)
            "position-wise-wickets" -> scrollToCardView(requireView().findViewById(R.id.cardPositionWiseWickets)!!, 1000L)
            "wagon-wheel" -> scrollToCardView(requireView().findViewById(R.id.cardWagonWheel)!!, 1500L)
        }
    }

    /**
     * Collapses the host's app bar with animation, then posts to the card's queue so the scroll
     * starts after the work already queued on the UI thread. The cast requires
     * PlayerInsighsActivity as the host.
     */
    fun scrollToCardView(itemView: View, delay: Long) {
        var prt =  (activity as PlayerInsighsActivity)

        prt.appBarLayout.setExpanded(false, true)
        itemView.post {
            scrollToViewWithDelay(this, itemView, delay)
        }
    }

    /**
     * Converts dp to pixels for the current display; for example, 16 dp at a density of 2.0 gives
     * 32 px.
     */
    fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }

    /**
     * true hides the insight content and shows the blank-state image, the reason text as title and
     * a try-again button that reloads. false shows the content and hides the empty view.
     */
    fun showEmptyState(isShowEmpty: Boolean, reason: String?) {
        if (isShowEmpty) {
            view?.findViewById<LinearLayout>(R.id.lnrInsightData)!!.visibility = View.GONE
            view?.findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
            view?.findViewById<AppCompatImageView>(R.id.ivImage)!!.visibility = View.VISIBLE
            view?.findViewById<AppCompatImageView>(R.id.ivImage)!!.setImageResource(R.drawable.player_stats_blank_state)
            view?.findViewById<TextView>(R.id.tvTitle)!!.text = reason
            view?.findViewById<Button>(R.id.btnAction)!!.text = getText(R.string.try_again)
            view?.findViewById<Button>(R.id.btnAction)!!.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvDetail)!!.visibility = View.GONE
        } else {
            view?.findViewById<LinearLayout>(R.id.lnrInsightData)!!.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
        }
    }



    /**
     * 0 is boundary, 1 out and 2 dot ball, matching populateBallWiseFilters. Any other value
     * leaves the cards as they are.
     */
    fun applyBallWiseFilter() {
        when(ballWiseFilter){
            0 -> loadBallWiseBoundaryPercentage()
            1 -> loadBallWiseOutPercentage()
            2 -> loadBallWiseDotBall()
        }
    }

    /**
     * 0 is the all tab, 1 left-handed and 2 right-handed; any other value shows all.
     */
    fun applyExtrasFilter() {
        when (extrasFilter) {
            0 -> setExtraAllData()
            1 -> setExtraLHBData()
            2 -> setExtraRHBData()
            else -> setExtraAllData()
        }
    }

    /**
     * Redraws the position-wise wickets chart from the list for the chosen innings index; the
     * index order matches initFilters.
     */
    fun applyPositionWiseFilter() {
        when (positionFilter) {
            0 -> drawPositionWiseChart(bowlingInsights!!.positionWiseWicketsData.all)
            1 -> drawPositionWiseChart(bowlingInsights!!.positionWiseWicketsData.one)
            2 -> drawPositionWiseChart(bowlingInsights!!.positionWiseWicketsData.two)
            3 -> drawPositionWiseChart(bowlingInsights!!.positionWiseWicketsData.three)
            4 -> drawPositionWiseChart(bowlingInsights!!.positionWiseWicketsData.four)
            else -> bindTypeOfWicket(bowlingInsights!!.playerTypeOfWicketGraphData.all)
        }
    }

    /**
     * Shows the nudge dialog on the child fragment manager. This happens whenever an action is
     * locked or an unlock button is tapped.
     */
    fun showPlayerInsightsNudge(){
        val nudgeDialog = PlayerInsightsNudgeDialog.InsightsNudgeDialogFactory.newInstance("PLAYER_INSIGHTS_NUDGE")
        nudgeDialog.show(childFragmentManager,nudgeDialog.tag)

    }

    /**
     * Redraws the types of wickets pie for all, left-handed or right-handed batters; any other
     * value shows all.
     */
    fun applyWicketTypeFilter() {
        when(wicketTypeFilter){
            0 -> bindTypeOfWicket(bowlingInsights!!.playerTypeOfWicketGraphData.all)
            1 -> bindTypeOfWicket(bowlingInsights!!.playerTypeOfWicketGraphData.lhb)
            2 -> bindTypeOfWicket(bowlingInsights!!.playerTypeOfWicketGraphData.rhb)
            else -> bindTypeOfWicket(bowlingInsights!!.playerTypeOfWicketGraphData.all)
        }
    }

    /**
     * Selects the matching types of runs tab, which also redraws the bar chart; any other value
     * selects all.
     */
    fun applyRunsFilter() {
        when (typeOfRunsFilter) {
            0 -> setRunsAllData()
            1 -> setRunsLHBData()
            2 -> setRunsRHBData()
            else -> setRunsAllData()
        }
    }

    /**
     * Appends a space and the player's link to shareText. The player id, and the name with spaces
     * turned into hyphens, go through the deep_link_common string, and then the bowling anchor is
     * added. Each call appends again, so every handler assigns shareText fresh before calling
     * this.
     */
    fun updateShareText(){
        shareText = shareText + " " +("https://sports-app.example/player-insight/" + playerId.toString() + "/" + (activity as PlayerInsighsActivity).playerInsights.name.replace(" ", "-")
                ).let{ getString(R.string.deep_link_common, it) } + "#bowling"
    }



    private var filterOptions: ArrayList<FilterModel>? = null

    private var selectedFilters: ArrayList<FilterModel>? = null

    private var filterType: String? = null

    private var selectedId: Int? = null

    private var isLoaded = false

    /**
     * Wires every header icon, radio group, lock button and list click by id; onViewCreated calls
     * it once. The view tree's scroll listener fires animateVisibleCharts on every scroll change,
     * which is why revealIfVisible keeps a tag to reveal each view only once.
     */
    private fun setUpClickListeners() {
        view?.findViewById<Button>(R.id.btnAction)!!.setOnClickListener {
            onRefreshClick(it)
        }
        view?.findViewById<RecyclerView>(R.id.rvLastMatches)!!.addOnItemTouchListener(object : OnItemClickListener() {


            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The scoreboard opens only from the confirm dialog's action button, for the match
                // in the tapped row.
                val openScoreboard = View.OnClickListener { v ->
                    if (v.id == com.norvirex.gcc.R.id.btnAction) {
                        val intent = Intent(activity, ScoreBoardActivity::class.java)
                        intent.putExtra("showHeroes", true)
                        intent.putExtra("fromMatch", true)
                        intent.putExtra("match_id", lastMatchesAdapter!!.data[position].matchId)
                        startActivity(intent)
                    }
                }
                AppUtils.showConfirmDialog(activity, getString(R.string.mnu_title_full_scoreboard), getString(R.string.confirm_view_scoreboard), "", true, 3,
                        getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel),
                        openScoreboard, false)
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // The economy and overs cells show a fixed tooltip text, with 2000 passed as the
                // auto-hide delay.
                if (view!!.id == R.id.tvEconomy) {
                    showTooltip(view, "Test Match", 2000)
                } else if (view.id == com.norvirex.gcc.R.id.tvOvers) {
                    showTooltip(view, "Test Match", 2000)
                }
            }

        })
        view?.findViewById<TextView>(R.id.tvCurrentFormViewAll)!!.setOnClickListener {
            launchCurrentFormViewAll(it)
        }
        view?.findViewById<NestedScrollView>(R.id.nestedScrollView)!!.viewTreeObserver.addOnScrollChangedListener {
            animateChartsOnScroll()
        }
        view?.findViewById<SquaredImageView>(R.id.ivShareCurrentForm)!!.setOnClickListener {
            onCurrentFormCardClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivInfoCurrentForm)!!.setOnClickListener {
            showCurrentFormInfo(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivVideoCurrentForm)!!.setOnClickListener {
            onVideoHelpClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivVideoBowlingPosition)!!.setOnClickListener {
            onBowlingPositionVideoClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivVideoPerformanceAgainstBatsmen)!!.setOnClickListener {
            playPerformanceHelpVideo(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivVideoBallWiseBoundaryPercentage)!!.setOnClickListener {
            playBallWiseBoundaryHelpVideo(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivVideoBallWiseOutPercentage)!!.setOnClickListener {
            playBallWiseOutHelpVideo(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivVideoBallWiseDotBall)!!.setOnClickListener {
            playBallWiseHelpVideo(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivVideoPositionWiseWickets)!!.setOnClickListener {
            playPositionWiseHelpVideo(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivVideoWickets)!!.setOnClickListener {
            playWicketsInMatchesVideo(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivVideoTypeOfRuns)!!.setOnClickListener {
            playTypesOfRunsVideo(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivVideoExtra)!!.setOnClickListener {
            playExtrasVideo(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivVideoStatsYearByYear)!!.setOnClickListener {
            playYearByYearVideo(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivVideoStat)!!.setOnClickListener {
            playStatsVideo(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivShareBowlingPosition)!!.setOnClickListener {
            shareBowlingPosition(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivInfoBowlingPosition)!!.setOnClickListener {
            onBowlingPositionInfoClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivShareTypeOfWicket)!!.setOnClickListener {
            onTypeOfWicketsShareClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivInfoTypeOfWicket)!!.setOnClickListener {
            onTypeOfWicketInfoClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivVideoTypeOfWickets)!!.setOnClickListener {
            playTypeOfWicketsVideo(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivShareTypeOfRuns)!!.setOnClickListener {
            onTypeOfRunsCardClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivInfoTypeOfRuns)!!.setOnClickListener {
            onTypesOfRunsInfoClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivShareExtras)!!.setOnClickListener {
            onExtrasCardClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivInfoExtras)!!.setOnClickListener {
            onExtrasInfoClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivShareWickets)!!.setOnClickListener {
            onWicketsCardClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivInfoWickets)!!.setOnClickListener {
            onWicketsInfoClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivFilterWickets)!!.setOnClickListener {
            onTypesOfRunsFilterClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivSharePositionWiseWickets)!!.setOnClickListener {
            onPositionWiseWicketsCardClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivInfoPositionWiseWickets)!!.setOnClickListener {
            onPositionWiseWicketsInfoClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivShareBallWiseDotBall)!!.setOnClickListener {
            onShareBallWiseDotBallClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivInfoBallWiseDotBall)!!.setOnClickListener {
            onBallWiseDotBallInfoClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivFilterPositionWiseWickets)!!.setOnClickListener {
            onBattingPositionFilterClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivShareStat)!!.setOnClickListener {
            onStatsCardClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivFilterTypeOfRuns)!!.setOnClickListener {
            onTypeOfRunsFilterClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivFilterExtra)!!.setOnClickListener {
            onExtrasFilterClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets)!!.setOnClickListener {
            onWicketTypeFilterClick(it)

        }
        view?.findViewById<SquaredImageView>(R.id.ivFilterBowlingPosition)!!.setOnClickListener {
            onBowlingPositionFilterClick(it)
        }
        view?.findViewById<RadioGroup>(R.id.radioGroupBowlingPosition)!!.setOnCheckedChangeListener { group, checkedId ->
            onBowlingPositionRadioChanged(group, checkedId)
        }
        view?.findViewById<SquaredImageView>(R.id.ivShareWagonWheel)!!.setOnClickListener {
            shareGroundInsights(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivInfoWagonWheel)!!.setOnClickListener {
            showWagonWheelInfo(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!.setOnClickListener {
            showWagonWheelFilter(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivVideoWagonWheel)!!.setOnClickListener {
            playWagonWheelVideo(it)
        }

        view?.findViewById<SquaredImageView>(R.id.ivShareBallWiseBoundaryPercentage)!!.setOnClickListener {
            shareBallWiseBoundary(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivInfoBallWiseBoundaryPercentage)!!.setOnClickListener {
            onBallWiseBoundaryInfoClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivSharePerformanceAgainstBatsmen)!!.setOnClickListener {
            onPerformanceAgainstBatsmenShareClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivInfoPerformanceAgainstBatsmen)!!.setOnClickListener {
            onPerformanceAgainstBatsmenInfoClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivShareBallWiseOutPercentage)!!.setOnClickListener {
            onBallWiseOutShareClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivInfoBallWiseOutPercentage)!!.setOnClickListener {
            onBallWiseOutInfoClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivShareStatsYearByYear)!!.setOnClickListener {
            onYearByYearCardClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivInfoStatsYearByYear)!!.setOnClickListener {
            onYearByYearInfoClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivFilterBallWiseBoundaryPercentage)!!.setOnClickListener {
            onBallWiseBoundaryPercentageClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivFilterBallWiseOutPercentage)!!.setOnClickListener {
            onBallWiseOutPercentageClick(it)
        }
        view?.findViewById<SquaredImageView>(R.id.ivFilterBallWiseDotBall)!!.setOnClickListener {
            onBallWiseDotBallClick(it)
        }

        view?.findViewById<RadioGroup>(R.id.radioGroupBallWiseBoundaryPercentage)!!.setOnCheckedChangeListener { group, checkedId ->
            onBallWiseBoundaryPercentageChecked(group, checkedId)
        }
        view?.findViewById<RadioGroup>(R.id.radioGroupBallWiseOutPercentage)!!.setOnCheckedChangeListener { group, checkedId ->
            onBallWiseOutPercentageChecked(group, checkedId)
        }
        view?.findViewById<RadioGroup>(R.id.radioGroupBallWiseDotBall)!!.setOnCheckedChangeListener { group, checkedId ->
            onBallWiseDotBallChecked(group, checkedId)
        }

        // The unlock button of every locked card is handled by this fragment's onClick
        view?.findViewById<View>(R.id.viewWagonWheelLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro)!!.setOnClickListener(this)
        view?.findViewById<View>(R.id.viewTypeOfRunsLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro)!!.setOnClickListener(this)
        view?.findViewById<View>(R.id.viewCurrentFormLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro)!!.setOnClickListener(this)
        view?.findViewById<View>(R.id.viewBowlingPositionLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro)!!.setOnClickListener(this)
        view?.findViewById<View>(R.id.viewPerformanceAgainstBatsmenLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro)!!.setOnClickListener(this)
        view?.findViewById<View>(R.id.viewBallWiseBoundaryLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro)!!.setOnClickListener(this)
        view?.findViewById<View>(R.id.viewBallWiseOutLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro)!!.setOnClickListener(this)
        view?.findViewById<View>(R.id.viewBallWiseDotBallLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro)!!.setOnClickListener(this)
        view?.findViewById<View>(R.id.viewTypeOfWicketsLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro)!!.setOnClickListener(this)
        view?.findViewById<View>(R.id.viewPositionWiseWicketLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro)!!.setOnClickListener(this)
        view?.findViewById<View>(R.id.viewWicketsLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro)!!.setOnClickListener(this)
        view?.findViewById<View>(R.id.viewExtrasLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro)!!.setOnClickListener(this)
        view?.findViewById<View>(R.id.viewStatsYearByYearLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro)!!.setOnClickListener(this)
        view?.findViewById<View>(R.id.viewStatesLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro)!!.setOnClickListener(this)
    }

    var weeksTitle: String? = null

    var orientation: String? = null

    var overCountEntries: ArrayList<BarEntry>? = null

    var allExtrasEntries: ArrayList<PieEntry>? = null

    // Shows the ball-wise boundary percentage card, loading its data only on first use.
    fun showBallWiseBoundaryPercentage() {
        // Checks the first button in all three radio groups, so every ball-wise card shows the
        // boundary option as chosen.
        radioBallWiseBoundaryPercentageOne.isChecked = true
        radioBallWiseOutPercentageOne.isChecked = true
        radioBallWiseDotBallOne.isChecked = true

        if (ballWiseBoundaryPercentageModel == null) {
            // Requested only while the model is null. onStop cancels by this same call name, and
            // the stored filter ids go with the request.
            ApiClient2.call(
                "getBallWiseBoundaryPercentage",
                NorviRex.apiService.getBallWiseBoundaryPercentage(AppUtils.getAccessToken(activity),
                    NorviRex.getInstance().accessToken2,
                    playerId!!,
                    teamIds,
                    tournamentIds,
                    ballTypeIds,
                    orientation,
                    weeksTitle,
                    oversIds,
                    groundIds,
                    opponentTeamIds,
                    otherIds), object : ApiCallback {
                    override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                        // The callback can arrive after the fragment is detached; returning keeps
                        // the synthetic view lookups below from running without a view.
                        if (!isAdded) {
                            return
                        }

                        if (err != null) {
                            Logger2.log("err " + err)
                            rvBallWiseBoundaryPercentage.visibility = View.GONE
                            tvNoDataBallWiseBoundaryPercentage.visibility = View.VISIBLE

                            return
                        }
                        gson = Gson()
                        // response?.data as JsonObject throws when the response or its data is
                        // null.
                        val jsonObject = response?.data as JsonObject
                        Logger2.log("getBallWiseBoundaryPercentage $jsonObject")

                        ballWiseBoundaryPercentageModel = gson?.fromJson(
                            jsonObject.toString(), BallWiseBoundaryModel::class.java)

                        tvBallWiseBoundaryPercentage.text = ballWiseBoundaryPercentageModel?.graphConfig?.name
                        // Only one of the three ball-wise cards is visible at a time; here it is
                        // the boundary card.
                        cardBallWiseBoundaryPercentage.visibility = View.VISIBLE
                        cardBallWiseOutPercentage.visibility = View.GONE
                        cardBallWiseDotBall.visibility = View.GONE
                        // Empty data shows the card's no-data text instead of the list.
                        if (ballWiseBoundaryPercentageModel?.graphData.isNullOrEmpty()) {
                            rvBallWiseBoundaryPercentage.visibility = View.GONE
                            tvNoDataBallWiseBoundaryPercentage.visibility = View.VISIBLE
                        } else {

                            rvBallWiseBoundaryPercentage.visibility = View.VISIBLE
                            tvNoDataBallWiseBoundaryPercentage.visibility = View.GONE

                            rvBallWiseBoundaryPercentage.isNestedScrollingEnabled = false
                            val adapter = BallWiseBoundaryPercentageAdapterKt(
                                R.layout.raw_ball_wise_boundary,
                                ballWiseBoundaryPercentageModel?.graphData,
                                BallWiseBoundaryPercentageAdapterKt.TYPE_BOUNDARY
                            )
                            rvBallWiseBoundaryPercentage.adapter = adapter

                            // The data layout shows, its lock overlay hides and the title is
                            // marked selected.
                            showCardViews(layBallWiseBoundaryData, viewBallWiseBoundaryLock)
                            highlightView(tvBallWiseBoundaryPercentage)
                        }
                    }

                })
        } else {
            cardBallWiseBoundaryPercentage.visibility = View.VISIBLE
            cardBallWiseOutPercentage.visibility = View.GONE
            cardBallWiseDotBall.visibility = View.GONE
        }
    }

    /**
     * Switches the remembered help icon to the green image; nothing happens when no icon is
     * remembered.
     */
    override fun onCardStateChanged(cardStateEvent: CardStateEvent?) {
        helpIcon?.setImageResource(R.drawable.ic_help_green_18)
    }

    // Shows the ball-wise dot ball card, loading its data only on first use.
    fun showBallWiseDotBall() {
        // Checks the third button in all three groups, so every card shows dot ball as chosen.
        radioBallWiseBoundaryPercentageThree.isChecked = true
        radioBallWiseOutPercentageThree.isChecked = true
        radioBallWiseDotBallThree.isChecked = true

        if (ballWiseBoundaryModel == null) {
            // Requested only while ballWiseBoundaryModel is null; once loaded, later calls only
            // switch card visibility.
            ApiClient2.call(
                "getBallWiseDotBall",
                NorviRex.apiService.getBallWiseDotBall(AppUtils.getAccessToken(activity),
                    NorviRex.getInstance().accessToken2,
                    playerId!!,
                    teamIds,
                    tournamentIds,
                    ballTypeIds,
                    orientation,
                    weeksTitle,
                    oversIds), object : ApiCallback {
                    override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                        if (!isAdded) {
                            return
                        }

                        if (err != null) {
                            Logger2.log("err " + err)
                            rvBallWiseDotBall.visibility = View.GONE
                            tvNoDataBallWiseDotBall.visibility = View.VISIBLE

                            return
                        }
                        gson = Gson()
                        val jsonObject = response?.data as JsonObject
                        Logger2.log("getBallWiseDotBall $jsonObject")

                        ballWiseBoundaryModel = gson?.fromJson(
                            jsonObject.toString(), BallWiseBoundaryModel::class.java)

                        tvBallWiseDotBall.text = ballWiseBoundaryModel?.graphConfig?.name
                        cardBallWiseBoundaryPercentage.visibility = View.GONE
                        cardBallWiseOutPercentage.visibility = View.GONE
                        cardBallWiseDotBall.visibility = View.VISIBLE
                        // Empty data shows the no-data text, as on the boundary card.
                        if (ballWiseBoundaryModel?.graphData.isNullOrEmpty()) {
                            rvBallWiseDotBall.visibility = View.GONE
                            tvNoDataBallWiseDotBall.visibility = View.VISIBLE
                        } else {

                            rvBallWiseDotBall.visibility = View.VISIBLE
                            tvNoDataBallWiseDotBall.visibility = View.GONE

                            rvBallWiseDotBall.isNestedScrollingEnabled = false
                            val adapter = BallWiseBoundaryPercentageAdapterKt(
                                R.layout.raw_ball_wise_boundary,
                                ballWiseBoundaryModel?.graphData,
                                BallWiseBoundaryPercentageAdapterKt.TYPE_DOT_BALL
                            )
                            rvBallWiseDotBall.adapter = adapter

                            showCardViews(layBallWiseDotBallData, viewBallWiseDotBallLock)
                            highlightView(tvBallWiseDotBall)
                        }
                    }

                })
        } else {
            cardBallWiseBoundaryPercentage.visibility = View.GONE
            cardBallWiseOutPercentage.visibility = View.GONE
            cardBallWiseDotBall.visibility = View.VISIBLE
        }
    }



    private var yearIds: String? = ""

    val title: String = ""

    val subtitle: String = ""

    /**
     * Out percentage card, checking the second button in all three groups. Unlike the other two
     * loaders, an error or empty data hides the whole out card instead of showing a no-data text.
     */
    fun loadBallWiseOutPercentage() {
        requireView().findViewById<RadioButton>(R.id.radioBallWiseBoundaryPercentageTwo)!!.isChecked = true
        requireView().findViewById<RadioButton>(R.id.radioBallWiseOutPercentageTwo)!!.isChecked = true
        requireView().findViewById<RadioButton>(R.id.radioBallWiseDotBallTwo)!!.isChecked = true

        if (ballWiseOutPercentageModel == null) {
            ApiClient2.call(
                "getBallWiseOutPercentage",
                NorviRex.apiService.getBallWiseOutPercentage(
                    AppUtils.getRequestHeader(activity),
                    NorviRex.getInstance().getAccessToken2(),
                    playerId!!,
                    teamIds,
                    tournamentIds,
                    ballTypeIds,
                    matchInningIds,
                    oversIds,
                    yearIds,
                    groundIds,
                    opponentTeamIds,
                    otherIds
                ),
                object : ApiCallback {
                    override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                        if (!isAdded) {
                            return
                        }
                        if (error != null) {
                            Logger2.log("err $error")
                            requireView().findViewById<androidx.cardview.widget.CardView>(R.id.cardBallWiseOutPercentage)!!.visibility = View.GONE
                            return
                        }
                        gson = Gson()
                        val jsonObject = response?.data as JsonObject
                        Logger2.log("getBallWiseOutPercentage $jsonObject")
                        ballWiseOutPercentageModel = gson?.fromJson(jsonObject.toString(), BallWiseBoundaryModel::class.java)

                        requireView().findViewById<TextView>(R.id.tvBallWiseOutPercentage)!!.text = ballWiseOutPercentageModel?.graphConfig?.name
                        requireView().findViewById<androidx.cardview.widget.CardView>(R.id.cardBallWiseBoundaryPercentage)!!.visibility = View.GONE
                        requireView().findViewById<androidx.cardview.widget.CardView>(R.id.cardBallWiseOutPercentage)!!.visibility = View.VISIBLE
                        requireView().findViewById<androidx.cardview.widget.CardView>(R.id.cardBallWiseDotBall)!!.visibility = View.GONE

                        if (ballWiseOutPercentageModel?.graphData.isNullOrEmpty()) {
                            requireView().findViewById<androidx.cardview.widget.CardView>(R.id.cardBallWiseOutPercentage)!!.visibility = View.GONE
                            return
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.rvBallWiseOutPercentage)!!.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvNoDataBallWiseOutPercentage)!!.visibility = View.GONE
                        }
                        requireView().findViewById<RecyclerView>(R.id.rvBallWiseOutPercentage)!!.isNestedScrollingEnabled = false
                        requireView().findViewById<RecyclerView>(R.id.rvBallWiseOutPercentage)!!.adapter =
                            BallWiseBoundaryPercentageAdapterKt(
                                R.layout.raw_ball_wise_boundary,
                                ballWiseOutPercentageModel?.graphData,
                                BallWiseBoundaryPercentageAdapterKt.TYPE_OUT
                            )
                        showCardViews(requireView().findViewById(R.id.layBallWiseOutData), requireView().findViewById(R.id.viewBallWiseOutLock))
                        highlightView(requireView().findViewById(R.id.tvBallWiseOutPercentage))
                    }
                }
            )
        } else {
            requireView().findViewById<androidx.cardview.widget.CardView>(R.id.cardBallWiseBoundaryPercentage)!!.visibility = View.GONE
            requireView().findViewById<androidx.cardview.widget.CardView>(R.id.cardBallWiseOutPercentage)!!.visibility = View.VISIBLE
            requireView().findViewById<androidx.cardview.widget.CardView>(R.id.cardBallWiseDotBall)!!.visibility = View.GONE
        }
    }

    /**
     * Always rebuilds the three ball-wise options with the boundary option selected. Their order
     * is the index applyBallWiseFilter switches on.
     */
    fun populateBallWiseFilters() {
        if (extrasFilters == null) {
            extrasFilters = ArrayList()
        }
        extrasFilters?.let {
            it.clear()
            it.add(FilterModel(getString(R.string.ball_wise_boundary), true))
            it.add(FilterModel(getString(R.string.ball_wise_wicket), false))
            it.add(FilterModel(getString(R.string.ball_wise_dot_ball_given), false))
        }
    }

    /**
     * Code to label: "1" gives RHB, "2" gives LHB, and anything else, including null or "-1",
     * gives All.
     */
    fun getBowlingHandLabel(value: String?): String {
        val isRightHand = value.equals("1", ignoreCase = true)
        val isLeftHand = value.equals("2", ignoreCase = true)
        return if (isRightHand) "RHB" else if (isLeftHand) "LHB" else "All"
    }


    /**
     * Label to code, the reverse of getBowlingHandLabel: RHB gives 1, LHB gives 2 and anything
     * else gives -1.
     */
    fun getBowlingHandCode(value: String?): Int {
        val isRightHand = value.equals("RHB", ignoreCase = true)
        val isLeftHand = value.equals("LHB", ignoreCase = true)
        return if (isRightHand) 1 else if (isLeftHand) 2 else -1
    }

    /**
     * Replaces the chart's data with one dataset in getChartColors' colours, with values hidden,
     * animated over 1.5 s. Because the chart is cleared first, an empty list leaves an empty chart
     * showing its no-data text.
     */
    fun drawBarChart(barChart: BarChart?, valueXAxisdata: ArrayList<BarEntry>) {
        barChart!!.clear()
        if (valueXAxisdata.size > 0) {
            val barDataSet = BarDataSet(valueXAxisdata, "")
            barDataSet.setDrawIcons(false)
            barDataSet.setColors(*getChartColors()!!)
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(barDataSet)
            val barData = BarData(dataSets)
            barData.setDrawValues(false)
            barData.setValueTextColor(Color.WHITE)
            barChart.data = barData
            barChart.invalidate()
            barChart.animateXY(1500, 1500)
        }
    }

    /**
     * Single-colour bars, with x labels from valueXAxisdata, built in the same order as the bars.
     * The visible x range is fixed at 6.5 units, so longer series scroll sideways, and the arrow
     * hint shows for more than 8 bars. For example, 10 overs give 10 bars, about six on screen,
     * with the arrow visible. An empty list leaves the chart data as it was and hides the arrow.
     */
    fun drawBarChartWithArrow(
        entries: ArrayList<BarEntry>,
        valueXAxisdata: ArrayList<String>,
        color: Int,
        barChart: BarChart,
        ivArrow: SquaredImageView
    ) {
        if (entries.size > 0) {
            val barDataSet = BarDataSet(entries, "")
            barDataSet.setDrawIcons(false)
            barDataSet.setColors(color)
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(barDataSet)
            val barData = BarData(dataSets)
            barData.setDrawValues(false)
            barData.setValueTextColor(Color.WHITE)
            barChart.data = barData
            barChart.setVisibleXRangeMaximum(0.5f + 6)
            barChart.setVisibleXRangeMinimum(0.5f + 6)
            barChart.xAxis.valueFormatter = LabelAxisFormatter(valueXAxisdata)
            barChart.axisRight.valueFormatter = LabelAxisFormatter(valueXAxisdata)
            barChart.invalidate()
            barChart.animateXY(2000, 2000)
        }
        ivArrow.visibility = if (entries.size > 8) View.VISIBLE else View.GONE
    }

    /**
     * Draws only graphData.all; the per-innings lists are reached through the filter dialog. With
     * no data, the three charts are cleared and their axis titles, share, filter and arrow icons
     * hidden.
     */
    fun showBowlingPosition(graphData: BowlingPositionGraphData?) {
        if (graphData == null || graphData.all.isNullOrEmpty()) {
            requireView().findViewById<BarChart>(R.id.chartOverCount)!!.clear()
            requireView().findViewById<BarChart>(R.id.chartTotalRuns)!!.clear()
            requireView().findViewById<BarChart>(R.id.chartTotalWickets)!!.clear()
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionOverCount)!!.visibility = View.GONE
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionRuns)!!.visibility = View.GONE
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionWickets)!!.visibility = View.GONE
            requireView().findViewById<SquaredImageView>(R.id.ivShareBowlingPosition)!!.visibility = View.INVISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivFilterBowlingPosition)!!.visibility = View.INVISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivArrowOverCount)!!.visibility = View.INVISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivArrowTotalRuns)!!.visibility = View.INVISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivArrowTotalWickets)!!.visibility = View.INVISIBLE
        } else {
            graphData.all?.let { bindBowlingPositionGraph(it) }
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionOverCount)!!.visibility = View.VISIBLE
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionRuns)!!.visibility = View.VISIBLE
            requireView().findViewById<VerticalTextView>(R.id.tvBowlingPositionWickets)!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvBowlingPosition)!!.visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareBowlingPosition)!!.visibility = View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivFilterBowlingPosition)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Chooses per-over or slot-wise data from the radio button, then lists All Innings first and
     * each innings that has data, adding its graph list at the same index. For example, data for
     * innings 1 and 3 only gives options [All, 1st, 3rd] and lists [all, one, three], so picking
     * 3rd (index 2) draws three.
     */
    fun buildInningsFilters() {
        if (bowlingPositionFilters.isNullOrEmpty() && playerOverRunsGraphs.isNullOrEmpty()) {
            bowlingPositionFilters = ArrayList()
            playerOverRunsGraphs = ArrayList()
            val graphData: BowlingPositionGraphData? = if (requireView().findViewById<RadioButton>(R.id.radioBowlingPositionAll)!!.isChecked) {
                bowlingInsights!!.bowlingPositionGraphData
            } else {
                bowlingInsights!!.bowlingPositionGraphDataSlotWise
            }

            if (graphData != null) {
                bowlingPositionFilters!!.add(FilterModel("All Innings", true))
                playerOverRunsGraphs!!.add(graphData.all)
                if (graphData.one.isNotEmpty()) {
                    bowlingPositionFilters!!.add(FilterModel("1st Innings", false))
                    playerOverRunsGraphs!!.add(graphData.one)
                }
                if (graphData.two.isNotEmpty()) {
                    bowlingPositionFilters!!.add(FilterModel("2nd Innings", false))
                    playerOverRunsGraphs!!.add(graphData.two)
                }
                if (graphData.three.isNotEmpty()) {
                    bowlingPositionFilters!!.add(FilterModel("3rd Innings", false))
                    playerOverRunsGraphs!!.add(graphData.three)
                }
                if (graphData.four.isNotEmpty()) {
                    bowlingPositionFilters!!.add(FilterModel("4th Innings", false))
                    playerOverRunsGraphs!!.add(graphData.four)
                }
            }
        }
    }


    private var barEntriesRuns: ArrayList<BarEntry>? = null

    var titleValueList: List<TitleValueModel>? = null


    /**
     * Fills the three bowling position charts from one list: item i becomes bar x = i in each
     * chart, with runs, wickets and over count as the heights. The x label is the item's slot text
     * when slot-wise is checked, otherwise its over number. For example, over 3 with 12 runs gives
     * the label "3" and a runs bar whose marker reads "Runs : 12, Eco. : " followed by the
     * economy. New markers are attached on every call.
     */
    fun bindBowlingPositionGraph(list: List<PlayerOverRunsGraph>) {
        val playerOverCountLinearMarker = ChartMarkerView(context)
        playerOverCountLinearMarker.chartView = view?.findViewById(R.id.chartOverCount)
        view?.findViewById<BarChart>(R.id.chartOverCount)!!.marker = playerOverCountLinearMarker

        val totalRunsLinearMarker = ChartMarkerView(context)
        totalRunsLinearMarker.chartView = view?.findViewById(R.id.chartTotalRuns)
        view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.marker = totalRunsLinearMarker

        val totalWicketsLinearMarker = ChartMarkerView(context)
        totalWicketsLinearMarker.chartView = view?.findViewById(R.id.chartTotalWickets)
        view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.marker = totalWicketsLinearMarker

        barEntriesRuns = ArrayList()
        barEntries = ArrayList()
        overCountEntries = ArrayList()

        val valueXAxisData = ArrayList<String>()
        for (i in 0 until list.size) {
            valueXAxisData.add(if (view?.findViewById<RadioButton>(R.id.radioBowlingPositionSlotWise)!!.isChecked) (list[i].slot) else (list[i].over.toString()))
            barEntriesRuns!!.add(
                BarEntry(
                    valueXAxisData.size.toFloat() - 1,
                    list[i].runs!!.toFloat(),
                    "Runs : " + list[i].runs!! + ", Eco. : " + list[i].economy!!
                )
            )
            barEntries!!.add(BarEntry(valueXAxisData.size.toFloat() - 1, list[i].totalWickets!!.toFloat(), "Wickets : " + list[i].totalWickets!!))
            overCountEntries!!.add(BarEntry(valueXAxisData.size.toFloat() - 1, list[i].totover.toFloat(), "Over Count : " + list[i].totover))
        }

        drawBarChartWithArrow(
            overCountEntries!!,
            valueXAxisData,
            ContextCompat.getColor(activity!!, R.color.color_1),
            view?.findViewById(R.id.chartOverCount)!!,
            view?.findViewById(R.id.ivArrowOverCount)!!
        )

        drawBarChartWithArrow(
            barEntriesRuns!!,
            valueXAxisData,
            ContextCompat.getColor(activity!!, R.color.color_2),
            view?.findViewById(R.id.chartTotalRuns)!!,
            view?.findViewById(R.id.ivArrowTotalRuns)!!
        )

        drawBarChartWithArrow(
            barEntries!!,
            valueXAxisData,
            ContextCompat.getColor(activity!!, R.color.color_3),
            view?.findViewById(R.id.chartTotalWickets)!!,
            view?.findViewById(R.id.ivArrowTotalWickets)!!
        )
    }

    /**
     * Handles a filter dialog result. The key picks the card, and each branch tints that card's
     * filter icon for the new index, stores the index and redraws. Redraws use data already
     * loaded, so no request is made here except for the lazily loaded ball-wise cards. Keys are
     * compared ignoring case, and a null key matches nothing.
     */
    override fun onFilterChanged(
        id: Int?,
        key: String?
    ) {
        if (key?.equals(mainTitle, true) == true) {
            applyImageTint(view?.findViewById(R.id.ivFilterTypeOfRuns)!!, id)
            typeOfRunsFilter = id
            applyRunsFilter()
        } else if (key?.equals(extraKey, true) == true) {
            applyImageTint(view?.findViewById(R.id.ivFilterExtra)!!, id)
            extrasFilter = id
            applyExtrasFilter()
        } else if (key?.equals(subTitle, true) == true) {
            applyImageTint(view?.findViewById(R.id.ivFilterTypeOfWickets)!!, id)
            wicketTypeFilter = id
            applyWicketTypeFilter()

        } else if (key?.equals(cardTitle, true) == true) {
            applyImageTint(view?.findViewById(R.id.ivFilterWickets)!!, id)
            // matchLimit stores the chosen index into the wickets-in-matches options.
            matchLimit = id
            drawWicketMatchChart(wicketsInMatchesFilterData!![id!!])
        } else if (key?.equals(bowlingPositionFilterKey, true) == true) {
            applyImageTint(view?.findViewById(R.id.ivFilterBowlingPosition)!!, id)
            bowlingPositionFilter = id
            // Same indexing rule as the wickets chart: playerOverRunsGraphs must hold one
            // list per filter option.
            bindBowlingPositionGraph(playerOverRunsGraphs!![id!!])
        } else if (key?.equals(ballWiseBoundaryKey, true) == true) {
            applyImageTint(view?.findViewById(R.id.ivFilterWagonWheel)!!, id)
            // The wagon wheel filter sets the innings index and redraws with no run-type filter;
            // the hand filter stays as it was.
            selectedPosition = id!!
            filterAndDrawWagonWheel(-1)
        }  else if (key?.equals(positionWiseWicketsKey, true) == true) {
            applyImageTint(view?.findViewById(R.id.ivFilterPositionWiseWickets)!!, id)
            positionFilter = id!!
            applyPositionWiseFilter()
        } else if (key?.equals(ballWiseBoundaryPercKey, true) == true) {
            // All three ball-wise icons get the same tint, since the three cards share one
            // ballWiseFilter.
            applyImageTint(view?.findViewById(R.id.ivFilterBallWiseBoundaryPercentage)!!, id)
            applyImageTint(view?.findViewById(R.id.ivFilterBallWiseOutPercentage)!!, id)
            applyImageTint(view?.findViewById(R.id.ivFilterBallWiseDotBall)!!, id)
            ballWiseFilter = id
            applyBallWiseFilter()
        }
    }

    /**
     * Key for the position-wise wickets dialog, backed by noDataText.
     */
    val positionWiseWicketsKey: String get() = noDataText

    /**
     * Key shared by the three ball-wise dialogs.
     */
    val ballWiseBoundaryPercKey: String get() = "filterBallWisePercentage"

    private var wicketsInMatchesFilterData: ArrayList<List<WicketMatchInfoGraph>>? = null

    private var bowlingPositionFilterData: ArrayList<List<PlayerOverRunsGraph>>? = null

    // Fills the table with one row per legend colour and label of the pie chart
    fun setPieChartLegend(tableLayout: TableLayout?, pieChart: PieChart) {
        // Rebuilds the table on each call from the pie legend's colours and labels, inflating one
        // row each.
        tableLayout!!.removeAllViews()
        val legend = pieChart.legend
        tableLayout.visibility = View.VISIBLE
        val colors = legend.colors
        for (i in 0 until legend.colors.size - 1) {
            val row = layoutInflater.inflate(R.layout.table_row_legend, tableLayout, false) as TableRow
            tableLayout.addView(row)
            val colorView = row.getChildAt(0) as LinearLayout
            val labelView: android.widget.TextView = row.getChildAt(1) as TextView
            colorView.setBackgroundColor(colors[i])
            labelView.text = legend.labels[i]
            labelView.isSelected = true
        }
    }

    /**
     * Entry point when the host's filters change. It stores every id for the requests, plus the
     * access flag. It re-arms and hides each chart and resets most filter indices and icon tints.
     * About 400 ms later it clears the cached insights and reloads through clearInsightsData. The
     * view lookups run immediately with !!, so it must be called after onViewCreated.
     */
    fun setInsightsData(
        playerId: Int?,
        teamIds: String?,
        tournamentIds: String?,
        ballTypeIds: String?,
        matchInningIds: String?,
        oversIds: String?,
        yearIds: String?,
        backgroundApplied: Boolean,
        groundIds: String?,
        opponentTeamIds: String?,
        otherIds: String?
    ) {
        this.playerId = playerId
        this.teamIds = teamIds
        this.tournamentIds = tournamentIds
        this.ballTypeIds = ballTypeIds
        this.matchInningIds = matchInningIds
        this.oversIds = oversIds
        this.yearIds = yearIds
        this.backgroundApplied = backgroundApplied
        this.groundIds = groundIds
        this.opponentTeamIds = opponentTeamIds
        this.otherIds = otherIds
        // The reload is deferred by 400 ms and goes through clearInsightsData, which skips it if
        // the fragment was detached in the meantime.
        Handler().postDelayed({ clearInsightsData(this) }, 400L)

        // Tag 1 re-arms revealIfVisible, so each chart and each ball-wise or year container
        // animates again on its next full appearance.
        view?.findViewById<BarChart>(R.id.chartOverCount)!!.tag = 1
        view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.tag = 1
        view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.tag = 1
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.tag = 1
        view?.findViewById<PieChart>(R.id.chartTypeOfWicket)!!.tag = 1
        view?.findViewById<PieChart>(R.id.chartExtras)!!.tag = 1
        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.tag = 1
        view?.findViewById<LinearLayout>(R.id.lnrBallWiseBoundaryPercentage)!!.tag = 1
        view?.findViewById<LinearLayout>(R.id.lnrBallWiseOutPercentage)!!.tag = 1
        view?.findViewById<LinearLayout>(R.id.lnrBallWiseDotBall)!!.tag = 1
        view?.findViewById<LinearLayout>(R.id.lnrStatsYearByYear)!!.tag = 1
        view?.findViewById<LinearLayout>(R.id.lnrPerformanceAgainstBatsmen)!!.tag = 1

        // The ball-wise and year cards are made visible again; their loaders hide them later if
        // their data is empty.
        view?.findViewById<CardView>(R.id.cardBallWiseBoundaryPercentage)!!.visibility = View.VISIBLE
        view?.findViewById<CardView>(R.id.cardBallWiseOutPercentage)!!.visibility = View.VISIBLE
        view?.findViewById<CardView>(R.id.cardBallWiseDotBall)!!.visibility = View.VISIBLE
        view?.findViewById<CardView>(R.id.cardStatsYearByYear)!!.visibility = View.VISIBLE

        view?.findViewById<BarChart>(R.id.chartOverCount)!!.visibility = View.INVISIBLE
        view?.findViewById<BarChart>(R.id.chartTotalRuns)!!.visibility = View.INVISIBLE
        view?.findViewById<BarChart>(R.id.chartTotalWickets)!!.visibility = View.INVISIBLE
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.visibility = View.INVISIBLE
        view?.findViewById<PieChart>(R.id.chartTypeOfWicket)!!.visibility = View.INVISIBLE
        view?.findViewById<PieChart>(R.id.chartExtras)!!.visibility = View.INVISIBLE
        view?.findViewById<BarChart>(R.id.chartMatchWicket)!!.visibility = View.INVISIBLE
        view?.findViewById<LinearLayout>(R.id.lnrBallWiseBoundaryPercentage)!!.visibility = View.INVISIBLE
        view?.findViewById<LinearLayout>(R.id.lnrStatsYearByYear)!!.visibility = View.INVISIBLE
        view?.findViewById<LinearLayout>(R.id.lnrPerformanceAgainstBatsmen)!!.visibility = View.INVISIBLE

        // ballWiseFilter and positionFilter aren't reset here, so the ball-wise icons are tinted
        // for whatever ballWiseFilter holds.
        wicketTypeFilter = 0
        typeOfRunsFilter = 0
        bowlingPositionFilter = 0
        selectedPosition = 0
        extrasFilter = 0
        matchLimit = 0

        applyImageTint(view?.findViewById(R.id.ivFilterTypeOfWickets)!!, wicketTypeFilter)
        applyImageTint(view?.findViewById(R.id.ivFilterWickets)!!, wicketTypeFilter)
        applyImageTint(view?.findViewById(R.id.ivFilterTypeOfRuns)!!, typeOfRunsFilter)
        applyImageTint(view?.findViewById(R.id.ivFilterBowlingPosition)!!, bowlingPositionFilter)
        applyImageTint(view?.findViewById(R.id.ivFilterExtra)!!, extrasFilter)
        applyImageTint(view?.findViewById(R.id.ivFilterWagonWheel)!!, selectedPosition)
        applyImageTint(view?.findViewById(R.id.ivFilterBallWiseBoundaryPercentage)!!, ballWiseFilter)
        applyImageTint(view?.findViewById(R.id.ivFilterBallWiseOutPercentage)!!, ballWiseFilter)
        applyImageTint(view?.findViewById(R.id.ivFilterBallWiseDotBall)!!, ballWiseFilter)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // The id is checked against the R class of the com.norvirex.gcc package, not this
        // module's R. Clicks on any other view are ignored.
        if (id != null && id == com.norvirex.gcc.R.id.lnrUnlockPro) {
            showPlayerInsightsNudge()
        }
    }


    var lhbExtrasEntries: ArrayList<PieEntry>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bowling_insights, container, false)
    }

    /**
     * For request 102, checks the permission state again rather than reading grantResults. Granted
     * shares; anything else restores the icons and shows an error toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_GRANTED
            ) {

                shareInsights()
            } else {
                setIconsVisible(true)
                activity?.showErrorToast(getString(R.string.permission_not_granted))
            }
        }
    }

    /**
     * Cancels pending requests by the names they were started with. The isAdded checks in the
     * callbacks cover replies that still arrive.
     */
    override fun onStop() {
        super.onStop()
        ApiClient2.cancelRequest("get_player_bowling_insights")
        ApiClient2.cancelRequest("getBallWiseBoundaryPercentage")
        ApiClient2.cancelRequest("getBallWiseOutPercentage")
        ApiClient2.cancelRequest("getPlayerStatsYearByYearBowling")
        ApiClient2.cancelRequest("getPerformanceAgainstBatsman")
    }

    /**
     * Order matters. setupRecyclerViews loads the typeface that all chart, axis and legend styling
     * reads; the charts are configured before any data arrives; and click listeners are wired
     * last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerViews()
        setupCharts()
        setupMatchWicketChart()
        setupTypesOfRunsChart()
        setupPieChart(this.view?.findViewById(R.id.chartTypeOfWicket))
        setupPieChart(this.view?.findViewById(R.id.chartExtras))
        setupBarChart(this.view?.findViewById(R.id.chartPositionWiseWickets))
        setUpClickListeners()
    }

    fun getTitleText(): String {
        return subTitle
    }

    fun getSubtitleText(): String {
        return cardTitle
    }

    /**
     * Builds three slice lists from the extras data: all batters, left-handed batters, and
     * right-handed batters (kept in pieEntries). Only counts above zero become slices, so wide 5
     * and no ball 0 give a single "Wide " slice with the marker "Wides : 5". The All tab is then
     * drawn and a marker attached to the chart.
     */
    fun buildExtrasEntries(data: ExtrasGraphData) {

        allExtrasEntries = arrayListOf()
        lhbExtrasEntries = arrayListOf()
        pieEntries = arrayListOf()


        if (data.all.wide.toInt() > 0) {
            allExtrasEntries!!.add(PieEntry(data.all.wide.toFloat(), "Wide ", "Wides : ${data.all.wide}"))
        }

        if (data.all.noball.toInt() > 0) {
            allExtrasEntries!!.add(PieEntry(data.all.noball.toFloat(), "No Ball ", "No Balls : ${data.all.noball}"))
        }

        if (data.lhb.wide.toInt() > 0) {
            lhbExtrasEntries!!.add(PieEntry(data.lhb.wide.toFloat(), "Wide ", "Wides : ${data.lhb.wide}"))
        }

        if (data.lhb.noball.toInt() > 0) {
            lhbExtrasEntries!!.add(PieEntry(data.lhb.noball.toFloat(), "No Ball ", "No Balls : ${data.lhb.noball}"))
        }


        if (data.rhb.wide.toInt() > 0) {
            pieEntries!!.add(PieEntry(data.rhb.wide.toFloat(), "Wide ", "Wides : ${data.rhb.wide}"))
        }

        if (data.rhb.noball.toInt() > 0) {
            pieEntries!!.add(PieEntry(data.rhb.noball.toFloat(), "No Ball ", "No Balls : ${data.rhb.noball}"))
        }


        setExtraAllData()

        view?.findViewById<PieChart>(R.id.chartExtras)!!.setDrawMarkers(true)
        val mv = ChartMarkerView(context)
        mv.chartView = view?.findViewById<PieChart>(R.id.chartExtras)
        view?.findViewById<PieChart>(R.id.chartExtras)!!.marker = mv

    }

    fun getEmptyText(): String {
        return emptyText
    }

    /**
     * The explicit JVM names keep these accessors from clashing with the getter and setter Kotlin
     * generates for the gson property.
     */
    @JvmName("setGsonValue")
    fun setGson(gson: Gson?) {
        this.gson = gson
    }

    @JvmName("getGsonValue")
    fun getGson(): Gson? {
        return gson
    }

    // A help video icon is shown only for graphs whose config has a help video
    fun updateHelpVideoVisibility(config: InsightsGraphConfigKt?) {
        val rootView = view!!

        rootView.findViewById<SquaredImageView>(R.id.ivVideoCurrentForm)!!.visibility = if (config?.currentFormConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoBowlingPosition)!!.visibility = if (config?.bowlingPositionConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        // Cards loaded by their own requests read their cached models, so their video icons are
        // hidden while those models are null.
        rootView.findViewById<SquaredImageView>(R.id.ivVideoPerformanceAgainstBatsmen)!!.visibility = if (performanceAgainstBatsmenModel?.graphConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoBallWiseBoundaryPercentage)!!.visibility = if (ballWiseBoundaryPercentageModel?.graphConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoBallWiseOutPercentage)!!.visibility = if (ballWiseOutPercentageModel?.graphConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoBallWiseDotBall)!!.visibility = if (ballWiseBoundaryModel?.graphConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoTypeOfWickets)!!.visibility = if (config?.typeOfWicketsConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoPositionWiseWickets)!!.visibility = if (config?.positionWiseWicketsConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoWickets)!!.visibility = if (config?.wicketsConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoTypeOfRuns)!!.visibility = if (config?.typeOfRunsConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoWagonWheel)!!.visibility = if (config?.wagonWheelConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoExtra)!!.visibility = if (config?.extrasConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoStatsYearByYear)!!.visibility = if (yearByYearStats?.graphConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
        rootView.findViewById<SquaredImageView>(R.id.ivVideoStat)!!.visibility = if (config?.statConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    /**
     * All tab of the extras card. The chosen tab is coloured win_team and underlined; the others
     * turn white with their paint flags set to DITHER_FLAG alone, which clears any underline. It
     * then draws the all-batter slices.
     */
    @OnClick(R.id.tvExtraAll)
    fun setExtraAllData() {
        view?.findViewById<TextView>(R.id.tvExtraAll)!!.setTextColor(ContextCompat.getColor(activity!!, R.color.win_team))
        view?.findViewById<TextView>(R.id.tvExtraLHB)!!.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        view?.findViewById<TextView>(R.id.tvExtraRHB)!!.setTextColor(ContextCompat.getColor(activity!!, R.color.white))

        // Underline the selected tab
        view?.findViewById<TextView>(R.id.tvExtraAll)!!.setPaintFlags(view?.findViewById<TextView>(R.id.tvExtraAll)!!.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        view?.findViewById<TextView>(R.id.tvExtraLHB)!!.setPaintFlags(Paint.DITHER_FLAG)
        view?.findViewById<TextView>(R.id.tvExtraRHB)!!.setPaintFlags(Paint.DITHER_FLAG)

        setupPieChart(view?.findViewById(R.id.chartExtras), allExtrasEntries, view?.findViewById(R.id.chartExtrasLegend))

    }

    /**
     * Left-handed tab. Its underline is built from tvExtraAll's flags, which were just set to
     * DITHER_FLAG, and it draws the left-handed slices.
     */
    @OnClick(R.id.tvExtraLHB)
    fun setExtraLHBData() {
        view?.findViewById<TextView>(R.id.tvExtraAll)!!.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        view?.findViewById<TextView>(R.id.tvExtraLHB)!!.setTextColor(ContextCompat.getColor(activity!!, R.color.win_team))
        view?.findViewById<TextView>(R.id.tvExtraRHB)!!.setTextColor(ContextCompat.getColor(activity!!, R.color.white))

        view?.findViewById<TextView>(R.id.tvExtraAll)!!.setPaintFlags(Paint.DITHER_FLAG)
        view?.findViewById<TextView>(R.id.tvExtraLHB)!!.setPaintFlags(view?.findViewById<TextView>(R.id.tvExtraAll)!!.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        view?.findViewById<TextView>(R.id.tvExtraRHB)!!.setPaintFlags(Paint.DITHER_FLAG)

        setupPieChart(view?.findViewById(R.id.chartExtras), lhbExtrasEntries, view?.findViewById(R.id.chartExtrasLegend))
    }




    private val wagonWheelFilterType: String get() = emptyText

    private var isBackgroundApplied = false

    /**
     * Right-handed tab, drawn from pieEntries.
     */
    @OnClick(R.id.lineExtraRHB)
    fun setExtraRHBData(){
        tvExtraAll.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        tvExtraLHB.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        tvExtraRHB.setTextColor(ContextCompat.getColor(activity!!, R.color.win_team))
        tvExtraAll.paintFlags = Paint.DITHER_FLAG
        tvExtraLHB.paintFlags = Paint.DITHER_FLAG
        tvExtraRHB.paintFlags = tvExtraAll.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        setupPieChart(
            chartExtras,
            pieEntries,
            chartExtrasLegend
        )
    }

    /**
     * All tab of the types of runs card, redrawing from typesOfRunsGraphData.all. The underline is
     * built on tvExtraAll's current paint flags.
     */
    @OnClick(R.id.tvRunsAll)
    fun setRunsAllData(){
        tvRunsAll.setTextColor(ContextCompat.getColor(activity!!, R.color.win_team))
        tvRunsLHB.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        tvRunsRHB.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        tvRunsAll.paintFlags = tvExtraAll.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvRunsLHB.paintFlags = Paint.DITHER_FLAG
        tvRunsRHB.paintFlags = Paint.DITHER_FLAG
        bindTypeOfRuns(bowlingInsights!!.typesOfRunsGraphData.all)
    }

    /**
     * Left-handed tab; redraws from the lhb data.
     */
    @OnClick(R.id.tvRunsLHB)
    fun setRunsLHBData(){
        tvRunsAll.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        tvRunsLHB.setTextColor(ContextCompat.getColor(activity!!, R.color.win_team))
        tvRunsRHB.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        tvRunsAll.paintFlags = Paint.DITHER_FLAG
        tvRunsLHB.paintFlags = tvExtraAll.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvRunsRHB.paintFlags = Paint.DITHER_FLAG
        bindTypeOfRuns(bowlingInsights!!.typesOfRunsGraphData.lhb)
    }

    /**
     * Right-handed tab; redraws from the rhb data.
     */
    @OnClick(R.id.tvRunsRHB)
    fun setRunsRHBData(){
        tvRunsAll.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        tvRunsLHB.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        tvRunsRHB.setTextColor(ContextCompat.getColor(activity!!, R.color.win_team))
        tvRunsAll.paintFlags = Paint.DITHER_FLAG
        tvRunsLHB.paintFlags = Paint.DITHER_FLAG
        tvRunsRHB.paintFlags = tvExtraAll.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        bindTypeOfRuns(bowlingInsights!!.typesOfRunsGraphData.rhb)
    }

    // Only changes of the wagon wheel filter are handled here
    override fun onFilterChanged(position: Int?, value: String?, label: String?, type: String?, text: SpannableString?) {
        if (type.equals(wagonWheelFilterType, true)){
            // Position 0 with value "-1" means no innings and no hand filter, so the icon goes
            // white; anything else turns it orange. value is the hand code, so "2" becomes LHB.
            // position!! and value!! throw when the dialog sends null.
            val isNoFilter = position == 0 && value.equals("-1", true)
            applyImageTint(ivFilterWagonWheel, if (isNoFilter) 0 else 1)
            selectedPosition = position!!
            selectedFilter = getBowlingHandLabel(value!!)
            filterAndDrawWagonWheel(-1)
        }
    }

    /**
     * Centered text paint in the given colour and size. The typeface is loaded from the assets on
     * each call.
     */
    fun createPaint(colorResId: Int, textSize: Float, typefaceName: String): Paint {
        val selectedTypeFace = Typeface.createFromAsset(activity!!.assets, typefaceName)
        return Paint().apply {
            color = ContextCompat.getColor(activity!!,colorResId)
            textAlign = Paint.Align.CENTER
            typeface = selectedTypeFace
            this.textSize = textSize
        }
    }

    /**
     * Gives the lock overlay a RoundedBackgroundDrawable built from the data view with radius 30,
     * then prepares it through AppUtils. Returns at once when isBackgroundApplied is true.
     */
    fun applyBackgroundBlur(view: View, targetView: View) {
        if (isBackgroundApplied) return
        val radius = 30
        targetView.background = RoundedBackgroundDrawable(view, radius)
        AppUtils.prepareView(targetView)
    }


    val infoText: String get() = ""

    val filterText: String get() = ""

    /**
     * Main load. It shows a progress dialog and requests the bowling insights with every stored
     * filter id. On success it binds every card from the parsed model in turn; an error shows the
     * empty state with the error message.
     */
    fun loadBowlingInsights() {
        var dialog = AppUtils.showProgress(activity, true)

        // The request carries every current filter selection; each reload of the insights re-sends
        // all of them together with otherIds.
        ApiClient2.call("get_player_bowling_insights",
                NorviRex.apiService.getPlayerBowlingInsights(
                        AppUtils.getDeviceId(activity),
                        NorviRex.getInstance().getAccessToken2(), playerId!!,
                        teamIds,
                        tournamentIds,
                        ballTypeIds,
                        matchInningIds, oversIds, yearIds, groundIds, opponentTeamIds, otherIds),
                object : ApiCallback {
                    override fun onResponse(error: ErrorResponse?, apiResponse: BaseResponse?) {

                        if (!isAdded) {
                            return
                        }
                        if (error != null) {
                            AppUtils.hideProgress(dialog)
                            emptyViewVisibility(true, error.message)
                            Logger2.debug("err $error")
                        } else {
                            gson = Gson()
                            val jsonObject = apiResponse!!.data as JsonObject

                            Logger2.debug("get_player_bowling_insights $jsonObject")

                            // The Gson result replaces the whole model. All cards below read it,
                            // and the filter handlers use it later.
                            bowlingInsights = gson!!.fromJson(jsonObject.toString(), BowlingInsights::class.java)

                            titleValues = bowlingInsights!!.bowling
                            // Card titles and axis texts come from the server's graph config; a
                            // missing config entry throws at !!.
                            view?.findViewById<TextView>(R.id.tvStats)?.text = bowlingInsights!!.insightsGraphConfigKt.stats!!.name
                            view?.findViewById<TextView>(R.id.tvCurrentForm)?.text = bowlingInsights!!.insightsGraphConfigKt.currentForm!!.name
                            view?.findViewById<TextView>(R.id.tvBowlingPosition)?.text = bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.name
                            view?.findViewById<TextView>(R.id.tvBowlingPositionXAxis)?.text = bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.xAxisText
                            // For the bowling position y-axis titles, Three labels the over count,
                            // Two the runs and One the wickets.
                            view!!.findViewById<VerticalTextView>(R.id.tvBowlingPositionOverCount)!!.text = bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.yAxisTextThree
                            view!!.findViewById<VerticalTextView>(R.id.tvBowlingPositionRuns)!!.text = bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.yAxisTextTwo
                            view!!.findViewById<VerticalTextView>(R.id.tvBowlingPositionWickets)!!.text = bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.yAxisTextOne

                            view?.findViewById<TextView>(R.id.tvTypesOfWickets)?.text = bowlingInsights!!.insightsGraphConfigKt.typesOfWicket!!.name
                            view?.findViewById<TextView>(R.id.tvPositionWiseWickets)?.text = bowlingInsights!!.insightsGraphConfigKt.positionWiseWickets!!.name
                            view?.findViewById<TextView>(R.id.tvPositionWiseWicketsXAxis)?.text = bowlingInsights!!.insightsGraphConfigKt.positionWiseWickets!!.xAxisText
                            view?.findViewById<VerticalTextView>(R.id.tvPositionWiseWicketsYAxis)?.text = bowlingInsights!!.insightsGraphConfigKt.positionWiseWickets!!.yAxisText
                            view?.findViewById<TextView>(R.id.tvWicketsInMatches)?.text = bowlingInsights!!.insightsGraphConfigKt.wicketsInMatches!!.name
                            view?.findViewById<VerticalTextView>(R.id.tvWicketsInMatchesXAxis)?.text = bowlingInsights!!.insightsGraphConfigKt.wicketsInMatches!!.xAxisText
                            view?.findViewById<TextView>(R.id.tvWicketsInMatchesYAxis)?.text = bowlingInsights!!.insightsGraphConfigKt.wicketsInMatches!!.yAxisText
                            view?.findViewById<TextView>(R.id.tvTypesOfRuns)?.text = bowlingInsights!!.insightsGraphConfigKt.typesOfRuns!!.name
                            view?.findViewById<TextView>(R.id.tvTypesOfRunsXAxis)?.text = bowlingInsights!!.insightsGraphConfigKt.typesOfRuns!!.xAxisText
                            view?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsYAxis)?.text = bowlingInsights!!.insightsGraphConfigKt.typesOfRuns!!.yAxisText
                            view?.findViewById<TextView>(R.id.tvExtras)?.text = bowlingInsights!!.insightsGraphConfigKt.extras!!.name
                            view?.findViewById<TextView>(R.id.tvWagonWheel)?.text = bowlingInsights!!.insightsGraphConfigKt.wagonWheel!!.name

                            // The stats grid shows only when there is at least one title-value
                            // item; otherwise the card is hidden.
                            if (titleValues != null && titleValues!!.size > 0) {
                                view?.findViewById<CardView>(R.id.cardStats)?.visibility = View.VISIBLE
                                view!!.findViewById<RecyclerView>(R.id.rvStates)!!.layoutManager = GridLayoutManager(activity, 3)
                                insightsAdapter = InsightsAdapter(activity, R.layout.raw_player_insights, titleValues)
                                view!!.findViewById<RecyclerView>(R.id.rvStates)!!.adapter = insightsAdapter
                                showCardViews(view!!.findViewById(R.id.layStatesData), view!!.findViewById(R.id.viewStatesLock))
                                highlightView(view!!.findViewById(R.id.tvCurrentForm))
                            } else {
                                view?.findViewById<CardView>(R.id.cardStats)?.visibility = View.GONE
                            }

                            lastMatches = bowlingInsights!!.lastMatches

                            // Recent matches list. The view-all link shows only with five or more
                            // matches, so 4 matches hide it.
                            when (lastMatches != null && lastMatches!!.isNotEmpty()) {
                                true -> {
                                    lastMatchesAdapter = LastMatchesAdapter(activity, R.layout.raw_last_matches_bowler, lastMatches, true)
                                    view!!.findViewById<RecyclerView>(R.id.rvLastMatches)!!.adapter = lastMatchesAdapter
                                    view!!.findViewById<CardView>(R.id.cardCurrentForm)!!.visibility = View.VISIBLE
                                    if (lastMatches!!.size < 5)
                                        view?.findViewById<TextView>(R.id.tvCurrentFormViewAll)?.visibility = View.GONE
                                    else
                                        view?.findViewById<TextView>(R.id.tvCurrentFormViewAll)?.visibility = View.VISIBLE
                                    showCardViews(view!!.findViewById(R.id.layCurrentFormData), view!!.findViewById(R.id.viewCurrentFormLock))
                                }
                                else -> {

                                    view!!.findViewById<CardView>(R.id.cardCurrentForm)!!.visibility = View.GONE

                                }
                            }

                            // Video icons show only for graphs whose config has a video id.
                            setInsightsGraphConfig(bowlingInsights!!.insightsGraphConfigKt)

                            // Each card's statements go into its own grid; a null or empty list
                            // hides that grid and its divider.
                            var statementList = bowlingInsights!!.bowlingInsightsStatements?.currentForm
                            setTitleValueList(statementList, view!!.findViewById(R.id.rvCurrentFormStatement), view!!.findViewById(R.id.rawCurrentFormDivider), if (lastMatches == null) 0 else lastMatches!!.size)
                            statementList = bowlingInsights!!.bowlingInsightsStatements?.bowlingPosition
                            setTitleValueList(statementList, view!!.findViewById(R.id.rvBowlingPositionStatement), view!!.findViewById(R.id.rawBowlingPositionDivider), 0)
                            statementList = bowlingInsights!!.bowlingInsightsStatements?.typesOfWicket
                            setTitleValueList(statementList, view!!.findViewById(R.id.rvTypeOfWicketsStatement), view!!.findViewById(R.id.rawTypeOfWicketsDivider), 0)
                            statementList = bowlingInsights!!.bowlingInsightsStatements?.wicketsInInnings
                            setTitleValueList(statementList, view!!.findViewById(R.id.rvWicketsStatement), view!!.findViewById(R.id.rawWicketsDivider), 0)
                            statementList = bowlingInsights!!.bowlingInsightsStatements?.typesOfRuns
                            setTitleValueList(statementList, view!!.findViewById(R.id.rvTypeOfRunsStatement), view!!.findViewById(R.id.rawTypeOfRunsDivider), 0)
                            statementList = bowlingInsights!!.bowlingInsightsStatements?.extras
                            setTitleValueList(statementList, view!!.findViewById(R.id.rvExtrasStatement), view!!.findViewById(R.id.rawExtrasDivider), 0)
                            statementList = bowlingInsights!!.bowlingInsightsStatements?.positionWiseWickets
                            setTitleValueList(statementList, view!!.findViewById(R.id.rvPositionWiseWicketsStatement), view!!.findViewById(R.id.rawPositionWiseWicketsDivider), 0)
                            // All is checked before drawing, so bindBowlingPositionGraph labels
                            // bars by over number. If slot-wise was checked, the radio listener
                            // also runs and resets the bowling position filter.
                            view?.findViewById<RadioButton>(R.id.radioBowlingPositionAll)?.isChecked = true
                            setBowlingPositionData(bowlingInsights?.bowlingPositionGraphData)

                            // Each card below either draws its all-batters data and shows its
                            // share and filter icons, or clears its chart and hides those icons.
                            if (bowlingInsights!!.playerTypeOfWicketGraphData != null && bowlingInsights!!.playerTypeOfWicketGraphData.all.isNotEmpty()) {
                                setOutTypeGraphs(bowlingInsights!!.playerTypeOfWicketGraphData.all)
                                view?.findViewById<SquaredImageView>(R.id.ivShareTypeOfWicket)?.visibility = View.VISIBLE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets)?.visibility = View.VISIBLE
                            } else {
                                view?.findViewById<LinearLayout>(R.id.lnrTypeOfWicketNote)?.visibility = View.GONE
                                view!!.findViewById<PieChart>(R.id.chartTypeOfWicket)!!.clear()
                                view!!.findViewById<PieChart>(R.id.chartTypeOfWicket)!!.clear()
                                view!!.findViewById<TableLayout>(R.id.chartTypeOfWicketLegend)!!.removeAllViews()
                                view!!.findViewById<TableLayout>(R.id.chartTypeOfWicketLegend)!!.visibility = View.GONE

                                view?.findViewById<SquaredImageView>(R.id.ivShareTypeOfWicket)?.visibility = View.INVISIBLE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterTypeOfWickets)?.visibility = View.INVISIBLE
                            }

                            if (bowlingInsights!!.wicketMatchInfoGraphData != null && bowlingInsights!!.wicketMatchInfoGraphData.all.isNotEmpty()) {
                                setWicketMatchGraphs(bowlingInsights!!.wicketMatchInfoGraphData.all)
                                view!!.findViewById<VerticalTextView>(R.id.tvWicketsInMatchesXAxis)!!.visibility = View.VISIBLE
                                view!!.findViewById<TextView>(R.id.tvWicketsInMatchesYAxis)!!.visibility = View.VISIBLE

                                view?.findViewById<SquaredImageView>(R.id.ivShareWickets)?.visibility = View.VISIBLE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterWickets)?.visibility = View.VISIBLE
                            } else {
                                view!!.findViewById<BarChart>(R.id.chartMatchWicket)!!.clear()
                                view!!.findViewById<VerticalTextView>(R.id.tvWicketsInMatchesXAxis)!!.visibility = View.GONE
                                view!!.findViewById<TextView>(R.id.tvWicketsInMatchesYAxis)!!.visibility = View.INVISIBLE

                                view?.findViewById<SquaredImageView>(R.id.ivShareWickets)?.visibility = View.INVISIBLE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterWickets)?.visibility = View.INVISIBLE
                            }

                            if (bowlingInsights!!.typesOfRunsGraphData != null && bowlingInsights!!.typesOfRunsGraphData.all != null) {
                                setTypeOfRunsGraph(bowlingInsights!!.typesOfRunsGraphData.all)
                                view!!.findViewById<TextView>(R.id.tvTypesOfRunsXAxis)!!.visibility = View.VISIBLE
                                view!!.findViewById<VerticalTextView>(R.id.tvTypesOfRunsYAxis)!!.visibility = View.VISIBLE

                                view?.findViewById<SquaredImageView>(R.id.ivShareTypeOfRuns)?.visibility = View.VISIBLE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterTypeOfRuns)?.visibility = View.VISIBLE
                            } else {
                                view!!.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.clear()
                                view!!.findViewById<TextView>(R.id.tvTypesOfRunsXAxis)!!.visibility = View.GONE
                                view!!.findViewById<VerticalTextView>(R.id.tvTypesOfRunsYAxis)!!.visibility = View.INVISIBLE

                                view?.findViewById<SquaredImageView>(R.id.ivShareTypeOfRuns)?.visibility = View.INVISIBLE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterTypeOfRuns)?.visibility = View.INVISIBLE
                                view?.findViewById<LinearLayout>(R.id.lnrTypeOfRunsNote)?.visibility = View.GONE

                            }

                            // Extras needs only a non-null data object; empty slice lists then
                            // hide the legend.
                            if (bowlingInsights!!.extrasGraphData != null) {
                                setExtrasData(bowlingInsights!!.extrasGraphData)

                                view?.findViewById<SquaredImageView>(R.id.ivShareExtras)?.visibility = View.VISIBLE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterExtra)?.visibility = View.VISIBLE
                            } else {
                                view!!.findViewById<PieChart>(R.id.chartExtras)!!.clear()
                                view!!.findViewById<TableLayout>(R.id.chartExtrasLegend)!!.removeAllViews()
                                view!!.findViewById<TableLayout>(R.id.chartExtrasLegend)!!.visibility = View.GONE
                                view?.findViewById<SquaredImageView>(R.id.ivShareExtras)?.visibility = View.GONE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterExtra)?.visibility = View.GONE
                            }

                            if (bowlingInsights!!.positionWiseWicketsData != null && bowlingInsights!!.positionWiseWicketsData.all.isNotEmpty()) {
                                setPositionWiseWicketsGraph(bowlingInsights!!.positionWiseWicketsData.all)
                                view?.findViewById<TextView>(R.id.tvPositionWiseWicketsXAxis)?.visibility = View.VISIBLE
                                view?.findViewById<VerticalTextView>(R.id.tvPositionWiseWicketsYAxis)?.visibility = View.VISIBLE

                                view?.findViewById<SquaredImageView>(R.id.ivSharePositionWiseWickets)?.visibility = View.VISIBLE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterPositionWiseWickets)?.visibility = View.VISIBLE
                            } else {
                                view?.findViewById<LinearLayout>(R.id.lnrPositionWiseWicketsNote)?.visibility = View.GONE
                                view!!.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.clear()
                                view?.findViewById<TextView>(R.id.tvPositionWiseWicketsXAxis)?.visibility = View.GONE
                                view?.findViewById<VerticalTextView>(R.id.tvPositionWiseWicketsYAxis)?.visibility = View.INVISIBLE

                                view?.findViewById<SquaredImageView>(R.id.ivSharePositionWiseWickets)?.visibility = View.INVISIBLE
                                view?.findViewById<SquaredImageView>(R.id.ivFilterPositionWiseWickets)?.visibility = View.INVISIBLE
                            }

                            // The wagon wheel draws from its shot list, which also becomes the
                            // source for all later wagon wheel filtering.
                            setWagonWheelData(bowlingInsights!!.wagonWheelData)
                            // Reveals and animates any chart already fully on screen, without
                            // waiting for a scroll.
                            refreshGraphs()
                            AppUtils.hideProgress(dialog)
                            emptyViewVisibility(false, "")

                            // The deep link scroll runs 2 s after binding.
                            Handler().postDelayed({ onInsightsLoaded() }, 2000)
                        }
                    }
                })
    }


    lateinit var shareView: View

    override fun onFilterCleared(cardStateEvent: CardStateEvent?) {
    }

    override fun onFilterChanged(
        cardStateEvent: CardStateEvent?, isExpanded: Boolean, appliedFilter: Boolean,
    ) {
    }



    /**
     * Bars at x = wickets taken, with the number of innings as height, after sorting the list in
     * place. For example, 2 wickets in 5 innings gives a bar at x 2 with height 5 and a two-line
     * marker, "2 Wickets in" then "5 Innings". An empty list leaves the chart as it was.
     */
    fun drawWicketMatchChart(toList: List<WicketMatchInfoGraph>) {
        requireView().findViewById<BarChart>(R.id.chartMatchWicket)!!.setDrawMarkers(true)
        val mv = ChartMarkerView(context)
        mv.setChartView(requireView().findViewById<BarChart>(R.id.chartMatchWicket))
        requireView().findViewById<BarChart>(R.id.chartMatchWicket)!!.setMarker(mv)
        val values = ArrayList<BarEntry>()
        // Sorts the passed list itself by the model's own ordering, so the caller's list changes
        // order.
        Collections.sort(toList)
        for (i in 0 until toList.size) {
            val wickets: Float = toList[i].wickets!!.toFloat()
            val matches: Float = toList[i].matches!!.toFloat()
            values.add(
                BarEntry(
                    wickets,
                    matches,
                    "${toList[i].wickets} Wickets in\n${toList[i].matches} Innings"
                )
            )
        }
        if (values.size > 0) {
            val set: BarDataSet
            set = BarDataSet(values, "")
            set.setDrawIcons(false)
            set.setColors(*ColorUtils.getChartColors(activity))
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set)
            val data = BarData(dataSets)
            data.setDrawValues(false)
            data.setValueTextColor(Color.WHITE)
            requireView().findViewById<BarChart>(R.id.chartMatchWicket)!!.setData(data)
            requireView().findViewById<BarChart>(R.id.chartMatchWicket)!!.invalidate()
            requireView().findViewById<BarChart>(R.id.chartMatchWicket)!!.animateXY(1500, 1500)
        }
    }

    /**
     * Year-by-year request. It runs on each call with no cache check; only the reveal tag limits
     * it to once per load. An error or empty data hides the card; otherwise rows fill the list and
     * a swipe hint animation plays.
     */
    fun loadYearByYearStats() {
        ApiCallManager.call(
            "getPlayerStatsYearByYearBowling",
            NorviRex.apiService.getPlayerStatsYearByYearBowling(
                AppUtils.getDeviceId(activity),
                NorviRex.getInstance().accessToken2,
                playerId!!,
                teamIds,
                tournamentIds,
                ballTypeIds,
                matchInningIds,
                oversIds,
                yearIds,
                groundIds,
                opponentTeamIds,
                otherIds
            ),
            object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    if (!isAdded) {
                        return
                    }
                    if (errorResponse == null) {
                        gson = Gson()
                        val data = baseResponse?.data as JsonObject
                        Logger.d("getPlayerStatsYearByYearBowling $data")
                        yearByYearStats = gson?.fromJson(
                            data.toString(),
                            YearByYearStatsModel::class.java
                        )
                        requireView().findViewById<TextView>(R.id.tvStatsYearByYear)!!.setText(
                            yearByYearStats?.graphConfig?.name
                        )
                        if (yearByYearStats?.graphData.isNullOrEmpty()) {
                            requireView().findViewById<CardView>(R.id.cardStatsYearByYear)!!.visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<CardView>(R.id.cardStatsYearByYear)!!.visibility =
                                View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.rvStatsYearByYear)!!.visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.rvStatsYearByYear)!!.isNestedScrollingEnabled = false
                            val adapter: BattingYearByYearStatsAdapterKt =
                                BattingYearByYearStatsAdapterKt(
                                    R.layout.raw_bowling_year_by_year_stats,
                                    yearByYearStats?.graphData?.toMutableList(),
                                    BattingYearByYearStatsAdapterKt.TYPE_BOWLING_STATS
                                )
                            requireView().findViewById<RecyclerView>(R.id.rvStatsYearByYear)!!.adapter = adapter
                            highlightView(requireView().findViewById(R.id.tvStatsYearByYear))
                            // run animation
                            try {
                                // The hint animation loads from a remote file. Any exception is
                                // ignored, and playAnimation is still called.
                                AppUtils.loadLottieAnimation(
                                    activity,
                                    requireView().findViewById(R.id.animationViewStatsYearByYear),
                                    "https://media.example/android_resources/swipe_hand_right_to_left.json"
                                )
                            } catch (ignored: Exception) {
                            }
                            requireView().findViewById<LottieAnimationView>(R.id.animationViewStatsYearByYear)!!.playAnimation()
                            showCardViews(
                                requireView().findViewById(R.id.hsvStatsYearByYear),
                                requireView().findViewById(R.id.viewStatsYearByYearLock)
                            )
                        }
                    } else {
                        Logger.d("err $errorResponse")
                        requireView().findViewById<CardView>(R.id.cardStatsYearByYear)!!.visibility =
                            View.GONE
                    }
                }
            })
    }



    fun styleChart(chart: Chart<*>) {
        // PAINT_INFO is the chart's "no data" text paint in MPAndroidChart, so this styles the
        // empty-chart message.
        val p = chart.getPaint(Chart.PAINT_INFO)
        // Gives the no-data message 16 dp text in the fragment's grey and typeface.
        p.textSize = dpToPx(16f)
        p.color = requireContext().resources.getColor(R.color.color_72797f)
        p.typeface = typeface
    }


    /**
     * Label for a run-type code in the shot count: 0, 1, 2, 4 and 6, plus 7 for outs. Other codes
     * give an empty label.
     */
    fun getBallTypeLabel(i: Int): String {
        return when (i) {
            0 -> getString(R.string.zeores)
            1 -> getString(R.string.singles)
            2 -> getString(R.string._2s)
            4 -> getString(R.string.fours_label)
            6 -> getString(R.string.sixes)
            7 -> getString(R.string.outs)
            else -> ""
        }
    }

    /**
     * Draws a pie from the entries in the shared chart colours, with values shown as whole
     * percentages: a slice of 2 in a total of 3 reads 67 followed by the percent sign. Highlights
     * are cleared, the table legend rebuilt, and the chart animated over 1.5 s. An empty list
     * leaves the chart cleared and hides the legend table; a null list throws at !!.
     */
    fun setupPieChart(
        chart: PieChart?,
        entries: ArrayList<PieEntry>?,
        legendLayout: TableLayout?
    ) {
        if (!chart!!.isEmpty) {
            chart.clear()
        }
        if (entries!!.size > 0) {
            val dataSet = PieDataSet(entries, "")

            dataSet.setSliceSpace(0f)
            dataSet.setDrawIcons(false)
            dataSet.iconsOffset = MPPointF(0F, 40F)
            dataSet.selectionShift = 2f
            dataSet.setColors(*ColorUtils.getChartColors(activity))

            val data = PieData(dataSet)
            data.setValueFormatter(PercentFormatter(DecimalFormat("###,###,##0")))
            data.setValueTextSize(12f)
            data.setValueTextColor(requireContext().resources.getColor(R.color.dark_gray))
            data.setValueTypeface(typeface)
            chart.setData(data)
            // undo all highlights
            chart.highlightValues(null)
            chart.invalidate()
            chart.animateXY(1500, 1500)
            //legend
            populateLegend(legendLayout, chart)
        } else {
            legendLayout!!.removeAllViews()
            legendLayout.visibility = View.GONE
        }
    }



    /**
     * Builds the share image: the logo, a name banner, the captured card and a website strip,
     * stacked on a dark background. The height is the sum of the four parts: a 100 px logo and a
     * 600 px card give 100 + 600 + 80 + 120 = 900 px, with the banner at y 125 and the card at y
     * 230. Any failure, including no selected card, restores the icons and returns null.
     */
    fun createShareBitmap(): Bitmap? {
        try {
            shareView = currentCardView!!
            val b: Bitmap = Bitmap.createBitmap(
                shareView.width,
                shareView.height,
                Bitmap.Config.ARGB_8888
            )
            val c = Canvas(b)
            val logo = BitmapFactory.decodeResource(
                resources,
                R.drawable.norvirex_logo_white
            )

            //draw view on canvas
            shareView.draw(c)

            // An 80 px strip with the website text centered at baseline 30.
            val websiteStripBitmap = Bitmap.createBitmap(c.width, 80, Bitmap.Config.ARGB_8888)
            val websiteStripCanvas = Canvas(websiteStripBitmap)
            var paint = createPaint(
                R.color.white,
                40f,
                getString(R.string.font_sourcesans_pro_regular)
            )
            websiteStripCanvas.drawText(
                getString(R.string.website_link),
                (websiteStripCanvas.width / 2).toFloat(),
                30f,
                paint
            )

            // A 120 px banner in dark grey, with the player's name centered at baseline 70 at
            // tvCurrentForm's text size.
            val nameBannerBitmap = Bitmap.createBitmap(c.width, 120, Bitmap.Config.ARGB_8888)
            val nameBannerCanvas = Canvas(nameBannerBitmap)
            nameBannerCanvas.drawColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.dark_gray
                )
            )
            paint = createPaint(
                R.color.white,
                requireView().findViewById<TextView>(R.id.tvCurrentForm)!!.getTextSize(),
                getString(R.string.font_sourcesans_pro_semibold)
            )
            nameBannerCanvas.drawText(
                (activity as PlayerInsighsActivity).playerInsights.name,
                (websiteStripCanvas.width / 2).toFloat(),
                70f,
                paint
            )

            // join banner and canvas bitmap in one bitmap
            val returnedBitmap: Bitmap = Bitmap.createBitmap(
                b.width,
                logo.height + b.height + websiteStripBitmap.height + nameBannerBitmap.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(returnedBitmap)
            canvas.drawColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.dark_bold_text
                )
            )
            canvas.drawBitmap(
                logo,
                (b.width / 2 - logo.width / 2).toFloat(),
                10f,
                null
            )
            canvas.drawBitmap(
                nameBannerBitmap,
                0f,
                logo.height + 25f,
                null
            )
            canvas.drawBitmap(
                b,
                0f,
                logo.height + nameBannerBitmap.height + 10f,
                null
            )
            canvas.drawBitmap(
                websiteStripBitmap,
                0f,
                logo.height + nameBannerBitmap.height + b.height + 25.toFloat(),
                null
            )
            return returnedBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            setIconsVisible(true)
            return null
        }
    }

    /**
     * Bars at x = batting position, with the out percentage as height, after sorting the list in
     * place by the model's ordering. The note shows the summed outCount: positions 1 to 3 with 2,
     * 3 and 5 outs give " 10". The visible x range is 10.5 units, and the arrow shows for more
     * than 10 bars. An empty list hides the note and clears the chart.
     */
    fun drawPositionWiseChart(toList: List<PlayingPositionGraph>) {
        requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.setDrawMarkers(true)
        val mv = ChartMarkerView(context)
        mv.setChartView(requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets))
        requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.setMarker(mv)
        val values = ArrayList<BarEntry>()
        if (!toList.isEmpty()) {
            Collections.sort(toList)
            var value = 0
            for (i in 0 until toList.size) {
                value += toList[i].outCount!!
                val xAxisValue: Float = toList[i].position.toFloat()
                val yAxisValue: Float = toList[i].outCountPer!!.toFloat()
                values.add(BarEntry(xAxisValue, yAxisValue, "${toList[i].outCountPer}%"))
            }
            requireView().findViewById<LinearLayout>(R.id.lnrPositionWiseWicketsNote)!!.visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPositionWiseWicketsCount)!!.text =
                " $value"
            if (values.size > 0) {
                val set: BarDataSet
                set = BarDataSet(values, "")
                set.setDrawIcons(false)
                set.setColors(*ColorUtils.getChartColors(activity))
                val dataSets = ArrayList<IBarDataSet>()
                dataSets.add(set)
                val data = BarData(dataSets)
                data.setDrawValues(false)
                data.setValueTextColor(Color.WHITE)
                requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.setData(data)
                requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.setVisibleXRangeMaximum(10.5f)
                requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.setVisibleXRangeMinimum(10.5f)
                requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.invalidate()
                requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.animateXY(1500, 1500)
                requireView().findViewById<SquaredImageView>(R.id.ivArrowPositionWiseWickets)!!.visibility =
                    if (values.size > 10) View.VISIBLE else View.GONE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.lnrPositionWiseWicketsNote)!!.visibility =
                View.GONE
            if (!requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.isEmpty)
                requireView().findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.clear()

        }
    }


    fun initFilters() {
        // Rebuilds the innings options on every call, so All is selected again each time.
        if (battingPositionFilters == null) {
            battingPositionFilters = ArrayList()
        }
        battingPositionFilters?.apply {
            clear()
            add(FilterModel("All Innings", true))
            add(FilterModel("1st Innings", false))
            add(FilterModel("2nd Innings", false))
            // Third and fourth innings are added when matchInningIds is empty or contains
            // "2", giving five options instead of three.
            if (AppUtils.isEmptyString(matchInningIds)
                || matchInningIds!!.contains("2")
            ) {
                add(FilterModel("3rd Innings", false))
                add(FilterModel("4th Innings", false))
            }
        }
    }

    // The names the tab's code calls its own helpers by.
    /** The player insights screen's loader: filters as its ids, Pro for the locked cards; the data loads once the reset is done. */
    fun loadBowlingInsights(playerId: Int, teamIds: String?, tournamentIds: String?, ballTypeIds: String?, matchInningIds: String?, oversIds: String?,
                            yearIds: String?, isPro: Boolean, groundIds: String?, opponentTeamIds: String?, otherIds: String?) =
        setInsightsData(playerId, teamIds, tournamentIds, ballTypeIds, matchInningIds, oversIds, yearIds, isPro, groundIds, opponentTeamIds, otherIds)
    /**
     * Runs only while attached. It drops the cached insights and shots, then reloads; the lazily
     * loaded ball-wise and year models are kept.
     */
    fun clearInsightsData(fragment: BowlingInsightsFragment) { if (fragment.isAdded) { bowlingInsights = null; wagonWheelData = null; fragment.loadBowlingInsights() } }
    /**
     * Reloads with the stored filter ids, without the reset work of setInsightsData.
     */
    fun refreshData() = loadBowlingInsights()
    @JvmName("bowlingInsightsData") fun getBowlingInsights(): BowlingInsights? = bowlingInsights
    fun getInsightsData(): BowlingInsights? = bowlingInsights
    /**
     * The same flag as isWagonWheelReady, under the name the alias-based handlers use.
     */
    fun hasInsightsAccess(): Boolean = isWagonWheelReady()
    fun showUnlockInsightsDialog() = showPlayerInsightsNudge()
    @JvmName("titleKey") fun getTitle(): String = bowlingPositionFilterKey
    @JvmName("subtitleKey") fun getSubtitle(): String = ballWiseBoundaryPercKey
    @get:JvmName("subtitleTextKey") val subtitleText: String get() = ballWiseBoundaryKey
    fun getExtraKey(): String = extraKey
    fun getTypeOfRunsKey(): String = mainTitle
    @JvmName("positionWiseWicketsKeyValue") fun getPositionWiseWicketsKey(): String = positionWiseWicketsKey
    fun emptyViewVisibility(isShowEmpty: Boolean, reason: String?) = showEmptyState(isShowEmpty, reason)
    /**
     * Not a pure check: revealIfVisible may make the view visible and disarm its tag.
     */
    fun isViewVisible(v: View?): Boolean = revealIfVisible(v)
    fun animateChartsOnScroll() = animateVisibleCharts()
    fun refreshGraphs() = animateVisibleCharts()
    fun onInsightsLoaded() = handleDeepLink()
    fun trackCardView(tv: TextView) = logCardLoad(tv)
    fun trackCardAction(tv: TextView, actionType: String?) = logCardAction(tv, actionType)
    fun showToolTip(v: View, msg: String?, autoHideDelay: Long) = showTooltip(v, msg ?: "", autoHideDelay)
    /**
     * Stores the card createShareBitmap will capture and marks a card as selected.
     */
    fun setSelectedCard(card: View?) { currentCardView = card; setCardSelected(true) }
    fun prepareCardForShare() = setIconsVisible(false)
    fun shareSelectedCard() = checkPermissionAndShare()
    /** Without Pro a card's data sits under its frosted lock. */
    fun showLockedView(data: View, lock: View) { lock.visibility = View.VISIBLE; applyBackgroundBlur(data, lock) }
    /**
     * Shows the data layout and hides its lock overlay; null views are skipped.
     */
    fun showCardViews(data: View?, lock: View?) { data?.visibility = View.VISIBLE; lock?.visibility = View.GONE }
    fun highlightView(v: View?) { v?.isSelected = true }
    fun spanSizeFor(data: List<TitleValueModel>, manager: GridLayoutManager, position: Int): Int = getSpanSize(data, manager, position)
    /**
     * The count argument isn't passed on, and every statement grid uses the raw_player_insights
     * row layout.
     */
    fun setTitleValueList(list: List<TitleValueModel>?, rv: RecyclerView?, divider: View?, count: Int) = bindStatementGrid(list, rv, divider, R.layout.raw_player_insights)
    fun launchCurrentFormViewAll(v: View) = openCurrentFormViewAll()
    fun onActionButtonClick(dialog: Any?, v: View) = onPermissionDialogClick(v)
    fun onRefresh(fragment: BowlingInsightsFragment) = fragment.updateWagonWheelView()
    fun setBowlingPositionIndex(pos: Int) = filterAndDrawWagonWheel(pos)
    fun populateLegend(layout: TableLayout?, chart: PieChart) = setPieChartLegend(layout, chart)
    fun setupPieChart(chart: PieChart?) = initPieChart(chart)
    /**
     * Builds a fresh stats adapter from titleValues, or from an empty list when titleValues is
     * null.
     */
    fun bindStatsData() { insightsAdapter = InsightsAdapter(activity, R.layout.raw_player_insights, titleValues ?: ArrayList()); view?.findViewById<RecyclerView>(R.id.rvStates)?.adapter = insightsAdapter }
    fun setInsightsGraphConfig(config: InsightsGraphConfigKt?) = updateHelpVideoVisibility(config)
    fun setBowlingPositionData(data: BowlingPositionGraphData?) = showBowlingPosition(data)
    fun setOutTypeGraphs(list: List<OutTypeGraph>?) = bindTypeOfWicket(list)
    fun setWicketMatchGraphs(list: List<WicketMatchInfoGraph>) = drawWicketMatchChart(list)
    fun setTypeOfRunsGraph(model: TypeOfRunsGraphModel?) = bindTypeOfRuns(model)
    fun setExtrasData(data: ExtrasGraphData) { buildExtrasEntries(data); setExtraAllData() }
    fun setPositionWiseWicketsGraph(list: List<PlayingPositionGraph>) = drawPositionWiseChart(list)
    /**
     * Stores the shots and redraws the wagon wheel card from them.
     */
    @JvmName("applyWagonWheelData") fun setWagonWheelData(list: ArrayList<WagonWheelDataItem>?) { wagonWheelData = list; updateWagonWheelView() }
    fun loadBallWiseBoundaryPercentage() = showBallWiseBoundaryPercentage()
    fun loadBallWiseDotBall() = showBallWiseDotBall()
    fun onBallWiseBoundaryPercentageVisible() = showBallWiseBoundaryPercentage()
    fun onStatsYearByYearVisible() = loadYearByYearStats()
    fun onBowlingPositionInfoClick(v: View) = showBowlingPositionInfo(v)
    fun onBallWiseBoundaryInfoClick(v: View) = showBallWiseBoundaryPercentageInfo(v)
    fun onTypeOfWicketsShareClick(v: View) = shareTypeOfWickets(v)
    fun onTypeOfWicketInfoClick(v: View) = showTypeOfWicketInfo(v)
    fun playTypeOfWicketsVideo(v: View) = onVideoTypesOfWicketsClick()
    fun onTypeOfRunsCardClick(v: View) = onShareTypeOfRunsClick()
    fun onPerformanceAgainstBatsmenShareClick(v: View) = sharePerformanceAgainstBatsmen(v)
    fun onPerformanceAgainstBatsmenInfoClick(v: View) = showPerformanceAgainstBatsmenInfo(v)
    fun onBallWiseOutShareClick(v: View) = shareBallWiseOutPercentage(v)
    fun onBallWiseOutInfoClick(v: View) = showBallWiseOutPercentageInfo(v)
    fun onYearByYearCardClick(v: View) = onShareStatsYearByYearClick()
    fun onYearByYearInfoClick(v: View) = onInfoStatsYearByYearClick()
    fun onBowlingPositionResetClick(fragment: BowlingInsightsFragment, v: View) = fragment.onBowlingPositionResetClick(v)
    fun scrollToViewWithDelay(fragment: BowlingInsightsFragment, v: View, delay: Long) = fragment.scrollToViewWithDelay(v, delay)
    /**
     * These view-taking overloads let the click lambdas pass the clicked view. Each forwards to
     * the no-argument method of the same name, which overload resolution picks by arity.
     */
    private fun playBallWiseHelpVideo(v: View) = playBallWiseHelpVideo()
    private fun playPositionWiseHelpVideo(v: View) = playPositionWiseHelpVideo()
    private fun playWicketsInMatchesVideo(v: View) = playWicketsInMatchesVideo()
    private fun playTypesOfRunsVideo(v: View) = playTypesOfRunsVideo()
    private fun playExtrasVideo(v: View) = playExtrasVideo()
    private fun playYearByYearVideo(v: View) = playYearByYearVideo()
    private fun playStatsVideo(v: View) = playStatsVideo()
    private fun shareBowlingPosition(v: View) = shareBowlingPosition()
    private fun shareGroundInsights(v: View) = shareGroundInsights()
    private fun showWagonWheelInfo(v: View) = showWagonWheelInfo()
    private fun showWagonWheelFilter(v: View) = showWagonWheelFilter()
    private fun playWagonWheelVideo(v: View) = playWagonWheelVideo()
    private fun shareBallWiseBoundary(v: View) = shareBallWiseBoundary()
    fun onVideoHelpClick(v: View) = playCurrentFormHelpVideo(v)
    fun onBattingPositionFilterClick(v: View) = onPositionWiseWicketsFilterClick(v)
}

/** The per-cent getters of the types-of-runs model under the names the bowling tab reads. */
val TypeOfRunsGraphModel.`1sPer`: Float? get() = get1sPer()
val TypeOfRunsGraphModel.`2sPer`: Float? get() = get2sPer()
val TypeOfRunsGraphModel.`3sPer`: Float? get() = get3sPer()
val TypeOfRunsGraphModel.`4sPer`: Float? get() = get4sPer()
val TypeOfRunsGraphModel.`6sPer`: Float? get() = get6sPer()
