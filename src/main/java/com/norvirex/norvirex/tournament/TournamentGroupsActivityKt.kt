/*
 * Lists a tournament's groups and lets the user add, edit or delete them, or pick one when opened
 * with hasSelectOption. onCreate reads extras and wires the list and buttons in initViews, then
 * loadGroups fetches all rounds and parses them into groups. A GroupAdapterKt is built only when
 * at least one group exists; otherwise the empty state is shown. Add and edit open
 * AddGroupActivityKt with the same requestCode, and a RESULT_OK reply reloads the list.
 * deleteGroup removes rows from the shared groups list only after the server confirms.
 */
package com.norvirex.norvirex.tournament

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.GroupsModelKt
import com.norvirex.gcc.R
import com.google.gson.JsonArray
import androidx.core.content.ContextCompat
import app.booking.BaseActivity2
import app.booking.InsightsHost
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.fragment_player_matches.*
import org.json.JSONArray
import org.json.JSONException

class TournamentGroupsActivityKt : BaseActivity2(), InsightsHost {

    /**
     * Stays 0 and is used for both the add and the edit launches, so onActivityResult cannot tell
     * them apart; both simply reload.
     */
    private var requestCode: Int = 0
    var tournamentId: Int = 0
    var progressDialog: Dialog? = null
    var groupAdapter: GroupAdapterKt? = null
    var groups = ArrayList<GroupsModelKt>()
    var listWidth: Int = 0
    /**
     * Comes from the hasSelectOption extra. It changes what btnCancel does and sets the adapter's
     * editMode.
     */
    var selectable: Boolean = false


    /**
     * Stores the app language whose id the dialog confirmed, then shows the groups info dialog again.
     */
    override fun onDialogConfirm(requestCode: Int?, resonseCode: String?) {
        AppUtils.setLanguage(this, requestCode!!)
        showInfoDialog()
    }

    /**
     * initViews must run before loadGroups, because loadGroups reads tournamentId and selectable,
     * which initViews sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_player_matches)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        initViews()
        title = getString(R.string.groups_title)
        loadGroups()
    }
    /**
     * Informational alert with a single OK button and no click handler.
     */
    private fun showInfoDialog() {
        AppUtils.showAlertDialog(this, getString(R.string.groups_title), getString(R.string.add_group_info), "", true,
                4, getString(R.string.btn_ok), "", null, false)
    }


