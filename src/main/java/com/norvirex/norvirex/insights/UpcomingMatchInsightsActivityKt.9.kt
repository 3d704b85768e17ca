package com.norvirex.norvirex.insights

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import androidx.core.content.ContextCompat
import app.booking.InsightsHost
import app.model.pager.TabPagerAdapter
import app.insights.compare.PlayerAnalysisFragment
import app.insights.compare.SuggestedBattingOrderFragment
import app.tooltip.Tooltip.CardStateEvent
import app.tooltip.Tooltip.TooltipListener
import com.norvirex.android.view.TextView
import com.norvirex.android.view.WrapContentViewPager
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.FightingTotal
import com.norvirex.norvirex.model.QuickInsightsStatementModel
import com.norvirex.norvirex.model.TopThreeBatsman
import com.norvirex.norvirex.model.UpcomingMatchDetail
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.google.android.material.tabs.TabLayout

class UpcomingMatchInsightsActivityKt : BaseActivity(), View.OnClickListener, InsightsHost,
    TooltipListener {

    var matchId: Int = 0
    lateinit var quickInsightsStatement: QuickInsightsStatementModel
    lateinit var fightingTotal: FightingTotal
    lateinit var upcomingMatchDetail: UpcomingMatchDetail
    lateinit var topBatsmanAdapter: TopThreeBatsmanAdapter
    lateinit var topThreeBatsman2: TopThreeBatsman
    lateinit var attackingPlayerAdapter: AttackingPlayerAdapter
    lateinit var battingFragmentTeamB: SuggestedBattingOrderFragment
    var playerAnalysisFragment: PlayerAnalysisFragment? = null
    var typeface: Typeface? = null
    lateinit var bowlerAnalysisAdapter: TabPagerAdapter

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

        // The legend is styled above and then turned off here. Re-enabling it brings back the
        // centred, right-hand, vertical white layout with no other changes.
        legend.isEnabled = false

        chart.setEntryLabelColor(resources.getColor(R.color.pie_text))
        chart.setEntryLabelTypeface(typeface)
        chart.setEntryLabelTextSize(12f)

        chart.isRotationEnabled = false

        // Entry labels are hidden, so the label colour, typeface and size set above only take
        // effect if this is turned back on.
        chart.setDrawEntryLabels(false)

        // Tag 1 marks the chart as not yet revealed, for consumeChartVisibility. It starts
        // INVISIBLE so it can be shown once it has scrolled fully into view.
        chart.tag = 1
        chart.visibility = View.INVISIBLE

        styleChartText(chart)
    }
    lateinit var statesPagerAdapterBowler: TabPagerAdapter

    fun setupBowlingTabs() {

        statesPagerAdapterBowler = TabPagerAdapter(supportFragmentManager, 2)
        // suggestedBowlingOrder and its matchInfo must already be loaded. A null matchInfo or team
        // name throws.
        statesPagerAdapterBowler.addFragment(SuggestedBattingOrderFragment(),
            suggestedBowlingOrder.matchInfo!!.teamAName!!)
        statesPagerAdapterBowler.addFragment(SuggestedBattingOrderFragment(),
            suggestedBowlingOrder.matchInfo!!.teamBName!!)
        // The offscreen limit equals the page count, so both team pages stay attached and keep
        // their state when the user switches tabs.
        findViewById<WrapContentViewPager>(R.id.viewPagerBowling)!!.setOffscreenPageLimit(statesPagerAdapterBowler.count)
        findViewById<WrapContentViewPager>(R.id.viewPagerBowling)!!.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.topBowlingTabLayout)))

        findViewById<WrapContentViewPager>(R.id.viewPagerBowling)!!.setAdapter(statesPagerAdapterBowler)
        findViewById<TabLayout>(R.id.topBowlingTabLayout).setTabGravity(TabLayout.GRAVITY_CENTER)

        findViewById<TabLayout>(R.id.topBowlingTabLayout).tabMode = TabLayout.MODE_FIXED
        // setupWithViewPager rebuilds the tabs from the adapter's page titles. That is why the
        // custom tab views are assigned in the loop at the end, after this call.
        findViewById<TabLayout>(R.id.topBowlingTabLayout).setupWithViewPager(findViewById<WrapContentViewPager>(R.id.viewPagerBowling))

        findViewById<TabLayout>(R.id.topBowlingTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabLayout: View? = tab.customView
                if (tabLayout != null) {
                    tabLayout.setBackgroundResource(R.drawable.round_corner_gray_fill)
                    tabLayout.findViewById<TextView>(R.id.tvTabText).setTextColor(
                        ContextCompat.getColor(this@UpcomingMatchInsightsActivityKt, R.color.black_text)
                    )
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabLayout: View? = tab.customView
                if (tabLayout != null) {
                    tabLayout.setBackgroundResource(R.drawable.round_corner_green_fill)
                    tabLayout.findViewById<TextView>(R.id.tvTabText).setTextColor(
                        ContextCompat.getColor(
                            this@UpcomingMatchInsightsActivityKt,
                            R.color.white
                        )
                    )
                    // Padding is only set on selection, never reset on unselection. A tab keeps
                    // the 10px padding after it has been selected once.
                    tabLayout.findViewById<TextView>(R.id.tvTabText).setPadding(10, 10, 10, 10)
                }
                // This fires on every selection, including the first automatic one, even when the
                // tab has no custom view.
                onBowlingOrderTabSelected(tab.position)
            }
        })

        // The custom views come from the adapter's getPageTitleView. Until they are set, the
        // select and unselect listeners skip styling because customView is null.
        for (i in 0 until findViewById<TabLayout>(R.id.topBowlingTabLayout).tabCount) {
            findViewById<TabLayout>(R.id.topBowlingTabLayout).getTabAt(i)?.customView = statesPagerAdapterBowler.getPageTitleView(i, this)

        }
    }

    // Returns true only the first time the chart becomes fully visible, then marks it as consumed
    fun consumeChartVisibility(view: View?): Boolean{

        val rect = Rect()
        // getLocalVisibleRect returns false when no part of the view is on screen. In that case
        // rect is not used, and the method returns false without touching the tag.
        val localVisible = view!!.getLocalVisibleRect(rect)
        if(localVisible){
            // This cast throws if the view's tag is null or not an Int. Callers must pass only
            // views that went through setupPieChart or were tagged the same way.
            if((view.tag as Int) == 1){
                val viewHeight: Int = view.getHeight()
                val visibleHeight: Int = rect.height()
                // A partly scrolled-in view fails this check. For example, a 300px chart with
                // 250px on screen leaves the tag at 1, so a later call can still return true.
                if (visibleHeight >= viewHeight) {
                    view.tag = 0
                    return true
                }

            }


        }
        return false

    }

    fun setupBowlerAnalysisTabs() {

        bowlerAnalysisAdapter = TabPagerAdapter(supportFragmentManager, 2)
        // The team names are force-unwrapped. A null teamAName or teamBName in upcomingMatchDetail
        // throws here before any tab is built.
        bowlerAnalysisAdapter.addFragment(PlayerAnalysisFragment(), upcomingMatchDetail.teamAName!!)
        bowlerAnalysisAdapter.addFragment(PlayerAnalysisFragment(), upcomingMatchDetail.teamBName!!)
        findViewById<WrapContentViewPager>(R.id.viewPagerBowlerAnalysis)!!.setOffscreenPageLimit(bowlerAnalysisAdapter.count)
        findViewById<WrapContentViewPager>(R.id.viewPagerBowlerAnalysis)!!.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.bowlerAnalysisTabLayout)))

        findViewById<WrapContentViewPager>(R.id.viewPagerBowlerAnalysis)!!.setAdapter(bowlerAnalysisAdapter)
        findViewById<TabLayout>(R.id.bowlerAnalysisTabLayout).setTabGravity(TabLayout.GRAVITY_CENTER)
        // The bowler analysis tab layout is made visible here, while the bowling tab layout's
        // visibility is left as it is.
        findViewById<TabLayout>(R.id.bowlerAnalysisTabLayout).visibility = View.VISIBLE

        findViewById<TabLayout>(R.id.bowlerAnalysisTabLayout).tabMode = TabLayout.MODE_FIXED
        findViewById<TabLayout>(R.id.bowlerAnalysisTabLayout).setupWithViewPager(findViewById<WrapContentViewPager>(R.id.viewPagerBowlerAnalysis))

        findViewById<TabLayout>(R.id.bowlerAnalysisTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabLayout: View? = tab.customView
                if (tabLayout != null) {
                    tabLayout.setBackgroundResource(R.drawable.round_corner_gray_fill)
                    tabLayout.findViewById<TextView>(R.id.tvTabText).setTextColor(
                        ContextCompat.getColor(this@UpcomingMatchInsightsActivityKt, R.color.black_text)
                    )
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabLayout: View? = tab.customView
                if (tabLayout != null) {
                    tabLayout.setBackgroundResource(R.drawable.round_corner_green_fill)
                    tabLayout.findViewById<TextView>(R.id.tvTabText).setTextColor(
                        ContextCompat.getColor(
                            this@UpcomingMatchInsightsActivityKt,
                            R.color.white
                        )
                    )
                    tabLayout.findViewById<TextView>(R.id.tvTabText).setPadding(10, 10, 10, 10)
                }
                onBowlerAnalysisTabSelected(tab.position)
            }
        })

        for (i in 0 until findViewById<TabLayout>(R.id.bowlerAnalysisTabLayout).tabCount) {
            findViewById<TabLayout>(R.id.bowlerAnalysisTabLayout).getTabAt(i)?.customView = bowlerAnalysisAdapter.getPageTitleView(i, this)

        }
    }

    inner class MatchTopicReceiver: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            val topic = intent.getStringExtra("extra_topic")
            val message = intent.getStringExtra("extra_mqtt_msg")
            // Intents without a topic extra are ignored. The message may be null and is passed on
            // as it is.
            topic?.let {
                // Topics are matched by prefix, and match-event is checked first. A topic that
                // starts with both prefixes goes only to onMatchEventReceived.
                if(it.startsWith(NorviRex.getApp().topicMatchEvent)){
                    onMatchEventReceived(message)
                }
                else if(it.startsWith(NorviRex.getApp().topicMatchInsights)){
                    onMatchInsightsReceived(message)
                }
            }
        }
    }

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

}
