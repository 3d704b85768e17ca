/*
 * Hosts a tabbed ViewPager of TournamentOfficialsFragment pages, one page per official type, in
 * either a browse mode or a single-type select mode. onCreate sets up the toolbar and reads the
 * launching intent's extras before building the tabs, because setupTabs decides which pages to add
 * from selectMode and officialType. In browse mode the umpire, commentator and live streamer pages
 * are all added. In select mode only the page matching officialType is added, the tab strip is
 * hidden and the title names that type.
 */
package com.norvirex.norvirex.tournament

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.booking.BaseActivity2
import app.model.pager.TabPagerAdapter
import app.model.pager.TournamentOfficialsFragment
import com.norvirex.norvirex.R
import com.google.android.material.tabs.TabLayout

class TournamentOfficialsActivityKt : BaseActivity2(), TabLayout.OnTabSelectedListener {
    private var pagerAdapter: TabPagerAdapter? = null
    private var tournamentId: Int = 0
    private var selectMode = false
    /**
     * Type codes passed to TournamentOfficialsFragment.factory.newInstance and matched against the
     * official_type extra.
     */
    private val umpireType = 1
    private val scorerType = 2
    private val commentatorType = 3
    private val liveStreamerType = 7
    /**
     * Stays -1 when the extra is absent, which matches none of the type codes above.
     */
    private var officialType = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_selection)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_activity_add_tournament_officials)
        readIntentExtras()
        setupTabs()
    }

    /**
     * Each field is overwritten only when its extra exists; otherwise it keeps its default of 0,
     * false or -1.
     */
    private fun readIntentExtras() {
        if (intent.hasExtra("tournament_id")) {
            tournamentId = intent.getIntExtra("tournament_id", 0)
        }
        if (intent.hasExtra("extra_select_tournament")) {
            selectMode = intent.getBooleanExtra("extra_select_tournament", false)
        }
        if (intent.hasExtra("official_type")) {
            officialType = intent.getIntExtra("official_type", -1)
        }
    }

    private fun setupTabs() {
        findViewById<View>(R.id.layoutNoInternet)!!.visibility = View.GONE
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        tabLayout!!.tabGravity = TabLayout.GRAVITY_FILL
        tabLayout!!.tabMode = TabLayout.MODE_FIXED
        pagerAdapter = TabPagerAdapter(supportFragmentManager, tabLayout!!.tabCount)
        // In Kotlin && binds tighter than ||, so this reads as browse mode, or select mode with a
        // matching type. For example, selectMode true with officialType 3 adds only the
        // commentator page.
        if (!selectMode || selectMode && officialType == umpireType) {
            pagerAdapter!!.addFragment(TournamentOfficialsFragment.factory.newInstance(umpireType), getString(R.string.umpire))
        }
        if (!selectMode || selectMode && officialType == commentatorType) {
            pagerAdapter!!.addFragment(TournamentOfficialsFragment.factory.newInstance(commentatorType), getString(R.string.commentator))
        }
        if (!selectMode || selectMode && officialType == liveStreamerType) {
            pagerAdapter!!.addFragment(TournamentOfficialsFragment.factory.newInstance(liveStreamerType), getString(R.string.live_streamer))
        }

        // Set up the ViewPager with the sections adapter.
        val pager = findViewById<ViewPager>(R.id.pager)
        // The limit equals the number of pages added above, so every page stays alive instead of
        // being recreated when tabs switch.
        pager!!.offscreenPageLimit = pagerAdapter!!.count
        tabLayout!!.setupWithViewPager(pager)
        pager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        pager!!.adapter = pagerAdapter
        // Registering this activity means onTabSelected moves the pager to the tapped tab's index.
        tabLayout!!.addOnTabSelectedListener(this)
        if (selectMode) {
            tabLayout!!.visibility = View.GONE
            // Maps each known type code to its select title; any other code, including the -1
            // default, gets a literal Select.
            title = when (officialType) {
                umpireType -> getString(R.string.title_select_umpire)
                scorerType -> getString(R.string.select_scorer)
                commentatorType -> getString(R.string.title_select_commentator)
                liveStreamerType -> getString(R.string.title_select_live_streamer)
                else -> "Select"
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow closes this activity, and the superclass still receives every
            // item.
            this@TournamentOfficialsActivityKt.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Relies on tab indices lining up with pager pages, which setupWithViewPager provides.
        findViewById<ViewPager>(R.id.pager)!!.currentItem = tab!!.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

}
