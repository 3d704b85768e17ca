/*
 * Creates or edits a tournament group by choosing a round, naming the group and picking teams,
 * then submitting them. In create mode onCreate calls loadRounds, which fills the parallel
 * roundNames and roundIds lists and then calls loadTeams. In edit mode setupViews fixes the round
 * from the passed group and calls loadTeams directly. loadTeams rebuilds the shared teams list,
 * and showTeams builds a fresh adapter whose selection becomes selectedTeamIds at submit time.
 * When rounds or teams are missing, other screens are launched, and onActivityResult reloads
 * rounds or posts the chosen teams before reloading the grid.
 */
package com.norvirex.norvirex.tournament

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.GridLayoutManager
import app.booking.BaseActivity2
import app.booking.InsightsHost
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import app.util.showWarningToastWithTitle
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.AutoCompleteTextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.AddGroupToTournamentRequestKt
import com.norvirex.norvirex.api.request.AddTeamsToTournamentRequestKt
import com.norvirex.norvirex.model.GroupsModelKt
import com.norvirex.norvirex.model.Round
import com.norvirex.norvirex.model.Team
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_add_groups.*
import org.json.JSONArray
import org.json.JSONException
import retrofit2.Call
import java.util.Collections

class AddGroupActivityKt : BaseActivity2(), InsightsHost {

    /**
     * One progress dialog slot is shared by the load, add-team and submit requests; each request
     * stores its dialog here so a later callback can dismiss it.
     */
    var progressDialog: Dialog? = null
    /**
     * Read from the "tournament_id" extra in setupViews and sent with every request and every
     * launched screen.
     */
    var tournamentId: Int = 0
    /**
     * Zero means no round is chosen yet, and validateInputs rejects it. The value is set by the
     * round drop-down's item click, or from the group in edit mode.
     */
    var roundId: Int = 0
    var teamsAdapter: MyTeamsAdapterKt? = null
    var group: GroupsModelKt? = null
    /**
     * Set when the "hasGroups" extra is present. In that case onCreate skips loadRounds, matching
     * teams are pre-selected and selected teams are sorted first.
     */
    private var isEditMode: Boolean = false
    /**
     * Set by the info menu item so that onDialogConfirm shows the info dialog instead of
     * refreshing the localized texts.
     */
    private var isInfoRequested: Boolean = false
    private val roundsRequestCode = 234
    private val teamsRequestCode = 13
    /**
     * Sent as "0" when a new group is created; edit mode replaces it with the existing group's id.
     */
    private var groupId: String = "0"
    /**
     * roundIds and roundNames are kept parallel: the id at index i belongs to the name at index i,
     * and the drop-down's item click relies on that.
     */
    var roundIds: ArrayList<Int> = ArrayList()
    var roundNames: ArrayList<String> = ArrayList()
    /**
     * Backing list for the team grid, passed to each new adapter. After a failed team load it
     * holds only a placeholder entry with id -1.
     */
    var teams: ArrayList<Team> = ArrayList()

    /**
     * Builds one {"team_id": id} object per team selected in the adapter, in selection order. For
     * example, selected ids 5 and 9 give [{"team_id":5},{"team_id":9}], and an empty selection
     * gives an empty array. It throws if no adapter has been created yet.
     */
    val selectedTeamIds: JsonArray
        get() {
            val teamIds = JsonArray()
            val totalSize = teamsAdapter!!.selectedTeams.size
            if (totalSize > 0) {
                for (i in 0 until totalSize) {
                    val teamData = JsonObject()
                    teamData.addProperty("team_id", teamsAdapter!!.selectedTeams[i].pk_teamID)
                    teamIds.add(teamData)
                }
            }
            return teamIds
        }

