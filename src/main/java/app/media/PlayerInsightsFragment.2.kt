package app.media

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.booking.InsightsHost
import app.booking.api.ApiCallManager
import app.data.api.ApiCallback
import app.insights.compare.PlayerInsightsNudgeDialog
import app.tooltip.Tooltip.TooltipListener
import app.tooltip.Tooltip.CardStateEvent
import app.util.AppUtils
import app.util.isProAndInsightsEnabled
import app.util.showSuccessToast
import com.norvirex.android.view.RadioButton
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.VerticalTextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.login.StatesAdapter
import com.norvirex.norvirex.model.OnOffSide
import com.norvirex.norvirex.model.PerformanceAgainstBowlingTypeModel
import com.norvirex.norvirex.model.PlayerHeadToHead
import com.norvirex.norvirex.model.PlayerWagonWheelData
import com.norvirex.norvirex.model.PlayingPositionGraphData
import com.norvirex.norvirex.model.PlayingStyleInningInsightsGraphData
import com.norvirex.norvirex.model.StatesModel
import com.norvirex.norvirex.model.WagonWheelArea
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.norvirex.norvirex.scorecard.HeadToHeadAdapter
import com.norvirex.norvirex.scorecard.RunTypeAdapter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.google.gson.Gson
import java.util.ArrayList

/**
 * Player insights screen: the playing style chart, the wagon wheel, the head-to-head list
 * and the batting and bowling insight cards.
 */
class PlayerInsightsFragment : Fragment(), View.OnClickListener, InsightsHost, TooltipListener {
    companion object {
        /**
         * Sharing is only possible when there is data. Without it the card shows the scorecard
         * insights nudge and skips the share steps.
         */
        private fun onInsightsCardClick(fragment: PlayerInsightsFragment, view: View) {
            if (!fragment.hasData()) {
                fragment.showScorecardInsightsNudge()
                return
            }
            // The share and info icons are hidden before the Manhattan card becomes the content
            // view, and both happen before the storage permission and share request.
            fragment.setShareAndInfoIconsVisible(false)
            fragment.setContentView(fragment.view?.findViewById<View>(R.id.cardManHattan))
            fragment.playerName2 = fragment.getManHattanData()?.graphConfig?.name
            fragment.requestStoragePermissionAndShare()
        }
    }

    private var playingPositionData: PlayingPositionGraphData? = null
    private var playingStyleData: PlayingStyleInningInsightsGraphData? = null
    private var headToHeadList = ArrayList<PlayerHeadToHead>()
    private var wagonWheelArea: WagonWheelArea? = null
    private var bowlingTypeAgainstModel: PerformanceAgainstBowlingTypeModel? = null
    private var helpIcon: SquaredImageView? = null
    private var inning = 0
    private var matchId = 0
    private var selectedTab: Int = 0
    private var playerId = 0
    private var isBowling: Boolean = false
    private var balls = 0
    lateinit var gson: Gson
    private var playerName2: String? = null
    private var maidens = 0
    private val bowlerFilterTag: String = ""
    private var wagonWheelItems: List<WagonWheelDataItem>? = emptyList()
    private var isLocked: Boolean = false

    /**
     * This resets the help icon's image and drops the reference, so a later release does not touch
     * an icon that is no longer active.
     */
    override fun onImageReleased(state: CardStateEvent?) {
        helpIcon?.setImageResource(com.norvirex.gcc.R.drawable.help_gray_18)
        helpIcon = null
    }

