/*
 * Shows the pre-match insight cards for one match, whose id comes from the launching intent, and
 * loads each card's data only once the card has scrolled fully into view. onCreate wires the card
 * icons to onClick and sets up the lists and the pie chart. hideAllInsightLayouts then hides the
 * cards, tags each with 1 and requests the match header. Every scroll change, and a delayed post
 * from onResume, runs loadVisibleInsights, which starts a card's fetch once and flips its tag to
 * 0. Most fetches hand a progress dialog and this activity to a handler object, and the show and
 * bind methods turn the stored response models into views and tabbed fragments. A broadcast
 * receiver forwards MQTT messages: a live-match event offers to move to the live screen, and an
 * insights update resets the cards so they load again. Sharing draws either a card or the current
 * analysis tab into one branded bitmap after a storage permission check.
 */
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
import android.view.ViewTreeObserver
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
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.widget.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.MatchInfo
import com.norvirex.norvirex.model.PlayerDataItem
import com.norvirex.norvirex.model.TopBatsman
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.utils.MPPointF
import app.util.ColorUtils
import app.core.main.Analytics
import app.booking.chart.ChartMarkerView
import java.util.ArrayList
import app.util.AppUtils as Utils
import app.tooltip.Tooltip.CardStateEvent
import app.tooltip.Tooltip.TooltipListener
import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Build
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.google.gson.JsonObject
import app.booking.FilterChangeListener as FilterSelectionListener
import app.data.api.ApiCallback
import app.logging.core.Logger2
import com.norvirex.android.view.WrapContentViewPager
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import app.booking.InsightsHost as InsightsActionListener
import app.model.pager.TabPagerAdapter as InsightsPagerAdapter
import app.insights.compare.PlayerAnalysisFragment as BowlerAnalysisFragment
import android.app.Activity
import android.content.IntentFilter
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.norvirex.norvirex.scorecard.FloatingViewService
import com.norvirex.norvirex.scorecard.MatchScoreNotificationService
import app.core.booking.databinding.InsightCardBinding
import app.core.booking.databinding.InsightSectionBinding
import app.util.showErrorToast
import app.util.showSuccessToast
import kotlinx.android.synthetic.main.activity_upcoming_match_insights.*
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util.GridSpacingDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.WrapContentStaggeredGridLayoutManager
import com.google.android.material.tabs.TabLayout
import android.content.BroadcastReceiver
import android.content.Context

/**
 * Acts as its own click listener, tooltip listener and insights host, so icon taps, tooltip state
 * changes and filter choices all come back into methods of this class. The card layouts carry the
 * loading state in their view tags, and the lateinit model fields below hold the last response for
 * each card.
 */
