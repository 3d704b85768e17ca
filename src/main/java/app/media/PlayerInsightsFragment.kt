/*
 * Shows one player's cricket insights for a single match as a scrolling column of cards: a wagon
 * wheel with side and player filters, a head-to-head list, line and bar charts, tables and
 * statement grids. Each card has its own API request, whose JSON is parsed with Gson into a model
 * field. showBowlingInsights or showBowlingTypeInsights picks the cards that apply and loads the
 * header stats at once. They tag the other card containers with 1, so the scroll listener loads
 * each one the first time it is fully on screen. Each card can be shared as a bitmap with logo and
 * website text once storage permission is settled. Logged-in users without pro access get a
 * blurred lock overlay and a nudge dialog when the premium settings require it.
 */
package app.media

import android.Manifest
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.CompoundButton
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import app.booking.InsightsHost
import app.emailverify.FilterDialogFragment
import androidx.appcompat.app.AppCompatActivity
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.BallWiseBoundaryModel
import com.norvirex.norvirex.model.BattingPerformanceAgainstModel
import com.norvirex.norvirex.model.BowlingCompareTypesOfRuns
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.PerformanceAgainstBowlingTypeModel
import com.norvirex.norvirex.model.PlayerHeadToHead
import com.norvirex.norvirex.model.PlayerWagonWheelData
import com.norvirex.norvirex.model.PlayingPositionGraphData
import com.norvirex.norvirex.model.PlayingStyleInningInsightsGraphData
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.norvirex.model.WagonWheelArea
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.github.mikephil.charting.charts.LineChart
import com.google.gson.Gson

import app.tooltip.Tooltip
import app.util.AppUtils
import android.graphics.Color
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.booking.api.ApiCallManager
import app.data.api.ApiCallback
import app.insights.compare.PlayerInsightsNudgeDialog
import app.tooltip.Tooltip.TooltipListener
import app.tooltip.Tooltip.CardStateEvent
import app.util.isProAndInsightsEnabled
import app.util.showSuccessToast
import com.norvirex.android.view.RadioButton
import com.norvirex.android.view.TextView
import com.norvirex.android.view.VerticalTextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.login.StatesAdapter
import com.norvirex.norvirex.model.OnOffSide
import com.norvirex.norvirex.model.StatesModel
import com.norvirex.norvirex.scorecard.HeadToHeadAdapter
import com.norvirex.norvirex.scorecard.RunTypeAdapter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import java.util.ArrayList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import com.norvirex.norvirex.model.PlayingPositionGraph
import com.norvirex.norvirex.model.PlayingStyleGraph
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.gson.JsonObject
import app.core.common.drawable.RoundedBackgroundDrawable
import app.util.isLegacyFlagOn
import app.booking.api.ApiClient2
import app.booking.chart.ChartMarkerView
import app.core.booking.chart.LabelAxisFormatter
import app.logging.core.Logger2
import android.content.Intent
import com.norvirex.android.view.WagonWheelImageView
import com.norvirex.norvirex.insights.PlayerInsighsActivity
import com.norvirex.norvirex.login.PlayerProfileActivity
import app.util.showWarningToast
import app.booking.chart.AxisLabelFormatter
import app.insights.compare.AlertDialogFragment
import android.graphics.PorterDuff
import android.util.TypedValue
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.booking.InsightsHost as InsightsFragmentListener
import app.booking.api.ApiClient2 as ApiClient
import com.norvirex.norvirex.insights.StatementAdapter
import com.norvirex.norvirex.model.TypeOfRunsGraphModel
import com.norvirex.gcc.R as GccR
import app.logging.core.Logger2 as Logger
import android.graphics.drawable.Drawable
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.GridSpacingDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.grzegorzojdana.spacingitemdecoration.Spacing
import com.grzegorzojdana.spacingitemdecoration.SpacingItemDecoration
import kotlinx.android.synthetic.main.fragment_player_insights.*
import android.content.pm.PackageManager
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import app.util.showErrorToast
import android.graphics.Paint
import android.widget.ImageView
import com.norvirex.norvirex.insights.BallWiseBoundaryPercentageAdapterKt
import com.norvirex.norvirex.insights.PerformanceAgainstBowlingTypeAdapterKt
import com.norvirex.norvirex.insights.BattingPerformanceAgainstAdapterKt
import app.tooltip.Tooltip.TooltipListener as InsightsListener
import com.norvirex.norvirex.insights.GoProActivityKt

/**
 * Acts as its own click listener for the unlock buttons inside the lock overlays. It receives
 * filter dialog choices through onFilterSelected and serves as the tooltip listener that swaps the
 * help icon image when a tooltip opens and closes.
 */
