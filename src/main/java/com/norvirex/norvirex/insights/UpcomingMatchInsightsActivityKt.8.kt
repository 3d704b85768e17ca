package com.norvirex.norvirex.insights

import android.graphics.Typeface
import android.view.View
import androidx.core.content.ContextCompat
import app.util.AppUtils
import app.tooltip.Tooltip
import app.booking.InsightsHost
import app.model.pager.TabPagerAdapter
import app.insights.compare.BatsmanAnalysisFragment
import app.insights.compare.PlayerAnalysisFragment
import app.insights.compare.SuggestedBattingOrderFragment
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.WrapContentViewPager
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.FightingTotal
import com.norvirex.norvirex.model.QuickInsightsStatementModel
import com.norvirex.norvirex.model.SuggestedBowlingSection
import com.norvirex.norvirex.model.TopThreeBatsman
import com.google.android.material.tabs.TabLayout

class UpcomingMatchInsightsActivityKt : BaseActivity(), View.OnClickListener, InsightsHost, Tooltip.TooltipListener {
    var topThreeBatsmanAdapter: TopThreeBatsmanAdapter? = null
    var attackingPlayerAdapter: AttackingPlayerAdapter? = null
    var battingFragmentTeamA: SuggestedBattingOrderFragment? = null
    var battingFragmentTeamB: SuggestedBattingOrderFragment? = null
    var bowlingFragmentTeamA: SuggestedBattingOrderFragment? = null
    var bowlingFragmentTeamB: SuggestedBattingOrderFragment? = null
    var batsmanAnalysisFragmentTeamA: BatsmanAnalysisFragment? = null
    var batsmanAnalysisFragmentTeamB: BatsmanAnalysisFragment? = null
    var bowlerAnalysisFragment: PlayerAnalysisFragment? = null
    var bowlerAnalysisFragmentTeamB: PlayerAnalysisFragment? = null
    var bestBowlingSections: ArrayList<SuggestedBowlingSection> = ArrayList()
    var attackBowlingSections: ArrayList<SuggestedBowlingSection> = ArrayList()
    var matchId = 0
    var typeface: Typeface? = null
    var quickInsightsStatement: QuickInsightsStatementModel? = null
    internal lateinit var shareView: View
    var helpIconView: SquaredImageView? = null
    var fightingTotal: FightingTotal? = null
    var topThreeBatsman2: TopThreeBatsman? = null
    lateinit var statesPagerAdapter: TabPagerAdapter
    lateinit var statesPagerAdapterBowler: TabPagerAdapter
    lateinit var batsmanAnalysisAdapter: TabPagerAdapter
    lateinit var bowlerAnalysisAdapter: TabPagerAdapter

    fun showMatchInsightsInfo() {
        // The "(Pre)" suffix fills the title placeholder, marking these insights as pre-match.
        AppUtils.showAlertDialog(this, getString(R.string.title_match_insight, "(Pre)"),
                getString(R.string.info_match_insights), "", true, 4, getString(R.string.btn_ok), "", null, false)
    }

