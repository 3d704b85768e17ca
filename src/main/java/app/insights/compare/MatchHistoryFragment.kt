/*
 * Shows a paged, pull-to-refresh list of match insights history and opens a detail screen when a
 * row is tapped. One of the two loaders, loadMatchInsights or loadPastMatches, must be called
 * first from outside the fragment, after onViewCreated has set the layout manager and created the
 * matches list. Each loader sends a request under the tag "get_match_insights_history", turns the
 * returned JSON array into MultipleMatchItem rows, builds the adapter on the first success and
 * then appends or replaces rows on later pages. The fragment keeps shared state in a few fields:
 * usesPastMatchFeed picks the endpoint that refresh, resume and load-more reuse, isLoaded and
 * isRequestPending stop requests from overlapping, and lastResponse holds the page cursor for the
 * next page.
 */
package app.insights.compare

import com.norvirex.norvirex.insights.PastMatchInsightActivityKT
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import app.util.DateTimePicker.DateTimeListener
import app.util.AppUtils
import app.util.showWarningToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MatchesActivity
import com.norvirex.norvirex.MyMatchesAdapter
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.MultipleMatchItem
import com.norvirex.norvirex.model.NewsFeed
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt
import com.norvirex.gcc.R
import com.google.gson.JsonArray
import kotlinx.android.synthetic.main.fragment_player_matches.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MatchHistoryFragment : Fragment(),
    BaseQuickAdapter.RequestLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener,
    DateTimeListener {

    companion object {
        const val DEFAULT_PAGE_SIZE = 5
        const val DEFAULT_SPAN_COUNT = 3
    }

    /**
     * Stays null until the first successful response; the callbacks use this to choose between
     * building the adapter and updating it.
     */
    private var matchesAdapter: MyMatchesAdapter? = null
    /**
     * Created in onViewCreated and handed to the adapter constructor; the callbacks use its size
     * to decide whether an error or the blank state replaces the list.
     */
    private var matches: ArrayList<MultipleMatchItem>? = null
    /**
     * False while a request is in flight and true once a response arrives. Because the loaders
     * read it before clearing it, the progress bar shows only when the previous request had not
     * finished, such as the very first load.
     */
    private var isLoaded: Boolean = false
    /**
     * Set by loadPastMatches and never cleared here, so once the past-match feed has loaded,
     * refresh, resume and load-more all go back to that endpoint.
     */
    private var usesPastMatchFeed: Boolean = false
    /**
     * Holds the latest successful response; its page gives the nextPage offset and datetime for
     * the next request.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * True from the moment a loader sends its request until its callback runs; refresh, resume and
     * load-more do nothing while it is set.
     */
    private var isRequestPending = false
    private val emptyString = ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Only logs the result; no data is reloaded here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.logWithTag("My matches", "onActivityResult")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_player_matches, container, false)
    }

    /**
     * Fetches the next page only when no request is pending, a response has been handled and that
     * response has a page with a next page. For example, a page with nextPage 12 and some datetime
     * T calls the active loader with (12, T, false), so the rows are appended. Every other case
     * falls through to the delayed end of load-more.
     */
    override fun onLoadMoreRequested() {

        if (!isRequestPending && isLoaded) {
            if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.hasNextPage()) {
                if (usesPastMatchFeed) {
                    loadPastMatches(
                        lastResponse!!.page.nextPage,
                        lastResponse!!.page.datetime,
                        false
                    )
                    return
                }

                this.loadMatchInsights(
                    lastResponse!!.page.nextPage,
                    lastResponse!!.page.datetime,
                    false
                )
                return
            }
        }

        // Ends the adapter's load-more state after 1.5 seconds so the footer does not spin forever
        // when there is nothing more to fetch.
        Handler().postDelayed({
            finishLoadMoreDelayed()
        }, 1500)
    }

    /**
     * Acts only after a response has been handled, since a request may start during the delay.
     */
    internal fun finishLoadMoreDelayed() {
        if (isLoaded) {
            // Passing true ends load-more without showing the adapter's end-of-list footer view.
            matchesAdapter!!.loadMoreEnd(true)
        }
    }

    /**
     * Reloads from the first page with a null offset and datetime. pullToRefresh is true, so the
     * callback replaces the rows instead of appending. Nothing happens while a request is pending
     * or the user is logged out.
     */
    override fun onRefresh() {
        if (!isRequestPending && !NorviRex.getInstance().isLoggedOut) {
            if (usesPastMatchFeed) {
                loadPastMatches(null, null, true)
            } else {
                loadMatchInsights(null, null, true)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Reads a flag shared through MatchesActivity and does not clear it here, so every resume
        // reloads while it stays set.
        if (MatchesActivity.isRefreshNeeded) {
            // The 300 ms delay runs the reload after the fragment has settled on screen.
            Handler().postDelayed({
                refreshOnResumeDelayed()
            }, 300)
        }
    }

    /**
     * Checks activity again because the fragment may have been detached during the delay.
     */
    internal fun refreshOnResumeDelayed() {
        if (activity != null && !isRequestPending) {
            println("Resume call")
            if (usesPastMatchFeed) {
                loadPastMatches(null, null, true)
            } else {
                this.loadMatchInsights(null, null, true)
            }
        }
    }

    override fun onDestroyView() {
        // Both loaders use this tag, so one cancel stops either request before its callback can
        // touch the destroyed views.
        ApiClient2.cancelCall("get_match_insights_history")
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the layout manager is set here; the adapter is attached later by whichever loader
        // gets the first response.
        val llm = LinearLayoutManager(activity)
        rvMatches!!.layoutManager = llm
        matches = ArrayList()
    }

    // Opens the tapped match from the match insights list
    inner class MatchItemClickListener(private val fragment: MatchHistoryFragment) :
        OnItemClickListener() {
        /**
         * Reads the row at the tapped position from the adapter's data and hands it to
         * openMatchItem, which chooses the screen.
         */
        override fun onSimpleItemClick(
            adapter: BaseQuickAdapter<*, *>?,
            view: View,
            position: Int
        ) {

            adapter?.let {
                // The empty check stops an index lookup on an adapter that has no rows yet.
                if (it.data.isNotEmpty()) {

                    val item = (it.data as ArrayList<MultipleMatchItem>)[position]

                    fragment.openMatchItem(item)
                }
            }
        }
    }

    // Opens past match insights for completed matches, warns for the others
    inner class InsightItemClickListener(private val fragment: MatchHistoryFragment) :
        OnItemClickListener() {
        /**
         * Only rows of type 3 open a screen; every other type shows a warning toast. A type 3 row
         * opens past match insight unless it was abandoned or a walkover with no innings; in that
         * case it opens upcoming match info.
         */
        override fun onSimpleItemClick(
            adapter: BaseQuickAdapter<*, *>?,
            view: View,
            position: Int
        ) {

            adapter?.let {
                if (it.data.isNotEmpty()) {

                    val item = (it.data as ArrayList<MultipleMatchItem>)[position]

                    if (item.type == 3) {

                        // Compares the result and winby text to the localized abandoned and
                        // walkover strings, ignoring case, so it matches any casing the server
                        // sends.
                        if (!(item.matchResult.equals(fragment.getString(R.string.abandoned), true) || item.winby.equals(fragment.getString(R.string.walkover), true))) {
                            val insightIntent = Intent(fragment.activity!!, PastMatchInsightActivityKT::class.java)
                            insightIntent.putExtra("match_id", item.matchId)
                            // The "pro_from_tag" extra tells the insight screen where it was
                            // opened from.
                            insightIntent.putExtra("pro_from_tag", "InsightsHistory")
                            fragment.startActivity(insightIntent)
                            AppUtils.applyActivityTransition(fragment.activity, true)
                        } else if ((item.teamAInnings != null && item.teamAInnings.size > 0) || (item.teamBInnings != null && item.teamBInnings.size > 0)) {

                            val insightIntent = Intent(fragment.activity!!, PastMatchInsightActivityKT::class.java)
                            insightIntent.putExtra("match_id", item.matchId)
                            insightIntent.putExtra("pro_from_tag", "InsightsHistory")
                            fragment.startActivity(insightIntent)
                            AppUtils.applyActivityTransition(fragment.activity, true)

                        } else {
                            // With no innings on either side, the match can only show its fixture
                            // details, so the upcoming info screen is used.
                            val intent = Intent(fragment.activity, UpcomingMatchInfoActivityKt::class.java)
                            intent.putExtra("matchId", item.matchId)
                            intent.putExtra("team1", item.teamA)
                            intent.putExtra("team2", item.teamB)
                            intent.putExtra("team_A", item.teamAId)
                            intent.putExtra("team_B", item.teamBId)
                            intent.putExtra("tournament_id", item.tournamentId)
                            fragment.startActivity(intent)
                        }
                    } else {
                        // The fragment may be detached when a touch event arrives, so the toast is
                        // shown only when there is an activity.
                        val activity = fragment.activity
                        if (activity != null) {
                            showWarningToast(
                                activity,
                                fragment.getString(R.string.no_match_insight_for_live_match)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the detail screen for a row. A normal result opens upcoming info for type 2 and the
     * scoreboard otherwise, with type 1 treated as live. An abandoned or walkover match opens the
     * completed scoreboard if any innings exist, otherwise upcoming info. For example, type 1 with
     * batFirstTeamId equal to teamAId opens the scoreboard with isLiveMatch true, showHeroes false
     * and team A in the first slots.
     */
    internal fun openMatchItem(item: MultipleMatchItem) {
        if (!(item.matchResult.equals(getString(R.string.abandoned), true) || item.winby.equals(getString(R.string.walkover), true))) {
            if (item.type == 2) {
                val intent = Intent(activity, UpcomingMatchInfoActivityKt::class.java)
                intent.putExtra("matchId", item.matchId)
                intent.putExtra("team1", item.teamA)
                intent.putExtra("team2", item.teamB)
                intent.putExtra("team_A", item.teamAId)
                intent.putExtra("team_B", item.teamBId)
                intent.putExtra("tournament_id", item.tournamentId)
                startActivity(intent)
            } else {
                val intent = Intent(activity, ScoreBoardActivity::class.java)
                // Type 1 opens the scoreboard as live without heroes; every other non-2 type opens
                // it as finished with heroes.
                if (item.type == 1) {
                    intent.putExtra("isLiveMatch", true)
                    intent.putExtra("showHeroes", false)
                } else {
                    intent.putExtra("isLiveMatch", false)
                    intent.putExtra("showHeroes", true)
                }

                intent.putExtra("fromMatch", true)
                // When batFirstTeamId differs from teamAId, team B's name, id and logo go into the
                // first slots, so the scoreboard lists the batting-first team first.
                if (item.batFirstTeamId != item.teamAId) {
                    intent.putExtra("team1", item.teamB)
                    intent.putExtra("team2", item.teamA)
                    intent.putExtra("teamId_A", item.teamBId)
                    intent.putExtra("teamId_B", item.teamAId)

                    intent.putExtra("team_A_logo", item.teamBLogo)
                    intent.putExtra("team_B_logo", item.teamALogo)
                } else {
                    intent.putExtra("team1", item.teamA)
                    intent.putExtra("team2", item.teamB)
                    intent.putExtra("teamId_A", item.teamAId)
                    intent.putExtra("teamId_B", item.teamBId)

                    intent.putExtra("team_A_logo", item.teamALogo)
                    intent.putExtra("team_B_logo", item.teamBLogo)
                }
                intent.putExtra("groundName", item.groundName)
                intent.putExtra("match_id", item.matchId)
                startActivity(intent)
            }
        } else if ((item.teamAInnings != null && item.teamAInnings.size > 0) || (item.teamBInnings != null && item.teamBInnings.size > 0)) {
            val intent = Intent(activity, ScoreBoardActivity::class.java)
            intent.putExtra("isLiveMatch", false)
            intent.putExtra("showHeroes", true)
            intent.putExtra("fromMatch", true)
            if (item.batFirstTeamId != item.teamAId) {
                intent.putExtra("team1", item.teamB)
                intent.putExtra("team2", item.teamA)
                intent.putExtra("teamId_A", item.teamBId)
                intent.putExtra("teamId_B", item.teamAId)

                intent.putExtra("team_A_logo", item.teamBLogo)
                intent.putExtra("team_B_logo", item.teamALogo)
            } else {
                intent.putExtra("team1", item.teamA)
                intent.putExtra("team2", item.teamB)
                intent.putExtra("teamId_A", item.teamAId)
                intent.putExtra("teamId_B", item.teamBId)

                intent.putExtra("team_A_logo", item.teamALogo)
                intent.putExtra("team_B_logo", item.teamBLogo)
            }
            intent.putExtra("groundName", item.groundName)
            intent.putExtra("match_id", item.matchId)
            startActivity(intent)

        } else {
            val intent = Intent(activity, UpcomingMatchInfoActivityKt::class.java)
            intent.putExtra("matchId", item.matchId)
            intent.putExtra("team1", item.teamA)
            intent.putExtra("team2", item.teamB)
            intent.putExtra("team_A", item.teamAId)
            intent.putExtra("team_B", item.teamBId)
            intent.putExtra("tournament_id", item.tournamentId)
            startActivity(intent)
        }
        // Runs after every branch, since each branch starts an activity.
        AppUtils.applyActivityTransition(activity, true)
    }

    /**
     * Loads one page of match insights history. A null offset and datetime ask for the first page;
     * on later pages they come from lastResponse. pullToRefresh chooses between replacing and
     * appending rows once the adapter exists.
     */
    fun loadMatchInsights(offset: Long?, loadDateTime: Long?, pullToRefresh: Boolean) {

        if (!isLoaded)
            // The progress bar is shown only when the previous request had not finished; paging
            // and refresh after a completed load show no spinner.
            progressBar!!.visibility = View.VISIBLE

        isLoaded = false
        isRequestPending = true
        txt_error!!.visibility = View.GONE

        val call =
            NorviRex.apiService.getMatchInsightsHistory(
                AppUtils.getApiHeader(activity),
                NorviRex.getInstance().getAccessToken2(),
                offset,
                loadDateTime,
                12
            )

        // Sending through ApiClient2 under a fixed tag lets onDestroyView cancel the request by
        // name.
        ApiClient2.call("get_match_insights_history",
            call,
            object : ApiCallback {
                override fun onResponse(
                    errorResponse: ErrorResponse?,
                    baseResponse: BaseResponse?
                ) {

                    // The response can arrive after the fragment is detached; touching its views
                    // or resources then would fail, so the callback returns early.
                    if (!isAdded) {
                        return
                    }

                    progressBar!!.visibility = View.GONE
                    rvMatches!!.visibility = View.VISIBLE

                    // On error the flags are reset so later refreshes can retry, and the adapter's
                    // load-more footer shows a failure.
                    if (errorResponse != null) {
                        isLoaded = true
                        isRequestPending = false
                        Logger2.log(
                            "get_match_insights_history " + errorResponse
                        )
                        if (matchesAdapter != null) {
                            matchesAdapter!!.loadMoreFail()
                        }
                        // Rows already on screen are kept and only the footer shows the failure;
                        // with no rows the server message fills the empty state instead.
                        if (matches!!.size > 0) {
                            return
                        } else {
                            txt_error.text = errorResponse.message
                            rvMatches!!.visibility = View.GONE
                            val errorMessage = errorResponse.message
                            this@MatchHistoryFragment.showEmptyState(true, errorMessage)
                        }

                        return
                    }

                    // Saved before parsing so that the next load-more uses this response's page
                    // cursor even if parsing fails below.
                    lastResponse = baseResponse

                    val jsonArray = baseResponse!!.data as JsonArray
                    Logger2.log(
                        "get_match_insights_history " + baseResponse
                    )

                    val matchesList = ArrayList<MultipleMatchItem>()

                    try {
                        // The Gson array is re-parsed as an org.json array through its string form
                        // because MultipleMatchItem is built from a JSONObject.
                        val matchesArray = JSONArray(jsonArray.toString())

                        val len: Int = matchesArray.length()
                        for (j in 0 until len) {
                            val matchObj: JSONObject = matchesArray.getJSONObject(j)
                            matchesList.add(
                                MultipleMatchItem(
                                    matchObj
                                )
                            )
                        }

                        // The first successful response builds the adapter around matches, enables
                        // load-more and registers this fragment as the load-more listener. It also
                        // attaches MatchItemClickListener, which decides how rows in this feed
                        // open.
                        if (matchesAdapter == null) {

                            matches!!.addAll(matchesList)
                            matchesAdapter = MyMatchesAdapter(activity, matches, false, null)

                            matchesAdapter!!.setEnableLoadMore(true)
                            rvMatches!!.adapter = matchesAdapter
                            rvMatches!!.addOnItemTouchListener(
                                MatchItemClickListener(this@MatchHistoryFragment)
                            )
                            matchesAdapter!!.setOnLoadMoreListener(
                                this@MatchHistoryFragment,
                                rvMatches
                            )

                            if (lastResponse != null) {
                                // A response with no page has nothing more to load, so load-more
                                // is ended at once.
                                if (!lastResponse!!.hasPage()) {
                                    matchesAdapter!!.loadMoreEnd(true)
                                }
                            }
                        } else {
                            if (pullToRefresh) {
                                // pull to refresh
                                matchesAdapter!!.data.clear()
                                matches!!.clear()
                                matches!!.addAll(matchesList)
                                matchesAdapter!!.setNewData(matchesList)
                                matchesAdapter!!.setEnableLoadMore(true)
                            } else {
                                // Paging appends the new rows and clears the loading footer so the
                                // next scroll to the end can ask again.
                                matchesAdapter!!.addData(matchesList)
                                matchesAdapter!!.loadMoreComplete()
                            }
                            if (lastResponse != null) {
                                if (lastResponse!!.hasPage()) {
                                    // A nextPage of 0 marks the last page, so the footer is ended.
                                    // For example, a final page with nextPage 0 stops further
                                    // onLoadMoreRequested fetches.
                                    if (lastResponse!!.page.nextPage == 0L) {
                                        matchesAdapter!!.loadMoreEnd(true)
                                    }
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        // A parse failure only logs the stack trace; the flags and empty state
                        // below are still updated.
                        e.printStackTrace()
                    }

                    // Reset after both the success and parse-failure paths so refresh and
                    // load-more are unblocked.
                    isLoaded = true
                    isRequestPending = false
                    // With no rows the blank-state message is shown; otherwise any earlier empty
                    // or error view is hidden.
                    if (matches!!.size == 0) {
                        val emptyMessage = getString(R.string.match_viewed_blank_state)
                        this@MatchHistoryFragment.showEmptyState(true, emptyMessage)
                    } else {
                        this@MatchHistoryFragment.showEmptyState(false, "")
                    }
                }
            })
    }

    /**
     * Display empty state
     *
     * @param isMatch true to show the empty state, false to hide it
     */
    fun showEmptyState(isMatch: Boolean, emptyString: String) {

        // Makes the empty view fill the parent with no margins on a white background, pads the
        // detail text 25 dp on each side, and sets both texts to dark gray. The detail text is the
        // given message and the title is the upper-cased no-insights string.
        if (isMatch) {

            val layoutParams = viewEmpty.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            viewEmpty.layoutParams = layoutParams

            tvDetail.setPadding(
                AppUtils.dpToPx(activity, 25),
                0,
                AppUtils.dpToPx(activity, 25),
                0
            )
            viewEmpty.setBackgroundResource(R.color.white)
            viewEmpty.visibility = View.VISIBLE
            tvDetail.text = emptyString

            tvTitle.setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.dark_gray
                )
            )
            tvDetail.setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.dark_gray
                )
            )

            val blank_insights_summary_string = getString(R.string.no_insights_viewed)
            // The title text goes through AppUtils.getHighlightedText with the upper-cased
            // no-insights string as both the text and the highlighted part.
            val titleStr =
                AppUtils.getHighlightedText(
                    activity,
                    blank_insights_summary_string.toUpperCase(),
                    getString(R.string.no_insights_viewed).toUpperCase()
                )
            tvTitle.text = titleStr

            ivImage.setImageResource(R.drawable.team_insights_blank_state)

        } else {
            // Hiding only changes visibility; the layout and text changes from an earlier call
            // stay in place for the next time it is shown.
            viewEmpty.visibility = View.GONE
        }

    }

    /**
     * Opens the scoreboard for the adapter row at position, treating type 1 as live. Unlike
     * openMatchItem, it keeps team A in the first slots whatever the batting order and sends
     * is_match_player as false.
     */
    private fun openScoreboard(position: Int) {
        // Positions past the end of the adapter data return without opening anything.
        if (position >= matchesAdapter!!.data.size)
            return

        if (matchesAdapter != null && matchesAdapter!!.data.size > 0 && position >= 0) {
            val intent = Intent(activity, ScoreBoardActivity::class.java)
            if ((matchesAdapter!!.data[position] as MultipleMatchItem).type == 1) {
                intent.putExtra("isLiveMatch", true)
                intent.putExtra("showHeroes", false)
            } else {
                intent.putExtra("isLiveMatch", false)
                intent.putExtra("showHeroes", true)
            }
            intent.putExtra("fromMatch", true)
            intent.putExtra("team1", (matchesAdapter!!.data[position] as MultipleMatchItem).teamA)
            intent.putExtra("team2", (matchesAdapter!!.data[position] as MultipleMatchItem).teamB)
            intent.putExtra(
                "teamId_A",
                (matchesAdapter!!.data[position] as MultipleMatchItem).teamAId
            )
            intent.putExtra(
                "teamId_B",
                (matchesAdapter!!.data[position] as MultipleMatchItem).teamBId
            )

            intent.putExtra(
                "team_A_logo", (matchesAdapter!!.data[position] as MultipleMatchItem).teamALogo
            )
            intent.putExtra(
                "team_B_logo", (matchesAdapter!!.data[position] as MultipleMatchItem).teamBLogo
            )
            intent.putExtra(
                "groundName", (matchesAdapter!!.data[position] as MultipleMatchItem).groundName
            )
            intent.putExtra(
                "match_id", (matchesAdapter!!.data[position] as MultipleMatchItem).matchId
            )
            intent.putExtra("is_match_player", false)
            startActivity(intent)
        }
    }

    /**
     * Follows the same flow as loadMatchInsights but asks getInsightsHistoryByType for the "MATCH"
     * type. Setting usesPastMatchFeed first makes refresh, resume and load-more call this loader
     * from then on.
     */
    fun loadPastMatches(offset: Long?, loadDateTime: Long?, pullToRefresh: Boolean) {
        usesPastMatchFeed = true

        if (!isLoaded)
            // As in loadMatchInsights, the spinner shows only when the previous request had not
            // finished.
            progressBar!!.visibility = View.VISIBLE

        isLoaded = false
        isRequestPending = true
        txt_error!!.visibility = View.GONE

        val call =
            NorviRex.apiService.getInsightsHistoryByType(
                AppUtils.getApiHeader(activity),
                NorviRex.getInstance().getAccessToken2(),
                "MATCH",
                offset,
                loadDateTime,
                10
            )

        // Uses the same tag as loadMatchInsights, so onDestroyView cancels this request as well.
        ApiClient2.call("get_match_insights_history",
            call,
            object : ApiCallback {
                override fun onResponse(
                    errorResponse: ErrorResponse?,
                    baseResponse: BaseResponse?
                ) {

                    // The callback is skipped once the fragment is detached, because it reads
                    // views and string resources.
                    if (!isAdded) {
                        return
                    }

                    progressBar!!.visibility = View.GONE
                    rvMatches!!.visibility = View.VISIBLE

                    // Errors reset the flags, fail the load-more footer, and show the message in
                    // the empty state only when no rows are displayed.
                    if (errorResponse != null) {
                        isLoaded = true
                        isRequestPending = false
                        Logger2.log(
                            "get_match_insights_history " + errorResponse
                        )
                        if (matchesAdapter != null) {
                            matchesAdapter!!.loadMoreFail()
                        }
                        if (matches!!.size > 0) {
                            return
                        } else {
                            txt_error.text = errorResponse.message
                            rvMatches!!.visibility = View.GONE
                            val errorMessage = errorResponse.message
                            this@MatchHistoryFragment.showEmptyState(true, errorMessage)
                        }
                        return
                    }

                    // Stored before parsing so paging continues from this response's cursor.
                    lastResponse = baseResponse

                    val jsonArray = baseResponse!!.data as JsonArray
                    Logger2.log(
                        "get_match_insights_history " + baseResponse
                    )

                    val matchesList = ArrayList<MultipleMatchItem>()

                    try {
                        // Re-parsed into org.json objects because MultipleMatchItem is built from
                        // a JSONObject.
                        val matchesArray = JSONArray(jsonArray.toString())

                        val len: Int = matchesArray.length()
                        for (j in 0 until len) {
                            val matchObj: JSONObject = matchesArray.getJSONObject(j)
                            matchesList.add(MultipleMatchItem(matchObj))
                        }

                        // As in loadMatchInsights, the first response builds the adapter around
                        // matches.
                        if (matchesAdapter == null) {

                            matches!!.addAll(matchesList)
                            matchesAdapter = MyMatchesAdapter(activity, matches, false, null)

                            matchesAdapter!!.setEnableLoadMore(true)
                            rvMatches!!.adapter = matchesAdapter
                            // This feed attaches InsightItemClickListener, so taps open past match
                            // insights instead of the scoreboard.
                            rvMatches!!.addOnItemTouchListener(
                                InsightItemClickListener(this@MatchHistoryFragment)
                            )
                            matchesAdapter!!.setOnLoadMoreListener(
                                this@MatchHistoryFragment,
                                rvMatches
                            )

                            if (lastResponse != null) {
                                // No page in the response means no further pages, so load-more
                                // ends straight away.
                                if (!lastResponse!!.hasPage()) {
                                    matchesAdapter!!.loadMoreEnd(true)
                                }
                            }
                        } else {
                            // Refresh replaces the rows and re-enables load-more; paging appends
                            // the rows and completes the footer.
                            if (pullToRefresh) {
                                // pull to refresh
                                matchesAdapter!!.data.clear()
                                matches!!.clear()
                                matches!!.addAll(matchesList)
                                matchesAdapter!!.setNewData(matchesList)
                                matchesAdapter!!.setEnableLoadMore(true)
                            } else {
                                matchesAdapter!!.addData(matchesList)
                                matchesAdapter!!.loadMoreComplete()
                            }
                            if (lastResponse != null) {
                                if (lastResponse!!.hasPage()) {
                                    // A nextPage of 0 is the last page, so the footer is ended.
                                    if (lastResponse!!.page.nextPage == 0L) {
                                        matchesAdapter!!.loadMoreEnd(true)
                                    }
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        // Parse errors are only logged; the flag reset below still runs.
                        e.printStackTrace()
                    }

                    // Cleared after both success and parse failure so the next refresh or page
                    // request is allowed.
                    isLoaded = true
                    isRequestPending = false
                    // Chooses between the blank state and the list from the size of matches after
                    // this response.
                    if (matches!!.size == 0) {
                        val emptyMessage = getString(R.string.match_viewed_blank_state)
                        this@MatchHistoryFragment.showEmptyState(true, emptyMessage)
                    } else {
                        this@MatchHistoryFragment.showEmptyState(false, "")
                    }
                }
            })
    }

    /**
     * Opens a tapped match from either a news feed match or a list item; match is used when both
     * are given. Types 1 and 3 open the scoreboard for the adapter row at position, not for the
     * passed object. Type 2 opens upcoming match info, and any other type does nothing. Nothing
     * happens without an activity.
     */
    fun onMatchItemClick(position: Int, match: NewsFeed.Match?, item: MultipleMatchItem?) {
        if (activity != null) {
            if (match != null) {
                val type = match.type
                if (type == 1 || type == 3) {

                    // openScoreboard applies no activity transition, unlike the type 2 branch.
                    openScoreboard(position)
                } else if (type == 2) {

                    val intent = Intent(
                        activity,
                        UpcomingMatchInfoActivityKt::class.java
                    )
                    intent.putExtra("matchId", match.matchId)
                    intent.putExtra("team1", match.teamA)
                    intent.putExtra("team2", match.teamB)
                    intent.putExtra("team_A", match.teamAId)
                    intent.putExtra("team_B", match.teamBId)
                    intent.putExtra("tournament_id", match.tournamentId)
                    startActivity(intent)
                    // The transition is applied only after the upcoming info screen is started.
                    AppUtils.applyActivityTransition(activity, true)
                }
            } else if (item != null) {
                val type = item.type
                // Same type rules as the match branch, applied to the list item.
                if (type == 1 || type == 3) {

                    openScoreboard(position)
                } else if (type == 2) {

                    val intent = Intent(
                        activity,
                        UpcomingMatchInfoActivityKt::class.java
                    )
                    intent.putExtra("matchId", item.matchId)
                    intent.putExtra("team1", item.teamA)
                    intent.putExtra("team2", item.teamB)
                    intent.putExtra("team_A", item.teamAId)
                    intent.putExtra("team_B", item.teamBId)
                    intent.putExtra("tournament_id", item.tournamentId)
                    startActivity(intent)
                    // Matches the transition used in the match branch for the upcoming info
                    // screen.
                    AppUtils.applyActivityTransition(activity, true)
                }
            }
        }
    }
}
