/*
 * Shows a paged list of the user's teams with multi-select, plus a debounced text search that
 * swaps in a second paged list, and returns the chosen teams to the hosting activity as its
 * result. onViewCreated wires the views and starts loadMyTeams. The swipe refresh and the
 * adapters' load-more hook call back into onRefresh and onLoadMoreRequested, which choose
 * loadMyTeams or loadSearchPage by searchMode and take the next page from lastResponse or
 * lastSearchResponse. Typing restarts a timer whose SearchTask resets the search state and starts
 * a new search generation, so late replies to older queries are dropped. The loading and
 * requestInFlight flags are shared by both lists and gate every further page request, while Done
 * packs the selected items into the result Intent and finishes the activity.
 */
package app.model.pager

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.util.showWarningToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.User
import com.norvirex.norvirex.search.SearchTeamAdapter
import com.norvirex.norvirex.search.TeamVerificationFragment
import com.norvirex.gcc.R
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import app.logging.core.Logger2
import java.util.Timer
import java.util.TimerTask
import org.json.JSONArray
import org.json.JSONException

class TeamSearchFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Teams with this pk_teamID are left out of both lists; onCreateView sets it to 0.
     */
    var ownTeamId = 0
    var pageNumber = 0
    var selectedTeam: Team? = null
    var teamAdapter: SearchTeamAdapter? = null
    /**
     * True once a response has been handled and false while a page request is pending. It starts
     * false, so the first load shows the centre progress bar, and load-more only proceeds while it
     * is true.
     */
    private var loading = false
    /**
     * Latest main-list response; its page info supplies the next page number and datetime and
     * tells when paging has ended.
     */
    var lastResponse: BaseResponse? = null
    var searchAdapter: SearchTeamAdapter? = null
    /**
     * Set when a page request of either list starts and cleared when that request is handled, so
     * refresh and load-more do not start overlapping requests.
     */
    private var requestInFlight = false
    /**
     * True while a non-empty query is active; it routes load-more to the search list and makes
     * search replies that arrive after leaving search mode be dropped.
     */
    var searchMode = false
    var lastSearchResponse: BaseResponse? = null
    /**
     * Backing list handed to teamAdapter when it is built; a refresh replaces its contents, and
     * the empty state reads its size.
     */
    val selectedTeams = ArrayList<Team>()
    /**
     * Backing list of searchAdapter; it is cleared for each new query.
     */
    val searchResults = ArrayList<Team>()
    var searchText: String? = null
    /**
     * Raised by SearchTask for each new query and compared in loadSearchPage to drop replies to
     * older queries.
     */
    private var searchGeneration = 0

    /**
     * Ends the main list's load-more footer only when no page request is pending (loading true);
     * it is the delayed fallback used by onLoadMoreRequested.
     */
    private fun endLoadMore() {
        if (loading) teamAdapter!!.loadMoreEnd(true)
    }

    /**
     * Returns the main list's selection if it has any, otherwise the search list's, under the
     * "Selected Team" extra with RESULT_OK, then finishes the activity. With nothing selected in
     * either list it only shows a warning toast. When both lists have selections, the main list
     * wins and the search selections are not returned.
     */
    private fun onDoneClicked(view: View) {
        if ((teamAdapter?.selectedItems?.size ?: 0) > 0) {
            Logger2.d("Selected data ${teamAdapter!!.selectedItems.size}")
            val data = Intent()
            data.putExtra("Selected Team", teamAdapter!!.selectedItems)
            val activity: Activity = requireActivity()
            activity.setResult(Activity.RESULT_OK, data)
            activity.finish()
        } else if ((searchAdapter?.selectedItems?.size ?: 0) > 0) {
            Logger2.d("Selected teamAdapterSearch data ${searchAdapter!!.selectedItems.size}")
            val data = Intent()
            data.putExtra("Selected Team", searchAdapter!!.selectedItems)
            val activity: Activity = requireActivity()
            activity.setResult(Activity.RESULT_OK, data)
            activity.finish()
        } else {
            // The toast needs a live activity, so it is skipped once the fragment is detached.
            val ctx = this@TeamSearchFragment.activity
            if (ctx != null) {
                showWarningToast(ctx, getString(R.string.msg_select_teams))
            }
        }
    }

    /**
     * Walks the activity's tab bar from index 0 and selects the first tab whose text equals the
     * add-title string. It returns without a change when the view is not a TabLayout, has no tabs
     * or has no matching tab. Example: for tabs [Search, Add], the first pass fails, i becomes 1,
     * and the second pass selects Add.
     */
    private fun selectAddTab(view: View) {
        val tabs = requireActivity().findViewById<View>(R.id.tabLayout)
        if (tabs is TabLayout) {
            val count = tabs.tabCount
            if (count > 0) {
                var i = 0
                // index is the position after i; the loop stops on a match, or returns once index
                // reaches count.
                while (true) {
                    val index = i + 1
                    val title: String? = tabs.getTabAt(i)?.text?.toString()
                    if (title!! == AppUtils.getStringRes(activity, R.string.btn_title_add)) {
                        tabs.getTabAt(i)?.select()
                        break
                    } else if (index >= count) {
                        return
                    } else {
                        i = index
                    }
                }
            }
        }
    }

    /**
     * Reached from the empty-state action button; it runs the same tab search as selectAddTab.
     */
    private fun selectAddTabFromAction(view: View) {
        val tabs = requireActivity().findViewById<View>(R.id.tabLayout)
        if (tabs is TabLayout) {
            val count = tabs.tabCount
            if (count > 0) {
                var i = 0
                while (true) {
                    val index = i + 1
                    val title: String? = tabs.getTabAt(i)?.text?.toString()
                    if (title!! == AppUtils.getStringRes(activity, R.string.btn_title_add)) {
                        tabs.getTabAt(i)?.select()
                        break
                    } else if (index >= count) {
                        return
                    } else {
                        i = index
                    }
                }
            }
        }
    }

    /**
     * With visible true it hides the team data, shows the empty view titled with message, and sets
     * the action texts and image; outside search mode it also hides the search card and the action
     * button. With visible false it only brings the data layout back and hides the empty view. It
     * does nothing once the fragment is detached, since requireView would throw.
     */
    fun showEmptyState(visible: Boolean, message: String?) {
        if (isAdded) {
            if (visible) {
                requireView().findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.layoutTeamData)!!.visibility = View.GONE
                // The search card stays visible in search mode, so the user can still edit or
                // clear the query.
                if (!searchMode) {
                    requireView().findViewById<CardView>(R.id.viewSearch)!!.visibility = View.GONE
                }
                requireView().findViewById<TextView>(R.id.tvTitle)!!.text = message
                requireView().findViewById<TextView>(R.id.tvDetail)!!.visibility = View.GONE
                requireView().findViewById<Button>(R.id.btnActionSecondary)!!.visibility = View.GONE
                if (!searchMode) {
                    // Comparing the constants "1" and "0" gives false, so outside search mode the
                    // action button is set GONE.
                    requireView().findViewById<Button>(R.id.btnAction)!!.visibility = if ("1".equals("0", true)) View.VISIBLE else View.GONE
                }
                requireView().findViewById<Button>(R.id.btnAction)!!.text = getString(R.string.create_your_team)
                requireView().findViewById<AppCompatImageView>(R.id.ivImage)!!.setImageResource(R.drawable.ic_my_teams_blank_state_graphic)
                if (!searchMode) {
                    requireView().findViewById<Button>(R.id.btnAction)!!.visibility = if ("1".equals("0", true)) View.VISIBLE else View.GONE
                }
                requireView().findViewById<Button>(R.id.btnAction)!!.text = getString(R.string.create_your_team)
                requireView().findViewById<Button>(R.id.btnActionSecondary)!!.text = getString(R.string.help)
                requireView().findViewById<AppCompatImageView>(R.id.ivImage)!!.setImageResource(R.drawable.ic_my_teams_blank_state_graphic)
                return
            }
            requireView().findViewById<RelativeLayout>(R.id.layoutTeamData)!!.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
        }
    }

    /**
     * Requests one page of the user's teams and applies it to teamAdapter; page and
     * nextPageDateTime are null for the first page. The first non-empty response builds the
     * adapter, isClear replaces its data, and otherwise the page is appended. The flags switch to
     * busy here and back to idle in each handled outcome, which onLoadMoreRequested and onRefresh
     * rely on.
     */
    fun loadMyTeams(page: Long?, nextPageDateTime: Long?, isClear: Boolean) {
        // loading is false only before the first response or while a request is pending, so the
        // centre progress bar shows on the first load, and later pages and refreshes use the
        // footer or the swipe spinner.
        if (!this.loading) {
            requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE
        }
        this.loading = false
        this.requestInFlight = true
        ApiClient2.call("my_team", NorviRex.apiService
                .getMyTeams(AppUtils.getApiKey(this@TeamSearchFragment.activity), NorviRex.getInstance().accessToken2, "", 
                        page, nextPageDateTime, 8), object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                // The view may already be gone when the response lands, so hiding the spinners is
                // guarded.
                try {
                    requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.isRefreshing = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // On an error the flags return to idle so paging and refresh can try again, and
                // the server message fills the empty state.
                if (errorResponse != null) {
                    this@TeamSearchFragment.loading = true
                    this@TeamSearchFragment.requestInFlight = false
                    this@TeamSearchFragment.showEmptyState(true, errorResponse.message)
                    return
                }
                lastResponse = baseResponse
                Logger2.d("JSON $baseResponse")
                try {
                    val arrTeams: JSONArray? = baseResponse!!.jsonArray
                    if (arrTeams != null && arrTeams.length() > 0) {
                        val teams = ArrayList<Team>()
                        var i = 0
                        val length = arrTeams.length()
                        if (length > 0) {
                            while (true) {
                                val ii = i + 1
                                val objTeam = arrTeams.getJSONObject(i)
                                val team = Team(objTeam)
                                // With ownTeamId left at 0 by onCreateView, only a team whose id
                                // is 0 is skipped here.
                                if (ownTeamId != team.pk_teamID) {
                                    teams.add(team)
                                }
                                if (ii >= length) {
                                    break
                                }
                                i = ii
                            }
                        }
                        // The first non-empty page builds the adapter over selectedTeams and makes
                        // its rows selectable.
                        if (teamAdapter == null) {
                            selectedTeams.addAll(teams)
                            teamAdapter = SearchTeamAdapter(R.layout.raw_team_search, selectedTeams, activity, true)
                            teamAdapter?.selectable = true
                            requireView().findViewById<RecyclerView>(R.id.rvTeams)!!.adapter = teamAdapter
                            endLoadMoreState()
                        } else {
                            // isClear comes from pull-to-refresh, so the adapter and selectedTeams
                            // both restart from this page; otherwise the page is appended and the
                            // footer is marked complete for the next request.
                            if (isClear) {
                                teamAdapter?.data?.clear()
                                selectedTeams.clear()
                                selectedTeams.addAll(teams)
                                teamAdapter?.setNewData(teams)
                                teamAdapter?.setEnableLoadMore(true)
                                endLoadMoreState()
                            } else {
                                teamAdapter?.addData(teams)
                                teamAdapter?.loadMoreComplete()
                            }
                            if (lastResponse != null) {
                                // A nextPage of 0 in the page info marks the last page, so the
                                // footer is ended. A response without page info is handled by
                                // endLoadMoreState when the adapter is first built.
                                if (lastResponse?.hasPage() == true && lastResponse?.page?.nextPage == 0L) {
                                    teamAdapter?.loadMoreEnd(true)
                                }
                            }
                        }
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.isRefreshing = false
                        loading = true
                        requestInFlight = false
                        // selectedTeams decides the empty state, so a page whose teams were all
                        // filtered out can still show the no-team message.
                        if (selectedTeams.size == 0) {
                            showEmptyState(true, getString(R.string.no_team_found))
                        } else {
                            showEmptyState(false, "")
                        }
                    } else {
                        // An empty or missing array ends paging. The empty state shows only for a
                        // refresh or when nothing has been loaded yet, so a trailing empty page
                        // keeps the list on screen.
                        loading = true
                        requestInFlight = false
                        teamAdapter?.loadMoreEnd(true)
                        if (isClear || selectedTeams.size == 0) {
                            showEmptyState(true, getString(R.string.no_team_found))
                        }
                    }
                } catch (e: JSONException) {
                    // A malformed item returns the flags to idle; the teams parsed before it are
                    // not applied.
                    e.printStackTrace()
                    loading = true
                    requestInFlight = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Re-arms load-more on rvTeams with this fragment as the listener after the adapter is built
     * or refreshed. A response without page info ends the footer at once, since no next page can
     * be requested.
     */
    private fun endLoadMoreState() {
        teamAdapter?.setEnableLoadMore(true)
        teamAdapter?.setOnLoadMoreListener(this, requireView().findViewById(R.id.rvTeams))
        if (lastResponse != null) {
            if (lastResponse?.hasPage() == false) {
                teamAdapter?.loadMoreEnd(true)
            }
        }
        teamAdapter?.notifyDataSetChanged()
    }

    /**
     * Fetches the players of team and shows them in a TeamVerificationFragment dialog tagged with
     * the verify string; isForVerification is passed to the dialog unchanged, and both list
     * handlers pass false.
     */
    private fun showTeamVerification(team: Team, isForVerification: Boolean) {
        ApiClient2.call("get_team_player", NorviRex.apiService
                .getTeamPlayers(AppUtils.getApiKey(this@TeamSearchFragment.activity), NorviRex.getInstance().accessToken2, 
                        team.pk_teamID.toString(), 100), object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                // The reply may arrive after the fragment has left its activity, and the dialog
                // needs requireActivity.
                if (!isAdded) return
                if (errorResponse != null) {
                    Logger2.d("getTeamPlayer err $errorResponse")
                    val currentActivity = activity
                    if (currentActivity != null) {
                        showWarningToast(currentActivity, getString(R.string.no_team_players))
                    }
                    return
                }
                // data is cast to a Gson JsonArray and reparsed from its text as an org.json
                // JSONArray, whose objects Player's constructor takes.
                val jsonArray: JsonElement = baseResponse!!.data as JsonArray
                try {
                    Logger2.d("getTeamPlayer ${jsonArray}")
                    val players = ArrayList<Player>()
                    val teamPlayers = JSONArray(jsonArray.toString())
                    val currentUser: User = NorviRex.getInstance().currentUser
                    val userId = currentUser.userId
                    var i = 0
                    val size = teamPlayers.length()
                    if (size > 0) {
                        while (true) {
                            val ii = i + 1
                            players.add(Player(teamPlayers.getJSONObject(i), false))
                            if (ii >= size) {
                                break
                            }
                            i = ii
                        }
                    }

                    // Any earlier dialog with the same tag is removed in this transaction, so only
                    // one is shown. The transaction goes on the back stack, so popping it removes
                    // the dialog.
                    val ft = requireActivity().supportFragmentManager.beginTransaction()
                    val prev = requireActivity().supportFragmentManager.findFragmentByTag(getString(R.string.verify))
                    if (prev != null) {
                        ft.remove(prev)
                    }
                    ft.addToBackStack(null)

                    val dialog = TeamVerificationFragment.newInstance(team, players, isForVerification)
                    dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                    dialog.show(ft, getString(R.string.verify))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Requests one page of teams matching searchText and applies it to searchAdapter in the same
     * way loadMyTeams handles the main list, but only while the query that started it is still
     * current.
     */
    fun loadSearchPage(page: Long?, nextPageDateTime: Long?, isClear: Boolean) {
        if (!loading) requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE
        loading = false
        requestInFlight = true
        // Captures the search generation. Example: the query "ab" starts under generation 1,
        // typing "abc" raises it to 2 and starts a new request, and the late "ab" reply then
        // compares unequal and is ignored.
        val generation = searchGeneration
        ApiClient2.call("my_team", NorviRex.apiService.getMyTeamSearch(AppUtils.getApiKey(activity), NorviRex.getInstance().accessToken2, searchText, page, nextPageDateTime, 12), object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                if (!isAdded) return
                // A stale reply during search leaves the flags alone, because the newer request
                // owns them. After leaving search mode the flags are reset, so the main list can
                // page again.
                if (generation != searchGeneration || !searchMode) {
                    if (!searchMode) {
                        loading = true
                        requestInFlight = false
                    }
                    return
                }
                requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.isRefreshing = false
                AppUtils.hideKeyboard(activity, requireView().findViewById(R.id.edt_tool_search))
                if (errorResponse != null) {
                    this@TeamSearchFragment.loading = true
                    this@TeamSearchFragment.requestInFlight = false
                    this@TeamSearchFragment.showEmptyState(true, errorResponse.message)
                    return
                }
                // From the first reply onward, the search list replaces the main list on screen.
                lastSearchResponse = baseResponse
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvTeamsSearch)!!.visibility = View.VISIBLE

                Logger2.d("JSON $baseResponse")
                try {
                    val arrTeams: JSONArray? = baseResponse!!.jsonArray
                    val teams = ArrayList<Team>()
                    if (arrTeams != null && arrTeams.length() > 0) {
                        var i = 0
                        val length = arrTeams.length()
                        if (length > 0) {
                            while (true) {
                                val ii = i + 1
                                val objTeam = arrTeams.getJSONObject(i)
                                val team = Team(objTeam)
                                if (ownTeamId != team.pk_teamID) {
                                    teams.add(team)
                                }
                                if (ii >= length) {
                                    break
                                }
                                i = ii
                            }
                        }
                    }

                    // searchAdapter is null for the first page of each query because SearchTask
                    // clears it, so a fresh adapter is built over searchResults. A reply without
                    // page info ends its footer at once.
                    if (searchAdapter == null) {
                        searchResults.clear()
                        searchResults.addAll(teams)
                        searchAdapter = SearchTeamAdapter(R.layout.raw_team_search, searchResults, activity, true)
                        searchAdapter?.selectable = true
                        requireView().findViewById<RecyclerView>(R.id.rvTeamsSearch)!!.adapter = searchAdapter
                        searchAdapter?.setEnableLoadMore(true)
                        searchAdapter?.setOnLoadMoreListener(this@TeamSearchFragment, requireView().findViewById(R.id.rvTeamsSearch))
                        if (lastSearchResponse != null) {
                            if (lastSearchResponse?.hasPage() == false) {
                                searchAdapter?.loadMoreEnd(true)
                            }
                        }
                    } else {
                        // Both callers pass isClear false, so every later page takes the append
                        // branch.
                        if (isClear) {
                            searchAdapter?.data?.clear()
                            searchResults.clear()
                            searchResults.addAll(teams)
                            searchAdapter?.setNewData(teams)
                            searchAdapter?.setEnableLoadMore(true)
                        } else {
                            searchAdapter?.addData(teams)
                            searchAdapter?.loadMoreComplete()
                        }
                        if (lastSearchResponse != null) {
                            // A nextPage of 0 ends the search footer, as it does for the main
                            // list.
                            if (lastSearchResponse?.hasPage() == true && lastSearchResponse?.page?.nextPage == 0L) {
                                searchAdapter?.loadMoreEnd(true)
                            }
                        }
                    }
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.isRefreshing = false
                    loading = true
                    requestInFlight = false
                    if (isAdded) {
                        if (searchResults.size == 0) {
                            showEmptyState(true, getString(R.string.no_team_found))
                        } else {
                            showEmptyState(false, "")
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Pull-to-refresh reloads the main list from its first page with isClear set, and it is
     * ignored while a request of either list is pending. The swipe layout is hidden during search,
     * so it only refreshes the main list.
     */
    override fun onRefresh() {
        if (!requestInFlight) {
            loadMyTeams(null, null, true)
        }
    }

    /**
     * Inflates the layout and resets the team fields each time the view is rebuilt; the listeners
     * and the first load are set up in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = inflater.inflate(R.layout.fragment_my_match, container, false)
        ownTeamId = 0
        pageNumber = 0
        selectedTeam = null
        return view
    }

    /**
     * Pages the search list while searching and the main list otherwise. It needs an idle state, a
     * finished previous page and a next page reported by the server; the next page and its datetime
     * both come from lastSearchResponse or lastResponse.
     */
    override fun onLoadMoreRequested() {
        Logger2.d("onLoadMoreRequested")
        if (searchMode) {
            if (!requestInFlight && loading && lastSearchResponse?.hasPage() == true && lastSearchResponse?.page?.hasNextPage() == true) {
                loadSearchPage(lastSearchResponse?.page?.nextPage, lastSearchResponse?.page?.datetime, false)
                return
            }
            // When no next page can be requested, the footer is ended after 1.5 s, and only if no
            // request has started in the meantime (loading still true).
            Handler().postDelayed({ if (loading) searchAdapter?.loadMoreEnd(true) }, 1500)
            return
        }
        if (!requestInFlight && loading && lastResponse != null && lastResponse?.hasPage() == true && lastResponse?.page?.hasNextPage() == true) {
            val nextPageNumber: Long = lastResponse?.page?.nextPage!!
            loadMyTeams(nextPageNumber, lastResponse?.page?.datetime, false)
            return
        }
        // Same delayed fallback for the main list, through endLoadMore.
        Handler().postDelayed({ this@TeamSearchFragment.endLoadMore() }, 1500)
    }

    /**
     * Both lists use the "my_team" tag, so stopping cancels any pending main or search page
     * request along with any player lookup.
     */
    override fun onStop() {
        super.onStop()
        ApiClient2.cancel("my_team")
        ApiClient2.cancel("get_team_player")
    }

    /**
     * Wires the refresh spinner, both recycler views and all click listeners. It loads the first
     * page of teams only when a network is available; otherwise an error text is shown, nothing is
     * requested, and pull-to-refresh can try again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setOnRefreshListener(this);
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setColorSchemeResources(R.color.colorPrimary, R.color.green_background_color, R.color.orange_dark, R.color.blue);

        // Done stays hidden until a row is tapped in either list.
        requireView().findViewById<Button>(R.id.btnDone)!!.setVisibility(View.GONE);
        requireView().findViewById<CardView>(R.id.viewSearch)!!.setVisibility(View.VISIBLE);

        val layoutManager: LinearLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        requireView().findViewById<RecyclerView>(R.id.rvTeams)!!.setLayoutManager(layoutManager);
        requireView().findViewById<RecyclerView>(R.id.rvTeamsSearch)!!.setLayoutManager(LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        if (AppUtils.isNetworkAvailable(activity)) {
            loadMyTeams(null, null, false)
        } else {
            requireView().findViewById<TextView>(R.id.tvError)!!.setVisibility(View.VISIBLE);
            requireView().findViewById<TextView>(R.id.tvError)!!.setText(getString(R.string.alert_no_internet_found));
        }

        requireView().findViewById<Button>(R.id.btnDone)!!.setOnClickListener {
            onDoneClicked(it)
        }

        requireView().findViewById<Button>(R.id.btnAddOrSearch)!!.setOnClickListener {
            selectAddTab(it)
        }

        requireView().findViewById<Button>(R.id.btnAction)!!.setOnClickListener {
            selectAddTabFromAction(it)
        }

        // Tapping the members view of a row opens the player dialog; a tap on the row itself
        // passes it to the adapter's selectItem and reveals Done.
        requireView().findViewById<RecyclerView>(R.id.rvTeams)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
                val team = adapter.data[position] as Team

                if (view.id == R.id.tvMembers) {
                    showTeamVerification(team, false)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                teamAdapter!!.selectItem(position, adapter.data[position] as Team)
                requireView().findViewById<Button>(R.id.btnDone)!!.setVisibility(View.VISIBLE);
            }
        })

        // The search list uses the same handlers with searchAdapter.
        requireView().findViewById<RecyclerView>(R.id.rvTeamsSearch)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
                val team = adapter.data[position] as Team

                if (view.id == R.id.tvMembers) {
                    showTeamVerification(team, false)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                searchAdapter!!.selectItem(position, adapter.data[position] as Team)
                requireView().findViewById<Button>(R.id.btnDone)!!.setVisibility(View.VISIBLE);
            }
        })


        // Debounces the query: each edit restarts a 1.5 s timer that then runs a SearchTask for
        // the field's text.
        requireView().findViewById<EditText>(R.id.edt_tool_search)!!.addTextChangedListener(object : TextWatcher {
            // Restarted on every edit so the search only runs once typing pauses
            private var timer: Timer = Timer()
            private val delayMs = 1500L


            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clearing the field leaves search mode at once, before the delay runs out, so the
                // main list comes back and Done is hidden immediately.
                if (s.toString().length == 0) {
                    searchMode = false
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setVisibility(View.VISIBLE);
                    requireView().findViewById<RecyclerView>(R.id.rvTeamsSearch)!!.setVisibility(View.GONE);

                    AppUtils.hideKeyboard(activity, requireView().findViewById(R.id.edt_tool_search));
                    requireView().findViewById<Button>(R.id.btnDone)!!.setVisibility(View.GONE);
                }
            }

            override fun afterTextChanged(s: Editable) {
                // A cancelled Timer cannot schedule again, so a fresh one replaces it on each
                // edit, which also drops the pending task for the previous text.
                timer.cancel()
                timer = Timer()
                // Non-empty text shows the progress bar and an emptied search list while the delay
                // runs.
                if (s.toString().length > 0) {
                    requireView().findViewById<ProgressBar>(R.id.progressBar)!!.setVisibility(View.VISIBLE)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setVisibility(View.GONE);
                    requireView().findViewById<RecyclerView>(R.id.rvTeamsSearch)!!.setVisibility(View.VISIBLE);

                    if (searchAdapter != null) {
                        searchAdapter?.data?.clear();
                        searchAdapter?.notifyDataSetChanged();
                    }
                } else {
                    // Empty text restores the main list. The task is still scheduled, and its
                    // empty branch repeats this reset.
                    showEmptyState(false, "");
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setVisibility(View.VISIBLE);
                    requireView().findViewById<RecyclerView>(R.id.rvTeamsSearch)!!.setVisibility(View.GONE);
                    requireView().findViewById<ProgressBar>(R.id.progressBar)!!.setVisibility(View.GONE)
                }
                timer.schedule(SearchTask(this@TeamSearchFragment, s), delayMs)
            }

        })
    }

    // Fires after the typing delay and runs the search on the UI thread
    class SearchTask(private val fragment: TeamSearchFragment, private val text: Editable) : TimerTask() {

        /**
         * Runs on the Timer's background thread, so it returns if the fragment is detached and
         * switches to the UI thread before touching views.
         */
        override fun run() {
            if (!fragment.isAdded) {
                return
            }

            fragment.activity!!.runOnUiThread { runSearch(text, fragment) }
        }

        /**
         * For non-empty text it starts a fresh query: it turns searchMode on, reads searchText
         * from the field, clears the results, raises the generation so older replies are dropped,
         * and nulls searchAdapter so the first reply builds a new one. For empty text it returns
         * to the main list instead.
         */
        private fun runSearch(s: Editable, fragment: TeamSearchFragment) {
            if (s.toString().length > 0) {
                fragment.searchMode = true;
                fragment.searchText = fragment.requireView().findViewById<EditText>(R.id.edt_tool_search)!!.text.toString()
                fragment.searchResults.clear();
                if (fragment.searchAdapter != null) {
                    fragment.searchAdapter?.notifyDataSetChanged();
                }
                fragment.searchGeneration++
                fragment.requestInFlight = false
                // With both flags cleared, loadSearchPage shows the centre progress bar, and no
                // older request can block the new one.
                fragment.loading  = false
                fragment.searchAdapter = null;
                fragment.loadSearchPage(null, null, false)

            } else {
                AppUtils.hideKeyboard(fragment.activity, fragment.requireView().findViewById(R.id.edt_tool_search));
                fragment.showEmptyState(false, "");

                fragment.searchMode = false;
                fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setVisibility(View.VISIBLE);
                fragment.requireView().findViewById<RecyclerView>(R.id.rvTeamsSearch)!!.setVisibility(View.GONE);
            }
        }
    }
}
