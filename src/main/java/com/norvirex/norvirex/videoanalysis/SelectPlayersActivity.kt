/*
 * Lets the user pick one player from the team passed in the "Selected Team" extra, and returns
 * that player as the "Selected Player" result. setupRecyclerView reads the team and starts
 * loadPlayers. Its callback builds the adapter from the first non-empty page, then appends or
 * replaces data on later pages. onLoadMoreRequested asks for the next page using the cursor stored
 * in lastResponse. The loaded and requesting flags are shared between these paths, so load-more
 * starts a new request only after the previous response has been handled. Tapping a row marks it
 * selected and shows Done, which returns the selection and closes the screen.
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
import app.util.AppUtils
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2 as Logger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.matches.PlayerAdapterNew
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.Team
import kotlinx.android.synthetic.main.activity_select_players.*
import org.json.JSONException

class SelectPlayersActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    var playerAdapter: PlayerAdapterNew? = null
    /**
     * Becomes true once a response, success or error, has been handled; load-more requires it, and
     * while it is false the progress bar shows at the start of a load.
     */
    private var loaded: Boolean = false
    private var lastResponse: BaseResponse? = null
    /**
     * True from the moment a request is sent until its response is handled; it keeps load-more
     * from firing a second overlapping request.
     */
    private var requesting: Boolean = false
    private var team: Team? = null
    val pageSize = 3

    /**
     * Rows given to the adapter on the first load and refilled on reset; its size decides whether
     * the empty state shows after each successful response.
     */
    val players = ArrayList<Player>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_players)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_select_players)

        // This check only switches views; setupRecyclerView still starts a load either way.
        if (AppUtils.isNetworkAvailable(this@SelectPlayersActivity)) {
            layoutNoInternet.visibility = View.INVISIBLE
            viewEmpty.visibility = View.VISIBLE
        } else {
            layoutNoInternet.visibility = View.VISIBLE
            btnDone.visibility = View.VISIBLE
        }

        setupRecyclerView()
        setupListeners()
    }

    override fun onLoadMoreRequested() {
        Logger.log("onLoadMoreRequested")
        // Example: if the last response has a page whose hasNextPage is true, its nextPage and
        // datetime are sent with reset false, so the results are appended.
        if (!requesting && loaded && lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.hasNextPage()) {
            loadPlayers(lastResponse!!.page.nextPage, lastResponse!!.page.datetime, false)
        } else {
            // No further page: end the load-more state after a short delay
            Handler().postDelayed({
                // While a request is in flight, loaded is false, so the end marker is skipped and
                // that response decides the load-more state.
                if (loaded) {
                    playerAdapter!!.loadMoreEnd(true)
                }
            }, 1500)
        }
    }

    fun setupListeners() {
        btnDone.setOnClickListener {
            // Done has no effect until a row has been selected.
            if (playerAdapter != null && playerAdapter!!.getSelectedPlayer() != null) {
                val intent = Intent()
                intent.putExtra("Selected Player", playerAdapter!!.getSelectedPlayer())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        rvList.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // The touch position is used directly as the adapter index and cast to Player.
                val player = playerAdapter!!.getItem(position) as Player
                playerAdapter!!.selectPlayer(view, player, position)
                btnDone.visibility = View.VISIBLE
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow closes the screen without setting a result, and the superclass still
        // handles the item.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun loadPlayers(nextPage: Long?, datetime: Long?, reset: Boolean) {
        // Before any response has been handled, loaded is false, so the spinner shows only on the
        // first load.
        if (!loaded)
            progressBar.visibility = View.VISIBLE
        loaded = false
        requesting = true

        showEmptyState(false, "")
        // Throws if no team was passed; the first call sends null cursor values and asks for 10
        // players.
        val getPlayers = NorviRex.apiService.getTeamPlayers(
                AppUtils.getDeviceId(this@SelectPlayersActivity),
                NorviRex.getInstance().accessToken2,
                team?.pk_teamID!!, nextPage, datetime, 10)

        ApiClient2.call("my_team", getPlayers, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                try {
                    progressBar.visibility = View.GONE

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (error == null) {
                    // Saved before parsing so the next onLoadMoreRequested reads this page's
                    // cursor.
                    lastResponse = response
                    Logger.log("JSON $response")

                    try {
                        tvDescription.text = getString(R.string.select_player_batch_message)
                        tvDescription.visibility = View.VISIBLE

                        val playerArray = response!!.jsonArray

                        if (playerArray != null && playerArray.length() > 0) {
                            // This local list shadows the field, so the field is reached through
                            // this@SelectPlayersActivity.
                            val players = ArrayList<Player>()

                            val playersCount = playerArray.length()
                            if (playersCount > 0) {
                                for (i in 0 until playersCount) {
                                    val teamObject = playerArray.getJSONObject(i)
                                    val player = Player(teamObject)
                                    players.add(player)
                                }
                            }

                            // The adapter is created on the first non-empty page; if that page is
                            // empty, no adapter exists and the empty state shows.
                            if (playerAdapter == null) {
                                this@SelectPlayersActivity.players.addAll(players)
                                playerAdapter = PlayerAdapterNew(R.layout.raw_player_horizontal, this@SelectPlayersActivity.players, this@SelectPlayersActivity)


                                playerAdapter!!.isSelectionMode = true
                                rvList.adapter = playerAdapter

                                if (playerAdapter != null)
                                    playerAdapter!!.setEnableLoadMore(true)

                                if (playerAdapter != null)
                                    playerAdapter!!.setOnLoadMoreListener(this@SelectPlayersActivity, rvList)

                                if (lastResponse != null) {
                                    // A first response without page info is treated as the
                                    // complete list, so load-more is closed at once.
                                    if (!lastResponse!!.hasPage()) {
                                        if (playerAdapter != null) {
                                            playerAdapter!!.loadMoreEnd(true)
                                        }
                                    }
                                }
                            } else {
                                // With reset, the adapter data and the field list are both cleared
                                // and refilled with only this page, and load-more is re-enabled.
                                if (reset) {
                                    playerAdapter!!.data.clear()
                                    this@SelectPlayersActivity.players.clear()
                                    this@SelectPlayersActivity.players.addAll(players)
                                    playerAdapter!!.setNewData(players)
                                    playerAdapter!!.setEnableLoadMore(true)
                                } else {
                                    // Without reset, the page is appended and the loading footer
                                    // is cleared.
                                    playerAdapter!!.addData(players)
                                    playerAdapter!!.loadMoreComplete()
                                }

                                if (lastResponse != null) {
                                    if (lastResponse!!.hasPage()) {
                                        // A nextPage of 0 marks the last page; for example, a page
                                        // with nextPage 0 appends its rows and then ends
                                        // load-more.
                                        if (lastResponse!!.page.nextPage == 0L) {
                                            playerAdapter!!.loadMoreEnd(true)
                                        }
                                    }
                                }
                            }
                        } else {
                            // An empty or missing array ends paging if an adapter exists.
                            if (playerAdapter != null)
                                playerAdapter!!.loadMoreEnd(true)
                        }
                        // Released after every page, an empty or missing array too.
                        loaded = true
                        requesting = false

                        if (this@SelectPlayersActivity.players.size == 0)
                            showEmptyState(true, getString(R.string.no_team_found))
                        else
                            showEmptyState(false, "")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // On error, the flags are released so a later load-more can retry, and the
                    // server message is shown in the empty view.
                    loaded = true
                    requesting = false
                    showEmptyState(true, error.message)
                }
            }
        })
    }

    fun setupRecyclerView() {
        rvList.layoutManager = LinearLayoutManager(this@SelectPlayersActivity)

        if (intent != null) {
            // The cast yields null when the extra is absent, and loadPlayers then fails on team.
            team = intent.extras?.get("Selected Team") as Team?
            loadPlayers(null, null, false)
        }
    }

    /**
     * Switches between the list and the empty view; the title is always the no-team string, and
     * only the detail line carries the message.
     */
    private fun showEmptyState(show: Boolean, message: String?) {
        if (show) {
            ivImage.setImageResource(R.drawable.teams_blank_state)
            tvTitle.text = getString(R.string.no_team_found)
            tvTitle.setTextColor(Color.parseColor("#2A373F"))
            tvDetail.text = message

            // The action button stays hidden, even though its label is set.
            btnAction.visibility = View.GONE
            btnAction.text = getString(R.string.btn_start_video)

            rvList.visibility = View.GONE
            viewEmpty.visibility = View.VISIBLE
        } else {
            viewEmpty.visibility = View.GONE
            rvList.visibility = View.VISIBLE
        }
    }
}
