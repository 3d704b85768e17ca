/*
 * Lists the user's teams ten at a time, lets one be picked, and passes it on to
 * SelectPlayersActivity. onCreate asks for the first page. Each response either builds the
 * SearchTeamAdapter over the teams list or appends to or replaces its rows, and baseResponse keeps
 * the paging cursor for the adapter's load-more callback. The loading and loaded flags are shared
 * by loadTeams, onLoadMoreRequested and finishLoadMore, and keep a second page request from
 * starting while one is outstanding. When the players screen returns OK, the chosen team is added
 * to its result and both go back to the caller.
 */
package com.norvirex.norvirex.videoanalysis

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.search.SearchTeamAdapter

import app.util.AppUtils
import app.booking.api.ApiCallManager
import app.booking.api.ApiCallback
import app.booking.api.ApiConstants
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_select_players.*

import org.json.JSONException

class SelectTeamActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Each loaded team whose pk_teamID equals this value is left out of the list.
     */
    private var teamId = 0
    /**
     * Set by the response callback once a response is handled, and cleared by loadTeams at the
     * start of every request; it gates both paging and finishLoadMore.
     */
    private var loaded = false
    /**
     * The last successful response; its page holds the nextPage and datetime cursors that
     * onLoadMoreRequested sends to get the following page.
     */
    private var baseResponse: BaseResponse? = null
    /**
     * True from the start of a request until its response is handled, so onLoadMoreRequested won't
     * start a second request.
     */
    private var loading = false
    /**
     * Request code used to start SelectPlayersActivity, and checked again in onActivityResult.
     */
    private val requestCode = 1
    /**
     * The adapter is built over this list on the first non-empty page; its size decides whether
     * the empty state is shown.
     */
    val teams = ArrayList<Team>()
    var teamAdapter: SearchTeamAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_players)
        val actionbar = supportActionBar
        actionbar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_select_team_batch)

        initViews()
        // Asks for the first page with no cursor and no refresh. initViews runs first, so the
        // empty view it shows when online is hidden again at once by showEmptyState(false) in
        // loadTeams.
        loadTeams(null, null, false)
        setupClickListeners()
    }


    fun setupClickListeners() {
        btnDone.setOnClickListener { onDoneClicked(it) }
        rvList.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>?, view: View,
                    position: Int
            ) {
                // Rows exist only after loadTeams has set the adapter, so teamAdapter is non-null
                // here. Selecting a row marks it in the adapter and reveals the Next button.
                teamAdapter!!.selectTeam(position, adapter!!.data[position] as Team)
                btnDone.visibility = View.VISIBLE
            }
        })
    }

    fun loadTeams(nextPage: Long?, datetime: Long?, refresh: Boolean) {
        // The full-screen progress bar appears only on the first request, or when the previous one
        // never reached its flag reset; later pages rely on the adapter's load-more footer.
        if (!loaded)
            progressBar.visibility = View.VISIBLE
        loaded = false
        loading = true
        showEmptyState(false, "")

        // The page size is 10. nextPage and datetime are null for the first page and come from the
        // previous response's page after that.
        ApiCallManager.call("my_team", NorviRex.apiService.getMyTeams(AppUtils.getDeviceId(this), NorviRex.getApp().getAccessToken2(), ApiConstants.REQUEST_TYPE, nextPage, datetime, 10), object : ApiCallback() {
            override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                try {
                    progressBar.visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Any error, on a later page too, swaps the list for the empty state showing the
                // server message. It also releases the flags so load-more can be tried again.
                if (errorResponse != null) {
                    loaded = true
                    loading = false
                    showEmptyState(true, errorResponse.message)
                    return
                }
                this@SelectTeamActivity.baseResponse = baseResponse
                Logger2.log("JSON " + baseResponse)
                try {
                    tvDescription.text = getString(R.string.select_team_batch_message)
                    tvDescription.visibility = View.VISIBLE
                    val resArray = baseResponse!!.jsonArray
                    if (resArray != null && resArray.length() > 0) {
                        val arrayList = ArrayList<Team>()
                        var i = 0
                        val len = resArray.length()
                        if (len > 0) {
                            do {
                                val c = resArray.getJSONObject(i)
                                val team = Team(c)
                                // remove selected teams from list
                                if (teamId != team.pk_teamID) {
                                    arrayList.add(team)
                                }
                                i++
                            } while (i < len)
                        }

                        // On the first page with rows, the adapter is built over teams and
                        // load-more is turned on; a response without page data means there is
                        // nothing more to fetch.
                        if (teamAdapter == null) {
                            teams.addAll(arrayList)
                            teamAdapter = SearchTeamAdapter(R.layout.raw_team_video_analysis, teams, this@SelectTeamActivity, true)
                            teamAdapter!!.isSearchMode = false
                            rvList.adapter = teamAdapter
                            teamAdapter?.setEnableLoadMore(true)
                            teamAdapter?.setOnLoadMoreListener(this@SelectTeamActivity, rvList)

                            if (baseResponse != null) {
                                if (!baseResponse.hasPage()) {
                                    teamAdapter?.loadMoreEnd(true)
                                }
                            }
                        } else {
                            // A refresh replaces both teams and the adapter's rows with this page
                            // and turns load-more back on. Otherwise the page is appended and the
                            // footer is told the load finished.
                            if (refresh) {
                                teamAdapter!!.data.clear()
                                teams.clear()
                                teams.addAll(arrayList)
                                teamAdapter!!.setNewData(arrayList)
                                teamAdapter!!.setEnableLoadMore(true)
                            } else {
                                teamAdapter!!.addData(arrayList)
                                teamAdapter!!.loadMoreComplete()
                            }

                            if (baseResponse != null) {
                                if (baseResponse.hasPage()) {
                                    // A nextPage of 0 marks the last page and ends paging, while
                                    // for example nextPage 2 leaves load-more on so
                                    // onLoadMoreRequested can fetch page 2.
                                    if (baseResponse.page.nextPage == 0L) {
                                        teamAdapter!!.loadMoreEnd(true)
                                    }
                                }
                            }
                        }
                    } else {
                        // An empty or missing array ends paging. Before the adapter exists this
                        // does nothing, and the empty state below takes over.
                        teamAdapter?.loadMoreEnd(true)
                    }
                    // Released after every page, an empty or missing array too.
                    loaded = true
                    loading = false

                    // This checks the whole list, not just this page, so an empty later page
                    // leaves the earlier rows on screen.
                    if (teams.size == 0) {
                        showEmptyState(true, getString(R.string.no_team_found))
                    } else
                        showEmptyState(false, "")
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun onActivityResult(reqCode: Int, responseCode: Int, intent: Intent?) {
        super.onActivityResult(reqCode, responseCode, intent)
        if (reqCode == requestCode && responseCode == Activity.RESULT_OK) {
            // The result intent from SelectPlayersActivity is reused: the team at the adapter's
            // selected position is added to it and it is returned with OK. VideoAnalysisActivity
            // reads both extras from it. If the intent is null, OK is returned with no data.
            intent?.putExtra("Selected Team", (teamAdapter!!.data[teamAdapter!!.selectedPosition] as Team))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onLoadMoreRequested() {
        Logger2.log("onLoadMoreRequested")
        // The next page is fetched only when no request is outstanding, the last one finished, and
        // its page reports a next page. For example, nextPage 2 with its datetime calls
        // loadTeams(2, datetime, false).
        if (!loading && loaded) {
            if (baseResponse != null) {
                if (baseResponse!!.hasPage() && baseResponse!!.page.hasNextPage()) {
                    loadTeams(baseResponse!!.page.nextPage, baseResponse!!.page.datetime, false)
                    return
                }
            }
        }
        // Otherwise the footer is ended after 1.5 s, but only if no request is outstanding at that
        // moment.
        Handler().postDelayed(Runnable { this.finishLoadMore() }, 1500)
    }

    private fun finishLoadMore() {
        if (loaded)
            teamAdapter!!.loadMoreEnd(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The Up arrow closes the screen; the item is still passed on to super.
        if (item.itemId == android.R.id.home)
            finish()

        return super.onOptionsItemSelected(item)
    }

    fun onDoneClicked(view: View?) {
        if (teamAdapter != null) {
            // A selectedPosition of -1 means nothing is picked; the size check keeps the index
            // inside the adapter's current rows.
            if (teamAdapter!!.selectedPosition > -1 && teamAdapter!!.getData().size > teamAdapter!!.selectedPosition) {
                val i = Intent(this, SelectPlayersActivity::class.java)
                i.putExtra("Selected Team", (teamAdapter!!.data[teamAdapter!!.selectedPosition] as Team))
                // The team goes to SelectPlayersActivity under "Selected Team", and its OK result
                // comes back to onActivityResult with this requestCode.
                startActivityForResult(i, requestCode)
                AppUtils.applyActivityTransition(this, true)
            }
        }
    }

    fun showEmptyState(showEmpty: Boolean, msg: String?) {
        // The title is always no_team_found and msg only fills the detail line, so errors and an
        // empty list look the same. The action button stays hidden.
        if (showEmpty) {
            ivImage.setImageResource(R.drawable.teams_blank_state)
            tvTitle.text = getString(R.string.no_team_found)
            tvTitle.setTextColor(Color.parseColor("#2A373F"))
            tvDetail.text = msg
            btnAction.visibility = View.GONE
            btnAction.text = getString(R.string.next)
            rvList.visibility = View.GONE
            viewEmpty.visibility = View.VISIBLE
        } else {
            viewEmpty.visibility = View.GONE
            rvList.visibility = View.VISIBLE
        }
    }

    fun initViews() {
        // check internet connection not available
        if (!AppUtils.isNetworkAvailable(this)) {
            // When offline, the no-internet layout and the Next button are shown; onCreate still
            // calls loadTeams afterwards.
            layoutNoInternet.visibility = View.VISIBLE
            btnDone.visibility = View.VISIBLE
        } else {
            layoutNoInternet.visibility = View.INVISIBLE
            viewEmpty.visibility = View.VISIBLE
        }

        rvList.setLayoutManager(LinearLayoutManager(this))
        btnDone.text = getString(R.string.next)
    }
}
