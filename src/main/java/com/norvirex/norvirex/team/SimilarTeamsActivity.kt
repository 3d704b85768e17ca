/*
 * Searches the server for teams by the name and city id passed in the intent, and shows them in a
 * paged list under a note header. The team the user started from is left out. Tapping a team
 * returns it to the caller as the "Selected Team" extra. Depending on the screen's flags, that
 * happens directly, after a confirm dialog, after a server check, or after fetching the team's
 * players to see whether the current user plays for it. If the user is not a member, a
 * verification dialog is shown instead. The teams list, teamAdapter and teamResponse are shared
 * between loadTeams and onLoadMoreRequested, and two flags decide when another page may be
 * requested. Back, the home item and the add-team button all close the screen with RESULT_OK and
 * no team.
 */
package com.norvirex.norvirex.team

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking.InsightsHost
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import app.util.AppUtils
import app.util.showWarningToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.request.CheckUserCreateMatchRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.search.SearchTeamAdapter
import com.norvirex.norvirex.search.TeamVerificationFragment
import com.norvirex.gcc.R
import com.google.gson.JsonArray
import kotlinx.android.synthetic.main.list_activity.*
import org.json.JSONArray
import org.json.JSONException

/**
 * Shows the teams that have a name similar to the entered one in a [RecyclerView].
 */
class SimilarTeamsActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener, InsightsHost {

    /**
     * Built on the first successful response in loadTeams; setting it back to null makes the next
     * response rebuild the list from scratch.
     */
    private var teamAdapter: SearchTeamAdapter? = null
    /**
     * Last successful response; its page data supplies the next request's paging values and the
     * end-of-list checks.
     */
    private var teamResponse: BaseResponse? = null
    /**
     * Set when a search starts and cleared once a response is handled; onLoadMoreRequested only
     * loads when this is false and loadFinished is true.
     */
    private var requestInFlight = false
    private var loadFinished = false
    var alwaysTrue : Boolean? = true
    var alwaysFalse : Boolean? = false
    /**
     * Backing list passed to the adapter; the first load and swipe reloads replace its contents,
     * and the error path checks whether it is still empty.
     */
    private val teams = ArrayList<Team>()
    private val players = ArrayList<Player>()
    /**
     * Search parameters read from the intent and sent with every loadTeams call.
     */
    var teamName : String? = ""
    var cityId : Int? = -1
    var iName :  String?= ""
    var searchText : String? = ""

