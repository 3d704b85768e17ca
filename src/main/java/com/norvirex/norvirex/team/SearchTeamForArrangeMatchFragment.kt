/*
 * Lets the user find a team to arrange a match with, by typing its name or scanning a code, and
 * opens its detail screen with teamId and isArrangeMatch set. Typing arms a delayed timer that
 * calls searchTeams on the UI thread, which resets list state and starts fetchTeams; the API
 * callback builds or extends the list adapter. The adapter's load-more hook calls
 * onLoadMoreRequested, which asks for the next page using the page number and datetime kept from
 * the last reply. The isLoading and loadComplete flags stop load-more from overlapping a running
 * request, and a search generation counter drops replies to an older search.
 */
package com.norvirex.norvirex.team

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ScreenCaptureActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.login.ArrangeMatchTeamListAdapter
import com.norvirex.norvirex.model.ArrangeMatchTeamData
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.user.BarcodeScannerActivityKt
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.util.AppUtils
import app.util.showSuccessToast
import app.booking.api.ApiClient2 as ApiClient
import app.data.api.ApiCallback
import app.logging.core.Logger2 as Logger
import kotlinx.android.synthetic.main.fragment_select_player.*
import org.json.JSONException
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * The screen is its own load-more listener, so when the user scrolls to the end of the list the
 * adapter calls onLoadMoreRequested below.
 */
