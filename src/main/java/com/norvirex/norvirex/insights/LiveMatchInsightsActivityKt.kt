/*
 * Shows insights for a live match identified by matchId. loadInsights starts the match-detail call
 * for every user and the Pro insight calls only for Pro users. Each call gets a callback holding
 * this activity, and the setters here read the lateinit fields that must already hold that data.
 * setGraphData requests the batsman and bowler analyses only after the match detail is known,
 * because they need its team ids. Between onResume and onPause, a local broadcast for the match's
 * insights or event topic reloads everything without a progress dialog.
 */
package com.norvirex.norvirex.insights

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking.api.ApiClient2
import app.core.main.Analytics
import app.util.AppUtils
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.gson.Gson
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.FightingTotal
import com.norvirex.norvirex.model.GraphConfig
import com.norvirex.norvirex.model.OverWiseRunComparision
import com.norvirex.norvirex.model.PlayerDataItem
import com.norvirex.norvirex.model.SuggestedBattingOrder
import com.norvirex.norvirex.model.SuggestedBowlingOrder
import com.norvirex.norvirex.model.SuggestedBowlingSection
import com.norvirex.norvirex.model.TopThreeBatsman
import com.norvirex.norvirex.model.UpcomingMatchDetail

/**
 * Insights of a match being played: its detail and, in a chase, the over-by-over run comparison for everyone; the
 * Pro insights (fighting total, batsman and bowler analysis, batting orders) for Pro users, a Go Pro card for the
 * rest. A message on the match's insights or event topic reloads them.
 */
class LiveMatchInsightsActivityKt : BaseActivity() {
    var gson = Gson()
    /**
     * Stays 0 when the intent gives no usable id.
     */
    var matchId = 0
    /**
     * Reading any lateinit field before a callback assigns it throws
     * UninitializedPropertyAccessException, so each setter must run only after its data has
     * arrived.
     */
    lateinit var upcomingMatchDetail: UpcomingMatchDetail
    lateinit var overWiseRunComparision: OverWiseRunComparision
    lateinit var fightingTotal: FightingTotal
    /**
     * May stay null; pie then returns an empty chart.
     */
    var batsmanAnalysis: TopThreeBatsman? = null
    var bowlerAnalysis: TopThreeBatsman? = null
    lateinit var battingOrder: SuggestedBattingOrder
    lateinit var actualSuggestedBattingOrder: SuggestedBattingOrder
    lateinit var targetScoreConfig: GraphConfig
    lateinit var suggestedBowlingOrder: SuggestedBowlingOrder
    var overLabels: ArrayList<String>? = null
    /**
     * A null list is shown as an empty list in invokeShowBowlingOrder.
     */
    var bowlingSectionsTeamA: ArrayList<SuggestedBowlingSection>? = null
    var bowlingSectionsTeamB: ArrayList<SuggestedBowlingSection>? = null
    /**
     * Keeps each graph name once, in the order first shown.
     */
    val loadedGraphs = LinkedHashSet<String>()
    private var proFromTag: String? = ""

