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
import app.core.main.dialog.FilterDialogFragment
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

class BowlingInsightsFragment : Fragment(), InsightsHost, FilterChangeListener,
        Tooltip.TooltipListener, View.OnClickListener {
    companion object

    private var helpIcon: SquaredImageView? = null
    private var backgroundApplied: Boolean = true
    /**
     * These keys are passed to the filter dialog as its filter type. The value that comes back
     * identifies which card's filter changed, so each key must stay unique.
     */
    private val mainTitle: String = "filterTypesOfRuns"
    private val extraKey: String = "filterExtras"
    private var cardSelected: Boolean? = false
    private val subTitle: String = "filterTypesOfWickets"
    private val bowlingPositionFilterKey: String = "filterBowlingPosition"
    private val emptyText = "filterWagonWheel"
    private val cardTitle: String = "filterWicketsInInnings"
    private val noDataText: String = "filterPositionWiseWickets"
    private val ballWiseBoundaryKey = "filterBallWiseData"
    var typeOfRunsFilters: ArrayList<FilterModel>? = null
    var lastMatchesFilterModels: ArrayList<FilterModel>? = null
    var wicketTypeFilters: ArrayList<FilterModel>? = null
    var battingStyle: String? = null
    var bowlingStyle: String? = null
    var currentFormTitle: String? = null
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
     * These filter indexes start at 0 because they are passed as the dialog's preselected option.
     */
    var typeOfRunsFilter: Int? = 0
    var matchLimit: Int? = 0
    var wicketTypeFilter: Int? = 0
    var bowlingPositionFilter: Int? = 0
    var extrasFilter: Int? = 0
    /**
     * The text filter starts as "All", in contrast to the numeric filters, which start at index 0.
     */
    var selectedFilter: String? = "All"
    var ballWiseFilter: Int? = 0
    private var selectedPosition: Int = 0
    private var previousPosition: Int = 0
    var playerId: Int? = 0
    var lastMatches: List<out LastMatch>? = null
    var titleValues: List<TitleValueModel>? = null
    var wagonWheelData: ArrayList<WagonWheelDataItem>? = null
    var typeface: Typeface? = null
    var barEntries: ArrayList<BarEntry>? = null
    var secondBarEntries: ArrayList<BarEntry>? = null
    var thirdBarEntries: ArrayList<BarEntry>? = null
    var pieEntries: ArrayList<PieEntry>? = null
    var secondPieEntries: ArrayList<PieEntry>? = null
    var thirdPieEntries: ArrayList<PieEntry>? = null
    var bowlingInsights: BowlingInsights? = null
    var insightsAdapter: InsightsAdapter? = null
    var lastMatchesAdapter: LastMatchesAdapter? = null
    var yearByYearStatsModel: YearByYearStatsModel? = null
    var gson: Gson? = null
    var wicketMatchInfoGraphs: ArrayList<List<WicketMatchInfoGraph>>? = null
    /**
     * The ball-wise lists are non-null from construction, so they can be cleared and refilled
     * without null checks.
     */
    var ballWiseBoundaryFilters: ArrayList<FilterModel> = arrayListOf<FilterModel>()
    var playerOverRunsGraphsList: ArrayList<List<PlayerOverRunsGraph>> = arrayListOf<List<PlayerOverRunsGraph>>()
    var ballWiseBoundaryPercentageModel: BallWiseBoundaryModel? = null
    var ballWiseOutPercentageModel: BallWiseBoundaryModel? = null
    var ballWiseDotBallModel: BallWiseBoundaryModel? = null
    var ballWiseBoundaryModel: BallWiseBoundaryModel? = null
    var extrasFilters: ArrayList<FilterModel>? = null

    fun onTypesOfRunsFilterClick(view: View) {
        // Every card action first checks that the wagon wheel is ready; otherwise it shows the
        // nudge and returns before any of the `!!` reads on `bowlingInsights` below can run.
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge(); return
        }
        // The filter lists are rebuilt on each click, so `typeOfRunsFilters` holds fresh data
        // before it goes into the bundle. If it were still null, the cast to a non-null list type
        // would throw.
        buildFilterLists()
        FilterDialogFragment.newInstance().apply {
            // set filter data
            setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            val bundle = Bundle()
            bundle.putString("dialog_title", this@BowlingInsightsFragment.getString(R.string.type_of_runs))
            bundle.putString("filterType", getEmptyText())
            bundle.putParcelableArrayList("filter_data", typeOfRunsFilters as ArrayList<out Parcelable>)
            // `matchLimit` starts at 0, so the dialog opens with the first option selected. If it
            // is ever set to null, the `!!` throws here.
            bundle.putInt("selectedFilter", matchLimit!!)
            this.arguments = bundle
            this.isCancelable = true
            // This fragment is set as the target so the dialog can report the chosen filter back
            // through FilterChangeListener.
            this.setTargetFragment(this@BowlingInsightsFragment, 0)
            // `activity!!` throws if the fragment is detached when clicked. The ball-wise dialogs
            // check for a null activity instead and skip showing.
            this.show(this@BowlingInsightsFragment.activity!!.supportFragmentManager, "fragment_alert")
        }
        // The action is logged even when the dialog was not shown, because logging runs after the
        // apply block has finished.
        logCardAction(requireView().findViewById(R.id.tvWicketsInMatches), "filter")
    }

    fun onBowlingPositionResetClick(view: View) {
        // Both reset entry points pass the same -1, so a click and a programmatic reset redraw the
        // wagon wheel the same way.
        filterAndDrawWagonWheel(-1)
    }

    fun onBowlingPositionReset() {
        filterAndDrawWagonWheel(-1)
    }

    fun onPositionWiseWicketsCardClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge(); return
        }
        // The previous selection and its icons are cleared before the new card is marked, so only
        // one card shows as selected.
        setCardSelected(false)
        setIconsVisible(false)
        setSelectedCard(requireView().findViewById(R.id.cardPositionWiseWickets))
        // The share text and name must be set before `updateShareText` and the share step run, or
        // the previous card's text would be used. A missing config entry throws at the `!!`.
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

    fun onBowlingPositionVideoClick(view: View) {
        // With no help video configured, the method returns before opening the player, and nothing
        // is logged.
        if (AppUtils.isEmptyString(bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.helpVideo))
            return
        val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
        intent.putExtra("extra_video_id", bowlingInsights!!.insightsGraphConfigKt.bowlingPosition!!.helpVideo)
        // Playback always starts from the beginning of the video.
        intent.putExtra("video_seek_seconds", 0)
        startActivity(intent)
        logCardAction(requireView().findViewById(R.id.tvBowlingPosition), "video")
    }

    fun onTypesOfRunsInfoClick(view: View) {
        // show tooltip
        showTooltip(requireView().findViewById(R.id.ivInfoTypeOfRuns), bowlingInsights!!.insightsGraphConfigKt.typesOfRuns!!.helpText, 0)
        logCardAction(requireView().findViewById(R.id.tvTypesOfRuns), "info")
    }

    fun onExtrasInfoClick(view: View) {
        // show tooltip
        showTooltip(requireView().findViewById(R.id.ivInfoExtras), bowlingInsights!!.insightsGraphConfigKt.extras!!.helpText, 0)
        logCardAction(requireView().findViewById(R.id.tvExtras), "info")
    }

    fun onWicketsInfoClick(view: View) {
        // show tooltip
        showTooltip(requireView().findViewById(R.id.ivInfoWickets), bowlingInsights!!.insightsGraphConfigKt.wicketsInInnings!!.helpText, 0)
        logCardAction(requireView().findViewById(R.id.tvWicketsInMatches), "info")
    }

    // Each title/value cell spans as many grid columns as its model asks for
    fun getSpanSize(list: List<TitleValueModel>, manager: GridLayoutManager, position: Int): Int {
        return list[position].spanSize
    }

    fun onBallWiseBoundaryPercentageClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge(); return
        }
        // The ball-wise filter list is repopulated before every dialog, so its options reflect the
        // current data.
        populateBallWiseFilters()
        FilterDialogFragment.newInstance().apply {
            // set filter data
            setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            val bundle = Bundle()
            bundle.putString("dialog_title", this@BowlingInsightsFragment.getString(R.string.select_filter_type))
            bundle.putString("filterType", getSubtitle())
            bundle.putParcelableArrayList("filter_data", extrasFilters as ArrayList<out Parcelable>)
            // `ballWiseFilter` defaults to 0. It is the index the dialog preselects and must not
            // be null.
            bundle.putInt("selectedFilter", ballWiseFilter!!)
            this.arguments = bundle
            this.isCancelable = true
            this.setTargetFragment(this@BowlingInsightsFragment, 0)
            // Showing is skipped instead of crashing when the fragment has no activity. The click
            // is still logged below.
            val fragmentManager = this@BowlingInsightsFragment.activity?.supportFragmentManager
            if (fragmentManager != null) {
                this.show(fragmentManager, "fragment_alert")
            }
        }
        logCardAction(requireView().findViewById(R.id.tvBallWiseBoundaryPercentage), "filter")
    }

    fun onBallWiseBoundaryPercentageChecked(view: RadioGroup, checkedId: Int) {
        // The branch reads the group's current `checkedRadioButtonId` rather than the `checkedId`
        // argument. Any other id, including -1 when the group is cleared, loads nothing.
        when (view.checkedRadioButtonId) {
            // In each of the three ball-wise groups, option One loads boundary percentage, Two
            // loads out percentage and Three loads dot balls, whichever card the group belongs to.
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

    fun onBallWiseDotBallClick(view: View) {
        if (!isWagonWheelReady()) {
            showPlayerInsightsNudge(); return
        }
        // This handler is identical to the boundary-percentage and out-percentage handlers apart
        // from the logged title view. A change to one should be made to all three.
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
        logCardAction(requireView().findViewById(R.id.tvBallWiseDotBall), "filter")
    }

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
        logCardAction(requireView().findViewById(R.id.tvBallWiseOutPercentage), "filter")
    }

    /**
     * This uses the same mapping as the boundary-percentage group, so switching options here
     * reloads the shared ball-wise models.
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
     * This again uses the One/Two/Three mapping to the three ball-wise loaders.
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
}
