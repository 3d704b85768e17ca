/*
 * Shows the videos of a match in a tabbed ViewPager, with each tab hosting a MatchVideosFragment.
 * onCreate reads the StreamDetails list and ids from the intent extras, splits the videos into
 * official and unofficial lists, and builds a TabPagerAdapter with one tab per non-empty list. The
 * tab strip is hidden when only one tab exists. A no-internet layout is shown when offline, and
 * the retry button swaps it back for the content once a connection is present.
 */
package com.norvirex.norvirex.scorecard

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.media.MatchVideosFragment
import app.model.pager.TabPagerAdapter
import app.util.AppUtils
import butterknife.ButterKnife
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.StreamDetails
import com.google.android.material.tabs.TabLayout

class MatchYoutubeVideosActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    private var swipeRefreshLayout: SwipeRefreshLayout?=null
    private var matchId = 0
    private var tournamentId = 0
    private var pagerAdapter: TabPagerAdapter?=null
    /**
     * Holds the full list from the intent; officialVideos and unofficialVideos below are filled
     * from it once, in onCreate.
     */
    private var videoIds = arrayListOf<StreamDetails>()
    private var officialVideos = arrayListOf<StreamDetails>()
    private var unofficialVideos = arrayListOf<StreamDetails>()
    private var isLive: Boolean = false

    /**
     * When still offline this does nothing, so the no-internet layout stays until a retry
     * succeeds.
     */
    fun onRetryClick(view: View) {
        if (AppUtils.isOnline(this)) {
            findViewById<RelativeLayout>(R.id.mainLayoutForTab)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.layoutNoInternet)!!.visibility = View.GONE
        }
    }

    /**
     * Only stops the refresh spinner; no data is reloaded.
     */
    override fun onRefresh() {
        swipeRefreshLayout!!.isRefreshing=false
    }

    override fun onBackPressed() {
        AppUtils.closeActivity(this@MatchYoutubeVideosActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_listing)
        ButterKnife.bind(this)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0f
        title = getString(R.string.title_match_video_streams)

        findViewById<View>(R.id.layoutNoInternet)!!.visibility = View.GONE
        // Each read below throws if the extras are missing, and the video list read also throws if
        // its key is absent.
        videoIds = intent.extras?.getParcelableArrayList("extra_video_ids")!!
        matchId = intent.extras?.getInt("match_id")!!
        tournamentId = intent.extras?.getInt("tournament_id")!!
        isLive = intent.extras!!.getBoolean("extra_is_live")
        // Only isOfficial == 1 counts as official; any other value goes into the unofficial list.
        videoIds.forEach {
            if (it.isOfficial == 1) {
                officialVideos.add(it)
            } else {
                unofficialVideos.add(it)
            }
        }

        //set tab
        if (unofficialVideos.size > 0 && officialVideos.size > 0) {
            pagerAdapter = TabPagerAdapter(supportFragmentManager, 2)
            val bundleLegTab = Bundle()

            bundleLegTab.putParcelableArrayList("extra_video_ids", officialVideos)
            pagerAdapter?.addFragmentWithArgs(MatchVideosFragment(), bundleLegTab, getString(R.string.official))

            val bundleOffTab = Bundle()

            bundleOffTab.putParcelableArrayList("extra_video_ids", unofficialVideos)
            pagerAdapter?.addFragmentWithArgs(MatchVideosFragment(), bundleOffTab, getString(R.string.unofficial))

        } else {
            if (officialVideos.size > 0) {
                pagerAdapter = TabPagerAdapter(supportFragmentManager, 1)
                val bundleLegTab = Bundle()
                bundleLegTab.putParcelableArrayList("extra_video_ids", officialVideos)
                pagerAdapter?.addFragmentWithArgs(MatchVideosFragment(), bundleLegTab, getString(R.string.official))
            } else if (unofficialVideos.size > 0) {
                pagerAdapter = TabPagerAdapter(supportFragmentManager, 1)
                val bundleLegTab = Bundle()
                bundleLegTab.putParcelableArrayList("extra_video_ids", unofficialVideos)
                pagerAdapter?.addFragmentWithArgs(MatchVideosFragment(), bundleLegTab, getString(R.string.unofficial))

            }

        }
        // A null pagerAdapter gives a null count, which is not 1, so the tab strip stays visible
        // when there are no videos.
        findViewById<TabLayout>(R.id.tabLayoutTournament)!!.visibility =  if (pagerAdapter?.count == 1) View.GONE else View.VISIBLE
        findViewById<TabLayout>(R.id.tabLayoutTournament)!!.tabGravity = TabLayout.GRAVITY_FILL
        findViewById<TabLayout>(R.id.tabLayoutTournament)!!.tabMode = TabLayout.MODE_FIXED
        findViewById<TabLayout>(R.id.tabLayoutTournament)!!.setupWithViewPager(findViewById(R.id.pagerNews))
        // A limit equal to the page count keeps every tab's fragment alive while swiping; it is 0
        // when there is no adapter.
        findViewById<ViewPager>(R.id.pagerNews)!!.offscreenPageLimit = pagerAdapter?.count ?: 0
        findViewById<ViewPager>(R.id.pagerNews)!!.adapter = pagerAdapter

        if (!AppUtils.isOnline(this)) {
            showNoInternetView(R.id.layoutNoInternet, R.id.mainLayoutForTab)
        } else {
            findViewById<View>(R.id.layoutNoInternet)!!.visibility = View.GONE
        }
        findViewById<Button>(R.id.btnRetry)!!.setOnClickListener {
            onRetryClick(it)
        }
    }

    /**
     * Inflates no menu; the result comes from the base class's onPrepareOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Home closes the activity, and the event still goes on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home)
            AppUtils.closeActivity(this@MatchYoutubeVideosActivity)
        return super.onOptionsItemSelected(item)
    }


}
