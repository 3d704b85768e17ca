/*
 * Hosts three past-match insight tabs (Batting, Bowling, Fielding), each backed by the fragment at
 * the same index in the pager adapter. setupTabs links the tab strip and the pager both ways:
 * swipes move the tab indicator through TabLayoutOnPageChangeListener, and tab taps move the pager
 * through onTabSelected. The starting tab comes from an intent extra, and the bowling fragment
 * loads its quick insights lazily the first time its tab is selected. Other extras turn on a
 * sample-mode note and supply the match id and source tag sent with analytics events.
 */
package com.norvirex.norvirex.insights

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.core.main.Analytics
import app.insights.compare.FieldingInsightsFragment
import app.insights.compare.InsightsFragment
import app.insights.compare.MatchInsightsFragment
import app.model.pager.TabPagerAdapter
import app.util.AppUtils
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.MatchScoreModel
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_news_listing.*

class PastMatchInsightActivityKT : BaseActivity(), TabLayout.OnTabSelectedListener {

    // Holds the three fragments in tab order; updateBowlingScore and loadBowlingInsights rely on
    // index 1 being the InsightsFragment.
    var pagerAdapter: TabPagerAdapter? = null
    // Stays 0 (Batting) unless the intent names another tab.
    var selectedTabIndex = 0
    var proFromTag: String? = ""
    var selectedTabName: String = ""
    var matchId: Int? = 0

    private var bowlingFragment: InsightsFragment? = null

    private var isSample: Boolean = false

    @SuppressLint("WrongConstant")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_listing)
        Analytics.getInstance(this)

        setSupportActionBar(toolbar)
        title = getString(R.string.title_match_insight, "(Past)")
        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setupTabs()
    }

    // Tapping the sample note closes the screen.
    private fun onLayoutClick(view: View) {
        finish()
    }

    // Maps the extra_selected_tab_name extra to a tab index, ignoring case; for example, "Bowling"
    // gives 1. A missing extra or an unknown name keeps the current selectedTabIndex.
    private fun resolveSelectedTabIndex(): Int {
        if (intent.hasExtra("extra_selected_tab_name")) {
            val tabName = intent.extras?.getString("extra_selected_tab_name", "")
            if (tabName.equals("batting", ignoreCase = true))
                selectedTabIndex = 0
            else if (tabName.equals("bowling", ignoreCase = true))
                selectedTabIndex = 1
            else if (tabName.equals("fielding", ignoreCase = true))
                selectedTabIndex = 2
        }
        return selectedTabIndex;
    }

    private fun setupTabs() {
        // Defaults to 0 when no match_id extra is sent; here it is used only in analytics events.
        matchId = intent.getIntExtra("match_id", 0)
        //set the layoutNoInternet gone
        layoutNoInternet.visibility = View.GONE
        tabLayoutTournament.addTab(
            tabLayoutTournament.newTab().setText(
                getString(
                    R.string.batting
                )
            )
        )
        tabLayoutTournament.addTab(
            tabLayoutTournament.newTab().setText(
                getString(
                    R.string.bowling
                )
            )
        )
        tabLayoutTournament.addTab(
            tabLayoutTournament.newTab().setText(
                getString(
                    R.string.fielding
                )
            )
        )

        tabLayoutTournament.tabGravity = TabLayout.GRAVITY_FILL
        tabLayoutTournament.tabMode = TabLayout.MODE_FIXED
        pagerAdapter =
            TabPagerAdapter(supportFragmentManager, tabLayoutTournament.tabCount)
        // The fragment order must match the tab order added above, because tab position and pager
        // index are used interchangeably.
        pagerAdapter!!.fragments.add((MatchInsightsFragment()))
        pagerAdapter!!.fragments.add(InsightsFragment())
        pagerAdapter!!.fragments.add(FieldingInsightsFragment())
        pagerNews.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayoutTournament))
        // With the limit equal to the page count, switching tabs does not destroy any tab's
        // fragment view.
        pagerNews.offscreenPageLimit = pagerAdapter!!.count
        pagerNews.adapter = pagerAdapter

        tabLayoutTournament.addOnTabSelectedListener(this)
        // Sample mode shows the note and leaves 36 dp of bottom padding on the tab layout;
        // otherwise the padding is reset to 0.
        if (intent.hasExtra("isSample") && intent.extras!!.getBoolean("isSample", false)) {
            isSample = intent.extras!!.getBoolean("isSample", false)
            invalidateOptionsMenu()
            lnrSampleNote.visibility = View.VISIBLE
            mainLayoutForTab.setPadding(0, 0, 0, AppUtils.dpToPx(this, 36))
        } else {
            lnrSampleNote.visibility = View.GONE
            mainLayoutForTab.setPadding(0, 0, 0, 0)
        }
        lnrSampleNote.setOnClickListener { onLayoutClick(it) }

        if (intent.hasExtra("pro_from_tag"))
            proFromTag = intent.extras!!.getString("pro_from_tag")

        // Set after both listeners are registered. Moving the pager off page 0 selects the
        // matching tab, which runs onTabSelected, so opening on the bowling tab goes through
        // loadBowlingInsights. Index 0 is already current and triggers nothing.
        pagerNews.currentItem = resolveSelectedTabIndex()

        // Logging failures are caught so they cannot abort setup.
        try {
            Analytics.getInstance(this).logEvent(
                "pro_past_match_insights_activity",
                "matchId",
                matchId.toString(),
                "source",
                proFromTag
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateBowlingScore(matchScoreModel: MatchScoreModel) {
        // Relies on page 1 being the InsightsFragment added in setupTabs.
        val fragment = pagerAdapter!!.getFragmentAt(1) as InsightsFragment
        fragment.showMatchScore(matchScoreModel)
    }

    public override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        AppUtils.finishWithAnimation(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Finishes with RESULT_OK, then still falls through and returns the superclass result
            // rather than true.
            android.R.id.home -> {
                setResult(Activity.RESULT_OK)
                AppUtils.finishWithAnimation(this)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Keeps the pager in step when the user taps a tab. When the pager itself caused the
        // selection, this sets the page it is already on.
        pagerNews.currentItem = (tab!!.position)

        if (tab.position == 1) loadBowlingInsights()
        try {
            Analytics.getInstance(this).logEvent(
                "pro_past_match_insights_activity",
                "tabName",
                tab.text!!.toString().toUpperCase(),
                "matchId",
                matchId.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Bowling quick insights load only the first time the bowling tab is selected. Caching the
    // fragment stops any reload on later selections. A page the pager has not made yet (the screen
    // opened on this tab) has no view or match id: it is asked again once the pager has made it.
    private fun loadBowlingInsights() {
        if (bowlingFragment == null) {
            if (pagerAdapter!!.getFragmentAt(1)?.view != null) {
                bowlingFragment = pagerAdapter!!.getFragmentAt(1) as InsightsFragment
                bowlingFragment!!.loadPastMatchQuickInsights()
            } else {
                // Re-posts itself every 50 ms until the page has a view. The isFinishing check
                // stops the loop once the activity is closing.
                pagerNews.postDelayed({ if (!isFinishing) loadBowlingInsights() }, 50)
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

}
