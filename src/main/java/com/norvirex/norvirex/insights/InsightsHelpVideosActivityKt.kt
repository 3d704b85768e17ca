/*
 * Shows help videos in five tabs, each a separate instance of the same fragment class, and fills
 * them all from one network request. onCreate builds the toolbar, tab strip and pager through
 * setupTabs, then either shows a retry layout when offline or calls fetchInsights. fetchInsights
 * parses five named JSON arrays from the response into the activity's five lists, then gives the
 * list for the page now showing to its fragment through refreshTab. Selecting a tab moves the
 * pager and calls refreshTab again. The tab positions, the order of addFragment calls in setupTabs
 * and the branches in refreshTab must therefore stay in the same order.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.util.AppUtils
import app.util.showSuccessToast
import app.model.pager.TabPagerAdapter
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.insights.compare.InsightsVideosFragment as InsightsHelpVideosFragmentKt
import app.logging.core.Logger2
import androidx.core.content.res.ResourcesCompat
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.YoutubeVideoModel
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class InsightsHelpVideosActivityKt : BaseActivity(), TabLayout.OnTabSelectedListener {
    var pagerAdapter: TabPagerAdapter? = null
    /**
     * fetchInsights only appends to these lists and never clears them, so each call adds its
     * entries after whatever the list already holds.
     */
    var playerInsights: ArrayList<YoutubeVideoModel> = ArrayList()
    var preMatchInsights: ArrayList<YoutubeVideoModel> = ArrayList()
    var postMatchInsights: ArrayList<YoutubeVideoModel> = ArrayList()
    var tournamentInsights: ArrayList<YoutubeVideoModel> = ArrayList()
    var groundInsights: ArrayList<YoutubeVideoModel> = ArrayList()
    var progressDialog: Dialog? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_score_board)
        setupTabs()
        // setupTabs has already run at this point, so the empty tabs exist even when offline; the
        // retry handler calls fetchInsights without checking connectivity again.
        if (!AppUtils.isInternetAvailable(this)) {
            showNoInternetLayout(
                com.norvirex.gcc.R.id.layoutNoInternet,
                com.norvirex.gcc.R.id.swipeLayout
            ) { view -> this.onRetryClicked(view) }
        } else {
            fetchInsights()
        }
    }

    fun fetchInsights() {
        // The callback treats a non-null error as failure and otherwise assumes response is
        // non-null, which the !! below depends on.
        ApiClient2.call(
            "get-notifications-settings",
            NorviRex.apiService.getInsightsHelpVideos(
                AppUtils.getRequestHeader(this),
                NorviRex.getInstance().getAccessToken2()
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    // The progress bar is hidden before branching, so it disappears on both
                    // failure and success.
                    findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                    if (error != null) {
                        // On failure the server's message is shown as a toast and no list is
                        // touched, so every tab keeps whatever it had.
                        showSuccessToast(
                            this@InsightsHelpVideosActivityKt,
                            error.message
                        )
                        Logger2.log("err $error")
                        AppUtils.dismissDialog(progressDialog)
                    } else {
                        val jsonObject = response!!.jsonObject
                        Logger2.log("getAllRounds $jsonObject")
                        try {
                            val gson = Gson()
                            var `object`: JSONObject
                            // optJSONArray returns null when the key is missing or is not an
                            // array, so an absent category leaves its list unchanged instead of
                            // throwing. getJSONObject throws JSONException for an element that is
                            // not an object, and the catch below handles it. For example, with
                            // three objects under PLAYER_INSIGHTS, i runs 0, 1, 2 and three models
                            // are appended in server order.
                            val jsonArrayPlayerInsights = jsonObject.optJSONArray("PLAYER_INSIGHTS")
                            if (jsonArrayPlayerInsights != null && jsonArrayPlayerInsights.length() > 0) {
                                var i = 0
                                val len = jsonArrayPlayerInsights.length()
                                while (i < len) {
                                    `object` = jsonArrayPlayerInsights.getJSONObject(i)
                                    playerInsights.add(
                                        gson.fromJson(`object`.toString(), YoutubeVideoModel::class.java)
                                    )
                                    i++
                                }
                            }
                            // Same pattern: PRE_MATCH_INSIGHTS fills preMatchInsights, which
                            // refreshTab gives to position 1.
                            val jsonArrayPreMatchInsights = jsonObject.optJSONArray("PRE_MATCH_INSIGHTS")
                            if (jsonArrayPreMatchInsights != null && jsonArrayPreMatchInsights.length() > 0) {
                                var i = 0
                                val len = jsonArrayPreMatchInsights.length()
                                while (i < len) {
                                    `object` = jsonArrayPreMatchInsights.getJSONObject(i)
                                    preMatchInsights.add(
                                        gson.fromJson(`object`.toString(), YoutubeVideoModel::class.java)
                                    )
                                    i++
                                }
                            }
                            // POST_MATCH_INSIGHTS fills postMatchInsights, which goes to position
                            // 2, the tab titled with tab_past_match_insights.
                            val jsonArrayPostMatchInsights = jsonObject.optJSONArray("POST_MATCH_INSIGHTS")
                            if (jsonArrayPostMatchInsights != null && jsonArrayPostMatchInsights.length() > 0) {
                                var i = 0
                                val len = jsonArrayPostMatchInsights.length()
                                while (i < len) {
                                    `object` = jsonArrayPostMatchInsights.getJSONObject(i)
                                    postMatchInsights.add(
                                        gson.fromJson(`object`.toString(), YoutubeVideoModel::class.java)
                                    )
                                    i++
                                }
                            }
                            // TOURNAMENT_INSIGHTS fills tournamentInsights, which goes to position
                            // 3.
                            val jsonArrayTournamentInsights = jsonObject.optJSONArray("TOURNAMENT_INSIGHTS")
                            if (jsonArrayTournamentInsights != null && jsonArrayTournamentInsights.length() > 0) {
                                var i = 0
                                val len = jsonArrayTournamentInsights.length()
                                while (i < len) {
                                    `object` = jsonArrayTournamentInsights.getJSONObject(i)
                                    tournamentInsights.add(
                                        gson.fromJson(`object`.toString(), YoutubeVideoModel::class.java)
                                    )
                                    i++
                                }
                            }
                            // GROUND_INSIGHTS fills groundInsights, which goes to position 4, the
                            // last tab.
                            val jsonArrayGroundInsights = jsonObject.optJSONArray("GROUND_INSIGHTS")
                            if (jsonArrayGroundInsights != null && jsonArrayGroundInsights.length() > 0) {
                                var i = 0
                                val len = jsonArrayGroundInsights.length()
                                while (i < len) {
                                    `object` = jsonArrayGroundInsights.getJSONObject(i)
                                    groundInsights.add(
                                        gson.fromJson(`object`.toString(), YoutubeVideoModel::class.java)
                                    )
                                    i++
                                }
                            }
                            // Only the visible tab is pushed here; the other tabs receive their lists when
                            // they are selected.
                            refreshTab((findViewById<View>(R.id.pagerTeam) as ViewPager).currentItem)
                        } catch (e: JSONException) {
                            // On a parse failure, lists already filled stay filled and
                            // refreshTab is not reached.
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    /**
     * Links the tab strip and the pager both ways: pager swipes select the matching tab through
     * TabLayoutOnPageChangeListener, and tab selections reach onTabSelected. An offscreenPageLimit
     * equal to the page count keeps every page within reach of the current one, so a fragment that
     * was given its list is not torn down by swiping.
     */
    private fun setupTabs() {
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // setSupportActionBar has already run, so the overridden setTitle takes its action-bar
        // branch here.
        setTitle(getString(R.string.title_cricinsights_help_videos))
        findViewById<View>(R.id.tabLayoutScoreBoard)!!.visibility =
            View.VISIBLE
        findViewById<View>(R.id.pagerTeam)!!.visibility =
            View.VISIBLE
        (findViewById<View>(R.id.tabLayoutScoreBoard) as TabLayout).tabGravity =
            TabLayout.GRAVITY_FILL
        (findViewById<View>(R.id.tabLayoutScoreBoard) as TabLayout).tabMode =
            TabLayout.MODE_SCROLLABLE
        (findViewById<View>(R.id.pagerTeam) as ViewPager).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                findViewById<View>(R.id.tabLayoutScoreBoard) as TabLayout
            )
        )
        (findViewById<View>(R.id.tabLayoutScoreBoard) as TabLayout).addOnTabSelectedListener(this)
        findViewById<View>(R.id.tabLayoutScoreBoard)!!.visibility =
            View.VISIBLE
        val fragmentManager = supportFragmentManager
        // The 5 passed here equals the number of addFragment calls that follow.
        pagerAdapter = TabPagerAdapter(fragmentManager, 5)
        // The order of these five calls fixes positions 0 to 4, and refreshTab maps those
        // positions to lists by index.
        pagerAdapter!!.addFragment(
            InsightsHelpVideosFragmentKt(),
            getString(R.string.tab_player_insights)
        )
        pagerAdapter!!.addFragment(
            InsightsHelpVideosFragmentKt(),
            getString(R.string.tab_pre_match_insights)
        )
        pagerAdapter!!.addFragment(
            InsightsHelpVideosFragmentKt(),
            getString(R.string.tab_past_match_insights)
        )
        pagerAdapter!!.addFragment(
            InsightsHelpVideosFragmentKt(),
            getString(R.string.tab_tournament_insights)
        )
        pagerAdapter!!.addFragment(
            InsightsHelpVideosFragmentKt(),
            getString(R.string.tab_ground_insights)
        )
        (findViewById<View>(R.id.tabLayoutScoreBoard) as TabLayout).setupWithViewPager(
            findViewById<View>(R.id.pagerTeam) as ViewPager
        )
        (findViewById<View>(R.id.pagerTeam) as ViewPager).adapter = pagerAdapter
        (findViewById<View>(R.id.pagerTeam) as ViewPager).offscreenPageLimit =
            pagerAdapter!!.count
    }

    /**
     * When an action bar exists, the title is wrapped in a SpannableString with the font from
     * ResourcesCompat.getFont attached over its whole length, 0 to s.length. It is set as the bar
     * title, and its plain text is then passed to AppUtils.setActionBarTitle. Without an action
     * bar, the platform default handles it.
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

    /**
     * Pager swipes also arrive here through the page listener. If the request has not returned
     * yet, the fragment receives a still-empty list and gets the filled one only when
     * fetchInsights later refreshes the page that is showing.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        (findViewById<View>(R.id.pagerTeam) as ViewPager).currentItem = tab!!.position

        refreshTab(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    /**
     * After AppUtils.navigateUp, the item still falls through to super, and super's result is
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            AppUtils.navigateUp(this)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Looks up the fragment at position and hands it the matching list. Positions outside 0 to 4
     * match no branch, so nothing happens. The cast assumes every page is the video fragment
     * class, which holds for the five pages added in setupTabs. For example, page 2 receives
     * postMatchInsights.
     */
    private fun refreshTab(position: Int) {
        if (pagerAdapter != null && pagerAdapter!!.getFragmentAt(position) != null) {
            val fragment = pagerAdapter!!.getFragmentAt(
                position
            ) as InsightsHelpVideosFragmentKt
            when (position) {
                0 -> fragment.setVideos(playerInsights)
                1 -> fragment.setVideos(preMatchInsights)
                2 -> fragment.setVideos(postMatchInsights)
                3 -> fragment.setVideos(tournamentInsights)
                4 -> fragment.setVideos(groundInsights)
            }
        }
    }

    /**
     * The clicked view is ignored; retrying just repeats the request.
     */
    private fun onRetryClicked(view: View) {
        fetchInsights()
    }
}