class SearchTeamForArrangeMatchFragment : ScreenCaptureActivity(),
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * True once the latest request has finished, with or without an error. fetchTeams clears it at
     * the start of each request, and it decides both whether the centre progress bar shows and
     * whether load-more may fire.
     */
    private var loadComplete: Boolean = false
    /**
     * Reply of the latest accepted request. Its page info decides whether more pages exist and
     * supplies nextPage and datetime for the next call.
     */
    private var lastResponse: BaseResponse? = null
    private var isLoading = false
    /**
     * Bumped by each new search. A callback whose captured value differs is ignored, so a slow
     * reply for "abc" cannot fill the list after the user has searched "abcd".
     */
    private var searchGeneration = 0
    private val teams = ArrayList<ArrangeMatchTeamData>()
    private var adapter: ArrangeMatchTeamListAdapter? = null
    private val requestCode = 15
    private var timer: Timer = Timer()
    /**
     * Recreated on each text change, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private var searchTimer: Timer? = Timer()
    /**
     * Length of the typing pause, in milliseconds, before a search runs.
     */
    private val searchDelayMs: Long = 1500


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_select_player)
        setupViews()
        setupListeners()
    }

    /**
     * Cancelling both timers drops any search still waiting, so no task calls searchTeams after
     * the activity is destroyed.
     */
    override fun onDestroy() {
        timer.cancel()
        searchTimer?.cancel()
        super.onDestroy()
    }


    private fun setupViews() {

        btnScanCode.setCompoundDrawablesRelativeWithIntrinsicBounds(
            AppUtils.getDrawable(R.drawable.ic_qr_code_green_18, this),
            null,
            null,
            null
        )
        edt_tool_search.hint = resources.getString(R.string.search_by_team_name)

        laySearch.visibility = View.VISIBLE
        lnrDivider.visibility = View.VISIBLE
        btnDone.visibility = View.GONE
        // Pull-to-refresh stays off on this screen; the callbacks only reset its refreshing state.
        swipeLayout.isEnabled = false
        img_tool_cross.visibility = View.VISIBLE
        tvNote.visibility = View.VISIBLE
        lnrScanTeam.visibility = View.VISIBLE

        rvTeams.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color_old))
        rltMain.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color_old))
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvTeams.layoutManager = layoutManager

        rvTeams.addOnItemTouchListener(
            object : OnItemClickListener() {
                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                    // The team is read from this activity's adapter field, not from the listener
                    // argument. The size and position checks guard against an empty list.
                    if (adapter != null && adapter.data.size > 0 && position >= 0) {

                        val intent = Intent(
                            this@SearchTeamForArrangeMatchFragment,
                            TeamDetailProfileActivity::class.java
                        )
                        // The id is sent as a string together with isArrangeMatch set to true; the
                        // scan-result path in onActivityResult sends the same pair.
                        intent.putExtra("teamId", (this@SearchTeamForArrangeMatchFragment.adapter!!.data[position]).teamId.toString())
                        intent.putExtra("isArrangeMatch", true)
                        startActivity(intent)
                    }
                }
            }
        )
        laySearch.setPadding(0, 0, 0, 0)
        rltMain.setPadding(0, 0, 0, 0)
    }

    private fun setupListeners() {

        // The search key only hides the keyboard and is consumed. The search itself comes from the
        // text watcher, so pressing the key does not run it any sooner.
        edt_tool_search.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtils.hideKeyboard(this@SearchTeamForArrangeMatchFragment)
                return@setOnEditorActionListener true
            }
            false
        }

        edt_tool_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // At two characters or fewer the list is hidden, so stale results vanish as soon
                // as the query gets too short to search.
                if (s.toString().length <= 2) {
                    rvTeams.visibility = View.GONE
                    img_tool_cross.setImageResource(R.drawable.ic_clear_enabled)
                }
            }

            override fun afterTextChanged(s: Editable) {

                edt_tool_search.text.toString().length

                // Each edit cancels the pending task. Typing "ab", "abc" and "abcd" quickly runs
                // one search, 1500 ms after the "d".
                searchTimer?.cancel()
                searchTimer = Timer()
                // Only queries longer than two characters search. The progress bar shows at once,
                // and the list stays hidden until the reply.
                if (s.toString().length > 2) {
                    progressBar.visibility = View.VISIBLE
                    rvTeams.visibility = View.GONE
                    // Run the search once typing has paused for the delay
                    searchTimer!!.schedule(object : TimerTask() {
                        override fun run() {
                            // The TimerTask runs on the timer's own thread, so the search, which
                            // touches views, is posted to the UI thread.
                            runOnUiThread {
                                searchTeams()
                            }
                        }
                    }, searchDelayMs)
                } else {
                    progressBar.visibility = View.GONE
                }
            }
        })

        img_tool_cross.setOnClickListener {
            // Clearing the text also fires the watcher, which cancels any pending search and hides
            // the progress bar. The scan hint views are then shown again.
            edt_tool_search.setText("")
            img_tool_cross.setImageResource(R.drawable.ic_clear_disabled)
            lnrScanTeam.visibility = View.VISIBLE
            tvNote.visibility = View.VISIBLE
            lnrDivider.visibility = View.VISIBLE


        }

        btnScanCode.setOnClickListener {
            val intent = Intent(this, BarcodeScannerActivityKt::class.java)
            intent.putExtra("barcodeScanType", "addTeam")
            // requestCode 15 lets onActivityResult match the scanner's reply; "addTeam" is passed
            // as barcodeScanType.
            startActivityForResult(intent, requestCode )
            overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out)
        }
    }

    /**
     * Starts a fresh search from page one. An empty query only shows the validation message and
     * leaves the list state unchanged.
     */
    private fun searchTeams() {
        if (AppUtils.isEmptyString(edt_tool_search.text.toString())) {
            val searchText = getString(R.string.search_validation)
            showSuccessToast(this, searchText)
            return
        }

        teams.clear()
        adapter?.notifyDataSetChanged()
        isLoading = false
        // Resetting loadComplete makes fetchTeams show the centre progress bar for this first
        // page. Dropping the adapter makes the next reply build a new one.
        loadComplete = false
        adapter = null
        // Makes callbacks from any request still running for the previous query return without
        // effect.
        searchGeneration++
        fetchTeams(null, null, false)
    }

    /**
     * nextPageNo and startwhere are null for the first page; for later pages they come from the
     * previous reply's page info. When isClear is true, the list is replaced instead of appended
     * to.
     */
    private fun fetchTeams(nextPageNo: Long?, startwhere: Long?, isClear: Boolean) {
        tvNote.visibility = View.GONE
        lnrDivider.visibility = View.GONE
        lnrScanTeam.visibility = View.GONE
        // During load-more, loadComplete is still true from the last reply, so the centre bar
        // stays hidden and only the adapter footer spins.
        if (!loadComplete)
            progressBar.visibility = View.VISIBLE
        loadComplete = false
        // isLoading keeps onLoadMoreRequested from starting another page until the callback resets
        // it.
        isLoading = true
        // Captured so the callback can tell whether a newer search started in the meantime.
        val generation = searchGeneration
        val call = NorviRex.apiService.searchArrangeMatchTeams(
            AppUtils.getUdid(this),
            NorviRex.getInstance().accessToken,
            edt_tool_search.text.toString(),
            nextPageNo,
            startwhere
        )

        ApiClient.call("my_team", call, object : ApiCallback {
            override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
                // A stale reply returns before touching any view or flag, leaving the newer
                // search's progress bar and state as they are.
                if (generation != searchGeneration) return
                try {
                    progressBar.visibility = View.GONE

                    swipeLayout.isRefreshing = false

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // On failure the flags are released so that load-more can try again, and the
                // footer shows the adapter's load-failed state.
                if (error != null) {
                    loadComplete = true
                    isLoading = false
                    adapter?.loadMoreFail()
                    img_tool_cross.setImageResource(R.drawable.ic_clear_enabled)
                    return
                }
                lastResponse = response

                Logger.log("JSON $response")
                try {
                    val array = response!!.jsonArray
                    // An empty array ends paging: loading is marked finished and the footer is
                    // closed.
                    if (array != null && array.length() > 0) {

                        var dataList = ArrayList<ArrangeMatchTeamData>()
                        val gson = Gson()
                        val typeToken: Type = object : TypeToken<ArrayList<ArrangeMatchTeamData>>() {}.type
                        dataList = gson.fromJson<Any>(array.toString(), typeToken) as ArrayList<ArrangeMatchTeamData>

                        // No adapter means this is the first page of a search, so the adapter is
                        // built on the teams list and load-more is attached here. If the reply
                        // carries no page info, there are no further pages, and the footer is
                        // ended at once.
                        if (adapter == null) {
                            teams.clear()
                            teams.addAll(dataList)
                            adapter = ArrangeMatchTeamListAdapter(R.layout.raw_challange_match_team, teams)
                            adapter!!.setEnableLoadMore(true)
                            rvTeams.adapter = adapter
                            rvTeams.visibility = View.VISIBLE
                            adapter!!.setOnLoadMoreListener(this@SearchTeamForArrangeMatchFragment, rvTeams)
                            if (lastResponse != null && !lastResponse!!.hasPage()) {
                                adapter!!.loadMoreEnd(true)
                            }
                        } else {

                            if (isClear) {
                                adapter!!.data.clear()
                                teams.clear()
                                teams.addAll(dataList)
                                adapter!!.setNewData(dataList)
                                adapter!!.setEnableLoadMore(true)
                            } else {
                                // Later pages are appended, and the footer returns to idle.
                                adapter!!.addData(dataList)
                                adapter!!.loadMoreComplete()
                            }

                            // A nextPage of 0 marks the last page. For example, a reply with
                            // nextPage 3 keeps load-more open, while one with 0 ends it with the
                            // end footer hidden.
                            if (lastResponse != null && lastResponse!!.hasPage()) {
                                if (lastResponse!!.page.nextPage == 0L) {
                                    adapter!!.loadMoreEnd(true)
                                }
                            }
                        }


                        swipeLayout.isRefreshing = false

                        loadComplete = true
                        isLoading = false


                        val size = teams.size
                    } else {
                        loadComplete = true
                        isLoading = false
                        adapter?.loadMoreEnd(true)
                    }

                    progressBar.visibility = View.GONE
                } catch (e: JSONException) {

                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Check which request we're responding to
        if (resultCode == RESULT_OK && requestCode == this.requestCode && data != null) {
            if (data.hasExtra("Selected Team")) {
                val intent = Intent(this, TeamDetailProfileActivity::class.java)
                val bundle = data.extras
                // The scanner returns a parcelable list under "Selected Team". Only its first team
                // is opened, and an empty list does nothing.
                val selectedTeams = bundle!!.getParcelableArrayList<Team>("Selected Team")!!
                if (selectedTeams.size > 0) {
                    intent.putExtra("teamId", selectedTeams[0].pk_teamID.toString())
                    intent.putExtra("isArrangeMatch", true)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onLoadMoreRequested() {
        // The next page is fetched only when no request is running, the last one has finished, and
        // its reply said that a next page exists.
        if (!isLoading && loadComplete && lastResponse != null && lastResponse!!.hasPage()
            && lastResponse!!.page.hasNextPage()) {
            val nextPage = lastResponse!!.page.nextPage
            // The page's datetime from the last reply is sent back as startwhere, alongside the
            // page number.
            val startwhere = lastResponse!!.page.datetime
            fetchTeams(nextPage, startwhere, false)
        } else {
            // Otherwise, after 1.5 s, the footer is closed so it does not spin forever. A new
            // search meanwhile may have dropped the adapter, so a null one is skipped.
            Handler().postDelayed({
                if (loadComplete)
                    adapter?.loadMoreEnd(true)

            }, 1500)
        }
    }
}
