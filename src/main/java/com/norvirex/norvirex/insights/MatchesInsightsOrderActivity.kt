/*
 * Shows the user's match-insight history as a paged list fetched from the API, twelve entries per
 * request. loadInsights sends each request; its callback builds the adapter and click handling on
 * the first successful response, then appends pages or replaces the list on later ones. The
 * isLoading and canLoadMore flags are shared by the refresh, resume and load-more entry points so
 * only one request runs at a time. lastResponse carries the paging cursor between calls. The
 * request is cancelled by tag in onStop and reissued in onRestart if it was still pending.
 */
package com.norvirex.norvirex.insights

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MatchesActivity
import com.norvirex.norvirex.MyMatchesAdapter
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.MultipleMatchItem
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt
import com.google.gson.JsonArray
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.tooltip.Tooltip
import app.logging.core.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Locale

class MatchesInsightsOrderActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, Tooltip.TooltipListener {

    /**
     * Created in onCreate before the first request, because the response callback dereferences it
     * with !!. It is passed to the adapter when the adapter is built, and is cleared and refilled
     * on pull-to-refresh. Its size decides whether an error replaces the list and whether the
     * empty state shows.
     */
    private var matchItems: ArrayList<MultipleMatchItem>? = null

    /**
     * False while a request is in flight and true after any response, whether it failed or
     * succeeded. It starts false, so the first loadInsights call shows the full-screen spinner.
     * Later calls made after a response find it true and skip the spinner.
     */
    private var canLoadMore = false

    /**
     * Holds only successful responses, since the error path returns before assigning it. Its page
     * data supplies nextPage and datetime for the next request and decides when paging ends.
     */
    private var lastResponse: BaseResponse? = null

    private var matchesAdapter: MyMatchesAdapter? = null
    /**
     * True from the start of loadInsights until the callback finishes. onRefresh, refreshOnResume
     * and onLoadMoreRequested check it, so overlapping requests are not started.
     */
    private var isLoading = false
    private var tooltipTypeface: Typeface? = null
    /**
     * Holds the anchor of the current tooltip when that anchor is a SquaredImageView, so the
     * tooltip callbacks can swap its help icon.
     */
    private var helpImageView: SquaredImageView? = null

    /**
     * Tints the remembered info icon green while its tooltip is visible.
     */
    override fun onTooltipShown(event: Tooltip.CardStateEvent?) {
        helpImageView?.setImageResource(R.drawable.ic_help_green_18)
    }

    /**
     * Restores the gray icon and drops the reference. A later hide event then cannot change an
     * icon that belongs to another row.
     */
    override fun onTooltipHidden(event: Tooltip.CardStateEvent?) {
        helpImageView?.let {
            it.setImageResource(R.drawable.help_gray_18)
            helpImageView = null
        }
    }

    override fun onTooltipDismissed(event: Tooltip.CardStateEvent?) {

    }

    override fun onTooltipClicked(event: Tooltip.CardStateEvent?, fromTouch: Boolean, fromInside: Boolean) {

    }

    /**
     * Skips the request when one is already running or the user is logged out. Passing null
     * cursors fetches the first page, and the true flag makes the callback replace the list
     * instead of appending.
     */
    override fun onRefresh() {
        if (!isLoading && !NorviRex.getInstance().isLoggedOut) {
            loadInsights(null, null, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_player_matches)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_activity_past_orders)

        val mRecyclerView = findViewById<RecyclerView>(R.id.rvMatches)
        // The layout manager is set here, but the adapter is attached only inside the first
        // successful response callback.
        mRecyclerView!!.layoutManager = LinearLayoutManager(this)

        matchItems = ArrayList()
        loadInsights(null, null, false)
    }

