/*
 * Lets the user pick an award type from a server-fetched list, search the tournament's players by
 * name, and either hand the chosen player and award back to the calling screen or save an edited
 * award on the server. onCreate reads the tournament id and, if present, an existing player that
 * switches the screen into edit mode, then wires listeners and requests the award list, whose
 * callback fills awardList and builds the spinner. Typing in the player field restarts a delayed
 * timer that starts a fresh paged search; tapping a result sets selectedPlayer and
 * selectedPlayerId, and the adapter pulls later pages through onLoadMoreRequested. The add button
 * validates and then either calls set-tournament-award or returns the player under "extra_player".
 * onStop cancels the three tagged requests, and onRestart repeats an award-list fetch that never
 * got an answer.
 */
package com.norvirex.norvirex.tournament

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.booking.BaseActivity2
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import app.util.AppUtils
import app.util.showErrorToast
import app.util.showSuccessToast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.UpdateTournamentAwardRequestKt
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.AwardListModel
import com.norvirex.norvirex.model.Player

import kotlinx.android.synthetic.main.activity_add_more_awards_in_tournament.*

import java.util.Timer
import java.util.TimerTask

import org.json.JSONArray

/**
 * Acts as the click listener for the clear and add buttons and as the load-more listener of the
 * paged search adapter.
 */