    private val topicReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val topic = intent.getStringExtra("extra_topic") ?: return
            val app = NorviRex.getInstance()
            // Only this match's two topics count; for match 123 a topic must equal a prefix
            // followed by "123".
            if (topic == app.matchInsightsPrefix + matchId || topic == app.matchEventPrefix + matchId) loadInsights(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_match_insights)
        setSupportActionBar(v<Toolbar>(R.id.toolbar))
        title = getString(R.string.title_match_insight, "(Live)")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The app's own screens put an int; a deep link or the start command a string.
        matchId = intent.getIntExtra("match_id", 0).takeIf { it != 0 } ?: intent.getStringExtra("match_id")?.toIntOrNull() ?: 0
        proFromTag = intent.getStringExtra("pro_from_tag")
        v<View>(R.id.btnGoPro).setOnClickListener {
            // When no upgrade intent is returned, the tap does nothing.
            AppUtils.getProUpgradeIntent(this, "liveMatchInsights", "live_match_insights", false)?.let { startActivity(it) }
        }
        // Pro status is checked once here, so these cards keep their visibility until the screen
        // is recreated.
        for (id in PRO_CARDS) v<View>(id).visibility = if (isPro()) View.VISIBLE else View.GONE
        loadInsights(true)
        // A failure while logging is caught, so the screen still loads.
        try {
            Analytics.getInstance(this).logEvent("pro_live_match_insights_activity", "matchId", matchId.toString(), "source", proFromTag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered in onResume and unregistered in onPause, so topic updates arrive only while
        // the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(topicReceiver, IntentFilter("intent_filter_mqtt_data"))
        val app = NorviRex.getInstance()
        // When already connected it subscribes to both topics; otherwise it starts a MATCH session
        // for this match.
        if (app.isMqttConnected) {
            app.subscribe(app.matchInsightsPrefix + matchId)
            app.subscribe(app.matchEventPrefix + matchId)
        } else {
            app.connectMqtt(NorviRex.SessionType.MATCH, matchId, false, 1)
        }
    }

    override fun onPause() {
        // The receiver is removed before the subscriptions end, so no reload starts while pausing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(topicReceiver)
        NorviRex.getInstance().unsubscribeMatchInsights()
        super.onPause()
    }

    private fun isPro(): Boolean {
        val app = NorviRex.getInstance()
        // A missing current user counts as not Pro.
        return !app.isLoggedOut && app.currentUser?.isPro == 1
    }

    /** The match detail for everyone; the Pro insights only for a Pro user. */
    fun loadInsights(withProgress: Boolean) {
        // Topic reloads pass false, so only the first load shows a dialog.
        val dialog = if (withProgress) AppUtils.showProgress(this, true) else null
        val api = NorviRex.apiService
        val device = AppUtils.getDeviceId(this)
        val token = NorviRex.getInstance().accessToken2
        // Only this call receives the dialog; the Pro calls below get null.
        ApiClient2.call("get_live_match_detail", api.getLiveMatchDetail(device, token, matchId), LiveMatchDetailCallback(dialog, this))
        // Non-Pro users get the match detail and nothing more.
        if (!isPro()) return
        ApiClient2.call("get_fighting_total_insights", api.getFightingTotalInsights(device, token, matchId, "0"), LiveFightingTotalCallback(null, this))
        ApiClient2.call("get_live_suggested_batting_order_insights", api.getSuggestedBattingOrderInsights(device, token, matchId), LiveSuggestedBattingOrderCallback(null, this))
        ApiClient2.call("get_live_actual_batting_order_insights", api.getLiveActualBattingOrderInsights(device, token, matchId), LiveActualBattingOrderCallback(null, this))
        ApiClient2.call("get_live_suggested_bowling_order_insights", api.getSuggestedBowlingOrderInsights(device, token, matchId), BowlingOrderCallback(null, this))
    }

    fun callOverComparisonApi() {
        ApiClient2.call("get_over_wise_run_comparision", NorviRex.apiService.getOverWiseRunComparison(AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2, matchId), LiveOverComparisonCallback(null, this))
    }

    /** Shows the match detail; a Pro user's batsman and bowler analysis need its team ids. */
    fun setGraphData() {
        // upcomingMatchDetail must have been assigned by the detail callback before this runs.
        val d = upcomingMatchDetail
        v<TextView>(R.id.tvTeamAName).text = d.teamAName
        v<TextView>(R.id.tvTeamASummary).text = d.teamASummary
        v<TextView>(R.id.tvTeamBName).text = d.teamBName
        v<TextView>(R.id.tvTeamBSummary).text = d.teamBSummary
        // A null current inning is shown as 1.
        v<TextView>(R.id.tvCurrentInning).text = getString(R.string.live_current_inning, d.currentInning ?: 1)
        if (!isPro()) return
        val api = NorviRex.apiService
        val device = AppUtils.getDeviceId(this)
        val token = NorviRex.getInstance().accessToken2
        // These calls need both team ids, so they start from here and not from loadInsights.
        ApiClient2.call("get_batsman_analysis_insights", api.getBatsmanAnalysisInsights(device, token, matchId, d.teamAId, d.teamBId), LiveBatsmanAnalysisCallback(null, this))
        ApiClient2.call("get_bowler_analysis_insights", api.getBowlerAnalysisInsights(device, token, matchId, d.teamAId, d.teamBId), LiveBowlerAnalysisCallback(null, this))
    }

    /** Over comparison: each side's running total after each over (the worm); the chasing side only for overs bowled. */
    fun setChartConfigInRun4() {
        // Sorted by over number, so the running totals build in over order; null graph data gives
        // an empty chart.
        val overs = overWiseRunComparision.graphData.orEmpty().sortedBy { it.over }
        val teamA = ArrayList<Entry>()
        val teamB = ArrayList<Entry>()
        var totalA = 0
        var totalB = 0
        for (o in overs) {
            // For example, team A runs of 8, 6 and 10 over three overs plot 8, 14 and 24. If team
            // B has 5, 12 and null, it plots 5 and 17 and has no third point.
            totalA += o.teamARuns
            teamA.add(Entry(o.over.toFloat(), totalA.toFloat()))
            o.teamBRuns?.let { totalB += it; teamB.add(Entry(o.over.toFloat(), totalB.toFloat())) }
        }
        val info = overWiseRunComparision.matchInfo
        // Falls back to the match detail's team names when the comparison has no match info.
        val setA = LineDataSet(teamA, info?.teamAName ?: upcomingMatchDetail.teamAName)
        val setB = LineDataSet(teamB, info?.teamBName ?: upcomingMatchDetail.teamBName)
        // Colors are applied only when at least two parse; otherwise both lines keep the chart's
        // default colors.
        colors(overWiseRunComparision.graphConfig).let { c -> if (c.size > 1) { setA.setColor(c[0]); setB.setColor(c[1]) } }
        v<TextView>(R.id.tvOverComparisonTitle).text = overWiseRunComparision.graphConfig?.name
        v<LineChart>(R.id.chartOverComparison).data = LineData(setA, setB)
    }

    /** Fighting total: a bar for batting first beside one for batting second, at the ground and for each team, and a row for each. */
    fun setFightingTotal() {
        // Null graph data returns early and leaves the chart and its list unchanged.
        val data = fightingTotal.graphData ?: return
        // Missing groups are dropped, so the remaining ones move left; without a ground group,
        // team A sits at x 0.
        val groups = listOfNotNull(data.ground, data.teamA, data.teamB)
        // A missing or non-numeric value becomes a zero-height bar.
        val first = groups.mapIndexed { i, g -> BarEntry(i.toFloat(), g.bat1?.toFloatOrNull() ?: 0f, g.title) }
        val second = groups.mapIndexed { i, g -> BarEntry(i.toFloat(), g.bat2?.toFloatOrNull() ?: 0f, g.title) }
        v<TextView>(R.id.tvFightingTotalTitle).text = fightingTotal.graphConfig?.name
        val chart = v<BarChart>(R.id.chartFightingTotal)
        chart.data = BarData(BarDataSet(first, getString(R.string.bat_first)), BarDataSet(second, getString(R.string.bat_second)))
        // Bar width 0.4, group space 0.14 and bar space 0.03 make each group one x unit wide, its two bars side by side.
        chart.barData.barWidth = 0.4f
        chart.xAxis.axisMinimum = 0f
        // 2 × (0.4 + 0.03) + 0.14 = 1.0 per group, so three groups give an axis maximum of 3.
        chart.xAxis.axisMaximum = chart.barData.getGroupWidth(0.14f, 0.03f) * groups.size
        // Must run after the data and bar width are set, since grouping lays out the bars that are
        // present.
        chart.groupBars(0f, 0.14f, 0.03f)
        v<RecyclerView>(R.id.rvFightingTotal).apply {
            layoutManager = LinearLayoutManager(this@LiveMatchInsightsActivityKt)
            // The rows use the same groups list, so they appear in the same order as the bars.
            adapter = FightingTotalAdapterKt(R.layout.raw_fighting_total_card, groups, this@LiveMatchInsightsActivityKt)
        }
    }

    fun setBatsmanAnalysisPieInRun2() {
        v<TextView>(R.id.tvBatsmanAnalysisTitle).text = batsmanAnalysis?.graphConfig?.name
        // A null analysis gives an empty pie with a blank label.
        v<PieChart>(R.id.chartBatsmanAnalysis).data = pie(batsmanAnalysis)
    }

    fun setBowlerAnalysis() {
        v<TextView>(R.id.tvBowlerAnalysisTitle).text = bowlerAnalysis?.graphConfig?.name
        v<PieChart>(R.id.chartBowlerAnalysis).data = pie(bowlerAnalysis)
    }

    /** A slice per player of both sides with a value; blank or non-numeric values are left out. */
    private fun pie(model: TopThreeBatsman?): PieData {
        // Team A's players come first, then team B's.
        val players = model?.graphDataBestBatsman?.let { it.teamA.orEmpty() + it.teamB.orEmpty() }.orEmpty()
        val entries = players.mapNotNull { p -> p.value?.toFloatOrNull()?.let { PieEntry(it, p.playerName, p) } }
        val set = PieDataSet(entries, model?.graphConfig?.name ?: "")
        // Colors are filtered on the same test as the entries, so each color matches its slice.
        // For values "20", "" and "15", the first and third players get colors. An unparseable
        // color becomes gray.
        set.setColors(players.filter { it.value?.toFloatOrNull() != null }.map { parse(it.color) ?: Color.GRAY })
        return PieData(set)
    }

    fun setChartConfigsugBattingOrder3() {
        v<TextView>(R.id.tvBattingOrderTitle).text = battingOrder.graphConfig?.name
        // Shows one numbered player per line.
        v<TextView>(R.id.tvSuggestedBattingOrder).text = order(battingOrder.graphDataSuggestedBatting?.graphData)
    }

    fun setChartConfigInRun3() {
        // The actual order is read from the same graphDataSuggestedBatting field as the suggested
        // order.
        v<TextView>(R.id.tvActualBattingOrder).text = order(actualSuggestedBattingOrder.graphDataSuggestedBatting?.graphData)
    }

    /** Each team's suggested bowlers, one list a team under its name, grouped by overs slot. */
    fun invokeShowBowlingOrder(activity: LiveMatchInsightsActivityKt) {
        // Makes the card visible whenever this runs, whatever Pro status set in onCreate.
        v<View>(R.id.cardBowlingOrder).visibility = View.VISIBLE
        v<TextView>(R.id.tvBowlingOrderTeamA).text = suggestedBowlingOrder.matchInfo?.teamAName
        v<TextView>(R.id.tvBowlingOrderTeamB).text = suggestedBowlingOrder.matchInfo?.teamBName
        // Each list id is paired with its team's sections; null sections give an empty list.
        for ((id, sections) in listOf(R.id.rvBowlingOrderTeamA to bowlingSectionsTeamA, R.id.rvBowlingOrderTeamB to bowlingSectionsTeamB)) {
            val list = v<RecyclerView>(id)
            list.layoutManager = LinearLayoutManager(activity)
            list.adapter = SuggestedBowlingOrderAdaperKt(sections.orEmpty(), activity, R.layout.raw_top_player, R.layout.raw_suggested_batting_order_header)
        }
    }

    fun invokeBowlingOrderTitle(activity: LiveMatchInsightsActivityKt, title: String?) {
        // A null title clears the text.
        v<TextView>(R.id.tvBowlingOrderTitle).text = title
    }

    private fun order(players: List<PlayerDataItem>?) =
        players.orEmpty().mapIndexed { i, p -> "${i + 1}. ${p.playerName}" }.joinToString("\n")

    /** Keeps the Go Pro card, for a user who is not Pro, after the free cards plus slot places. */
    fun setCardBuySlot(slot: String) {
        val card = v<CardView>(R.id.cardBuyInsights)
        if (isPro()) {
            card.visibility = View.GONE
            return
        }
        val cards = v<LinearLayout>(R.id.lnrCards)
        // The card is removed first, so the indexes below do not count it.
        cards.removeView(card)
        // For example, with the over-comparison card at index 1 and slot "2", the card goes to 1 +
        // 1 + 2 = 4; a non-numeric slot places it right after the over-comparison card.
        val at = cards.indexOfChild(v<View>(R.id.cardOverComparision)) + 1 + (slot.toIntOrNull() ?: 0)
        // Clamped so that a large slot puts the card last instead of throwing.
        cards.addView(card, at.coerceIn(0, cards.childCount))
        card.visibility = View.VISIBLE
    }

    /** Notes an insight graph as shown, for the share text and the analytics of what was seen. */
    fun callImageApi(name: String?) {
        // Blank names and names already added return early, so each graph is logged at most once
        // per activity instance.
        if (name.isNullOrBlank() || !loadedGraphs.add(name)) return
        try {
            Analytics.getInstance(this).logEvent("pro_live_match_insights_graph", "matchId", matchId.toString(), "graph", name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unparseable entries are dropped, which moves the later colors down one index.
     */
    private fun colors(config: GraphConfig?) = config?.color.orEmpty().mapNotNull { parse(it) }

    /**
     * Blank strings and strings Color.parseColor rejects both give null.
     */
    private fun parse(color: String?) = try { if (color.isNullOrBlank()) null else Color.parseColor(color) } catch (e: IllegalArgumentException) { null }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Going up returns RESULT_OK and consumes the event.
            setResult(RESULT_OK)
            AppUtils.finishActivity(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Throws a NullPointerException if the layout has no view with this id.
     */
    private fun <T : View> v(id: Int): T = findViewById<T>(id)!!

    companion object {
        /**
         * The Pro-only cards that onCreate shows or hides.
         */
        private val PRO_CARDS = intArrayOf(R.id.cardFightingTotal, R.id.cardBatsmanAnalysis, R.id.cardBowlerAnalysis, R.id.cardBattingOrder, R.id.cardBowlingOrder)
    }
}