    /**
     * next_page and after are forwarded unchanged to the API; null for both requests the first
     * page. isPullToRefresh matters only once the adapter exists, where it chooses between
     * replacing the list and appending to it.
     */
    private fun loadInsights(next_page: Long?, after: Long?, isPullToRefresh: Boolean) {
        // The spinner appears only while canLoadMore is false, which in practice means the first
        // load. Paging and refreshes after a response rely on the adapter's own footer.
        if (!canLoadMore) {
            val progressBar = findViewById<ProgressBar>(R.id.progressBar)
            progressBar!!.visibility = View.VISIBLE
        }
        // Both flags are set before the call, so scroll-triggered load-more requests are ignored
        // until the response resets them.
        canLoadMore = false
        isLoading = true
        val errorText = findViewById<android.widget.TextView>(R.id.txt_error)
        errorText!!.visibility = View.GONE
        // The tag string passed here is the same one onStop uses to cancel this request. Keep the
        // two in sync.
        ApiClient2.call(
            "get_match_insights_history",
            NorviRex.apiService.getMatchInsightsHistory(
                AppUtils.getUserId(this),
                NorviRex.getInstance().accessToken2,
                next_page,
                after,
                12
            ), object : ApiCallback {

                // Exactly one branch runs: the error branch returns early, and otherwise the
                // success data is parsed.
                override fun onResponse(
                    errorResponse: ErrorResponse?,
                    baseResponsde1: BaseResponse?
                ) {
                    // The spinner is hidden and the list is shown on every response. The error
                    // branch may hide the list again.
                    val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                    progressBar!!.visibility = View.GONE
                    val rvMatches = findViewById<RecyclerView>(R.id.rvMatches)
                    rvMatches!!.visibility = View.VISIBLE

                    // On failure the flags are reset so the user can retry through load more. The
                    // adapter's footer shows a failure only if the adapter has already been built.
                    if (errorResponse != null) {
                        canLoadMore = true
                        isLoading = false
                        Logger2.log("get_match_insights_history $errorResponse")

                        matchesAdapter?.loadMoreFail()
                        // If rows are already on screen they stay, and the error is only logged.
                        // The error message and empty state appear only when nothing was ever
                        // loaded.
                        if (matchItems!!.size > 0)
                            return
                        findViewById<TextView>(R.id.txt_error)!!.text = errorResponse.message
                        findViewById<RecyclerView>(R.id.rvMatches)!!.visibility = View.GONE
                        showEmptyState(true, errorResponse.message)
                        return
                    }

                    lastResponse = baseResponsde1
                    // A successful response is expected to carry a non-null JSON array in data.
                    // Anything else throws here rather than reaching the catch block below.
                    val jsonArray = baseResponsde1!!.data as JsonArray
                    Logger2.log("get_match_insights_history $baseResponsde1")
                    val items = ArrayList<MultipleMatchItem>()
                    try {

                        // The Gson array is re-parsed as org.json through its string form, because
                        // MultipleMatchItem is built from a JSONObject.
                        val orderHistoryList = JSONArray(jsonArray.toString())
                        val orderLength = orderHistoryList.length()
                        if (orderLength > 0) {
                            for (i in 0 until orderLength) {
                                val jsonObject = orderHistoryList.getJSONObject(i)
                                items.add(MultipleMatchItem(jsonObject))
                            }
                        }

                        // The first successful response builds the adapter, its click handling and
                        // its load-more listener. Every later response takes the else branch.
                        if (matchesAdapter == null) {

                            matchItems!!.addAll(items)
                            matchesAdapter =
                                MyMatchesAdapter(this@MatchesInsightsOrderActivity, matchItems, false, null)
                            matchesAdapter!!.setEnableLoadMore(true)
                            matchesAdapter!!.showInfoIcon = true
                            findViewById<RecyclerView>(R.id.rvMatches)!!.adapter = matchesAdapter

                            findViewById<RecyclerView>(R.id.rvMatches)!!.addOnItemTouchListener(object : OnItemClickListener() {
                                override fun onSimpleItemClick(
                                    adapter: BaseQuickAdapter<*, *>?,
                                    view: View,
                                    position: Int
                                ) {
                                    // The size check guards against taps arriving while the
                                    // adapter's list is empty.
                                    if (adapter != null && adapter.data.size > 0) {

                                        val item = (adapter.data as ArrayList<MultipleMatchItem>)[position]
                                        // The item type selects the destination screen and its
                                        // extras. Types other than 1, 2 and 3 do nothing on tap.
                                        if (item.type == 3) {

                                            // The result and winby values are compared
                                            // case-insensitively against localized strings. A
                                            // match is handled here if either value matches.
                                            if (item.matchResult.equals(
                                                    getString(R.string.abandoned),
                                                    true
                                                ) || item.winby.equals(
                                                    getString(R.string.walkover),
                                                    true
                                                )
                                            ) {
                                                // Any innings on either team opens the scoreboard;
                                                // otherwise the info screen opens. For example,
                                                // teamAInnings empty and teamBInnings null give 0
                                                // and 0, so the info screen opens.
                                                if ((item.teamAInnings?.size ?: 0) > 0 || (item.teamBInnings?.size
                                                        ?: 0) > 0
                                                ) {
                                                    val intent = Intent(
                                                        this@MatchesInsightsOrderActivity,
                                                        ScoreBoardActivity::class.java
                                                    )
                                                    intent.putExtra("isLiveMatch", false)
                                                    intent.putExtra("fromMatch", true)
                                                    intent.putExtra("showHeroes", true)
                                                    intent.putExtra("team1", item.teamA)
                                                    intent.putExtra("team2", item.teamB)
                                                    intent.putExtra("teamId_A", item.teamAId)
                                                    intent.putExtra("teamId_B", item.teamBId)
                                                    intent.putExtra("team_A_logo", item.teamALogo)
                                                    intent.putExtra("team_B_logo", item.teamBLogo)
                                                    intent.putExtra("groundName", item.groundName)
                                                    intent.putExtra("match_id", item.matchId)
                                                    intent.putExtra("is_match_player", true)
                                                    startActivity(intent)
                                                    AppUtils.applyTransition(
                                                        this@MatchesInsightsOrderActivity,
                                                        true
                                                    )
                                                } else {
                                                    // This screen reads different extra keys than the
                                                    // scoreboard: matchId, team_A and team_B instead of
                                                    // match_id, teamId_A and teamId_B. The key sets are
                                                    // not interchangeable.
                                                    val intent = Intent(
                                                        this@MatchesInsightsOrderActivity,
                                                        UpcomingMatchInfoActivityKt::class.java
                                                    )
                                                    intent.putExtra("matchId", item.matchId)
                                                    intent.putExtra("team1", item.teamA)
                                                    intent.putExtra("team2", item.teamB)
                                                    intent.putExtra("team_A", item.teamAId)
                                                    intent.putExtra("team_B", item.teamBId)
                                                    intent.putExtra("tournament_id", item.tournamentId)
                                                    startActivity(intent)
                                                }
                                            } else {

                                                // Type 3 items that are neither abandoned nor
                                                // walkovers always open the non-live scoreboard,
                                                // with the same extras as the innings case above.
                                                val intent = Intent(
                                                    this@MatchesInsightsOrderActivity,
                                                    ScoreBoardActivity::class.java
                                                )
                                                intent.putExtra("isLiveMatch", false)
                                                intent.putExtra("fromMatch", true)
                                                intent.putExtra("showHeroes", true)
                                                intent.putExtra("team1", item.teamA)
                                                intent.putExtra("team2", item.teamB)
                                                intent.putExtra("teamId_A", item.teamAId)
                                                intent.putExtra("teamId_B", item.teamBId)
                                                intent.putExtra("team_A_logo", item.teamALogo)
                                                intent.putExtra("team_B_logo", item.teamBLogo)
                                                intent.putExtra("groundName", item.groundName)
                                                intent.putExtra("match_id", item.matchId)
                                                intent.putExtra("is_match_player", true)
                                                startActivity(intent)
                                                AppUtils.applyTransition(this@MatchesInsightsOrderActivity, true)
                                            }
                                        }
                                        else if (item.type == 1) {
                                            // Type 1 opens the scoreboard with isLiveMatch true
                                            // and showHeroes false, and omits the is_match_player
                                            // extra.
                                            val intent = Intent(
                                                this@MatchesInsightsOrderActivity,
                                                ScoreBoardActivity::class.java
                                            )
                                            intent.putExtra("isLiveMatch", true)
                                            intent.putExtra("fromMatch", true)
                                            intent.putExtra("showHeroes", false)
                                            intent.putExtra("team1", item.teamA)
                                            intent.putExtra("team2", item.teamB)
                                            intent.putExtra("teamId_A", item.teamAId)
                                            intent.putExtra("teamId_B", item.teamBId)
                                            intent.putExtra("team_A_logo", item.teamALogo)
                                            intent.putExtra("team_B_logo", item.teamBLogo)
                                            intent.putExtra("groundName", item.groundName)
                                            intent.putExtra("match_id", item.matchId)
                                            startActivity(intent)
                                            AppUtils.applyTransition(this@MatchesInsightsOrderActivity, true)
                                        } else if (item.type == 2) {
                                            // Type 2 always opens the info screen, using the same
                                            // keys as the abandoned-without-innings case.
                                            val intent = Intent(
                                                this@MatchesInsightsOrderActivity,
                                                UpcomingMatchInfoActivityKt::class.java
                                            )
                                            intent.putExtra("matchId", item.matchId)
                                            intent.putExtra("team1", item.teamA)
                                            intent.putExtra("team2", item.teamB)
                                            intent.putExtra("team_A", item.teamAId)
                                            intent.putExtra("team_B", item.teamBId)
                                            intent.putExtra("tournament_id", item.tournamentId)
                                            startActivity(intent)
                                        }
                                    }
                                }

                                override fun onItemChildClick(
                                    adapter: BaseQuickAdapter<*, *>?,
                                    view: View?,
                                    position: Int
                                ) {
                                    super.onItemChildClick(adapter, view, position)
                                    // Only taps on the ivInfo child react. The row's buyOn value
                                    // is converted from the ISO-like pattern to day/month/year
                                    // before it is shown.
                                    if (view!!.id == R.id.ivInfo) {
                                        adapter!!.let {
                                            val item = (it.data as ArrayList<MultipleMatchItem>)[position]
                                            // The 2000 passed here becomes the delayTime that
                                            // showTooltip forwards to the tooltip's animate step.
                                            showTooltip(
                                                view,
                                                "Match Insights unlocked on: " + AppUtils.formatDate(
                                                    item.buyOn,
                                                    "yyyy-MM-dd'T'HH:mm:ss",
                                                    "dd/MM/yyyy"
                                                ),
                                                2000
                                            )
                                        }
                                    }
                                }
                            })
                            // Load-more callbacks for this RecyclerView go to onLoadMoreRequested.
                            matchesAdapter!!.setOnLoadMoreListener(
                                this@MatchesInsightsOrderActivity,
                                findViewById<RecyclerView>(R.id.rvMatches)
                            )

                            // On the first page, a response with no page data at all ends paging
                            // at once. Later pages instead end when nextPage is 0.
                            lastResponse?.let {
                                if (!it.hasPage()) {
                                    matchesAdapter!!.loadMoreEnd(true)
                                }
                            }

                        } else {

                            // A refresh empties both the adapter data and matchItems, then hands
                            // the new items to the adapter. Load more is re-enabled so paging can
                            // resume after an earlier end.
                            if (isPullToRefresh) {
                                matchesAdapter!!.data.clear()
                                matchItems!!.clear()
                                matchItems!!.addAll(items)
                                matchesAdapter!!.setNewData(items)
                                matchesAdapter!!.setEnableLoadMore(true)
                            } else {
                                //add into adapter
                                matchesAdapter!!.addData(items)
                                // Ends the footer's loading state after the next page is appended.
                                matchesAdapter!!.loadMoreComplete()
                            }

                            lastResponse?.let {
                                if (it.hasPage()) {
                                    // A nextPage of 0 marks the last page, so the footer switches
                                    // to its end state.
                                    if (it.page.nextPage == 0L) {
                                        matchesAdapter!!.loadMoreEnd(true)
                                    }
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        // On a parse failure the adapter is left unchanged, but the flags below
                        // are still reset so later requests can run.
                        e.printStackTrace()
                    }
                    canLoadMore = true
                    isLoading = false

                    // The empty-state choice uses matchItems. On a successful first load with zero
                    // rows, it shows the blank-state message.
                    if (matchItems!!.size == 0) {
                        val strTitle = getString(R.string.match_viewed_blank_state)
                        showEmptyState(true, strTitle)
                    } else {
                        showEmptyState(false, "")
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.log("My matches", "onActivityResult")
    }

    /**
     * A next-page request starts only when idle, after a response, and when the last page data
     * reports a next page. The page datetime is passed as the after cursor.
     */
    override fun onLoadMoreRequested() {
        if (!isLoading && canLoadMore) {
            lastResponse?.let {
                if (it.hasPage() && it.page.hasNextPage()) {
                    loadInsights(it.page.nextPage, it.page.datetime, false)
                    return
                }
            }
        }

        // When no request is made, the footer is closed after 1500 ms through finishLoadMore.
        Handler().postDelayed({ finishLoadMore() }, 1500)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Returns RESULT_OK with a closing transition before the default handling still
                // runs.
                setResult(Activity.RESULT_OK)
                AppUtils.closeWithTransition(this@MatchesInsightsOrderActivity)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Ends paging only if no request started during the delay, because starting a request sets
     * canLoadMore to false.
     */
    private fun finishLoadMore() {
        if (canLoadMore) {
            matchesAdapter!!.loadMoreEnd(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // The check reads a static flag on MatchesActivity. When it is set, the refresh runs 300
        // ms after resume.
        if (MatchesActivity.isRefreshNeeded) {
            Handler().postDelayed({
                refreshOnResume()
            }, 300)
        }
    }

    private fun refreshOnResume() {
        // A request still running at that moment wins, and the resume refresh is dropped.
        if (!isLoading) {
            println("Resume call")
            loadInsights(null, null, true)
        }
    }

    fun showTooltip(view: View, msg: String, delayTime: Long) {
        // Only SquaredImageView anchors are remembered, since the tooltip listener swaps icons
        // only on that type.
        if (view is SquaredImageView)
            helpImageView = view

        // The tooltip is anchored below the view, closes on tap and reports its state changes back
        // to this activity through the listener.
        Tooltip.attach(
            this, Tooltip.Builder(101)
                .style(R.style.ToolTipLayout)
                .anchor(view, Tooltip.ToolTipPosition.BOTTOM)
                .animate(Tooltip.ToolTipAnimation.DEFAULT, delayTime)
                .cancelable(true)
                .text(msg)
                .arrow(false)
                .listener(this)
                .dismissOnClick(true)
                .typeface(tooltipTypeface)
                .build()
        ).show()
    }

    /**
     * With show true, stretches viewEmpty to fill its parent with zero margins and a white
     * background. The message goes in tvDetail and a fixed uppercase heading goes in tvTitle. With
     * show false, it only hides viewEmpty.
     */
    private fun showEmptyState(show: Boolean, message: String) {
        if (show) {
            val view = findViewById<View>(R.id.viewEmpty)
            run {
                // The cast assumes viewEmpty sits inside a RelativeLayout; any other parent throws
                // here.
                val layoutparams: RelativeLayout.LayoutParams =
                    view!!.getLayoutParams() as RelativeLayout.LayoutParams
                layoutparams.setMargins(0, 0, 0, 0)
                layoutparams.height = ViewGroup.LayoutParams.MATCH_PARENT
                view!!.setLayoutParams(layoutparams)
            }
            val textView = findViewById<TextView>(R.id.tvDetail)
            textView!!.setPadding(AppUtils.dpToPx(this, 25), 0, AppUtils.dpToPx(this, 25), 0)
            view!!.setBackgroundResource(R.color.white)

            view!!.visibility = View.VISIBLE
            textView!!.text = message

            val tvEmpty = findViewById<TextView>(R.id.tvTitle)
            tvEmpty!!.setTextColor(ContextCompat.getColor(this, R.color.dark_gray))
            textView!!.setTextColor(ContextCompat.getColor(this, R.color.dark_gray))
            // The same uppercase string is passed as both the full text and the part to highlight,
            // so the whole heading is highlighted.
            findViewById<TextView>(R.id.tvTitle)!!.text =
                AppUtils.highlightText(
                    this, getString(R.string.no_insights_viewed).uppercase(Locale.getDefault()),
                    getString(R.string.no_insights_viewed).uppercase(Locale.getDefault())
                )
            val ivImage = findViewById<AppCompatImageView>(R.id.ivImage)
            // Sets the insights blank-state image whenever the empty state is shown, whether it
            // shows an error or an empty result.
            ivImage!!.setImageResource(R.drawable.team_insights_blank_state)
        } else {
            findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
        }
    }

    companion object {

        /**
         * CONSTANTS
         */
        private const val INITIAL_SPAN = 3
        private const val MAX_SPAN = 5
    }

    override fun onRestart() {
        super.onRestart()
        // A request that onStop cancelled is never answered, so it is still loading here.
        if (isLoading) loadInsights(null, null, true)
    }

    override fun onStop() {
        // Cancels the request by its tag when the screen stops, so a late response does not update
        // views that are no longer shown. A cancelled request is started again in onRestart.
        ApiClient2.cancel("get_match_insights_history")
        super.onStop()
    }
}
