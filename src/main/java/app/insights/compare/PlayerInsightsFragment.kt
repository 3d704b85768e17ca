/*
 * Shows a staggered grid of either players or teams from an insight history, one page per request,
 * through one of two API methods. loadInsights or loadInsightsAlt stores the type, the mode and
 * the flow, then calls the matching loader. That loader's callback parses the JSON array into
 * Player or Team rows, then builds or updates the adapter, and finally shows or hides the blank
 * view. onRefresh and the adapter's load-more callback call the same loaders, passing null paging
 * or the nextPage and datetime kept in lastResponse. The shared flags isRequesting, dataLoaded and
 * isRefresh decide which request may start and whether a result replaces or extends the list.
 */
package app.insights.compare

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.insights.PlayerInsighsActivity
import com.norvirex.android.view.WrapContentStaggeredGridLayoutManager
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.PlayerViewedAdapter
import com.norvirex.norvirex.matches.TeamAdapter
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.Team
import com.norvirex.gcc.R

import app.util.AppUtils
import app.data.api.ApiCallback
import app.booking.api.ApiClient2 as ApiClient
import app.logging.core.Logger2 as Logger

import kotlinx.android.synthetic.main.fragment_player_matches.*

import org.json.JSONException
import app.insights.compare.AlertDialogFragment.AlertDialogFragmentFactory
import com.norvirex.norvirex.insights.TeamInsighsActivity

/**
 * The fragment implements the refresh and load-more listener roles itself, so onRefresh and
 * onLoadMoreRequested read the shared flags directly.
 */
class PlayerInsightsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Created by the first non-empty player response and then kept, so later pages and refreshes
     * update this same adapter instead of building a new one.
     */
    var playerAdapter: PlayerViewedAdapter? = null
    /**
     * Created by the first non-empty team response and reused after that, in the same way as
     * playerAdapter.
     */
    var teamAdapter: TeamAdapter? = null
    /**
     * Stays false until a result, error or success, has been handled. While it is false, each load
     * shows progressBar, onLoadMoreRequested will not page, and its delayed footer end does
     * nothing.
     */
    private var dataLoaded = false
    /**
     * Set only by loadInsightsAlt and never set back to false in this class. While it is true,
     * onRefresh and onLoadMoreRequested use the Alt loaders.
     */
    private var isSecondaryFlow = false
    /**
     * Acts as the paging cursor: its page supplies nextPage and datetime for the next request and
     * decides when the footer is ended. Only successful responses overwrite it.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * True from the start of a load until its callback handles the result. While it is set,
     * onRefresh and onLoadMoreRequested start no request.
     */
    private var isRequesting = false
    /**
     * Set by onRefresh and cleared after a successful parse. While it is true, a non-empty reply
     * replaces the adapter's rows instead of appending them. The error path leaves it set.
     */
    var isRefresh = false
    /**
     * This is the code matched against requestCode in onActivityResult.
     */
    val REQUESTCODE = 7
    /**
     * Feeds the blank-state and error checks. It is filled by the first page and replaced on
     * refresh, while appended pages go only to the adapter.
     */
    var players = ArrayList<Player>()
    var teams = ArrayList<Team>()
    /**
     * Selects the loader, the adapter, the click target and the blank-state image. Only
     * loadInsights and loadInsightsAlt set it.
     */
    private var isPlayerMode = true
    /**
     * Passed unchanged as the type argument of every history request.
     */
    var insightType: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvMatches.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.background_color_old))
        rvMatches.layoutManager = WrapContentStaggeredGridLayoutManager(3, 1)

        // One listener serves both modes: each tap reads isPlayerMode at that moment and indexes
        // that mode's adapter by the tapped position.
        rvMatches.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val user = NorviRex.getInstance().currentUser
                // A tap does nothing unless isPro is 1. Only then is the device check reached.
                if (user.isPro == 1) {
                    if (user.isValidDevice == 1) {
                        if (isPlayerMode) {
                            // The id is read from the adapter's current data, which also holds
                            // appended pages, so each position maps to its visible row.
                            val intent = Intent(activity, PlayerInsighsActivity::class.java)
                            intent.putExtra(
                                "playerId",
                                (playerAdapter!!.data[position]).getPkPlayerId()
                            )
                            intent.putExtra("pro_from_tag", "InsightsHistory")
                            startActivity(intent)
                        } else {
                            val intent = Intent(activity!!, TeamInsighsActivity::class.java)
                            intent.putExtra("pro_from_tag", "InsightsHistory")
                            // The team id is sent as a String, while the player id above goes in
                            // as getPkPlayerId returns it.
                            intent.putExtra(
                                "teamId",
                                (teamAdapter!!.data[position] as Team).getPk_teamID().toString()
                            )
                            startActivity(intent)
                        }
                    } else {
                        // When isValidDevice is not 1, the alert is shown through
                        // childFragmentManager instead of opening a screen. Because isCancelable
                        // is true, the user can dismiss it.
                        val fragmentManager = childFragmentManager
                        val newFragment = AlertDialogFragmentFactory.newInstance()
                        newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                        newFragment.isCancelable = true
                        newFragment.show(fragmentManager, "fragment_alert")
                    }
                }
            }
        })
    }

    /**
     * With flag true, viewEmpty is shown full size with the mode's image, an uppercased title and
     * message as the detail text. With flag false, viewEmpty is only hidden, and the layout
     * changes stay for the next time it is shown.
     */
    private fun updateEmptyState(flag: Boolean, message: String) {
        if (flag) {
            // The cast requires viewEmpty to carry RelativeLayout params. Zero margins and
            // MATCH_PARENT height make the blank view fill its parent.
            val params = viewEmpty.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT
            viewEmpty.layoutParams = params
            // 25 dp is converted to pixels on each call, so the left and right padding scale with
            // density while top and bottom stay 0.
            tvDetail.setPadding(
                AppUtils.dpToPx(
                    activity,
                    25
                ), 0, AppUtils.dpToPx(
                    activity,
                    25
                ), 0
            )

            viewEmpty.setBackgroundResource(R.color.white)
            viewEmpty.visibility = View.VISIBLE
            tvDetail.text = message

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
            tvTitle.text =
                AppUtils.getStyledText(
                    activity,
                    getString(R.string.no_insights_viewed).toUpperCase(),
                    getString(R.string.no_insights_viewed).toUpperCase()
                )

            // The image follows isPlayerMode at call time, so both the error path and the empty
            // path show art for the current mode.
            if (isPlayerMode)
                ivImage.setImageResource(R.drawable.players_insights_blank_state)
            else
                ivImage.setImageResource(R.drawable.team_insights_blank_state)
        } else {
            viewEmpty.visibility = View.GONE
        }
    }

    /**
     * Fetches one page of player history through getInsightHistory. nextPage and datetime are null
     * for the first page or a refresh, and come from lastResponse.page when paging.
     */
    fun loadPlayerInsights(nextPage: Long?, datetime: Long?) {
        // dataLoaded is read before it is cleared, so the spinner shows only while no result has
        // been handled, not during later pages or refreshes.
        if (!dataLoaded)
            progressBar.visibility = View.VISIBLE

        // Clearing the flag makes onLoadMoreRequested, and its delayed footer end, wait for this
        // request's callback.
        dataLoaded = false
        isRequesting = true

        // The first argument is the tag that onDestroyView passes to ApiClient.cancel.
        ApiClient.call(
            "getInsightHistory",
            NorviRex.apiService.getInsightHistory(
                AppUtils.getDeviceId(
                    activity
                ),
                NorviRex.getInstance().accessToken, insightType, nextPage, datetime, 12
            ), object : ApiCallback {
                override fun onResult(error: ErrorResponse?, response: BaseResponse?) {
                    // A result that arrives after the fragment is removed is dropped before any
                    // view, string or flag is touched.
                    if (!isAdded) return
                    progressBar.visibility = View.GONE
                    if (error != null) {
                        dataLoaded = true
                        isRequesting = false

                        // The load-more footer switches to its failed state. The safe call does
                        // nothing if no player adapter exists yet.
                        playerAdapter?.loadMoreFail()

                        // If rows are already shown, a failed page or refresh keeps them and shows
                        // no error. Only an empty players list puts error.message in the blank
                        // view.
                        if (players.size > 0)
                            return
                        updateEmptyState(true, error.message)
                        return
                    }
                    // Stored before parsing, so the paging checks below and the next
                    // onLoadMoreRequested read this response.
                    lastResponse = response
                    Logger.debug("getInsightHistory $response")

                    try {
                        // The non-null assertion relies on a null error always coming with a
                        // non-null response.
                        val jsonArray = response!!.jsonArray
                        // An empty or missing array leaves the lists and adapter untouched.
                        // The flags are still reset after this block.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            val playerArray = ArrayList<Player>()

                            // getJSONObject throws JSONException for an element that is not an
                            // object. Nothing is then added, because playerArray is used only
                            // after the loop.
                            for (i in 0 until jsonArray.length()) {
                                val objData = jsonArray.getJSONObject(i)
                                playerArray.add(Player(objData))
                            }

                            // On the first page both lists get the rows: players through addAll,
                            // and the adapter by taking playerArray itself as its data.
                            if (playerAdapter == null) { // first time
                                players.addAll(playerArray)
                                playerAdapter = PlayerViewedAdapter(
                                    R.layout.raw_team_player_grid_activity,
                                    playerArray
                                )
                                // Load-more is enabled and the listener attached only here, when
                                // the adapter is created; later responses reuse both.
                                playerAdapter!!.setEnableLoadMore(true)
                                rvMatches.adapter = playerAdapter
                                playerAdapter!!.setOnLoadMoreListener(this@PlayerInsightsFragment, rvMatches)

                                // If the first response has no page info, load-more ends at once,
                                // because there is no cursor to follow.
                                if (lastResponse != null && !lastResponse!!.hasPage())
                                    playerAdapter!!.loadMoreEnd(true)
                            } else { // pagination or refresh response
                                // After onRefresh, a 5-row reply replaces every row with those 5.
                                // A load-more reply of 5 rows is added after the rows already
                                // shown.
                                if (isRefresh) {
                                    playerAdapter!!.data.clear()
                                    players.clear()
                                    players.addAll(playerArray)
                                    playerAdapter!!.setNewData(playerArray)
                                    // Re-enabling load-more undoes a loadMoreEnd from an earlier
                                    // last page, so paging can resume on the new list.
                                    playerAdapter!!.setEnableLoadMore(true)
                                } else {
                                    playerAdapter!!.addData(playerArray)
                                    // loadMoreComplete returns the footer to idle, so the next
                                    // scroll to the end can request again.
                                    playerAdapter!!.loadMoreComplete()
                                }

                                // A page whose nextPage is 0 is treated as the last one, so
                                // load-more is ended and the footer hidden.
                                if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L)
                                    playerAdapter!!.loadMoreEnd(true)
                            }
                        }
                        // These three flags are reset whether or not any row arrived.
                        dataLoaded = true
                        isRequesting = false
                        isRefresh = false
                        // Repeated after the block so that an empty array, or a first response
                        // whose nextPage is 0, also ends load-more. The safe call is needed
                        // because the adapter may still be null here.
                        if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L)
                            playerAdapter?.loadMoreEnd(true)

                        // The players list, not the adapter, chooses the blank state. If no first
                        // page or refresh brought rows, its size is 0 and
                        // player_viewed_blank_state is shown.
                        if (players.size == 0)
                            updateEmptyState(true, getString(R.string.player_viewed_blank_state))
                        else
                            updateEmptyState(false, "")

                    } catch (e: JSONException) {
                        // A parse failure is only printed, and dataLoaded, isRequesting and
                        // isRefresh keep the values set when the request started.
                        e.printStackTrace()
                    }

                }

            })
    }

    /**
     * Works like loadPlayerInsights with the same endpoint and arguments, but rows become Team
     * objects in teamAdapter and teams, and the call is tagged getAllQuizPollData.
     */
    fun loadTeamInsights(nextPage: Long?, datetime: Long?) {
        if (!dataLoaded)
            progressBar.visibility = View.VISIBLE

        dataLoaded = false
        isRequesting = true

        ApiClient.call(
            "getAllQuizPollData",
            NorviRex.apiService.getInsightHistory(
                AppUtils.getDeviceId(
                    activity
                ),
                NorviRex.getInstance().accessToken, insightType, nextPage, datetime, 12
            ), object : ApiCallback {
                override fun onResult(error: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded) return

                    progressBar.visibility = View.GONE
                    if (error != null) {
                        dataLoaded = true
                        isRequesting = false

                        teamAdapter?.loadMoreFail()

                        // As in the player loader, an existing team list hides the error, and only
                        // an empty teams list shows error.message.
                        if (teams.size > 0)
                            return
                        updateEmptyState(true, error.message)
                        return
                    }
                    lastResponse = response
                    Logger.debug("getAllQuizPollData $response")

                    try {
                        val jsonArray = response!!.jsonArray
                        if (jsonArray != null && jsonArray.length() > 0) {
                            val teamArray = ArrayList<Team>()

                            for (i in 0 until jsonArray.length()) {
                                val objData = jsonArray.getJSONObject(i)
                                teamArray.add(Team(objData))
                            }

                            if (teamAdapter == null) {
                                teams.addAll(teamArray)
                                // Besides the layout and the rows, TeamAdapter also receives the
                                // activity and true.
                                teamAdapter =
                                    TeamAdapter(R.layout.raw_team_data_grid_activity, teamArray, activity, true)
                                teamAdapter!!.setEnableLoadMore(true)
                                rvMatches.adapter = teamAdapter
                                teamAdapter!!.setOnLoadMoreListener(this@PlayerInsightsFragment, rvMatches)
                                if (lastResponse != null && !lastResponse!!.hasPage())
                                    teamAdapter!!.loadMoreEnd(true)
                            } else {
                                if (isRefresh) {
                                    teamAdapter!!.data.clear()
                                    teams.clear()
                                    teams.addAll(teamArray)
                                    teamAdapter!!.setNewData(teamArray)
                                    teamAdapter!!.setEnableLoadMore(true)
                                } else {
                                    teamAdapter!!.addData(teamArray)
                                    teamAdapter!!.loadMoreComplete()
                                }

                                if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L)
                                    teamAdapter!!.loadMoreEnd(true)
                            }
                        }
                        dataLoaded = true
                        isRequesting = false
                        isRefresh = false
                        if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L)
                            teamAdapter?.loadMoreEnd(true)

                        // teams.size chooses between team_viewed_blank_state and hiding the blank
                        // view, just as players.size does in the player loaders.
                        if (teams.size == 0)
                            updateEmptyState(true, getString(R.string.team_viewed_blank_state))
                        else
                            updateEmptyState(false, "")

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

            })
    }

    /**
     * Handles results exactly as loadPlayerInsights does, but fetches from
     * getSecondaryInsightHistory. The call still carries the tag getInsightHistory, so
     * onDestroyView cancels it too.
     */
    fun loadPlayerInsightsAlt(nextPage: Long?, datetime: Long?) {
        if (!dataLoaded)
            progressBar.visibility = View.VISIBLE

        dataLoaded = false
        isRequesting = true

        ApiClient.call(
            "getInsightHistory",
            NorviRex.apiService.getSecondaryInsightHistory(
                AppUtils.getDeviceId(
                    activity
                ),
                NorviRex.getInstance().accessToken,
                insightType,
                nextPage,
                datetime,
                12
            ),
            object : ApiCallback {
                override fun onResult(error: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded) return
                    progressBar.visibility = View.GONE
                    if (error != null) {
                        dataLoaded = true
                        isRequesting = false

                        playerAdapter?.loadMoreFail()

                        if (players.size > 0)
                            return
                        updateEmptyState(true, error.message)
                        return
                    }
                    lastResponse = response
                    Logger.debug("getInsightHistory $response")

                    try {
                        val jsonArray = response!!.jsonArray
                        if (jsonArray != null && jsonArray.length() > 0) {
                            val playerArray = ArrayList<Player>()

                            for (i in 0 until jsonArray.length()) {
                                val objData = jsonArray.getJSONObject(i)
                                playerArray.add(Player(objData))
                            }

                            if (playerAdapter == null) { // first time
                                players.addAll(playerArray)
                                playerAdapter =
                                    PlayerViewedAdapter(R.layout.raw_team_player_grid_activity, playerArray)
                                playerAdapter!!.setEnableLoadMore(true)
                                rvMatches.adapter = playerAdapter
                                playerAdapter!!.setOnLoadMoreListener(this@PlayerInsightsFragment, rvMatches)

                                if (lastResponse != null && !lastResponse!!.hasPage())
                                    playerAdapter!!.loadMoreEnd(true)
                            } else { // pagination or refresh response
                                if (isRefresh) {
                                    playerAdapter!!.data.clear()
                                    players.clear()
                                    players.addAll(playerArray)
                                    playerAdapter!!.setNewData(playerArray)
                                    playerAdapter!!.setEnableLoadMore(true)
                                } else {
                                    playerAdapter!!.addData(playerArray)
                                    playerAdapter!!.loadMoreComplete()
                                }

                                if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L)
                                    playerAdapter!!.loadMoreEnd(true)
                            }
                        }
                        dataLoaded = true
                        isRequesting = false
                        isRefresh = false
                        if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L)
                            playerAdapter?.loadMoreEnd(true)

                        if (players.size == 0)
                            updateEmptyState(true, getString(R.string.player_viewed_blank_state))
                        else
                            updateEmptyState(false, "")

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

            })
    }

    /**
     * Team loader for the secondary flow: it calls getSecondaryInsightHistory with the same
     * arguments, is tagged getAllQuizPollData, and handles results as loadTeamInsights does.
     */
    fun loadTeamInsightsAlt(nextPage: Long?, datetime: Long?) {
        if (!dataLoaded)
            progressBar.visibility = View.VISIBLE

        dataLoaded = false
        isRequesting = true

        ApiClient.call(
            "getAllQuizPollData",
            NorviRex.apiService.getSecondaryInsightHistory(
                AppUtils.getDeviceId(activity),
                NorviRex.getInstance().accessToken, insightType, nextPage, datetime, 12
            ),
            object : ApiCallback {
                override fun onResult(error: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded) return

                    progressBar.visibility = View.GONE
                    if (error != null) {
                        dataLoaded = true
                        isRequesting = false

                        teamAdapter?.loadMoreFail()

                        if (teams.size > 0)
                            return
                        updateEmptyState(true, error.message)
                        return
                    }
                    lastResponse = response
                    Logger.debug("getAllQuizPollData $response")

                    try {
                        val jsonArray = response!!.jsonArray
                        if (jsonArray != null && jsonArray.length() > 0) {
                            val teamArray = ArrayList<Team>()

                            for (i in 0 until jsonArray.length()) {
                                val objData = jsonArray.getJSONObject(i)
                                teamArray.add(Team(objData))
                            }

                            if (teamAdapter == null) {
                                teams.addAll(teamArray)
                                teamAdapter =
                                    TeamAdapter(R.layout.raw_team_data_grid_activity, teamArray, activity, true)
                                teamAdapter!!.setEnableLoadMore(true)
                                rvMatches.adapter = teamAdapter
                                teamAdapter!!.setOnLoadMoreListener(this@PlayerInsightsFragment, rvMatches)
                                if (lastResponse != null && !lastResponse!!.hasPage())
                                    teamAdapter!!.loadMoreEnd(true)
                            } else {
                                if (isRefresh) {
                                    teamAdapter!!.data.clear()
                                    teams.clear()
                                    teams.addAll(teamArray)
                                    teamAdapter!!.setNewData(teamArray)
                                    teamAdapter!!.setEnableLoadMore(true)
                                } else {
                                    teamAdapter!!.addData(teamArray)
                                    teamAdapter!!.loadMoreComplete()
                                }

                                if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L)
                                    teamAdapter!!.loadMoreEnd(true)
                            }
                        }
                        dataLoaded = true
                        isRequesting = false
                        isRefresh = false

                        if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L)
                            teamAdapter?.loadMoreEnd(true)

                        if (teams.size == 0)
                            updateEmptyState(true, getString(R.string.team_viewed_blank_state))
                        else
                            updateEmptyState(false, "")

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }


    /**
     * Entry point for the primary flow: it stores the type and mode, then requests the first page
     * with null paging. It does not clear isSecondaryFlow, so after loadInsightsAlt has run,
     * refresh and paging keep using the Alt loaders.
     */
    fun loadInsights(type: String, playerMode: Boolean) {
        this.insightType = type
        this.isPlayerMode = playerMode
        // Without a network, nothing is requested and neither the spinner nor the blank view
        // changes.
        if (AppUtils.isNetworkAvailable(activity)) {
            if (isPlayerMode)
                // If an adapter already exists, the reply to this call is appended unless
                // isRefresh is set, because the callback replaces rows only on refresh.
                loadPlayerInsights(null, null)
            else
                loadTeamInsights(null, null)
        }
    }

    /**
     * Entry point for the secondary flow. It sets isSecondaryFlow before loading, so every later
     * refresh and load-more also uses getSecondaryInsightHistory.
     */
    fun loadInsightsAlt(type: String, playerMode: Boolean) {
        isSecondaryFlow = true
        this.insightType = type
        this.isPlayerMode = playerMode
        if (AppUtils.isNetworkAvailable(activity)) {
            if (isPlayerMode)
                loadPlayerInsightsAlt(null, null)
            else
                loadTeamInsightsAlt(null, null)
        }
    }

    /**
     * A refresh reloads from the first page with null paging. The list is replaced only when
     * isRefresh is true, and this method sets it.
     */
    override fun onRefresh() {
        // A refresh that arrives while a load is pending is dropped without setting isRefresh.
        if (!isRequesting) {
            isRefresh = true
            // Routing matches onLoadMoreRequested: isSecondaryFlow picks the endpoint and
            // isPlayerMode picks the player or team loader.
            if (isSecondaryFlow) {
                if (isPlayerMode)
                    loadPlayerInsightsAlt(null, null)
                else
                    loadTeamInsightsAlt(null, null)
            } else {
                if (isPlayerMode)
                    loadPlayerInsights(null, null)
                else
                    loadTeamInsights(null, null)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                this.REQUESTCODE ->
                    data?.let {
                        it.hasExtra("attempted")
                    }
            }
        }
    }

    /**
     * The synthetic references in this class, such as rvMatches and viewEmpty, resolve against
     * this inflated layout. attachToRoot is false because the fragment manager adds the view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_player_matches, container, false)
    }

    /**
     * The adapter calls this when its footer is reached. A page is requested only if nothing is
     * loading, a result has been handled and lastResponse has a next page. For example, a reply
     * whose page gives nextPage 3 makes the next load run with 3 and that page's datetime.
     */
    override fun onLoadMoreRequested() {
        Logger.debug("onLoadMoreRequested")

        if (!isRequesting) {
            if (dataLoaded) {
                // The cursor and hasNextPage both come from the latest successful response, so
                // after a failed page the next request uses the same cursor.
                if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.hasNextPage()) {
                    if (isSecondaryFlow) {
                        if (isPlayerMode)
                            loadPlayerInsightsAlt(lastResponse!!.page.nextPage, lastResponse!!.page.datetime)
                        else
                            loadTeamInsightsAlt(lastResponse!!.page.nextPage, lastResponse!!.page.datetime)
                    } else {
                        if (isPlayerMode)
                            loadPlayerInsights(lastResponse!!.page.nextPage, lastResponse!!.page.datetime)
                        else
                            loadTeamInsights(lastResponse!!.page.nextPage, lastResponse!!.page.datetime)
                    }
                    // Returning here skips the delayed footer end below, so the footer is not
                    // hidden while this page loads.
                    return
                }
            }
        }

        // Runs when no page was requested: already loading, first page not finished, or no further
        // page. After 1.5 s it ends the footer if data has loaded. It uses the adapter for the
        // current mode, when that adapter exists.
        Handler().postDelayed({ if (dataLoaded) { if (isPlayerMode) playerAdapter?.loadMoreEnd(true) else teamAdapter?.loadMoreEnd(true) } }, 1500)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only calls tagged "getInsightHistory" are cancelled here. Team loads are tagged
        // "getAllQuizPollData" and keep running after the view is destroyed; their callbacks rely
        // on the isAdded check.
        ApiClient.cancel("getInsightHistory")
    }
}