    /**
     * Hides the video-help entry that onOptionsItemSelected handles.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bedge_info, menu)
        menu.findItem(R.id.action_video_help).isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_info -> showInfoDialog()
            android.R.id.home -> AppUtils.finishWithAnimation(this@TournamentGroupsActivityKt)
            R.id.action_video_help ->{
           try {
                val videoIntent = Intent(this, VideoYouTubePlayerActivity::class.java)
                // Uses the app-wide help video id when help videos are loaded, and falls back to a
                // string resource otherwise.
                videoIntent.putExtra("extra_video_id", if (NorviRex.getInstance().helpVideos != null) NorviRex.getInstance().helpVideos.roundGroupVideo else getString(R.string.help_video_round_group))
                startActivity(videoIntent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initViews() {
        // tournament_id must be present as an Int; the cast throws if it is missing.
        tournamentId = intent.extras?.get("tournament_id") as Int
        if (intent.hasExtra("hasSelectOption")) {
            // Defaults to false when the extra is absent or extras is null.
            selectable = intent.extras?.getBoolean("hasSelectOption", false) ?: false
        }
        // The layout is reused, so btnAddTeam is relabelled and btnCancel acts as the
        // confirm-or-close button.
        btnAddTeam.visibility = View.VISIBLE
        btnCancel.visibility = View.VISIBLE
        btnAddTeam.text = getString(R.string.add_groups)
        rvMatches.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color_old))

        rvMatches.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvMatches.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // Delete asks for confirmation first. Edit passes the tapped group as the
                // hasGroups extra. The delete branch reads the group from adapter.data, while the
                // edit branch reads groups directly.
                if (view!!.id == R.id.ivDelete) {
                    val groupsModel = adapter!!.data[position] as GroupsModelKt
                    confirmDeleteGroup(groupsModel, position)
                } else if (view.id == R.id.ivEdit) {
                    //Edit feature
                    val intentAddGroup = Intent(this@TournamentGroupsActivityKt, AddGroupActivityKt::class.java)
                    intentAddGroup.putExtra("tournament_id", tournamentId)
                    intentAddGroup.putExtra("hasGroups", groups[position])
                    startActivityForResult(intentAddGroup, requestCode)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // In picker mode, a tap on a row records it as the chosen group in the adapter.
                groupAdapter!!.toggleSelection(position)
            }
        })
        btnAddTeam.setOnClickListener {
            val intentAddGroup = Intent(this@TournamentGroupsActivityKt, AddGroupActivityKt::class.java)
            intentAddGroup.putExtra("tournament_id", tournamentId)
            startActivityForResult(intentAddGroup, requestCode)
        }

        btnCancel.setOnClickListener {
            if (selectable) {
                // selectedPosition > -1 means a row was picked, and its groupId is returned as
                // tournament_group_id. With nothing picked, the user gets a prompt and the screen
                // stays open.
                if (groupAdapter != null && groupAdapter!!.selectedPosition > -1) {
                    val intent = Intent()
                    intent.putExtra("tournament_group_id", groupAdapter!!.data[groupAdapter!!.selectedPosition].groupId)
                    setResult(Activity.RESULT_OK, intent)
                    AppUtils.finishWithAnimation(this@TournamentGroupsActivityKt)
                } else {
                    showSuccessToast(this@TournamentGroupsActivityKt,getString(R.string.msg_add_group))
                }
            } else {
                // Outside picker mode, the button only closes the screen.
                AppUtils.finishWithAnimation(this@TournamentGroupsActivityKt)
            }
        }

    }


    /**
     * Only the btnAction button deletes. A null groupId skips the delete without any message.
     */
    fun confirmDeleteGroup(groupsModel: GroupsModelKt, position: Int) {
        AppUtils.showAlertDialog(this, getString(R.string.mnu_title_delete), getString(R.string.alert_msg_confirmed_delete_group), "", true, 1, getString(R.string.btn_delete), getString(R.string.btn_cancel), { view ->
            when (view.id) {
                R.id.btnAction -> groupsModel.groupId?.let { deleteGroup(it, position) }
            }
        }, false)
    }

    /**
     * A progress dialog is shown before the call and dismissed in both result branches.
     */
    private fun deleteGroup(teamTournamentId: String, position: Int) {
        val call = NorviRex.apiService.deleteTeamFromTournament(AppUtils.getAuthHeader(this), NorviRex.getInstance().accessToken2, teamTournamentId)
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("deleteTeamFromTournament", call, object : ApiCallback {
            override fun handleResult(errorResponse: ErrorResponse?, response: BaseResponse?) {

                if (errorResponse == null) {
                    // Removes the row only if the position is still in range, so a shorter list
                    // after a reload does not throw.
                    if (groupAdapter != null && groups.size > position) {
                        groups.removeAt(position)
                        groupAdapter!!.notifyDataSetChanged()
                    }
                    // Deleting the last group switches the screen to the empty state.
                    if (groups.size == 0) {
                        showEmptyMessage(true, getString(R.string.no_groups_msg))
                    }
                    AppUtils.dismissDialog(progressDialog)
                } else {
                    Logger2.d("err $errorResponse")
                    showSuccessToast(this@TournamentGroupsActivityKt,errorResponse.message)
                    AppUtils.dismissDialog(progressDialog)
                }
            }
        })
    }

