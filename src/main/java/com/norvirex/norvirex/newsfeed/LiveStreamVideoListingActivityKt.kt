/*
 * Shows a paged list of live-stream videos and opens a player when a row is tapped. onCreate sets
 * up the views and then calls loadStreams with no page or date, either at once or through the
 * retry of the no-internet view. Each response is parsed into MatchLiveStreamModel rows. The first
 * non-empty page creates the adapter, and later pages are appended to it. When the list scrolls to
 * its end, the adapter calls onLoadMoreRequested, which reads the page token and date from
 * lastResponse to fetch the next page. The loaded and loading flags are shared between the request
 * callback and that method so that only one request runs at a time.
 */
package com.norvirex.norvirex.newsfeed

import com.norvirex.norvirex.premium.PremiumFeatureActivity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.content.res.ResourcesCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.dashboard.LiveStreamVideoAdapter
import com.norvirex.norvirex.model.MatchLiveStreamModel
import com.norvirex.norvirex.premium.LiveStreamingOptionSelectionActivityKt
import com.google.gson.JsonArray

import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.util.showSuccessToast
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_notification.*

import org.json.JSONArray
import org.json.JSONException

/**
 * Implements RequestLoadMoreListener so that the adapter, once it is registered in loadStreams,
 * calls onLoadMoreRequested when the list is scrolled to its end.
 */