    /**
     * This must be called while the fragment's view exists, because every lookup below is
     * force-unwrapped. The isBowling and playerId values are stored even when the list is empty
     * and the card is hidden.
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

            // The head-to-head content is locked only when all of these hold: pro insights are
            // enabled, premium settings exist, scorecardInsights is exactly 1, the user is logged
            // in, and the current user has isPro equal to 0.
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

    fun loadPlayingStyleChart() {
        val dialog = AppUtils.showProgress(requireActivity(), true)
        val call = NorviRex.apiClient.getPlayingStyleChartData(
            AppUtils.getDeviceId(requireActivity()),
            NorviRex.getInstance().getAccessToken2(), matchId, inning, playerId
        )
        ApiCallManager.enqueue("getPlayingStyleChartData", call, object : ApiCallback {
            override fun onApiResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
                // Once the fragment is detached, the response is dropped before the progress
                // dialog or any view is touched, because requireActivity and the view lookups
                // would fail.
                if (!isAdded) return
                AppUtils.hideProgress(dialog)

                // On an error, the message is shown and the chart and statements keep whatever
                // they showed before.
                if (err != null) {
                    app.logging.core.Logger2.b("getPlayingStyleChartData err $err")
                    activity?.showSuccessToast(err.message)
                    return
                }

                try {
                    // A fresh Gson instance replaces the field on every successful response.
                    gson = Gson()
                    app.logging.core.Logger2.b("getPlayingStyleChartData  ${baseResponse!!.data}")
                    setPlayingStyleData(
                        gson.fromJson(
                            baseResponse.getJsonObject().toString(),
                            PlayingStyleInningInsightsGraphData::class.java
                        )
                    )

                    // The statements list is bound before the graph is checked, so statements
                    // still show when graphData is null or empty.
                    onTitleValueItemClick(
                        this@PlayerInsightsFragment,
                        getPlayingStyleData()?.statements,
                        view?.findViewById<RecyclerView>(R.id.rvPlayingStyleStatement),
                        view?.findViewById<View>(R.id.rawPlayingStyleDivider),
                        0
                    )

                    var showGraph = false
                    // Axis labels and the share icon appear only when there is at least one graph
                    // entry. The filter icon is always hidden, including in this case.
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
                    // When there is no graph data, the chart is cleared so an earlier response's
                    // lines are not left on screen. The icons become INVISIBLE rather than GONE,
                    // so the header keeps its layout.
                    if (!showGraph) {
                        view?.findViewById<LineChart>(R.id.chartPlayingStyle)!!.clear()
                        view?.findViewById<TextView>(R.id.tvPlayingStyleXAxis)!!.visibility = View.GONE
                        view?.findViewById<VerticalTextView>(R.id.tvPlayingStyleYAxis)!!.visibility = View.GONE
                        view?.findViewById<SquaredImageView>(R.id.ivSharePlayingStyle)!!.visibility = View.INVISIBLE
                        view?.findViewById<SquaredImageView>(R.id.ivFilterPlayingStyle)!!.visibility =
                            View.INVISIBLE
                    }
                    // The overlay is bound in both cases, after the graph state is settled.
                    bindOverlayViews(
                        this@PlayerInsightsFragment,
                        view?.findViewById<View>(R.id.layPlayingStyleData)!!,
                        view?.findViewById<View>(R.id.viewPlayingStyleLock)!!
                    )
                } catch (e: java.lang.Exception) {
                    // Any parse or binding failure is only logged. Steps that already ran before
                    // the failure stay applied.
                    e.printStackTrace()
                }
            }
        })
    }

    fun getPlayingStyleData(): PlayingStyleInningInsightsGraphData? {
        return playingStyleData
    }

    fun showScorecardInsightsNudge() {
        val nudgeDialog = PlayerInsightsNudgeDialog.newInstance("SCORECARD_INSIGHTS_NUDGE")
        nudgeDialog.show(childFragmentManager, nudgeDialog.tag)
    }

    fun bindWagonWheel(data: PlayerWagonWheelData?) {
        // When the data is null, nothing changes, including the note text and the stored area and
        // items.
        data ?: return
        updateNoteText()
        wagonWheelArea = data.wagonWheelArea
        wagonWheelItems = data.wagonWheelData

        // The side is read from the radio buttons at bind time. The run total below reads it
        // again, so both use the same current selection.
        val sideData = getSelectedSide(wagonWheelArea)
        val adapter =
            StatesAdapter(requireActivity(), com.norvirex.gcc.R.layout.raw_player_insights, sideData?.area)
        adapter.enabled = true
        view?.findViewById<RecyclerView>(R.id.recycleBottom)!!.adapter = adapter

        val legendList = ArrayList<StatesModel>()
        // "All" is always the first legend entry, and the server's statistics follow from index 1.
        legendList.add(StatesModel("All"))
        data.wagonWheelStatistics?.let {
            legendList.addAll(it) //Wagon Wheel Legends Data
        }

        view?.findViewById<RecyclerView>(R.id.recycleLegend)!!.adapter =
            RunTypeAdapter(requireActivity(), com.norvirex.gcc.R.layout.raw_wagon_legends, legendList, true)
        view?.findViewById<TextView>(R.id.tvWWRun)!!.text =
            getString(com.norvirex.gcc.R.string.side_run, getSelectedSide(wagonWheelArea)?.runs.toString())
        refreshWagonWheel()
    }

    fun setBarChartData(pw: BarChart?, values: ArrayList<BarEntry>) {
        // The chart is always cleared. With an empty list it is left empty, and its visibility is
        // not changed.
        pw?.clear()
        if (values.size > 0) {
            val dataSet = BarDataSet(values, "")
            dataSet.setDrawIcons(false)
            dataSet.setColors(*getChartColors())
            val temp = ArrayList<IBarDataSet>()
            temp.add(dataSet)
            val data = BarData(temp)
            data.setDrawValues(false)
            data.setValueTextColor(Color.WHITE)
            pw?.data = data
            pw?.visibility = View.VISIBLE
            pw?.invalidate()
            // The bars animate over 1500 ms on each axis after the data is set.
            pw?.animateXY(1500, 1500)
        }
    }

    /**
     * The on side wins if checked. Off side is used next. When neither is checked, the whole area
     * is used.
     */
    fun getSelectedSide(area: WagonWheelArea?): OnOffSide? = when {
        view?.findViewById<RadioButton>(R.id.rbOnSide)!!.isChecked -> area?.onSide
        view?.findViewById<RadioButton>(R.id.rbOffSide)!!.isChecked -> area?.offSide
        else -> area?.all
    }

    fun showBowlingInsights(isBowling: Boolean) {
        this.isBowling = isBowling
        // Bundle.getInt returns 0 for a missing key, so the fallback of 1 applies only when the
        // intent has no extras at all.
        inning = activity?.intent?.extras?.getInt("extra_inning_bowl") ?: 1
        setupTypesOfRunsChart()
        styleBarChart(view?.findViewById<BarChart>(R.id.chartManHattan)!!)
        styleBarChart(view?.findViewById<BarChart>(R.id.chartPositionWiseWickets)!!)
        view?.findViewById<CardView>(R.id.cardPerformanceAgainstBowlingType)!!.visibility = View.GONE
        view?.findViewById<CardView>(R.id.cardPerformanceAgainst)!!.visibility = View.GONE
        view?.findViewById<CardView>(R.id.cardPlayingStyle)!!.visibility = View.GONE
        // Each section container gets tag 1 and is made INVISIBLE, so it keeps its space while its
        // card is visible. Only the bowling cards are shown. The batting and playing style cards
        // are hidden.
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
        // The stats load only after the charts are styled and the cards are laid out.
        loadBowlingStats()
    }

    fun showBowlingTypeInsights(isBowling: Boolean) {
        this.isBowling = isBowling

        // This inning comes from a different extra than the bowling view, and it falls back to 1
        // only when there are no extras.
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
        // The playing style chart is requested with the inning just read, and before the batting
        // stats.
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

}