    /**
     * Requests one page of teams with size 12, passing nextPage and prevPage as the paging values.
     * Null for both means the first page. With isFromSwipeToLoad the adapter's data is replaced;
     * otherwise the results are appended as a further page.
     */
    private fun loadTeams(nextPage: Long?, prevPage: Long?, isFromSwipeToLoad: Boolean) {
        // loadFinished is false only before the first response or after a load that did not
        // complete, so the spinner appears for the initial load but not for later load-more pages.
        if (!loadFinished)
            progressBar.visibility = View.VISIBLE

        loadFinished = false
        requestInFlight = true

        // The "my_team" tag is what onDestroy cancels.
        ApiClient2.call(
            "my_team",
            NorviRex.apiService.searchMyTeams(
                AppUtils.getAuthToken(this),

                NorviRex.getInstance().getAccessToken2(),

                teamName,
                cityId!!,
                nextPage,
                prevPage, 12
            ),
            object : ApiCallback() {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    progressBar.visibility = View.GONE

                    // Clearing both flags lets the adapter's load-more retry after loadMoreFail.
                    // If no team has been shown yet, the screen closes with RESULT_OK and no team.
                    if (error != null) {
                        loadFinished = true
                        requestInFlight = false
                        if (teamAdapter != null)
                            teamAdapter?.loadMoreFail()


                        if (teams.size == 0) {
                            onBackPressed()

                        }
                        return
                    }
                    teamResponse = response

                    Logger2.log("JSON " + response)
                    // Parsed into a temporary list first, so the shared teams list is only touched
                    // once all rows are read.
                    var teamsTemp = ArrayList<Team>()

                    try {
                        var jsonArray = response!!.jsonArray
                        if (jsonArray != null && jsonArray.length() > 0) {

                            // The do-while runs its body before testing, so it relies on the i_len
                            // > 0 check to avoid reading index 0 of an empty array.
                            var i_len = jsonArray.length()
                            if (i_len > 0) {
                                var i = 0
                                do {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    val team = Team(jsonObject)
                                    // The team the user started from is not listed again
                                    if (teamId != team.pk_teamID)
                                    teamsTemp.add(team)

                                    i++
                                } while (i < i_len)
                            }

                        }

                        // First response: set up the layout manager, the adapter over teams, the
                        // note header and the load-more listener. A response without paging data
                        // ends load-more at once.
                        if (teamAdapter == null) {
                            teams.clear()
                            teams.addAll(teamsTemp)
                            val mLayoutManager = LinearLayoutManager(
                                this@SimilarTeamsActivity,
                                LinearLayoutManager.VERTICAL,
                                false
                            )
                            rvList.layoutManager = mLayoutManager
                            teamAdapter = SearchTeamAdapter(
                                R.layout.raw_team_search, teams,
                                this@SimilarTeamsActivity, true
                            )
                            teamAdapter?.setEnableLoadMore(true)

                            rvList.adapter = teamAdapter
                            teamAdapter?.addHeaderView(createNoteHeader())
                            teamAdapter?.setOnLoadMoreListener(this@SimilarTeamsActivity, rvList)
                            if (teamResponse != null && teamResponse!!.hasPage() == false) {
                                teamAdapter?.loadMoreEnd(true)
                            }
                        } else {
                            // A swipe reload swaps in the new rows and re-enables load-more; a
                            // normal load appends and closes the loading footer.
                            if (isFromSwipeToLoad) {
                                teamAdapter?.data?.clear()
                                teams.clear()
                                teams.addAll(teamsTemp)

                                teamAdapter?.setNewData(teamsTemp)

                                teamAdapter?.setEnableLoadMore(true)
                            } else {
                                teamAdapter?.addData(teamsTemp)

                                teamAdapter?.loadMoreComplete()

                            }
                            // A paged response whose nextPage is 0 is the last page, so the footer
                            // shows the end state.
                            if (teamResponse != null && teamResponse!!.hasPage() && teamResponse!!.page.nextPage == 0L) {
                                teamAdapter?.loadMoreEnd(true)
                            }
                        }

                        // Reached only when parsing succeeded; these flags re-open
                        // onLoadMoreRequested.
                        loadFinished = true
                        requestInFlight = false
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }
    /**
     * Read from the "teamId" extra. Results with this pk_teamID are skipped, and a non-zero value
     * sends item taps through checkUserCreateMatch as its first argument.
     */
    var teamId = 0

    /**
     * From the "tournament_id" extra; when checkUserCreateMatch fails, 0 shows the server's
     * message, and any other value falls back to the normal selection checks.
     */
    var tournamentId = 0

    /**
     * When true, tapping a team opens the add-team confirm dialog, and player-fetch errors use the
     * tournament wording.
     */
    var isTournamentMatch = false

    /**
     * When true and not a tournament match, a tap returns the team at once without any checks.
     */
    var selectOnly = false

    var nameList = arrayListOf<String>()

    /**
     * Teams whose ids are listed here are returned without fetching their players.
     */
    var existingTeamIds = arrayListOf<Int>()

    /**
     * Loads the next page only when no request is pending, the last one finished, and its response
     * reports a next page. page.nextPage and page.datetime are passed as the next and previous
     * paging values.
     */
    override fun onLoadMoreRequested() {
        Logger2.log("onLoadMoreRequested")
        if (!requestInFlight && loadFinished) {
            if (teamResponse != null && teamResponse!!.hasPage() && teamResponse!!.page.hasNextPage()) {
                loadTeams(
                    teamResponse!!.page.nextPage,
                    teamResponse!!.page.datetime,
                    false
                )

                return
            }

        }

        // Any other case after a finished load, such as no next page or no paging data, ends the
        // load-more footer.
        if (loadFinished)
            teamAdapter?.loadMoreEnd(true)
    }

    override fun onStop() {
        // Both cancellations use tags other than the ones this screen calls with ("my_team",
        // "getTeamPlayer", "check_user_create_match"); those are cancelled in onDestroy.
        ApiClient2.cancelRequest("search_player")
        ApiClient2.cancelRequest("search_team")
        super.onStop()
    }

    /**
     * Cancels the three request tags this screen issues.
     */
    override fun onDestroy() {
        ApiClient2.cancelRequest("my_team")
        ApiClient2.cancelRequest("getTeamPlayer")
        ApiClient2.cancelRequest("check_user_create_match")
        super.onDestroy()
    }

    /**
     * Fetches the team's players and decides from membership. With isAddAction, a team the current
     * user plays for is returned directly; otherwise a TeamVerificationFragment is shown with the
     * player list. Without isAddAction the dialog is always shown, which is how the members link
     * displays a team.
     */
    fun requestTeamPlayers(team: Team, isAddAction: Boolean) {

        ApiClient2.call(
            "getTeamPlayer",
            NorviRex.apiService.getTeamPlayers(
                AppUtils.getAuthToken(this),
                NorviRex.getInstance().getAccessToken2(),
                team.pk_teamID.toString(),
                100
            ),
            object : ApiCallback() {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (error != null) {
                        Logger2.log("getTeamPlayer err " + error)
                        // The error text depends on why the players were needed: adding to a
                        // tournament, starting a match, or just viewing members.
                        if (isAddAction) {
                            showWarningToast(
                                this@SimilarTeamsActivity,
                                if (isTournamentMatch) getString(
                                    R.string.not_team_player_add_tournament
                                ) else getString(R.string.not_team_player_start_match)

                            )
                        } else {
                            showWarningToast(
                                this@SimilarTeamsActivity,
                                getString(R.string.no_team_players)
                            )
                        }
                        return
                    }
                    // The Gson array is re-parsed as an org.json JSONArray, because Player is
                    // built from org.json objects.
                    val jsonArray = response!!.getData() as JsonArray
                    try {
                        Logger2.log("getTeamPlayer " + jsonArray)
                        val playerList = ArrayList<Player>()

                        val playerRows = JSONArray(jsonArray.toString())

                        val user = NorviRex.getInstance().currentUser
                        val userId = user!!.userId

                        var userInPlayerList = false
                        if (playerRows.length() > 0) {
                            var i = 0
                            val i_len = playerRows.length()
                            do {
                                val jsonObject = playerRows.getJSONObject(i)
                                val player = Player(jsonObject, false)
                                playerList.add(player)

                                // Membership is decided by comparing each player's pkPlayerId with
                                // the current user's userId.
                                if (player.pkPlayerId == userId) {
                                    userInPlayerList = true
                                    // The loop continues past the current user, so playerList
                                    // always holds every player read.
                                }
                                i++
                            } while (i < i_len)
                        }


                        if (isAddAction) {

                            if (userInPlayerList) {
                                val returnIntent = Intent()
                                returnIntent.putExtra("Selected Team", team)
                                returnIntent.putExtra("from_search", true)
                                setResult(Activity.RESULT_OK, returnIntent)
                                finish()
                            } else {
                                // Any dialog already shown under the verify tag is removed in the
                                // same transaction, so only one stays open. Adding the transaction
                                // to the back stack lets Back dismiss it.
                                var ft = supportFragmentManager.beginTransaction()
                                val prev =
                                    supportFragmentManager.findFragmentByTag(getString(R.string.verify))

                                if (prev != null) {
                                    ft.remove(prev)
                                }
                                ft.addToBackStack(null)
                                val verifyListFragment =
                                    TeamVerificationFragment.newInstance(team, playerList, isAddAction)
                                verifyListFragment.setStyle(
                                    DialogFragment.STYLE_NO_TITLE,
                                    0
                                )
                                verifyListFragment.show(
                                    ft,
                                    getString(R.string.verify)

                                )
                            }
                        } else {

                            // Same dialog setup as the add path, with isAddAction false passed to
                            // the fragment.
                            var ft = supportFragmentManager.beginTransaction()
                            val prev =
                                supportFragmentManager.findFragmentByTag(getString(R.string.verify))
                            if (prev != null) {
                                ft.remove(prev)
                            }
                            ft.addToBackStack(null)


                            val verifyListFragment =
                                TeamVerificationFragment.newInstance(team, playerList, isAddAction)
                            verifyListFragment.setStyle(
                                DialogFragment.STYLE_NO_TITLE,
                                0
                            )
                            verifyListFragment.show(
                                ft,
                                getString(R.string.verify)
                            )
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Intent data from calling activity
     */
    private fun readIntentExtras() {
        // Extras that are absent leave the boolean and the ids at their defaults. Bundle.getInt
        // gives 0 for a missing key, so cityId becomes 0 rather than -1 when "city_id" is absent.
        if (intent != null) {
            teamName = intent?.extras?.getString("team_name")
            cityId = intent?.extras?.getInt("city_id")

            if (intent.hasExtra("is_tournament_match")) {
                isTournamentMatch = intent.extras!!.getBoolean("is_tournament_match")
            }
            if (intent.hasExtra("teamId")) {
                teamId = intent.extras!!.getInt("teamId")
            }
            if (intent.hasExtra("tournament_id")) {
                tournamentId = intent.extras!!.getInt("tournament_id")
            }


        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_activity)
        title = getString(R.string.similar_team_exists)
        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The extras are read before the first loadTeams call, so the search name, city and
        // excluded teamId are set when the first response is filtered.
        readIntentExtras()
        setupRecyclerView()

        loadTeams(null, null, false)
    }

    /**
     * Saves the chosen city and drops the adapter, so the next response rebuilds the list from the
     * first page.
     */
    override fun onCitySelected(cityId: Int?, cityName: String?) {

        AppUtils.saveCityId(this, cityId!!)
        teamAdapter = null
        loadTeams(null, null, false)
    }

    /**
     * Set up the [RecyclerView] item clicks and the add team button
     */
    private fun setupRecyclerView() {
        // Taps are checked in this order: tournament confirm, selectOnly, a server check when
        // teamId is non-zero, then direct return for a creator admin or a listed existing team,
        // and otherwise the player membership check.
        rvList.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                if (adapter != null && adapter.data.size > 0 && position >= 0) {
                    // The team is read from teamAdapter's data at the click position.
                    val data = teamAdapter!!.data.get(position)
                    val team = data as Team
                    if (isTournamentMatch) {
                        showAddTeamConfirm(team)

                    } else if (selectOnly) {

                        val returnIntent = Intent()
                        returnIntent.putExtra("Selected Team", team)
                        returnIntent.putExtra("from_search", true)
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    } else {

                        if (teamId != 0) {
                            checkUserCreateMatch(teamId, team, tournamentId)
                        } else {

                            if (isTeamCreatorAdmin(team) || existingTeamIds.contains(team.pk_teamID)) {
                                val returnIntent = Intent()
                                returnIntent.putExtra("Selected Team", team)
                                returnIntent.putExtra("from_search", true)
                                setResult(Activity.RESULT_OK, returnIntent)
                                finish()
                            } else {
                                requestTeamPlayers(team, true)
                            }
                        }
                    }
                }
            }

            // Tapping the members view shows the team's players without selecting the team.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                when (view!!.id) {
                    R.id.tvMembers -> {
                        val data = teamAdapter!!.data.get(position)
                        val team = data as Team
                        requestTeamPlayers(team, false)
                    }
                }
            }
        })

        btnAddTeam.visibility = View.VISIBLE
        // The add-team button only closes the screen with RESULT_OK and no team.
        btnAddTeam.setOnClickListener { onBackPressed() }

    }

    /**
     * True only when the team's isCreatorTeamAdmin flag equals 1 and fk_createdBy matches the
     * current user's id.
     */
    private fun isTeamCreatorAdmin(team: Team): Boolean {
        return team.isCreatorTeamAdmin == 1 && team.fk_createdBy == NorviRex.getInstance().getCurrentUser()!!.getUserId()
    }

    /**
     * Create and show view for display [R.layout.raw_title_note] as note
     */
    private fun createNoteHeader(): View {
        // Inflated without a parent so the adapter can attach it as a header view.
        val view = LayoutInflater.from(this).inflate(R.layout.raw_title_note, null)

        val tvNote = view.findViewById<TextView>(R.id.tvNote)!!

        tvNote.text = AppUtils.getLocalizedString(this, R.string.similar_team_note)
        tvNote.visibility = View.VISIBLE
        return view
    }

    /**
     * Asks the user to confirm adding the team. Only the btnAction button is handled: a non-admin
     * goes through the player membership check, and an admin gets the team returned directly.
     */
    private fun showAddTeamConfirm(team: Team) {

        AppUtils.showConfirmDialog(this,

            getString(R.string.add_teams), getString(R.string.alert_msg_confirmed_add_team, team.name),
            "",
            true,
            3,
            getString(R.string.yes_i_am_sure),
            getString(R.string.btn_cancel),
            View.OnClickListener { v ->
                when (v.id) {

                    R.id.btnAction -> if (!isTeamCreatorAdmin(team)) {
                        requestTeamPlayers(team, true)
                    } else {
                        val returnIntent = Intent()
                        returnIntent.putExtra("Selected Team", team)
                        returnIntent.putExtra("from_search", true)
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    }
                }
            },
            false
        )
    }

    /**
     * Sends a CheckUserCreateMatchRequest built from the given id, the team's pk_teamID and 0, and
     * shows a progress dialog until any response arrives. On error with tournamentId 0, the
     * server's message is shown in a dialog. On error with another tournamentId, the same admin,
     * existing-team and player checks as a normal tap are applied. On success, only the admin
     * check runs before returning the team; otherwise the player membership check runs.
     */
    fun checkUserCreateMatch(userId: Int, team: Team, tournamentId: Int) {
        val pd = AppUtils.showProgressDialog(this,false)
        val checkUserCreateMatchRequest =
            CheckUserCreateMatchRequest(userId, team.pk_teamID, 0)

        ApiClient2.call("check_user_create_match",
            NorviRex.apiService.checkUserCreateMatch(
                AppUtils.getAuthToken(this),
                NorviRex.getInstance().getAccessToken2(),
                checkUserCreateMatchRequest
            ),
            object : ApiCallback() {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    // Dismissed first so the dialog closes on both the error path and the success
                    // path.
                    AppUtils.dismissDialog(pd)
                    if (error != null) {
                        Logger2.log("err $error")
                        if (tournamentId == 0) {
                            AppUtils.showConfirmDialog(this@SimilarTeamsActivity,

                                getString(R.string.msg_team_selection), error.message,
                                "",
                                true,
                                3,
                                getString(R.string.btn_another_team),
                                "",
                                null,
                                false
                            )
                        } else {

                            if (isTeamCreatorAdmin(team) || existingTeamIds.contains(team.pk_teamID)) {
                                val returnIntent = Intent()
                                returnIntent.putExtra("Selected Team", team)
                                returnIntent.putExtra("from_search", true)
                                setResult(Activity.RESULT_OK, returnIntent)
                                finish()
                            } else {
                                requestTeamPlayers(team, true)
                            }
                        }
                        return
                    }
                    val jsonArray = response!!.getData()
                    Logger2.log("Response  $jsonArray")

                    if (isTeamCreatorAdmin(team)) {
                        val returnIntent = Intent()
                        returnIntent.putExtra("Selected Team", team)
                        returnIntent.putExtra("from_search", true)
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    } else {
                        requestTeamPlayers(team, true)
                    }

                }
            })

    }

    /**
     * Create & Show the action bar menu items
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The shared badge-info menu is reused, with the info item hidden and the language item
        // shown.
        menuInflater.inflate(R.menu.menu_bedge_info, menu)
        var itemSkip = menu.findItem(R.id.action_info)
        itemSkip.setVisible(false)

        var actionMultilang = menu.findItem(R.id.action_multilang)
        actionMultilang.setVisible(true)

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Handling the [Menu] item click event
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Home and skip both close through onBackPressed. super is still called, so the base class
        // also sees the item.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        } else if (item.itemId == R.id.action_skip) {
            onBackPressed()
        }else if (item.itemId == R.id.action_multilang) {
            AppUtils.openLanguageSelector(this)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Always returns RESULT_OK with an empty intent, so a result without a "Selected Team" extra
     * means no team was picked.
     */
    override fun onBackPressed() {
        val returnIntent = Intent()
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }
}
