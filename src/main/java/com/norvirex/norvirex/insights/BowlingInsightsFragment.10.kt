package com.norvirex.norvirex.insights

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.BallWiseBoundaryModel
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.PlayerOverRunsGraph
import com.norvirex.norvirex.model.WicketMatchInfoGraph
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.google.gson.Gson
import app.booking.FilterChangeListener
import app.booking.InsightsHost
import app.tooltip.Tooltip
import app.util.AppUtils

/**
 * Fragment that shows the bowling insight cards. It serves as the host for insights, a
 * filter-change listener, a tooltip listener, and the click listener for every card's unlock
 * button.
 */
class BowlingInsightsFragment : Fragment(), InsightsHost, FilterChangeListener, Tooltip.TooltipListener, View.OnClickListener {

    private var typeface: Typeface? = null
    private var selectedPosition = 0
    private var insightsAdapter: InsightsAdapter? = null
    private var lastMatchesAdapter: LastMatchesAdapter? = null
    private var filterOptions: ArrayList<FilterModel>? = null
    private var selectedFilters: ArrayList<FilterModel>? = null
    private var ballWiseBoundaryModel: BallWiseBoundaryModel? = null
    private var gson: Gson? = null
    private var wicketMatchInfoGraphs: ArrayList<List<WicketMatchInfoGraph>>? = null
    private var helpIcon: SquaredImageView? = null
    private var filterType: String? = null
    private var selectedId: Int? = null
    private var playerOverRunsGraphs: ArrayList<List<PlayerOverRunsGraph>>? = null
    private var isLoaded = false

    companion object

    /**
     * Wires every card's share, info, video and filter icons, the radio groups and the
     * last-matches list to their handlers. It must run only after the fragment's view exists. Each
     * lookup ends in `!!`, so a null view or any id missing from the layout throws a
     * NullPointerException here instead of leaving that control unwired. Calling it twice replaces
     * the click listeners but adds a second item-touch listener and a second scroll listener.
     */
    private fun setUpClickListeners() {
        // The action button reloads the insights through onRefreshClick.
        view?.findViewById<Button>(R.id.btnAction)!!.setOnClickListener {
            onRefreshClick(it)
        }
        // Both taps on a row and taps on child views inside a row of the last-matches list are
        // routed through this one listener.
        view?.findViewById<RecyclerView>(R.id.rvLastMatches)!!.addOnItemTouchListener(object : OnItemClickListener() {


            // A row tap never opens the scoreboard straight away. It first asks for confirmation,
            // and the scoreboard opens only if the dialog's confirm button is the view that was
            // clicked.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // This listener runs later, when the dialog is answered, not when the row is
                // tapped. `position` is read from the captured row index at that moment, so the
                // adapter data must still hold that row.
                val openScoreboard = View.OnClickListener { v ->
                    if (v.id == com.norvirex.gcc.R.id.btnAction) {
                        val intent = Intent(activity, ScoreBoardActivity::class.java)
                        intent.putExtra("showHeroes", true)
                        intent.putExtra("fromMatch", true)
                        // The match id comes from the adapter's current data at `position`. If the
                        // list was cleared or shortened while the dialog was open, this index is
                        // out of range.
                        intent.putExtra("match_id", lastMatchesAdapter!!.data[position].matchId)
                        startActivity(intent)
                    }
                }
                // The dialog only receives the listener. The activity is started solely from
                // inside openScoreboard.
                AppUtils.showConfirmDialog(activity, getString(R.string.mnu_title_full_scoreboard), getString(R.string.confirm_view_scoreboard), "", true, 3,
                        getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel),
                        openScoreboard, false)
            }

            // Child clicks on the economy and overs cells show the same tooltip for 2000 ms. Any
            // other child id is ignored after the base handling.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The base class handling runs first, before the tooltip is shown.
                super.onItemChildClick(adapter, view, position)
                // `view` is asserted non-null here because the base signature allows null. A null
                // child view throws.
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
        // This listener is attached to the scroll view's ViewTreeObserver, so it fires on every
        // scroll change. The charts are animated as their cards scroll into view, and the work
        // done in animateChartsOnScroll runs on each of these events.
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
        // The wickets filter icon calls onTypesOfRunsFilterClick. The types-of-runs card's own
        // filter icon below calls onTypeOfRunsFilterClick, which is a separate handler.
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
        // The filter on the position-wise wickets card calls the batting-position filter handler.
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
        // The radio groups forward both the group and the checked id. Each handler decides what to
        // show from the checked id alone.
        view?.findViewById<RadioGroup>(R.id.radioGroupBowlingPosition)!!.setOnCheckedChangeListener { group, checkedId ->
            onBowlingPositionRadioChanged(group, checkedId)
        }
        // The wagon wheel share icon calls shareGroundInsights.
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

        // The three ball-wise cards each have their own radio group and handler, so switching one
        // card's option does not change the others.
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
        view?.findViewById<View>(R.id.viewWagonWheelLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro).setOnClickListener(this)
        // Every lock overlay includes a child with the same id, which is why the lookup goes
        // through each overlay's own view. A plain lookup from the fragment's view would return
        // only the first match.
        view?.findViewById<View>(R.id.viewTypeOfRunsLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro).setOnClickListener(this)
        view?.findViewById<View>(R.id.viewCurrentFormLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro).setOnClickListener(this)
        view?.findViewById<View>(R.id.viewBowlingPositionLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro).setOnClickListener(this)
        view?.findViewById<View>(R.id.viewPerformanceAgainstBatsmenLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro).setOnClickListener(this)
        view?.findViewById<View>(R.id.viewBallWiseBoundaryLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro).setOnClickListener(this)
        view?.findViewById<View>(R.id.viewBallWiseOutLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro).setOnClickListener(this)
        view?.findViewById<View>(R.id.viewBallWiseDotBallLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro).setOnClickListener(this)
        view?.findViewById<View>(R.id.viewTypeOfWicketsLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro).setOnClickListener(this)
        view?.findViewById<View>(R.id.viewPositionWiseWicketLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro).setOnClickListener(this)
        view?.findViewById<View>(R.id.viewWicketsLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro).setOnClickListener(this)
        view?.findViewById<View>(R.id.viewExtrasLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro).setOnClickListener(this)
        view?.findViewById<View>(R.id.viewStatsYearByYearLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro).setOnClickListener(this)
        // This overlay's id is spelled viewStatesLock. It must match the layout exactly, because a
        // mismatch throws at the `!!`.
        view?.findViewById<View>(R.id.viewStatesLock)!!.findViewById<LinearLayout>(com.norvirex.gcc.R.id.lnrUnlockPro).setOnClickListener(this)
    }
}
