/*
 * Shows a tournament's scorers in a three-column grid and lets the user add or remove them,
 * keeping the screen in step with the server. On start it reads the tournament, scorer and city
 * ids from the intent and fetches the current scorers into `scorers`. Every change is sent the
 * same way: a JSON array of `user_id` entries for the whole wanted list goes through
 * `submitScorers`. The server's reply then replaces `scorers` and a new adapter is built. Players
 * picked in `AddPlayerActivity` come back through `onActivityResult`. Removal goes through a
 * confirmation dialog first.
 */
package com.norvirex.norvirex.tournament

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import androidx.core.content.res.ResourcesCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.api.request.AddScorerToTournamentRequestKt
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.matches.AddPlayerActivity
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.ScorerModelKt
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import app.util.AppUtils
import app.util.showSuccessToast
import app.booking.BaseActivity2
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2

import app.logging.core.Logger2

import kotlinx.android.synthetic.main.fragment_my_match.*

import org.json.JSONArray
import org.json.JSONException

class TournamentScorerActivityKt : BaseActivity2(), InsightsHost {
    /**
     * Filled from the `tournament_id` extra in `setupViews`, sent with every fetch and submit.
     */
    var tournamentId = 0
    /**
     * Filled from the `scorerId` extra; its string form is passed to each new adapter as the
     * current user id.
     */
    var scorerId = 0
    /**
     * Filled from the `city_id` extra and forwarded to `AddPlayerActivity` when picking new
     * scorers.
     */
    var cityId = 0
    /**
     * Holds the most recent progress dialog, so each API callback dismisses the one its own
     * request opened.
     */
    var progressDialog: Dialog? = null
    var scorerAdapter: ScorerAdapterKt? = null
    /**
     * The two request codes must differ, because `onActivityResult` uses them to tell which picker
     * returned.
     */
    val selectPlayerRequestCode = 4
    val addPlayersRequestCode = 5
    /**
     * Mirrors the server's scorer list. The add and remove payloads are built from it, and it is
     * rebuilt after each load or submit.
     */
    var scorers = ArrayList<ScorerModelKt>()

