/*
 * Hosts a tabbed screen for choosing tournament teams. onCreate reads a scorer flag from the
 * intent and calls setupViewPager. That method builds a new TabPagerAdapter holding the search and
 * add-team fragments and binds it to the pager and tab layout. The fragments call back into this
 * activity as its TeamSelectionListener. A chosen team goes through onTeamSelected, which passes
 * the id to AppUtils and then rebuilds the pager without changing the visible page. showAddTeam
 * moves to the add-team page and hands it the text already typed.
 */
package com.norvirex.norvirex.tournament

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.matches.AddOrSearchTeamFragment
import com.google.android.material.tabs.TabLayout

import app.util.AppUtils
import app.model.pager.TabPagerAdapter
import app.model.pager.TeamSearchFragment
import app.model.pager.TournamentSharePinFragment
import app.booking.InsightsHost
import app.market.invite.AddTeamFragment
import app.booking.BaseActivity2
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_team_selection.*

class AddTeamsInTournamentActivityKt : BaseActivity2(), TabLayout.OnTabSelectedListener, AddOrSearchTeamFragment.TeamSelectionListener,
    InsightsHost {
    private var adapter: TabPagerAdapter? = null
    private var pageChangeListener: TabLayout.TabLayoutOnPageChangeListener? = null
    // Stays false unless the launching intent carries the scorer extra. It is set only in onCreate
    // and read by setupViewPager.
    private var isTournamentScorer = false

    override fun onTeamSelected(teamId: Int?, searchName: String?) {
        Logger2.log("id $teamId type $searchName")
        // The id is force-unwrapped, so a listener that passes a null id throws here before any
        // handling happens.
        AppUtils.handleTeamSelection(this, teamId!!)
        // The page index is saved before setupViewPager installs a new adapter and restored
        // afterwards, so the user stays on the tab they were using.
        val index = pager.currentItem
        setupViewPager()
        pager.currentItem = index
    }

    override fun showAddTeam(searchText: String?) {
        if (adapter != null) {
            val size = adapter!!.count
            if (size > 0) {
                var i = 0
                // Scans fragments from index 0, skipping null slots, and stops at the first
                // AddTeamFragment. For example, with Search at 0 and Add at 1, the pager moves to
                // page 1. If the adapter is null or no such fragment exists, nothing happens.
                while (true) {
                    val fragment = adapter!!.getFragmentAt(i)
                    if (fragment != null) {
                        if (fragment is AddTeamFragment) {
                            pager.currentItem = i
                            fragment.setSearchName(searchText)
                            break
                        }
                    }

                    i++
                    if (i >= size)
                        break
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_hindi, menu)
        val action_multilang = menu.findItem(R.id.action_multilang)
        val action_video_help = menu.findItem(R.id.action_video_help)
        // Only the video-help item is shown on this screen. The language item is inflated from the
        // shared menu but kept hidden.
        action_multilang.isVisible = false
        action_video_help.isVisible = true

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        } else if (item.itemId == R.id.action_multilang) {
            AppUtils.openLanguageSettings(this)

        } else if (item.itemId == R.id.action_video_help) {
            try {
                val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                // Uses the help video id from the app-wide helpVideos object when it is loaded.
                // Otherwise it falls back to a string resource.
                intent.putExtra(
                    "extra_video_id",
                    if (NorviRex.getInstance().helpVideos != null) NorviRex.getInstance().helpVideos.addTournamentTeamVideo else getString(
                        R.string.help_video_add_toournament_team
                    )
                )
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
        // Every item, including the ones handled above, is still passed on to the base class.
        return super.onOptionsItemSelected(item)

    }

    // Closes the screen directly, the same way the home button does.
    override fun onBackPressed() {
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_selection)

        setSupportActionBar(toolbar)
        supportActionBar!!.setElevation(0f)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.select_teams)


        // The hasExtra check keeps the existing value when the extra is missing.
        if (intent != null && intent.hasExtra("extra_is_toernament_scorer")) {
            isTournamentScorer = intent.getBooleanExtra("extra_is_toernament_scorer", false)
        }


        setupViewPager()
    }

    // Runs on create and again after each team selection. Every call replaces the adapter, so all
    // tab fragments are created fresh.
    fun setupViewPager() {
        layoutNoInternet.setVisibility(View.GONE)
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL)
        tabLayout.setTabMode(TabLayout.MODE_FIXED)
        adapter = TabPagerAdapter(supportFragmentManager, tabLayout.getTabCount())
        if ("1".equals("0", ignoreCase = true)) {
            if (isTournamentScorer) {
                adapter!!.addFragment(
                    TournamentSharePinFragment(),
                    AppUtils.getLocaleString(this, R.string.share_pin)
                )
            }
            adapter!!.addFragment(
                TeamSearchFragment(),
                AppUtils.getLocaleString(this, R.string.fr_my_teams)
            )
        }

        // Search is added before Add, which sets the tab order. showAddTeam looks up the Add page
        // by type, not by position.
        adapter!!.addFragment(AddOrSearchTeamFragment(), AppUtils.getLocaleString(this, R.string.search))
        adapter!!.addFragment(AddTeamFragment(), AppUtils.getLocaleString(this, R.string.btn_title_add))
        pager.setOffscreenPageLimit(adapter!!.count)
        tabLayout.setupWithViewPager(pager)
        pageChangeListener?.let { pager.removeOnPageChangeListener(it) }
        pageChangeListener = TabLayout.TabLayoutOnPageChangeListener(tabLayout)
        pager.addOnPageChangeListener(pageChangeListener!!)
        // Set the adapter onto the view pager
        pager.adapter = adapter

        tabLayout.removeOnTabSelectedListener(this)
        tabLayout.addOnTabSelectedListener(this)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        pager.setCurrentItem(tab!!.position)
        invalidateOptionsMenu()
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }
}
