package com.norvirex.norvirex.insights

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.model.BallWiseBoundaryMatchModel
import com.norvirex.norvirex.model.FightingTotal
import com.norvirex.norvirex.model.FightingTotalTeamGround
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.OutcomOfAllMatches
import com.norvirex.norvirex.model.QuickInsightsStatementModel
import com.norvirex.norvirex.model.SuggestedBattingOrder
import com.norvirex.norvirex.model.SuggestedBowlingOrder
import com.norvirex.norvirex.model.SuggestedBowlingSection
import com.norvirex.norvirex.model.TopThreeBatsman
import com.norvirex.norvirex.model.TossInsightsData
import com.norvirex.norvirex.model.UpcomingMatchDetail
import com.norvirex.gcc.R
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.google.gson.Gson
import app.util.AppUtils
import app.booking.api.ApiClient2
import app.booking.InsightsHost
import app.model.pager.TabPagerAdapter
import app.insights.compare.SuggestedBattingOrderFragment
import app.emailverify.FilterDialogFragment
import app.insights.compare.BatsmanAnalysisFragment
import app.insights.compare.PlayerAnalysisFragment
import app.tooltip.Tooltip
import org.json.JSONObject

class UpcomingMatchInsightsActivityKt : BaseActivity(), View.OnClickListener, InsightsHost,
    Tooltip.TooltipListener {

    private var matchId: Int = 0
    private var filterIndex: Int = 0

    private lateinit var shareText: String
    private lateinit var insightTexts: ArrayList<String>
    private var shareContentName: String? = null
    private lateinit var shareView: View
    private lateinit var typeface: Typeface
    private lateinit var gson: Gson

    private lateinit var upcomingMatchDetail: UpcomingMatchDetail
    private lateinit var tossInsights: TossInsightsData
    private lateinit var bowlingOrder: SuggestedBowlingOrder
    private lateinit var suggestedBattingOrder: SuggestedBattingOrder
    private lateinit var attackBowlingSections: ArrayList<SuggestedBowlingSection>
    private lateinit var bestBowlingSections: ArrayList<SuggestedBowlingSection>
    private lateinit var topThreeBatsman: TopThreeBatsman
    lateinit var attackingBatsman: TopThreeBatsman
    private lateinit var wicketTaickingBowlers: TopThreeBatsman
    private lateinit var bestBowler: TopThreeBatsman
    private lateinit var bowlersToAttack: TopThreeBatsman
    private lateinit var attackingBowlerAdapterTeamA: AttackingPlayerAdapter
    private lateinit var attackingBowlerAdapterTeamB: AttackingPlayerAdapter
    lateinit var bestBatsmanAdapterTeamA: TopThreeBatsmanAdapter
    lateinit var bestBatsmanAdapterTeamB: TopThreeBatsmanAdapter
    lateinit var attackingPlayerAdapterTeamA: AttackingPlayerAdapter
    lateinit var attackingPlayerAdapterTeamB: AttackingPlayerAdapter
    private lateinit var wicketDestroyingBowlerAdapterTeamA: TopThreeBatsmanAdapter
    private lateinit var wicketDestroyingBowlerAdapterTeamB: TopThreeBatsmanAdapter
    lateinit var bestBowlerAdapterTeamA: TopThreeBatsmanAdapter
    lateinit var bestBowlerAdapterTeamB: TopThreeBatsmanAdapter
    private lateinit var fightingTotalAdapterKt: FightingTotalAdapterKt

    private lateinit var quickInsightsStatement: QuickInsightsStatementModel

    private lateinit var battingFragmentTeamA: SuggestedBattingOrderFragment
    private lateinit var battingFragmentTeamB: SuggestedBattingOrderFragment
    private lateinit var bowlingFragmentTeamA: SuggestedBattingOrderFragment
    private lateinit var bowlingFragmentTeamB: SuggestedBattingOrderFragment

    private lateinit var batsmanAnalysisFragmentTeamA: BatsmanAnalysisFragment
    private lateinit var batsmanAnalysisFragmentTeamB: BatsmanAnalysisFragment
    private lateinit var bowlerAnalysisFragment: PlayerAnalysisFragment
    private lateinit var bowlerAnalysisFragmentTeamB: PlayerAnalysisFragment
    private lateinit var currentBatsmanAnalysis: BatsmanAnalysisFragment
    private lateinit var currentBowlerAnalysis: PlayerAnalysisFragment

    private lateinit var outcomOfAllMatches: OutcomOfAllMatches
    lateinit var fightingTotal: FightingTotal
    lateinit var batsmanAnalysis: TopThreeBatsman
    lateinit var bowlerAnalysis: TopThreeBatsman
    private lateinit var bowlingOptions: BallWiseBoundaryMatchModel
    private lateinit var ballWiseWicketPercentage: BallWiseBoundaryMatchModel
    private lateinit var statesPagerAdapter: TabPagerAdapter
    private lateinit var bowlingPagerAdapter: TabPagerAdapter
    private lateinit var batsmanAnalysisAdapter: TabPagerAdapter
    private lateinit var bowlerAnalysisAdapter: TabPagerAdapter

    private var filters: ArrayList<FilterModel>? = null

    private var fromTag: String = ""

    private var helpIconView: SquaredImageView? = null
    private var eventType = -1



    private lateinit var messageReceiver: MatchTopicReceiver


    fun tintImageOrange(imageView: SquaredImageView) {
        // SRC_IN keeps the image's shape and replaces its colours with orange.
        imageView.setColorFilter(
            ContextCompat.getColor(this, com.norvirex.norvirex.R.color.orange),
            PorterDuff.Mode.SRC_IN
        )
    }


    /**
     * Sharing starts by hiding the insight icons so they stay out of what is shared. The storage
     * permission is asked for next. If the prompt is cancelled, the handlers below show the icons
     * again.
     */
    fun shareInsights() {
        setInsightIconsVisible(false)
        requestStoragePermission()
        trackPreMatchActionEvent(shareContentName, "share")
    }

    // Click handler for the storage permission prompt
    private fun onPermissionRationaleClick(view: View) {
        val id = view.id
        // Only the action and cancel buttons are handled. The action asks again with request code
        // 102. Cancel restores the icons hidden in shareInsights.
        if (id != R.id.btnAction) {
            if (id == R.id.btnCancel) {
                setInsightIconsVisible(true)
            }
        } else {
            // The result comes back with request code 102, so the result handler has to use the
            // same number.
            requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 102)
        }
    }

    // Click handler for the storage permission prompt shown before sharing
    private fun onStoragePermissionDialogClick(view: View) {
        val id = view.id
        // Same handling as onPermissionRationaleClick: the action requests the permission with
        // code 102, and cancel restores the icons.
        if (id != R.id.btnAction) {
            if (id == R.id.btnCancel) {
                setInsightIconsVisible(true)
            }
        } else {
            requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 102)
        }
    }

    fun dpToPx(dp: Float): Float {
        // This converts density-independent pixels to screen pixels. For example, at density 2.0,
        // 8dp gives 16px.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }


    private fun showMatchLiveDialog(data: String) {
        // Once a live event has been seen, later messages return at once. This keeps the live
        // dialog from opening twice.
        if (eventType == 1) return
        // JSONObject throws on malformed text, and getInt throws if "type" is missing or not a
        // number. Neither is caught here.
        val model = JSONObject(data)
        eventType = model.getInt("type")
        if (eventType == 1) { //match is live
            val clickOnOk = View.OnClickListener { v ->
                if (v.id == R.id.btnAction) {
                    // The live screen gets the same match id. This screen finishes, so back does
                    // not return to the pre-match view.
                    val i = Intent(this, LiveMatchInsightsActivityKt::class.java)
                    i.putExtra("pro_from_tag", "UpcomingToLive")
                    i.putExtra("match_id", getMatchId())
                    startActivity(i)
                    finish()
                }
            }
            // The dialog is given no cancel text and no negative action. The only way on is OK,
            // which moves to the live screen.
            AppUtils.showCustomAlertDialog(
                this, getString(com.norvirex.norvirex.R.string.match_is_live_now),
                getString(com.norvirex.norvirex.R.string.match_is_live_msg), "", false, 4,
                getString(com.norvirex.norvirex.R.string.btn_ok),
                "", clickOnOk, false
            )
        }
    }

    private fun connectMatchTopic() {
        if (!NorviRex.getInstance().isTopicClientConnected()) {
            // A fresh connection subscribes to this match's topic. An existing connection only
            // resubscribes, so a second client is never opened.
            NorviRex.getInstance().connectTopicClient(NorviRex.TopicType.MATCH, getMatchId(), false, 2)
        } else {
            NorviRex.getInstance().resubscribeTopics(2)
        }
    }

    // Loads each insight section that is currently visible on screen
    private fun loadVisibleInsights() {
        val rect = Rect()
        findViewById<NestedScrollView>(com.norvirex.norvirex.R.id.nestedScrollView)!!.getHitRect(rect)
        if (consumeChartVisibility(findViewById<LinearLayout>(com.norvirex.norvirex.R.id.lnrTossInsights))) {
            loadTossInsights()
        }
        if (consumeChartVisibility(findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layOutComeOfAll))) {
            fetchOutcomeOfAllInsights()
        }
        if (consumeChartVisibility(findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layFightingTotal))) {
            // When the section first becomes visible, it loads with over type "0".
            fetchFightingTotal("0")
        }
        if (consumeChartVisibility(findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBatsmanAnalysis))) {
            fetchBatsmanAnalysisInsights()
        }
        if (consumeChartVisibility(findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBowlerAnalysis))) {
            fetchBowlerAnalysisInsights()
        }
        if (consumeChartVisibility(findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBattingOrder))) {
            fetchSuggestedBattingOrder()
        }
        if (consumeChartVisibility(findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBowlingOrder))) {
            fetchSuggestedBowlingOrder()
        }
    }

    fun fetchBatsmanAnalysisInsights() {
        val dialog = AppUtils.showProgress(this, true)
        ApiClient2.call(
            "get_suggested_batting_order_insights",
            NorviRex.apiService.getBatsmanAnalysisInsights(
                AppUtils.getDeviceId(this),
                NorviRex.getInstance().accessToken2, matchId, getUpcomingMatchDetail().teamAId!!,
                getUpcomingMatchDetail().teamBId!!
            ),
            BatsmanAnalysisResponseHandler(dialog, this)
        )
    }

    fun showOverTypeFilterDialog(filterType: String?, selectedFilter: Int) {
        // This must run first so the filter list is filled. If filters is still null, the cast
        // below throws.
        buildOverFilters()

        val overTypeDialog = FilterDialogFragment.newInstance()
        overTypeDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)

        val bundle = Bundle().apply {
            putString("dialog_title", getString(com.norvirex.norvirex.R.string.select_over_type))
            putString("filterType", filterType)
            putParcelableArrayList("filter_data", filters as ArrayList<out Parcelable>)
            putInt("selectedFilter", selectedFilter)
        }
        overTypeDialog.arguments = bundle
        overTypeDialog.setCancelable(true)
        overTypeDialog.show(supportFragmentManager, "fragment_alert")
    }

    private fun showBatsmanAnalysis() {
        findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBatsmanAnalysis).visibility = View.VISIBLE
        findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBatsmanAnalysis).tag = 1
        // graphConfig is forced non-null. A response without it throws here.
        findViewById<com.norvirex.android.view.TextView>(com.norvirex.norvirex.R.id.tvBatsmanAnalysisTitle).text =
            batsmanAnalysis.graphConfig!!.name
        // The tabs are built before fragment 0 is updated, so the update has a pager to work on.
        setupBatsmanAnalysisTabs()
        updateBatsmanAnalysisFragments(0)
    }

    private fun showBowlerAnalysis() {
        findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBowlerAnalysis).visibility = View.VISIBLE
        findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBowlerAnalysis).tag = 1
        findViewById<com.norvirex.android.view.TextView>(com.norvirex.norvirex.R.id.tvBowlerAnalysisTitle).text =
            bowlerAnalysis.graphConfig!!.name
        // The tabs are built before fragment 0 is updated, so the update has a pager to work on.
        setupBowlerAnalysisTabs()
        updateBowlerAnalysisFragments(0)
    }

    fun fetchBowlerAnalysisInsights() {
        val dialog = AppUtils.showProgress(this, true)
        ApiClient2.call(
            "get_suggested_batting_order_insights",
            NorviRex.apiService.getBowlerAnalysisInsights(
                AppUtils.getDeviceId(this),
                NorviRex.getInstance().accessToken2, matchId, getUpcomingMatchDetail().teamAId!!,
                getUpcomingMatchDetail().teamBId!!
            ),
            BowlerAnalysisResponseHandler(dialog, this)
        )
    }

    override fun onTooltipCardStateChanged(event: Tooltip.CardStateEvent?) {
        // The icon is reset and the reference cleared, so repeated card events after the first
        // change nothing.
        helpIconView?.let {
            it.setImageResource(com.norvirex.norvirex.R.drawable.help_gray_18)
            helpIconView = null
        }
    }


    fun populateLegend(tableLayout: TableLayout?, chart: PieChart) {
        // The layout is forced non-null and cleared first, so calling this again replaces the rows
        // rather than adding to them.
        tableLayout!!.visibility = View.VISIBLE
        tableLayout.removeAllViews()
        val legend: Legend = chart.legend

        val legendColors: IntArray = legend.colors

        // populate the legend
        var i = 0
        // Only entries 0 to size-2 get a row, so the last colour never appears. With 3 colours, 2
        // rows are added. With an empty colour array the bound is -1 and nothing is added.
        while (i < legendColors.size - 1) {

            val tableRow: TableRow = layoutInflater.inflate(
                com.norvirex.norvirex.R.layout.table_row_legend, tableLayout,
                false
            ) as TableRow

            val colorLayout: LinearLayout = tableRow.getChildAt(0) as LinearLayout
            val legendTextView: com.norvirex.android.view.TextView = tableRow.getChildAt(1) as com.norvirex.android.view.TextView //title


            // set data
            legendTextView.textSize = 12f
            colorLayout.setBackgroundColor(legendColors[i])
            // Labels are read by the same index as the colours, so the labels array must be at
            // least as long as the colours array used here.
            legendTextView.setText(legend.getLabels().get(i))

            // add to table
            tableLayout.addView(tableRow, ViewGroup.LayoutParams(-2, -2))
            i++
        }
    }

    fun fetchFightingTotal(overType: String?) {
        val dialog = AppUtils.showProgress(this, true)
        ApiClient2.call("get_fighting_total_insights", NorviRex.apiService.getFightingTotalInsights(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2, matchId, overType
        ), FightingTotalResponseHandler(dialog, this))
    }

    private fun showFightingTotal() {
        findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layFightingTotal).visibility = View.VISIBLE
        findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layFightingTotal).tag = 0
        findViewById<com.norvirex.android.view.TextView>(com.norvirex.norvirex.R.id.tvFightingTotal).text =
            fightingTotal.graphConfig!!.name

        val fighingTotalArray = ArrayList<FightingTotalTeamGround>()
        // Titles are set on the response objects in place before they are listed. The ground card
        // uses a string resource, and the team cards use the team names from matchInfo.
        fightingTotal.graphData!!.ground!!.title = getString(com.norvirex.norvirex.R.string.ground_title)
        fightingTotal.graphData!!.teamA!!.title = fightingTotal.matchInfo!!.teamAName
        fightingTotal.graphData!!.teamB!!.title = fightingTotal.matchInfo!!.teamBName

        // The card order is fixed: ground, then team A, then team B. Any missing part throws on
        // the forced non-null reads.
        fighingTotalArray.add(fightingTotal.graphData!!.ground!!)
        fighingTotalArray.add(fightingTotal.graphData!!.teamA!!)
        fighingTotalArray.add(fightingTotal.graphData!!.teamB!!)

        // A new adapter is made on each call, so a reload replaces the whole list.
        fightingTotalAdapterKt =
            FightingTotalAdapterKt(com.norvirex.norvirex.R.layout.raw_fighting_total_card, fighingTotalArray, this)
        findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleFightingTotal).adapter = fightingTotalAdapterKt
    }

}