class UpcomingMatchInsightsActivityKt : BaseActivity(), View.OnClickListener, InsightsHost,
    Tooltip.TooltipListener {

    /**
     * Match id taken from the "match_id" extra in onCreate, 0 when the extra is missing. It goes
     * into every insights request, the live-screen intent and every analytics event sent from
     * here.
     */
    private var matchId: Int = 0
    /**
     * Position of the fighting-total over filter last picked, where 0 is the first option.
     * onFilterSelected stores it, showFilterOptions passes it back so the dialog can mark it, and
     * updateFilterIcon tints the filter icon orange when it is above 0.
     */
    private var filterIndex: Int = 0

    /**
     * Text sent with the next share as "extra_share_text". Each share branch of onClick sets it
     * from the card's graph config before the share starts, so it belongs to the card being
     * shared.
     */
    private var shareText: String? = null
    var insightTexts: ArrayList<String>? = null
    /**
     * Card name sent in the share bundle and as the name of the "share" analytics event; it is set
     * together with shareText.
     */
    private var shareContentName: String? = null
    /**
     * Card view that createShareBitmap2 draws. Only the card share branches of onClick assign it,
     * and getShareView reports null until the first of those has run.
     */
    private lateinit var shareView: View
    /**
     * Regular font loaded from assets in initViews. setupPieChart, styleChartText, the chart data
     * and the tooltips read it, so initViews has to run before setupPieChart, as onCreate does;
     * otherwise the lateinit access throws.
     */
    private lateinit var typeface: Typeface
    /**
     * Replaced by a new Gson in each successful quick-insights response before parsing.
     */
    lateinit var gson: Gson

    /**
     * Header data of the match. bindMatchHeader, both analysis fetches (for the two team ids), the
     * analysis tab titles and the wagon wheel and wicket-type intents read it. Reading it before
     * it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var upcomingMatchDetail: UpcomingMatchDetail
    /**
     * Assigned by TossInsightsCallback. The toss info, share and video branches of onClick read
     * it.
     */
    lateinit var tossInsights: TossInsightsData
    private lateinit var bowlingOrder: SuggestedBowlingOrder
    /**
     * Batting order model read by showBattingOrder, updateBattingFragments and the batting order
     * icons. Its teamA data goes to tab 0 and its teamB data to tab 1.
     */
    lateinit var suggestedBattingOrder: SuggestedBattingOrder
    /**
     * Best-batsman model. Besides its own card icons, bindBatsmanAnalysis copies it into
     * batsmanAnalysis, and updateBatsmanAnalysisFragments takes the tab players from its
     * graphDataBestBatsman.
     */
    lateinit var topThreeBatsman: TopThreeBatsman
    /**
     * Attacking batsman model, read by that card's info, share and video icons.
     */
    lateinit var attackingBatsman: TopThreeBatsman
    /**
     * Wicket-taking bowler model, read by that card's info, share and video icons.
     */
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
    /**
     * Fighting total list adapter, replaced by a new one on each showFightingTotal.
     */
    private lateinit var fightingTotalAdapterKt: FightingTotalAdapterKt

    /**
     * Quick insights model, assigned from each successful quick-insights response. The quick
     * insights icons read its graph config.
     */
    private lateinit var quickInsightsStatement: QuickInsightsStatementModel

    /**
     * Fragments already filled with data, one per team tab of the batting and bowling order
     * pagers. The update methods compare them by identity with the pager's fragment at a position.
     * A fragment is therefore filled once, and a new fragment, after the tabs are rebuilt, is
     * filled again. The bowling pair also holds SuggestedBattingOrderFragment instances, which
     * showBowlingOrder fills.
     */
    private var battingFragmentTeamA: SuggestedBattingOrderFragment? = null
    private var battingFragmentTeamB: SuggestedBattingOrderFragment? = null
    private var bowlingFragmentTeamA: SuggestedBattingOrderFragment? = null
    private var bowlingFragmentTeamB: SuggestedBattingOrderFragment? = null

    /**
     * Same run-once references for the batsman and bowler analysis tabs, team A first and then
     * team B.
     */
    private var batsmanAnalysisFragmentTeamA: BatsmanAnalysisFragment? = null
    private var batsmanAnalysisFragmentTeamB: BatsmanAnalysisFragment? = null
    private var bowlerAnalysisFragment: PlayerAnalysisFragment? = null
    private var bowlerAnalysisFragmentTeamB: PlayerAnalysisFragment? = null
    /**
     * Analysis tab picked as the image source. Each analysis share branch sets one of these and
     * clears the other, and createShareBitmap checks the batsman one first.
     */
    private var currentBatsmanAnalysis: BatsmanAnalysisFragment? = null
    private var currentBowlerAnalysis: PlayerAnalysisFragment? = null

    /**
     * Outcome-of-all-matches model. bindOutcomeSection reads its graph config and match info for
     * the pie chart.
     */
    lateinit var outcomOfAllMatches: OutcomOfAllMatches
    /**
     * Fighting total model. Besides showFightingTotal, buildOverFilters and onFilterSelected read
     * filterData.overs from it, so the filter list and the requested over type share the same
     * index order.
     */
    lateinit var fightingTotal: FightingTotal
    /**
     * Models behind the two analysis cards. bindBatsmanAnalysis and bindBowlerAnalysis assign them
     * right before the cards are shown.
     */
    lateinit var batsmanAnalysis: TopThreeBatsman
    lateinit var bowlerAnalysis: TopThreeBatsman
    /**
     * Ball-wise wicket percentage and bowling options models, read by those cards' icons in
     * onClick.
     */
    private lateinit var bowlingOptions: BallWiseBoundaryMatchModel
    private lateinit var ballWiseWicketPercentage: BallWiseBoundaryMatchModel
    /**
     * Pager adapters that the setup tab methods rebuild. The update methods and the analysis share
     * branches fetch fragments from them by position, so the setup has to run before any of those.
     */
    private lateinit var statesPagerAdapter: TabPagerAdapter
    private lateinit var bowlingPagerAdapter: TabPagerAdapter
    private lateinit var batsmanAnalysisAdapter: TabPagerAdapter
    private lateinit var bowlerAnalysisAdapter: TabPagerAdapter

    /**
     * Over filter options for the fighting total card. buildOverFilters builds them once, in the
     * same order as fightingTotal.filterData.overs, so a dialog position indexes that array.
     */
    private var filters: ArrayList<FilterModel>? = null

    /**
     * Source tag from the "pro_from_tag" extra, logged as "source" when the screen opens. It stays
     * an empty string when the extra is absent.
     */
    private var fromTag: String? = ""

    /**
     * Info icon whose tooltip is open. showTooltip stores it when the anchor is a
     * SquaredImageView, showHelpIcon turns it green, and onTooltipCardStateChanged turns it gray
     * and clears it.
     */
    private var helpIconView: SquaredImageView? = null
    /**
     * Type of the last match event handled, -1 before any. Once a message of type 1 arrives it
     * stays 1 and showMatchLiveDialog returns early, so the live dialog appears at most once per
     * activity.
     */
    private var eventType = -1



    private lateinit var messageReceiver: MatchTopicReceiver


    /**
     * SRC_IN keeps the icon's shape from its alpha and fills it with orange; updateFilterIcon
     * removes the tint again with clearColorFilter.
     */
    fun tintImageOrange(imageView: SquaredImageView) {
        imageView.setColorFilter(
            ContextCompat.getColor(this, com.norvirex.norvirex.R.color.orange),
            PorterDuff.Mode.SRC_IN
        )
    }


    /**
     * Hides the card icons before the permission check so they are not drawn into the captured
     * card. shareInsightsBitmap, or a refused permission, turns them back on. The analytics event
     * is sent as soon as the share starts, whatever the permission outcome.
     */
    fun shareInsights() {
        setInsightIconsVisible(false)
        requestStoragePermission()
        trackPreMatchActionEvent(shareContentName, "share")
    }

    // Click handler for the storage permission prompt
    private fun onPermissionRationaleClick(view: View) {
        // Reacts to the two dialog buttons. btnAction asks for write storage access under 102,
        // which onRequestPermissionsResult turns into a card share, and btnCancel brings the
        // hidden icons back. Any other id is ignored.
        val id = view.id
        if (id != R.id.btnAction) {
            if (id == R.id.btnCancel) {
                setInsightIconsVisible(true)
            }
        } else {
            requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 102)
        }
    }

    // Click handler for the storage permission prompt shown before sharing
    private fun onStoragePermissionDialogClick(view: View) {
        // Same button handling as onPermissionRationaleClick, with the same 102 request code.
        val id = view.id
        if (id != R.id.btnAction) {
            if (id == R.id.btnCancel) {
                setInsightIconsVisible(true)
            }
        } else {
            requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 102)
        }
    }

    /**
     * Converts density-independent pixels using the screen metrics; 16 dp on a screen of density
     * 2.0 gives 32 px.
     */
    fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }


    /**
     * Handles a match event message. After a type 1 event it ignores further events. Otherwise it
     * reads "type" from the JSON text and offers the switch to the live insights screen for type 1
     * only.
     */
    private fun showMatchLiveDialog(data: String) {
        if (eventType == 1) return
        val model = JSONObject(data)
        // The type is stored for every message, so a later type other than 1 keeps events flowing;
        // only type 1 locks them out.
        eventType = model.getInt("type")
        if (eventType == 1) { //match is live
            // Only the OK button acts. It opens LiveMatchInsightsActivityKt for the same match
            // with the "UpcomingToLive" source tag, then finishes this screen so Back does not
            // return to the pre-match view.
            val clickOnOk = View.OnClickListener { v ->
                if (v.id == R.id.btnAction) {
                    val i = Intent(this, LiveMatchInsightsActivityKt::class.java)
                    i.putExtra("pro_from_tag", "UpcomingToLive")
                    i.putExtra("match_id", getMatchId())
                    startActivity(i)
                    finish()
                }
            }
            // The dialog shows the live title and message with an OK button wired to clickOnOk.
            AppUtils.showCustomAlertDialog(
                this, getString(com.norvirex.norvirex.R.string.match_is_live_now),
                getString(com.norvirex.norvirex.R.string.match_is_live_msg), "", false, 4,
                getString(com.norvirex.norvirex.R.string.btn_ok),
                "", clickOnOk, false
            )
        }
    }

    /**
     * Joins the match's MQTT feed. It connects a MATCH session for this match when no connection
     * is up; otherwise it resubscribes the match insights on the current connection. onPause
     * undoes this by unsubscribing or disconnecting.
     */
    private fun connectMatchTopic() {
        if (!NorviRex.getInstance().isMqttConnected) {
            NorviRex.getInstance().connectMqtt(NorviRex.SessionType.MATCH, getMatchId(), false, 2)
        } else {
            NorviRex.getInstance().resubscribeMatchInsights(2)
        }
    }

    // Loads each insight section that is currently visible on screen
    private fun loadVisibleInsights() {
        val rect = Rect()
        findViewById<NestedScrollView>(com.norvirex.norvirex.R.id.nestedScrollView)!!.getHitRect(rect)
        // Each card is tried in turn. consumeChartVisibility returns true at most once per reset
        // because it flips the tag to 0, so scrolling back and forth does not fetch a card again
        // until hideAllInsightLayouts sets the tags back to 1.
        if (consumeChartVisibility(findViewById<LinearLayout>(com.norvirex.norvirex.R.id.lnrTossInsights))) {
            loadTossInsights()
        }
        if (consumeChartVisibility(findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layOutComeOfAll))) {
            fetchOutcomeOfAllInsights()
        }
        if (consumeChartVisibility(findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layFightingTotal))) {
            // The fighting total card first loads with over type "0". Other over types come from
            // the filter dialog through onFilterSelected.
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

    /**
     * Needs upcomingMatchDetail assigned and both team ids non-null, since they go into the
     * request through !!. The progress dialog created here is handed to
     * BatsmanAnalysisResponseHandler together with this activity.
     */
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

    /**
     * Builds the filter list on first use and shows it in FilterDialogFragment with the chosen
     * selection marked. onFilterSelected acts on a title of "0", which is the type this dialog is
     * opened with for the fighting total.
     */
    fun showOverTypeFilterDialog(filterType: String?, selectedFilter: Int) {
        // The first call reads the over list from fightingTotal, so that model has to be assigned
        // before the filter is opened.
        buildOverFilters()

        val overTypeDialog = FilterDialogFragment.newInstance()
        overTypeDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)

        val bundle = Bundle().apply {
            putString("dialog_title", getString(com.norvirex.norvirex.R.string.select_over_type))
            putString("filterType", filterType)
            // buildOverFilters has just run, so filters is non-null here; the list goes into the
            // arguments as parcelables.
            putParcelableArrayList("filter_data", filters as ArrayList<out Parcelable>)
            putInt("selectedFilter", selectedFilter)
        }
        overTypeDialog.arguments = bundle
        overTypeDialog.setCancelable(true)
        overTypeDialog.show(supportFragmentManager, "fragment_alert")
    }

    /**
     * Shows the batsman analysis card and sets its tag to 0 so scroll checks do not fetch it
     * again, then builds the two team tabs and fills tab 0. batsmanAnalysis must already hold the
     * response, which bindBatsmanAnalysis ensures.
     */
    private fun showBatsmanAnalysis() {
        findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBatsmanAnalysis)!!.visibility = View.VISIBLE
        findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBatsmanAnalysis)!!.tag = 0
        findViewById<com.norvirex.android.view.TextView>(com.norvirex.norvirex.R.id.tvBatsmanAnalysisTitle)!!.text =
            batsmanAnalysis.graphConfig!!.name
        // The adapter has to exist before updateBatsmanAnalysisFragments reads fragment 0 from it.
        setupBatsmanAnalysisTabs()
        updateBatsmanAnalysisFragments(0)
    }

    /**
     * Bowler counterpart of showBatsmanAnalysis. It reads bowlerAnalysis, which bindBowlerAnalysis
     * assigns first.
     */
    private fun showBowlerAnalysis() {
        findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBowlerAnalysis)!!.visibility = View.VISIBLE
        findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layBowlerAnalysis)!!.tag = 0
        findViewById<com.norvirex.android.view.TextView>(com.norvirex.norvirex.R.id.tvBowlerAnalysisTitle)!!.text =
            bowlerAnalysis.graphConfig!!.name
        setupBowlerAnalysisTabs()
        updateBowlerAnalysisFragments(0)
    }

    /**
     * Same request shape as fetchBatsmanAnalysisInsights, answered through
     * BowlerAnalysisResponseHandler.
     */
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

    /**
     * Called back by the tooltip. It returns the stored help icon to gray and forgets it, so later
     * events with no open tooltip do nothing.
     */
    override fun onTooltipCardStateChanged(event: Tooltip.CardStateEvent?) {
        helpIconView?.let {
            it.setImageResource(com.norvirex.norvirex.R.drawable.help_gray_18)
            helpIconView = null
        }
    }


    /**
     * Draws a custom legend for a pie chart into a table, pairing legend colors and labels by
     * index. The table is emptied first, so a redraw after new data leaves no old rows. The
     * chart's own legend is disabled in setupPieChart, so this table is the legend the user sees.
     */
    fun populateLegend(tableLayout: TableLayout?, chart: PieChart) {
        tableLayout!!.visibility = View.VISIBLE
        tableLayout.removeAllViews()
        val legend: Legend = chart.legend

        val legendColors: IntArray = legend.colors

        // populate the legend
        var i = 0
        while (i < legendColors.size - 1) {

            val tableRow: TableRow = layoutInflater.inflate(
                com.norvirex.norvirex.R.layout.table_row_legend, tableLayout,
                false
            ) as TableRow

            // Row layout contract: child 0 is the color swatch and child 1 is the label. A
            // different order makes these casts throw.
            val colorLayout: LinearLayout = tableRow.getChildAt(0) as LinearLayout
            val legendTextView: com.norvirex.android.view.TextView = tableRow.getChildAt(1) as com.norvirex.android.view.TextView //title


            // set data
            legendTextView.textSize = 12f
            // The color and the label at the same index describe the same slice.
            colorLayout.setBackgroundColor(legendColors[i])
            legendTextView.setText(legend.getLabels().get(i))

            // add to table
            tableLayout.addView(tableRow, ViewGroup.LayoutParams(-2, -2))
            i++
        }
    }

    /**
     * overType goes to the server as a string. It is "0" on the first load; otherwise it is an
     * entry of filterData.overs chosen in the filter, such as "-1" for the two-innings option.
     */
    fun fetchFightingTotal(overType: String?) {
        val dialog = AppUtils.showProgress(this, true)
        ApiClient2.call("get_fighting_total_insights", NorviRex.apiService.getFightingTotalInsights(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2, matchId, overType
        ), FightingTotalResponseHandler(dialog, this))
    }

    /**
     * Shows the fighting total card as three rows in the fixed order ground, team A, team B. The
     * row titles are written into the response objects themselves, the ground title from a string
     * resource and the team titles from the match info.
     */
    private fun showFightingTotal() {
        findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layFightingTotal)!!.visibility = View.VISIBLE
        findViewById<LinearLayout>(com.norvirex.norvirex.R.id.layFightingTotal)!!.tag = 0
        findViewById<com.norvirex.android.view.TextView>(com.norvirex.norvirex.R.id.tvFightingTotal)!!.text =
            fightingTotal.graphConfig!!.name

        val fighingTotalArray = ArrayList<FightingTotalTeamGround>()
        // Titles set here persist on the model, so a later call overwrites them with the same
        // values.
        fightingTotal.graphData!!.ground!!.title = getString(com.norvirex.norvirex.R.string.ground_title)
        fightingTotal.graphData!!.teamA!!.title = fightingTotal.matchInfo!!.teamAName
        fightingTotal.graphData!!.teamB!!.title = fightingTotal.matchInfo!!.teamBName

        fighingTotalArray.add(fightingTotal.graphData!!.ground!!)
        fighingTotalArray.add(fightingTotal.graphData!!.teamA!!)
        fighingTotalArray.add(fightingTotal.graphData!!.teamB!!)

        // A new adapter is built on each call, so a reload after a filter change shows the fresh
        // rows.
        fightingTotalAdapterKt =
            FightingTotalAdapterKt(com.norvirex.norvirex.R.layout.raw_fighting_total_card, fighingTotalArray, this)
        findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recycleFightingTotal)!!.adapter = fightingTotalAdapterKt
    }



    lateinit var manageableBowler : TopThreeBatsman
    lateinit var manageableBowlerAdapterTeamA : TopThreeBatsmanAdapter
    lateinit var manageableBowlerAdapterTeamB : TopThreeBatsmanAdapter


    /**
     * Styles the chart's info paint, which the charting library uses for its no-data text: 16 dp
     * text, a gray color and the regular font. Inside run the receiver is the Paint, so the
     * activity's font needs the qualified this to avoid reading the Paint's own typeface.
     */
    fun styleChartText(chart: Chart<*>) {
        chart.getPaint(Chart.PAINT_INFO).run {
            textSize = convertDpToPixel(16f)
            color =
                resources.getColor(R.color.color_72797f)
            typeface = this@UpcomingMatchInsightsActivityKt.typeface
        }
    }

    /**
     * Shows the outcome card and sets its tag to 0, then fills the title, the pie chart and the
     * share icon from outcomOfAllMatches.
     */
    fun bindOutcomeSection() {
        findViewById<LinearLayout>(R.id.layOutComeOfAll)!!.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layOutComeOfAll)!!.tag=0

        if (outcomOfAllMatches != null) {
            findViewById<TextView>(R.id.tvOutComOfALL)!!.text = outcomOfAllMatches.graphConfig!!.name
            // The share icon is turned on after the chart is bound.
            bindOutcomeChart(outcomOfAllMatches.matchInfo)
            findViewById<TextView>(R.id.tvOutComOfALL)!!.text = outcomOfAllMatches.graphConfig!!.name

            findViewById<SquaredImageView>(R.id.ivShareOutComOfALL)!!.visibility = View.VISIBLE


        } else {
            findViewById<PieChart>(R.id.chartOutComOfALL)!!.clear()
            findViewById<TableLayout>(R.id.chartOutComOfALLLegend)!!.removeAllViews()
            findViewById<TableLayout>(R.id.chartOutComOfALLLegend)!!.visibility=View.GONE


            findViewById<SquaredImageView>(R.id.ivShareOutComOfALL)!!.visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.lnrOutComOfALLNote)!!.visibility = View.GONE

        }
    }

    /**
     * Builds the outcome pie from two counts: matches won batting first and matches won bowling
     * first. A count that is null or 0 gets no slice. For example, 7 and 0 give one slice of 7,
     * and two zeros clear the chart and hide the note and the legend. matchInfo must be non-null.
     */
    fun bindOutcomeChart(matchInfo: MatchInfo?) {
        findViewById<PieChart>(R.id.chartOutComOfALL)!!.visibility = View.VISIBLE

        // A ChartMarkerView bound to this chart becomes its marker for highlighted slices.
        val mv = ChartMarkerView(this)
        mv.setChartView(findViewById<PieChart>(R.id.chartOutComOfALL)!!)
        findViewById<PieChart>(R.id.chartOutComOfALL)!!.marker = mv
        val entries = ArrayList<PieEntry>()
        // Each slice has a value, a short label and a data string that repeats the label with the
        // count, such as "Matches won batting 1st : 7".
        if (matchInfo!!.wonCountBatFirst != null && matchInfo.wonCountBatFirst!! > 0) {
            entries.add(
                PieEntry(
                    matchInfo.wonCountBatFirst!!.toFloat(),
                    "Matches won batting 1st",
                    "Matches won batting 1st : ${matchInfo.wonCountBatFirst!!}"
                )
            )
        }
        if (matchInfo.wonCountBowlFirst != null && matchInfo.wonCountBowlFirst!! > 0) {
            entries.add(
                PieEntry(
                    matchInfo.wonCountBowlFirst!!.toFloat(),
                    "Matches won bowling 1st",
                    "Matches won bowling 1st : ${matchInfo.wonCountBowlFirst!!}"
                )
            )
        }

        // Data is set only when at least one slice exists.
        if (entries.size > 0) {
            val set = PieDataSet(entries, "")
            set.sliceSpace = 0f
            set.setDrawIcons(false)
            set.iconsOffset = MPPointF(0F, 40F)
            // A highlighted slice moves out by 2 dp.
            set.selectionShift = 2f // Space while slice selection
            // Slices take colors in order from ColorUtils.getChartColors, so the batting-first
            // slice, when present, gets the first color.
            set.setColors(*ColorUtils.getChartColors(this))
            val data = PieData(set)
            // Zero decimal places, so a count held as 7.0 prints as 7.
            data.setValueFormatter(DefaultValueFormatter(0))
            data.setValueTextSize(12f)
            data.setValueTextColor(resources.getColor(R.color.dark_gray))
            data.setValueTypeface(typeface)
            findViewById<PieChart>(R.id.chartOutComOfALL)!!.data = data
            // Clears any slice highlighted on earlier data before the new data is animated in over
            // 2000 ms on both axes.
            findViewById<PieChart>(R.id.chartOutComOfALL)!!.highlightValues(null)
            findViewById<PieChart>(R.id.chartOutComOfALL)!!.animateXY(2000, 2000)
            findViewById<PieChart>(R.id.chartOutComOfALL)!!.invalidate()

            // The legend table is built from the chart's legend after the data is set, so it lists
            // the slices just added.
            bindChartLegend(findViewById(R.id.chartOutComOfALLLegend)!!, findViewById<PieChart>(R.id.chartOutComOfALL)!!)
            // The note with the total is shown only when there is data.
            findViewById<LinearLayout>(R.id.lnrOutComOfALLNote)!!.visibility = View.VISIBLE
            // The total follows the note's own text with a leading space; totalMatches must be
            // non-null.
            findViewById<TextView>(R.id.tvOutComOfALLTotalMatches)!!.text =
                " " + matchInfo.totalMatches!!

        } else {
            // With no slices, the chart is cleared only if it still holds data. The note, the
            // total and the legend are then emptied and hidden.
            if (!findViewById<PieChart>(R.id.chartOutComOfALL)!!.isEmpty)
                findViewById<PieChart>(R.id.chartOutComOfALL)!!.clear()
            findViewById<LinearLayout>(R.id.lnrOutComOfALLNote)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tvOutComOfALLTotalMatches)!!.text = " "
            findViewById<TableLayout>(R.id.chartOutComOfALLLegend)!!.removeAllViews()
            findViewById<TableLayout>(R.id.chartOutComOfALLLegend)!!.visibility=View.GONE

        }

    }

    /**
     * Logs a "pre_match_insights" event with carName and the match id as key-value pairs. Any
     * exception is printed and dropped, so analytics trouble does not stop the card from showing.
     */
    fun trackPreMatchEvent(carName:String?){
        try {
            Analytics.getInstance(this)
                .trackEvent(
                    "pre_match_insights",
                    "carName", carName,"matchId",matchId.toString()
                )
        }catch (ex:Exception){
            ex.printStackTrace()

        }
    }

    /**
     * Same as trackPreMatchEvent with an extra actionType. This class sends "info", "share",
     * "video" and "filter".
     */
    fun trackPreMatchActionEvent(carName:String?,actionType:String?){
        try {
            Analytics.getInstance(this)
                .trackEvent(
                    "pre_match_insights_action",
                    "carName", carName,"matchId",matchId.toString(),"actionType",actionType
                )
        }catch (ex:Exception){
            ex.printStackTrace()

        }
    }


    /**
     * Fills the header from upcomingMatchDetail. An empty tournament name shows the individual
     * label instead. The city, date and overs line is built from three pieces: city and date each
     * go through highlightText with " | " and the gray color, and the overs are appended as plain
     * text.
     */
    fun bindMatchHeader() {
        findViewById<TextView>(R.id.tvTournamentName)!!.text =
            if (AppUtils.isEmptyString(getUpcomingMatchDetail().tournamentName)) getString(R.string.individual) else getUpcomingMatchDetail().tournamentName

        findViewById<TextView>(R.id.tvCityDateOver)!!.run {
            text = AppUtils.highlightText(
                this@UpcomingMatchInsightsActivityKt,
                getUpcomingMatchDetail().cityName + "  |  ", " | ",
                ContextCompat.getColor(this@UpcomingMatchInsightsActivityKt, R.color.gray_text), 1f
            )
            // startDatetime arrives in the pattern yyyy-MM-dd'T'HH:mm:ss and is shown as short
            // month, day and year.
            append(
                AppUtils.highlightText(
                    this@UpcomingMatchInsightsActivityKt,
                    AppUtils.formatDate(
                        getUpcomingMatchDetail().startDatetime,
                        "yyyy-MM-dd'T'HH:mm:ss", "MMM dd, yyyy"
                    ) + "  |  ", " | ",
                    ContextCompat.getColor(
                        this@UpcomingMatchInsightsActivityKt,
                        R.color.gray_text
                    ), 1f
                )
            )
            // For example, 20 overs shows as "20 Ov.".
            append("${getUpcomingMatchDetail().overs} Ov.")
        }

        // Team names are shown as received.
        findViewById<TextView>(R.id.tvTeamAName)!!.text = getUpcomingMatchDetail().teamAName
        findViewById<TextView>(R.id.tvTeamBName)!!.text = getUpcomingMatchDetail().teamBName
        // The summary line fills the match_sheduld string with the start time reformatted to day,
        // short month and 12-hour time.
        findViewById<TextView>(R.id.tvMatchSummury)!!.text= getString(R.string.match_sheduld,AppUtils.formatDate(
            getUpcomingMatchDetail().startDatetime,
            "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, hh:mm aa"))
    }

    /**
     * Requests the match header. hideAllInsightLayouts calls this, so the detail is fetched again
     * on every reset. The handler gets the progress dialog and this activity.
     */
    fun fetchMatchDetail() {

        val progressDialog = AppUtils.showProgress(this@UpcomingMatchInsightsActivityKt, true)
        ApiClient2.call("get_upcoming_match_detail",
            NorviRex.apiService.requestUpcomingMatchDetail(
                AppUtils.getDeviceId(
                    this@UpcomingMatchInsightsActivityKt
                ), NorviRex.getInstance().accessToken2, matchId
            ),
            MatchDetailResponseHandler(progressDialog, this@UpcomingMatchInsightsActivityKt))

    }


    /**
     * Builds a paint for drawing text into share images. The font is loaded from assets by its
     * path on every call. The text is centered, so the x passed to drawText is the middle of the
     * text, not its left edge.
     */
    fun createTextPaint(
        colorRes: Int,
        textSize: Float,
        typefaceName: String
    ): Paint {
        val typeface = Typeface.createFromAsset(assets, typefaceName)
        val paint = Paint()
        paint.color = ContextCompat.getColor(this, colorRes)
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = typeface
        paint.textSize = textSize
        return paint
    }


    // Stacks the logo, a heading, the current analysis views and a website footer into one shareable image.
    fun createShareBitmap(): Bitmap? {
        // Any failure in here lands in the catch, which restores the icons and returns null.
        // Examples are no analysis tab being picked or a piece with zero width or height.
        try {
            var statementImage: View? = null
            var insightImage: View? = null
            var batsmanInsightImage: View? = null
            var bowlingImage: View? = null
            // The share branch of onClick clears one of the two, so at most one is set; the
            // batsman one is checked first.
            if (currentBatsmanAnalysis!=null){
                statementImage = currentBatsmanAnalysis!!.getPlayerNameLayout()
                insightImage = currentBatsmanAnalysis!!.getGroundView()
                batsmanInsightImage = currentBatsmanAnalysis!!.getSpaceVsSpinLayout()
                bowlingImage = currentBatsmanAnalysis!!.getBowlingOptionsLayout()
            }else if (currentBowlerAnalysis!=null){
                statementImage = currentBowlerAnalysis!!.playerNameView
                insightImage = currentBowlerAnalysis!!.groundView
                batsmanInsightImage=currentBowlerAnalysis!!.spaceVsSpinView
                bowlingImage=currentBowlerAnalysis!!.bowlingOptionsView
            }

            // Each piece is copied at its laid-out size by drawing the view into a bitmap of
            // exactly that size.
            val statementBitmap = Bitmap.createBitmap(
                statementImage!!.width, statementImage!!.height,
                Bitmap.Config.ARGB_8888
            )
            var statementCanvas = Canvas(statementBitmap)
            val norvirexLogo = BitmapFactory.decodeResource(
                resources,
                R.drawable.norvirex_logo_white
            )
            statementImage!!.draw(statementCanvas)

            // The ground view is drawn second in the stacked content, under the player names.
            val insightsBitmap = Bitmap.createBitmap(
                insightImage!!.width, insightImage!!.height,
                Bitmap.Config.ARGB_8888
            )
            var insightsCanvas = Canvas(insightsBitmap)
            insightImage!!.draw(insightsCanvas)

            var bowlersInsightBitmap: Bitmap?=null
            // The spin section and the bowling options section are optional. A piece whose height
            // is 0 is skipped and counts as 0 in the total height and in the offsets below.
            if (batsmanInsightImage!!.height>0){
                bowlersInsightBitmap = Bitmap.createBitmap(
                    batsmanInsightImage!!.width, batsmanInsightImage!!.height,
                    Bitmap.Config.ARGB_8888
                )
                var bowlerInsightCanvas = Canvas(bowlersInsightBitmap)
                batsmanInsightImage!!.draw(bowlerInsightCanvas)
            }


            var bowlingBitmap: Bitmap?=null
            if (bowlingImage!!.height>0){
                bowlingBitmap = Bitmap.createBitmap(
                    bowlingImage!!.width, bowlingImage!!.height,
                    Bitmap.Config.ARGB_8888
                )
                var bowlingCanvas = Canvas(bowlingBitmap)
                bowlingImage!!.draw(bowlingCanvas)
            }


            // Footer strip 80 px tall and as wide as the statement piece; the link is centered at
            // baseline 30.
            val websiteTextBitmap = Bitmap.createBitmap(
                statementCanvas.width, 80,
                Bitmap.Config.ARGB_8888
            )
            val websiteTextCanvas = Canvas(websiteTextBitmap)
            val websitePaint =
                createTextPaint(
                    R.color.white,
                    40f,
                    getString(R.string.font_sourcesans_pro_regular)
                )
            websiteTextCanvas.drawText(
                getString(R.string.website_link),
                (websiteTextCanvas.width / 2).toFloat(),
                30f,
                websitePaint
            )


            // Heading strip 120 px tall, filled dark gray. Its text uses the on-screen toss title
            // size, sits at baseline 70 and is centered on the same width as the footer.
            val headingTextBitmap = Bitmap.createBitmap(
                statementCanvas.width, 120,
                Bitmap.Config.ARGB_8888
            )
            val headingTextCanvas = Canvas(headingTextBitmap)
            headingTextCanvas.drawColor(
                ContextCompat.getColor(
                    this@UpcomingMatchInsightsActivityKt,
                    R.color.dark_gray
                )
            )
            val size = findViewById<TextView>(R.id.tvTossInsights)!!.textSize
            val headingPaint = createTextPaint(
                R.color.white,
                size,
                getString(R.string.font_sourcesans_pro_semibold)
            )
            headingTextCanvas.drawText(
                getString(R.string.menu_match_insight),
                (websiteTextCanvas.width / 2).toFloat(),
                70f,
                headingPaint
            )


            // Final height is the sum of every piece, including the logo and footer, so it holds
            // all parts stacked, plus the 25 px gap under the logo that every piece below it is
            // drawn after.
            val finalBmpHeight =
                headingTextBitmap.height + statementBitmap.height + insightsBitmap.height + (bowlersInsightBitmap?.height
                    ?: 0) + (bowlingBitmap?.height
                    ?: 0) + norvirexLogo.height + websiteTextBitmap.height + 25
            // The width comes from the statement piece. Pieces drawn at x=0 that are narrower
            // leave the dark background showing on their right, and wider ones are cut at the
            // edge.
            val finalBmp = Bitmap.createBitmap(
                statementBitmap!!.width,
                finalBmpHeight,
                Bitmap.Config.ARGB_8888
            )

            val finalCanvas = Canvas(finalBmp)

            // The background is filled first, then the pieces are drawn top to bottom. With a 100
            // px logo, the 120 px heading and a 200 px statement, the heading starts at 125, the
            // statement at 245 and the ground piece at 445.
            finalCanvas.drawColor(
                ContextCompat.getColor(
                    this@UpcomingMatchInsightsActivityKt,
                    R.color.dark_bold_text
                )
            )
            // The logo is centered on the statement width.
            finalCanvas.drawBitmap(
                norvirexLogo, ((statementCanvas.width / 2) - (norvirexLogo.width / 2)).toFloat(),
                10f, null
            )
            // The heading starts 25 px below the logo's height. Since the logo is drawn at y=10,
            // that leaves 15 px between them.
            finalCanvas.drawBitmap(
                headingTextBitmap,
                0f,
                (norvirexLogo!!.height + 25).toFloat(),
                null
            )
            finalCanvas.drawBitmap(
                statementBitmap,
                0f,
                (headingTextBitmap.height + norvirexLogo!!.height + 25).toFloat(),
                null
            )
            // The ground piece is centered horizontally; the other pieces start at x=0.
            finalCanvas.drawBitmap(
                insightsBitmap,
                ((statementCanvas.width / 2) - (insightsBitmap.width / 2)).toFloat(),
                (headingTextBitmap.height + norvirexLogo!!.height + statementBitmap.height + 25).toFloat(),
                null
            )
            // Each later piece adds the heights of everything above it, using 0 for a skipped
            // optional piece.
            if (bowlersInsightBitmap != null)
                finalCanvas.drawBitmap(
                    bowlersInsightBitmap,
                    0f,
                    (headingTextBitmap.height + norvirexLogo!!.height + statementBitmap.height+insightsBitmap.height+25).toFloat(),
                    null
                )
            if (bowlingBitmap != null)
                finalCanvas.drawBitmap(
                    bowlingBitmap,
                    0f,
                    (headingTextBitmap.height + norvirexLogo!!.height + statementBitmap.height+insightsBitmap.height+(bowlersInsightBitmap?.height?:0)+25).toFloat(),
                    null
                )

            // The footer starts under the lowest piece drawn, which is the bowling options when
            // present.
            finalCanvas.drawBitmap(
                websiteTextBitmap,
                0f,
                (headingTextBitmap.height + norvirexLogo!!.height + statementBitmap.height + insightsBitmap.height+(bowlersInsightBitmap?.height?:0)+(bowlingBitmap?.height?:0)+25).toFloat(),
                null
            )
            return finalBmp
        } catch (e: Exception) {
            e.printStackTrace()
            setInsightIconsVisible(true)

        }
        // Reached only through the catch. The null then goes on to
        // ShareBottomSheetFragment.newInstance.
        return null
    }


    lateinit var topThreeBowler: TopThreeBatsman
    lateinit var suggestedBowlingOrder: SuggestedBowlingOrder

    /**
     * A single listener instance is held in a field, so hideAllInsightLayouts can remove it before
     * adding it, and repeated resets do not register it twice.
     */
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener { onScrollChanged() }

    /**
     * Resets the screen to its not-loaded state. It asks for the match header again, makes 14 card
     * layouts invisible and sets each of their tags to 1. INVISIBLE keeps each card's space in the
     * layout, so positions in the scroll view stay the same.
     */
    fun hideAllInsightLayouts() {
        fetchMatchDetail()
        findViewById<LinearLayout>(R.id.layBattingOrder)!!.visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layFightingTotal)!!.visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layBatsmanAnalysis)!!.visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layBowlerAnalysis)!!.visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layBestBatsman)!!.visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layBestBowler)!!.visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layBowlersToAttack)!!.visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layAttackingBatsman)!!.visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layWicketTackingBowlers)!!.visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layBowlingOrder)!!.visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layBallWiseWicketPercentage)!!.visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layBowlingOptions)!!.visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layOutComeOfAll)!!.visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.lnrTossInsights)!!.visibility = View.INVISIBLE
        // Tag 1 marks a card as waiting for data. consumeChartVisibility needs an Int tag on every
        // card it checks.
        findViewById<LinearLayout>(R.id.layBattingOrder)!!.tag = 1
        findViewById<LinearLayout>(R.id.layFightingTotal)!!.tag = 1
        findViewById<LinearLayout>(R.id.layBatsmanAnalysis)!!.tag = 1
        findViewById<LinearLayout>(R.id.layBowlerAnalysis)!!.tag = 1
        findViewById<LinearLayout>(R.id.layBestBatsman)!!.tag = 1
        findViewById<LinearLayout>(R.id.layBestBowler)!!.tag = 1
        findViewById<LinearLayout>(R.id.layBowlersToAttack)!!.tag = 1
        findViewById<LinearLayout>(R.id.layAttackingBatsman)!!.tag = 1
        findViewById<LinearLayout>(R.id.layWicketTackingBowlers)!!.tag = 1
        findViewById<LinearLayout>(R.id.layBowlingOrder)!!.tag = 1
        findViewById<LinearLayout>(R.id.layBallWiseWicketPercentage)!!.tag = 1
        findViewById<LinearLayout>(R.id.layBowlingOptions)!!.tag = 1
        findViewById<LinearLayout>(R.id.layOutComeOfAll)!!.tag = 1
        findViewById<LinearLayout>(R.id.lnrTossInsights)!!.tag = 1

        // One listener is kept on the scroll view's tree observer, which forwards every scroll
        // change to onScrollChanged().
        val scrollObserver = findViewById<NestedScrollView>(R.id.nestedScrollView)!!.viewTreeObserver
        scrollObserver.removeOnScrollChangedListener(scrollChangedListener)
        scrollObserver.addOnScrollChangedListener(scrollChangedListener)
    }

    /**
     * Draws shareView at its current size into a bitmap, then stacks the logo, the title strip,
     * that image and the footer. shareView must be assigned and laid out. An unassigned field or a
     * zero size ends in the catch, which turns the icons back on and returns null.
     */
    fun createShareBitmap2(): Bitmap? {
        return try {
            val width = shareView.width
            val height = shareView.height
            // Zero width or height makes createBitmap throw, and the catch turns that into a null
            // result.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val headerBitmap = BitmapFactory.decodeResource(
                resources,
                R.drawable.norvirex_logo_white
            )
            // The card is drawn as it currently looks, so the icons that shareInsights set to GONE
            // are left out of the image.
            shareView.draw(canvas)

            // Footer watermark strip, 80px high, with the website link in white
            val watermarkHeight = 80
            val footerWatermarkBitmap = Bitmap.createBitmap(
                canvas.width,
                watermarkHeight,
                Bitmap.Config.ARGB_8888
            )
            val footerCanvas = Canvas(footerWatermarkBitmap)
            val footerWatermarkPaint =
                createTextPaint(R.color.white, 40f, getString(R.string.font_sourcesans_pro_regular))
            footerCanvas.apply {
                drawText(
                    getString(R.string.website_link),
                    (width / 2).toFloat(),
                    30f,
                    footerWatermarkPaint
                )
            }

            // Title strip for "Match Insight"
            val greenStripHeight = 120
            val greenStripBitmap = Bitmap.createBitmap(
                canvas.width,
                greenStripHeight,
                Bitmap.Config.ARGB_8888
            )
            val greenStripCanvas = Canvas(greenStripBitmap)
            // The title strip is filled dark gray, with its text centered at baseline 70, matching
            // the heading in createShareBitmap.
            greenStripCanvas.drawColor(ContextCompat.getColor(this, R.color.dark_gray))
            val greenStripTextPaint = createTextPaint(
                R.color.white,
                findViewById<TextView>(R.id.tvTossInsights)!!.textSize,
                getString(R.string.font_sourcesans_pro_semibold)
            )
            greenStripCanvas.apply {
                val matchInsightTitle = getString(R.string.menu_match_insight)
                drawText(
                    matchInsightTitle,
                    (footerWatermarkBitmap.width / 2).toFloat(),
                    70f,
                    greenStripTextPaint
                )
            }

            // Create final combined bitmap
            val finalBitmap = Bitmap.createBitmap(
                bitmap.width,
                headerBitmap.height + bitmap.height + footerWatermarkBitmap.height + greenStripBitmap.height + 25,
                Bitmap.Config.ARGB_8888
            )
            // The total height is the sum of all four layers and the 25px gap. For example, a 100px
            // logo, a 120px strip, 1000px of content and the 80px footer give 1325px.
            val finalCanvas = Canvas(finalBitmap)

            // Fill the background with the desired color
            finalCanvas.drawColor(ContextCompat.getColor(this, R.color.dark_bold_text))

            // Draw header
            finalCanvas.drawBitmap(
                headerBitmap,
                (bitmap.width / 2 - headerBitmap.width / 2).toFloat(),
                10f,
                null
            )

            // Draw title strip
            finalCanvas.drawBitmap(
                greenStripBitmap,
                0f,
                (headerBitmap.height + 25).toFloat(),
                null
            )

            // Draw main content
            finalCanvas.drawBitmap(
                bitmap,
                0f,
                (greenStripBitmap.height + headerBitmap.height + 25).toFloat(),
                null
            )

            // Draw footer with watermark
            finalCanvas.drawBitmap(
                footerWatermarkBitmap,
                0f,
                (greenStripBitmap.height + headerBitmap.height + 25 + bitmap.height).toFloat(),
                null
            )
            // The combined bitmap is the result. The header is centered, and every other layer
            // starts at x=0.
            finalBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            setInsightIconsVisible(true)
            null
        }
    }

    /**
     * Switches the cards' info, share and video icons together. They are GONE while a card is
     * captured for sharing and VISIBLE again afterwards.
     */
    fun setInsightIconsVisible(show: Boolean) {
        findViewById<SquaredImageView>(R.id.ivInfoQuickInsights)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareQuickInsights)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoTossInsights)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareTossInsights)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoBattingOrder)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareBattingOrder)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoFightingTotal)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareFightingTotal)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoBestBatsman)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareBestBatsman)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoBestBowler)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareBestBowler)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoBowlersToAttack)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareBowlersToAttack)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoAttackingBatsman)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareAttackingBatsman)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoWicketTackingBowlers)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareWicketTackingBowlers)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoOutComOfALL)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareOutComOfALL)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoBallWiseWicketPercentage)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareBallWiseWicketPercentage)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivInfoBowlingOptions)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareBowlingOptions)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoQuickInsights)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoTossInsights)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoBattingOrder)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoFightingTotal)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoBestBatsman)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoBestBowler)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoBowlersToAttack)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoAttackingBatsman)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoWicketTackingBowlers)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoOutComOfALL)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoBallWiseWicketPercentage)!!.visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivVideoBowlingOptions)!!.visibility =
            if (show) View.VISIBLE else View.GONE
    }

    /**
     * Requests the batting order insights for this match. The handler receives the progress dialog
     * and this activity.
     */
    fun fetchSuggestedBattingOrder() {
        val loadingDialog = Utils.showProgress(this, true)
        ApiClient2.call("get_suggested_batting_order_insights", NorviRex.apiService.getSuggestedBattingOrderInsights(
            Utils.getDeviceId(this@UpcomingMatchInsightsActivityKt),
            NorviRex.getInstance().accessToken2, matchId
        ), BattingOrderResponseHandler(loadingDialog, this))
    }

    /**
     * Shows the batting order card and sets its tag to 0. It labels the two tab buttons with the
     * team names from the response, then builds the pager and fills tab 0.
     */
    fun showBattingOrder() {
        findViewById<LinearLayout>(R.id.layBattingOrder)!!.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layBattingOrder)!!.tag = 0
        findViewById<TextView>(R.id.tvBattingOrder)!!.text = suggestedBattingOrder.graphConfig!!.name
        findViewById<TextView>(R.id.txtFielder1)!!.text = suggestedBattingOrder.matchInfo!!.teamAName
        findViewById<TextView>(R.id.txtFielder2)!!.text = suggestedBattingOrder.matchInfo!!.teamBName
        setupBattingTabs()
        updateBattingFragments(0)
    }

    /**
     * Turns the stored info icon green while its tooltip is up. With no stored icon, nothing
     * happens.
     */
    override fun showHelpIcon(cardStateEvent: CardStateEvent?) {
        helpIconView?.setImageResource(R.drawable.ic_help_green_18)
    }

    /**
     * Same as fetchSuggestedBattingOrder, for the bowling order response.
     */
    fun fetchSuggestedBowlingOrder() {
        val loadingDialog = Utils.showProgress(this, true)
        ApiClient2.call("get_suggested_bowling_order_insights", NorviRex.apiService.getSuggestedBowlingOrderInsights(
            Utils.getDeviceId(this@UpcomingMatchInsightsActivityKt),
            NorviRex.getInstance().accessToken2, matchId
        ), BowlingOrderResponseHandler(loadingDialog, this))
    }

    fun showBowlingOrder() {
        findViewById<LinearLayout>(R.id.layBowlingOrder)!!.visibility = View.VISIBLE
        // This card's tag is set to 0, as in showBattingOrder, while hideAllInsightLayouts uses 1.
        findViewById<LinearLayout>(R.id.layBowlingOrder)!!.tag = 0
        findViewById<TextView>(R.id.tvBowlingOrder)!!.text = suggestedBowlingOrder.graphConfig!!.name
        findViewById<TextView>(R.id.txtFielder1Bowling)!!.text = suggestedBowlingOrder.matchInfo!!.teamAName
        findViewById<TextView>(R.id.txtFielder2Bowling)!!.text = suggestedBowlingOrder.matchInfo!!.teamBName
        // The tabs must be built before updateBowlingFragments reads statesPagerAdapterBowler.
        setupBowlingTabs()
        updateBowlingFragments(0)
    }


    /**
     * Shows the toss card with four counters per team: tosses won then batting first, tosses won
     * then fielding first, and how many of each were won. graphData and both team entries must be
     * non-null; TossInsightsCallback checks graphData before calling this.
     */
    private fun showTossInsights() {
        findViewById<LinearLayout>(R.id.lnrTossInsights)!!.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lnrTossInsights)!!.tag = 0

        findViewById<TextView>(R.id.tvTossInsights)!!.text = tossInsights.graphConfig!!.name
        findViewById<TextView>(R.id.tvTeamA)!!.text = tossInsights.matchInfo!!.teamAName
        findViewById<TextView>(R.id.tvTeamB)!!.text = tossInsights.matchInfo!!.teamBName
        findViewById<TextView>(R.id.tvTeamAWonBatFirst)!!.text = tossInsights.graphData!!.teamA!!.tossWonBatFirst.toString()
        findViewById<TextView>(R.id.tvTeamBWonBatFirst)!!.text = tossInsights.graphData!!.teamB!!.tossWonBatFirst.toString()
        findViewById<TextView>(R.id.tvTeamAWonFieldFirst)!!.text = tossInsights.graphData!!.teamA!!.tossWonFieldFirst.toString()
        findViewById<TextView>(R.id.tvTeamBWonFieldFirst)!!.text = tossInsights.graphData!!.teamB!!.tossWonFieldFirst.toString()
        findViewById<TextView>(R.id.tvTeamABatFirstWin)!!.text = tossInsights.graphData!!.teamA!!.tossWonBatFirstAndWin.toString()
        findViewById<TextView>(R.id.tvTeamBBatFirstWin)!!.text = tossInsights.graphData!!.teamB!!.tossWonBatFirstAndWin.toString()
        findViewById<TextView>(R.id.tvTeamAFieldFirstWin)!!.text =
            tossInsights.graphData!!.teamA!!.tossWonFieldFirstAndWin.toString()
        findViewById<TextView>(R.id.tvTeamBFieldFirstWin)!!.text =
            tossInsights.graphData!!.teamB!!.tossWonFieldFirstAndWin.toString()
    }

    /**
     * Fills filters on first use only; later calls keep the existing list. Each entry of
     * filterData.overs becomes one option in the same order: -1 becomes the two-innings label and
     * any other value is shown as its number. For overs [-1, 10, 20], the options are the
     * two-innings label, "10" and "20".
     */
    private fun buildOverFilters() {
        if (filters == null) {
            filters = arrayListOf()
        }
        filters?.apply {
            if (size == 0) {
                fightingTotal.filterData!!.overs!!.forEachIndexed { index, _ ->
                    // -1 stands for the two-innings filter
                    if (fightingTotal.filterData!!.overs!![index] == -1) {
                        filters!!.add(
                            FilterModel(
                                getString(R.string.two_inning), false
                            )
                        )
                    } else {
                        filters!!.add(
                            FilterModel(
                                fightingTotal.filterData!!.overs!![index].toString(),
                                false
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Requests the toss insights using the auth token from preferences and getAccessToken. The
     * answer comes through TossInsightsCallback, which also receives the progress dialog.
     */
    private fun loadTossInsights() {
        val dialog = Utils.showProgressDialog(this@UpcomingMatchInsightsActivityKt, true)

        ApiClient2.call(
            "get_upcoming_match_toss_insights", NorviRex.apiService.getUpcomingMatchTossInsights(
                Utils.getAuthTokenFromPreference(this), NorviRex.getInstance().getAccessToken(),
                matchId
            ), TossInsightsCallback(dialog, this)
        )
    }

    /**
     * Handles the toss response. An error is only logged and the card stays hidden. Otherwise the
     * data is parsed into tossInsights and shown; when it has no graphData, the server message is
     * shown in the card's error text instead.
     */
    private inner class TossInsightsCallback(
        private val dialog: Dialog?,
        private val activity: UpcomingMatchInsightsActivityKt
    ) :
        ApiCallback {
        override fun onApiResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
            // The dialog is dismissed before anything else, so the spinner closes even when
            // parsing then fails.
            dialog?.dismiss(); if (err != null) {
                Logger2.d("err $err")
            } else {
                val gson = Gson()
                // data is turned back into JSON text with toString and then parsed with Gson.
                tossInsights =
                    gson.fromJson<TossInsightsData>(
                        baseResponse?.data.toString(),
                        TossInsightsData::class.java
                    )
                if (tossInsights.graphData != null) {
                    showTossInsights()
                } else {
                    findViewById<TextView>(R.id.tvTossInsightsError)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvTossInsightsError)!!.text = baseResponse?.message
                }
            }
        }
    }

    /**
     * Acts only when the filter type is "0", the fighting total filter, compared ignoring case.
     * filterIndex is stored before updateFilterIcon reads it, then the card reloads with the over
     * value at that position. With overs [-1, 10, 20], position 2 tints the icon and requests
     * "20". position must be non-null.
     */
    override fun onFilterSelected(position: Int?, filterTitle: String?) {
        if (filterTitle.equals("0", true)) {
            filterIndex = position!!
            updateFilterIcon(findViewById<SquaredImageView>(R.id.ivFilterFightingTotal)!!)
            loadFightingTotal(fightingTotal.filterData!!.overs!![position].toString())
        }
    }

    private lateinit var bowlingSeamers: TopThreeBatsman

    /**
     * Requests the quick insights without a progress dialog. On error the whole card is hidden. On
     * success the title is set, and the video icon shows only when a help video is present. The
     * statements then go into a vertical list, or the card is hidden when there are none; a
     * non-empty list also logs the card as seen.
     */
    fun loadQuickInsights() {
        ApiClient2.call("getUpcomingMatchQuickInsights", NorviRex.apiService.getUpcomingMatchQuickInsights(
            Utils.getAuthTokenFromPreference(this), NorviRex.getInstance().getAccessToken(),
            matchId
        ), object : ApiCallback {
            override fun onApiResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
                if (err != null) {
                    Logger2.d("err $err")
                    findViewById<CardView>(R.id.cardQuickInsights)!!.visibility = View.GONE
                } else {
                    gson = Gson()
                    // data must be a JsonObject here; otherwise the cast throws.
                    val jsonObject = baseResponse?.data as JsonObject
                    Logger2.d("getUpcomingMatchQuickInsights $jsonObject")
                    quickInsightsStatement = gson.fromJson<QuickInsightsStatementModel>(
                        jsonObject.toString(), QuickInsightsStatementModel::class.java
                    )
                    findViewById<TextView>(R.id.tvQuickInsightsTitle)!!.text = quickInsightsStatement?.graphConfig?.name
                    findViewById<ImageView>(R.id.ivVideoQuickInsights)!!.visibility =
                        if (quickInsightsStatement?.graphConfig?.helpVideo.isNullOrBlank()) View.GONE else View.VISIBLE

                    if (quickInsightsStatement?.statements!!.isNotEmpty()) {
                        findViewById<RecyclerView>(R.id.recycleStatementQuickInsights)!!.visibility = View.VISIBLE

                        // Nested scrolling is off, so the statements scroll with the page rather
                        // than inside their own list.
                        findViewById<RecyclerView>(R.id.recycleStatementQuickInsights)!!.setNestedScrollingEnabled(false)
                        findViewById<RecyclerView>(R.id.recycleStatementQuickInsights)!!.layoutManager = LinearLayoutManager(
                            this@UpcomingMatchInsightsActivityKt,
                            LinearLayoutManager.VERTICAL,
                            false
                        )
                        // The adapter gets the row layout and the statement list as they are.
                        val adapter = QuickInsightsStatementAdapterKt(
                            R.layout.raw_match_quick_insights,
                            quickInsightsStatement?.statements
                        )
                        findViewById<RecyclerView>(R.id.recycleStatementQuickInsights)!!.adapter = adapter

                        onQuickInsightsLoaded(quickInsightsStatement?.graphConfig?.name)
                    } else {
                        findViewById<CardView>(R.id.cardQuickInsights)!!.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Shares the current card image. createShareBitmap2 runs before the sheet is created, so the
     * sheet receives null when drawing failed. The bundle carries the share type, the title, the
     * text and the content type and name.
     */
    private fun shareInsightsBitmap() {
        try {
            val shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(createShareBitmap2())
            val bundle = Bundle()

            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", shareText)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", "Upcoming Match Insights")
            bundle.putString("extra_share_content_name", shareContentName)

            shareBottomSheetFragment.arguments = bundle
            // Icons are restored right after show, since the image has already been drawn by then.
            shareBottomSheetFragment.show(supportFragmentManager, shareBottomSheetFragment.tag)
            setInsightIconsVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setInsightIconsVisible(true)
        }
    }

    /**
     * Same as shareInsightsBitmap, with the analysis image from createShareBitmap.
     */
    private fun shareUpcomingInsightsBitmap() {
        try {
            val shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(createShareBitmap())
            val bundle = Bundle()
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", shareText)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", "Upcoming Match Insights")
            bundle.putString("extra_share_content_name", shareContentName)
            shareBottomSheetFragment.arguments = bundle
            shareBottomSheetFragment.show(supportFragmentManager, shareBottomSheetFragment.tag)
            setInsightIconsVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setInsightIconsVisible(true)
        }
    }

    /**
     * Permission gate for the analysis image share. When write access is held it shares at once.
     * Otherwise a dialog explains the need, and its positive button asks for write and read access
     * under request code 101, which onRequestPermissionsResult handles.
     */
    private fun requestSharePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // permission is automatically granted on sdk<23 upon installation
            shareUpcomingInsightsBitmap()
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareUpcomingInsightsBitmap()
            } else {
                // The dialog explains the storage need before the system prompt appears.
                Utils.showGraphicDialog(this, R.drawable.files_graphic, getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    {
                        if (it.id == R.id.btnActionPositive) {
                            ActivityCompat.requestPermissions(
                                this, arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                ),101
                            )
                        }
                    }, false)
            }
        }
    }

    /**
     * Only defers to the base class. The home button path sets RESULT_OK before calling this.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }


    /** Data of the ball-wise wicket percentage card. */

    /** Share text of the card being shared. */
    /** Name of the card being shared, sent with the share event. */

    /** Handles the info, share, video, filter and tab taps of the insight cards. */
    override fun onClick(view: View) {


        when (view.id) {

            // Most info branches wait until their card's model is assigned, checked with
            // isInitialized. They then open the help text as a tooltip under the icon and log an
            // "info" action.
            R.id.ivInfoBowlingOrder -> {
                if (this::suggestedBowlingOrder.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBowlingOrder)!!
                    showTooltip(iv, suggestedBowlingOrder.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(suggestedBowlingOrder?.graphConfig?.name, "info")
                }
            }

            R.id.ivInfoBattingOrder -> {
                if (this::suggestedBattingOrder.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBattingOrder)!!
                    showTooltip(iv, suggestedBattingOrder.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(suggestedBattingOrder?.graphConfig?.name, "info")
                }
            }

            R.id.ivInfoFightingTotal -> {
                if (this::fightingTotal.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoFightingTotal)!!
                    showTooltip(iv, fightingTotal.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(fightingTotal?.graphConfig?.name, "info")
                }
            }

            R.id.ivInfoWicketTackingBowlers -> {
                if (this::wicketTaickingBowlers.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoWicketTackingBowlers)!!
                    showTooltip(iv, wicketTaickingBowlers.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(wicketTaickingBowlers?.graphConfig?.name, "info")
                }
            }

            R.id.ivInfoBestBatsman -> {
                if (this::topThreeBatsman.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBestBatsman)!!
                    showTooltip(iv, topThreeBatsman.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(topThreeBatsman?.graphConfig?.name, "info")
                }
            }

            R.id.ivInfoBestBowler -> {
                if (this::topThreeBowler.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBestBowler)!!
                    showTooltip(iv, topThreeBowler.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(topThreeBowler?.graphConfig?.name, "info")
                }
            }

            R.id.ivInfoBowlersToAttack -> {
                if (this::manageableBowler.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBowlersToAttack)!!
                    showTooltip(iv, manageableBowler.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(manageableBowler?.graphConfig?.name, "info")
                }
            }

            R.id.ivInfoOutComOfALL -> {
                if (this::outcomOfAllMatches.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoOutComOfALL)!!
                    showTooltip(iv, outcomOfAllMatches.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(outcomOfAllMatches?.graphConfig?.name, "info")
                }
            }

            R.id.ivInfoBallWiseWicketPercentage -> {
                val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBallWiseWicketPercentage)!!
                showTooltip(iv, ballWiseWicketPercentage?.graphConfig?.helpText.orEmpty(), 0L)
                trackPreMatchActionEvent(ballWiseWicketPercentage?.graphConfig?.name, "info")
            }

            R.id.ivInfoBowlingOptions -> {
                val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBowlingOptions)!!
                showTooltip(iv, bowlingOptions?.graphConfig?.helpText.orEmpty(), 0L)
                trackPreMatchActionEvent(bowlingOptions?.graphConfig?.name, "info")
            }

            R.id.ivInfoAttackingBatsman -> {
                if (this::attackingBatsman.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoAttackingBatsman)!!
                    showTooltip(iv, attackingBatsman.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(attackingBatsman?.graphConfig?.name, "info")
                }
            }


            // The tab labels switch pages directly, and the page change listener added in the
            // setup methods moves the tab highlight to match.
            R.id.txtFielder1 -> {
                val viewPager = findViewById<WrapContentViewPager>(com.norvirex.norvirex.R.id.viewPager)!!
                // Page 0 is team A and page 1 is team B, the order in which the setup methods add
                // the fragments.
                viewPager!!.currentItem = 0
            }

            R.id.txtFielder2 -> {
                val viewPager = findViewById<WrapContentViewPager>(com.norvirex.norvirex.R.id.viewPager)!!
                viewPager!!.currentItem = 1
            }

            // Same for the bowling order pager.
            R.id.txtFielder1Bowling -> {
                val viewPager = findViewById<WrapContentViewPager>(com.norvirex.norvirex.R.id.viewPagerBowling)!!
                viewPager!!.currentItem = 0
            }

            R.id.txtFielder2Bowling -> {
                val viewPager = findViewById<WrapContentViewPager>(com.norvirex.norvirex.R.id.viewPagerBowling)!!
                viewPager!!.currentItem = 1
            }


            // Opens the over filter for the fighting total with the current selection marked, then
            // logs a "filter" action.
            R.id.ivFilterFightingTotal -> {
                showFilterOptions("0", filterIndex)
                trackPreMatchActionEvent(fightingTotal.graphConfig?.name, "filter")
            }

            // Card share branches each pick the card view, its share text and its name, then start
            // shareInsights. That hides the icons and asks for permission under 102. shareView has
            // to be set first because the image is drawn from it.
            R.id.ivShareTossInsights -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardTossInsights)!!
                shareText = tossInsights.graphConfig!!.shareText
                shareContentName = tossInsights.graphConfig!!.name
                shareInsightCard()
            }

            R.id.ivShareOutComOfALL -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardOutComOfALL)!!
                shareText = outcomOfAllMatches.graphConfig!!.shareText
                shareContentName = outcomOfAllMatches.graphConfig!!.name
                shareInsightCard()
            }

            R.id.ivShareBallWiseWicketPercentage -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardBallWiseWicketPercentage)!!
                shareText = ballWiseWicketPercentage?.graphConfig?.shareText
                shareContentName = ballWiseWicketPercentage?.graphConfig?.name
                shareInsightCard()
            }

            R.id.ivShareBowlingOptions -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardBowlingOptions)!!
                shareText = bowlingOptions?.graphConfig?.shareText
                shareContentName = bowlingOptions?.graphConfig?.name
                shareInsightCard()
            }

            R.id.ivShareAttackingBatsman -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardAttackingBatsman)!!
                shareText = attackingBatsman.graphConfig!!.shareText
                shareContentName = attackingBatsman.graphConfig!!.name
                shareInsightCard()
            }


            R.id.ivShareWicketTackingBowlers -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardWicketTackingBowlers)!!
                shareText = wicketTaickingBowlers.graphConfig!!.shareText
                shareContentName = wicketTaickingBowlers.graphConfig!!.name
                shareInsightCard()
            }

            R.id.ivShareBestBatsman -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardBestBatsman)!!
                shareText = topThreeBatsman.graphConfig!!.shareText
                shareContentName = topThreeBatsman.graphConfig!!.name
                shareInsightCard()
            }

            R.id.ivShareBestBowler -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardBestBowler)!!
                shareText = topThreeBowler.graphConfig!!.shareText
                shareContentName = topThreeBowler.graphConfig!!.name
                shareInsightCard()
            }

            R.id.ivShareBowlersToAttack -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardBowlersToAttack)!!
                shareText = manageableBowler.graphConfig!!.shareText
                shareContentName = manageableBowler.graphConfig!!.name
                shareInsightCard()
            }

            R.id.ivShareBattingOrder -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardBattingOrder)!!
                shareText = suggestedBattingOrder.graphConfig!!.shareText
                shareContentName = suggestedBattingOrder.graphConfig!!.name
                shareInsightCard()
            }

            R.id.ivShareBowlingOrder -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardBowlingOrder)!!
                shareText = suggestedBowlingOrder.graphConfig!!.shareText
                shareContentName = suggestedBowlingOrder.graphConfig!!.name
                shareInsightCard()
            }


            R.id.ivShareFightingTotal -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardFightingTotal)!!
                shareText = fightingTotal.graphConfig!!.shareText
                shareContentName = fightingTotal.graphConfig!!.name
                shareInsightCard()
            }

            // Analysis share: the fragment on the visible page of the bowler pager becomes the
            // image source, and the batsman one is cleared. This path goes through
            // requestSharePermission and request code 101, and it leaves the icons as they are.
            R.id.ivShareBowlerAnalysis -> {
                shareText = bowlerAnalysis!!.graphConfig!!.shareText
                shareContentName = bowlerAnalysis!!.graphConfig!!.name
                currentBatsmanAnalysis = null
                val currentPosition = findViewById<WrapContentViewPager>(com.norvirex.norvirex.R.id.viewPagerBowlerAnalysis)!!.currentItem
                // The fragment on the current page is fetched from the adapter by position and
                // cast to the bowler analysis type.
                currentBowlerAnalysis = bowlerAnalysisAdapter.getFragmentAt(currentPosition) as BowlerAnalysisFragment
                requestSharePermission()
                trackPreMatchActionEvent(shareContentName, "share")
            }

            // Batsman counterpart of the bowler analysis share above, reading the batsman analysis
            // pager.
            R.id.ivShareBatsmanAnalysis -> {
                shareText = batsmanAnalysis!!.graphConfig!!.shareText
                shareContentName = batsmanAnalysis!!.graphConfig!!.name

                currentBowlerAnalysis = null
                val currentPosition = findViewById<WrapContentViewPager>(com.norvirex.norvirex.R.id.viewPagerBatsmanAnalysis)!!.currentItem
                currentBatsmanAnalysis = batsmanAnalysisAdapter.getFragmentAt(currentPosition) as BatsmanAnalysisFragment

                requestSharePermission()
                trackPreMatchActionEvent(shareContentName, "share")
            }


            // Video branches: when the card's help video is not empty, the video id goes to
            // VideoYouTubePlayerActivity with a start offset of 0 and a "video" action is logged.
            R.id.ivVideoBowlingOrder -> {
                if (!AppUtils.isEmptyString(suggestedBowlingOrder?.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        suggestedBowlingOrder?.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(suggestedBowlingOrder?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoWicketTackingBowlers -> {
                if (!AppUtils.isEmptyString(wicketTaickingBowlers.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        wicketTaickingBowlers.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(wicketTaickingBowlers?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoBestBatsman -> {
                if (!AppUtils.isEmptyString(topThreeBatsman.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        topThreeBatsman.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(topThreeBatsman?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoBestBowler -> {
                if (!AppUtils.isEmptyString(topThreeBowler.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        topThreeBowler.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(topThreeBowler?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoBowlersToAttack -> {
                if (!AppUtils.isEmptyString(manageableBowler?.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        manageableBowler?.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(manageableBowler?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoOutComOfALL -> {
                if (!AppUtils.isEmptyString(outcomOfAllMatches.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        outcomOfAllMatches.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(outcomOfAllMatches?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoBallWiseWicketPercentage -> {
                if (!AppUtils.isEmptyString(ballWiseWicketPercentage?.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        ballWiseWicketPercentage?.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(ballWiseWicketPercentage?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoBowlingOptions -> {
                if (!AppUtils.isEmptyString(bowlingOptions?.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        bowlingOptions?.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(bowlingOptions?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoAttackingBatsman -> {
                if (!AppUtils.isEmptyString(attackingBatsman.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        attackingBatsman.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(attackingBatsman?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoFightingTotal -> {
                if (!AppUtils.isEmptyString(fightingTotal.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        fightingTotal.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(fightingTotal?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoBowlerAnalysis -> {
                if (!AppUtils.isEmptyString(bowlerAnalysis?.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        bowlerAnalysis?.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(bowlerAnalysis?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoBatsmanAnalysis -> {
                if (!AppUtils.isEmptyString(batsmanAnalysis?.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        batsmanAnalysis?.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(batsmanAnalysis?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoBattingOrder -> {
                if (!AppUtils.isEmptyString(suggestedBattingOrder?.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        suggestedBattingOrder?.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(suggestedBattingOrder?.graphConfig?.name, "video")
                }
            }

            R.id.ivVideoTossInsights -> {
                if (!AppUtils.isEmptyString(tossInsights.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        tossInsights.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(tossInsights?.graphConfig?.name, "video")
                }
            }


            // Same tooltip flow for the analysis cards, reading the models assigned by the bind
            // methods.
            R.id.ivInfoBowlerAnalysis -> {
                if (bowlerAnalysis != null) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBowlerAnalysis)!!
                    showTooltip(iv, bowlerAnalysis!!.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(bowlerAnalysis!!.graphConfig!!.name, "info")
                }
            }

            R.id.ivInfoBatsmanAnalysis -> {
                if (batsmanAnalysis != null) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoBatsmanAnalysis)!!
                    showTooltip(iv, batsmanAnalysis!!.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(batsmanAnalysis!!.graphConfig!!.name, "info")
                }
            }

            // The tooltip opens only when the quick insights help text is non-null.
            R.id.ivInfoQuickInsights -> {
                quickInsightsStatement?.graphConfig?.helpText?.let { helpText ->
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoQuickInsights)!!
                    showTooltip(iv, helpText, 0L)
                    trackPreMatchActionEvent(quickInsightsStatement?.graphConfig?.name, "info")
                }
            }

            R.id.ivInfoTossInsights -> {
                if (this::tossInsights.isInitialized) {
                    val iv = findViewById<SquaredImageView>(com.norvirex.norvirex.R.id.ivInfoTossInsights)!!
                    showTooltip(iv, tossInsights.graphConfig!!.helpText, 0L)
                    trackPreMatchActionEvent(tossInsights?.graphConfig?.name, "info")
                }
            }

            // Same card share flow as the other cards, for the quick insights card.
            R.id.ivShareQuickInsights -> {
                shareView = findViewById<CardView>(com.norvirex.norvirex.R.id.cardQuickInsights)!!
                shareText = quickInsightsStatement?.graphConfig?.shareText
                shareContentName = quickInsightsStatement?.graphConfig?.name
                shareInsightCard()
            }

            R.id.ivVideoQuickInsights -> {
                if (!AppUtils.isEmptyString(quickInsightsStatement?.graphConfig!!.helpVideo)) {
                    val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                    intent.putExtra(
                        "extra_video_id",
                        quickInsightsStatement?.graphConfig!!.helpVideo
                    )
                    intent.putExtra("video_seek_seconds", 0)
                    startActivity(intent)
                    trackPreMatchActionEvent(quickInsightsStatement?.graphConfig?.name, "video")
                }
            }

        }
    }


    /**
     * Receiver created in onCreate, registered for "intent_filter_mqtt_data" in onResume and
     * unregistered in onPause, so MQTT messages reach this screen only while it is resumed.
     */
    private lateinit var mMessageReceiver: MatchTopicReceiver

    // Adapters
    lateinit var wicketTaikingBowlersAdapterTeamA: AttackingPlayerAdapter
    lateinit var wicketTaikingBowlersAdapterTeamB: AttackingPlayerAdapter

    private var insightCardBinding: InsightCardBinding? = null
    private var insightSectionBinding: InsightSectionBinding? = null



    /**
     * Bowler analysis response. topThreeBowlers throws while this is null, so it must be assigned
     * before bindBowlerAnalysis or a bowler tab update runs.
     */
    var bowlerAnalysisResponse: TopThreeBatsman? = null

    /**
     * Order matters here. The layout is set before the synthetic views are touched, and the
     * receiver exists before onResume registers it. initViews loads the font before setupPieChart
     * uses it, and hideAllInsightLayouts then starts the header fetch and the scroll checks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upcoming_match_insights)
        Analytics.getInstance(this)

        title = getString(R.string.title_match_insight,"(Pre)")
        // No shadow under the action bar, and the up arrow is shown.
        supportActionBar!!.elevation = 0F
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        matchId = intent.getIntExtra("match_id", 0)

        // Created here, so onResume has a receiver to register.
        mMessageReceiver = MatchTopicReceiver()
        // The card headers are hidden, and the two order tab layouts are shown on a transparent
        // background.
        cardTop.visibility=View.GONE
        topTabLayout.visibility=View.VISIBLE
        topTabLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent))
        cardTopBowling.visibility=View.GONE
        topBowlingTabLayout.visibility=View.VISIBLE
        topBowlingTabLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent))

        initViews()
        setupPieChart(chartOutComOfALL)


        hideAllInsightLayouts()

        if(intent.hasExtra("pro_from_tag")) {
            val bundle = intent.extras
            fromTag =bundle!!.getString("pro_from_tag")
        }
        // The screen-open event carries the match id and the source; failures are printed and
        // ignored.
        try {
            Analytics.getInstance(this).logEvent(
                "pro_upcoming_match_insights_activity",
                "matchId", matchId.toString(),
                "source", fromTag
            )
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Inflates the shared search menu and leaves only the info item visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_search, menu)
        val filterItem = menu.findItem(R.id.action_filter)
        val searchItem = menu.findItem(R.id.action_search)
        val infoItem = menu.findItem(R.id.action_info)
        filterItem.isVisible = false
        searchItem.isVisible = false
        infoItem.isVisible = true
        return true
    }

    /**
     * Home sets RESULT_OK before going back, and the info item shows the explanation dialog. Both
     * still fall through to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            setResult(Activity.RESULT_OK)
            onBackPressed()
        } else if (item.itemId == R.id.action_info) {
            showMatchInsightsInfo()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Stops MQTT delivery when leaving the screen. If the floating score view or the score
     * notification service is running, only the insights subscription is dropped so their
     * connection stays up; otherwise the connection is closed. Any exception is printed and
     * ignored.
     */
    override fun onPause() {
        try {
            super.onPause()
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
            if (AppUtils.isServiceRunning(
                    this,
                    FloatingViewService::class.java
                )
                || AppUtils.isServiceRunning(
                    this,
                    MatchScoreNotificationService::class.java
                )
            )
                NorviRex.getInstance().unsubscribeMatchInsights()
            else
                NorviRex.getInstance().disconnectMqtt(false)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 101 comes from requestSharePermission and shares the analysis image once granted.
        if (requestCode == 101) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareUpcomingInsightsBitmap()
            } else {
                showErrorToast(this, getString(R.string.permission_not_granted))
            }
        }
        // 102 is the request code passed to requestPermissions from the explanation dialog in
        // requestStoragePermission; other codes besides 101 fall through to the base class only.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // A granted 102 shares the card only when a card view has been picked; otherwise
                // the something_wrong message is shown. A refusal brings the icons back and
                // reports it.
                if (getShareView() == null) {
                    showSuccessToast(this, getString(R.string.something_wrong))
                } else
                    shareInsightsBitmap()
            } else {
                setInsightIconsVisible(true)
                showErrorToast(this, getString(R.string.permission_not_granted))
            }

        }

    }

    /**
     * Registers the receiver and joins the MQTT feed on every resume. After 2000 ms it runs the
     * visibility check once, so cards already on screen load without a scroll.
     */
    override fun onResume() {
        try {
            super.onResume()
            LocalBroadcastManager.getInstance(this).registerReceiver(
                mMessageReceiver,
                IntentFilter("intent_filter_mqtt_data")
            )
            // connectMatchTopic runs after registration, so messages for the match find the
            // receiver already in place.
            connectMatchTopic()

            // Post a message after interval
            Handler().postDelayed({ requestForInsights() }, 2000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Permission gate for card shares. It shares at once below API 23 or when write access is
     * held; otherwise it shows the explanation dialog, whose listener asks for write access under
     * 102.
     */
    fun requestStoragePermission() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareInsightsBitmap()
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareInsightsBitmap()
            } else {
                AppUtils.showDialogWithImage(
                    this, R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now), View.OnClickListener {
                        //Prompt the user once explanation has been shown
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            102
                        )

                    }, false
                )

            }
        }
    }



    /**
     * Requests the outcome-of-all-matches insights. OutcomeInsightsCallback gets the progress
     * dialog and this activity.
     */
    fun fetchOutcomeOfAllInsights() {
        val dialog = AppUtils.showProgress(this, true)
        ApiClient2.call(
            "get_outcome_of_all_insights",
            NorviRex.apiService.getOutcomeOfAllInsights(
                AppUtils.getDeviceId(this),
                NorviRex.getInstance().getAccessToken2(),
                (matchId)
            ),
            OutcomeInsightsCallback(dialog, this)
        )
    }
    var quickInsightsStatementModel: QuickInsightsStatementModel? = null


    /**
     * Prepares the views once. It loads the font, makes this activity the click listener of the
     * tab labels and the card icons, and gives each list a layout manager. The player lists and
     * the fighting total list are vertical, the ball-wise lists and bowling legends horizontal,
     * and the bowling options a two-column grid. Finally it attaches child-click listeners to the
     * player lists.
     */
    fun initViews() {
        typeface = Typeface.createFromAsset(
            assets,
            getString(R.string.font_sourcesans_pro_regular)
        )

        // The filter icon and the four tab labels come first, then the info, share and video icons
        // card by card; all of them route to onClick.
        findViewById<SquaredImageView>(R.id.ivFilterFightingTotal)!!.setOnClickListener(this)

        findViewById<com.norvirex.android.view.TextView>(R.id.txtFielder1)!!.setOnClickListener(
            this
        )
        findViewById<com.norvirex.android.view.TextView>(R.id.txtFielder2)!!.setOnClickListener(
            this
        )
        findViewById<com.norvirex.android.view.TextView>(R.id.txtFielder1Bowling)!!.setOnClickListener(
            this
        )
        findViewById<com.norvirex.android.view.TextView>(R.id.txtFielder2Bowling)!!.setOnClickListener(
            this
        )

        findViewById<SquaredImageView>(R.id.ivInfoQuickInsights)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareQuickInsights)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoQuickInsights)!!.setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoTossInsights)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareTossInsights)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoTossInsights)!!.setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoBattingOrder)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareBattingOrder)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoBattingOrder)!!.setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoFightingTotal)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareFightingTotal)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoFightingTotal)!!.setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoBestBatsman)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareBestBatsman)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoBestBatsman)!!.setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoBestBowler)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareBestBowler)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoBestBowler)!!.setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoBowlersToAttack)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareBowlersToAttack)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoBowlersToAttack)!!.setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoAttackingBatsman)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareAttackingBatsman)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoAttackingBatsman)!!.setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoWicketTackingBowlers)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareWicketTackingBowlers)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoWicketTackingBowlers)!!.setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoBowlingOrder)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareBowlingOrder)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoBowlingOrder)!!.setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoOutComOfALL)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareOutComOfALL)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoOutComOfALL)!!.setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoBallWiseWicketPercentage)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareBallWiseWicketPercentage)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoBallWiseWicketPercentage)!!.setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoBowlingOptions)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivShareBowlingOptions)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoBowlingOptions)!!.setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivShareBatsmanAnalysis)!!.setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivShareBowlerAnalysis)!!.setOnClickListener(this)

        findViewById<SquaredImageView>(R.id.ivInfoBatsmanAnalysis)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivInfoBowlerAnalysis)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoBowlerAnalysis)!!.setOnClickListener(this)
        findViewById<SquaredImageView>(R.id.ivVideoBatsmanAnalysis)!!.setOnClickListener(this)

        // Each list needs its own layout manager instance, because a RecyclerView layout manager
        // can be attached to only one list.
        val fightingTotalLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val bestBatsmanTeamALayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val bestBatsmanTeamBLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val bestBowlerTeamALayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val bestBowlerTeamBLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val bowlersToAttackTeamALayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val bowlersToAttackTeamBLayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val attackingBatsmanTeamALayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val attackingBatsmanTeamBLayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val wicketTakingBowlersTeamALayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val wicketTakingBowlersTeamBLayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        findViewById<RecyclerView>(R.id.recycleTeamABestBatsman)!!.layoutManager =
            bestBatsmanTeamALayoutManager
        findViewById<RecyclerView>(R.id.recycleTeamBBestBatsman)!!.layoutManager =
            bestBatsmanTeamBLayoutManager
        findViewById<RecyclerView>(R.id.recycleTeamABestBowler)!!.layoutManager =
            bestBowlerTeamALayoutManager
        findViewById<RecyclerView>(R.id.recycleTeamBBestBowler)!!.layoutManager =
            bestBowlerTeamBLayoutManager
        val teamABowlersToAttack =
            findViewById<RecyclerView>(R.id.recycleTeamABowlersToAttack)!!
        teamABowlersToAttack.layoutManager = bowlersToAttackTeamALayoutManager
        findViewById<RecyclerView>(R.id.recycleTeamBBowlersToAttack)!!.layoutManager =
            bowlersToAttackTeamBLayoutManager
        findViewById<RecyclerView>(R.id.recycleTeamAAttackingBatsman)!!.layoutManager =
            attackingBatsmanTeamALayoutManager
        findViewById<RecyclerView>(R.id.recycleTeamBAttackingBatsman)!!.layoutManager =
            attackingBatsmanTeamBLayoutManager
        findViewById<RecyclerView>(R.id.recycleTeamAWicketTackingBowlers)!!.layoutManager =
            wicketTakingBowlersTeamALayoutManager
        findViewById<RecyclerView>(R.id.recycleTeamBWicketTackingBowlers)!!.layoutManager =
            wicketTakingBowlersTeamBLayoutManager

        val recycleFightingTotal = findViewById<RecyclerView>(R.id.recycleFightingTotal)!!
        recycleFightingTotal.layoutManager = fightingTotalLayoutManager

        // The ball-wise wicket percentage lists scroll sideways.
        findViewById<RecyclerView>(R.id.recycleTeamABallWiseWicketPercentage)!!.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycleTeamBBallWiseWicketPercentage)!!.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        val recycleTeamABowlingOptions =
            findViewById<RecyclerView>(R.id.recycleTeamABowlingOptions)!!
        // Two columns in a staggered grid that wraps its content height.
        recycleTeamABowlingOptions.layoutManager =
            WrapContentStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        val recycleTeamBBowlingOptions =
            findViewById<RecyclerView>(R.id.recycleTeamBBowlingOptions)!!
        recycleTeamBBowlingOptions.layoutManager =
            WrapContentStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        // One dp_8 spacing value serves the two-column bowling options grids and the one-column
        // fighting total list.
        val spacing = resources.getDimensionPixelSize(R.dimen.dp_8)
        recycleTeamABowlingOptions.addItemDecoration(
            GridSpacingDecoration(
                2,
                spacing,
                true,
                0
            )
        ) // item decoration for 2 columns
        recycleTeamBBowlingOptions.addItemDecoration(
            GridSpacingDecoration(
                2,
                spacing,
                true,
                0
            )
        ) // item decoration for 2 columns

        findViewById<RecyclerView>(R.id.recycleTeamABowlingOptionsLegend)!!.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycleTeamBBowlingOptionsLegend)!!.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        // Nested scrolling is off for the lists inside the scroll view, so they scroll with the
        // page.
        recycleFightingTotal.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recycleTeamABestBatsman)!!.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recycleTeamBBestBatsman)!!.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recycleTeamABestBowler)!!.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recycleTeamBBestBowler)!!.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recycleTeamABowlersToAttack)!!.isNestedScrollingEnabled =
            false
        findViewById<RecyclerView>(R.id.recycleTeamBBowlersToAttack)!!.isNestedScrollingEnabled =
            false
        findViewById<RecyclerView>(R.id.recycleTeamAAttackingBatsman)!!.isNestedScrollingEnabled =
            false
        findViewById<RecyclerView>(R.id.recycleTeamBAttackingBatsman)!!.isNestedScrollingEnabled =
            false
        findViewById<RecyclerView>(R.id.recycleTeamAWicketTackingBowlers)!!.isNestedScrollingEnabled =
            false
        findViewById<RecyclerView>(R.id.recycleTeamBWicketTackingBowlers)!!.isNestedScrollingEnabled =
            false

        // The fighting total list uses the same spacing, as a one-column grid.
        findViewById<RecyclerView>(R.id.recycleFightingTotal)!!.addItemDecoration(
            GridSpacingDecoration(
                1,
                spacing,
                true,
                0
            )
        )
        // Child taps in the team A best batsman rows. The wagon wheel icon or text opens
        // PlayerWagonWheelActivityKt for a batsman, with teamId -1 and the match's ball type and
        // innings, and the player image opens the profile. Rows are read from
        // teamABestBatsmanAdapter at the tapped position, so that adapter and upcomingMatchDetail
        // must be set before a tap.
        findViewById<RecyclerView>(R.id.recycleTeamABestBatsman)!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // The wagon wheel can be reached from both its icon and its text.
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                    // Data comes from the activity's adapter field, not from the adapter passed to
                    // the callback.
                    intent.putExtra("playerId", teamABestBatsmanAdapter!!.data[position].playerId)
                    intent.putExtra("playerName", teamABestBatsmanAdapter!!.data[position].playerName)
                    intent.putExtra("teamId", -1)
                    intent.putExtra("isBatsman", true)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivPlayer) {
                    AppUtils.openPlayerProfile(
                        this@UpcomingMatchInsightsActivityKt,
                        teamABestBatsmanAdapter!!.data[position].playerId,
                        null,
                        null
                    )
                }
            }

            // Taps on a row outside its child views do nothing.
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,

                ) {

            }
        })
        // Team B best batsman rows, handled the same way through teamBBestBatsmanAdapter.
        findViewById<RecyclerView>(R.id.recycleTeamBBestBatsman)!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamBBestBatsmanAdapter!!.data[position].playerId
                    )
                    intent.putExtra(
                        "playerName",
                        teamBBestBatsmanAdapter!!.data[position].playerName
                    )
                    intent.putExtra("teamId", -1)
                    intent.putExtra("isBatsman", true)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivPlayer) {
                    AppUtils.openPlayerProfile(
                        this@UpcomingMatchInsightsActivityKt,
                        teamBBestBatsmanAdapter!!.data[position].playerId,
                        null,
                        null
                    )
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,

                ) {

            }
        })

        // Team A best bowler rows. The wagon wheel opens for a bowler, and a wicket-types icon or
        // text opens PlayerTypesOfWicketsActivityKt for the same player, with teamId -1 and the
        // same match data.
        findViewById<RecyclerView>(R.id.recycleTeamABestBowler)!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamABestBowlerAdapter!!.data[position].playerId
                    )
                    intent.putExtra(
                        "playerName",
                        teamABestBowlerAdapter!!.data[position].playerName
                    )
                    intent.putExtra("teamId", -1)
                    intent.putExtra("isBatsman", false)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivTopPlayerTypesOfWickets || view.id == R.id.tvTopPlayerTypesOfWickets) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerTypesOfWicketsActivityKt::class.java)
                    intent.putExtra("playerId", teamABestBowlerAdapter!!.data[position].playerId)
                    intent.putExtra("teamId", -1)
                    intent.putExtra("playerName", teamABestBowlerAdapter!!.data[position].playerName)
                    intent.putExtra("isBatsman", false)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivPlayer) {
                    AppUtils.openPlayerProfile(
                        this@UpcomingMatchInsightsActivityKt,
                        teamABestBowlerAdapter!!.data[position].playerId,
                        null,
                        null
                    )
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {

            }
        })
        // Team B best bowler rows, with the same three branches through teamBBestBowlerAdapter.
        findViewById<RecyclerView>(R.id.recycleTeamBBestBowler)!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamBBestBowlerAdapter!!.data[position].playerId
                    )
                    intent.putExtra(
                        "playerName",
                        teamBBestBowlerAdapter!!.data[position].playerName
                    )
                    intent.putExtra("teamId", -1)
                    intent.putExtra("isBatsman", false)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivTopPlayerTypesOfWickets || view.id == R.id.tvTopPlayerTypesOfWickets) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerTypesOfWicketsActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamBBestBowlerAdapter!!.data[position].playerId
                    )
                    intent.putExtra("teamId", -1)
                    intent.putExtra(
                        "playerName",
                        teamBBestBowlerAdapter!!.data[position].playerName
                    )
                    intent.putExtra("isBatsman", false)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivPlayer) {
                    AppUtils.openPlayerProfile(
                        this@UpcomingMatchInsightsActivityKt,
                        teamBBestBowlerAdapter!!.data[position].playerId,
                        null,
                        null
                    )
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {

            }
        })

        // Team A bowlers-to-attack rows, with the same bowler branches through
        // teamABowlersToAttackAdapter.
        teamABowlersToAttack.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamABowlersToAttackAdapter!!.data[position].playerId
                    )
                    intent.putExtra(
                        "playerName",
                        teamABowlersToAttackAdapter!!.data[position].playerName
                    )
                    intent.putExtra("teamId", -1)
                    intent.putExtra("isBatsman", false)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivTopPlayerTypesOfWickets || view.id == R.id.tvTopPlayerTypesOfWickets) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerTypesOfWicketsActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamABowlersToAttackAdapter!!.data[position].playerId
                    )
                    intent.putExtra("teamId", -1)
                    intent.putExtra(
                        "playerName",
                        teamABowlersToAttackAdapter!!.data[position].playerName
                    )
                    intent.putExtra("isBatsman", false)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)

                } else if (view.id == R.id.ivPlayer) {
                    AppUtils.openPlayerProfile(
                        this@UpcomingMatchInsightsActivityKt,
                        teamABowlersToAttackAdapter!!.data[position].playerId,
                        null,
                        null
                    )
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {

            }
        })
        // Team B bowlers-to-attack rows, through teamBBowlersToAttackAdapter.
        findViewById<RecyclerView>(R.id.recycleTeamBBowlersToAttack)!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamBBowlersToAttackAdapter!!.data[position].playerId
                    )
                    intent.putExtra(
                        "playerName",
                        teamBBowlersToAttackAdapter!!.data[position].playerName
                    )
                    intent.putExtra("teamId", -1)
                    intent.putExtra("isBatsman", false)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivTopPlayerTypesOfWickets || view.id == R.id.tvTopPlayerTypesOfWickets) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerTypesOfWicketsActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamBBowlersToAttackAdapter!!.data[position].playerId
                    )
                    intent.putExtra("teamId", -1)
                    intent.putExtra(
                        "playerName",
                        teamBBowlersToAttackAdapter!!.data[position].playerName
                    )
                    intent.putExtra("isBatsman", false)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivPlayer) {
                    AppUtils.openPlayerProfile(
                        this@UpcomingMatchInsightsActivityKt,
                        teamBBowlersToAttackAdapter!!.data[position].playerId,
                        null,
                        null
                    )
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {

            }
        })

        // Team A attacking batsman rows: the wagon wheel opens for a batsman, or the profile
        // opens, with no wicket-types branch.
        findViewById<RecyclerView>(R.id.recycleTeamAAttackingBatsman)!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamAAttackingBatsmanAdapter!!.data[position].playerId
                    )
                    intent.putExtra(
                        "playerName",
                        teamAAttackingBatsmanAdapter!!.data[position].playerName
                    )
                    intent.putExtra("teamId", -1)
                    intent.putExtra("isBatsman", true)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivPlayer) {
                    AppUtils.openPlayerProfile(
                        this@UpcomingMatchInsightsActivityKt,
                        teamAAttackingBatsmanAdapter!!.data[position].playerId,
                        null,
                        null
                    )
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {

            }
        })
        // Team B attacking batsman rows, through teamBAttackingBatsmanAdapter.
        findViewById<RecyclerView>(R.id.recycleTeamBAttackingBatsman)!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                    val intent =
                        Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                    intent.putExtra(
                        "playerId",
                        teamBAttackingBatsmanAdapter!!.data[position].playerId
                    )
                    intent.putExtra(
                        "playerName",
                        teamBAttackingBatsmanAdapter!!.data[position].playerName
                    )
                    intent.putExtra("teamId", -1)
                    intent.putExtra("isBatsman", true)
                    intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                    intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                    startActivity(intent)
                } else if (view.id == R.id.ivPlayer) {
                    AppUtils.openPlayerProfile(
                        this@UpcomingMatchInsightsActivityKt,
                        teamBAttackingBatsmanAdapter!!.data[position].playerId,
                        null,
                        null
                    )
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {

            }
        })
        // Team A wicket-taking bowler rows, with the bowler branches, reading rows from
        // teamAWicketTackingBowlers.
        findViewById<RecyclerView>(R.id.recycleTeamAWicketTackingBowlers)!!.addOnItemTouchListener(
            object : OnItemClickListener() {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    super.onItemChildClick(adapter, view, position)
                    if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                        val intent =
                            Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                        intent.putExtra(
                            "playerId",
                            teamAWicketTackingBowlers!!.data[position].playerId
                        )
                        intent.putExtra(
                            "playerName",
                            teamAWicketTackingBowlers!!.data[position].playerName
                        )
                        intent.putExtra("teamId", -1)
                        intent.putExtra("isBatsman", false)
                        intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                        intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                        startActivity(intent)
                    } else if (view.id == R.id.ivTopPlayerTypesOfWickets || view.id == R.id.tvTopPlayerTypesOfWickets) {
                        val intent =
                            Intent(this@UpcomingMatchInsightsActivityKt, PlayerTypesOfWicketsActivityKt::class.java)
                        intent.putExtra(
                            "playerId",
                            teamAWicketTackingBowlers!!.data[position].playerId
                        )
                        intent.putExtra("teamId", -1)
                        intent.putExtra(
                            "playerName",
                            teamAWicketTackingBowlers!!.data[position].playerName
                        )
                        intent.putExtra("isBatsman", false)
                        intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                        intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                        startActivity(intent)
                    } else if (view.id == R.id.ivPlayer) {
                        AppUtils.openPlayerProfile(
                            this@UpcomingMatchInsightsActivityKt,
                            teamAWicketTackingBowlers!!.data[position].playerId,
                            null,
                            null
                        )
                    }
                }

                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int,

                    ) {

                }
            })
        // Team B wicket-taking bowler rows, reading rows from teamBWicketTackingBowlers.
        findViewById<RecyclerView>(R.id.recycleTeamBWicketTackingBowlers)!!.addOnItemTouchListener(
            object : OnItemClickListener() {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    super.onItemChildClick(adapter, view, position)
                    if (view!!.id == R.id.ivTopPlayerWagonWheel || view.id == R.id.tvTopPlayerWagonWheel) {
                        val intent =
                            Intent(this@UpcomingMatchInsightsActivityKt, PlayerWagonWheelActivityKt::class.java)
                        intent.putExtra(
                            "playerId",
                            teamBWicketTackingBowlers!!.data[position].playerId
                        )
                        intent.putExtra(
                            "playerName",
                            teamBWicketTackingBowlers!!.data[position].playerName
                        )
                        intent.putExtra("teamId", -1)
                        intent.putExtra("isBatsman", false)
                        intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                        intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                        startActivity(intent)
                    } else if (view.id == R.id.ivTopPlayerTypesOfWickets || view.id == R.id.tvTopPlayerTypesOfWickets) {
                        val intent =
                            Intent(this@UpcomingMatchInsightsActivityKt, PlayerTypesOfWicketsActivityKt::class.java)
                        intent.putExtra(
                            "playerId",
                            teamBWicketTackingBowlers!!.data[position].playerId
                        )
                        intent.putExtra("teamId", -1)
                        intent.putExtra(
                            "playerName",
                            teamBWicketTackingBowlers!!.data[position].playerName
                        )
                        intent.putExtra("isBatsman", false)
                        intent.putExtra("ball_type",upcomingMatchDetail.ballType)
                        intent.putExtra("match_inning",upcomingMatchDetail.matchInning)
                        startActivity(intent)
                    } else if (view.id == R.id.ivPlayer) {
                        AppUtils.openPlayerProfile(
                            this@UpcomingMatchInsightsActivityKt,
                            teamBWicketTackingBowlers!!.data[position].playerId,
                            null,
                            null
                        )
                    }
                }

                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int,

                    ) {

                }
            })
    }

    var topThreeBatsmanAdapter: TopThreeBatsmanAdapter? = null
    var attackingPlayerAdapter: AttackingPlayerAdapter? = null
    /**
     * Sections shown in the bowling order pager: tab 0 gets bestBowlingSections and tab 1 gets
     * attackBowlingSections, passed as these same list instances.
     */
    var bestBowlingSections: ArrayList<SuggestedBowlingSection> = ArrayList()
    var attackBowlingSections: ArrayList<SuggestedBowlingSection> = ArrayList()
    /**
     * Bowling order pager adapter, rebuilt by setupBowlingTabs.
     */
    lateinit var statesPagerAdapterBowler: TabPagerAdapter

    /**
     * Shows the general explanation of the pre-match insights, opened from the menu's info item.
     */
    fun showMatchInsightsInfo() {
        AppUtils.showAlertDialog(this, getString(R.string.title_match_insight, "(Pre)"),
                getString(R.string.info_match_insights), "", true, 4, getString(R.string.btn_ok), "", null, false)
    }

    // Fills the fragment of the given tab with data the first time it is shown
    fun updateBattingFragments(position: Int) {
        println(" position $position")

        val fragment = statesPagerAdapter.getFragmentAt(position)
        // A position other than 0 or 1, or a fragment of another type, changes nothing. Tab 0 gets
        // team A's batting data and id and tab 1 gets team B's, both with the titles from the
        // graph config and the match detail.
        if (position == 0 && fragment is SuggestedBattingOrderFragment) {
            // The identity check makes population happen once per fragment; re-selecting or returning
            // to a tab keeps the data already shown instead of rebuilding it.
            if (battingFragmentTeamA !== fragment) {
                battingFragmentTeamA = (statesPagerAdapter.getFragmentAt(position) as SuggestedBattingOrderFragment?)
                // A fragment not yet attached has no activity, so it is skipped and the reference
                // is cleared again. Because of that, this tab can be populated on a later
                // selection.
                if (battingFragmentTeamA?.activity != null) {
                    battingFragmentTeamA?.populateBattingOrder(suggestedBattingOrder.graphDataSuggestedBatting!!.teamA, suggestedBattingOrder.graphConfig!!.titles, suggestedBattingOrder.matchInfo!!.teamAId!!,
                            upcomingMatchDetail, false)
                } else {
                    battingFragmentTeamA = null
                }
            }
        } else if (position == 1 && fragment is SuggestedBattingOrderFragment) {
            if (battingFragmentTeamB !== fragment) {
                battingFragmentTeamB = statesPagerAdapter.getFragmentAt(position) as SuggestedBattingOrderFragment?
                if (battingFragmentTeamB?.activity != null) {
                    battingFragmentTeamB?.populateBattingOrder(suggestedBattingOrder.graphDataSuggestedBatting!!.teamB, suggestedBattingOrder.graphConfig!!.titles,
                            suggestedBattingOrder.matchInfo!!.teamBId!!, upcomingMatchDetail, false)
                } else {
                    battingFragmentTeamB = null
                }
            }
        }
    }
    /**
     * Opens a tooltip below the view with the given text, using this activity as its listener so
     * the help icon state follows it. A SquaredImageView anchor is remembered for that purpose.
     * The last argument goes to the fade animation setting, and callers in this class pass 0.
     */
    fun showTooltip(view: View, msg: String, gravityRight: Long) {
        if (view is SquaredImageView)
            helpIconView = view

        Tooltip.attach(this, Tooltip.Builder(101)
                .style(R.style.ToolTipLayout)
                .anchor(view, Tooltip.ToolTipPosition.BOTTOM)
                .animation(Tooltip.ToolTipAnimation.FADE, gravityRight)
                .cancelable(true)
                .text(msg)
                .listener(this)
                .clickToHide(false)
                .arrow(true)
                .typeface(typeface)
                .build()).show()
    }

    /**
     * Fills a batsman analysis tab once per fragment: tab 0 with team A and tab 1 with team B of
     * topThreeBatsman's best batsmen. The players are converted to TopBatsman and passed with the
     * match id and the team id from the match detail.
     */
    fun updateBatsmanAnalysisFragments(position: Int) {
        println(" position $position")
        val fragment = batsmanAnalysisAdapter.getFragmentAt(position)
        if (position == 0 && fragment is BatsmanAnalysisFragment) {
            if (batsmanAnalysisFragmentTeamA !== fragment) {
                // The same run-once rule applies as for the batting tabs: a fragment not yet
                // attached clears the reference again, so setBatsmanData runs on a later
                // selection.
                batsmanAnalysisFragmentTeamA = batsmanAnalysisAdapter.getFragmentAt(position) as BatsmanAnalysisFragment?
                if (batsmanAnalysisFragmentTeamA?.activity != null) {
                    val bestBatsman = topThreeBatsman.graphDataBestBatsman!!.teamA!!.asTopBatsmen()
                    batsmanAnalysisFragmentTeamA?.setBatsmanData(bestBatsman, matchId, upcomingMatchDetail.teamAId!!)
                } else {
                    batsmanAnalysisFragmentTeamA = null
                }
            }
        } else if (position == 1 && fragment is BatsmanAnalysisFragment) {
            if (batsmanAnalysisFragmentTeamB !== fragment) {
                batsmanAnalysisFragmentTeamB = batsmanAnalysisAdapter.getFragmentAt(position) as BatsmanAnalysisFragment?
                if (batsmanAnalysisFragmentTeamB?.activity != null) {
                    val bestBatsman = topThreeBatsman.graphDataBestBatsman!!.teamB!!.asTopBatsmen()
                    batsmanAnalysisFragmentTeamB?.setBatsmanData(bestBatsman, matchId, upcomingMatchDetail.teamBId!!)
                } else {
                    batsmanAnalysisFragmentTeamB = null
                }
            }
        }
    }

    /**
     * Bowler counterpart: it takes the players from topThreeBowlers and passes them to
     * showPlayers.
     */
    fun updateBowlerAnalysisFragments(position: Int) {
        println(" position $position")
        val fragment = bowlerAnalysisAdapter.getFragmentAt(position)
        if (position == 0 && fragment is PlayerAnalysisFragment) {
            if (bowlerAnalysisFragment !== fragment) {
                bowlerAnalysisFragment = bowlerAnalysisAdapter.getFragmentAt(position) as PlayerAnalysisFragment?
                if (bowlerAnalysisFragment?.activity != null) {
                    val bestBatsman = topThreeBowlers.graphDataBestBatsman!!.teamA!!.asTopBatsmen()
                    bowlerAnalysisFragment?.showPlayers(bestBatsman, matchId, upcomingMatchDetail.teamAId!!)
                } else {
                    bowlerAnalysisFragment = null
                }
            }
        } else if (position == 1 && fragment is PlayerAnalysisFragment) {
            if (bowlerAnalysisFragmentTeamB !== fragment) {
                bowlerAnalysisFragmentTeamB = bowlerAnalysisAdapter.getFragmentAt(position) as PlayerAnalysisFragment?
                if (bowlerAnalysisFragmentTeamB?.activity != null) {
                    val bestBatsman = topThreeBowlers.graphDataBestBatsman!!.teamB!!.asTopBatsmen()
                    bowlerAnalysisFragmentTeamB?.showPlayers(bestBatsman, matchId, upcomingMatchDetail.teamBId!!)
                } else {
                    bowlerAnalysisFragmentTeamB = null
                }
            }
        }
    }

    /**
     * Builds the batting order pager with one SuggestedBattingOrderFragment per team, titled with
     * the response's team names. The offscreen limit equals the page count, 2, so both pages stay
     * alive and a filled fragment keeps its data when the user swipes away. The tab layout follows
     * the pager, and selecting a tab styles it and fills its fragment.
     */
    fun setupBattingTabs() {
        val fm = supportFragmentManager
        // A new adapter replaces the old one each time showBattingOrder runs.
        statesPagerAdapter = TabPagerAdapter(fm, 2)
        statesPagerAdapter.addFragment(SuggestedBattingOrderFragment(), suggestedBattingOrder.matchInfo!!.teamAName!!)
        statesPagerAdapter.addFragment(SuggestedBattingOrderFragment(), suggestedBattingOrder.matchInfo!!.teamBName!!)

        findViewById<WrapContentViewPager>(R.id.viewPager)!!.offscreenPageLimit = statesPagerAdapter.count
        // The page listener moves the tab highlight when the user swipes.
        findViewById<WrapContentViewPager>(R.id.viewPager)!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.topTabLayout)!!))
        findViewById<WrapContentViewPager>(R.id.viewPager)!!.adapter = statesPagerAdapter
        findViewById<TabLayout>(R.id.topTabLayout)!!.tabGravity = TabLayout.GRAVITY_CENTER
        findViewById<TabLayout>(R.id.topTabLayout)!!.tabMode = TabLayout.MODE_FIXED
        findViewById<TabLayout>(R.id.topTabLayout)!!.setupWithViewPager(findViewById<WrapContentViewPager>(R.id.viewPager)!!)

        findViewById<TabLayout>(R.id.topTabLayout)!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // A selected tab gets a green fill, white text and 10 px padding on its custom view;
            // an unselected tab goes back to the gray fill and the dark text.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabSelected = tab.customView
                if (tabSelected != null) {
                    tabSelected.setBackgroundResource(R.drawable.round_corner_green_fill)
                    val title = tabSelected.findViewById<TextView>(R.id.tvTabText)!!
                    title.setTextColor(ContextCompat.getColor(this@UpcomingMatchInsightsActivityKt, R.color.white))
                    title.setPadding(10, 10, 10, 10)
                }
                // Filling happens on selection, after the styling.
                updateBattingFragments(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabSelected = tab.customView
                if (tabSelected != null) {
                    tabSelected.setBackgroundResource(R.drawable.round_corner_gray_fill)
                    val title = tabSelected.findViewById<TextView>(R.id.tvTabText)!!
                    title.setTextColor(ContextCompat.getColor(this@UpcomingMatchInsightsActivityKt, R.color.black_text))
                }
            }

            // Reselecting a tab changes nothing.
            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // now get reference to every tab and set custom view
        for (i in 0 until findViewById<TabLayout>(R.id.topTabLayout)!!.tabCount) {
            // Custom tab views are set after setupWithViewPager, which rebuilds the tabs from the
            // adapter.
            val tab = findViewById<TabLayout>(R.id.topTabLayout)!!.getTabAt(i)
            tab?.customView = statesPagerAdapter.createTabView(i, this)
        }
    }

    /**
     * Fills a bowling order tab once per fragment: tab 0 with bestBowlingSections and tab 1 with
     * attackBowlingSections.
     */
    fun updateBowlingFragments(position: Int) {
        println(" position $position")

        val fragment = statesPagerAdapterBowler.getFragmentAt(position)
        if (position == 0 && fragment is SuggestedBattingOrderFragment) {
            if (bowlingFragmentTeamA !== fragment) {
                bowlingFragmentTeamA = (statesPagerAdapterBowler.getFragmentAt(position) as SuggestedBattingOrderFragment?)
                if (bowlingFragmentTeamA?.activity != null) {
                    bowlingFragmentTeamA?.showBowlingOrder(bestBowlingSections)
                } else {
                    bowlingFragmentTeamA = null
                }
            }
        } else if (position == 1 && fragment is SuggestedBattingOrderFragment) {
            if (bowlingFragmentTeamB !== fragment) {
                bowlingFragmentTeamB = statesPagerAdapterBowler.getFragmentAt(position) as SuggestedBattingOrderFragment?
                if (bowlingFragmentTeamB?.activity != null) {
                    bowlingFragmentTeamB?.showBowlingOrder(attackBowlingSections)
                } else {
                    bowlingFragmentTeamB = null
                }
            }
        }
    }

    /**
     * Same pager setup for batsman analysis, except that the tab titles come from
     * upcomingMatchDetail instead of the insight response and the tab layout is made visible.
     */
    fun setupBatsmanAnalysisTabs() {
        val fm = supportFragmentManager
        batsmanAnalysisAdapter = TabPagerAdapter(fm, 2)
        batsmanAnalysisAdapter.addFragment(BatsmanAnalysisFragment(), upcomingMatchDetail.teamAName!!)
        batsmanAnalysisAdapter.addFragment(BatsmanAnalysisFragment(), upcomingMatchDetail.teamBName!!)

        findViewById<WrapContentViewPager>(R.id.viewPagerBatsmanAnalysis)!!.offscreenPageLimit = batsmanAnalysisAdapter.count
        findViewById<WrapContentViewPager>(R.id.viewPagerBatsmanAnalysis)!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.batsmanAnalysisTabLayout)!!))
        findViewById<WrapContentViewPager>(R.id.viewPagerBatsmanAnalysis)!!.adapter = batsmanAnalysisAdapter
        findViewById<TabLayout>(R.id.batsmanAnalysisTabLayout)!!.tabGravity = TabLayout.GRAVITY_CENTER
        findViewById<TabLayout>(R.id.batsmanAnalysisTabLayout)!!.visibility = View.VISIBLE
        findViewById<TabLayout>(R.id.batsmanAnalysisTabLayout)!!.tabMode = TabLayout.MODE_FIXED
        findViewById<TabLayout>(R.id.batsmanAnalysisTabLayout)!!.setupWithViewPager(findViewById<WrapContentViewPager>(R.id.viewPagerBatsmanAnalysis)!!)

        findViewById<TabLayout>(R.id.batsmanAnalysisTabLayout)!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabSelected = tab.customView
                if (tabSelected != null) {
                    tabSelected.setBackgroundResource(R.drawable.round_corner_green_fill)
                    val title = tabSelected.findViewById<TextView>(R.id.tvTabText)!!
                    title.setTextColor(ContextCompat.getColor(this@UpcomingMatchInsightsActivityKt, R.color.white))
                    title.setPadding(10, 10, 10, 10)
                }
                updateBatsmanAnalysisFragments(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabSelected = tab.customView
                if (tabSelected != null) {
                    tabSelected.setBackgroundResource(R.drawable.round_corner_gray_fill)
                    val title = tabSelected.findViewById<TextView>(R.id.tvTabText)!!
                    title.setTextColor(ContextCompat.getColor(this@UpcomingMatchInsightsActivityKt, R.color.black_text))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // now get reference to every tab and set custom view
        for (i in 0 until findViewById<TabLayout>(R.id.batsmanAnalysisTabLayout)!!.tabCount) {
            val tab = findViewById<TabLayout>(R.id.batsmanAnalysisTabLayout)!!.getTabAt(i)
            tab?.customView = batsmanAnalysisAdapter.createTabView(i, this)
        }
    }


    lateinit var topBatsmanAdapter: TopThreeBatsmanAdapter
    var playerAnalysisFragment: PlayerAnalysisFragment? = null

    /**
     * Sets the outcome pie's look once: no description, a full pie with no hole, no rotation, tap
     * highlighting on and no entry labels on the slices. The built-in legend is configured but
     * disabled, because populateLegend draws one into a table. The chart starts invisible with tag
     * 1 until bindOutcomeChart shows it.
     */
    fun setupPieChart(chart: PieChart?) {
        chart!!.description.isEnabled = false
        chart.isDrawHoleEnabled = false
        chart.rotationAngle = 0f
        chart.isHighlightPerTapEnabled = true

        val legend = chart.legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.VERTICAL
        legend.textColor = resources.getColor(R.color.white)
        legend.typeface = typeface
        legend.textSize = 14f
        legend.setDrawInside(false)

        legend.isEnabled = false

        chart.setEntryLabelColor(resources.getColor(R.color.pie_text))
        chart.setEntryLabelTypeface(typeface)
        chart.setEntryLabelTextSize(12f)

        chart.isRotationEnabled = false

        chart.setDrawEntryLabels(false)

        chart.tag = 1
        chart.visibility = View.INVISIBLE

        styleChartText(chart)
    }

    /**
     * Bowling order pager setup. Tab views come from getPageTitleView, and tab selection goes
     * through onBowlingOrderTabSelected.
     */
    fun setupBowlingTabs() {

        statesPagerAdapterBowler = TabPagerAdapter(supportFragmentManager, 2)
        statesPagerAdapterBowler.addFragment(SuggestedBattingOrderFragment(),
            suggestedBowlingOrder.matchInfo!!.teamAName!!)
        statesPagerAdapterBowler.addFragment(SuggestedBattingOrderFragment(),
            suggestedBowlingOrder.matchInfo!!.teamBName!!)
        findViewById<WrapContentViewPager>(R.id.viewPagerBowling)!!.setOffscreenPageLimit(statesPagerAdapterBowler.count)
        findViewById<WrapContentViewPager>(R.id.viewPagerBowling)!!.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.topBowlingTabLayout)!!))

        findViewById<WrapContentViewPager>(R.id.viewPagerBowling)!!.setAdapter(statesPagerAdapterBowler)
        findViewById<TabLayout>(R.id.topBowlingTabLayout)!!.setTabGravity(TabLayout.GRAVITY_CENTER)

        findViewById<TabLayout>(R.id.topBowlingTabLayout)!!.tabMode = TabLayout.MODE_FIXED
        findViewById<TabLayout>(R.id.topBowlingTabLayout)!!.setupWithViewPager(findViewById<WrapContentViewPager>(R.id.viewPagerBowling)!!)

        findViewById<TabLayout>(R.id.topBowlingTabLayout)!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabLayout: View? = tab.customView
                if (tabLayout != null) {
                    tabLayout.setBackgroundResource(R.drawable.round_corner_gray_fill)
                    tabLayout.findViewById<TextView>(R.id.tvTabText)!!.setTextColor(
                        ContextCompat.getColor(this@UpcomingMatchInsightsActivityKt, R.color.black_text)
                    )
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabLayout: View? = tab.customView
                if (tabLayout != null) {
                    tabLayout.setBackgroundResource(R.drawable.round_corner_green_fill)
                    tabLayout.findViewById<TextView>(R.id.tvTabText)!!.setTextColor(
                        ContextCompat.getColor(
                            this@UpcomingMatchInsightsActivityKt,
                            R.color.white
                        )
                    )
                    tabLayout.findViewById<TextView>(R.id.tvTabText)!!.setPadding(10, 10, 10, 10)
                }
                onBowlingOrderTabSelected(tab.position)
            }
        })

        for (i in 0 until findViewById<TabLayout>(R.id.topBowlingTabLayout)!!.tabCount) {
            // Here the custom tab views come from getPageTitleView, not from createTabView as in
            // the batting tabs.
            findViewById<TabLayout>(R.id.topBowlingTabLayout)!!.getTabAt(i)?.customView = statesPagerAdapterBowler.getPageTitleView(i, this)

        }
    }

    // Returns true only the first time the chart becomes fully visible, then marks it as consumed
    fun consumeChartVisibility(view: View?): Boolean{

        val rect = Rect()
        // getLocalVisibleRect returns false when no part of the view is on screen; otherwise it
        // fills rect with the visible part. The view must carry an Int tag. For a 400 px card with
        // 250 px showing, the result is false and the tag stays 1. Once all 400 px show, the
        // result is true, the tag becomes 0 and later calls return false.
        val localVisible = view!!.getLocalVisibleRect(rect)
        if(localVisible){
            if((view.tag as Int) == 1){
                val viewHeight: Int = view.getHeight()
                val visibleHeight: Int = rect.height()
                if (visibleHeight >= viewHeight) {
                    view.tag = 0
                    return true
                }

            }


        }
        return false

    }

    /**
     * Bowler analysis pager setup with tab titles from upcomingMatchDetail; tab selection goes
     * through onBowlerAnalysisTabSelected.
     */
    fun setupBowlerAnalysisTabs() {

        bowlerAnalysisAdapter = TabPagerAdapter(supportFragmentManager, 2)
        bowlerAnalysisAdapter.addFragment(PlayerAnalysisFragment(), upcomingMatchDetail.teamAName!!)
        bowlerAnalysisAdapter.addFragment(PlayerAnalysisFragment(), upcomingMatchDetail.teamBName!!)
        findViewById<WrapContentViewPager>(R.id.viewPagerBowlerAnalysis)!!.setOffscreenPageLimit(bowlerAnalysisAdapter.count)
        findViewById<WrapContentViewPager>(R.id.viewPagerBowlerAnalysis)!!.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.bowlerAnalysisTabLayout)!!))

        findViewById<WrapContentViewPager>(R.id.viewPagerBowlerAnalysis)!!.setAdapter(bowlerAnalysisAdapter)
        findViewById<TabLayout>(R.id.bowlerAnalysisTabLayout)!!.setTabGravity(TabLayout.GRAVITY_CENTER)
        findViewById<TabLayout>(R.id.bowlerAnalysisTabLayout)!!.visibility = View.VISIBLE

        findViewById<TabLayout>(R.id.bowlerAnalysisTabLayout)!!.tabMode = TabLayout.MODE_FIXED
        findViewById<TabLayout>(R.id.bowlerAnalysisTabLayout)!!.setupWithViewPager(findViewById<WrapContentViewPager>(R.id.viewPagerBowlerAnalysis)!!)

        findViewById<TabLayout>(R.id.bowlerAnalysisTabLayout)!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabLayout: View? = tab.customView
                if (tabLayout != null) {
                    tabLayout.setBackgroundResource(R.drawable.round_corner_gray_fill)
                    tabLayout.findViewById<TextView>(R.id.tvTabText)!!.setTextColor(
                        ContextCompat.getColor(this@UpcomingMatchInsightsActivityKt, R.color.black_text)
                    )
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabLayout: View? = tab.customView
                if (tabLayout != null) {
                    tabLayout.setBackgroundResource(R.drawable.round_corner_green_fill)
                    tabLayout.findViewById<TextView>(R.id.tvTabText)!!.setTextColor(
                        ContextCompat.getColor(
                            this@UpcomingMatchInsightsActivityKt,
                            R.color.white
                        )
                    )
                    tabLayout.findViewById<TextView>(R.id.tvTabText)!!.setPadding(10, 10, 10, 10)
                }
                onBowlerAnalysisTabSelected(tab.position)
            }
        })

        for (i in 0 until findViewById<TabLayout>(R.id.bowlerAnalysisTabLayout)!!.tabCount) {
            findViewById<TabLayout>(R.id.bowlerAnalysisTabLayout)!!.getTabAt(i)?.customView = bowlerAnalysisAdapter.getPageTitleView(i, this)

        }
    }

    /**
     * Routes MQTT messages from the local broadcast. A topic starting with the match event prefix
     * goes to onMatchEventReceived, and one starting with the match insights prefix goes to
     * onMatchInsightsReceived. The event prefix is checked first, and a null topic or any other
     * prefix is ignored.
     */
    inner class MatchTopicReceiver: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            // Both extras are read as strings; the message may be null and is passed on as it is.
            val topic = intent.getStringExtra("extra_topic")
            val message = intent.getStringExtra("extra_mqtt_msg")
            topic?.let {
                if(it.startsWith(NorviRex.getApp().matchEventPrefix)){
                    onMatchEventReceived(message)
                }
                else if(it.startsWith(NorviRex.getApp().matchInsightsPrefix)){
                    onMatchInsightsReceived(message)
                }
            }
        }
    }

    /**
     * Left empty: these notifications change nothing on this screen.
     */
    override fun onPlayerStatsLoaded(cardStateEvent: CardStateEvent?) {

    }

    override fun onPlayerStatsUpdated(
        cardStateEvent: CardStateEvent?,
        applyForBowler: Boolean,
        applyForBatsman: Boolean
    ) {

    }

    fun refreshMatchInsights(topic: String?) {
    }

    // Names the cards' response handlers and the listeners call.
    fun getMatchId() = matchId
    /**
     * JvmName avoids a clash with getUpcomingMatchDetail, the JVM getter generated for the public
     * upcomingMatchDetail property. Kotlin callers still use this name.
     */
    @JvmName("matchDetail") fun getUpcomingMatchDetail() = upcomingMatchDetail
    /**
     * Null until a card share first assigns shareView.
     */
    fun getShareView(): View? = if (this::shareView.isInitialized) shareView else null
    /**
     * Non-null view of bowlerAnalysisResponse; it throws NullPointerException while that field is
     * null.
     */
    val topThreeBowlers get() = bowlerAnalysisResponse!!
    /**
     * Adapters from which the player lists' click listeners read rows by position.
     */
    var teamABestBatsmanAdapter: TopThreeBatsmanAdapter? = null
    var teamBBestBatsmanAdapter: TopThreeBatsmanAdapter? = null
    var teamABestBowlerAdapter: TopThreeBatsmanAdapter? = null
    var teamBBestBowlerAdapter: TopThreeBatsmanAdapter? = null
    var teamABowlersToAttackAdapter: TopThreeBatsmanAdapter? = null
    var teamBBowlersToAttackAdapter: TopThreeBatsmanAdapter? = null
    var teamAAttackingBatsmanAdapter: AttackingPlayerAdapter? = null
    var teamBAttackingBatsmanAdapter: AttackingPlayerAdapter? = null
    var teamAWicketTackingBowlers: TopThreeBatsmanAdapter? = null
    var teamBWicketTackingBowlers: TopThreeBatsmanAdapter? = null
    fun bindMatchDetail() = bindMatchHeader()
    fun bindTossInsights() = showTossInsights()
    fun bindOutcomeInsights() = bindOutcomeSection()
    fun bindFightingTotal() = showFightingTotal()
    fun bindBattingOrder() = showBattingOrder()
    fun bindBowlingOrder() = showBowlingOrder()
    /**
     * topThreeBatsman has to be assigned first, because its value becomes the batsman analysis
     * model.
     */
    fun bindBatsmanAnalysis() { batsmanAnalysis = topThreeBatsman; showBatsmanAnalysis() }
    /**
     * Reads bowlerAnalysisResponse through topThreeBowlers, so that response has to be assigned
     * first.
     */
    fun bindBowlerAnalysis() { bowlerAnalysis = topThreeBowlers; showBowlerAnalysis() }
    /** A card has come into view with its data: logged once as seen. */
    fun setVideoName(name: String?) = trackPreMatchEvent(name)
    fun setInsightsTitle(name: String?) = trackPreMatchEvent(name)
    fun onQuickInsightsLoaded(name: String?) = trackPreMatchEvent(name)
    fun convertDpToPixel(dp: Float) = dpToPx(dp)
    fun bindChartLegend(table: TableLayout, chart: PieChart) = populateLegend(table, chart)
    /**
     * Both the delayed post in onResume and every scroll change run the visibility check, and the
     * tags keep each card to one fetch per reset.
     */
    fun requestForInsights() = loadVisibleInsights()
    fun onScrollChanged() = loadVisibleInsights()
    fun loadFightingTotal(overType: String?) = fetchFightingTotal(overType)
    fun showFilterOptions(filterType: String?, selected: Int) = showOverTypeFilterDialog(filterType, selected)
    fun shareInsightCard() = shareInsights()
    /** The filter icon turns orange once an over type other than the first is chosen. */
    fun updateFilterIcon(icon: SquaredImageView) {
        // filterIndex 0 clears the tint; a value such as 2 turns the icon orange.
        if (filterIndex > 0) tintImageOrange(icon) else icon.clearColorFilter()
    }
    fun onBowlingOrderTabSelected(position: Int) = updateBowlingFragments(position)
    fun onBowlerAnalysisTabSelected(position: Int) = updateBowlerAnalysisFragments(position)
    /**
     * A null message is dropped.
     */
    fun onMatchEventReceived(message: String?) { if (message != null) showMatchLiveDialog(message) }
    /** New insights for this match: the cards load again as they come into view. */
    fun onMatchInsightsReceived(message: String?) {
        // The reset sets the 14 card tags back to 1 and requests the header again. The immediate
        // check then refetches the cards fully on screen, and the others load when they are
        // scrolled into view.
        refreshMatchInsights(message)
        hideAllInsightLayouts()
        loadVisibleInsights()
    }
    /**
     * Copies each player into a TopBatsman, keeping the order; the id becomes a string and
     * bowlingType fills bowlingStyle. An empty list gives an empty list.
     */
    private fun List<PlayerDataItem>.asTopBatsmen() = map { p ->
        TopBatsman().apply { playerId = p.playerId.toString(); playerName = p.playerName; profilePhoto = p.profilePhoto; battingHand = p.battingHand; bowlingStyle = p.bowlingType }
    }
}