    /**
     * The empty view fills the parent with a white background and padded text. Its title, detail
     * and image come from fixed resources.
     */
    private fun showEmptyMessage(isEmpty: Boolean, msg: String) {
        if (isEmpty) {

            val params = viewEmpty.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            viewEmpty.layoutParams = params
            tvDetail.setPadding(AppUtils.dpToPx(this, 25), 0, AppUtils.dpToPx(this, 25), 0)
            viewEmpty.setBackgroundResource(R.color.white)
            viewEmpty.visibility = View.VISIBLE
            tvDetail.text = AppUtils.getStyledText(this@TournamentGroupsActivityKt, R.string.no_groups_msg)
            tvTitle.text = AppUtils.getHighlightedText(this@TournamentGroupsActivityKt, getString(R.string.add_groups), getString(R.string.add_groups))!!
            ivImage.setImageResource(R.drawable.groups_blank_state)
        } else {
            viewEmpty.visibility = View.GONE
        }
    }

    /**
     * Shows a progress dialog, fetches the groups of tournamentId, and rebuilds the list on the
     * callback.
     */
    private fun loadGroups() {
        val call = NorviRex.apiService.getTournamentGroups(AppUtils.getAuthHeader(this), NorviRex.getInstance().accessToken2, tournamentId)
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("getAllRounds", call, object : ApiCallback {
            override fun handleResult(errorResponse: ErrorResponse?, response: BaseResponse?) {

                if (errorResponse == null) {
                    val jsonArray = response!!.data as JsonArray
                    Logger2.d("getAllRounds $jsonArray")
                    try {
                        // Clearing first makes a reload replace the list instead of appending to
                        // it. If a JSONException occurs partway, the groups parsed before the bad
                        // entry are kept.
                        groups.clear()
                        val data = JSONArray(jsonArray.toString())
                        val len = data!!.length()
                        if (len > 0) {
                            for (i in 0 until len) {
                                val loc = data.getJSONObject(i)
                                val roundObj = GroupsModelKt(loc)
                                groups.add(roundObj)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    if (groups.size > 0) {
                        val prefs = SharedPrefs.getPrefs(this@TournamentGroupsActivityKt, AppConstants.norvirexPref)
                        // Remembers that this tournament has groups, under a key with tournamentId
                        // appended; for example, tournament 42 gets the suffix 42.
                        prefs!!.setBoolean(AppConstants.groupAddedPref + tournamentId, true)

                        val displayMetrics = resources.displayMetrics
                        // Uses integer arithmetic to get 28% of the screen width: 1080 px gives
                        // 30240 / 100 = 302 px.
                        listWidth = displayMetrics.widthPixels * 28 / 100
                        // A new adapter is created on every successful load, over the same groups
                        // list.
                        groupAdapter = GroupAdapterKt(R.layout.raw_add_groups, groups, listWidth)
                        groupAdapter!!.editMode = selectable
                        rvMatches.adapter = groupAdapter
                        showEmptyMessage(false, "")
                    } else {
                        showEmptyMessage(true, getString(R.string.no_groups_msg))
                    }
                    AppUtils.dismissDialog(progressDialog)
                    // With extra_is_add_group set, the add screen opens automatically by
                    // simulating a tap. This happens after a load whether it succeeded or failed.
                    // The extra stays on the intent, so every later reload repeats it.
                    if (intent.hasExtra("extra_is_add_group") && (intent.extras?.getBoolean("extra_is_add_group") ?: false)) {
                        (findViewById<Button>(R.id.btnAddTeam))!!.callOnClick()
                    }
                } else {
                    Logger2.d("err $errorResponse")
                    AppUtils.dismissDialog(progressDialog)
                    errorResponse.code
                    // A failed load shows the same empty state as a load that returned no groups.
                    showEmptyMessage(true, getString(R.string.no_groups_msg))
                    if (intent.hasExtra("extra_is_add_group") && (intent.extras?.getBoolean("extra_is_add_group") ?: false)) {
                        (findViewById<Button>(R.id.btnAddTeam))!!.callOnClick()
                    }

                }
            }
        })
    }

    /**
     * RESULT_OK with the matching code reloads the list. RESULT_CANCELED from the child closes
     * this screen with the same result, so backing out of the add screen also leaves this list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (resultCode) {
            Activity.RESULT_OK -> {
                if (requestCode == this.requestCode) loadGroups()
            }
            Activity.RESULT_CANCELED -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }
}
