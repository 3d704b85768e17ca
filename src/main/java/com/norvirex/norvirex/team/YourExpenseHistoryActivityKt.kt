/*
 * Shows the user's own expense history in two fixed tabs, Pending and Settled, both of them
 * PendingExpenseFragment instances in a ViewPager. The first time a tab is selected, its fragment
 * is fetched from the pager adapter and told through setOwnHistory whether it is the pending tab
 * (true) or the settled tab (false). Selection comes from the TabLayout listener and from a call
 * posted 500 ms after setup. setTitle is overridden so that every title set on the action bar gets
 * the Roboto Slab font span.
 */
package com.norvirex.norvirex.team

import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ScreenCaptureActivity
import com.google.android.material.tabs.TabLayout
import app.util.AppUtils
import app.challenges.PendingExpenseFragment
import app.model.pager.TabPagerAdapter

class YourExpenseHistoryActivityKt : ScreenCaptureActivity(), TabLayout.OnTabSelectedListener {
    /**
     * Index of the tab selected after setup; it starts on Pending.
     */
    private var selectedTab = 0
    private var tabAdapter: TabPagerAdapter? = null
    /**
     * Cached after the first selection, so setOwnHistory runs once per fragment.
     */
    private var pendingFragment: PendingExpenseFragment? = null
    private var settledFragment: PendingExpenseFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_selection)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        title = getString(R.string.your_expenses)
        supportActionBar?.elevation = 0f
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setupTabs()
        AppUtils.setupCommonUi(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Covers every title assignment, including the one in onCreate, because Kotlin's title
     * property calls this setter.
     */
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val spannableTitle = SpannableString(title)
            // The span covers the whole title, from 0 to its length.
            spannableTitle.setSpan(ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular), 0, spannableTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar!!.setTitle(spannableTitle)
            AppUtils.setTitleStyle(spannableTitle.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }

    private fun setupTabs() {
        findViewById<View>(R.id.layoutNoInternet)!!.visibility = View.GONE
        // The pager adapter is built from the TabLayout's tab count at this moment, before the
        // tabs are linked to the pager.
        tabAdapter = TabPagerAdapter(supportFragmentManager, findViewById<TabLayout>(R.id.tabLayout)!!.tabCount)
        // The add order fixes the positions: Pending is 0 and Settled is 1, which selectTab relies
        // on.
        tabAdapter?.addFragment(PendingExpenseFragment(), getString(R.string.pending))
        tabAdapter?.addFragment(PendingExpenseFragment(), getString(R.string.settled))
        findViewById<TabLayout>(R.id.tabLayout)!!.tabGravity = TabLayout.GRAVITY_FILL
        findViewById<TabLayout>(R.id.tabLayout)!!.tabMode = TabLayout.MODE_FIXED
        findViewById<ViewPager>(R.id.pager)!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.tabLayout)))
        findViewById<ViewPager>(R.id.pager)!!.adapter = tabAdapter
        // Keeps every page in memory, so both fragments survive switching tabs and stay cached.
        findViewById<ViewPager>(R.id.pager)!!.offscreenPageLimit = tabAdapter!!.count
        findViewById<TabLayout>(R.id.tabLayout)!!.addOnTabSelectedListener(this)
        findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(findViewById<ViewPager>(R.id.pager))
        // The initial selection is delayed by 500 ms, which gives the pager time to create its
        // fragments before getFragmentAt is called.
        Handler().postDelayed({ selectTab(selectedTab) }, 500)
    }

    /**
     * Forwards every tab change to selectTab, which also configures that tab's fragment the first
     * time.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        selectTab(tab!!.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    /**
     * Moves the pager to the given index; indices other than 0 and 1 change the page but configure
     * no fragment.
     */
    fun selectTab(tab: Int) {
        findViewById<ViewPager>(R.id.pager)!!.currentItem = tab
        when (tab) {
            0 -> {
                if (pendingFragment == null) {
                    // A null fragment from getFragmentAt keeps the field null, so the lookup is
                    // tried again on the next selection.
                    pendingFragment = tabAdapter?.getFragmentAt(tab) as PendingExpenseFragment?
                    pendingFragment?.setOwnHistory(true)
                }
            }
            1 -> {
                if (settledFragment == null) {
                    settledFragment = tabAdapter?.getFragmentAt(tab) as PendingExpenseFragment?
                    settledFragment?.setOwnHistory(false)
                }
            }
        }
    }
}