    /**
     * With `show` true, the grid is hidden and `msg` appears in the empty view. With `show` false,
     * `msg` is ignored and the grid is shown again.
     */
    fun toggleEmptyView(show: Boolean, msg: String?) {
        if (show) {
            layoutTeamData.visibility = View.GONE
            layoutEmptyView.visibility = View.VISIBLE
            tvMsgEmpty.text = msg
        } else {
            layoutTeamData.visibility = View.VISIBLE
            layoutEmptyView.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_my_match)
        // The `!!` means this screen needs an action bar to be present.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.scorers_title)
        setupViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bedge_info, menu)
        // The video help item is hidden here, whatever `onOptionsItemSelected` can do with it.
        menu.findItem(R.id.action_video_help).isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            AppUtils.finishActivity(this)
        } else if (id == R.id.action_info) {
            showInfoDialog()
        } else if (item.itemId == R.id.action_video_help) {
            try {
                val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                // Uses the app-wide add-scorer help video when help videos have been loaded, and
                // otherwise falls back to the string resource.
                intent.putExtra("extra_video_id",
                        if (NorviRex.getInstance().helpVideos != null) NorviRex.getInstance().helpVideos.addScorerVideo else getString(R.string.help_video_add_scorer))
                startActivity(intent)

            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            // The span covers 0 to `SS.length`, so the whole title gets the style built from
            // `R.font.roboto_slab_regular`.
            val SS = SpannableString(title)
            SS.setSpan(ResourcesCompat.getFont(applicationContext,
                    R.font.roboto_slab_regular), 0, SS.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar!!.setTitle(SS)
            AppUtils.applyActionBarTitle(SS.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }

    private fun setupViews() {
        // All three extras are cast straight to `Int`. A launcher that leaves one out, or passes
        // another type, makes this cast throw.
        tournamentId = intent.extras?.get("tournament_id") as Int
        scorerId = intent.extras!!["scorerId"] as Int
        cityId = intent.extras!!["city_id"] as Int
        swipeLayout.isEnabled = false
        btnDone.visibility = View.VISIBLE
        btnCancel.visibility = View.VISIBLE
        btnDone.text = getString(R.string.add_scorer)
        val mLayoutManager = GridLayoutManager(this, 3)
        rvTeams.layoutManager = mLayoutManager
        rvTeams.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {}
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                val id = view!!.id
                // Only a click on the delete button of an item starts removal; other child views
                // do nothing.
                if (id == com.norvirex.gcc.R.id.btnDelete) {
                    confirmRemoveScorer(position)
                }
            }
        })
        btnDone.setOnClickListener { v: View? ->
            val intent = Intent(this, AddPlayerActivity::class.java)
            // Passes an empty `player_ids` string and the `isAddScorer` flag. The result comes
            // back under `addPlayersRequestCode`.
            intent.putExtra("player_ids", "")
            intent.putExtra("isAddScorer", true)
            intent.putExtra("city_id", cityId)
            startActivityForResult(intent, addPlayersRequestCode)
        }
        btnCancel.setOnClickListener { v: View? ->
            AppUtils.finishActivity(this@TournamentScorerActivityKt)
        }
        // Loading runs last, after the listeners are set, so the fetched list lands in a fully
        // set-up grid.
        loadMyTeamScorers()
    }

    private fun loadMyTeamScorers() {
        // The progress dialog is dismissed only by the callback, both on error and once the list
        // is shown.
        progressDialog = AppUtils.showProgress(this, true)
        val call = NorviRex.apiService.getTournamentScorers(AppUtils.getApiHeader(this), NorviRex.getInstance().accessToken2, tournamentId)
        ApiClient2.call("my_team", call, object : ApiCallback {
            override fun handleResult(err: ErrorResponse?, response: BaseResponse?) {
                swipeLayout.isRefreshing = false
                if (err != null) {
                    AppUtils.dismissProgress(progressDialog)
                    // On a failed request, the server's error message is shown in the empty view
                    // in place of the grid.
                    toggleEmptyView(true, err.message)
                } else {
                    Logger2.d("JSON $response")
                    try {
                        val jsonResponse = response!!.jsonObject
                        if (jsonResponse != null) {
                            // A new list replaces the old one, so scorers from a previous load
                            // never carry over. A missing or empty `scorers` array leaves it
                            // empty.
                            scorers = ArrayList()
                            if (jsonResponse.optJSONArray("scorers") != null) {
                                val scorerArray = jsonResponse.optJSONArray("scorers")
                                val len = scorerArray.length()
                                if (len > 0) {
                                    for (i in 0 until len) {
                                        val matchJson = scorerArray.optJSONObject(i)
                                        val score = ScorerModelKt(matchJson)
                                        scorers.add(score)
                                    }
                                }
                            }
                            swipeLayout.isRefreshing = false
                            // An empty result shows the add-scorer prompt rather than an empty
                            // grid.
                            if (scorers.size == 0) {
                                toggleEmptyView(true, getString(R.string.add_scorer_msg))
                            } else {
                                toggleEmptyView(false, "")
                                // Inside `also`, `it` is the new adapter. It gets the scorer id
                                // from the intent and the signed-in user's id, both as strings.
                                scorerAdapter = ScorerAdapterKt(R.layout.raw_team_data_grid_activity, scorers, this@TournamentScorerActivityKt, true).also {
                                    it.setCurrentUserId(scorerId.toString() + "")
                                    it.setCreatorId(NorviRex.getInstance().currentUser.userId.toString() + "")
                                }
                                rvTeams.adapter = scorerAdapter
                            }
                        }
                        AppUtils.dismissProgress(progressDialog)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        AppUtils.dismissProgress(progressDialog)
                        toggleEmptyView(true, e.message)
                    }
                }
            }
        })
    }

    private fun confirmRemoveScorer(position: Int) {
        // show dialog and perform action
        AppUtils.showAlertDialog(this@TournamentScorerActivityKt, getString(R.string.remove), getString(R.string.alert_msg_confirmed_delete_scorer),
                "", true, 1, getString(R.string.btn_remove), getString(R.string.btn_cancel),
                { view ->
                    val id = view.id
                    // Only the dialog's action button removes the scorer; cancelling does nothing.
                    if (id == com.norvirex.gcc.R.id.btnAction) {
                        // start deleting Process
                        removeScorer(position)
                    }
                }, false)
    }

    /**
     * Sends every scorer except the one at `position`, so the submitted list is the wanted final
     * list. For example, with three scorers and `position` 1, the array holds the users at 0 and
     * 2.
     */
    private fun removeScorer(position: Int) {
        val jsarrays = JsonArray()
        // With no scorers, `size` is -1 and `0..-1` is an empty range, so the loop does not run.
        val size = scorers.size - 1
        for (i in 0..size) {
            if (position != i) { // do not add selected scorer
                val jsonObject = JsonObject()
                jsonObject.addProperty("user_id", scorers[i].userId)
                jsarrays.add(jsonObject)
            }
        }
        submitScorers(jsarrays)
    }

    /**
     * Builds the full list of current scorer ids and appends the picked player's `pkPlayerId` as a
     * string. The whole list is submitted, not just the new entry.
     */
    private fun addPlayerAsScorer(player: Player) {
        val jsarrays = JsonArray()
        val size = scorers.size - 1
        for (i in 0..size) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("user_id", scorers[i].userId)
            if (!jsarrays.contains(jsonObject)) {
                jsarrays.add(jsonObject)
            }
        }
        val jsonObject = JsonObject()
        jsonObject.addProperty("user_id", player.pkPlayerId.toString())
        if (!jsarrays.contains(jsonObject)) {
            jsarrays.add(jsonObject)
        }
        submitScorers(jsarrays)
    }

    /**
     * Lists the current scorers first and then every player picked in the list. Each entry holds
     * one `user_id`, and the whole array is submitted in one call.
     */
    private fun addPlayerListAsScorers(playerList: ArrayList<Player>) {
        val jsarrays = JsonArray()
        val hashSet = HashSet<ScorerModelKt>()
        hashSet.addAll(scorers)
        val lastScorerIndex = scorers.size - 1
        for (i in 0..lastScorerIndex) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("user_id", scorers[i].userId)
            if (!jsarrays.contains(jsonObject)) {
                jsarrays.add(jsonObject)
            }
        }
        val lastPlayerIndex = playerList.size - 1
        for (i in 0..lastPlayerIndex) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("user_id", playerList[i].pkPlayerId.toString())
            if (!jsarrays.contains(jsonObject)) {
                jsarrays.add(jsonObject)
            }
        }
        submitScorers(jsarrays)
    }

    /**
     * Shared by add and remove. It posts the list with `tournamentId` as a string, and on success
     * the server's array becomes the new `scorers`.
     */
    private fun submitScorers(jsonObjectScorers: JsonArray) {
        Logger2.json("$jsonObjectScorers")
        val requestBody = AddScorerToTournamentRequestKt(jsonObjectScorers, tournamentId.toString())
        val call = NorviRex.apiService.addTournamentScorers(AppUtils.getApiHeader(this), NorviRex.getInstance().accessToken2,
                requestBody)

        progressDialog = AppUtils.showProgress(this, true)

        ApiClient2.call("addTournamentRound", call, object : ApiCallback {
            override fun handleResult(err: ErrorResponse?, response: BaseResponse?) {
                if (err != null) {
                    Logger2.d("err $err")
                    // On error, the server's message is shown as a toast. The grid and `scorers`
                    // are left as they were.
                    showSuccessToast(err.message)
                    AppUtils.dismissProgress(progressDialog)
                } else {

                    // The Gson array is written out as text and parsed again with `org.json`,
                    // because `ScorerModelKt` is built from `org.json` objects.
                    val jsonObj: JsonElement = response!!.data as JsonArray
                    Logger2.d("getAllRounds $jsonObj")

                    try {
                        // The list is cleared before parsing. If a `JSONException` is thrown
                        // partway through, it keeps only the entries read so far.
                        scorers.clear()
                        val jsonArray = JSONArray(jsonObj.toString())

                        val len = jsonArray.length()
                        if (len > 0) {
                            for (i in 0 until len) {
                                val matchJson = jsonArray.getJSONObject(i)
                                val score = ScorerModelKt(matchJson)
                                scorers.add(score)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }


                    // A new adapter is built each time, rather than the old one being updated, so
                    // the grid always shows the list just parsed.
                    if (scorers.size > 0) {
                        this@TournamentScorerActivityKt.let {
                            scorerAdapter = ScorerAdapterKt(R.layout.raw_team_data_grid_activity, scorers, it, true).also {
                                it.setCurrentUserId(scorerId.toString() + "")
                                it.setCreatorId(NorviRex.getInstance().currentUser.userId.toString() + "")
                            }
                            rvTeams.adapter = scorerAdapter
                        }
                        toggleEmptyView(false, "")
                    } else {
                        toggleEmptyView(true, getString(R.string.add_scorer_msg))
                    }

                    AppUtils.dismissProgress(progressDialog)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results other than `RESULT_OK` are ignored, so backing out of the picker changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == selectPlayerRequestCode)
            {
                if (data!!.hasExtra("Selected Player")) {
                    val player = data.extras!!.getParcelable<Player>("Selected Player")

                    if (player != null) {
                        addPlayerAsScorer(player)
                    }
                }

            } else if (requestCode == addPlayersRequestCode) {
                // A single `Selected Player` takes priority. The `player_list` extra is read only
                // when it is absent.
                if (data!!.hasExtra("Selected Player")) {

                    val s = data.extras!!.getParcelable<Player>("Selected Player")
                    if (s != null) {

                        addPlayerAsScorer(s);
                    }
                } else {
                    val playerList = data.getParcelableArrayListExtra<Player>("player_list")
                    // Submits only when the list is non-null and holds at least one player.
                    if ((playerList?.size ?: 0) > 0 && playerList != null) {

                        addPlayerListAsScorers(playerList);
                    }
                }
            }
        }
    }

    private fun showInfoDialog() {
        AppUtils.showAlertDialog(this, "2131889273", "2131886225"
                , "", true, 4,
                getString(R.string.btn_ok), "",
                null, true, getString(R.string.app_name), getString(R.string.app_name))
    }

    /**
     * Lets `AppUtils` handle the button's type, then shows the info dialog again.
     */
    override fun onDialogButtonClick(type: Int?, action: String?) {
        AppUtils.handleInfoDialogAction(this, type!!)
        showInfoDialog()
    }
}