    // Fills the fragment of the given tab with data the first time it is shown
    fun updateBattingFragments(position: Int) {
        println(" position $position")

        val fragment = statesPagerAdapter.getFragmentAt(position)
        // Both the position and the fragment type must match. Any other position, or a fragment of
        // another type, leaves the tab untouched.
        if (position == 0 && fragment is SuggestedBattingOrderFragment) {
            // The null check makes population happen once per fragment; re-selecting or returning
            // to a tab keeps the data already shown instead of rebuilding it.
            if (battingFragmentTeamA == null) {
                battingFragmentTeamA = (statesPagerAdapter.getFragmentAt(position) as SuggestedBattingOrderFragment?)
                // A fragment not yet attached has no activity, so it is skipped, but the reference
                // was already stored above. Because of that, this tab will not be populated again
                // on later selections.
                if (battingFragmentTeamA?.activity != null) {
                    // Team A data goes to tab 0 and team B data to tab 1, matching the order in
                    // which setupBattingTabs adds the fragments. Any null in the match info or
                    // graph data throws here.
                    battingFragmentTeamA?.populateBattingOrder(suggestedBattingOrder.graphDataSuggestedBatting!!.teamA, suggestedBattingOrder.graphConfig!!.titles, suggestedBattingOrder.matchInfo!!.teamAId!!,
                            upcomingMatchDetail, false)
                }
            }
        } else if (position == 1 && fragment is SuggestedBattingOrderFragment) {
            if (battingFragmentTeamB == null) {
                battingFragmentTeamB = statesPagerAdapter.getFragmentAt(position) as SuggestedBattingOrderFragment?
                if (battingFragmentTeamB?.activity != null) {
                    battingFragmentTeamB?.populateBattingOrder(suggestedBattingOrder.graphDataSuggestedBatting!!.teamB, suggestedBattingOrder.graphConfig!!.titles,
                            suggestedBattingOrder.matchInfo!!.teamBId!!, upcomingMatchDetail, false)
                }
            }
        }
    }
    fun showTooltip(view: View, msg: String, gravityRight: Long) {
        // Only a SquaredImageView is remembered as the help icon, so anchoring on any other view
        // leaves the previous helpIconView in place.
        if (view is SquaredImageView)
            helpIconView = view

        // Tooltip id 101 is shared by every tooltip shown from this screen. Because the tooltip is
        // cancelable and clickToHide is false, it is closed by touching outside it, not by tapping
        // it.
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

    fun updateBatsmanAnalysisFragments(position: Int) {
        println(" position $position")
        val fragment = batsmanAnalysisAdapter.getFragmentAt(position)
        if (position == 0 && fragment is BatsmanAnalysisFragment) {
            if (batsmanAnalysisFragmentTeamA == null) {
                // The same run-once rule applies as for the batting tabs: the reference is kept
                // even when the fragment is not yet attached, so setBatsmanData is then skipped
                // for good.
                batsmanAnalysisFragmentTeamA = batsmanAnalysisAdapter.getFragmentAt(position) as BatsmanAnalysisFragment?
                if (batsmanAnalysisFragmentTeamA?.activity != null) {
                    // Team A's best batsmen pair with teamAId and team B's with teamBId below. A
                    // missing team list or id throws rather than showing an empty tab.
                    val bestBatsman = topThreeBatsman.graphDataBestBatsman!!.teamA!!
                    batsmanAnalysisFragmentTeamA?.setBatsmanData(bestBatsman, matchId, upcomingMatchDetail.teamAId!!)
                }
            }
        } else if (position == 1 && fragment is BatsmanAnalysisFragment) {
            if (batsmanAnalysisFragmentTeamB == null) {
                batsmanAnalysisFragmentTeamB = batsmanAnalysisAdapter.getFragmentAt(position) as BatsmanAnalysisFragment?
                if (batsmanAnalysisFragmentTeamB?.activity != null) {
                    val bestBatsman = topThreeBatsman.graphDataBestBatsman!!.teamB!!
                    batsmanAnalysisFragmentTeamB?.setBatsmanData(bestBatsman, matchId, upcomingMatchDetail.teamBId!!)
                }
            }
        }
    }

    fun updateBowlerAnalysisFragments(position: Int) {
        println(" position $position")
        val fragment = bowlerAnalysisAdapter.getFragmentAt(position)
        if (position == 0 && fragment is PlayerAnalysisFragment) {
            if (bowlerAnalysisFragment == null) {
                bowlerAnalysisFragment = bowlerAnalysisAdapter.getFragmentAt(position) as PlayerAnalysisFragment?
                if (bowlerAnalysisFragment?.activity != null) {
                    // Bowler tabs read topThreeBowlers, though through its graphDataBestBatsman
                    // field, and send it to showPlayers with the matching team id.
                    val bestBatsman = topThreeBowlers.graphDataBestBatsman!!.teamA!!
                    bowlerAnalysisFragment?.showPlayers(bestBatsman, matchId, upcomingMatchDetail.teamAId!!)
                }
            }
        } else if (position == 1 && fragment is PlayerAnalysisFragment) {
            if (bowlerAnalysisFragmentTeamB == null) {
                bowlerAnalysisFragmentTeamB = bowlerAnalysisAdapter.getFragmentAt(position) as PlayerAnalysisFragment?
                if (bowlerAnalysisFragmentTeamB?.activity != null) {
                    val bestBatsman = topThreeBowlers.graphDataBestBatsman!!.teamB!!
                    bowlerAnalysisFragmentTeamB?.showPlayers(bestBatsman, matchId, upcomingMatchDetail.teamBId!!)
                }
            }
        }
    }

    fun setupBattingTabs() {
        val fm = supportFragmentManager
        statesPagerAdapter = TabPagerAdapter(fm, 2)
        statesPagerAdapter.addFragment(SuggestedBattingOrderFragment(), suggestedBattingOrder.matchInfo!!.teamAName!!)
        statesPagerAdapter.addFragment(SuggestedBattingOrderFragment(), suggestedBattingOrder.matchInfo!!.teamBName!!)

        // Keeping every page alive off screen keeps both tab fragments attached, so
        // updateBattingFragments can reach the second team's fragment before that page is first
        // scrolled to.
        findViewById<WrapContentViewPager>(R.id.viewPager).offscreenPageLimit = statesPagerAdapter.count
        findViewById<WrapContentViewPager>(R.id.viewPager).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.topTabLayout)))
        findViewById<WrapContentViewPager>(R.id.viewPager).adapter = statesPagerAdapter
        findViewById<TabLayout>(R.id.topTabLayout).tabGravity = TabLayout.GRAVITY_CENTER
        findViewById<TabLayout>(R.id.topTabLayout).tabMode = TabLayout.MODE_FIXED
        findViewById<TabLayout>(R.id.topTabLayout).setupWithViewPager(findViewById<WrapContentViewPager>(R.id.viewPager))

        // The listener is added after setupWithViewPager, so the default selection made during
        // setup does not reach updateBattingFragments.
        findViewById<TabLayout>(R.id.topTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabSelected = tab.customView
                if (tabSelected != null) {
                    tabSelected.setBackgroundResource(R.drawable.round_corner_green_fill)
                    val title = tabSelected.findViewById<TextView>(R.id.tvTabText)
                    title.setTextColor(ContextCompat.getColor(this@UpcomingMatchInsightsActivityKt, R.color.white))
                    // Only the selected tab gets this padding; unselecting restores colours but
                    // leaves the padding set.
                    title.setPadding(10, 10, 10, 10)
                }
                // Tab selection is the only trigger for loading a team's fragment. The first tab
                // is filled only when a selection event reaches this listener.
                updateBattingFragments(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabSelected = tab.customView
                if (tabSelected != null) {
                    tabSelected.setBackgroundResource(R.drawable.round_corner_gray_fill)
                    val title = tabSelected.findViewById<TextView>(R.id.tvTabText)
                    title.setTextColor(ContextCompat.getColor(this@UpcomingMatchInsightsActivityKt, R.color.black_text))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // now get reference to every tab and set custom view
        for (i in 0 until findViewById<TabLayout>(R.id.topTabLayout).tabCount) {
            val tab = findViewById<TabLayout>(R.id.topTabLayout).getTabAt(i)
            tab?.customView = statesPagerAdapter.createTabView(i, this)
        }
    }

    fun updateBowlingFragments(position: Int) {
        println(" position $position")

        val fragment = statesPagerAdapterBowler.getFragmentAt(position)
        if (position == 0 && fragment is SuggestedBattingOrderFragment) {
            if (bowlingFragmentTeamA == null) {
                // The bowling tabs reuse SuggestedBattingOrderFragment and only change the data
                // passed in. Tab 0 shows bestBowlingSections and tab 1 shows
                // attackBowlingSections.
                bowlingFragmentTeamA = (statesPagerAdapterBowler.getFragmentAt(position) as SuggestedBattingOrderFragment?)
                if (bowlingFragmentTeamA?.activity != null) {
                    // The list is passed as it stands when the tab is first opened. Sections added
                    // to it later are not pushed to an already populated fragment.
                    bowlingFragmentTeamA?.showBowlingOrder(bestBowlingSections)
                }
            }
        } else if (position == 1 && fragment is SuggestedBattingOrderFragment) {
            if (bowlingFragmentTeamB == null) {
                bowlingFragmentTeamB = statesPagerAdapterBowler.getFragmentAt(position) as SuggestedBattingOrderFragment?
                if (bowlingFragmentTeamB?.activity != null) {
                    bowlingFragmentTeamB?.showBowlingOrder(attackBowlingSections)
                }
            }
        }
    }

    fun setupBatsmanAnalysisTabs() {
        val fm = supportFragmentManager
        batsmanAnalysisAdapter = TabPagerAdapter(fm, 2)
        batsmanAnalysisAdapter.addFragment(BatsmanAnalysisFragment(), upcomingMatchDetail.teamAName!!)
        batsmanAnalysisAdapter.addFragment(BatsmanAnalysisFragment(), upcomingMatchDetail.teamBName!!)

        // As with the batting pager, both analysis pages stay alive so the second team's fragment
        // exists when its tab is selected.
        findViewById<WrapContentViewPager>(R.id.viewPagerBatsmanAnalysis).offscreenPageLimit = batsmanAnalysisAdapter.count
        findViewById<WrapContentViewPager>(R.id.viewPagerBatsmanAnalysis).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.batsmanAnalysisTabLayout)))
        findViewById<WrapContentViewPager>(R.id.viewPagerBatsmanAnalysis).adapter = batsmanAnalysisAdapter
        findViewById<TabLayout>(R.id.batsmanAnalysisTabLayout).tabGravity = TabLayout.GRAVITY_CENTER
        // Only this tab layout is made visible here. The batting tab layout's visibility is never
        // changed in setupBattingTabs.
        findViewById<TabLayout>(R.id.batsmanAnalysisTabLayout).visibility = View.VISIBLE
        findViewById<TabLayout>(R.id.batsmanAnalysisTabLayout).tabMode = TabLayout.MODE_FIXED
        findViewById<TabLayout>(R.id.batsmanAnalysisTabLayout).setupWithViewPager(findViewById<WrapContentViewPager>(R.id.viewPagerBatsmanAnalysis))

        findViewById<TabLayout>(R.id.batsmanAnalysisTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabSelected = tab.customView
                if (tabSelected != null) {
                    tabSelected.setBackgroundResource(R.drawable.round_corner_green_fill)
                    val title = tabSelected.findViewById<TextView>(R.id.tvTabText)
                    title.setTextColor(ContextCompat.getColor(this@UpcomingMatchInsightsActivityKt, R.color.white))
                    title.setPadding(10, 10, 10, 10)
                }
                updateBatsmanAnalysisFragments(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabSelected = tab.customView
                if (tabSelected != null) {
                    tabSelected.setBackgroundResource(R.drawable.round_corner_gray_fill)
                    val title = tabSelected.findViewById<TextView>(R.id.tvTabText)
                    title.setTextColor(ContextCompat.getColor(this@UpcomingMatchInsightsActivityKt, R.color.black_text))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // now get reference to every tab and set custom view
        for (i in 0 until findViewById<TabLayout>(R.id.batsmanAnalysisTabLayout).tabCount) {
            val tab = findViewById<TabLayout>(R.id.batsmanAnalysisTabLayout).getTabAt(i)
            tab?.customView = batsmanAnalysisAdapter.createTabView(i, this)
        }
    }

}
