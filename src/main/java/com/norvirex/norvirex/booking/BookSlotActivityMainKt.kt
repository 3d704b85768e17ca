/*
 * Hosts the slot booking form as a single BookSlotFragment inside a tabbed pager. onCreate reads
 * the all-day flag, the ground details and the slot data from the intent, then builds the tabs.
 * That data decides whether the fragment is set up for team one or team two. The tab strip is
 * hidden for all-day bookings. Selecting a tab moves the pager and refreshes the options menu.
 */
package com.norvirex.norvirex.booking

import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.view.MenuItem
import android.view.View
import app.booking.slot.BookSlotFragment
import app.model.pager.TabPagerAdapter
import app.util.AppUtils
import androidx.core.content.res.ResourcesCompat
import com.norvirex.android.view.CustomViewPager
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ScreenCaptureActivity
import com.norvirex.norvirex.model.BookGroundModel
import com.norvirex.norvirex.model.SlotData
import com.google.android.material.tabs.TabLayout

class BookSlotActivityMainKt : ScreenCaptureActivity(), TabLayout.OnTabSelectedListener {
    private var teamOneFragment: BookSlotFragment? = null
    private var groundModel: BookGroundModel? = null
    private var pagerAdapter: TabPagerAdapter? = null
    private var slotData: SlotData? = null
    /**
     * Stays false unless the intent carries extra_is_all_day_book. It forces the team-one form and
     * hides the tabs.
     */
    private var allDayBook = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_slot_main)

        setSupportActionBar(findViewById(R.id.toolbar)!!)
        supportActionBar?.elevation = 0.0f
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        readIntentExtras()
        setupTabs()
    }

    private fun readIntentExtras() {
        if (intent != null && intent.hasExtra("extra_is_all_day_book")) {
            // A missing extra leaves the field at its default: false for the flag, null for the
            // models.
            allDayBook = intent.extras?.get("extra_is_all_day_book") as Boolean
        }
        if (intent != null && intent.hasExtra("extra_ground_details")) {
            groundModel = intent.extras?.get("extra_ground_details") as BookGroundModel?
        }
        if (intent != null && intent.hasExtra("extra_slot_data")) {
            slotData = intent.extras?.get("extra_slot_data") as SlotData?
        }
    }

    private fun setupTabs() {
        findViewById<View>(R.id.layoutNoInternet)!!.visibility = View.GONE

        // Reads the tab count from the layout before the pager is attached, and passes it to
        // TabPagerAdapter.
        val tabs = findViewById<TabLayout>(R.id.tabLayout)!!.tabCount
        pagerAdapter = TabPagerAdapter(supportFragmentManager, tabs)

        findViewById<TabLayout>(R.id.tabLayout)!!.tabMode = TabLayout.MODE_FIXED

        teamOneFragment = BookSlotFragment()
        // A null slotData makes the isSlotBook comparison false. So without the all-day flag or a
        // slot with isSlotBook 0, the fragment is set up for team two. For example, allDayBook
        // false with isSlotBook 1 gives the team-two form.
        if (allDayBook || slotData?.isSlotBook == 0) {
            teamOneFragment!!.setTeamA(true)
            pagerAdapter!!.addFragment(teamOneFragment!!, getString(R.string.team_one))
        } else {
            teamOneFragment!!.setTeamA(false)
            pagerAdapter!!.addFragment(teamOneFragment!!, getString(R.string.team_two))
        }

        findViewById<CustomViewPager>(R.id.pager)!!.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(findViewById(R.id.tabLayout)!!))
        findViewById<CustomViewPager>(R.id.pager)!!.adapter = pagerAdapter
        // Keeps every page the adapter holds in memory, so the fragment is not destroyed when it
        // goes off screen.
        findViewById<CustomViewPager>(R.id.pager)!!.offscreenPageLimit = pagerAdapter!!.count
        findViewById<TabLayout>(R.id.tabLayout)!!.addOnTabSelectedListener(this)

        // Called after the adapter is set, so the tabs are built from the adapter's page titles,
        // here the single team label.
        findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(findViewById(R.id.pager)!!)
        Handler().postDelayed({
            refreshMenuItems(0)
        }, 500)

        // An all-day booking has only the team-one form, so the tab strip is hidden.
        findViewById<TabLayout>(R.id.tabLayout)!!.visibility = if (allDayBook) View.GONE else View.VISIBLE
    }

    override fun onBackPressed() {
        AppUtils.goBack(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val spString = SpannableString(title)
            spString.setSpan(ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular), 0, spString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar!!.title = spString
            AppUtils.setActionBarTitle(spString.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Moves the pager to the selected tab and rebuilds the options menu; tab must not be null.
        findViewById<CustomViewPager>(R.id.pager)!!.currentItem = tab!!.position
        invalidateOptionsMenu()
        refreshMenuItems(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    private fun refreshMenuItems(position: Int) {
    }

    /** Called by the form when "book for both teams" is toggled: a full-slot booking stays on its page. */
    fun setFullSlotBooking(isFullSlot: Boolean) {
        setPagerEnabled(isFullSlot)
    }

    // Locks swiping between pages when the argument is true
    private fun setPagerEnabled(enabled: Boolean) {
        // Passes the inverse of its argument to setPagingEnabled.
        findViewById<CustomViewPager>(R.id.pager)!!.setPagingEnabled(!enabled)
    }
}
