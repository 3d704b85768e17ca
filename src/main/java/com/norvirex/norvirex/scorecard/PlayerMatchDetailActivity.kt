/*
 * Shows a player's innings insights for one match on two tabs, Batting and Bowling, each backed by
 * its own PlayerInsightsFragment in a ViewPager. onCreate reads the player role and match id from
 * the intent, builds the tabs (at once, or through the no-internet view's retry callback), then
 * after a short delay selects the tab that matches the role. Each tab selection calls
 * refreshFragment, which caches that tab's fragment and tells it which insights to show, at most
 * once per cached reference. Opening the screen also logs an analytics event carrying the match
 * id.
 */
package com.norvirex.norvirex.scorecard

import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import app.util.AppUtils
import app.core.main.Analytics
import app.model.pager.TabPagerAdapter
import app.media.PlayerInsightsFragment
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.R
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_player_match_detail.*

class PlayerMatchDetailActivity : BaseActivity(), TabLayout.OnTabSelectedListener {
    var pagerAdapter: TabPagerAdapter? = null
    var battingFragment : PlayerInsightsFragment? = null
    var bowlingFragment : PlayerInsightsFragment? = null
    var matchId : Int = 0
    val wagonWheelFilterKey = "filterWagonWheel"
    val typesOfRunsFilterKey = "filterTypesOfRuns"
    var isBatsman = true
    /**
     * Setup the tabs view pager
     */
    private fun setupTabs() {
        pagerAdapter =
            TabPagerAdapter(supportFragmentManager, tabLayout.tabCount)
        tabLayout.tabMode = TabLayout.MODE_FIXED
        pagerAdapter?.addFragment(PlayerInsightsFragment(), getString(R.string.batting))
        pagerAdapter?.addFragment(PlayerInsightsFragment(), getString(R.string.bowling))
        pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        pager.adapter = pagerAdapter
        // Keeping every page off-screen alive stops the pager from destroying the fragments, so
        // the references cached in refreshFragment stay attached.
        pager.offscreenPageLimit = pagerAdapter!!.count
        tabLayout.addOnTabSelectedListener(this)
        tabLayout.setupWithViewPager(pager)
    }

    // Position 0 is the batting tab and 1 the bowling tab. Once a tab's fragment is cached, later
    // selections of that tab do nothing more.
    private fun refreshFragment(position: Int) {
        when (position) {
            0 -> {
                if (battingFragment == null) {
                    val fragment = pagerAdapter!!.getFragmentAt(position) as PlayerInsightsFragment?
                    if (fragment != null && fragment.isAdded) {
                        battingFragment = fragment
                        battingFragment?.showBowlingTypeInsights(isBatsman)
                    }
                }
            }
            1 -> {
                if (bowlingFragment == null) {
                    bowlingFragment = pagerAdapter!!.getFragmentAt(position) as PlayerInsightsFragment?
                    if (bowlingFragment != null && bowlingFragment!!.isAdded) {
                        bowlingFragment?.showBowlingInsights(isBatsman)
                    }
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_match_detail)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.innings_insights)
        // With no extras this yields false, not the field's default of true, so the bowling tab is
        // opened.
        isBatsman = intent.extras?.getBoolean("isBatsman") ?: false
        matchId = intent?.extras?.getInt("match_id") ?: 0
        if (!AppUtils.isNetworkAvailable(this)) {
            // In this branch no delayed refresh is scheduled; the fragments are set up only when a
            // tab selection calls refreshFragment.
            showNoInternetView(com.norvirex.gcc.R.id.layoutNoInternet, com.norvirex.gcc.R.id.lnrMainData) { setupTabs() }
        } else {
            setupTabs()
            // The 500 ms delay gives the pager time to add its fragments, because refreshFragment
            // skips one that is not yet added. For a batsman this refreshes tab 0 and then shows
            // page 0.
            Handler().postDelayed({
                refreshFragment(if (isBatsman) 0 else 1)
                pager.currentItem = if (isBatsman) 0 else 1
            }, 500)
        }

        // Any failure while logging is printed and swallowed, so analytics can never stop the
        // screen from opening.
        try {
            Analytics.getInstance(this).logEvent(
                "player_innings_insights", "matchId",
                matchId.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The activity finishes, but the item is still passed on to the superclass.
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        refreshFragment(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