class TournamentAddMoreAwardsActivityKt : BaseActivity2(), View.OnClickListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    //Create Award Model Instance
    var selectedAward: AwardListModel? = null

    //global variable for TournamentId,selectedPlayerId,playerObject
    var tournamentAwardId = 0
    /**
     * Read from the "tournament_id" extra (0 when absent); sent with every search and save request
     * and stamped onto the returned player.
     */
    var tournamentId = 0
    /**
     * 0 means no player chosen, which validateInput rejects; set by a search-result tap or, in
     * edit mode, from existingPlayer, and reset to 0 by the clear icon.
     */
    var selectedPlayerId = 0
    var selectedPlayer: Player? = null
    /**
     * True only when the intent carries "filter_data_list"; it prefills the form and lets the add
     * button update on the server.
     */
    var editMode = false
    /**
     * Latest search response; onLoadMoreRequested reads its page info to request the next page.
     */
    private var lastResponse: BaseResponse? = null
    private var loadingMore = false
    /**
     * False while a search request is in flight and true after its callback, error or not; it
     * gates load-more and the full-screen progress bar.
     */
    private var searchComplete = false
    /**
     * Null means the next search result builds a new adapter, so a changed query replaces the
     * list; otherwise results are appended as another page.
     */
    private var searchAdapter: TournamentAddMoreAwardsAdapterKt? = null
    var existingPlayer: Player? = null
    /**
     * Receives only the first page of each new search, since later pages go straight into the
     * adapter; cleared by the clear icon.
     */
    val searchResults = ArrayList<Player>()
    /**
     * Filled by fetchAwardList in server order; spinner position i shows awardList[i].
     */
    var awardList = ArrayList<AwardListModel>()
    private var searchText = ""
    /**
     * Set before the award-list request and cleared in its callback, so it stays true when onStop
     * cancels the request before an answer.
     */
    private var awardListPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_more_awards_in_tournament)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.btn_add_awards)

        // Falls back to 0 both when the extra is missing and when the intent has no extras at all.
        tournamentId = intent.extras?.getInt("tournament_id", 0) ?: 0

        if (intent.hasExtra("filter_data_list")) {
            //intent to get Player data
            existingPlayer = intent.extras?.getParcelable("filter_data_list")
            Logger2.debug("Id Is:" + existingPlayer?.awardText)
            editMode = true
        }

        // Listeners are attached first; the spinner itself is only built later, from the
        // award-list callback.
        setupListeners()
        fetchAwardList()

    }

    /**
     * Builds spinner labels from awardList in the same order and defaults tournamentAwardId to the
     * first award; in edit mode it then swaps in the existing entry's values.
     */
    private fun setupAwardSpinner() {
        val consuptionList: MutableList<String> = mutableListOf()
        var i = 0
        // With an empty list count is -1, so the loop is skipped and the spinner shows nothing.
        val count = awardList.size - 1
        while (i <= count) {
            consuptionList.add(awardList[i].awardText)
            Logger2.debug("Data is:" + awardList[i].awardText)
            i += 1
        }
        val adapterConsuption = ArrayAdapter<String>(
            this,
            R.layout.raw_spinner_item_chart,
            consuptionList
        )
        adapterConsuption.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
        spinnerAwardType.adapter = adapterConsuption
        if (awardList.size > 0) {
            tournamentAwardId = awardList[0].tournamentAwardId
        }

        if (editMode) {
            // Selects the spinner position whose award id matches the edited entry.
            spinnerAwardType.setSelection(
                awardList.indexOfFirst { it.tournamentAwardId == existingPlayer!!.tournamentAwardId }
                    .coerceAtLeast(0)
            )
            // Edit mode overwrites the default award id and prefills the award name, player name
            // and player id, and turns the button into an update button.
            tournamentAwardId = existingPlayer?.tournamentAwardId!!
            etAwardName.setText(existingPlayer?.awardText)
            etPlayerName.setText(existingPlayer?.playerName)
            selectedPlayerId = existingPlayer?.pkPlayerId!!
            btnAddAward.text = getString(R.string.title_update)
            btnAddAward.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.win_team
                )
            )
            btnAddAward.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
        // Spinner delivers the initial selection here too once laid out, so this runs at least
        // once after setup.
        spinnerAwardType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                // Matches by label, ignoring case, against every entry, so when two awards share a
                // label the later one's id wins.
                for (i in 0..awardList.size - 1) {
                    if (spinnerAwardType.selectedItem.toString().equals(
                            awardList[i].awardText,
                            true
                        )
                    ) {
                        tournamentAwardId = awardList[i].tournamentAwardId
                        // Only the exact label "Other" shows the free-text name field; in edit
                        // mode it keeps the prefilled name instead of clearing it.
                        if (spinnerAwardType.selectedItem.toString().equals("Other")) {
                            AppUtils.showInputLayout(tilAwardName)
                            if (!editMode) {
                                etAwardName.setText("")
                            }
                        } else {
                            AppUtils.hideInputLayout(tilAwardName)
                            // For a fixed award the award name is the label itself, which
                            // satisfies validateInput's name check.
                            etAwardName.setText(awardList[i].awardText)
                        }
                    }
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }


    }

    /**
     * Builds the activity result without a server call; in edit mode an unpicked player falls back
     * to existingPlayer, otherwise the tapped search result is used.
     */
    private fun returnSelectedPlayer() {
        val player = if (editMode) selectedPlayer ?: existingPlayer else selectedPlayer

        // The player object itself is mutated with the tournament, award id and typed award text
        // before being put into the result.
        player!!.tournamentId = tournamentId
        player.tournamentAwardId = tournamentAwardId
        player.awardText = etAwardName.text.toString()

        val intent = Intent()
        intent.putExtra("extra_player", player)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Saves an edited award under its mapping id awardId, sending tournament, award type id,
     * player id and award name; on success it returns the updated player and finishes, on error it
     * stays open with a toast.
     */
    private fun updateAward(awardId: Int) {
        val dialog: Dialog = AppUtils.showProgressDialog(this, true)
        val updateAwardRequest =
            UpdateTournamentAwardRequestKt(
                tournamentId, awardId,
                tournamentAwardId, selectedPlayerId, etAwardName.text.toString()
            )
        ApiClient2.call(
            "set-tournament-award",
            NorviRex.apiService.setTournamentAward(
                AppUtils.getApiHeaders(this),
                NorviRex.getInstance().accessToken2,
                updateAwardRequest
            ), object : ApiCallback() {
                override fun onResult(error: ErrorResponse?, response: BaseResponse?) {
                    // The progress dialog is dismissed before branching, so both error and success
                    // paths close it.
                    AppUtils.hideProgressDialog(dialog)
                    if (error != null) {
                        Logger2.debug("err " + error)
                        showErrorToast(this@TournamentAddMoreAwardsActivityKt, error.message)
                    } else {
                        try {
                            val jsonObject = response!!.jsonObject

                            Logger2.debug("JSON DATA:$jsonObject")
                            (selectedPlayer ?: existingPlayer)?.apply {
                                tournamentId = this@TournamentAddMoreAwardsActivityKt.tournamentId
                                tournamentAwardId =
                                    this@TournamentAddMoreAwardsActivityKt.tournamentAwardId
                                tournamentAwardMappingId = awardId
                                pkPlayerId = selectedPlayerId
                                awardText = etAwardName.text.toString()
                            }
                            showSuccessToast(
                                this@TournamentAddMoreAwardsActivityKt,
                                jsonObject.optString("message")
                            )
                            val  intent = Intent();
                            intent.putExtra("extra_player", selectedPlayer ?: existingPlayer)
                            setResult(RESULT_OK, intent);
                            finish()
                        } catch (e: Exception) {

                            e.printStackTrace()
                        }
                    }
                }

            })
    }

    /**
     * Checks the award name before the player, so with a name such as "MVP" and no player picked
     * (id 0) only the player error is shown.
     */
    private fun validateInput(): Boolean {
        if (AppUtils.isEmptyString(etAwardName.text.toString())) {
            showErrorToast(this, getString(R.string.error_select_award_name))
            return false
        } else if (selectedPlayerId == 0) {
            showErrorToast(this, getString(R.string.error_select_player))
            return false
        }
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        AppUtils.hideKeyboard(this)
        AppUtils.overrideExitAnimation(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            com.norvirex.gcc.R.id.btnAddAward -> {
                if (!validateInput()) {
                    return
                }
                AppUtils.hideKeyboard(this)
                // Only edit entries that already have a positive mapping id are updated on the
                // server; new entries, or edits whose mapping id is 0 or missing, are returned to
                // the caller.
                if (editMode && (existingPlayer?.tournamentAwardMappingId ?: 0) > 0) {
                    updateAward(existingPlayer?.tournamentAwardMappingId!!)
                } else {
                    returnSelectedPlayer()
                }

            }
            // Clears the query and the chosen player, hides the results and the add button, and
            // gives the button the colours it loses when a result is tapped.
            com.norvirex.gcc.R.id.ivClear -> {
                etPlayerName.setText("")
                ivClear.visibility = View.GONE
                searchResults.clear()
                selectedPlayerId = 0
                selectedPlayer = null
                btnAddAward.visibility = View.GONE
                rvSearchResult.visibility = View.GONE
                btnAddAward.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_72797f
                    )
                )
                btnAddAward.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.white_60_opacity
                    )
                )
                Logger2.debug("array list size:" + awardList.size)
            }
        }
    }

    /**
     * Requests the next page only when the last search has finished and its response reports one,
     * passing that page's nextPage and datetime.
     */
    override fun onLoadMoreRequested() {
        if (searchComplete && lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.hasNextPage()) {
            searchPlayers(lastResponse!!.page.nextPage, lastResponse!!.page.datetime)
        } else {
            // Otherwise ends load-more after 1500 ms, but only if no search started meanwhile; a
            // running search's callback settles the footer itself.
            Handler().postDelayed({
                if (searchComplete) {
                    searchAdapter?.loadMoreEnd(true)
                }
            }, 1500)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRestart() {
        super.onRestart()
        // An award list request that onStop cancelled is never answered, so it is still pending.
        if (awardListPending) fetchAwardList()
    }

    /**
     * Requests are cancelled by the tag passed to ApiClient2.call; awardListPending stays as it is
     * so onRestart can tell.
     */
    override fun onStop() {
        super.onStop()
        ApiClient2.cancel("search-tournament-players")
        ApiClient2.cancel("get-award-list")
        ApiClient2.cancel("set-tournament-award")
    }

    //api call to Get Award List in Spinner
    private fun fetchAwardList() {
        // Set before the call so that a cancellation in onStop leaves it true.
        awardListPending = true
        val dialog: Dialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call(
            "get-award-list",
            NorviRex.apiService.getAwardList(
                AppUtils.getApiHeaders(this),
                NorviRex.getInstance().accessToken2
            ),
            object : ApiCallback() {
                override fun onResult(error: ErrorResponse?, response: BaseResponse?) {
                    // Cleared on any answer, error or success.
                    awardListPending = false
                    AppUtils.hideProgressDialog(dialog)
                    if (error != null) {
                        Logger2.debug("err " + error)
                        showErrorToast(this@TournamentAddMoreAwardsActivityKt, error.message)
                    } else {
                        try {
                            // The response data is parsed as a JSON array of award objects; opt*
                            // readers yield 0 or empty text for missing keys, and any exception
                            // stops parsing and skips the spinner setup.
                            val jsonData: JSONArray = JSONArray(response!!.data.toString())
                            Logger2.debug("JSON DATA:$jsonData")
                            val countList = jsonData.length()
                            if (countList > 0) {
                                for (i in 0 until countList) {
                                    selectedAward = AwardListModel()
                                    selectedAward?.tournamentAwardId =
                                        jsonData.optJSONObject(i).optInt("tournament_award_id")
                                    selectedAward?.awardType = jsonData.optJSONObject(i)
                                        .optString("award_type")
                                    selectedAward?.awardText = jsonData.optJSONObject(i)
                                        .optString("award_text")
                                    selectedAward?.description = jsonData.optJSONObject(i)
                                        .optString("description")
                                    // Awards are appended to awardList, not replacing earlier
                                    // entries.
                                    awardList.add(selectedAward!!)
                                }
                            }

                            // The spinner can only be built here, after awardList holds the
                            // fetched awards.
                            setupAwardSpinner()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

            })
    }

    /**
     * Applies the Roboto Slab font as a span over the whole title, then also passes the plain text
     * to AppUtils; without an action bar it defers to the default behaviour.
     */
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val titleFont = ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular)
            val s = SpannableString(title)
            s.setSpan(titleFont, 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar!!.setTitle(s)
            AppUtils.setActionBarTitle(s.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }


    private fun setupListeners() {
        ivClear.setOnClickListener(this)
        btnAddAward.setOnClickListener(this)
        etPlayerName.addTextChangedListener(object : TextWatcher {
            // Each keystroke cancels the previous Timer, dropping its pending task, so only the
            // last change runs: typing "Ra" then "Raj" within 1.5 s gives one search for "Raj".
            private var searchTimer = Timer()
            private val delayMillis = 1500L // throttle for livesearch
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Logger2.debug("OnTextChanged --> " + s.toString().length)
                if (s.toString().isNotEmpty()) {
                    ivClear.visibility = View.VISIBLE

                } else {
                    ivClear.visibility = View.GONE

                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun afterTextChanged(s: Editable) {
                searchTimer.cancel()
                searchTimer = Timer()


                // Queries shorter than two characters hide the spinner and never start a search.
                if (s.toString().length > 1) {
                    progressBar.visibility = View.VISIBLE
                    rvSearchResult.visibility = View.GONE

                } else {
                    progressBar.visibility = View.GONE
                }

                searchTimer.schedule(object : TimerTask() {
                    override fun run() {
                        // TimerTask runs on the timer's background thread, so view access and the
                        // search call are posted to the main thread.
                        runOnUiThread(Runnable {
                            // s is the live Editable, so the length is checked against the text as
                            // it stands when the delay expires.
                            if (s.toString().length > 1) {
                                //reset search results when the input string changes
                                searchText = etPlayerName.text.toString()
                                searchAdapter?.notifyDataSetChanged()
                                loadingMore = false
                                searchComplete = false
                                // Dropping the adapter makes the next callback build a fresh list;
                                // null page and datetime ask for the first page.
                                searchAdapter = null
                                searchPlayers(null, null)
                            }
                        })
                    }
                }, delayMillis)
            }

        })
        //select a player from the search results
        rvSearchResult.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,

                position: Int,
            ) {

                // Marks the row as selected, then takes the player from the adapter's own data,
                // which includes appended pages.
                if (adapter != null && adapter.data.size > 0) {
                    if (position >= 0) {
                        searchAdapter?.selectPosition(position)
                        selectedPlayer = searchAdapter?.data!!.get(position) as Player
                        Logger2.debug("Player ID is:" + selectedPlayer!!.pkPlayerId)
                        selectedPlayerId = selectedPlayer!!.pkPlayerId
                        btnAddAward.visibility = View.VISIBLE
                        btnAddAward.setBackgroundColor(
                            ContextCompat.getColor(
                                this@TournamentAddMoreAwardsActivityKt,
                                R.color.win_team
                            )
                        )
                        btnAddAward.setTextColor(
                            ContextCompat.getColor(
                                this@TournamentAddMoreAwardsActivityKt,
                                R.color.white
                            )
                        )

                    }
                }
            }
        })
    }


    /**
     * nextPage and datetime are null for a first page and come from the last response for later
     * pages; the query is read from the field at call time.
     */
    private fun searchPlayers(nextPage: Long?, datetime: Long?) {
        // A load-more call arrives with searchComplete true, so the full-screen bar stays hidden
        // and only the adapter's footer shows.
        if (!searchComplete) {
            progressBar.visibility = View.VISIBLE
        }
        searchComplete = false
        ApiClient2.call(
            "search-tournament-players",
            NorviRex.apiService.searchTournamentPlayers(
                AppUtils.getApiHeaders(this),
                NorviRex.getInstance().accessToken2,
                tournamentId,
                etPlayerName.text.toString(),
                nextPage,
                datetime
            ), object : ApiCallback() {
                override fun onResult(error: ErrorResponse?, response: BaseResponse?) {

                    progressBar.visibility = View.GONE
                    rvSearchResult.visibility = View.VISIBLE
                    if (error != null) {
                        // Marking the search complete even on error keeps later load-more requests
                        // from waiting on it.
                        searchComplete = true
                        Logger2.error("searchTournamentPlayer Error:$error")
                        showErrorToast(this@TournamentAddMoreAwardsActivityKt, error.message)
                        rvSearchResult.visibility = View.GONE
                        return
                    }
                    // Stored before parsing so onLoadMoreRequested can read its page info even if
                    // parsing fails.
                    lastResponse = response
                    try {
                        val searchPlayerList = JSONArray(response!!.data.toString())
                        Logger2.debug("searchPlayer:$searchPlayerList")

                        val playerLists = ArrayList<Player>()
                        val countItems = searchPlayerList.length()
                        if (countItems > 0) {
                            for (i in 0 until countItems) {
                                playerLists.add(
                                    Player(searchPlayerList.getJSONObject(i), 0)
                                )
                            }
                        }

                        // A null adapter means a new query: the first page builds the adapter and
                        // registers this activity for load-more; otherwise the page is appended
                        // and the footer is reset.
                        if (searchAdapter == null) {
                            searchResults.addAll(playerLists)
                            rvSearchResult.layoutManager =
                                LinearLayoutManager(
                                    this@TournamentAddMoreAwardsActivityKt,
                                    RecyclerView.VERTICAL,
                                    false
                                )
                            searchAdapter =
                                TournamentAddMoreAwardsAdapterKt(
                                    R.layout.raw_select_player_for_award,
                                    playerLists,
                                    this@TournamentAddMoreAwardsActivityKt
                                )
                            rvSearchResult.adapter = searchAdapter
                            searchAdapter?.setOnLoadMoreListener(
                                this@TournamentAddMoreAwardsActivityKt,
                                rvSearchResult
                            )
                            // A response without page info means there are no further pages, so
                            // load-more is ended at once.
                            if (lastResponse != null && !lastResponse!!.hasPage() && searchAdapter != null) {
                                searchAdapter!!.loadMoreEnd(true)
                            }
                        } else {
                            searchAdapter?.addData(playerLists)
                            searchAdapter?.loadMoreComplete()
                            if (lastResponse != null && !lastResponse!!.hasPage() && searchAdapter != null) {
                                searchAdapter!!.loadMoreEnd(true)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Reached whether or not parsing succeeded, so a failed parse does not leave
                    // the search marked as running.
                    loadingMore = false
                    searchComplete = true
                }

            })
    }

}