    /**
     * Fetches all rounds of the tournament and keeps only those that can hold groups. The progress
     * dialog stays open on success because loadTeams dismisses it later.
     */
    private fun loadRounds() {

        val callUserTeam : Call<JsonObject> = NorviRex.apiService.getTournamentRounds(AppUtils.getAuthToken(this), NorviRex.getInstance().accessToken2,tournamentId)
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("getAllRounds",  callUserTeam, ApiCallback { response, data ->

            if (response !=null) {
                Logger2.d("err $response")
                if(response.code==23010){
                    AppUtils.showAlertDialog(this@AddGroupActivityKt, getString(R.string.add_rounds), response.message, "", false, 4,
                            getString(R.string.btn_ok), "",   View.OnClickListener {
                        // Only the dialog's action button opens the add-rounds screen, passing an
                        // empty round list; its OK result returns through roundsRequestCode and
                        // reloads rounds.
                        if (it!!.id == com.norvirex.gcc.R.id.btnAction) {
                            val intent = Intent(this@AddGroupActivityKt, AddRoundsActivityKt::class.java)
                            intent.putExtra("tournament_id", tournamentId)
                            intent.putExtra("extra_tournament_rounds", ArrayList<Round>())
                            startActivityForResult(intent, roundsRequestCode)
                        }
                    }, false )
                }else {
                    this@AddGroupActivityKt.showSuccessToast(response.message)
                }

                AppUtils.dismissDialog(progressDialog)
                return@ApiCallback
            }

            // The payload must be a JSON array; any other shape throws here.
            val teamsJ = data!!.data as JsonArray

            Logger2.d("getAllRounds $teamsJ")

            try {

                // Clearing the lists first means a reload after adding rounds replaces the entries
                // instead of appending duplicates.
                roundIds.clear()
                roundNames.clear()
                // Round is built from org.json objects, so the Gson array is re-parsed. A parse
                // error partway through leaves the lists holding only the rounds read before it.
                val jsonArray = JSONArray(teamsJ.toString())
                val size = jsonArray.length()
                if (size > 0) {
                    for (i in 0 until size) {
                        val team = Round(jsonArray.getJSONObject(i))
                        // Only rounds with hasGroup equal to 1 are offered. For example, rounds
                        // flagged 1, 0, 1 give two choices.
                        if (team.hasGroup == 1){
                            roundNames .add(team.roundName)
                            roundIds .add(team.roundId)
                        }

                    }
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            if (roundNames.size > 0) {
                // One adapter backs both the spinner and the autocomplete field, so both show the
                // same names in the same order as roundIds.
                val adapter = ArrayAdapter(this@AddGroupActivityKt, R.layout.raw_spinner_item, com.norvirex.gcc.R.id.tvName, roundNames)
                // Apply the adapter to the spinner
                spRounds.adapter = adapter
                atRound.setAdapter(adapter)
                loadTeams()
            } else {
                // With no round that can hold groups, the user is sent straight to the add-rounds
                // screen; an OK result there calls loadRounds again.
                showSuccessToast(getString(R.string.error_round_added))
                val intent = Intent(this@AddGroupActivityKt, AddRoundsActivityKt::class.java)
                intent.putExtra("tournament_id", tournamentId)
                intent.putExtra("extra_tournament_rounds", ArrayList<Round>())
                startActivityForResult(intent, roundsRequestCode)
                AppUtils.dismissDialog(progressDialog)
            }
        })
    }

    /**
     * Fetches the tournament's teams into the shared teams list. On error, a placeholder "add
     * teams" tile with id -1 is inserted at index 0, the grid is shown in add-button mode and the
     * submit button is hidden.
     */
    private fun loadTeams() {
        val callUserTeam : Call<JsonObject> = NorviRex.apiService.getAllTeams(AppUtils.getAuthToken(this), NorviRex.getInstance().accessToken2,tournamentId)
        ApiClient2.call("getAllRounds",  callUserTeam, ApiCallback { response, data ->

            if (response !=null) {
                Logger2.d("err $response")
                AppUtils.dismissDialog(progressDialog)
                // The item click recognises this tile by position 0, id -1 and a case-insensitive
                // name match.
                val team = Team()
                team.pk_teamID = -1
                team.name = getString(R.string.add_teams).toUpperCase()
                team.teamLogoUrl = ""
                teams.clear()
                teams.add(0,team)
                showTeams(true)
                btnAdd.visibility = View.GONE
                showWarningToastWithTitle(this, "", getString(R.string.add_teams_message))
                return@ApiCallback
            }

            tvTeams.visibility = View.GONE

            val teamsJ = data!!.data as JsonArray

            Logger2.d("getAllRounds $teamsJ")

            try {

                teams.clear()
                val jsonArray = JSONArray(teamsJ.toString())
                val size = jsonArray.length()
                if (size > 0) {
                    for (i in 0 until size) {
                        var team = Team(jsonArray.getJSONObject(i))
                        // In edit mode, a fetched team whose pk_teamID matches one of the group's
                        // teams is swapped for the group's own instance and marked selected. This
                        // way the grid and the adapter's selectedTeams, which is group.teams,
                        // share the same objects.
                        if (isEditMode) {
                            group!!.teams.indices
                                    .filter { group!!.teams[it].pk_teamID == team.pk_teamID }
                                    .forEach { group!!.teams[it].isSelected = true;team = group!!.teams[it] }
                        }

                        teams.add(team)
                    }
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            btnAdd.visibility = View.VISIBLE
            showTeams(false)
            AppUtils.dismissDialog(progressDialog)
        })
    }

    /**
     * Must run before loadRounds because it sets tournamentId. It throws if the extras are missing
     * or "tournament_id" is not an Int.
     */
    private fun setupViews() {

        tournamentId = intent.extras!!.get("tournament_id") as Int

        btnAdd.visibility = View.VISIBLE

        val layoutManager = GridLayoutManager(this@AddGroupActivityKt, 3)
        rvTeams.layoutManager = layoutManager
        rvTeams.isNestedScrollingEnabled = false

        setLocalizedTexts()

        if (intent.hasExtra("hasGroups")) {
            btnAdd.text = getString(R.string.title_update)
            getSupportActionBar()!!.setTitle(getString(R.string.update_group))
            isEditMode = true
            group = intent.extras?.getParcelable("hasGroups")

            groupId = group?.groupId ?: ""

            edtGroup.setText(group?.groupName)
            edtGroup.setSelection(edtGroup.getText()!!.length)

            // In edit mode the only choice is the group's own round, and both round inputs are
            // disabled so that round cannot change.
            roundNames.clear()
            roundIds.clear()
            roundNames .add(group?.roundName ?: "")
            roundIds .add(group?.roundId ?: 0)
            val spinnerArrayAdapter = ArrayAdapter(this@AddGroupActivityKt, R.layout.raw_spinner_item, com.norvirex.gcc.R.id.tvName, roundNames)

            spRounds.adapter = spinnerArrayAdapter
            spRounds.isEnabled = false
            atRound.setAdapter(spinnerArrayAdapter)
            atRound.isEnabled = false
            atRound.setText(group?.roundName)
            roundId = group?.roundId ?: 0

            loadTeams()
        }

        atRound.threshold = 0

    }

    /**
     * Re-applied when the language label is tapped, and from onDialogConfirm when the info dialog
     * was not requested.
     */
    private fun setLocalizedTexts() {
        tvLangChange.text = AppUtils.getLocalizedString(this, R.string.change_language)
        tvNoteTitle.text = AppUtils.getLocalizedString(this, R.string.important_notes)
        tvNote1.text = AppUtils.getLocalizedString(this, R.string.important_notes_1)
        tvNote2.text = AppUtils.getLocalizedString(this, R.string.important_notes_2)
        tvNote3.text = AppUtils.getLocalizedString(this, R.string.important_notes_3)

        ilRounds.hint = AppUtils.getLocalizedString(this, R.string.select_round_star)
    }

    /**
     * Builds a new adapter on each call, so any earlier selection is dropped unless edit mode
     * restores it from group.teams. isFromCreate is true only on the failed-load path and switches
     * the adapter to show its add button.
     */
    private fun showTeams(isFromCreate: Boolean) {
        if (teams.size > 0) {
            tvTeams.visibility = View.VISIBLE
            if (isEditMode && teams.size > 1)
                // Sorting moves the pre-selected teams to the front of the grid.
                Collections.sort(teams, SelectedFirstComparator())

            teamsAdapter = MyTeamsAdapterKt(R.layout.raw_team_data_grid_activity, teams, true)
            rvTeams.adapter = teamsAdapter
            teamsAdapter?.showAddButton = isFromCreate

            if (isEditMode)
                teamsAdapter!!.selectedTeams = group!!.teams
        } else {
            showSuccessToast("Please add teams first")
            tvTeams.visibility = View.GONE
        }
    }

    /**
     * Orders selected teams before unselected ones by comparing the negated flags, since false
     * sorts before true. For example, comparing unselected A with selected B gives
     * true.compareTo(false) = 1, so B comes first. Collections.sort is stable, so the original
     * order is kept within each group.
     */
    internal class SelectedFirstComparator : Comparator<Team> {
        override fun compare(team1: Team, team2: Team): Int {
            return (!team1.isSelected).compareTo(!team2.isSelected)
        }
    }

    private fun showInfoDialog() {
        // Shows the info alert with only an OK button and no click listener.
        AppUtils.showAlertDialog(this, "2131887654", "2131886177", "", true, 4,
                getString(R.string.btn_ok), "", null, true)
    }

    /**
     * Checks, in order, that rounds exist, that a round is entered and resolved to an id, the
     * group name, that teams exist and that at least one team is selected. It stops at the first
     * failure with an error or toast shown, and when there are no rounds it also opens the
     * add-rounds screen.
     */
    private fun validateInputs(): Boolean {
        if (roundNames.size == 0) {
            showSuccessToast(getString(R.string.please_add_round_first))
            val intent = Intent(this@AddGroupActivityKt, AddRoundsActivityKt::class.java)
            intent.putExtra("tournament_id", tournamentId)
            intent.putExtra("extra_tournament_rounds", ArrayList<Round>())
            startActivityForResult(intent, roundsRequestCode)
            return false
        }else {
            if (atRound.text.length == 0) {
                ilRounds.error = getString(R.string.select_round_star)
                return false
            } else if (roundId == 0) {
                ilRounds.error = getString(R.string.select_valid_round)
                return false
            }
        }

        if (edtGroup.text!!.length == 0) {
            ilGroup.error = getString(R.string.enter_group_name)
            return false
        } else if (!AppUtils.isValidName(edtGroup.text.toString())) {
            ilGroup.error = getString(R.string.error_please_valid_name)
            scrollToEditView(edtGroup)
            edtGroup.requestFocus()
            showSuccessToast(getString(R.string.error_please_valid_name))
            return false
        }

        if (teams.size == 0) {
            showSuccessToast(getString(R.string.please_add_teams_first))
            return false
        }else if (teamsAdapter != null && teamsAdapter!!.selectedTeams.size == 0) {
            showSuccessToast(getString(R.string.msg_select_teams))
            return false
        } else
            ilGroup.error = ""

        return true
    }

    /**
     * The teams screen's result returns through teamsRequestCode in onActivityResult.
     */
    private fun openAddTeams() {
        val intent = Intent(this@AddGroupActivityKt, AddTeamsInTournamentActivityKt::class.java)
        intent.putExtra("tournament_id", tournamentId)
        intent.putExtra("is_tournament_match", true)
        startActivityForResult(intent, teamsRequestCode)
    }

    /**
     * Posts the given teams to the tournament, then calls loadTeams so the grid includes them. The
     * response array is only logged.
     */
    private fun addTeamsToTournament(teams: JsonArray) {
        Logger2.d("teams IDS $teams")
        val addRequest = AddTeamsToTournamentRequestKt(teams, tournamentId.toString())
        progressDialog = AppUtils.showProgressDialog(this, true)

        ApiClient2.call("add_tournament_team", NorviRex.apiService.addTeamsToTournament(AppUtils.getAuthToken(this), NorviRex.getInstance().accessToken2, addRequest), ApiCallback { response, data ->

            AppUtils.dismissDialog(progressDialog)
            if (response !=null) {
                Logger2.d("err $response")
                this@AddGroupActivityKt.showSuccessToast(response.message)
                AppUtils.dismissDialog(progressDialog)
                return@ApiCallback
            }

            val jsonArray = data?.data as JsonArray
            Logger2.d("add_tournament_team JSON $jsonArray")
            loadTeams()
        })
    }

    /**
     * Sends the round, group name, groupId ("0" for a new group) and the selected team ids. On
     * success it reports RESULT_OK and closes, so the calling screen can refresh.
     */
    private fun submitGroup() {

        val request = AddGroupToTournamentRequestKt(tournamentId, roundId, edtGroup.text.toString(), groupId, selectedTeamIds)
        val callUserTeam : Call<JsonObject> = NorviRex.apiService.addGroupToTournament(AppUtils.getAuthToken(this), NorviRex.getInstance().accessToken2,request)
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("getAllRounds",  callUserTeam, ApiCallback { response, data ->
            if (response !=null) {
                Logger2.d("err $response")
                this@AddGroupActivityKt.showSuccessToast(response.message)
                AppUtils.dismissDialog(progressDialog)
                return@ApiCallback
            }

            if (isEditMode){
                AppUtils.showErrorMessage(applicationContext, "Group updated successfully", 2,false)
            }else{
                AppUtils.showErrorMessage(applicationContext, "Group added successfully", 2,false)
            }

            AppUtils.dismissDialog(progressDialog)
            setResult(Activity.RESULT_OK)
            AppUtils.closeActivity(this@AddGroupActivityKt)
        })
    }

    private fun setListeners() {

        tvLangChange.setOnClickListener { setLocalizedTexts() }

        rvTeams.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                val team = (adapter.data[position]) as Team
                // A tap on the placeholder opens the add-teams screen; a tap on any other tile
                // toggles that team in the adapter's selection.
                if (position == 0 && team.pk_teamID == -1 && team.name.equals(getString(R.string.add_teams), true)) {
                    openAddTeams()
                } else {
                    teamsAdapter!!.toggleSelection(position, team)
                }
            }
        })

        btnAdd.setOnClickListener {
            if (validateInputs()) {
                submitGroup()
            }
        }

        // Opening the drop-down on focus and on click lists every round without any typing.
        atRound.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                (v as AutoCompleteTextView).showDropDown()
            }
        }