class PlayerInsightsFragment : Fragment(), View.OnClickListener,
    InsightsHost, Tooltip.TooltipListener {

    /**
     * Match, player and inning ids are sent with every chart request. matchId and playerId come
     * from the activity intent in onViewCreated, and showHeadToHead can overwrite playerId with
     * the value its caller passes.
     */
    private var matchId: Int = 0
    private var playerId: Int = 0
    /**
     * Help icon whose tooltip is showing. showToolTip stores it, resetHelpIcon gives it the green
     * image, and onImageReleased puts the gray image back and forgets it.
     */
    private var helpIcon: SquaredImageView? = null
    /**
     * When true, the next share builds the taller image that also holds the wagon wheel and bottom
     * stats. Only the wagon wheel share handler sets it, and captureShareBitmap clears it at its
     * start.
     */
    private var capturing = false

    /**
     * View that the next share draws into the bitmap. Every share handler sets it through
     * setContentView before the permission check, and both bitmap builders end in their catch
     * blocks while it is null.
     */
    private var cardView: View? = null
    /**
     * Chooses bowler or batter wording in the filter dialog and note text, and which side-stats
     * endpoint loadBattingStatsForSide calls. The two show methods set it before any request
     * starts.
     */
    private var isBowling: Boolean = true
    /**
     * Wagon wheel of the unfiltered stats response. Side and player-filter reloads bind their own
     * data without replacing it, so choosing the All filter in onFilterSelected can rebind this
     * copy.
     */
    private var wagonWheelData: PlayerWagonWheelData? = null
    /**
     * Handedness options for the types-of-runs filter dialog. addDefaultFilters fills it once, in
     * the order All, left, right, which matches the positions 0, 1 and 2 handled in
     * loadTypesOfRunsData.
     */
    private var filterList: ArrayList<FilterModel> = arrayListOf()
    private var filterList2: ArrayList<FilterModel>? = null
    /**
     * Index of the wagon wheel player filter picked in the dialog, where 0 means All.
     * updateNoteText reads it as an index into listOfFilter, and the dialog gets it back as its
     * preselected entry.
     */
    private var maidens = 0
    /**
     * Balls figure from the stats response, shown in the header next to the runs.
     */
    private var balls = 0
    /**
     * Inning number sent with every request. The two show methods read it from different intent
     * extras before they load anything.
     */
    private var inning = 0
    /**
     * On-side, off-side and all areas of the last bound wagon wheel. getSelectedSide picks one of
     * them for the bottom stats grid and the run total.
     */
    var wagonWheelArea: WagonWheelArea? = null
    private var selectedTab: Int = 0
    /**
     * These two hold the wickets and maidens figures of the bowler header, set from the stats
     * response through the setters at the end of the class.
     */
    private var selectedRunsFilter: Int = 0
    private var selectedBowlingTypeFilter: Int = 0
    /**
     * Typeface loaded from assets in setupViews. Axis styling, the chart info paint and tooltips
     * read it at the moment they run, so calls made before setupViews get null.
     */
    private var typeface: Typeface? = null
    /**
     * Read through hasData. setupViews sets it to false when the legacy flag, the premium setting
     * and a logged-in user whose isPro is 0 gate the insights, and to true otherwise.
     */
    private var isLocked = true
    /**
     * Models behind the spin-versus-pace, bowling-type and boundary cards. Their graph config
     * supplies the help text for the info tooltips and the title for sharing.
     */
    private var battingAgainstModel: BattingPerformanceAgainstModel? = null
    private var bowlingTypeAgainstModel: PerformanceAgainstBowlingTypeModel? = null
    private var boundaryModel: BallWiseBoundaryModel? = null
    /**
     * Types-of-runs model with all, LHB and RHB sections. loadTypesOfRunsData redraws the chart
     * from it when the handedness filter changes, without a new request.
     */
    var bowlingCompareTypes: BowlingCompareTypesOfRuns? = null
    /**
     * Playing position model. It is also reachable through the private playingPositionGraphData
     * property, so loadBattingPositionWicketChart writes into this field.
     */
    @JvmField
    var playingPositionData: PlayingPositionGraphData? = null
    /**
     * Playing style model, stored by loadPlayingStyleChart and read back for its statements,
     * graph, help text and share title.
     */
    @JvmField
    var playingStyleData: PlayingStyleInningInsightsGraphData? = null
    /**
     * Manhattan model from loadManHattanChart. Its help text and graph name feed the info tooltip
     * and the share title.
     */
    var manHattanData: PlayingPositionGraphData? = null
    /**
     * Tags that route a filter dialog result. onFilterSelected compares the tag it receives with
     * these two values to decide whether the wagon wheel or the types-of-runs chart is being
     * filtered.
     */
    @JvmField
    val bowlerFilterTag = "filterWagonWheel"
    @JvmField
    val runsFilterTag = "filterTypesOfRuns"
    /**
     * Selected handedness filter for the types-of-runs chart: 1 left, 2 right, anything else all
     * batters. It is also passed to the dialog as its preselected entry.
     */
    private var filterType: Int? = 0
    private var filterType2: String = ""
    private var playerName = ""
    private var playerRole = ""
    /**
     * Player name from the stats response. It is shown as the header name and is the first
     * highlighted part of the wagon wheel note.
     */
    private var playerName2: String? = ""
    /**
     * Head-to-head rows parsed from the stats response. loadBattingStats and loadBowlingStats add
     * to this list, and showHeadToHead binds it.
     */
    private var headToHeadList = arrayListOf<PlayerHeadToHead>()
    /**
     * Inning filter for drawWagonWheel. The values 1 to 4 keep only items of that inning, and any
     * other non-zero value keeps none.
     */
    private var inningFilter: Int = 0
    /**
     * Non-null wagon wheel deliveries of the last bound data. refreshWagonWheel checks them for
     * recorded positions, and drawWagonWheel filters them per legend tab.
     */
    var wagonWheelItems: List<WagonWheelDataItem> = arrayListOf()

    /**
     * Copies bgView into a bitmap, blurs it and sets it as the overlay's background before showing
     * the overlay. It does nothing once the fragment is no longer added, and leaves the overlay
     * hidden if the blur returns null.
     */
    private fun setBlurredBackground(bgView: View, overlayView: View) {
        if (!isAdded)
            return

        val blurredBitmap = AppUtils.blurBitmap(requireActivity(), AppUtils.getBitmapFromView(bgView))
        blurredBitmap?.let {
            overlayView.background = BitmapDrawable(resources, it)
            AppUtils.showView(overlayView)
        }
    }

    /**
     * Share path for the wagon wheel card. Unlike the other card handlers it sets the detailed
     * capture flag, so shareWagonWheel draws the stats grid, the wheel and the bottom stats into
     * one image. Gated users get the nudge dialog instead.
     */
    private fun onWagonWheelCardClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        setShareDetailed(true)
        // The icons are hidden before capture so they are not drawn into the bitmap. Every path
        // that ends a share shows them again.
        setShareAndInfoIconsVisible(false)
        setContentView(view?.findViewById<View>(R.id.recycleTop)!!)
        // The title stored in overs is handed to AppUtils.shareImage as its last argument when the
        // share runs.
        overs = getString(com.norvirex.gcc.R.string.title_wagon_wheel)
        requestStoragePermissionAndShare()
    }

    /**
     * Shares the head-to-head card with a fixed title. It follows the same order as the other card
     * shares: gate check, hide icons, pick the view, set the title, then the permission check.
     */
    private fun onHeadToHeadCardClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        setShareAndInfoIconsVisible(false)
        setContentView(view?.findViewById<View>(R.id.cardHeadToHead)!!)
        overs = getString(com.norvirex.gcc.R.string.title_head_to_head)
        requestStoragePermissionAndShare()
    }

    /**
     * Shares the playing style card. Its title is the graph name from the last playing style
     * response, or null while that response has not arrived.
     */
    private fun onPlayingStyleCardClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        setShareAndInfoIconsVisible(false)
        setContentView(view?.findViewById<View>(R.id.cardPlayingStyle)!!)
        overs = playingStyleData?.graphConfig?.name
        requestStoragePermissionAndShare()
    }

    /**
     * Shares the bowling type card. The title is the graph name of bowlingTypeAgainstModel, which
     * is null while that model is null.
     */
    private fun onBowlingTypeCardClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        setShareAndInfoIconsVisible(false)
        setContentView(view?.findViewById<View>(R.id.cardPerformanceAgainstBowlingType)!!)
        overs = bowlingTypeAgainstModel?.graphConfig?.name
        requestStoragePermissionAndShare()
    }

    /**
     * Shares the spin-versus-pace card, titled with the graph name of battingAgainstModel.
     */
    private fun onBattingAgainstCardClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        setShareAndInfoIconsVisible(false)
        setContentView(view?.findViewById<View>(R.id.cardPerformanceAgainst)!!)
        overs = battingAgainstModel?.graphConfig?.name
        requestStoragePermissionAndShare()
    }

    /**
     * Shares the batting position card, titled with the graph name of playingPositionData.
     */
    private fun onPositionWicketsCardClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        setShareAndInfoIconsVisible(false)
        setContentView(view?.findViewById<View>(R.id.cardPositionWiseWickets)!!)
        overs = playingPositionData?.graphConfig?.name
        requestStoragePermissionAndShare()
    }

    /**
     * Shares the types-of-runs card, titled with the graph name of bowlingCompareTypes.
     */
    private fun onTypesOfRunsCardClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        setShareAndInfoIconsVisible(false)
        setContentView(view?.findViewById<View>(R.id.cardTypeOfRuns)!!)
        overs = bowlingCompareTypes?.graphConfig?.name
        requestStoragePermissionAndShare()
    }

    /**
     * Shares the boundary card, titled with the graph name of boundaryModel.
     */
    private fun onPerformanceAgainstBatsmenCardClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        setShareAndInfoIconsVisible(false)
        setContentView(view?.findViewById<View>(R.id.cardPerformanceAgainstBatsmen)!!)
        overs = boundaryModel?.graphConfig?.name
        requestStoragePermissionAndShare()
    }

    /** Starts the charts whose containers are currently visible on screen */
    private fun animateVisibleCharts() {
        // Runs on every scroll change. Each revealOnScroll call succeeds at most once per arming
        // because it resets the tag to 0. So every loader below sends a single request the first
        // time its container is fully on screen, and the playing style chart animates once.
        val scrollBounds = Rect()
        view?.findViewById<NestedScrollView>(R.id.focusAwareView)!!?.getHitRect(scrollBounds)
        // The playing style chart is given tag 1 by setupPlayingStyleChart, so this only animates
        // it. Its data comes from loadPlayingStyleChart, which showBowlingTypeInsights calls
        // directly.
        if (revealOnScroll(view?.findViewById<View>(R.id.chartPlayingStyle)!!)) {
            (view?.findViewById<View>(R.id.chartPlayingStyle)!! as LineChart).animateX(2000)
        }

        if (revealOnScroll(view?.findViewById<View>(R.id.lnrPerformanceAgainstBatsmen)!!)) {
            loadBallWiseBoundaryPercentage()
        }

        if (revealOnScroll(view?.findViewById<View>(R.id.lnrPerformanceAgainstBowlingType)!!)) {
            loadPerformanceAgainstBowlingType()
        }

        if (revealOnScroll(view?.findViewById<View>(R.id.lnrPerformanceAgainst)!!)) {
            loadPerformanceAgainstSpinVsPace()
        }

        if (revealOnScroll(view?.findViewById<View>(R.id.lnrTypeOfRuns)!!)) {
            loadTypesOfRunsChart()
        }

        if (revealOnScroll(view?.findViewById<View>(R.id.lnrPositionWiseWickets)!!)) {
            loadBattingPositionWicketChart()
        }

        if (revealOnScroll(view?.findViewById<View>(R.id.lnrManHattan)!!)) {
            loadManHattanChart()
        }
    }

    /**
     * Opens the wagon wheel player filter dialog with listOfFilter as its options and the index in
     * maidens preselected. The title depends on isBowling, and bowlerFilterTag is the tag
     * onFilterSelected uses to recognise the answer.
     */
    private fun onFilterDialogClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        val newFragment = FilterDialogFragment.newInstance()
        newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)

        val args = Bundle()
        args.putString("dialog_title", if (isBowling) getString(com.norvirex.gcc.R.string.bowlers) else getString(com.norvirex.gcc.R.string.batsmen))
        args.putString("filterType", bowlerFilterTag)
        args.putParcelableArrayList("filter_data", listOfFilter)
        args.putInt("selectedFilter", maidens)
        newFragment.arguments = args

        newFragment.isCancelable = true
        newFragment.show(childFragmentManager, "fragment_alert")
    }

    /**
     * Opens the handedness filter for the types-of-runs chart. addDefaultFilters runs first so the
     * list holds its three options, and filterList2 then refers to that same list object.
     */
    private fun onTypesOfRunsFilterClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        addDefaultFilters()
        filterList2 = filterList

        val newFragment = FilterDialogFragment.newInstance()
        newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)

        val args = Bundle()
        args.putString("dialog_title", getString(com.norvirex.gcc.R.string.type_of_runs))
        args.putString("filterType", runsFilterTag)
        args.putParcelableArrayList("filter_data", filterList2 as ArrayList<out Parcelable>)
        // filterType holds the last position chosen in this dialog, or 0 before any choice, so the
        // dialog reopens on the current filter.
        args.putInt("selectedFilter", filterType!!)
        args.putString("filterExtraNote", getString(com.norvirex.gcc.R.string.info_msg_for_lhb_rhb))
        newFragment.arguments = args

        newFragment.isCancelable = true
        newFragment.show(childFragmentManager, "fragment_alert")
    }

    /**
     * Returns the span each statement item asks for. The grid has two columns, so an item with
     * span 2 takes a whole row. The layout manager argument is not read.
     */
    private fun getSpanSizeForItem(items: List<TitleValueModel>, layoutManager: GridLayoutManager, position: Int): Int {
        return items[position].spanSize
    }

    /**
     * Redraws the whole wheel with tab -1. refreshWagonWheel posts this call with a delay, so it
     * checks isAdded first.
     */
    private fun clearSelectedFilter() {
        if (!isAdded) {
            return
        }

        drawWagonWheel(-1)
    }

    /**
     * The profile button lands here. The player info row and the player image open the same
     * profile directly.
     */
    private fun onFirstActionClick() {
        openPlayerProfile()
    }

    /**
     * openPlayerInsights itself checks login, pro status and device validity before opening the
     * insights screen.
     */
    private fun onSecondActionClick() {
        openPlayerInsights()
    }

    private fun onUnlockClick() {
        // The same feature screen opens from both unlock entry points. The activity is cast to AppCompatActivity,
        // and a null activity is passed through as null.
        AppUtils.openFeatureScreen(activity as AppCompatActivity?, getFeatureType(), null, null)
    }

    private fun onUnlockButtonClick() {
        AppUtils.openFeatureScreen(activity as AppCompatActivity?, getFeatureType(), null, null)
    }

    /**
     * Each side radio button's checked-change listener ends in one of these three. The arguments
     * are ignored, and side stats are reloaded for the current player filter id and whichever side
     * button is now checked.
     */
    private fun onFirstCheckedChange(button: CompoundButton, isChecked: Boolean) {
        loadBattingStatsForSide(getSelectedFilterId())
    }

    private fun onSecondCheckedChange(button: CompoundButton, isChecked: Boolean) {
        loadBattingStatsForSide(getSelectedFilterId())
    }

    private fun onThirdCheckedChange(button: CompoundButton, isChecked: Boolean) {
        loadBattingStatsForSide(getSelectedFilterId())
    }

    /**
     * Shows the graph's help text as a tooltip under the info icon, with no tooltip until the
     * playing style response has supplied a help text. The info handlers below follow the same
     * rule for their own models.
     */
    private fun onPlayingStyleInfoClick() {
        playingStyleData?.graphConfig?.getHelpText()?.let { helpText ->
            showToolTip(requireView().findViewById<View>(R.id.ivInfoPlayingStyle)!!, helpText, 0L)
        }
    }

    private fun onBowlingTypeInfoClick() {
        bowlingTypeAgainstModel?.graphConfig?.helpText?.let { helpText ->
            showToolTip(requireView().findViewById<View>(R.id.ivInfoPerformanceAgainstBowlingType)!!, helpText, 0L)
        }
    }

    private fun onBattingAgainstInfoClick() {
        battingAgainstModel?.graphConfig?.helpText?.let { helpText ->
            showToolTip(requireView().findViewById<View>(R.id.ivInfoPerformanceAgainst)!!, helpText, 0L)
        }
    }

    private fun onManHattanInfoClick() {
        manHattanData?.graphConfig?.helpText?.let { helpText ->
            showToolTip(requireView().findViewById<View>(R.id.ivInfoManHattan)!!, helpText, 0L)
        }
    }

    private fun onPositionWicketsInfoClick() {
        playingPositionData?.graphConfig?.helpText?.let { helpText ->
            showToolTip(requireView().findViewById<View>(R.id.ivInfoPositionWiseWickets)!!, helpText, 0L)
        }
    }

    private fun onTypesOfRunsInfoClick() {
        bowlingCompareTypes?.graphConfig?.helpText?.let { helpText ->
            showToolTip(requireView().findViewById<View>(R.id.ivInfoTypeOfRuns)!!, helpText, 0L)
        }
    }

    private fun onPerformanceAgainstBatsmenInfoClick() {
        boundaryModel?.graphConfig?.helpText?.let { helpText ->
            showToolTip(requireView().findViewById<View>(R.id.ivInfoPerformanceAgainstBatsmen)!!, helpText, 0L)
        }
    }


    /**
     * Share handler for the Manhattan card. It lives in the companion object and is given the
     * fragment explicitly, then follows the same steps as the instance handlers, with
     * manHattanData's graph name as the title.
     */
    companion object {
        private fun onInsightsCardClick(fragment: PlayerInsightsFragment, view: View) {
            if (!fragment.hasData()) {
                fragment.showScorecardInsightsNudge()
                return
            }
            fragment.setShareAndInfoIconsVisible(false)
            fragment.setContentView(fragment.view?.findViewById<View>(R.id.cardManHattan)!!)
            fragment.overs = fragment.manHattanData?.graphConfig?.name
            fragment.requestStoragePermissionAndShare()
        }
    }


    /**
     * Tooltip callback. It puts the gray help image back on the icon that opened the tooltip and
     * forgets the icon, so a later resetHelpIcon does not touch it.
     */
    override fun onImageReleased(state: CardStateEvent?) {
        helpIcon?.setImageResource(com.norvirex.gcc.R.drawable.help_gray_18)
        helpIcon = null
    }

    /**
     * Binds the head-to-head list and stores isBowling and playerId, which later requests and the
     * profile and insights screens reuse. An empty list hides the whole card.
     */
    fun showHeadToHead(playerHeadToHeadList: ArrayList<PlayerHeadToHead>, isBowling: Boolean, playerId: Int) {
        this.isBowling = isBowling
        this.playerId = playerId
        if (playerHeadToHeadList.size > 0) {

            view?.findViewById<CardView>(R.id.cardHeadToHead)!!.visibility = View.VISIBLE
            val adapter = HeadToHeadAdapter(
                requireActivity(),
                com.norvirex.gcc.R.layout.raw_player_head_to_head, playerHeadToHeadList, isBowling
            )
            view?.findViewById<RecyclerView>(R.id.recycleHeadToHead)!!.adapter = adapter

            // The lock is added only when pro insights are enabled for the activity and the
            // premium settings mark scorecard insights with 1 for a logged-in user whose isPro is
            // 0. showLockAnimation then blurs the rows behind the lock after a delay.
            if (activity?.isProAndInsightsEnabled()!! && NorviRex.getInstance()
                    .premiumFeaturesSettings != null
            ) {
                val scorecardInsights =
                    NorviRex.getInstance().premiumFeaturesSettings.scorecardInsights
                if (scorecardInsights != null && scorecardInsights == 1 && !NorviRex.getInstance()
                        .isLoggedOut && NorviRex.getInstance().currentUser.isPro == 0
                ) {
                    showLockAnimation(view?.findViewById<View>(R.id.layHeadToHeadData)!!, view?.findViewById<View>(R.id.viewHeadToHeadLock)!!)
                }
            }
        } else {
            view?.findViewById<CardView>(R.id.cardHeadToHead)!!.visibility = View.GONE
        }
    }

    fun getHeadToHeadList(): ArrayList<PlayerHeadToHead> {
        return headToHeadList
    }

    fun getPlayerId(): Int {
        return playerId
    }

    fun getPlayingPositionData(): PlayingPositionGraphData? {
        return playingPositionData
    }

    /**
     * Fetches the playing style line chart for the current match, inning and player, with a
     * progress dialog until the response arrives. The model is stored before the statement grid
     * and chart are bound, because both read it back through getPlayingStyleData.
     */
    fun loadPlayingStyleChart() {
        val dialog = AppUtils.showProgress(requireActivity(), true)
        val call = NorviRex.apiClient.getPlayingStyleChartData(
            AppUtils.getDeviceId(requireActivity()),
            NorviRex.getInstance().getAccessToken2(), matchId, inning, playerId
        )
        ApiCallManager.enqueue("getPlayingStyleChartData", call, object : ApiCallback {
            override fun onApiResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
                // Once the fragment is detached, the response is dropped after the progress
                // dialog is dismissed and before any view is touched, because requireActivity and
                // the view lookups would fail.
                AppUtils.hideProgress(dialog)
                if (!isAdded) return

                // An error shows the server message as a toast, or an empty toast when there is
                // none, and leaves the card as it was.
                if (err != null) {
                    app.logging.core.Logger2.d("getPlayingStyleChartData err $err")
                    activity?.let { showErrorToast(it, err.message ?: "") }
                    return
                }

                // Any exception while parsing or binding is printed and skips the remaining steps,
                // including the lock overlay.
                try {
                    gson = Gson()
                    app.logging.core.Logger2.d("getPlayingStyleChartData  ${baseResponse!!.data}")
                    setPlayingStyleData(
                        gson.fromJson(
                            baseResponse.getJsonObject().toString(),
                            PlayingStyleInningInsightsGraphData::class.java
                        )
                    )

                    onTitleValueItemClick(
                        this@PlayerInsightsFragment,
                        getPlayingStyleData()?.statements,
                        view?.findViewById<RecyclerView>(R.id.rvPlayingStyleStatement)!!,
                        view?.findViewById<View>(R.id.rawPlayingStyleDivider)!!,
                        0
                    )

                    // The chart, axis titles and share icon are shown only when graphData has
                    // entries. Otherwise the chart is cleared, and the share and filter icons
                    // become invisible while keeping their space. The filter icon is hidden in
                    // both cases.
                    var showGraph = false
                    if (getPlayingStyleData()?.graphData != null && !getPlayingStyleData()!!.graphData.isNullOrEmpty()) {
                        showGraph = true
                        bindPlayingStyleGraphs(
                            this@PlayerInsightsFragment,
                            playingStyleData?.graphData
                        )
                        view?.findViewById<TextView>(R.id.tvPlayingStyleXAxis)!!.visibility =
                            View.VISIBLE
                        view?.findViewById<VerticalTextView>(R.id.tvPlayingStyleYAxis)!!.visibility =
                            View.VISIBLE
                        view?.findViewById<TextView>(R.id.tvPlayingStyleXAxis)!!.text =
                            getPlayingStyleData()?.graphConfig?.xAxisText
                        view?.findViewById<VerticalTextView>(R.id.tvPlayingStyleYAxis)!!.text =
                            getPlayingStyleData()?.graphConfig?.yAxisText
                        view?.findViewById<SquaredImageView>(R.id.ivSharePlayingStyle)!!.visibility =
                            View.VISIBLE
                        view?.findViewById<SquaredImageView>(R.id.ivFilterPlayingStyle)!!.visibility =
                            View.GONE
                    }
                    if (!showGraph) {
                        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.clear()
                        view?.findViewById<TextView>(R.id.tvPlayingStyleXAxis)!!.visibility = View.GONE
                        view?.findViewById<VerticalTextView>(R.id.tvPlayingStyleYAxis)!!.visibility = View.GONE
                        view?.findViewById<SquaredImageView>(R.id.ivSharePlayingStyle)!!.visibility = View.INVISIBLE
                        view?.findViewById<SquaredImageView>(R.id.ivFilterPlayingStyle)!!.visibility =
                            View.INVISIBLE
                    }
                    // The lock overlay is applied whether or not the response had graph data.
                    bindOverlayViews(
                        this@PlayerInsightsFragment,
                        view?.findViewById<View>(R.id.layPlayingStyleData)!!,
                        view?.findViewById<View>(R.id.viewPlayingStyleLock)!!
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    fun getPlayingStyleData(): PlayingStyleInningInsightsGraphData? {
        return playingStyleData
    }

    /**
     * Opens the upsell nudge dialog. Every gated action and the unlock buttons on the lock
     * overlays use it.
     */
    fun showScorecardInsightsNudge() {
        val nudgeDialog = PlayerInsightsNudgeDialog.newInstance("SCORECARD_INSIGHTS_NUDGE")
        nudgeDialog.show(childFragmentManager, nudgeDialog.tag)
    }

    /**
     * Binds one wagon wheel response in this order: note text, stats grid for the selected side,
     * legend row, the side's run total, then a redraw of the wheel. A null argument changes
     * nothing. Both the full stats load and the side or filter reloads end here.
     */
    fun bindWagonWheel(data: PlayerWagonWheelData?) {
        data ?: return
        updateNoteText()
        wagonWheelArea = data.wagonWheelArea
        wagonWheelItems = data.wagonWheelData.orEmpty().filterNotNull()

        // The side shown follows the radio buttons through getSelectedSide. With neither on-side
        // nor off-side checked, the all area is used.
        val sideData = getSelectedSide(wagonWheelArea)
        val adapter =
            StatesAdapter(requireActivity(), com.norvirex.gcc.R.layout.raw_player_insights, sideData?.area)
        adapter.enabled = true
        view?.findViewById<RecyclerView>(R.id.recycleBottom)!!.adapter = adapter

        // The legend always starts with All, so legend position 0 stands for every delivery, and
        // the setupViews touch listener maps it to tab -1. The server statistics follow in their
        // given order.
        val legendList = ArrayList<StatesModel>()
        legendList.add(StatesModel("All"))
        data.wagonWheelStatistics?.let {
            legendList.addAll(it.filterNotNull()) //Wagon Wheel Legends Data
        }

        view?.findViewById<RecyclerView>(R.id.recycleLegend)!!.adapter =
            RunTypeAdapter(requireActivity(), com.norvirex.gcc.R.layout.raw_wagon_legends, legendList, true)
        // Shows the selected side's runs in the side_run string. With no area, the safe call gives
        // null and toString turns it into the text null.
        view?.findViewById<TextView>(R.id.tvWWRun)!!.text =
            getString(com.norvirex.gcc.R.string.side_run, getSelectedSide(wagonWheelArea)?.runs.toString())
        refreshWagonWheel()
    }

    /**
     * Replaces the chart data with a single bar data set and animates it. Bar colors come from
     * chartColors and repeat by entry index, so six types-of-runs bars get the six colors in
     * order. An empty list leaves the chart cleared and its visibility unchanged.
     */
    fun setBarChartData(pw: BarChart?, values: ArrayList<BarEntry>) {
        pw?.clear()
        if (values.size > 0) {
            val dataSet = BarDataSet(values, "")
            dataSet.setDrawIcons(false)
            dataSet.setColors(*chartColors)
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(dataSet)
            val data = BarData(dataSets)
            data.setDrawValues(false)
            data.setValueTextColor(Color.WHITE)
            pw?.data = data
            pw?.visibility = View.VISIBLE
            pw?.invalidate()
            pw?.animateXY(1500, 1500)
        }
    }

    /**
     * The on-side button is checked first, so it wins if both side buttons are checked. The
     * fragment view must exist.
     */
    fun getSelectedSide(area: WagonWheelArea?): OnOffSide? = when {
        view?.findViewById<RadioButton>(R.id.rbOnSide)!!.isChecked -> area?.onSide
        view?.findViewById<RadioButton>(R.id.rbOffSide)!!.isChecked -> area?.offSide
        else -> area?.all
    }

    /**
     * Sets up the bowler variant. It hides the three batting cards, shows the four bowling cards,
     * tags their inner containers for loading on scroll, then loads the header stats and wagon
     * wheel at once.
     */
    fun showBowlingInsights(isBowling: Boolean) {
        this.isBowling = isBowling
        // Bundle.getInt returns 0 for a missing key, so the fallback 1 applies only when the
        // intent or its extras are absent.
        inning = activity?.intent?.extras?.getInt("extra_inning_bowl") ?: 1
        setupTypesOfRunsChart()
        styleBarChart(view?.findViewById<BarChart>(R.id.chartManHattan)!!)
        styleBarChart(view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!)
        view?.findViewById<CardView>(R.id.cardPerformanceAgainstBowlingType)!!.visibility = View.GONE
        view?.findViewById<CardView>(R.id.cardPerformanceAgainst)!!.visibility = View.GONE
        view?.findViewById<CardView>(R.id.cardPlayingStyle)!!.visibility = View.GONE
        // Tag 1 marks a container as not yet loaded. INVISIBLE rather than GONE keeps its laid-out
        // height, which revealOnScroll compares with the visible part before the container loads.
        view?.findViewById<LinearLayout>(R.id.lnrPerformanceAgainstBatsmen)!!.tag = 1
        view?.findViewById<LinearLayout>(R.id.lnrPerformanceAgainstBatsmen)!!.visibility =
            View.INVISIBLE
        view?.findViewById<CardView>(R.id.cardPerformanceAgainstBatsmen)!!.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.lnrTypeOfRuns)!!.tag = 1
        view?.findViewById<LinearLayout>(R.id.lnrTypeOfRuns)!!.visibility = View.INVISIBLE
        view?.findViewById<CardView>(R.id.cardTypeOfRuns)!!.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.lnrPositionWiseWickets)!!.tag = 1
        view?.findViewById<LinearLayout>(R.id.lnrPositionWiseWickets)!!.visibility =
            View.INVISIBLE
        view?.findViewById<CardView>(R.id.cardPositionWiseWickets)!!.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.lnrManHattan)!!.tag = 1
        view?.findViewById<LinearLayout>(R.id.lnrManHattan)!!.visibility = View.INVISIBLE
        view?.findViewById<CardView>(R.id.cardManHattan)!!.visibility = View.VISIBLE
        loadBowlingStats()
    }

    /**
     * Sets up the batter variant. It hides the four bowling cards, shows and tags the two
     * performance cards, and loads the playing style chart and header stats straight away rather
     * than on scroll.
     */
    fun showBowlingTypeInsights(isBowling: Boolean) {
        this.isBowling = isBowling

        // The inning here is read from a different extra than in showBowlingInsights, with the
        // same fallback rule.
        inning = activity?.intent?.extras?.getInt("extra_match_innings") ?: 1

        setupPlayingStyleChart()
        view?.findViewById<CardView>(R.id.cardPerformanceAgainstBatsmen)!!.visibility = View.GONE
        view?.findViewById<CardView>(R.id.cardTypeOfRuns)!!.visibility = View.GONE
        view?.findViewById<CardView>(R.id.cardPositionWiseWickets)!!.visibility = View.GONE
        view?.findViewById<CardView>(R.id.cardManHattan)!!.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.lnrPerformanceAgainstBowlingType)!!.tag = 1
        view?.findViewById<LinearLayout>(R.id.lnrPerformanceAgainstBowlingType)!!.visibility = View.INVISIBLE
        view?.findViewById<CardView>(R.id.cardPerformanceAgainstBowlingType)!!.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.lnrPerformanceAgainst)!!.tag = 1
        view?.findViewById<LinearLayout>(R.id.lnrPerformanceAgainst)!!.visibility = View.INVISIBLE
        view?.findViewById<CardView>(R.id.cardPerformanceAgainst)!!.visibility = View.VISIBLE
        loadPlayingStyleChart()
        loadBattingStats()
    }

    // 1 = on side, 0 = off side, -1 = all
    fun getSideSelection(): Int {
        return when {
            view?.findViewById<RadioButton>(R.id.rbOnSide)!!.isChecked -> 1
            view?.findViewById<RadioButton>(R.id.rbOffSide)!!.isChecked -> 0
            else -> -1
        }
    }







    // Covers the card with a lock overlay for users without pro access
    fun applyProOverlay(card: View, lock: View) {
        // Does nothing unless the legacy flag is on for the activity, the premium settings exist
        // and mark scorecard insights with exactly 1, and a logged-in user has isPro 0. In every
        // other case the lock view is left as it is.
        if (activity?.let { isLegacyFlagOn(it) }!!) {
            val settings =
                NorviRex.getInstance().premiumFeaturesSettings ?: return
            if (settings.scorecardInsights != 1) {
                return
            }

            // when user no need to upgrade to pro
            if (NorviRex.getInstance().isLoggedOut || NorviRex.getInstance().currentUser.isPro != 0) {
                return
            }

            // The lock gets a RoundedBackgroundDrawable built from the data card, then is shown
            // over it.
            lock.background = RoundedBackgroundDrawable(card, 30)
            AppUtils.showView(lock)
        }
    }


    /**
     * Fetches the types-of-runs comparison for the bowler variant. An error hides the whole card.
     * Otherwise the model is stored through setBowlingRuns and read back through typesOfRuns, and
     * only its all section is drawn until a handedness filter is picked.
     */
    fun loadTypesOfRunsChart() {
        ApiClient2.call(
            "getTypesOfRunsChart",
            NorviRex.apiService.getTypesOfRunsChart(
                AppUtils.getDeviceId(requireActivity()), NorviRex.getInstance().getAccessToken(), matchId, inning, playerId
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded) {
                        return
                    }

                    if (error != null) {
                        Logger2.debug("err $error")
                        getView()?.findViewById<CardView>(R.id.cardTypeOfRuns)!!.visibility = View.GONE
                        return
                    }

                    gson = Gson()
                    val data = response?.getData() as JsonObject
                    Logger2.debug("getTypesOfRunsChart $data")

                    // Keeping the parsed model in bowlingCompareTypes lets a later filter choice
                    // redraw the LHB or RHB section without another request.
                    setBowlingRuns(gson.fromJson(data.toString(), BowlingCompareTypesOfRuns::class.java))

                    // Bind total runs and statements
                    getView()?.findViewById<TextView>(R.id.tvTypeOfRunsTotalRuns)!!.setText(typesOfRuns?.graphConfig?.name)
                    onTitleValueItemClick(
                        typesOfRuns?.statements,
                        getView()?.findViewById<RecyclerView>(R.id.rvTypeOfRunsStatement)!!,
                        getView()?.findViewById<View>(R.id.rawTypeOfRunsDivider)!!,
                        0
                    )

                    // Bind the "all" section to the types of runs card
                    if (typesOfRuns!!.graphData != null && typesOfRuns!!.graphData?.all != null) {
                        // bindTypesOfRunsChart later writes the section's total runs into the same
                        // text view, replacing the graph name set above.
                        bindTypeOfRunsModel(typesOfRuns!!.graphData?.all)
                        getView()?.findViewById<TextView>(R.id.tvTypesOfRunsXAxis)!!.setVisibility(View.VISIBLE)
                        getView()?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsYAxis)!!.setVisibility(View.VISIBLE)
                        getView()?.findViewById<com.norvirex.android.view.SquaredImageView>(R.id.ivShareTypeOfRuns)!!.visibility = View.VISIBLE
                        getView()?.findViewById<com.norvirex.android.view.SquaredImageView>(R.id.ivFilterTypeOfRuns)!!.visibility = View.VISIBLE

                        bindOverlayViews(
                            getView()?.findViewById<View>(R.id.layTypeOfRunsData)!!,
                            getView()?.findViewById<View>(R.id.viewTypeOfRunsLock)!!
                        )
                    } else {
                        // Hide everything if no data
                        getView()?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.clear()
                        getView()?.findViewById<TextView>(R.id.tvTypesOfRunsXAxis)!!.setVisibility(View.GONE)
                        getView()?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsYAxis)!!.setVisibility(View.INVISIBLE)
                        getView()?.findViewById<com.norvirex.android.view.SquaredImageView>(R.id.ivShareTypeOfRuns)!!.visibility = View.INVISIBLE
                        getView()?.findViewById<com.norvirex.android.view.SquaredImageView>(R.id.ivFilterTypeOfRuns)!!.visibility = View.INVISIBLE
                        // The handedness note is hidden only in this branch. In the bound branch,
                        // bindTypesOfRunsChart shows or hides it depending on whether any bar is
                        // above 0.
                        getView()?.findViewById<LinearLayout>(R.id.lnrTypeOfRunsNote)!!.visibility = View.GONE
                    }

                }
            }
        )
    }

    /**
     * Draws one bar per over. Each bar sits at its list index, carries the over number as its axis
     * label, the runs as its height, and a wicket icon and marker text. For overs 1, 2 and 5, the
     * bars sit at x 0, 1 and 2 with labels 1, 2 and 5.
     */
    fun showManhattanChart(listPlayingPositionGraph: List<PlayingPositionGraph>) {

        getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.setDrawMarkers(true)
        val mvAllRuns: MarkerView = ChartMarkerView(requireActivity())
        mvAllRuns.setChartView(getView()?.findViewById<Chart<*>>(R.id.chartManHattan))
        getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.setMarker(mvAllRuns)

        val xAxisChartTop = ArrayList<String>()
        val barEntriesTop = ArrayList<BarEntry>()

        // Bind Manhattan chart data
        if (listPlayingPositionGraph.isNotEmpty()) {
            var i = 0
            val len = listPlayingPositionGraph.size - 1
            while (i <= len) {
                xAxisChartTop.add(listPlayingPositionGraph[i].over.toInt().toString())
                // For 12 runs and 2 wickets the marker text is Runs : 12, a line break, then
                // Wickets : 2, and the icon is the two-wicket image.
                val bar = BarEntry(
                    (xAxisChartTop.size - 1).toFloat(),
                    listPlayingPositionGraph[i].runs.toFloat(),
                    getWicketDrawable(listPlayingPositionGraph[i]),
                    "Runs : " + listPlayingPositionGraph[i].runs + " \nWickets : " + listPlayingPositionGraph[i].totalWickets
                )
                barEntriesTop.add(bar)
                i++
            }

            if (barEntriesTop.size > 0) {
                val dataSetPlayingPosition = BarDataSet(barEntriesTop, "")
                dataSetPlayingPosition.setDrawIcons(true)
                dataSetPlayingPosition.setColors(
                    ContextCompat.getColor(
                        requireActivity(),
                        com.norvirex.gcc.R.color.color_3
                    )
                )

                val dataSets = ArrayList<IBarDataSet>()
                dataSets.add(dataSetPlayingPosition)
                val data = BarData(dataSets)
                data.setDrawValues(false)
                data.setValueTextColor(Color.WHITE)
                getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.data = data
                // Fixing the visible range at 6.5 bars makes longer innings scroll sideways
                // instead of squeezing every bar into the chart width.
                getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.setVisibleXRangeMaximum(6.5f)
                getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.setVisibleXRangeMinimum(6.5f)

                getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.xAxis.valueFormatter =
                    LabelAxisFormatter(xAxisChartTop)

                getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.axisRight.valueFormatter =
                    LabelAxisFormatter(xAxisChartTop)

                getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.visibility = View.VISIBLE
                getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.invalidate()
                getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.animateXY(1500, 1500)

                // The scroll hint arrow appears only when there are more than 10 bars.
                getView()?.findViewById<SquaredImageView>(R.id.ivArrowManHattan)!!.visibility = if (barEntriesTop.size > 10) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        } else {
            // With no overs, the chart is cleared unless it is already empty. The card's titles
            // and icons are left to the caller.
            if (!getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.isEmpty()) {
                getView()?.findViewById<BarChart>(R.id.chartManHattan)!!.clear()
            }
        }
    }

    fun setManhattanData(manHattanGraphData: PlayingPositionGraphData?) {
        this.manHattanData = manHattanGraphData
    }

    /**
     * Styles the chart's info paint, which draws the text shown when the chart has no data: 16 dp
     * converted to pixels, a gray color and the fragment typeface.
     */
    fun applyChartTheme(chart: Chart<*>) {
        val paint = chart.getPaint(Chart.PAINT_INFO)
        paint.textSize = dpToPx(16f)
        paint.color = resources.getColor(com.norvirex.gcc.R.color.color_72797f)
        paint.typeface = typeface
    }

    /**
     * Six colors rebuilt from resources on every read, in the order setBarChartData gives them to
     * bars. Reading it needs an attached activity.
     */
    val chartColors: IntArray
        get() = intArrayOf(
            ContextCompat.getColor(
                requireActivity(),
                com.norvirex.gcc.R.color.white
            ), ContextCompat.getColor(
                requireActivity(),
                com.norvirex.gcc.R.color.color_13
            ), ContextCompat.getColor(
                requireActivity(),
                com.norvirex.gcc.R.color.color_3
            ), ContextCompat.getColor(
                requireActivity(),
                com.norvirex.gcc.R.color.insights_3
            ), ContextCompat.getColor(
                requireActivity(),
                com.norvirex.gcc.R.color.color_6
            ), ContextCompat.getColor(
                requireActivity(),
                com.norvirex.gcc.R.color.color_11
            )
        )

    fun setWagonWheelData(data: PlayerWagonWheelData?) {
        this.wagonWheelData = data
    }

    /**
     * Read-only alias of bowlingCompareTypes, used by the types-of-runs binding.
     */
    val typesOfRuns: BowlingCompareTypesOfRuns?
        get() = bowlingCompareTypes

    fun setPlayingPositionData(positionData: PlayingPositionGraphData?) {
        this.playingPositionData = positionData
    }

    /**
     * Builds the share image for a single card: a dark background, the logo centered 10 px from
     * the top, the card just under the logo, and an 80 px strip with the website text. With a 200
     * px logo and a 600 px card, the card starts at row 210 and the strip at row 825.
     */
    fun createShareBitmap(): Bitmap? {
        try {

            val bmp = Bitmap.createBitmap(cardView!!.width, cardView!!.height,
                Bitmap.Config.ARGB_8888)
            val c = Canvas(bmp)
            val bmpLogo = BitmapFactory.decodeResource(resources, com.norvirex.gcc.R.drawable.norvirex_logo_white)

            cardView!!.draw(c)

            val watermarkTop =
                Bitmap.createBitmap(c.width, 80, Bitmap.Config.ARGB_8888)

            val canvas2 = Canvas(watermarkTop)
            // The paint is center-aligned, so drawing at half the strip width centers the website
            // text, with its baseline 30 px below the strip top.
            var paint =
                createTextPaint(
                    com.norvirex.gcc.R.color.white,
                    40f,
                    getString(com.norvirex.gcc.R.string.font_sourcesans_pro_regular)
                )
            canvas2.drawText(
                getString(com.norvirex.gcc.R.string.website_link),
                (canvas2.width / 2).toFloat(),
                30f,
                paint
            )

            val merge_bmp = Bitmap.createBitmap(
                bmp.width,
                bmp.height + bmpLogo.height + watermarkTop.height,
                Bitmap.Config.ARGB_8888
            )

            val merge_canvas = Canvas(merge_bmp)
            merge_canvas.drawColor(
                ContextCompat.getColor(
                    requireActivity(),
                    com.norvirex.gcc.R.color.dark_bold_text
                )
            )
            merge_canvas.drawBitmap(
                bmpLogo,
                (merge_bmp.getWidth() / 2 - bmpLogo.width / 2).toFloat(),
                10f,
                null
            )
            merge_canvas.drawBitmap(bmp, 0f, (bmpLogo.height + 10).toFloat(), null)
            merge_canvas.drawBitmap(
                watermarkTop,
                0f,
                (bmpLogo.height + bmp.height + 25).toFloat(),
                null
            )

            return merge_bmp

        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, such as a missing card view or one with zero size, shows the icons
            // again, and the method returns null.
            setShareAndInfoIconsVisible(true)
        }
        return null
    }

    /**
     * Plots cumulative runs against balls as a line. If the chart already holds a data set, its
     * first set gets the new values in place; otherwise a new set is created. Either way
     * highlighting is enabled and the chart animates. Null or empty data clears the chart.
     */
    fun showPlayingStyleChart(data: List<PlayingStyleGraph>?) {

        val mvAllRuns: MarkerView = ChartMarkerView(requireActivity())
        mvAllRuns.setChartView(getView()?.findViewById<Chart<*>>(R.id.chartPlayingStyle))
        getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.setMarker(mvAllRuns)

        if (data != null && data.isNotEmpty()) {
            val values = ArrayList<Entry>()

            var i = 0
            val len = data.size - 1
            while (i <= len) {
                val entryCurrentTesting =
                    Entry(
                        data[i].ball,
                        data[i].cruns,
                        data[i].cruns.toString() + "(" + data[i].ball + ")"
                    )
                entryCurrentTesting.icon = resources.getDrawable(com.norvirex.gcc.R.drawable.chart_dots)
                // The marker text rounds both values, so 23.6 runs after 17.0 balls reads 24(17).
                // Every point also gets the dot drawable as its icon.
                val entryCurrent = Entry(
                    data[i].ball,
                    data[i].cruns,
                    resources.getDrawable(com.norvirex.gcc.R.drawable.chart_dots),
                    Math.round(data[i].cruns).toString() + "(" + Math.round(data[i].ball) + ")"
                )
                values.add(entryCurrent)
                i++
            }

            run {
                if (getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.data != null &&
                    getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.data.getDataSetCount() > 0
                ) {
                    val set = getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.data
                        .getDataSetByIndex(0) as LineDataSet
                    set.setValues(values)
                    getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.data.notifyDataChanged()
                    getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.notifyDataSetChanged()
                } else {
                    // create a dataset and give it a type
                    val set = createLineDataSet(
                        values, "",
                        Color.parseColor("#d68A0E")
                    )
                    val dataSets = ArrayList<ILineDataSet>()
                    dataSets.add(set) // add the data sets
                    // create a data object with the data sets
                    val data = LineData(dataSets)
                    getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.data = data
                    getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.invalidate()
                }
            }
            getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.data.setHighlightEnabled(true)
            getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.animateXY(3000, 3000)

        } else {
            getView()?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.clear()
        }
    }


    /**
     * Routes the insights button. Logged-out users get a login warning, and pro users on a valid
     * device open the insights screen for this player. Pro users on any other device get an alert
     * dialog, and everyone else goes to the upgrade screen with this player as the source.
     */
    fun openPlayerInsights() {
        if (NorviRex.getInstance().isLoggedOut) {
            showWarningToast(activity, getString(com.norvirex.gcc.R.string.please_login_msg))
        } else {
            val user = NorviRex.getInstance().currentUser!!
            if (user.isPro == 1) {
                if (user.isValidDevice == 1) {
                    val intent = Intent(requireActivity(), PlayerInsighsActivity::class.java)
                    intent.putExtra(
                        "pro_from_tag",
                        "ScoreBoardPlayerInsightsWagonWheel"
                    )
                    intent.putExtra("playerId", playerId)
                    startActivity(intent)
                } else {
                    val ft1 = childFragmentManager
                    val fragmentFloating = AlertDialogFragment.newInstance()
                    fragmentFloating.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                    fragmentFloating.isCancelable = true
                    fragmentFloating.show(ft1, "fragment_alert")
                }
            } else {
                val intent = Intent(requireActivity(), GoProActivityKt::class.java)
                intent.putExtra("pro_from_tag", "MINI_PROFILE_PRO")
                intent.putExtra("isProFromType", "player")
                intent.putExtra("isProFromTypeId", playerId)
                startActivity(intent)

                AppUtils.applyActivityTransition(requireActivity(), true)
            }
        }
    }

    fun setPlayingStyleData(pominp: PlayingStyleInningInsightsGraphData) {
        playingStyleData = pominp
    }

    /**
     * Opens the profile of playerId. It is marked as the user's own profile only when someone is
     * logged in whose userId equals that id.
     */
    fun openPlayerProfile() {
        val intent = Intent(requireActivity(), PlayerProfileActivity::class.java)
        if (!NorviRex.getInstance().isLoggedOut) {
            if (playerId == NorviRex.getInstance().currentUser!!.userId)
                intent.putExtra("myProfile", true)
            else
                intent.putExtra("myProfile", false)
        } else {
            intent.putExtra("myProfile", false)
        }
        intent.putExtra("playerId", playerId)
        startActivity(intent)

        AppUtils.applyActivityTransition(requireActivity(), true)
    }

    /**
     * Stacks the logo, the card view, the wagon wheel, the bottom stats and the website text
     * into one bitmap for sharing. Shows the share and info icons again when it fails.
     */
    fun captureShareBitmap(): Bitmap? {
        // Cleared first, so a later share of another card takes the single-card path unless the
        // wagon wheel handler sets the flag again.
        capturing = false
        try {
            val wagonView = view?.findViewById<WagonWheelImageView>(R.id.ivGround)!!
            val bottomView = getBottomStatsLayout()

            val bitmap = Bitmap.createBitmap(
                cardView!!.width,
                cardView!!.height,
                Bitmap.Config.ARGB_8888
            )
            val tempCanvas = Canvas(bitmap)
            cardView!!.draw(Canvas(bitmap))

            val bmpScorecard = Bitmap.createBitmap(
                wagonView!!.width,
                wagonView.height,
                Bitmap.Config.ARGB_8888
            )
            wagonView.draw(Canvas(bmpScorecard))

            val bmpBottom = Bitmap.createBitmap(
                bottomView.width,
                bottomView.height,
                Bitmap.Config.ARGB_8888
            )
            bottomView.draw(Canvas(bmpBottom))

            val bmpLogo =
                BitmapFactory.decodeResource(resources, com.norvirex.gcc.R.drawable.norvirex_logo_white)


            val bmpWebsite =
                Bitmap.createBitmap(tempCanvas.width, 80, Bitmap.Config.ARGB_8888)
            val tempCanvas3 = Canvas(bmpWebsite)
            val textPaintWebsite =
                createTextPaint(
                    com.norvirex.gcc.R.color.white,
                    40f,
                    getString(com.norvirex.gcc.R.string.font_sourcesans_pro_regular)
                )

            tempCanvas3.drawText(
                getString(com.norvirex.gcc.R.string.website_link),
                (tempCanvas3.width / 2).toFloat(),
                30f,
                textPaintWebsite
            )

            // The height adds all five parts. With a 100 px logo, a 300 px card, an 800 px wheel
            // and 200 px of stats, the card is drawn at row 110, the wheel at 410, the stats at
            // 1210 and the website strip at 1425.
            val bitmapNew = Bitmap.createBitmap(
                bitmap.width,
                bitmap.height + bmpScorecard.height + bmpBottom.height + bmpLogo.height + bmpWebsite.height,
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmapNew)
            canvas.drawColor(
                ContextCompat.getColor(
                    requireActivity(),
                    com.norvirex.gcc.R.color.dark_bold_text
                )
            )
            // The logo and the wheel are centered on the card width, while the card, stats and
            // text strip start at the left edge.
            canvas.drawBitmap(bmpLogo, (bitmap.width / 2 - bmpLogo.width / 2).toFloat(), 10f, null)
            canvas.drawBitmap(bitmap, 0f, 10f + bmpLogo.height, null)
            canvas.drawBitmap(
                bmpScorecard,
                (bitmap.width / 2 - bmpScorecard.width / 2).toFloat(),
                10f + bmpLogo.height + bitmap.height,
                null
            )
            canvas.drawBitmap(
                bmpBottom,
                0f,
                10f + bmpLogo.height + bitmap.height + bmpScorecard.height,
                null
            )

            canvas.drawBitmap(
                bmpWebsite,
                0f,
                25f + bmpLogo.height + bitmap.height + bmpScorecard.height + bmpBottom.height,
                null
            )
            return bitmapNew
        } catch (e: Exception) {
            e.printStackTrace()
            setShareAndInfoIconsVisible(true)
            return null
        }
    }

    /**
     * Draws one bar per batting position, in the same way as the Manhattan chart. The list index
     * is x, the position is its label, the runs scored as a whole number give the height, and the
     * player name with runs and balls is the marker text.
     */
    fun showPositionWiseWickets(batsmanPointsList: List<PlayingPositionGraph>) {
        (view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!)!!.setDrawMarkers(true)

        val markerView = ChartMarkerView(requireActivity())
        markerView.setChartView(view?.findViewById(R.id.chartPositionWiseWickets)!!)

        view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.marker = markerView
        val xAxisList = ArrayList<String>()
        val yAxis = ArrayList<BarEntry>()
        if (batsmanPointsList.isNotEmpty()) {
            for (i in 0..batsmanPointsList.size - 1) {

                xAxisList.add(batsmanPointsList[i].position.toInt().toString())

                yAxis.add(
                    BarEntry(
                        xAxisList.size.toFloat() - 1,
                        batsmanPointsList[i].runScored.toInt().toFloat(),
                        (batsmanPointsList[i].playerName) + " : " + batsmanPointsList[i].runScored + "(" + batsmanPointsList[i].ballFaced + ")"
                    )
                )
            }

            if (yAxis.size > 0) {
                val depthDS = BarDataSet(yAxis, "")
                depthDS.setDrawIcons(false)
                depthDS.setColors(ContextCompat.getColor(requireActivity(), com.norvirex.gcc.R.color.color_2))

                val dataSets = ArrayList<IBarDataSet>()
                dataSets.add(depthDS)

                val data = BarData(dataSets)
                data.setDrawValues(false)
                data.setValueTextColor(Color.WHITE)

                (view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!)!!.data = data
                // The same 6.5-bar window as the Manhattan chart makes long lists scroll, and the
                // arrow below shows past 10 bars.
                view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.setVisibleXRangeMaximum(6.5f)
                view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.setVisibleXRangeMinimum(6.5f)

                view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.xAxis.valueFormatter =
                    LabelAxisFormatter(xAxisList)
                view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.axisRight.valueFormatter =
                    LabelAxisFormatter(xAxisList)
                view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.visibility =
                    View.VISIBLE
                view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.invalidate()

                view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.animateXY(1500, 1500)

                view?.findViewById<SquaredImageView>(R.id.ivArrowPositionWiseWickets)!!.visibility =
                    if (yAxis.size > 10) View.VISIBLE else View.GONE
            }
        } else {
            // With no positions the chart is cleared unless it is already empty.
            if (!view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.isEmpty) {
                view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.clear()
            }
        }
    }


    /**
     * Common bar chart setup: no zoom of any kind, a tap highlights the whole bar and shows its
     * marker, only the left axis, and no legend. It also sets the chart tag to 1 and applies the
     * info paint theme through setupChartOf.
     */
    fun styleBarChart(chart: BarChart) {
        chart.setDrawGridBackground(false)
        chart.description.isEnabled = false
        chart.setDrawBorders(false)

        chart.setPinchZoom(false)
        chart.setScaleEnabled(false)
        chart.isDoubleTapToZoomEnabled = false
        chart.isHighlightFullBarEnabled = true
        chart.setDrawMarkers(true)
        chart.isHighlightPerTapEnabled = true
        chart.setTouchEnabled(true)


        val xAxis = chart.xAxis
        styleXAxis(xAxis)

        val leftAxis = chart.axisLeft
        styleYAxis(leftAxis)

        chart.axisRight.isEnabled = false
        chart.legend.isEnabled = false
        chart.extraBottomOffset = 5f
        chart.tag = 1

        setupChartOf(chart)
    }

    /**
     * Stores the view that the next share will draw. The view must already be laid out, because
     * the bitmap takes its width and height, and a zero size makes bitmap creation fail inside the
     * builders' catch blocks.
     */
    fun setContentView(view: View?) {
        cardView = view
    }

    /**
     * Styles the playing style line chart: touch and drag on, no scaling or zoom, bottom x axis,
     * left y axis only, and no legend. The tag 1 set here lets animateVisibleCharts animate the
     * chart once it is fully on screen.
     */
    fun setupPlayingStyleChart() {
        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.setDrawGridBackground(false)
        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.description.isEnabled = false
        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.setDrawBorders(false)

        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.setTouchEnabled(true)
        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.isDragEnabled = true
        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.setScaleEnabled(false)
        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.setPinchZoom(false)
        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.isDoubleTapToZoomEnabled = false

        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.xAxis.let { styleXAxis(it) }
        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.axisLeft.let { styleYAxis(it) }

        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.axisRight.isEnabled = false

        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.legend.isEnabled = false

        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.extraBottomOffset = 5f
        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.tag = 1

        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.let { setupChartOf(it) }
    }

    /**
     * Shows or hides every info and share icon at once. Hidden icons are GONE, so they take no
     * space while a card is drawn into a bitmap. Each share path restores them when it finishes or
     * fails.
     */
    fun setShareAndInfoIconsVisible(visible: Boolean) {
        view?.findViewById<SquaredImageView>(R.id.ivInfoPlayingStyle)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivInfoPerformanceAgainstBowlingType)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivInfoPerformanceAgainst)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivInfoManHattan)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivInfoPositionWiseWickets)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivInfoTypeOfRuns)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivInfoPerformanceAgainstBatsmen)!!.visibility =
            if (visible) View.VISIBLE else View.GONE

        view?.findViewById<SquaredImageView>(R.id.ivSharePlayingStyle)!!.visibility =
            if (visible) View.VISIBLE else View.GONE

        view?.findViewById<SquaredImageView>(R.id.ivShareWagonWheel)!!.visibility =
            if (visible) View.VISIBLE else View.GONE

        view?.findViewById<SquaredImageView>(R.id.ivShareHeadToHead)!!.visibility =
            if (visible) View.VISIBLE else View.GONE

        view?.findViewById<SquaredImageView>(R.id.ivSharePerformanceAgainstBowlingType)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivSharePerformanceAgainst)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivShareManHattan)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivSharePositionWiseWickets)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivShareTypeOfRuns)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<SquaredImageView>(R.id.ivSharePerformanceAgainstBatsmen)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Styles the types-of-runs bar chart: touch and drag but no scaling, an x axis labelled
     * through AxisLabelFormatter, a left axis only, and no legend.
     */
    fun setupTypesOfRunsChart() {
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setDrawGridBackground(false)
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.description.isEnabled = false
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setDrawBorders(false)

        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setTouchEnabled(true)
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.isDragEnabled = true
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setScaleEnabled(false)

        val xAxis = view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.xAxis
        styleXAxis(xAxis)
        xAxis.typeface = typeface
        xAxis.valueFormatter = AxisLabelFormatter()

        val leftAxis = view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.axisLeft
        styleYAxis(leftAxis)

        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.axisRight.isEnabled = false

        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.legend.isEnabled = false

        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.extraBottomOffset = 5f
        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.tag = 1

        view?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.let { setupChartOf(it) }
    }



    /**
     * Shows a card's statements in a two-column grid with per-item span sizes. A null or empty
     * list hides the grid and its divider. bgResID is handed to the adapter as its selected
     * position, and every caller here passes 0.
     */
    fun bindStatementList(
        statements: List<TitleValueModel>?,
        rvStatement: RecyclerView?,
        divider: View?,
        bgResID: Int
    ) {
        rvStatement?.layoutManager = GridLayoutManager(requireActivity(), 2)
        rvStatement?.isNestedScrollingEnabled = false

        if (!statements.isNullOrEmpty()) {
            val statementAdapter = StatementAdapter(requireActivity(), statements)
            statementAdapter.setSelectedPosition(bgResID)
            statementAdapter.setSpanSizeLookup { gridLayoutManager, position ->
                getSpanSizeForItem(statements, gridLayoutManager, position)
            }
            rvStatement?.adapter = statementAdapter
            divider?.isVisible = true
            rvStatement?.isVisible = true
        } else {
            divider?.isVisible = false
            rvStatement?.isVisible = false
        }
    }

    /**
     * Filter icons are white for the first entry and orange for any other position, including
     * null, so a colored icon marks an active filter.
     */
    fun tintImageView(imageView: SquaredImageView, filterValue: Int?) {
        if (filterValue == 0)
            imageView.setColorFilter(
                ContextCompat.getColor(requireActivity(), GccR.color.white),
                PorterDuff.Mode.SRC_IN
            )
        else
            imageView.setColorFilter(
                ContextCompat.getColor(requireActivity(), GccR.color.orange),
                PorterDuff.Mode.SRC_IN
            )
    }

    /**
     * Returns isLocked, which setupViews sets to false only for gated users. Each share and filter
     * action shows the nudge dialog when this is false.
     */
    override fun hasData(): Boolean {
        return isLocked
    }

    /**
     * For example, 16 dp on a screen with density 2.0 gives 32 px.
     */
    fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp,
            resources.displayMetrics
        )
    }

    /**
     * True as soon as one entry is taller than 0, so a chart whose bars are all 0 counts as empty.
     * The list must not be null.
     */
    fun hasPositiveBar(creditsLeft: ArrayList<BarEntry>?): Boolean {
        creditsLeft!!.forEach {
            if (it.y > 0)
                return true
        }
        return false
    }

    /**
     * Builds six bars at x 1 to 6 for dot balls, 1s, 2s, 3s, 4s and 6s. Each has its percentage as
     * height and a marker text such as 40% Dot Balls. A null section adds no bars and so reaches
     * the empty branch. Each percentage is asserted non-null.
     */
    fun bindTypesOfRunsChart(typesOfRuns: TypeOfRunsGraphModel?) {
        val xValues = ArrayList<BarEntry>()
        getView()?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.setDrawMarkers(true)
        val markerView = ChartMarkerView(requireActivity())
        markerView.chartView = getView()?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!
        getView()?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.marker = markerView

        typesOfRuns?.let {
            // This replaces the graph name that loadTypesOfRunsChart put in the same view with
            // this section's total runs, or null when the section has none.
            getView()?.findViewById<TextView>(R.id.tvTypeOfRunsTotalRuns)!!.text = typesOfRuns.totalRuns?.toString()
            xValues.add(
                BarEntry(
                    1f,
                    typesOfRuns.dotsPer!!.toFloat(),
                    "${typesOfRuns.dotsPer}% Dot Balls"
                )
            )
            xValues.add(
                BarEntry(
                    2f,
                    typesOfRuns.get1sPer()!!.toFloat(),
                    "${typesOfRuns.get1sPer()}% 1s"
                )
            )
            xValues.add(
                BarEntry(
                    3f,
                    typesOfRuns.get2sPer()!!.toFloat(),
                    "${typesOfRuns.get2sPer()}% 2s"
                )
            )
            xValues.add(
                BarEntry(
                    4f,
                    typesOfRuns.get3sPer()!!.toFloat(),
                    "${typesOfRuns.get3sPer()}% 3s"
                )
            )
            xValues.add(
                BarEntry(
                    5f,
                    typesOfRuns.get4sPer()!!.toFloat(),
                    "${typesOfRuns.get4sPer()}% 4s"
                )
            )
            xValues.add(
                BarEntry(
                    6f,
                    typesOfRuns.get6sPer()!!.toFloat(),
                    "${typesOfRuns.get6sPer()}% 6s"
                )
            )
        }

        // When every percentage is 0, the chart is cleared and the axis titles and handedness note
        // are hidden.
        if (hasPositiveBar(xValues)) {
            setBarChartData(getView()?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!, xValues)
            getView()?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsYAxis)!!.isVisible = true
            getView()?.findViewById<TextView>(R.id.tvTypesOfRunsXAxis)!!.isVisible = true
            getView()?.findViewById<LinearLayout>(R.id.lnrTypeOfRunsNote)!!.isVisible = true
        } else {
            getView()?.findViewById<BarChart>(R.id.chartTypesOfRuns)!!.clear()
            getView()?.findViewById<VerticalTextView>(R.id.tvTypesOfRunsYAxis)!!.isVisible = false
            getView()?.findViewById<TextView>(R.id.tvTypesOfRunsXAxis)!!.isInvisible = true
            getView()?.findViewById<LinearLayout>(R.id.lnrTypeOfRunsNote)!!.isVisible = false
        }
    }

    /**
     * Redraws the chart from the stored model for the current handedness filter, without a
     * request, so bowlingCompareTypes must already be loaded. Position 1 draws LHB, 2 draws RHB,
     * and anything else, including null, draws all.
     */
    fun loadTypesOfRunsData() {
        val compareGraphModel = bowlingCompareTypes!!.graphData
        when (filterType) {
            1 -> bindTypesOfRunsChart(compareGraphModel?.getLHB())
            2 -> bindTypesOfRunsChart(compareGraphModel?.getRHB())
            else -> bindTypesOfRunsChart(compareGraphModel?.all)
        }
    }

    // Shows a view tagged 1 once it is fully visible, then resets its tag
    fun revealOnScroll(layout: View?): Boolean {
        // For example, a container 400 px tall with only 300 px on screen returns false and keeps
        // tag 1, so it is tried again on the next scroll. Once all 400 px show, the tag drops to 0
        // and the caller loads it once.
        if (layout == null) return false
        val r = Rect()
        if (layout.getLocalVisibleRect(r) && layout.tag != null && layout.tag as Int == 1) {
            if (r.height() >= layout.height) {
                layout.tag = 0
                layout.isVisible = true
                return true
            }
        }
        return false
    }

    /**
     * Adds the three handedness options only when the list is empty, so reopening the dialog does
     * not add them again. Their order gives the positions 0, 1 and 2 that onFilterSelected stores
     * in filterType.
     */
    fun addDefaultFilters() {
        if (filterList == null) {
            filterList = ArrayList()
        }
        if (filterList != null && filterList!!.size == 0) {
            filterList!!.add(
                FilterModel(
                    "All Batter",
                    true
                )
            )
            filterList!!.add(
                FilterModel(
                    "Left Handed Batter",
                    false
                )
            )
            filterList!!.add(
                FilterModel(
                    "Right Handed Batter",
                    false
                )
            )
        }
    }

    /**
     * Fetches runs by batting position for the bowler variant. An error hides the card. Otherwise
     * the model is stored in playingPositionData through its alias, the statements are bound, and
     * the chart, axis titles and share icon are shown only when graphData has entries.
     */
    fun loadBattingPositionWicketChart() {
        ApiClient.call(
            "getBattingPositionWiseWicketChart",
            NorviRex.apiService.getBattingPositionWiseWicketChart(
                AppUtils.getDeviceId(
                    requireActivity()
                ),
                NorviRex.getInstance().accessToken2, matchId, inning, playerId
            ),
            object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, br: BaseResponse?) {
                    if (!isAdded) return
                    if (err != null) {
                        Logger.log("err $err")
                        getView()?.findViewById<CardView>(R.id.cardPositionWiseWickets)!!.isVisible = false
                        return
                    }
                    gson = Gson()
                    val jsonObjectBowlingData = br?.data as JsonObject
                    Logger.log("getBattingPositionWiseWicketChart $jsonObjectBowlingData")

                    playingPositionGraphData = gson.fromJson(
                        jsonObjectBowlingData.toString(),
                        PlayingPositionGraphData::class.java
                    )

                    getView()?.findViewById<TextView>(R.id.tvPositionWiseWickets)!!.text =
                        playingPositionGraphData?.graphConfig?.name
                    bindStatementList(
                        playingPositionGraphData?.statements,
                        getView()?.findViewById<RecyclerView>(R.id.rvPositionWiseWicketsStatement)!!,
                        getView()?.findViewById<View>(R.id.rawPositionWiseWicketsDivider)!!,
                        0
                    )
                    if (!playingPositionGraphData?.graphData.isNullOrEmpty()) {
                        bindPositionGraphList(playingPositionGraphData!!.graphData)
                        getView()?.findViewById<TextView>(R.id.tvPositionWiseWicketsXAxis)!!.text =
                            playingPositionGraphData?.graphConfig?.xAxisText
                        getView()?.findViewById<VerticalTextView>(R.id.tvPositionWiseWicketsYAxis)!!.text =
                            playingPositionGraphData?.graphConfig?.yAxisText
                        getView()?.findViewById<TextView>(R.id.tvPositionWiseWicketsXAxis)!!.isVisible = true
                        getView()?.findViewById<VerticalTextView>(R.id.tvPositionWiseWicketsYAxis)!!.isVisible = true
                        getView()?.findViewById<SquaredImageView>(R.id.ivSharePositionWiseWickets)!!.isVisible = true

                        val layLock = getView()?.findViewById<View>(R.id.layPositionWiseWicketData)!!
                        val viewLock = getView()?.findViewById<View>(R.id.viewPositionWiseWicketLock)!!
                        // The lock overlay is applied only in this branch, when there is graph
                        // data for it to cover.
                        bindOverlayViews(layLock!!, viewLock!!)
                    } else {
                        // Without data, the chart is cleared. The y title and share icon become
                        // invisible but keep their space, while the x title is removed from
                        // layout.
                        getView()?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!.clear()
                        getView()?.findViewById<TextView>(R.id.tvPositionWiseWicketsXAxis)!!.isVisible = false
                        getView()?.findViewById<VerticalTextView>(R.id.tvPositionWiseWicketsYAxis)!!.isInvisible = true
                        getView()?.findViewById<SquaredImageView>(R.id.ivSharePositionWiseWickets)!!.isInvisible = true
                    }
                }
            }
        )
    }

    fun setBowlingRuns(bowlingCompareTypesOfRuns: BowlingCompareTypesOfRuns?) {
        this.bowlingCompareTypes = bowlingCompareTypesOfRuns
    }



    /**
     * Replaced with a new instance in each response handler before parsing.
     */
    private var gson = Gson()
    /**
     * Index into listOfFilter of the chosen player filter, set together with maidens by
     * onFilterSelected. getSelectedFilterId turns it into the id sent to the server.
     */
    private var selectedFilterWagonWheel: Int = 0
    /**
     * Player filter options for the wagon wheel: All with id -1 first, then the filters from the
     * stats response, in the order the dialog lists them.
     */
    private var listOfFilter: ArrayList<FilterModel> = ArrayList()
    /**
     * Kept as a field so that onDestroyView can remove the same listener instance. It drives the
     * on-scroll card loading.
     */
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener { animateVisibleCharts(this@PlayerInsightsFragment) }

    /**
     * Prepares the view once per creation. It decides the gated state, loads the typeface used by
     * axes and tooltips, sets up the grids for the stats and legend lists, and shows the insights
     * button only to logged-in pro users when the app config enables insights. It then wires every
     * listener and loads no data.
     */
    fun setupViews() {

        // Cleared while the insights are gated for a logged-in non-pro user
        if (activity?.let { isLegacyFlagOn(it) }!! && NorviRex.getInstance().premiumFeaturesSettings?.scorecardInsights == 1 && !NorviRex.getInstance().isLoggedOut && NorviRex.getInstance().currentUser.isPro == 0) {
            isLocked = false
        } else {
            isLocked = true
        }
        typeface =
            Typeface.createFromAsset(activity?.assets, getString(R.string.font_sourcesans_pro_regular))
        // The top stats and side stats both use three-column grids, each with its own spacing
        // decoration built from the 12 dp dimension. The legend list scrolls horizontally.
        var layoutManager: LinearLayoutManager = GridLayoutManager(requireActivity(), 3)
        val spacing = resources.getDimensionPixelSize(R.dimen.dp_12)
        recycleTop.addItemDecoration(GridSpacingDecoration(3, spacing, true, 0))
        recycleTop.layoutManager = layoutManager
        recycleTop.isNestedScrollingEnabled = false
        layoutManager = GridLayoutManager(requireActivity(), 3)
        val itemDecoration = SpacingItemDecoration(
            Spacing(spacing, spacing, Rect(0, 0, 0, 0))
        )
        recycleBottom.addItemDecoration(itemDecoration)
        recycleBottom.layoutManager = layoutManager
        recycleBottom.isNestedScrollingEnabled = false

        layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        recycleLegend.layoutManager = layoutManager
        recycleLegend.isNestedScrollingEnabled = false

        if (NorviRex.getInstance().appConfig?.isHavingInsights == 1 && !NorviRex.getInstance().isLoggedOut && NorviRex.getInstance().currentUser.isPro == 1) {
            btnViewInsights.visibility = View.VISIBLE
        } else {
            btnViewInsights.visibility = View.GONE
        }


        // The scroll listener is added through the scroll view's tree observer. onDestroyView
        // removes it through the decor view's observer.
        focusAwareView.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
        recycleLegend.addOnItemTouchListener(object: OnItemClickListener() {
            public override  fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Position 0 is the All entry that bindWagonWheel adds. Other entries match by
                // title: dots ignoring case, the run titles exactly. A title that matches none
                // leaves the wheel as it is.
                when {
                    position == 0 -> onFilterIndexChanged(
                        this@PlayerInsightsFragment,
                        -1
                    ) //all
                    (adapter.data[position] as StatesModel).title.equals("dots", true) -> onFilterIndexChanged(
                        this@PlayerInsightsFragment,
                        0
                    )
                    (adapter.data[position] as StatesModel).title.equals("1's") -> onFilterIndexChanged(
                        this@PlayerInsightsFragment,
                        1
                    )
                    (adapter.data[position] as StatesModel).title.equals("2's") -> onFilterIndexChanged(
                        this@PlayerInsightsFragment,
                        2
                    )
                    (adapter.data[position] as StatesModel).title.equals("3's") -> onFilterIndexChanged(
                        this@PlayerInsightsFragment,
                        3
                    )
                    (adapter.data[position] as StatesModel).title.equals("4's") -> onFilterIndexChanged(
                        this@PlayerInsightsFragment,
                        4
                    )
                    (adapter.data[position] as StatesModel).title.equals("6's") -> onFilterIndexChanged(
                        this@PlayerInsightsFragment,
                        6
                    )
                }
            }
        })

        ivFilterWagonWheel.setOnClickListener {
            onFilterDialogClick(this@PlayerInsightsFragment, it)
        }
        // All three side buttons reload the side stats on every state change, checked or
        // unchecked, so moving the selection between two buttons can send one request for each
        // button that changes.
        rbAll.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onTypesOfRunsSwitchChanged(
                this@PlayerInsightsFragment,
                buttonView,
                isChecked
            )
        }
        rbOffSide.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onWagonWheelSwitchChanged(
                this@PlayerInsightsFragment,
                buttonView,
                isChecked
            )
        }
        rbOnSide.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onBattingSwitchChanged(
                this@PlayerInsightsFragment,
                buttonView,
                isChecked
            )
        }
        btnViewProfile.setOnClickListener { onFirstActionClick(this@PlayerInsightsFragment, it) }
        btnViewInsights.setOnClickListener { onSecondActionClick(this@PlayerInsightsFragment, it) }
        // The player info row and the player image both open the player's profile, like the
        // profile button.
        lnrPlayerInfo.setOnClickListener { onShareClick(this@PlayerInsightsFragment, it) }
        imgPlayer.setOnClickListener { onExportClick(this@PlayerInsightsFragment, it) }
        recycleHeadToHead.addOnItemTouchListener(EmptyItemClickListener())
        ivInfoPlayingStyle.setOnClickListener { onPlayingStyleInfoClick(this@PlayerInsightsFragment, it) }
        ivInfoPerformanceAgainstBowlingType.setOnClickListener { onBowlingTypeInfoClick(this@PlayerInsightsFragment, it) }
        ivInfoPerformanceAgainst.setOnClickListener { onBattingAgainstInfoClick(this@PlayerInsightsFragment, it) }
        ivInfoManHattan.setOnClickListener { onManHattanInfoClick(this@PlayerInsightsFragment, it) }
        ivInfoPositionWiseWickets.setOnClickListener { onPositionWicketsInfoClick(this@PlayerInsightsFragment, it) }
        ivInfoTypeOfRuns.setOnClickListener { onTypesOfRunsInfoClick(this@PlayerInsightsFragment, it) }
        ivInfoPerformanceAgainstBatsmen.setOnClickListener { onBoundaryInfoClick(this@PlayerInsightsFragment, it) }

        // Each share icon starts the share of its own card. The Manhattan icon goes through the
        // companion object's handler.
        ivSharePlayingStyle.setOnClickListener { onPlayingStyleCardClick(this@PlayerInsightsFragment, it) }
        ivShareWagonWheel.setOnClickListener { onWagonWheelCardClick(this@PlayerInsightsFragment, it) }
        ivShareHeadToHead.setOnClickListener { onHeadToHeadCardClick(this@PlayerInsightsFragment, it) }
        ivSharePerformanceAgainstBowlingType.setOnClickListener { onBowlingTypeCardClick(this@PlayerInsightsFragment, it) }
        ivSharePerformanceAgainst.setOnClickListener { onBattingAgainstCardClick(this@PlayerInsightsFragment, it) }
        ivShareManHattan.setOnClickListener { onInsightsCardClick(this@PlayerInsightsFragment, it) }
        ivSharePositionWiseWickets.setOnClickListener { onPositionWicketsCardClick(this@PlayerInsightsFragment, it) }
        ivShareTypeOfRuns.setOnClickListener { onTypesOfRunsCardClick(this@PlayerInsightsFragment, it) }
        ivSharePerformanceAgainstBatsmen.setOnClickListener { onBoundaryCardClick(this@PlayerInsightsFragment, it) }

        ivFilterTypeOfRuns.setOnClickListener { onTypesOfRunsFilterClick(this@PlayerInsightsFragment, it) }

        // The unlock button inside each lock overlay goes to onClick, which opens the nudge
        // dialog.
        viewPlayingStyleLock.findViewById<LinearLayout>(R.id.lnrUnlockPro)!!.setOnClickListener(this)
        viewWagonWheelLock.findViewById<LinearLayout>(R.id.lnrUnlockPro)!!.setOnClickListener(this)
        viewHeadToHeadLock.findViewById<LinearLayout>(R.id.lnrUnlockPro)!!.setOnClickListener(this)
        viewPerformanceAgainstBowlLock.findViewById<LinearLayout>(R.id.lnrUnlockPro)!!.setOnClickListener(this)
        viewPerformanceAgainstLock.findViewById<LinearLayout>(R.id.lnrUnlockPro)!!.setOnClickListener(this)
        viewManHattanLock.findViewById<LinearLayout>(R.id.lnrUnlockPro)!!.setOnClickListener(this)
        viewPositionWiseWicketLock.findViewById<LinearLayout>(R.id.lnrUnlockPro)!!.setOnClickListener(this)
        viewTypeOfRunsLock.findViewById<LinearLayout>(R.id.lnrUnlockPro)!!.setOnClickListener(this)
        viewPerformanceAgainstBatsmenLock.findViewById<LinearLayout>(R.id.lnrUnlockPro)!!.setOnClickListener(this)

    }

    /**
     * Bottom stats grid that captureShareBitmap draws below the wagon wheel.
     */
    fun getBottomStatsView(): View {
        return layBottomStats
    }


    fun showLockAnimation(bgView: View, overlayView: View) {

        // Logged-in pro users see the card without the lock overlay
        if (NorviRex.getInstance().isLoggedOut || NorviRex.getInstance().currentUser.isPro != 1) {
            // The blur runs 500 ms later on this thread's looper, so it captures what the card
            // shows at that moment. setBlurredBackground skips it if the fragment has been
            // detached by then.
            Handler().postDelayed({
                setBlurredBackground(this@PlayerInsightsFragment, bgView, overlayView)
            }, 500)
        }
    }


    /**
     * Tooltip callback that gives the stored help icon the green image and keeps it stored, unlike
     * onImageReleased.
     */
    override fun resetHelpIcon(event: Tooltip.CardStateEvent) {
        helpIcon?.setImageResource(R.drawable.ic_help_green_18)
    }

    // Falls back to "-1", the id of the "All" filter
    fun getSelectedFilterId(): String {
        // For example, with listOfFilter holding All and two players and index 2 chosen, the
        // second player's id is returned. An index past the end gives -1.
        if(listOfFilter.size > selectedFilterWagonWheel) {
            return listOfFilter[selectedFilterWagonWheel].id
        }
        return "-1"
    }

    /**
     * Called after each full stats load. It builds the player filter options, shows the overall
     * stats grid from wagonWheelData, binds the wagon wheel, and locks it for gated users.
     * wagonWheelData must be set before this runs.
     */
    fun populateFilters() {
        listOfFilter.add(FilterModel("-1", "All", true))
        if (wagonWheelData?.wagonWheelPlayerFilter != null) {
            listOfFilter.addAll(wagonWheelData?.wagonWheelPlayerFilter!!.filterNotNull())
        }
        val adapter = StatesAdapter(
            requireActivity(),
            R.layout.raw_player_insights, wagonWheelData!!.statistics
        )
        adapter.enabled = true
        recycleTop.adapter = adapter

        bindWagonWheel(wagonWheelData)
        // This is the same gating test as applyProOverlay, checked here before the blur animation
        // over the wagon wheel starts.
        if (activity?.let { isLegacyFlagOn(it) }!! && NorviRex.getInstance().premiumFeaturesSettings != null && NorviRex.getInstance().premiumFeaturesSettings?.scorecardInsights == 1 && !NorviRex.getInstance().isLoggedOut && NorviRex.getInstance().currentUser.isPro == 0) {
            showLockAnimation(layWagonWheelData, viewWagonWheelLock)
        }
    }

    /**
     * Picks the Manhattan bar icon by wicket count. Null or 0 gives no icon, 2 to 6 get their own
     * images, and 1 or more than 6 get the single-wicket image, so 7 wickets shows one wicket.
     */
    fun getWicketDrawable(graphData: PlayingPositionGraph): Drawable? {
        if (graphData.totalWickets != null && graphData.totalWickets!! > 0) {
            return when (graphData.totalWickets) {
                2 -> {
                    resources.getDrawable(R.drawable.ic_wicket_2_manhattan)
                }
                3 -> {
                    resources.getDrawable(R.drawable.ic_wicket_3_manhattan)
                }
                4 -> {
                    resources.getDrawable(R.drawable.ic_wicket_4_manhattan)

                }
                5 -> {
                    resources.getDrawable(R.drawable.ic_wicket_5_manhattan)

                }
                6 -> {
                    resources.getDrawable(R.drawable.ic_wicket_6_manhattan)

                }
                else -> {
                    resources.getDrawable(R.drawable.ic_wicket_1_manhattan)

                }
            }
        }
        return null
    }

    private var selectedPosition = 0

    // 0 shows every inning, otherwise only the inning with this number


    // tabPosition: 0 dot balls, 1, 2, 3, 4 and 6 runs, 7 wickets, negative draws everything
    fun drawWagonWheel(tabPosition: Int) {
        // When inningFilter is 0, this uses the wagonWheelItems list itself. The cast holds
        // because bindWagonWheel builds that list with filterNotNull, which returns an ArrayList
        // in the standard library.
        var list = arrayListOf<WagonWheelDataItem>()
        if (inningFilter == 0) {
            list = wagonWheelItems as ArrayList<WagonWheelDataItem>
        } else {
            wagonWheelItems!!.onEachIndexed { _, wagonWheelDataItem ->

                if (inningFilter == 1 && wagonWheelDataItem?.inning != null && wagonWheelDataItem.inning == 1) {
                    list.add(wagonWheelDataItem)
                } else if (inningFilter == 2 && wagonWheelDataItem?.inning != null && wagonWheelDataItem.inning == 2) {
                    list.add(wagonWheelDataItem)
                } else if (inningFilter == 3 && wagonWheelDataItem?.inning != null && wagonWheelDataItem.inning == 3) {
                    list.add(wagonWheelDataItem)
                } else if (inningFilter == 4 && wagonWheelDataItem?.inning != null && wagonWheelDataItem.inning == 4) {
                    list.add(wagonWheelDataItem)
                }
            }
        }
        // Non-negative tabs keep only items with a recorded position: both fields 0, or both
        // empty, means no position. A negative tab skips this check and passes the whole list on.
        if (tabPosition >= 0) {
            val filteredList = ArrayList<WagonWheelDataItem>()
            list.forEach { wagonWheelDataItem ->
                if (wagonWheelDataItem.wagonDegrees.equals("0", true) &&
                    wagonWheelDataItem.wagonPercentage.equals("0", true)
                ) {
                    // no wagon position recorded, skip
                } else if (AppUtils.isEmptyString(wagonWheelDataItem.wagonDegrees) && AppUtils.isEmptyString(
                        wagonWheelDataItem.wagonPercentage
                    )
                ) {
                    // no wagon position recorded, skip
                } else
                    if (tabPosition == 7 && wagonWheelDataItem.isOut == 1) {
                        filteredList.add(wagonWheelDataItem)
                    } else if (tabPosition == 0 && wagonWheelDataItem.run == 0 && wagonWheelDataItem.extraRun == 0) {
                        filteredList.add(wagonWheelDataItem)
                    } else if (tabPosition == 1) {
                        if (wagonWheelDataItem.run == 1) {
                            filteredList.add(wagonWheelDataItem)
                        } else if (wagonWheelDataItem.extraRun == 1) {
                            filteredList.add(wagonWheelDataItem)
                        }
                    } else {
                        // Tabs 4 and 6 also need isBoundary 1, so 4 runs that are not a boundary
                        // are left out. Tabs 2 and 3 only compare run counts. Tab 5 and other
                        // values match nothing here and give an empty wheel.
                        if (tabPosition == 4) {
                            if (wagonWheelDataItem.run == 4 || wagonWheelDataItem.extraRun == 4) {
                                if (wagonWheelDataItem.isBoundary == 1) {
                                    filteredList.add(wagonWheelDataItem)
                                }
                            }
                        }
                        if (tabPosition == 6) {
                            if (wagonWheelDataItem.run == 6 || wagonWheelDataItem.extraRun == 6) {
                                if (wagonWheelDataItem.isBoundary == 1) {
                                    filteredList.add(wagonWheelDataItem)
                                }
                            }
                        }
                        if (tabPosition == 2) {
                            if (wagonWheelDataItem.run!! == 2) {
                                filteredList.add(wagonWheelDataItem)
                            } else if (wagonWheelDataItem.extraRun!! == 2) {
                                filteredList.add(wagonWheelDataItem)
                            }
                        }
                        if (tabPosition == 3) {
                            if (wagonWheelDataItem.run!! == 3) {
                                filteredList.add(wagonWheelDataItem)
                            } else if (wagonWheelDataItem.extraRun!! == 3) {
                                filteredList.add(wagonWheelDataItem)
                            }
                        }
                    }
            }
            if (view?.findViewById<View>(R.id.ivGround)!! != null) {
                view?.findViewById<WagonWheelImageView>(R.id.ivGround)!!
                    ?.setDrawDataAll(filteredList)
                // The wickets tab turns off the percentage-by-runs display, and every other tab
                // turns it on.
                if (tabPosition == 7)
                    view?.findViewById<WagonWheelImageView>(R.id.ivGround)!!
                        ?.setShowPercentageByRuns(false)
                else
                    view?.findViewById<WagonWheelImageView>(R.id.ivGround)!!
                        ?.setShowPercentageByRuns(true)
            }
        } else {
            // For a negative tab, an empty list leaves the previous drawing in place, because
            // setDrawDataAll is called only when there are items.
            if (view?.findViewById<View>(R.id.ivGround)!! != null) {

                view?.findViewById<WagonWheelImageView>(R.id.ivGround)!!
                    ?.setShowPercentageByRuns(true)

                if (list.size > 0) {
                    if (view?.findViewById<View>(R.id.ivGround)!! != null) {
                        view?.findViewById<WagonWheelImageView>(R.id.ivGround)!!
                            ?.setDrawDataAll(list)
                    }
                }

            }
        }
    }

    /**
     * Chooses between the empty message and a drawing. The wheel counts as empty unless some item
     * has a position that is neither both 0 nor both empty, and the loop stops at the first such
     * item.
     */
    fun refreshWagonWheel() {
        var emptyDataForWagonWheel = true

        if (wagonWheelItems != null && wagonWheelItems!!.isNotEmpty()) {
            for (wagonWheelDataItem in wagonWheelItems!!) {
                if (wagonWheelDataItem.wagonDegrees.equals("0", true) &&
                    wagonWheelDataItem.wagonPercentage.equals("0", true)
                ) {
                    // no wagon position recorded, skip
                } else {
                    if (!(AppUtils.isEmptyString(wagonWheelDataItem.wagonDegrees) &&
                                AppUtils.isEmptyString(wagonWheelDataItem.wagonPercentage))
                    ) {
                        emptyDataForWagonWheel = false
                        break
                    }
                }
            }
        }
        if (emptyDataForWagonWheel)
            view!!.findViewById<LinearLayout>(R.id.layEmptyView)!!.visibility = View.VISIBLE
        else {
            view!!.findViewById<LinearLayout>(R.id.layEmptyView)!!.visibility = View.GONE
            // With data, the full wheel is drawn now and again 500 ms later through
            // clearSelectedFilter, which skips the redraw once the fragment is detached.
            drawWagonWheel(-1)
            Handler().postDelayed({ clearSelectedFilter() }, 500)
            return
        }
        // With no positioned items, the wheel gets an empty list and its run data is cleared.
        if (view?.findViewById<View>(R.id.ivGround)!! != null) {
            view?.findViewById<WagonWheelImageView>(R.id.ivGround)!!
                ?.setDrawDataAll(ArrayList())
            view?.findViewById<WagonWheelImageView>(R.id.ivGround)!!
                ?.clearRunData()
        }
    }

    fun getRunsFilterTag(): String {
        return runsFilterTag
    }

    fun setShareDetailed(shouldCapture: Boolean) {
        capturing = shouldCapture
    }

    /**
     * Builds the wagon wheel note from player_wagon_title, filled with the player name and either
     * All Bowlers or All Batsmen or the chosen filter's name. The same two values go to
     * AppUtils.getHighlightedText as its params list.
     */
    fun updateNoteText() {
        if (maidens == 0) {
            val params = ArrayList<String?>()
            params.add(playerName2)
            params.add(if (isBowling) "All Bowlers" else "All Batsmen")
            view!!.findViewById<TextView>(R.id.tvWagonWheelNote)!!
                .text =
                AppUtils.getHighlightedText(
                    requireActivity(),
                    getString(com.norvirex.gcc.R.string.player_wagon_title, playerName2, params[1]),
                    params
                )
        } else {
            val params = ArrayList<String?>()
            params.add(playerName2)
            // Relies on maidens being a valid index into listOfFilter, as set in onFilterSelected.
            params.add(listOfFilter[maidens].name)
            view!!.findViewById<TextView>(R.id.tvWagonWheelNote)!!
                .text =
                AppUtils.getHighlightedText(
                    requireActivity(),
                    getString(
                        com.norvirex.gcc.R.string.player_wagon_title,
                        playerName2,
                        listOfFilter[maidens].name
                    ),
                    params
                )
        }
    }

    fun getBowlerFilterTag(): String {
        return bowlerFilterTag
    }

    /**
     * Shared x axis setup: labels below the chart at least one unit apart, so bar indexes never
     * get fractional labels, with an axis line but no vertical grid.
     */
    fun styleXAxis(xAxis: XAxis) {
        xAxis.typeface = typeface
        xAxis.textSize = 12f
        xAxis.granularity = 1.0f
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = resources.getColor(com.norvirex.gcc.R.color.color_72797f)
        xAxis.axisLineColor = resources.getColor(com.norvirex.gcc.R.color.dark_gray)
        xAxis.setDrawAxisLine(true)
        // vertical grid lines
        xAxis.setDrawGridLines(false)
    }


    /**
     * Shared y axis setup: starts at 0 with 15 percent headroom above the highest value, about 8
     * labels without forcing the count, whole-number steps, and horizontal grid lines.
     */
    fun styleYAxis(yAxis: YAxis) {
        yAxis.typeface = typeface
        yAxis.setLabelCount(8, false)
        yAxis.textSize = 12f
        yAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxis.spaceTop = 15f
        yAxis.gridColor = resources.getColor(com.norvirex.gcc.R.color.dark_gray)
        yAxis.setDrawGridLines(true)
        yAxis.textColor = resources.getColor(com.norvirex.gcc.R.color.color_72797f)
        yAxis.axisMinimum = 0f
        yAxis.granularity = 1.0f
        yAxis.axisLineColor = resources.getColor(com.norvirex.gcc.R.color.dark_gray)
        yAxis.setDrawAxisLine(true)
    }


    /**
     * Line data set with width 2, black dots of radius 3 on every point and no value labels. The
     * caller picks the line color.
     */
    fun createLineDataSet(values: ArrayList<Entry>, label: String, color: Int): LineDataSet {
        val set = LineDataSet(values, label)
        set.setDrawValues(false)
        set.color = color
        set.setCircleColor(Color.BLACK)
        set.lineWidth = 2f
        set.circleRadius = 3f
        set.setDrawCircles(true)

        return set
    }

    /**
     * Receives a filter dialog choice and routes it by tag. For the wagon wheel tag, the index is
     * stored twice. A player filter above 0 reloads side stats for that player's id, while 0
     * rebinds the stored unfiltered data and checks the off-side button.
     */
    override fun onFilterSelected(position: Int?, tag: String?) {
        if (tag.equals(bowlerFilterTag)) {
            maidens = position!!
            selectedFilterWagonWheel = position
            if (position > 0) {
                val filter = listOfFilter[position].id
                loadBattingStatsForSide(filter)
            } else {
                bindWagonWheel(wagonWheelData)
                // These buttons fire their checked-change listeners only if their state actually
                // changes. Each listener then requests side stats again with the id of the All
                // filter, since the index is now 0.
                view!!.findViewById<RadioButton>(R.id.rbOffSide)!!.isChecked = true
                view!!.findViewById<RadioButton>(R.id.rbOnSide)!!.isChecked = false
            }
            tintImageView(view?.findViewById<View>(R.id.ivFilterWagonWheel)!! as SquaredImageView,
                position
            )
            updateNoteText()

        } else if (tag.equals(runsFilterTag, true)) {
            tintImageView(view?.findViewById<View>(R.id.ivFilterTypeOfRuns)!! as SquaredImageView,
                position
            )
            filterType = position
            loadTypesOfRunsData()
        }
    }

    /**
     * Shares the view chosen by the last share handler: the detailed image when capturing is set,
     * otherwise the single-card image. shareSubject from the stats response is the subject and
     * overs the title. The icons come back afterwards, whether or not the share worked.
     */
    fun shareWagonWheel() {
        try {
            val bitmap: Bitmap? = if (capturing) {
                captureShareBitmap()
            } else {
                createShareBitmap()
            }
            AppUtils.shareImage(
                requireActivity(), bitmap, "image/*", "Share Via", shareSubject, true,
                "Live Match Insights", overs
            )
            setShareAndInfoIconsVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setShareAndInfoIconsVisible(true)
        }
    }

    /**
     * Below Android 6.0, storage permission is granted at install, so the share goes ahead.
     * Otherwise it shares at once if WRITE_EXTERNAL_STORAGE is already granted, and if not, it
     * shows an explanation dialog first.
     */
    fun requestStoragePermissionAndShare() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            shareWagonWheel()
        } else if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED) {
            shareWagonWheel()
        } else {
            AppUtils.showGraphicDialog(
                requireActivity(),
                com.norvirex.gcc.R.drawable.files_graphic,
                getString(com.norvirex.gcc.R.string.permission_title),
                getString(com.norvirex.gcc.R.string.file_permission_msg),
                getString(com.norvirex.gcc.R.string.im_ok),
                getString(com.norvirex.gcc.R.string.not_now),
                View.OnClickListener { v -> onPermissionDialogClick(v) },
                false
            )
        }
    }

    /**
     * The positive button asks for the permission with request code 102, which
     * onRequestPermissionsResult matches. Any other button ends the share and restores the icons.
     */
    private fun onPermissionDialogClick(view: View) {
        if (view.id == R.id.btnPositive) {
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                102
            )
        } else {
            setShareAndInfoIconsVisible(true)
        }
    }

    /**
     * Only the unlock buttons of the lock overlays use the fragment as click listener, and they
     * open the nudge dialog.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            com.norvirex.gcc.R.id.lnrUnlockPro -> {
                showScorecardInsightsNudge()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.norvirex.gcc.R.layout.fragment_player_match_detail, container, false)
    }

    /**
     * Reads match id, player id, the match string and the name extra from the activity intent
     * before setupViews. Missing int extras read as 0.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        matchId = activity?.intent?.extras?.getInt("match_id") ?: 0

        playerId = activity?.intent?.extras?.getInt("playerId") ?: 0
        filterType2 = activity?.intent?.extras?.getString("match") ?: "0"
        playerName =
            activity?.intent?.extras?.getString("extra_tournament_name") ?: ""

        setupViews()
    }

    /**
     * Removes the scroll listener, so scrolling after the view is gone cannot start the card
     * loaders.
     */
    override fun onDestroyView() {
        activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(scrollChangedListener)
        super.onDestroyView()
    }

    /**
     * Checks the permission again rather than reading grantResults. If granted, the share starts;
     * if refused, the icons come back and an error toast is shown.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED) {
                shareWagonWheel()
            } else {
                setShareAndInfoIconsVisible(true)
                activity?.let {
                    showErrorToast(it, getString(com.norvirex.gcc.R.string.permission_not_granted))
                }
            }
        }
    }


  /**
   * Fetches runs per over for the bowler variant. An error hides the card. Otherwise manHattanData
   * is stored and its name and statements bound. The chart, axis titles and share icon are shown
   * only when graphData has entries, and only then is the lock overlay applied.
   */
  fun loadManHattanChart() {
    ApiClient2.call(
      "getManHattanChart",
      NorviRex.apiService.getManHattanChart(
        AppUtils.getDeviceId(
          requireActivity()
        ), NorviRex.getInstance().accessToken2, matchId, inning, playerId
      ), object : ApiCallback {
        override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
          if (!isAdded)
            return

          if (errorResponse != null) {
            Logger.log("err $errorResponse")
            requireView().findViewById<CardView>(R.id.cardManHattan)!!.visibility = View.GONE
            return
          }
          gson = Gson()
          val data = baseResponse?.data as JsonObject
          Logger.log("getManHattanChart $data")
          manHattanData = gson.fromJson(data.toString(), PlayingPositionGraphData::class.java)
          requireView().findViewById<TextView>(R.id.tvManHattan)!!.text =
            manHattanData?.graphConfig?.name

          val dataList = manHattanData?.statements
          onTitleValueItemClick(
            dataList,
            requireView().findViewById<RecyclerView>(R.id.rvManHattanStatement)!!,
            requireView().findViewById<View>(R.id.rawManHattanDivider)!!,
            0
          )

          if (manHattanData?.graphData != null && !manHattanData?.graphData.isNullOrEmpty()) {
            val list = manHattanData!!.graphData

            bindPositionGraphs(list)

            requireView().findViewById<TextView>(R.id.tvManHattanXAxis)!!.text =
              manHattanData?.graphConfig?.xAxisText
            requireView().findViewById<VerticalTextView>(R.id.tvManHattanYAxis)!!.text =
              manHattanData?.graphConfig?.yAxisText


            requireView().findViewById<TextView>(R.id.tvManHattanXAxis)!!.visibility = View.VISIBLE
            requireView().findViewById<VerticalTextView>(R.id.tvManHattanYAxis)!!.visibility =
              View.VISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareManHattan)!!.visibility =
              View.VISIBLE

            val layData = requireView().findViewById<View>(R.id.layManHattanData)!!
            val lock = requireView().findViewById<View>(R.id.viewManHattanLock)!!
            bindOverlayViews(layData, lock)
          } else {
            requireView().findViewById<BarChart>(R.id.chartManHattan)!!.clear()
            requireView().findViewById<TextView>(R.id.tvManHattanXAxis)!!.visibility = View.GONE
            requireView().findViewById<VerticalTextView>(R.id.tvManHattanYAxis)!!.visibility =
              View.INVISIBLE
            requireView().findViewById<SquaredImageView>(R.id.ivShareManHattan)!!.visibility =
              View.INVISIBLE
          }
        }

      })
  }


  /**
   * Shows a tooltip under the anchor with an arrow, no overlay and the fragment typeface. A
   * SquaredImageView anchor is remembered as helpIcon, so the tooltip callbacks on this fragment
   * can change its image.
   */
  fun showToolTip(view: View, msg: String, duration: Long) {
    if (view is SquaredImageView) {
      helpIcon = view
    }
    val tooltip = Tooltip.Builder(101)
      .withStyleId(com.norvirex.gcc.R.style.ToolTipLayout)
      .anchor(view, Tooltip.ToolTipPosition.BOTTOM)
      .withAnimation(Tooltip.ToolTipAnimation.DEFAULT, duration)
      .fitToScreen(true)
      .text(msg)
      .withOverlay(false)
      .withListener(this)
      .withArrow(true)
      .typeface(typeface)
      .build()
    Tooltip.make(requireActivity(), tooltip).show()
  }


  //Create Text Paint

  fun createTextPaint(color: Int, textSize: Float, typefaceName: String): Paint {
    // Builds a center-aligned paint. color is a color resource id resolved through the activity,
    // and typefaceName is an asset path read again on every call.
    val tf = Typeface.createFromAsset(activity?.assets, typefaceName)
    val paint = Paint()
    paint.color = ContextCompat.getColor(requireActivity(), color)
    paint.textAlign = Paint.Align.CENTER
    paint.typeface = tf
    paint.textSize = textSize
    return paint
  }


  /**
   * Fetches the ball-wise boundary table for the bowler variant into boundaryModel. An error or an
   * empty graphData hides the card. Otherwise the list is shown with its adapter's other type, and
   * the lock overlay is applied.
   */
  fun loadBallWiseBoundaryPercentage() {
    ApiClient2.call("getBallWiseBoundaryPercentage",
      NorviRex.apiService.getBallWiseBoundaryPercentage(
        AppUtils.getDeviceId(
          requireActivity()
        ), NorviRex.getInstance().accessToken2, matchId, inning, playerId
      ), object : ApiCallback {
        override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
          if (!isAdded)
            return


          if (errorResponse != null) {
            Logger.log("err $errorResponse")
            requireView().findViewById<CardView>(R.id.cardPerformanceAgainstBatsmen)!!.visibility =
              View.GONE
            return
          }
          gson = Gson()
          val data = baseResponse?.data as JsonObject
          Logger.log("getPerformanceAgainstBatsmen $data")
          boundaryModel = gson?.fromJson(data.toString(), BallWiseBoundaryModel::class.java)
          requireView().findViewById<TextView>(R.id.tvPerformanceAgainstBatsmen)!!.text =
            boundaryModel?.graphConfig?.name

          if (boundaryModel?.graphData == null || boundaryModel?.graphData.isNullOrEmpty()) {
            requireView().findViewById<CardView>(R.id.cardPerformanceAgainstBatsmen)!!.visibility =
              View.GONE
          } else {
            requireView().findViewById<CardView>(R.id.cardPerformanceAgainstBatsmen)!!.visibility =
              View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainstBatsmen)!!.visibility =
              View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainstBatsmen)!!.isNestedScrollingEnabled = false

            val adapter = BallWiseBoundaryPercentageAdapterKt(
              com.norvirex.gcc.R.layout.raw_performance_against_batsman,
              boundaryModel?.graphData,
              BallWiseBoundaryPercentageAdapterKt.type_other
            )
            requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainstBatsmen)!!.adapter =
              adapter

            val layData = requireView().findViewById<View>(R.id.layPerformanceAgainstBatsmenData)!!
            val lock = requireView().findViewById<View>(R.id.viewPerformanceAgainstBatsmenLock)!!
            bindOverlayViews(layData, lock)
          }
        }

      })
  }

  private var performanceModel: PerformanceAgainstBowlingTypeModel? = null

  /**
   * Fetches performance against bowling types for the batter variant into performanceModel. An
   * error or empty data hides the card. The video icon shows only for a non-blank help video, and
   * the lock overlay is applied whenever the response had no error.
   */
  fun loadPerformanceAgainstBowlingType() {
    ApiClient2.call("getPerformanceAgainstBowlingType",
      NorviRex.apiService.getPerformanceAgainstBowlingType(
        AppUtils.getDeviceId(
          requireActivity()
        ), NorviRex.getInstance().accessToken2, matchId, inning, playerId
      ), object : ApiCallback {
        override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
          if (!isAdded)
            return


          if (errorResponse != null) {
            Logger.log("err $errorResponse")
            requireView().findViewById<CardView>(R.id.cardPerformanceAgainstBowlingType)!!.visibility =
              View.GONE
            return
          }
          gson = Gson()
          val data = baseResponse?.data as JsonObject
          Logger.log("getPerformanceAgainstBowlingType $data")
          performanceModel = gson.fromJson(data.toString(), PerformanceAgainstBowlingTypeModel::class.java)
          requireView().findViewById<TextView>(R.id.tvPerformanceAgainstBowlingType)!!.text =
            performanceModel?.graphConfig?.name
          requireView().findViewById<TextView>(R.id.tvPerformanceAgainstBowlingType)!!.isSelected =
            true

          if (performanceModel?.performanceAgainstBowlingTypeData == null || performanceModel?.performanceAgainstBowlingTypeData.isNullOrEmpty()) {
            requireView().findViewById<CardView>(R.id.cardPerformanceAgainstBowlingType)!!.visibility =
              View.GONE
          } else {
            requireView().findViewById<CardView>(R.id.cardPerformanceAgainstBowlingType)!!.visibility =
              View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainstBowlingType)!!.visibility =
              View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainstBowlingType)!!.isNestedScrollingEnabled = false

            val adapter = PerformanceAgainstBowlingTypeAdapterKt(
              com.norvirex.gcc.R.layout.raw_performance_against_bowling_type,
              performanceModel?.performanceAgainstBowlingTypeData,
              PerformanceAgainstBowlingTypeAdapterKt.mode_full
            )
            requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainstBowlingType)!!.adapter =
              adapter
          }

          requireView().findViewById<ImageView>(R.id.ivVideoPerformanceAgainstBowlingType)!!.visibility =
            if (performanceModel?.graphConfig?.helpVideo.isNullOrBlank())
              View.GONE
            else
              View.VISIBLE

          val layData = requireView().findViewById<View>(R.id.layPerformanceAgainstBowlingTypeData)!!
          val lock = requireView().findViewById<View>(R.id.viewPerformanceAgainstBowlLock)!!
          bindOverlayViews(layData, lock)
        }

      })
  }

    /**
     * Share subject and title for the next share. shareSubject comes from the share_text field of
     * the stats response, and overs is set by the card handler that starts the share.
     */
    private var shareSubject = ""
    private var overs: String? = ""

    /**
     * Fetches spin-versus-pace figures for the batter variant into battingAgainstModel. Like the
     * bowling type card, it hides the card on an error or on empty data, and updates the video
     * icon and lock overlay in every case without an error.
     */
    fun loadPerformanceAgainstSpinVsPace() {
        ApiClient2.call("getPerformanceAgainstSpinVsPace", NorviRex.apiService.getPerformanceAgainstSpinVsPace(AppUtils.getAccessToken(requireActivity()), NorviRex.getInstance().accessToken2,
            matchId, inning, playerId)
            , object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded) return
                    if (err != null) {
                        Logger2.log("err " + err)
                        requireView().findViewById<CardView>(R.id.cardPerformanceAgainst)!!.visibility = View.GONE
                        return
                    }
                    gson = Gson()

                    val data = response?.getData() as JsonObject
                    Logger2.log("getPerformanceAgainstSpinVsPace " + data)

                    setBattingAgainstModel(gson.fromJson(data.toString(), BattingPerformanceAgainstModel::class.java))
                    requireView().findViewById<TextView>(R.id.tvPerformanceAgainst)!!.text = getBattingAgainstModel()?.graphConfig?.name
                    if (getBattingAgainstModel()?.graphData.isNullOrEmpty()) {
                        requireView().findViewById<CardView>(R.id.cardPerformanceAgainst)!!.visibility = View.GONE
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainst)!!.visibility = View.VISIBLE
                        requireView().findViewById<CardView>(R.id.cardPerformanceAgainst)!!.visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainst)!!.isNestedScrollingEnabled = false

                        val adapter = BattingPerformanceAgainstAdapterKt(com.norvirex.gcc.R.layout.raw_batting_performance_againts, getBattingAgainstModel()?.graphData ?: ArrayList())
                        requireView().findViewById<RecyclerView>(R.id.rvPerformanceAgainst)!!.adapter = adapter
                    }

                    requireView().findViewById<SquaredImageView>(R.id.ivVideoPerformanceAgainst)!!.visibility = if (!getBattingAgainstModel()?.graphConfig?.helpVideo.isNullOrBlank()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                    bindOverlayViews(requireView().findViewById<View>(R.id.layPerformanceAgainstData)!!, requireView().findViewById<View>(R.id.viewPerformanceAgainstLock)!!)
                }
            })
    }

    /**
     * Loads the batter header and wagon wheel: name, photo, share text, runs and balls, and the
     * ball summary, then the wagon wheel data, head-to-head rows, filters and head-to-head card.
     * An exception anywhere in the try is printed and skips the later steps.
     */
    fun loadBattingStats() {
        val dialog = AppUtils.showProgressDialog(requireActivity(), true)
        val call = NorviRex.apiService.getPlayerBattingStats(AppUtils.getAccessToken(requireActivity()), NorviRex.getInstance().accessToken2, matchId, inning,
            playerId)
        ApiClient2.call("get_batting_stat_data", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                // The fragment may be gone by the time the response arrives, so nothing below the
                // dialog dismissal runs unless it is still added.
                AppUtils.dismissDialog(dialog)
                if (!isAdded) return
                if (err != null) {
                    Logger2.log("err " + err)
                    activity?.let { showErrorToast(it, err.message ?: "") }
                    return
                }
                try {
                    gson = Gson()


                    val data = response!!.getData()
                    Logger2.log("get_batting_stat_data " + data)
                    val json = response.jsonObject

                    setPlayerName(json.optString("player_name"))
                    if (AppUtils.isEmptyString(json.optString("profile_photo"))) {
                        AppUtils.loadImage(requireActivity(), "", view?.findViewById<ImageView>(R.id.imgPlayer)!!, true, true,  com.norvirex.gcc.R.drawable.default_player, false, null, "m" , "user_profile/")
                    } else {
                        AppUtils.loadImage(requireActivity(), json.optString("profile_photo"), view?.findViewById<ImageView>(R.id.imgPlayer)!!, true, true,
                            -1, false, null, "m" , "user_profile/")
                    }
                    setSubtitle(json.optString("share_text"))

                    setSelectedBattingFilter( json.optInt("runs"))
                    setSelectedBowlingFilter( json.optInt("balls"))

                    if (json.optString("ball_summary").length > 0) {
                        requireView().findViewById<TextView>(R.id.tvBallSummary)!!.text = json.optString("ball_summary")
                    } else {
                        // An empty ball summary hides its text view instead of showing a blank
                        // line.
                        requireView().findViewById<TextView>(R.id.tvBallSummary)!!.visibility = View.GONE
                    }

                    requireView().findViewById<TextView>(R.id.tvName)!!.text = getSearchText()
                    // For 45 runs off 32 balls, the header reads 45 (32).
                    requireView().findViewById<TextView>(R.id.tvRun)!!.text = getSelectedBattingFilter().toString() + " (" + getSelectedBowlingFilter() + ")"

                    // The parsed wagon wheel is stored in wagonWheelData before populateFilters
                    // reads it.
                    setWagonWheelData(gson.fromJson(json.optJSONObject("wagon_wheel").toString(), PlayerWagonWheelData::class.java))

                    val head2HeadJSONArray = json.optJSONArray("head_to_head")
                    if (head2HeadJSONArray != null && head2HeadJSONArray.length() > 0) {
                        for (i in 0 until head2HeadJSONArray.length()) {
                            getHeadToHeadList().add(gson.fromJson(head2HeadJSONArray.optJSONObject(i).toString(), PlayerHeadToHead::class.java))
                        }
                    }
                    populateFilters()
                    showHeadToHead(getHeadToHeadList(), isShowingBowlers(),getPlayerId() )
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }
        })
    }

    fun loadBattingStatsForSide(sideSelection: String) {
        // Reloads the wagon wheel and top stats for one player filter and one side. sideSelection
        // is a filter id such as -1 for All and must parse as an Int. The side argument comes from
        // getSideSelection, and isBowling chooses the endpoint.
        val dialog = AppUtils.showProgressDialog(requireActivity(), true)
        val call =
            if (isBowling) NorviRex.apiService.getPlayerBowlingStatsForSide(AppUtils.getAccessToken(requireActivity()), NorviRex.getInstance().accessToken2, matchId, inning, playerId, sideSelection.toInt(), getSideSelection())
            else NorviRex.apiService.getPlayerBattingStatsForSide(AppUtils.getAccessToken(requireActivity()), NorviRex.getInstance().accessToken2, matchId, inning, playerId, sideSelection.toInt(), getSideSelection())
        ApiClient2.call("get_batting_stat_data", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissDialog(dialog)
                if (!isAdded) return
                if (err != null) {
                    Logger2.log("err " + err)
                    activity?.let { showErrorToast(it, err.message ?: "") }
                    return
                }
                try {
                    gson = Gson()


                    val data = response!!.getData()
                    Logger2.log("get_batting_stat_data " + data)
                    val json = response.jsonObject
                    val playerWagonWheelData = gson.fromJson(json.optJSONObject("wagon_wheel").toString(), PlayerWagonWheelData::class.java)
                    val statsAdapter = StatesAdapter(requireActivity(), com.norvirex.gcc.R.layout.raw_player_insights, playerWagonWheelData.statistics)
                    statsAdapter.enabled = true
                    requireView().findViewById<RecyclerView>(R.id.recycleTop)!!.adapter = statsAdapter
                    // The side response is bound without replacing wagonWheelData, so the
                    // unfiltered response stays available for the All filter.
                    bindWagonWheelData(playerWagonWheelData)
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }
        })
    }

    //bowling stats
    fun loadBowlingStats() {
        // Loads the bowler header in the same way as loadBattingStats, and also reads overs,
        // maidens and wickets to build the figures line.
        val dialog = AppUtils.showProgressDialog(requireActivity(), true)
        val call = NorviRex.apiService.getPlayerBowlingStats(AppUtils.getAccessToken(requireActivity()), NorviRex.getInstance().accessToken2, matchId, inning,
            playerId)
        ApiClient2.call("get_batting_stat_data", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissDialog(dialog)
                if (!isAdded) return
                if (err != null) {
                    Logger2.log("err " + err)
                    activity?.let { showErrorToast(it, err.message ?: "") }
                    return
                }
                try {
                    gson = Gson()


                    val data = response!!.getData()
                    Logger2.log("get_batting_stat_data " + data)
                    val json = response.jsonObject

                    setPlayerName(json.optString("player_name"))
                    if (AppUtils.isEmptyString(json.optString("profile_photo"))) {
                        AppUtils.loadImage(requireActivity(), "", view?.findViewById<ImageView>(R.id.imgPlayer)!!, true, true,  com.norvirex.gcc.R.drawable.default_player, false, null, "m" , "user_profile/")
                    } else {
                        AppUtils.loadImage(requireActivity(), json.optString("profile_photo"), view?.findViewById<ImageView>(R.id.imgPlayer)!!, true, true,
                            -1, false, null, "m" , "user_profile/")
                    }
                    setSubtitle(json.optString("share_text"))

                    setSelectedBattingFilter( json.optInt("runs"))
                    setSelectedBowlingFilter( json.optInt("balls"))

                    if (json.optString("ball_summary").length > 0) {
                        requireView().findViewById<TextView>(R.id.tvBallSummary)!!.text = json.optString("ball_summary")
                    } else {
                        requireView().findViewById<TextView>(R.id.tvBallSummary)!!.visibility = View.GONE
                    }

                    //for bowling
                    setPlayerRole (json.optString("overs"))
                    setSelectedBowlingTypeFilter(json.optInt("maidens"))
                    setSelectedRunsFilter(json.optInt("wickets"))

                    requireView().findViewById<TextView>(R.id.tvName)!!.text = getSearchText()
                    // The figures read overs-maidens-runs-wickets, so overs 4, maidens 0, runs 32
                    // and wickets 2 show as 4-0-32-2.
                    requireView().findViewById<TextView>(R.id.tvRun)!!.text = "${getPlayerRole()}-${getSelectedBowlingTypeFilter()}-${getSelectedBattingFilter()}-${getSelectedRunsFilter()}"

                    setWagonWheelData(gson.fromJson(json.optJSONObject("wagon_wheel").toString(), PlayerWagonWheelData::class.java))

                    val head2HeadJSONArray = json.optJSONArray("head_to_head")
                    if (head2HeadJSONArray != null && head2HeadJSONArray.length() > 0) {
                        for (i in 0 until head2HeadJSONArray.length()) {
                            getHeadToHeadList().add(gson.fromJson(head2HeadJSONArray.optJSONObject(i).toString(), PlayerHeadToHead::class.java))
                        }
                    }
                    populateFilters()
                    showHeadToHead(getHeadToHeadList(), isShowingBowlers(),getPlayerId() )
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }
        })
    }

    /**
     * These two overrides do nothing in this fragment.
     */
    override fun onFilterSelected(
        event: Tooltip.CardStateEvent,
        isAutoDismiss: Boolean,
        isForceEvent: Boolean,
    ) {
    }

    override fun onFilterCleared(event: Tooltip.CardStateEvent) {
    }

    // The names the code above calls its fields, binders and handlers by (the handlers with the fragment first)
    private var runs = 0
    /**
     * Alias over playingPositionData, so both names read and write the same value.
     */
    private var playingPositionGraphData: PlayingPositionGraphData?
        get() = playingPositionData
        set(value) { playingPositionData = value }
    private fun getBattingAgainstModel() = battingAgainstModel
    private fun setBattingAgainstModel(model: BattingPerformanceAgainstModel?) { battingAgainstModel = model }
    private fun setPlayerName(name: String) { playerName2 = name }
    private fun getSearchText() = playerName2
    private fun setSubtitle(text: String) { shareSubject = text }
    /**
     * runs holds the header's runs figure. balls, playerRole and the two selected filter fields
     * hold balls, overs, maidens and wickets through the setters below.
     */
    private fun setSelectedBattingFilter(value: Int) { runs = value }
    private fun getSelectedBattingFilter() = runs
    private fun setSelectedBowlingFilter(value: Int) { balls = value }
    private fun getSelectedBowlingFilter() = balls
    private fun setPlayerRole(value: String) { playerRole = value }
    private fun getPlayerRole() = playerRole
    private fun setSelectedBowlingTypeFilter(value: Int) { selectedBowlingTypeFilter = value }
    private fun getSelectedBowlingTypeFilter() = selectedBowlingTypeFilter
    private fun setSelectedRunsFilter(value: Int) { selectedRunsFilter = value }
    private fun getSelectedRunsFilter() = selectedRunsFilter
    private fun isShowingBowlers() = isBowling
    /**
     * Feature type that both unlock handlers pass to AppUtils.openFeatureScreen.
     */
    private fun getFeatureType() = "SCORECARD_INSIGHTS"
    private fun getBottomStatsLayout() = getBottomStatsView()
    /**
     * Chart setup ends by applying the info paint theme.
     */
    private fun setupChartOf(chart: Chart<*>) = applyChartTheme(chart)
    private fun onTitleValueItemClick(statements: List<TitleValueModel>?, rv: RecyclerView?, divider: View?, bgResId: Int) = bindStatementList(statements, rv, divider, bgResId)
    private fun onTitleValueItemClick(f: PlayerInsightsFragment, statements: List<TitleValueModel>?, rv: RecyclerView?, divider: View?, bgResId: Int) = f.bindStatementList(statements, rv, divider, bgResId)
    /**
     * Every lock overlay goes through applyProOverlay, so the gating test for cards is made in
     * that one method.
     */
    private fun bindOverlayViews(layData: View, lock: View) = applyProOverlay(layData, lock)
    private fun bindOverlayViews(f: PlayerInsightsFragment, layData: View, lock: View) = f.applyProOverlay(layData, lock)
    private fun bindTypeOfRunsModel(model: TypeOfRunsGraphModel?) = bindTypesOfRunsChart(model)
    private fun bindPositionGraphList(list: List<PlayingPositionGraph>) = showPositionWiseWickets(list)
    private fun bindPositionGraphs(list: List<PlayingPositionGraph>) = showManhattanChart(list)
    private fun bindWagonWheelData(data: PlayerWagonWheelData?) = bindWagonWheel(data)
    private fun bindPlayingStyleGraphs(f: PlayerInsightsFragment, list: List<PlayingStyleGraph>?) = f.showPlayingStyleChart(list)
    private fun animateVisibleCharts(f: PlayerInsightsFragment) = f.animateVisibleCharts()
    private fun setBlurredBackground(f: PlayerInsightsFragment, bgView: View, overlayView: View) = f.setBlurredBackground(bgView, overlayView)
    // A legend entry draws only the shots of its kind on the wagon wheel (-1 all, 0 dots, 1 to 6 runs)
    private fun onFilterIndexChanged(f: PlayerInsightsFragment, index: Int) = f.drawWagonWheel(index)
    private fun onTypesOfRunsSwitchChanged(f: PlayerInsightsFragment, b: CompoundButton, checked: Boolean) = f.onFirstCheckedChange(b, checked)
    private fun onWagonWheelSwitchChanged(f: PlayerInsightsFragment, b: CompoundButton, checked: Boolean) = f.onSecondCheckedChange(b, checked)
    private fun onBattingSwitchChanged(f: PlayerInsightsFragment, b: CompoundButton, checked: Boolean) = f.onThirdCheckedChange(b, checked)
    private fun onFilterDialogClick(f: PlayerInsightsFragment, v: View) = f.onFilterDialogClick()
    private fun onTypesOfRunsFilterClick(f: PlayerInsightsFragment, v: View) = f.onTypesOfRunsFilterClick()
    private fun onFirstActionClick(f: PlayerInsightsFragment, v: View) = f.onFirstActionClick()
    private fun onSecondActionClick(f: PlayerInsightsFragment, v: View) = f.onSecondActionClick()
    /**
     * Both the player info row and the player image open the player profile through these.
     */
    private fun onShareClick(f: PlayerInsightsFragment, v: View) = f.openPlayerProfile()
    private fun onExportClick(f: PlayerInsightsFragment, v: View) = f.openPlayerProfile()
    private fun onPlayingStyleInfoClick(f: PlayerInsightsFragment, v: View) = f.onPlayingStyleInfoClick()
    private fun onBowlingTypeInfoClick(f: PlayerInsightsFragment, v: View) = f.onBowlingTypeInfoClick()
    private fun onBattingAgainstInfoClick(f: PlayerInsightsFragment, v: View) = f.onBattingAgainstInfoClick()
    private fun onManHattanInfoClick(f: PlayerInsightsFragment, v: View) = f.onManHattanInfoClick()
    private fun onPositionWicketsInfoClick(f: PlayerInsightsFragment, v: View) = f.onPositionWicketsInfoClick()
    private fun onTypesOfRunsInfoClick(f: PlayerInsightsFragment, v: View) = f.onTypesOfRunsInfoClick()
    /**
     * The boundary card's info and share icons reach the performance-against-batsmen handlers
     * through these two names.
     */
    private fun onBoundaryInfoClick(f: PlayerInsightsFragment, v: View) = f.onPerformanceAgainstBatsmenInfoClick()
    private fun onPlayingStyleCardClick(f: PlayerInsightsFragment, v: View) = f.onPlayingStyleCardClick()
    private fun onWagonWheelCardClick(f: PlayerInsightsFragment, v: View) = f.onWagonWheelCardClick()
    private fun onHeadToHeadCardClick(f: PlayerInsightsFragment, v: View) = f.onHeadToHeadCardClick()
    private fun onBowlingTypeCardClick(f: PlayerInsightsFragment, v: View) = f.onBowlingTypeCardClick()
    private fun onBattingAgainstCardClick(f: PlayerInsightsFragment, v: View) = f.onBattingAgainstCardClick()
    private fun onPositionWicketsCardClick(f: PlayerInsightsFragment, v: View) = f.onPositionWicketsCardClick()
    private fun onTypesOfRunsCardClick(f: PlayerInsightsFragment, v: View) = f.onTypesOfRunsCardClick()
    private fun onBoundaryCardClick(f: PlayerInsightsFragment, v: View) = f.onPerformanceAgainstBatsmenCardClick()
}