class LiveStreamVideoListingActivityKt : BaseActivity(),
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Set to false when a request starts, and set back to true only when the response is an error
     * or a non-empty page. It also decides whether the full-screen progress bar is shown on the
     * next load.
     */
    private var loaded = false
    /**
     * Holds the last successful response. The next page number and date in its page block drive
     * the following request and the end-of-list checks.
     */
    private var lastResponse: BaseResponse?=null
    /**
     * True while a request is in flight, which keeps onLoadMoreRequested from starting a second
     * one.
     */
    private var loading = false
    var adapter: LiveStreamVideoAdapter?=null
    var progressDialog: Dialog? =null
    /**
     * The backing list given to the adapter when it is created. Later pages are added through
     * adapter.addData instead of here.
     */
    var streams: ArrayList<MatchLiveStreamModel> =ArrayList<MatchLiveStreamModel>()

    private var selectedIndex:Int?=-1
    var pageNumber: Int? = 0

    /**
     * Both arguments are null for the first page. Later calls pass the previous response's
     * nextPage and datetime. Each request asks for 10 items.
     */
    fun loadStreams(page: Long?, date: Long?) {
        // The spinner appears only when no earlier load has finished, such as the first load or a
        // retry. Later pages rely on the adapter's load-more footer instead.
        if (!loaded) {
            progressBar.visibility = View.VISIBLE
        }
        loaded = false
        loading = true
        ApiClient2.call("get-notifications-settings",
            NorviRex.apiService.getLiveStreamVideos(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2,page , date, 10),
            object :  ApiCallback {
                override fun onApiResponse(r: ErrorResponse?, response: BaseResponse?) {
                    progressBar.visibility = View.GONE
                    // On an error response the message is shown as a toast, and loaded is set to
                    // true so the delayed loadMoreEnd in onLoadMoreRequested can still close the
                    // footer.
                    if (r != null) {
                        showSuccessToast(r.message)
                        Logger2.d("err $r")
                        r.code
                        loaded = true
                        loading = false
                        AppUtils.dismissDialog(progressDialog)
                        return
                    }
                    lastResponse = response
                    try {
                        // The data is expected to be a Gson JsonArray. Only JSONException is
                        // caught below, so a failed cast or a null response is not handled here.
                        val array = response!!.data as JsonArray
                        Logger2.d("getAllRounds $array")

                        // The array is reserialized into org.json so that each element can be
                        // passed to the MatchLiveStreamModel JSONObject constructor.
                        val matchesJSonArray = JSONArray(array.toString())

                        if (matchesJSonArray.length() > 0) {
                            val streamList = ArrayList<MatchLiveStreamModel>()
                            val len = matchesJSonArray.length()
                            if (len > 0) {
                                for (i in 0 until len) {
                                    val obj = matchesJSonArray.getJSONObject(i)
                                    streamList.add(MatchLiveStreamModel(obj))
                                }
                            }
                            // The first non-empty page builds the adapter over streams and
                            // registers this activity for load-more events on the RecyclerView.
                            if (adapter == null) {
                                streams.addAll(streamList)
                                adapter =
                                    LiveStreamVideoAdapter(R.layout.raw_news_feed_match_video, this@LiveStreamVideoListingActivityKt, streams, false)
                                adapter!!.setEnableLoadMore(true)
                                recycle_notification.adapter = adapter
                                adapter!!.setOnLoadMoreListener(
                                    this@LiveStreamVideoListingActivityKt,
                                    recycle_notification)

                                // A first response with no page block has no further pages, so the
                                // footer is ended at once.
                                if (lastResponse != null) {
                                    if (!lastResponse!!.hasPage()) {
                                        adapter!!.loadMoreEnd(true)
                                    }
                                }
                            } else {
                                // Appends the rows, and loadMoreComplete hides the loading footer
                                // so the next scroll to the end can trigger another request.
                                adapter!!.addData(streamList)
                                adapter!!.loadMoreComplete()
                                if (lastResponse != null) {
                                    if (lastResponse!!.hasPage()) {
                                        // A nextPage of 0 marks the last page. For example, a page
                                        // block with nextPage 0 calls loadMoreEnd(true), so no
                                        // more requests are made.
                                        if (lastResponse!!.page.nextPage == 0L) {
                                            adapter!!.loadMoreEnd(true)
                                        }
                                    }
                                }
                            }
                            loaded = true
                            loading = false
                        }

                        // Runs even when the page came back empty; with an empty first page the
                        // adapter is never created, so the call is skipped in that case.
                        if (lastResponse != null) {
                            if (lastResponse!!.hasPage()) {
                                if (lastResponse!!.page.nextPage == 0L) {
                                    adapter?.loadMoreEnd(true)
                                }
                            }
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    fun initViews() {
        // Requires a theme that provides an action bar. Otherwise this throws at startup.
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_live_streams)
        val mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycle_notification.layoutManager = mLayoutManager
        // Pull-to-refresh is turned off, so new rows arrive only through load-more.
        swipeLayout.isEnabled = false

        // A tap reads the model at that position from the adapter's data and passes its video ids,
        // Facebook URL, status, match and tournament to the player. The extras also mark the video
        // as live and ask for a score link.
        recycle_notification.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = adapter.data[position] as MatchLiveStreamModel
                val videoIntent = Intent(this@LiveStreamVideoListingActivityKt, VideoYouTubePlayerActivity::class.java)
                videoIntent.putExtra("extra_video_id", data.videoId)
                videoIntent.putExtra("extra_facebook_video_url", data.facebookUrl)
                videoIntent.putExtra("extra_video_status", data.status)
                videoIntent.putExtra("extra_video_ids", data.youtubeId)
                videoIntent.putExtra("match_id", data.matchId)
                videoIntent.putExtra("tournament_id", data.tournamentId)
                videoIntent.putExtra("extra_is_live",true)
                videoIntent.putExtra("extra_show_score_link",true)
                startActivity(videoIntent)
            }

        })

        btnDone.visibility = View.VISIBLE
        btnDone.text = getString(R.string.live_stream_your_matches)
        // Opens the live-streaming option screen with match_id -1, overs 0 and inning 1, then
        // finishes this screen so that Back does not return here.
        btnDone.setOnClickListener {
            val exSettingIntent = Intent(this, LiveStreamingOptionSelectionActivityKt::class.java).apply {
                putExtra("match_id", -1)
                putExtra("overs", 0)
                putExtra("current_inning", 1)
            }
            startActivity(exSettingIntent)
            this.finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        initViews()
        // When offline, the spinner is hidden and the no-internet view is shown. Its retry
        // callback loads the first page again.
        if (!AppUtils.isNetworkAvailable(this)) {
            progressBar.visibility = View.GONE
            showNoInternetView(com.norvirex.gcc.R.id.layoutNoInternet, com.norvirex.gcc.R.id.swipeLayout  ) {
                loadStreams(null,null)
            }
        } else {
            loadStreams(null,null)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_info,menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * A new request starts only when no request is running, the previous one has finished, and the
     * last page block reports a next page. The nextPage value is used as the page token and the
     * page's datetime as the date.
     */
    override fun onLoadMoreRequested() {
        Logger2.d("onLoadMoreRequested")
        if (!loading && loaded) {
            if (lastResponse != null) {
                if (lastResponse!!.hasPage()) {
                    if (lastResponse!!.page.hasNextPage()) {
                        val pageToken = lastResponse!!.page.nextPage
                        loadStreams(pageToken, lastResponse!!.page.datetime)
                        return
                    }
                }
            }
        }
        // In every other case, after 1.5 seconds the footer is marked as ended if a load has
        // finished. The adapter is the only registered caller, so it exists by this point.
        Handler().postDelayed({ if (loaded) adapter!!.loadMoreEnd(true)  }, 1500)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Info opens the premium feature screen for LIVE_STREAMING with a transition, and home
        // finishes with a transition. Both cases still fall through to the superclass.
        when (item.itemId) {
            R.id.action_info -> {
                val liveStreamingPremiumFeatureIntent = Intent(this, PremiumFeatureActivity::class.java)
                liveStreamingPremiumFeatureIntent.putExtra("PREMIUM_FEATURE_TYPE", "LIVE_STREAMING")
                startActivity(liveStreamingPremiumFeatureIntent)
                AppUtils.applyTransition(this, true)
            }
            android.R.id.home -> {
                AppUtils.finishWithTransition(this)
            }
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Titles set on this activity, including the one set in initViews, come through here. The text
     * is wrapped with a span holding the Roboto Slab font and handed to
     * AppUtils.updateActionBarTitle. Without a support action bar the platform title is used
     * instead.
     */
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val s = SpannableString(title)
            s.setSpan(ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            supportActionBar!!.setTitle(s)
            AppUtils.updateActionBarTitle(s.toString(), supportActionBar, this)
        } else
            super.setTitle(title)
    }
}
