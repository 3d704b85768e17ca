/*
 * Hosts a tabbed history screen with player, team, match and tournament fragments, each loaded the
 * first time it is reached. onCreate sets up the toolbar and either shows an offline layout with
 * retry or calls setupTabs. setupTabs picks the set of tabs from the trial extra and the user's
 * isPro flag, then after a 500 ms delay onPagerReady loads page 0. initFragment caches each
 * fragment in its field on the first visit and calls a trial or full loader depending on isTrial,
 * so later visits do nothing. Tab taps and pager swipes both reach initFragment through
 * onTabSelected.
 */
package com.norvirex.norvirex.insights

import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.util.AppUtils
import app.model.pager.TabPagerAdapter
import app.insights.compare.MatchHistoryFragment
import app.insights.compare.PlayerInsightsFragment
import app.insights.compare.TournamentInsightsFragment2
import androidx.core.content.res.ResourcesCompat
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.ProPopUps
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

class InsightsHistoryActivityKt : BaseActivity(), TabLayout.OnTabSelectedListener {
    var pagerAdapter: TabPagerAdapter? = null
    /**
     * Each of these fields stays null until initFragment first finds that fragment and starts its
     * load. Once a field is set, later visits to that tab skip loading.
     */
    var playerFragment: PlayerInsightsFragment? = null
    var teamFragment: PlayerInsightsFragment? = null
    var matchesFragment: MatchHistoryFragment? = null
    var tournamentFragment: TournamentInsightsFragment2? = null
    /**
     * setupTabs sets this from the extra_is_trial extra, and initFragment uses it to choose each
     * fragment's trial loader or full loader.
     */
    var isTrial = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_selection)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        title = getString(R.string.profile_explored_past)
        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The app bar is collapsed while offline, and onRetryClicked expands it again.
        if (!AppUtils.isInternetAvailable(this)) {
            (findViewById<View>(R.id.app_bar_layout) as AppBarLayout).setExpanded(false)
            showNoInternetLayout(
                com.norvirex.gcc.R.id.layoutNoInternet,
                com.norvirex.gcc.R.id.mainLayoutForTab
            ) { view: View -> this.onRetryClicked(view) }
        } else {
            findViewById<View>(R.id.layoutNoInternet)!!.visibility = View.GONE
            setupTabs()
        }
    }

    /**
     * Dispatches on the type of the fragment at position, because positions shift between tab
     * sets. In the non-pro, non-trial set, position 0 holds a MatchHistoryFragment, so it leads to
     * loadMatchInsights(null, null, false). PlayerInsightsFragment fills both positions 0 and 1 in
     * the other sets, so position then separates "player" with true from "team" with false.
     */
    fun initFragment(position: Int) {
        val fragmentObj = pagerAdapter!!.getFragmentAt(position)
        if (fragmentObj is PlayerInsightsFragment) {
            if (position == 1) {
                if (teamFragment == null) {
                    teamFragment = pagerAdapter!!.getFragmentAt(position) as PlayerInsightsFragment?
                    if (teamFragment != null) {
                        if (isTrial) {
                            teamFragment!!.loadInsightsAlt("TEAM".toLowerCase(), false)
                        } else {
                            teamFragment!!.loadInsights("TEAM".toLowerCase(), false)
                        }
                    }
                }
            } else if (position == 0) {
                if (playerFragment == null) {
                    playerFragment = pagerAdapter!!.getFragmentAt(position) as PlayerInsightsFragment?
                    if (playerFragment != null) {
                        if (isTrial) {
                            playerFragment!!.loadInsightsAlt("PLAYER".toLowerCase(), true)
                        } else {
                            playerFragment!!.loadInsights("PLAYER".toLowerCase(), true)
                        }
                    }
                }
            }
        } else if (fragmentObj is MatchHistoryFragment) {
            if (matchesFragment == null) {
                matchesFragment = pagerAdapter!!.getFragmentAt(position) as MatchHistoryFragment?
                if (matchesFragment != null) {
                    if (isTrial) {
                        matchesFragment!!.loadPastMatches(null, null, false)
                    } else {
                        matchesFragment!!.loadMatchInsights(null, null, false)
                    }
                }
            }
        } else if (fragmentObj is TournamentInsightsFragment2) {
            if (tournamentFragment == null) {
                tournamentFragment = pagerAdapter!!.getFragmentAt(position) as TournamentInsightsFragment2?
                if (tournamentFragment != null) {
                    if (isTrial) {
                        tournamentFragment!!.loadTrialData(null, null, false)
                    } else {
                        tournamentFragment!!.loadTournamentHistory(null, null, false)
                    }
                }
            }
        }
    }

    private fun setupTabs() {
        findViewById<View>(R.id.layoutNoInternet)!!.visibility = View.GONE
        (findViewById<View>(R.id.tabLayout) as TabLayout).tabGravity = TabLayout.GRAVITY_FILL
        val fragmentManager = supportFragmentManager
        // The count passed is the TabLayout's tab count at this moment, read before
        // setupWithViewPager builds tabs from the adapter.
        pagerAdapter = TabPagerAdapter(fragmentManager, findViewById<TabLayout>(R.id.tabLayout)!!.tabCount)
        val userObj = NorviRex.getInstance().currentUser
        // Trial mode always gets four pages: players, teams, matches and tournament.
        if (intent.hasExtra("extra_is_trial") && intent.getBooleanExtra("extra_is_trial", false)) {
            title = getString(R.string.explore_cric_insights)
            (findViewById<View>(R.id.tabLayout) as TabLayout).tabMode = TabLayout.MODE_SCROLLABLE
            isTrial = true
            findViewById<View>(R.id.tabLayout)!!.visibility = View.VISIBLE
            pagerAdapter!!.addFragment(PlayerInsightsFragment(), getString(R.string.fr_association_players))
            pagerAdapter!!.addFragment(PlayerInsightsFragment(), getString(R.string.title_teams))
            pagerAdapter!!.addFragment(MatchHistoryFragment(), getString(R.string.tab_title_matches))
            pagerAdapter!!.addFragment(TournamentInsightsFragment2(), getString(R.string.tournament))
        } else {
            (findViewById<View>(R.id.tabLayout) as TabLayout).tabMode = TabLayout.MODE_SCROLLABLE
            isTrial = false
            // Only isPro equal to exactly 1 adds the player and team pages. A null user or any
            // other value leaves two pages, matches at 0 and tournament at 1, with the tab strip
            // hidden.
            if (userObj != null && userObj.isPro == 1) {
                findViewById<View>(R.id.tabLayout)!!.visibility = View.VISIBLE
                pagerAdapter!!.addFragment(PlayerInsightsFragment(), getString(R.string.fr_association_players))
                pagerAdapter!!.addFragment(PlayerInsightsFragment(), getString(R.string.title_teams))
            } else {
                findViewById<View>(R.id.tabLayout)!!.visibility = View.GONE
            }
            pagerAdapter!!.addFragment(MatchHistoryFragment(), getString(R.string.tab_title_matches))
            pagerAdapter!!.addFragment(TournamentInsightsFragment2(), getString(R.string.tournament))
        }
        (findViewById<View>(R.id.pager) as ViewPager).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                findViewById<View>(R.id.tabLayout) as TabLayout?
            )
        )
        (findViewById<View>(R.id.pager) as ViewPager).adapter = pagerAdapter
        (findViewById<View>(R.id.pager) as ViewPager).offscreenPageLimit = pagerAdapter!!.count
        (findViewById<View>(R.id.tabLayout) as TabLayout).addOnTabSelectedListener(this)
        (findViewById<View>(R.id.tabLayout) as TabLayout).setupWithViewPager(findViewById<View>(R.id.pager) as ViewPager)
        // Give the pager time to attach its fragments before loading the first tab
        Handler().postDelayed({ onPagerReady() }, 500)
    }

    /**
     * Because initFragment skips fragments it has already cached, this call does no extra loading
     * if page 0 was already loaded through onTabSelected.
     */
    private fun onPagerReady() {
        initFragment(0)
        if (isTrial) {
            // In trial mode the popup is shown only when extra_popup_data is present.
            if (intent.hasExtra("extra_popup_data")) {
                showPopup()
            }
        } else if (findViewById<TabLayout>(R.id.tabLayout)!!.visibility == View.VISIBLE && intent.hasExtra(
                "fromMatch"
            ) && intent.getBooleanExtra("fromMatch", false)
        ) {
            // The tab strip is visible only in the four-page pro set, where position 2 is the
            // matches page. The page listener then selects that tab, and onTabSelected loads it.
            findViewById<ViewPager>(R.id.pager)!!.currentItem = 2
        }
    }

    private fun showPopup() {
        // Any field of a null ProPopUps is passed on as null through the safe calls below.
        val proPopUps =
            intent.getParcelableExtra<ProPopUps?>("extra_popup_data")
        AppUtils.showPopupDialog(
            this@InsightsHistoryActivityKt,
            proPopUps?.title,
            proPopUps?.description,
            proPopUps?.positiveButton,
            proPopUps?.negativeButton,
            false,
            { view ->
                when (view.id) {
                    R.id.btnYes -> {}
                    R.id.btnNo -> {}
                }
            },
            true
        )
    }

    /**
     * Also serves the title assignments in onCreate and setupTabs. Both run after
     * setSupportActionBar, so the spanned action-bar branch is taken.
     */
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val s = SpannableString(title)
            s.setSpan(
                ResourcesCompat.getFont(
                    applicationContext,
                    R.font.roboto_slab_regular
                ),
                0,
                s.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar!!.title = s
            AppUtils.setActionBarTitle(s.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        (findViewById<View>(R.id.pager) as ViewPager).currentItem = tab!!.position
        initFragment(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    /**
     * finish() closes this screen directly, and the item still falls through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reverses the collapse done in onCreate and builds the tabs without checking connectivity
     * again. setupTabs hides the no-internet layout.
     */
    private fun onRetryClicked(view: View) {
        (findViewById<View>(R.id.app_bar_layout) as AppBarLayout).setExpanded(true)
        setupTabs()
    }
}
