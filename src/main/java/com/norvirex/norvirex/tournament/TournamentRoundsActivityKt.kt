/*
 * Shows the rounds of one tournament in a list, loaded from the API when the screen opens and
 * again whenever the add-rounds screen returns RESULT_OK. onCreate must run setupViews before
 * loadRounds, because setupViews reads the tournament id and select flag from the intent that the
 * load and the adapter then use. The rounds list is shared state: loadRounds refills it,
 * DeleteRoundCallback removes from it, and openAddRounds passes it on. When opened with
 * hasSelectOption, the bottom button returns the chosen round's id to the caller; otherwise it
 * only closes the screen.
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
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.Round
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.ToastUtils
import app.booking.BaseActivity2
import app.booking.InsightsHost
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import org.json.JSONArray
import org.json.JSONException
import retrofit2.Call

class TournamentRoundsActivityKt : BaseActivity2(), InsightsHost {
    /**
     * Reached only from onRoundActionClick, after the user has confirmed the delete dialog for
     * this position.
     */
    private fun triggerDeleteRound(round: Round, position: Int) {
        deleteRound(round, position)
    }

    /**
     * Used both to start the add-rounds screen and to match its result in onActivityResult, so
     * both sides must see the same value.
     */
    var requestCode = 0
    var progressDialog: Dialog? = null
    /**
     * Null until a load returns at least one round; the click handlers use it with !!, so they
     * assume rows exist only after a successful load.
     */
    var adapter: AddRoundAdapterKt? = null
    var tournamentId = 0
    /**
     * Passed to the adapter and decides whether the bottom button returns a selected round or
     * simply closes.
     */
    var hasSelectOption = false

    /**
     * The same list instance is handed to the adapter, so removing from it and then notifying the
     * adapter keeps the rows and the data in step.
     */
    val rounds: ArrayList<Round> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_player_matches)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.rounds_title)
        // Must come before loadRounds, since tournamentId is still 0 until setupViews reads the
        // extras.
        setupViews()
        loadRounds()
    }

    private fun loadRounds() {
        val call: Call<JsonObject> = NorviRex.apiService.getTournamentRounds(AppUtils.getApiHeader(this), NorviRex.getInstance().accessToken2, tournamentId)

        progressDialog = AppUtils.showProgressDialog(this, true)
        val apiCallback: ApiCallback = object : ApiCallback() {

            override fun handleResult(resp: ErrorResponse?, response: BaseResponse?) {
                // Any error except code 23010 shows the empty state; that code, like no error,
                // goes on to parse the data.
                if (resp != null && resp.code != 23010) {
                    Logger2.log("err $resp")
                    AppUtils.dismissProgressDialog(progressDialog)
                    updateEmptyState(this@TournamentRoundsActivityKt, true, getString(R.string.add_Rounds_msg))
                } else {
                    val result = response!!.data as JsonArray

                    Logger2.log("getAllRounds $result")
                    try {
                        // Cleared first so a reload after adding rounds replaces the list instead
                        // of appending duplicates.
                        rounds.clear()
                        // Converted from Gson to org.json because Round is built from a
                        // JSONObject.
                        val teamArray = JSONArray(result.toString())
                        val length = teamArray.length()
                        // Needed because a do-while runs its body once; with length 0,
                        // getJSONObject(0) would throw.
                        if (length > 0) {
                            var i = 0
                            do {
                                val round = Round(teamArray.getJSONObject(i))
                                rounds.add(round)
                                i++
                            } while (i < length)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    if (rounds.size > 0) {

                        val sharedPrefs = SharedPrefs.getInstance(this@TournamentRoundsActivityKt, AppConstants.norvirexPref)!!
                        // The flag key is the preference prefix followed by the tournament id, so
                        // each tournament keeps its own flag, e.g. tournament 42 gets a key ending
                        // in 42.
                        sharedPrefs.putBoolean(AppConstants.roundAddedPref + tournamentId, true)
                        // A fresh adapter is built on every load, so any earlier selection is not
                        // kept across reloads.
                        adapter = AddRoundAdapterKt(R.layout.raw_add_rounds, rounds, this@TournamentRoundsActivityKt, hasSelectOption, false)
                        findViewById<RecyclerView>(R.id.rvMatches)!!.adapter = adapter
                        updateEmptyState(this@TournamentRoundsActivityKt, false, "")
                    } else {
                        updateEmptyState(this@TournamentRoundsActivityKt, true, getString(R.string.add_Rounds_msg))
                    }
                    // Dismissed on this path after both the list and empty outcomes; the error
                    // path dismisses it separately above.
                    AppUtils.dismissProgressDialog(progressDialog)
                }
            }
        }

        ApiClient2.call("getAllRounds", call, apiCallback)
    }

    private fun setupViews() {
        // The cast throws if tournament_id is missing or not an Int, so every caller must pass it.
        tournamentId = intent.extras?.get("tournament_id") as Int

        if (intent.hasExtra("hasSelectOption")) {
            hasSelectOption = intent.extras!!.getBoolean("hasSelectOption", false)
        }

        val btnAddTeam = findViewById<Button>(R.id.btnAddTeam)
        val btnCancel = findViewById<Button>(R.id.btnCancel)
        val rvMatches = findViewById<RecyclerView>(R.id.rvMatches)
        btnAddTeam!!.visibility = View.VISIBLE
        btnCancel!!.visibility = View.VISIBLE
        btnAddTeam!!.text = getString(R.string.title_activity_add_rounds)
        rvMatches!!.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color_old))
        rvMatches!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // A row tap toggles selection; a child view tap inside a row asks to confirm deleting that
        // round.
        rvMatches.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                this@TournamentRoundsActivityKt.adapter!!.toggleRoundSelection(position, this@TournamentRoundsActivityKt.adapter!!.data[position] as Round)
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The dialog reports its button clicks through this listener, which keeps the
                // tapped position for onRoundActionClick.
                val listener = View.OnClickListener { v -> onRoundActionClick(this@TournamentRoundsActivityKt, position, v) }
                AppUtils.showAlertDialog(this@TournamentRoundsActivityKt, getString(R.string.delete_round_title),
                        getString(R.string.alert_msg_confirmed_delete_round, rounds[position].roundName),
                        "", true, 1, getString(R.string.btn_delete), getString(R.string.btn_cancel), listener, false)
            }
        })

        btnAddTeam!!.setOnClickListener { view -> openAddRounds(this, view) }

        btnCancel!!.setOnClickListener { view -> confirmRoundSelection(this, view) }
    }

    private fun onRoundActionClick(activity: TournamentRoundsActivityKt, position: Int, view: View) {
        // Only the dialog's action button deletes; any other button id does nothing here.
        if (view.id == com.norvirex.gcc.R.id.btnAction) {
            val round = activity.rounds[position]
            activity.triggerDeleteRound(round, position)
        }
    }

    private fun deleteRound(round: Round, position: Int) {
        // A separate dialog from the field, handed to the callback so the delete request dismisses
        // its own dialog.
        val progressDialog = AppUtils.showProgressDialog(this, true)
        val apiCallback: ApiCallback = DeleteRoundCallback(progressDialog, this, round, position)
        ApiClient2.call("delete_match", NorviRex.apiService.deleteTournamentRound(AppUtils.getApiHeader(this), NorviRex.getInstance().accessToken2, round.roundId),
                apiCallback)
    }

    private fun showEmptyState(status: Boolean, msg: String?) {
        val viewEmpty = findViewById<View>(R.id.viewEmpty)
        // Showing the empty state stretches the view to full height with no margins and fills in
        // its image, title and styled text; hiding it just sets GONE.
        if (status) {
            val tvDetail = findViewById<TextView>(R.id.tvDetail)
            val param = viewEmpty!!.layoutParams as RelativeLayout.LayoutParams
            param.setMargins(0, 0, 0, 0)
            param.height = RelativeLayout.LayoutParams.MATCH_PARENT
            viewEmpty!!.layoutParams = param
            tvDetail!!.setPadding(AppUtils.dpToPx(this, 25), 0, AppUtils.dpToPx(this, 25), 0)
            viewEmpty!!.setBackgroundResource(R.color.white)
            viewEmpty!!.visibility = View.VISIBLE
            tvDetail!!.text = AppUtils.getStyledText(this, R.string.add_Rounds_msg)
            // The same string is passed as both the full text and the part to highlight, so the
            // whole title is highlighted.
            findViewById<TextView>(R.id.tvTitle)!!.text = AppUtils.getHighlightedText(this, getString(R.string.title_activity_add_rounds), getString(R.string.title_activity_add_rounds))
            findViewById<AppCompatImageView>(R.id.ivImage)!!.setImageResource(R.drawable.rounds_blank_state)
        } else {
            viewEmpty!!.visibility = View.GONE
        }


    }

    override fun onDialogConfirm(requestCode: Int?, from: String?) {
        // requestCode is force-unwrapped, so a null code throws before the info dialog appears.
        AppUtils.setLanguage(this, requestCode!!)
        showInfoDialog()
    }

    /**
     * Holds the dialog, round and tapped position taken when the delete began, so the result
     * updates the right row.
     */
    private class DeleteRoundCallback(private val dialog: Dialog, private val activity: TournamentRoundsActivityKt, private val round: Round, private val position: Int) : ApiCallback() {

        override fun handleResult(resp: ErrorResponse?, response: BaseResponse?) {
            // Dismissed first so the dialog closes whether the request failed or succeeded.
            AppUtils.dismissProgressDialog(dialog)
            if (resp != null) {
                Logger2.log("err $resp")
                ToastUtils.showSuccessToast(activity, resp.message)
            } else {
                try {
                    // Removes the round by object, then notifies the adapter at the tapped
                    // position so only that row is taken out.
                    activity.rounds.remove(round)
                    activity.adapter!!.notifyItemRemoved(position)
                    // Deleting the last round switches to the empty state.
                    if (activity.rounds.size == 0) {
                        activity.updateEmptyState(activity, true, activity.getString(R.string.add_Rounds_msg))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

    private fun updateEmptyState(activity: TournamentRoundsActivityKt, status: Boolean, msg: String) {
        activity.showEmptyState(status, msg)
    }

    /**
     * Handed to the add-groups prompt in onActivityResult; openAddGroups only acts on the action
     * button.
     */
    private val addGroupClickListener = View.OnClickListener { v -> openAddGroups(this, v) }

    private fun openAddRounds(activity: Activity, view: View) {
        val intent = Intent(activity, AddRoundsActivityKt::class.java)
        intent.putExtra("tournament_id", tournamentId)
        // Sends the current rounds to the add screen under extra_tournament_rounds.
        intent.putExtra("extra_tournament_rounds", rounds)
        activity.startActivityForResult(intent, requestCode)
    }

    private fun confirmRoundSelection(activity: TournamentRoundsActivityKt, v: View) {
        if (hasSelectOption) {
            // A selectedPosition of -1 or below means nothing is chosen; a null adapter means no
            // rounds were loaded.
            if (adapter != null && adapter!!.selectedPosition > -1) {
                val intent = Intent()
                // The chosen round's id goes back to the caller under tournament_round_id with
                // RESULT_OK.
                intent.putExtra("tournament_round_id", (adapter!!.data[adapter!!.selectedPosition] as Round).roundId)
                activity.setResult(Activity.RESULT_OK, intent)

                AppUtils.finishActivity(activity)
            } else {
                // With nothing chosen, the screen stays open and a message asks the user to add
                // rounds.
                ToastUtils.showSuccessToast(activity, getString(R.string.msg_add_rounds))
            }
        } else {
            AppUtils.finishActivity(activity)
        }
    }

    private fun openAddGroups(activity: Activity, view: View) {
        if (view.id == com.norvirex.gcc.R.id.btnAction) {
            val intent = Intent(activity, TournamentGroupsActivityKt::class.java)
            intent.putExtra("extra_is_add_group", true)
            intent.putExtra("tournament_id", tournamentId)
            activity.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // Only the add-rounds result reloads the list; other request codes are ignored.
            if (requestCode == this.requestCode) {
                loadRounds()

                // data is force-unwrapped, so an OK result with no intent throws; a true hasGroups
                // then asks whether to add groups.
                if (data!!.hasExtra("hasGroups") && data.extras != null && data.extras!!.getBoolean("hasGroups", false)) {
                    AppUtils.showAlertDialog(this, getString(R.string.add_groups), getString(R.string.add_groups_msg), "",
                            false, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), addGroupClickListener, false)
                }

            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        when (id) {
            // Home closes the screen, action_info shows the info dialog and action_video_help
            // opens the help video.
            android.R.id.home -> AppUtils.finishActivity(this)
            R.id.action_info -> {
                showInfoDialog()
            }

            R.id.action_video_help -> try {
                val intent = Intent(this, VideoYouTubePlayerActivity::class.java)
                // A server-provided video id is preferred; the string resource is used only when
                // no help videos are loaded.
                val videoId: String? = if (NorviRex.getInstance().helpVideos != null) {
                    NorviRex.getInstance().helpVideos.roundGroupVideo
                } else {
                    getString(R.string.help_video_round_group)
                }
                intent.putExtra("extra_video_id", videoId)
                startActivity(intent)
            } catch (anfe: ActivityNotFoundException) {
                anfe.printStackTrace()
            }

        }
        // The super result is returned even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            // The font span covers the whole title, from 0 to its length, before AppUtils styles
            // the action bar title.
            val font = ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular)
            val s = SpannableString(title)
            s.setSpan(font, 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar!!.setTitle(s)
            AppUtils.setActionBarTitle(s.toString(),supportActionBar,this)

        } else {
            super.setTitle(title)
        }
    }

    private fun showInfoDialog() {
        // Cancelable info dialog with one OK button and no click listener, used from the menu and
        // after onDialogConfirm.
        AppUtils.showAlertDialog(this, "2131889176", "2131886221", "", true, 4, getString(R.string.btn_ok), "", null, true)
    }

}