        atRound.setOnClickListener { v -> (v as AutoCompleteTextView).showDropDown() }

        // Maps the chosen text back to an id by a case-insensitive scan of roundNames, stopping at
        // the first match. For example, names ["League","Final"] with ids [11,12] set roundId to
        // 12 when "Final" is picked.
        atRound.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->

            val size = roundNames.size
            if (size > 0) {

                for (i in 0 until size) {

                    if (atRound.text.toString().equals(roundNames[i], true)) {
                        roundId = roundIds[i]

                        break
                    }
                }
            }

        }
    }

    /**
     * Stores the dialog's id through saveRoundSelection and throws if the id is null. It then
     * shows the pending info dialog once, or otherwise refreshes the localized texts.
     */
    override fun onDialogConfirm(id: Int?, text: String?) {
        AppUtils.setLanguage(this, id!!)
        if (isInfoRequested) {
            showInfoDialog()
            isInfoRequested = false
        }else{
            setLocalizedTexts()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only OK results are acted on; a cancelled child screen leaves this screen unchanged.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == roundsRequestCode) {
                loadRounds()
            }else if (requestCode == teamsRequestCode) {
                // A search result returns one Team parcelable, which is posted with its id and
                // name; a list result comes back as a serializable ArrayList instead.
                if (data != null && data.hasExtra("from_search")) {
                    val extras = data.extras!!
                    val team = extras.getParcelable<Team>("Selected Team")
                    val teams = JsonArray()
                    val selectedTeam = JsonObject()
                    selectedTeam.addProperty("team_id", team!!.pk_teamID)
                    selectedTeam.addProperty("name", team.name)
                    teams.add(selectedTeam)
                    addTeamsToTournament(teams)
                }else if (data != null &&  data.hasExtra("Selected Team")) {
                    val extras = data.extras!!
                    var selectedTeams: ArrayList<Team> = extras.getSerializable("Selected Team") as ArrayList<Team>
                    addSelectedTeams(selectedTeams)
                }else
                    loadTeams()

                // Any OK result from the teams screen sets the "isSelectTeam" preference to true.
                val sharedPreferences: SharedPrefs = SharedPrefs.getPrefs(this, AppConstants.appPref)
                sharedPreferences.putBoolean("isSelectTeam", true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_groups)
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.add_groups)

        // setupViews goes first because it sets tournamentId and decides edit mode, which
        // loadRounds and the listeners depend on.
        setupViews()
        if (!isEditMode) {
            loadRounds()
        }
        setListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bedge_info, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home closes the screen, and the info item marks the request so the dialog-confirm
            // callback can tell it apart.
            android.R.id.home -> AppUtils.closeActivity(this@AddGroupActivityKt)
            R.id.action_info -> {
                isInfoRequested = true
                showInfoDialog()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Converts the chosen teams into {"team_id", "name"} objects and posts them. An empty list
     * still posts an empty array.
     */
    private fun addSelectedTeams(selectedTeams: ArrayList<Team>) {
        val teams = JsonArray()
        for (i in 0..selectedTeams.size - 1) {
            val selectedTeam = JsonObject()
            selectedTeam.addProperty("team_id", selectedTeams[i].pk_teamID)
            selectedTeam.addProperty("name", selectedTeams[i].name)
            teams.add(selectedTeam)
        }

        addTeamsToTournament(teams)
    }

    /**
     * Applies the slab font span over the whole title when an action bar exists, and otherwise
     * falls back to the default title handling.
     */
    override fun setTitle(title: CharSequence) {
        if (supportActionBar != null) {
            val s = SpannableString(title)
            val font = ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular)
            s.setSpan(font, 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar!!.setTitle(s)
            AppUtils.setActionBarTitle(s.toString(),supportActionBar,this)
        } else {
            super.setTitle(title)
        }
    }

    private fun scrollToEditView(editView: View) {
        // The scroll is posted so it runs after pending layout, moving to the bottom edge of the
        // given view.
        nestedScrollView.post { nestedScrollView.scrollTo(0, editView.bottom) }
    }
}
