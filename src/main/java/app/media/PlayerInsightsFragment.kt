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

/**
 * Acts as its own click listener, insights host and tooltip listener, so click, host and tooltip
 * callbacks all land on this fragment's state.
 */
class PlayerInsightsFragment : Fragment(), View.OnClickListener,
    InsightsHost, Tooltip.TooltipListener {

    private var matchId: Int = 0
    private var playerId: Int = 0
    private var helpIcon: SquaredImageView? = null
    private var capturing = false

    private var cardView: View? = null
    private var isBowling: Boolean = true
    private var shareSubject: String? = null
    private var wagonWheelData: PlayerWagonWheelData? = null
    private var filterList: ArrayList<FilterModel> = arrayListOf()
    private var filterList2: ArrayList<FilterModel>? = null
    private var maidens = 0
    private var balls = 0
    private var inning = 0
    var wagonWheelArea: WagonWheelArea? = null
    private var selectedTab: Int = 0
    private var selectedRunsFilter: Int = 0
    private var selectedBowlingTypeFilter: Int = 0
    private var gson: Gson? = null
    private var typeface: Typeface? = null
    private var isLocked = true
    private var battingAgainstModel: BattingPerformanceAgainstModel? = null
    private var bowlingTypeAgainstModel: PerformanceAgainstBowlingTypeModel? = null
    private var boundaryModel: BallWiseBoundaryModel? = null
    var bowlingCompareTypes: BowlingCompareTypesOfRuns? = null
    private var overs: String? = null
    var playingPositionData: PlayingPositionGraphData? = null
    var playingStyleData: PlayingStyleInningInsightsGraphData? = null
    var manHattanData: PlayingPositionGraphData? = null
    val bowlerFilterTag = "filterWagonWheel"
    val runsFilterTag = "filterTypesOfRuns"
    private var filterType: Int? = 0
    private var filterType2: String = ""
    private var playerName = ""
    private var playerRole = ""
    private var playerName2 = ""
    private var headToHeadList = arrayListOf<PlayerHeadToHead>()
    private var inningFilter: Int = 0
    var wagonWheelItems: List<WagonWheelDataItem> = arrayListOf()

    /**
     * Returns early when detached because requireActivity() and resources throw outside an
     * attached fragment.
     */
    private fun setBlurredBackground(bgView: View, overlayView: View) {
        if (!isAdded)
            return

        val blurredBitmap = AppUtils.blurBitmap(requireActivity(), AppUtils.getBitmapFromView(bgView))
        // If blurring yields no bitmap, the overlay keeps its old background and is not shown.
        blurredBitmap?.let {
            overlayView.background = BitmapDrawable(resources, it)
            AppUtils.showView(overlayView)
        }
    }

    /**
     * Every card click follows the same order. It stops at the nudge when there is no data. It
     * hides the share and info icons before choosing the content view, so they are hidden while
     * that card is shared. It records the card title in overs and only then asks for storage
     * permission.
     */
    private fun onWagonWheelCardClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        // Only the wagon wheel card turns on the detailed share mode.
        setShareDetailed(true)
        setShareAndInfoIconsVisible(false)
        // The view may be absent after the view is destroyed, in which case a null content view is
        // passed.
        setContentView(view?.findViewById<View>(R.id.recycleTop))
        overs = getString(com.norvirex.gcc.R.string.title_wagon_wheel)
        requestStoragePermissionAndShare()
    }

    private fun onHeadToHeadCardClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        setShareAndInfoIconsVisible(false)
        setContentView(view?.findViewById<View>(R.id.cardHeadToHead))
        overs = getString(com.norvirex.gcc.R.string.title_head_to_head)
        requestStoragePermissionAndShare()
    }

    private fun onPlayingStyleCardClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        setShareAndInfoIconsVisible(false)
        setContentView(view?.findViewById<View>(R.id.cardPlayingStyle))
        // The title is null until the playing style data and its graph config are loaded.
        overs = playingStyleData?.graphConfig?.name
        requestStoragePermissionAndShare()
    }

    private fun onBowlingTypeCardClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        setShareAndInfoIconsVisible(false)
        setContentView(view?.findViewById<View>(R.id.cardPerformanceAgainstBowlingType))
        overs = bowlingTypeAgainstModel?.graphConfig?.name
        requestStoragePermissionAndShare()
    }

    private fun onBattingAgainstCardClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        setShareAndInfoIconsVisible(false)
        setContentView(view?.findViewById<View>(R.id.cardPerformanceAgainst))
        overs = battingAgainstModel?.graphConfig?.name
        requestStoragePermissionAndShare()
    }

    private fun onPositionWicketsCardClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        setShareAndInfoIconsVisible(false)
        setContentView(view?.findViewById<View>(R.id.cardPositionWiseWickets))
        overs = playingPositionData?.graphConfig?.name
        requestStoragePermissionAndShare()
    }

    private fun onTypesOfRunsCardClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        setShareAndInfoIconsVisible(false)
        setContentView(view?.findViewById<View>(R.id.cardTypeOfRuns))
        overs = bowlingCompareTypes?.graphConfig?.name
        requestStoragePermissionAndShare()
    }

    private fun onPerformanceAgainstBatsmenCardClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        setShareAndInfoIconsVisible(false)
        setContentView(view?.findViewById<View>(R.id.cardPerformanceAgainstBatsmen))
        overs = boundaryModel?.graphConfig?.name
        requestStoragePermissionAndShare()
    }

    /** Starts the charts whose containers are currently visible on screen */
    private fun animateVisibleCharts() {
        val scrollBounds = Rect()
        view?.findViewById<NestedScrollView>(R.id.focusAwareView)?.getHitRect(scrollBounds)
        // This is the only chart started directly. The other sections below are loaded only once
        // their containers are revealed by scrolling.
        if (revealOnScroll(view?.findViewById<View>(R.id.chartPlayingStyle))) {
            (view?.findViewById<View>(R.id.chartPlayingStyle) as LineChart).animateX(2000)
        }

        if (revealOnScroll(view?.findViewById<View>(R.id.lnrPerformanceAgainstBatsmen))) {
            loadBallWiseBoundaryPercentage()
        }

        if (revealOnScroll(view?.findViewById<View>(R.id.lnrPerformanceAgainstBowlingType))) {
            loadPerformanceAgainstBowlingType()
        }

        if (revealOnScroll(view?.findViewById<View>(R.id.lnrPerformanceAgainst))) {
            loadPerformanceAgainstSpinVsPace()
        }

        if (revealOnScroll(view?.findViewById<View>(R.id.lnrTypeOfRuns))) {
            loadTypesOfRunsChart()
        }

        if (revealOnScroll(view?.findViewById<View>(R.id.lnrPositionWiseWickets))) {
            loadBattingPositionWicketChart()
        }

        if (revealOnScroll(view?.findViewById<View>(R.id.lnrManHattan))) {
            loadManHattanChart()
        }
    }

    /**
     * Gated like the card clicks, so the filter dialog never opens without data.
     */
    private fun onFilterDialogClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        val newFragment = FilterDialogFragment.newInstance()
        newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)

        val args = Bundle()
        // The dialog title follows the current mode: bowlers when isBowling is true, batsmen
        // otherwise.
        args.putString("dialog_title", if (isBowling) getString(com.norvirex.gcc.R.string.bowlers) else getString(com.norvirex.gcc.R.string.batsmen))
        args.putString("filterType", bowlerFilterTag)
        args.putParcelableArrayList("filter_data", filterList)
        // The preselected filter index is read from maidens.
        args.putInt("selectedFilter", maidens)
        // These argument keys must match the ones FilterDialogFragment reads.
        newFragment.arguments = args

        newFragment.isCancelable = true
        // Both filter dialogs share the tag "fragment_alert" in the child fragment manager.
        newFragment.show(childFragmentManager, "fragment_alert")
    }

    private fun onTypesOfRunsFilterClick() {
        if (!hasData()) {
            showScorecardInsightsNudge()
            return
        }

        // Default filters are added first because filterList2 is passed to the dialog right after.
        // The cast below fails on a null list.
        addDefaultFilters()

        val newFragment = FilterDialogFragment.newInstance()
        newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)

        val args = Bundle()
        args.putString("dialog_title", getString(com.norvirex.gcc.R.string.type_of_runs))
        args.putString("filterType", runsFilterTag)
        args.putParcelableArrayList("filter_data", filterList2 as ArrayList<out Parcelable>)
        // The !! throws if filterType has been set to null.
        args.putInt("selectedFilter", filterType!!)
        args.putString("filterExtraNote", getString(com.norvirex.gcc.R.string.info_msg_for_lhb_rhb))
        newFragment.arguments = args

        newFragment.isCancelable = true
        newFragment.show(childFragmentManager, "fragment_alert")
    }

    /**
     * Each grid cell's span comes straight from its item; the layout manager is not consulted. The
     * position must be within items.
     */
    private fun getSpanSizeForItem(items: List<TitleValueModel>, layoutManager: GridLayoutManager, position: Int): Int {
        return items[position].spanSize
    }

    /**
     * Skipped when detached so the wagon wheel is not redrawn without a host.
     */
    private fun clearSelectedFilter() {
        if (!isAdded) {
            return
        }

        // Redraws the wagon wheel with -1 as the selection.
        drawWagonWheel(-1)
    }

    private fun onFirstActionClick() {
        openPlayerProfile()
    }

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
     * All three check handlers ignore which button changed and its checked state. Checking or
     * unchecking any of them reloads the stats for the current selection.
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

    private fun onPlayingStyleInfoClick() {
        // A tooltip is shown only when the graph config carries help text. requireView() throws if
        // the view is already destroyed.
        playingStyleData?.graphConfig?.getHelpText()?.let { helpText ->
            showToolTip(requireView().findViewById<View>(R.id.ivInfoPlayingStyle), helpText, 0L)
        }
    }

    private fun onBowlingTypeInfoClick() {
        bowlingTypeAgainstModel?.graphConfig?.helpText?.let { helpText ->
            showToolTip(requireView().findViewById<View>(R.id.ivInfoPerformanceAgainstBowlingType), helpText, 0L)
        }
    }

    private fun onBattingAgainstInfoClick() {
        battingAgainstModel?.graphConfig?.helpText?.let { helpText ->
            showToolTip(requireView().findViewById<View>(R.id.ivInfoPerformanceAgainst), helpText, 0L)
        }
    }

    private fun onManHattanInfoClick() {
        manHattanData?.graphConfig?.helpText?.let { helpText ->
            showToolTip(requireView().findViewById<View>(R.id.ivInfoManHattan), helpText, 0L)
        }
    }

    private fun onPositionWicketsInfoClick() {
        playingPositionData?.graphConfig?.helpText?.let { helpText ->
            showToolTip(requireView().findViewById<View>(R.id.ivInfoPositionWiseWickets), helpText, 0L)
        }
    }

    private fun onTypesOfRunsInfoClick() {
        bowlingCompareTypes?.graphConfig?.helpText?.let { helpText ->
            showToolTip(requireView().findViewById<View>(R.id.ivInfoTypeOfRuns), helpText, 0L)
        }
    }

    private fun onPerformanceAgainstBatsmenInfoClick() {
        boundaryModel?.graphConfig?.helpText?.let { helpText ->
            showToolTip(requireView().findViewById<View>(R.id.ivInfoPerformanceAgainstBatsmen), helpText, 0L)
        }
    }

    /**
     * Cancel restores the share and info icons that the card clicks hid. Any other id is ignored.
     */
    private fun onPermissionDialogClick(view: View) {
        when (view.id) {
            com.norvirex.gcc.R.id.btnCancel -> {
                setShareAndInfoIconsVisible(true)
            }
            com.norvirex.gcc.R.id.btnAction -> {
                // Request code 102 must match the one checked when the permission result arrives.
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
            }
            else -> {

            }
        }
    }

}
