/*
 * Shows the user's quizzes or polls. The choice comes from an intent extra or, failing that, from
 * whether the opening link's last path segment is quiz. setupTabs builds two tabs over a ViewPager
 * backed by TabPagerAdapter, hides the tab strip, and after 500 ms loads data into the first page.
 * loadFragment fetches each page's QuizPollFragment from the adapter once and asks it for
 * nonattempted or attempted items; the cached fields stop repeat loads. recreateTabs clears those
 * caches, builds a fresh adapter with two fragments and reloads the page that was showing.
 */
package com.norvirex.norvirex.quiz

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.view.MenuItem
import android.view.View

import androidx.viewpager.widget.ViewPager

import androidx.core.content.res.ResourcesCompat

import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.SplashActivity
import com.google.android.material.tabs.TabLayout

import app.model.pager.TabPagerAdapter
import app.quiz.poll.QuizPollFragment
import app.util.AppUtils

class AllQuizPollActivityKt : BaseActivity(), TabLayout.OnTabSelectedListener {

    var pagerAdapter: TabPagerAdapter? = null
    var nonAttemptedFragment: QuizPollFragment? = null
    var attemptedFragment: QuizPollFragment? = null
    /**
     * Passed to every loadData call, so both pages show the same kind of item.
     */
    private var isQuiz = true

    /**
     * Keeps the pager and the data in step: the pager moves to the item numbered by the tab's position,
     * and the same number picks which fragment to load.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        findViewById<ViewPager>(R.id.pager)!!.currentItem = tab!!.position
        loadFragment(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_selection)
        setSupportActionBar(findViewById(R.id.toolbar))

        // The extra takes priority over the link. Without the extra, any last path segment other
        // than exactly quiz, or no link, gives the poll screen.
        if (intent.hasExtra("extra_is_quiz")) {
            isQuiz = intent.extras?.get("extra_is_quiz") as Boolean
        } else {
            val quizLink = intent.data
            isQuiz = quizLink?.lastPathSegment?.equals("quiz") == true
        }

        if (isQuiz) {
            title = getString(R.string.title_quizzes_activity)
        } else {
            title = getString(R.string.title_polls_activity)
        }

        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setupTabs()
        // Theme colours are applied only when an app config has been loaded.
        if (NorviRex.getInstance().appConfig != null) {
            applyThemeColors(
                this,
                NorviRex.getInstance().appConfig.colorPrimary,
                NorviRex.getInstance().appConfig.colorPrimaryDark
            )
        }
    }

    fun setupTabs() {
        findViewById<View>(R.id.layoutNoInternet)!!.visibility = View.GONE
        findViewById<TabLayout>(R.id.tabLayout)!!.addTab(
            findViewById<TabLayout>(R.id.tabLayout)!!.newTab().setText(
                AppUtils.getLocalizedString(
                    this,
                    R.string.title_on_going
                )
            ))

        findViewById<TabLayout>(R.id.tabLayout)!!.addTab(
            findViewById<TabLayout>(R.id.tabLayout)!!.newTab().setText(
                AppUtils.getLocalizedString(
                    this,
                    R.string.title_attempted
                )
            ))

        findViewById<TabLayout>(R.id.tabLayout)!!.tabGravity = TabLayout.GRAVITY_FILL

        // The adapter is sized from the tab count, which is 2 at this point because both tabs were
        // added above.
        pagerAdapter = TabPagerAdapter(
            supportFragmentManager,
            findViewById<TabLayout>(R.id.tabLayout)!!.tabCount
        )
        pagerAdapter!!.getFragments().add(QuizPollFragment())
        pagerAdapter!!.getFragments().add(QuizPollFragment())
        findViewById<ViewPager>(R.id.pager)!!.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(findViewById(R.id.tabLayout))
        )
        findViewById<ViewPager>(R.id.pager)!!.adapter = pagerAdapter
        findViewById<TabLayout>(R.id.tabLayout)!!.addOnTabSelectedListener(this)
        findViewById<TabLayout>(R.id.tabLayout)!!.visibility = View.GONE

        // The first load is posted to run 500 ms later rather than now, so the fragment lookup
        // happens after the pager has been given its adapter.
        Handler().postDelayed({
            loadInitialTab()
        }, 500)
    }

    private fun loadInitialTab() {
        loadFragment(0)
    }

    private fun loadCurrentTab(tabToh: Int) {
        loadFragment(tabToh)
    }

    /**
     * Positions other than 0 and 1 do nothing. Each page loads only once, because a non-null
     * cached fragment skips the call until recreateTabs clears it.
     */
    fun loadFragment(position: Int) {
        when (position) {
            0 -> {
                if (nonAttemptedFragment == null) {
                    nonAttemptedFragment =
                        pagerAdapter!!.getFragmentAt(position) as QuizPollFragment?
                    nonAttemptedFragment?.loadData("nonattempted", isQuiz)
                }
            }
            1 -> {
                if (attemptedFragment == null) {
                    attemptedFragment = pagerAdapter!!.getFragmentAt(position) as QuizPollFragment?
                    attemptedFragment?.loadData("attempted", isQuiz)
                }
            }
        }
    }

    /** Reloads the lists after a quiz or poll was attempted. */
    fun refreshData() = recreateTabs()

    fun recreateTabs() {
        nonAttemptedFragment = null
        attemptedFragment = null
        // Read before the adapter is swapped, so the same page can be restored and then reloaded.
        val selectedTab = findViewById<ViewPager>(R.id.pager)!!.currentItem
        pagerAdapter = TabPagerAdapter(
            supportFragmentManager,
            findViewById<TabLayout>(R.id.tabLayout)!!.tabCount
        )
        pagerAdapter!!.getFragments().add(QuizPollFragment())
        pagerAdapter!!.getFragments().add(QuizPollFragment())
        findViewById<ViewPager>(R.id.pager)!!.adapter = pagerAdapter
        // Uses the same 500 ms delay as the first load; the pager moves to the saved page right
        // away, before that load runs.
        Handler().postDelayed({
            loadCurrentTab(selectedTab)
        }, 500)
        findViewById<ViewPager>(R.id.pager)!!.currentItem = selectedTab
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // When no other activity is open, the splash screen is started, so leaving here returns
        // the user to the app's start screen.
        if (AppUtils.isLastActivity(this)) {
            startActivity(Intent(this, SplashActivity::class.java))
        }
        // A caller that started this screen for a result always gets RESULT_OK on back.
        setResult(Activity.RESULT_OK)
        AppUtils.finishActivity(this)
    }

    /**
     * With an action bar, the whole title, from index 0 to its length, gets the Roboto Slab font
     * span and is passed to the bar and to AppUtils. Without an action bar, the platform title is
     * set.
     */
    override fun setTitle(title: CharSequence) {
        if (supportActionBar != null) {
            val s = SpannableString(title)
            s.setSpan(
                ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular),
                0, s.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar!!.setTitle(s)
            AppUtils.updateActionBarTitle(s.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }
}
