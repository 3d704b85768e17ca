/*
 * Lets the user attach a match to one tournament round and, where that round has groups, to one
 * group, then posts that choice to the server and returns it to the calling screen. Setup reads
 * the ids from the intent and builds two collapsible lists; loadRounds fills the rounds list and
 * preselects the round matching tournamentRoundId. Picking a round whose hasGroup is 1 calls
 * loadTournamentGroups, which fills and shows the groups list, and btnDone hands the chosen ids to
 * submitMatchRound. The roundsLoading and groupsLoading flags are shared between the loaders and
 * onStop/onRestart, so a load cancelled when the screen stops is reissued when it comes back.
 */
package com.norvirex.norvirex.tournament

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MatchesActivity
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ScreenCaptureActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.GroupsModelKt
import com.norvirex.norvirex.model.Round
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import app.util.AppUtils
import app.util.showSuccessToast
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2

import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_add_rounds.*

import org.json.JSONArray
import org.json.JSONException

import retrofit2.Call

class MapRoundsGroupsActivityKt : ScreenCaptureActivity(), View.OnClickListener {
    /**
     * Shared by loadRounds and loadTournamentGroups so that onStop can dismiss whichever of them
     * is pending; submitMatchRound uses its own local dialog instead.
     */
    var progressDialog: Dialog? = null
    var roundsAdapter: AddRoundAdapterKt? = null
    var groupsAdapter: RoundWiseGroupsAdapterKt? = null
    private var tournamentId = 0
    private var matchId = 0
    /**
     * Round to preselect once rounds arrive; it stays 0 when the intent has no tournament_round_id
     * extra.
     */
    var tournamentRoundId = 0
    /**
     * A RESULT_OK that comes back in onActivityResult with this code closes this screen as well.
     */
    private val requestCode = 561
    var rounds: ArrayList<Round> = ArrayList()
    val groups = ArrayList<GroupsModelKt>()
    var tempRounds: ArrayList<Round> = ArrayList()
    private var selectedGroupId = ""
    /**
     * Empty at setup time, so btnDone starts hidden until a round or group is tapped.
     */
    private var selectedRounds = ArrayList<Round>()
    /**
     * Both flags are set just before a request and cleared first thing in its callback, so true
     * means the answer has not arrived yet.
     */
    private var roundsLoading = false
    private var groupsLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_rounds)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_activity_map_rounds_groups)
        setupViews()
        loadRounds()
    }

    /**
     * Turns viewEmpty into a full-size white panel by zeroing its margins and making its height
     * MATCH_PARENT, so it covers both lists; its button leads to the btnAction case in onClick.
     */
    private fun showEmptyState(isShow: Boolean, msg: String) {
        if (isShow) {
            val params = viewEmpty.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT
            viewEmpty.layoutParams = params
            tvDetail.setPadding(AppUtils.dpToPx(this, 25), 0, AppUtils.dpToPx(this, 25), 0)
            viewEmpty.setBackgroundResource(R.color.white)
            viewEmpty.visibility = View.VISIBLE
            tvDetail.text = msg
            btnAction.text = getString(R.string.go_to_tournament_settings)
            btnAction.visibility = View.VISIBLE
            btnAction.setOnClickListener(this)
            tvTitle.text =
                AppUtils.formatTitle(this, getString(R.string.title_activity_add_rounds), getString(R.string.title_activity_add_rounds))
            ivImage.setImageResource(R.drawable.rounds_groups_blank_state)
        } else {
            viewEmpty.visibility = View.GONE
        }
    }

    private fun setupViews() {
        // Both ids are cast straight to Int, so the caller must put tournament_id and matchId into
        // the intent as Int extras or this cast throws.
        tournamentId = intent.extras?.get("tournament_id") as Int
        matchId = intent.extras!!["matchId"] as Int
        if (intent.hasExtra("tournament_round_id")) {
            tournamentRoundId = intent.extras!!["tournament_round_id"] as Int
        }
        if (selectedRounds.size > 0) {
            btnDone.visibility = View.VISIBLE
        } else {
            btnDone.visibility = View.GONE
        }
        rvRoundRobin.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color_old))
        rvRoundRobin.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Taps on the rounds list pass true, so any group load they start shows a progress dialog.
        rvRoundRobin.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                selectRound(position, true)
            }
        })
        rvKnockOut.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color_old))
        rvKnockOut.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvKnockOut.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                groupsAdapter!!.toggleRoundSelection(position, groupsAdapter!!.data[position] as GroupsModelKt)
                btnDone.visibility = View.VISIBLE
            }
        })
        rvRoundRobin.isNestedScrollingEnabled = false
        rvKnockOut.isNestedScrollingEnabled = false

        btnDone.setOnClickListener(this)
        tvRoundRobin.setOnClickListener(this)
        tvKnockOut.setOnClickListener(this)

        tvRoundRobin.text = getString(R.string.rounds_title)
        tvKnockOut.text = getString(R.string.groups_title)
        // The rounds section starts open and highlighted, while the groups section stays hidden
        // until a round with groups is chosen.
        highlightTab(tvRoundRobin)
        expandView(rvRoundRobin)
        layKnockOut.visibility = View.GONE
    }

    /**
     * The round is read back from roundsAdapter at index i; for a round without groups the groups
     * section is hidden so groups from an earlier round are not left on screen.
     */
    private fun selectRound(i: Int, shSetScreen: Boolean) {
        roundsAdapter!!.toggleRoundSelection(i, roundsAdapter!!.data[i] as Round)
        btnDone.visibility = View.VISIBLE
        if ((roundsAdapter!!.data[i] as Round).hasGroup == 1) {
            // loadTournamentGroups reads the round from roundsAdapter.selectedPosition, not from
            // i.
            loadTournamentGroups(shSetScreen)
        } else {
            layKnockOut.visibility = View.GONE
        }
    }

    private fun expandView(v: View) {
        // Measures the view at its parent's exact width with unbounded height to learn the full
        // content height it will grow to.
        v.measure(
            View.MeasureSpec.makeMeasureSpec((v.parent as View).width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val matchParentMeasureSpec = v.measuredHeight

        v.layoutParams.height = 1
        v.visibility = View.VISIBLE
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // Height grows linearly, e.g. a measured 400 px view is 200 px at interpolatedTime
                // 0.5; the last frame switches to WRAP_CONTENT so later content changes can still
                // resize it.
                v.layoutParams.height = if (interpolatedTime == 1f)
                    LinearLayout.LayoutParams.WRAP_CONTENT
                else
                    (matchParentMeasureSpec * interpolatedTime).toInt()
                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }

        animation.duration = 200
        v.startAnimation(animation)
    }

    /**
     * Shrinks from the current measured height, e.g. 400 px becomes 300 px at interpolatedTime
     * 0.25, and on the last frame hides the view with GONE instead of setting it to zero;
     * expandView resets the height, so the shrunken value left in layoutParams does not matter.
     */
    private fun collapseView(v: View) {
        val initialHeight = v.measuredHeight
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    v.visibility = View.GONE
                } else {
                    v.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }

        animation.duration = 200
        v.startAnimation(animation)
    }

    override fun onClick(v: View?) {
        // Each tab header toggles its own section, choosing expand or collapse from whether that
        // list is currently GONE.
        when (v!!.id) {
            R.id.tvRoundRobin -> {
                if (rvRoundRobin.visibility == View.GONE) {
                    highlightTab(tvRoundRobin)
                    expandView(rvRoundRobin)
                } else {
                    unhighlightTab(tvRoundRobin)
                    collapseView(rvRoundRobin)
                }
            }
            R.id.tvKnockOut -> {
                if (rvKnockOut.visibility == View.GONE) {
                    highlightTab(tvKnockOut)
                    expandView(rvKnockOut)
                } else {
                    unhighlightTab(tvKnockOut)
                    collapseView(rvKnockOut)
                }
            }
            R.id.btnDone -> {
                // A round must be selected (selectedPosition above -1), or the user only gets a
                // toast.
                if (roundsAdapter != null && roundsAdapter!!.selectedPosition > -1) {
                    if ((roundsAdapter!!.data[roundsAdapter!!.selectedPosition] as Round).hasGroup == 1
                        && layKnockOut.visibility == View.VISIBLE
                    ) {
                        // The group id is sent only when the round has groups and the groups
                        // section is visible; with no groupsAdapter 0 is sent, and a null group id
                        // means nothing is submitted.
                        val selectedGroupId = if (groupsAdapter != null) {
                            (groupsAdapter!!.data[groupsAdapter!!.getSelectedPosition()] as GroupsModelKt).groupId?.toInt()
                        } else {
                            0
                        }
                        if (selectedGroupId != null) {
                            submitMatchRound(
                                (roundsAdapter!!.data[roundsAdapter!!.selectedPosition] as Round).roundId,
                                selectedGroupId
                            )
                        }
                    } else {
                        submitMatchRound((roundsAdapter!!.data[roundsAdapter!!.selectedPosition] as Round).roundId, 0)
                    }
                } else {
                    showSuccessToast(getString(R.string.msg_add_rounds))
                }
            }
            // Returns RESULT_OK carrying isFinishActivity instead of the round and group ids that
            // submitMatchRound returns.
            R.id.btnAction -> {
                val intent = Intent()
                intent.putExtra("isFinishActivity", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Open state: white text on dark gray with an up arrow; unhighlightTab sets the reverse colors
     * and a down arrow.
     */
    private fun highlightTab(tab: TextView) {
        tab.setTextColor(ContextCompat.getColor(this, R.color.white))
        tab.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_gray))
        tab.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            R.drawable.arrow_up,
            0
        )
    }

    private fun unhighlightTab(tab: TextView) {
        tab.setTextColor(ContextCompat.getColor(this, R.color.dark_gray))
        tab.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        tab.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            R.drawable.arrow_down_gray,
            0
        )
    }


    /**
     * Only a RESULT_OK for requestCode 561 closes this screen, passing RESULT_OK on with no
     * extras.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.requestCode) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // The shared dialog is dismissed only while a load is pending, so a finished screen is not
        // touched.
        if (roundsLoading || groupsLoading) {
            AppUtils.dismissDialog(progressDialog)
        }
        // These tags must match the ones passed to ApiClient2.call; update_match has no loading
        // flag, so a cancelled submit is not reissued in onRestart.
        ApiClient2.cancelRequest("getAllRounds")
        ApiClient2.cancelRequest("update_match")
        ApiClient2.cancelRequest("getTournamentGroups")
    }

    override fun onRestart() {
        super.onRestart()
        // A call that onStop cancelled is never answered, so its loading flag is still set.
        if (roundsLoading) {
            loadRounds()
        } else if (groupsLoading && roundsAdapter != null && roundsAdapter!!.selectedPosition > -1) {
            loadTournamentGroups(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                AppUtils.finishActivity(this)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The error path shows the empty state with the add-rounds message; on success an empty list
     * leaves the adapter untouched and only dismisses the dialog.
     */
    private fun loadRounds() {
        val responseCall: Call<JsonObject> = NorviRex.apiService.getTournamentRounds(
            AppUtils.getUserId(this), NorviRex.getInstance().accessToken2, tournamentId
        )
        progressDialog = AppUtils.showProgressDialog(this, true)
        roundsLoading = true
        ApiClient2.call("getAllRounds", responseCall, object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, resObject: BaseResponse?) {
                roundsLoading = false
                if (err != null) {
                    Logger2.logDebug("err $err")
                    AppUtils.dismissDialog(progressDialog)
                    showEmptyState(true, getString(R.string.add_Rounds_msg))
                    return
                }
                val json = resObject!!.data as JsonArray
                Logger2.logDebug("getAllRounds $json")
                var roundPosition = -1
                try {
                    // Cleared before parsing so a reload does not append duplicates; a
                    // JSONException stops the loop and keeps the rounds parsed up to that point.
                    rounds.clear()
                    val array = JSONArray(json.toString())
                    var i = 0
                    val size = array.length()
                    if (size > 0) {
                        do {
                            val rnd = Round(array.getJSONObject(i))
                            rounds.add(rnd)
                            // Keeps the last index whose roundId equals tournamentRoundId, e.g.
                            // ids [4, 7, 9] with tournamentRoundId 7 give roundPosition 1.
                            if (rnd.roundId == tournamentRoundId) {
                                roundPosition = i
                            }
                            i++
                        } while (i < size)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                if (rounds.size > 0) {
                    btnDone.text = getString(R.string.btn_done)
                    roundsAdapter = AddRoundAdapterKt(R.layout.raw_add_rounds, rounds, this@MapRoundsGroupsActivityKt, true, false)
                    roundsAdapter!!.selectedPosition = roundPosition
                    rvRoundRobin.adapter = roundsAdapter
                    showEmptyState(false, "")
                    // Passing false lets the preselected round's groups load without opening a
                    // second dialog.
                    if (roundPosition > -1) {
                        selectRound(roundPosition, false)
                    }
                }
                AppUtils.dismissDialog(progressDialog)
            }
        })
    }

    /**
     * Given to the confirm dialog in loadTournamentGroups; its btnAction ends the screen with the
     * same result as the btnAction case in onClick.
     */
    val actionClickListener = View.OnClickListener { view ->
        if (view.id == R.id.btnAction) {
            val intent = Intent()
            intent.putExtra("isFinishActivity", true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Sends the selected round's id together with matchId and tournamentId; the dialog is opened
     * only when shouldShowSetScreen is true, but both paths of the callback dismiss
     * progressDialog.
     */
    private fun loadTournamentGroups(shouldShowSetScreen: Boolean) {
        val responseCall: Call<JsonObject> = NorviRex.apiService.getTournamentGroups(
            AppUtils.getUserId(this), NorviRex.getInstance().accessToken2, (roundsAdapter!!.data[roundsAdapter!!.selectedPosition] as Round).roundId, matchId, tournamentId
        )
        if (shouldShowSetScreen)
            progressDialog = AppUtils.showProgressDialog(this, true)
        groupsLoading = true
        ApiClient2.call("getTournamentGroups", responseCall, object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, resObject: BaseResponse?) {
                groupsLoading = false
                if (err != null) {
                    Logger2.logDebug("err $err")

                    AppUtils.dismissDialog(progressDialog)
                    layKnockOut.visibility = View.GONE
                    // For these two codes a confirm dialog shows the server message with
                    // actionClickListener bound to it; any other error just hides the groups
                    // section.
                    if (err.code == 23011 || err.code == 23044) {
                        AppUtils.showConfirmDialog(
                            this@MapRoundsGroupsActivityKt,
                            getString(R.string.groups_title), err.message, "", false, 3,
                            getString(R.string.btn_yes_sure), getString(R.string.btn_cancel),
                            actionClickListener, false
                        )
                    }
                    return
                }
                val json = resObject!!.data as JsonArray
                Logger2.logDebug("getTournamentGroups $json")
                groups.clear()
                try {
                    val array = JSONArray(json.toString())
                    var i = 0
                    val size = array.length()
                    if (size > 0) {
                        do {

                            val jsonObject = array.optJSONObject(i)
                            val rnd = GroupsModelKt(jsonObject)
                            // contains relies on GroupsModelKt's equals to skip repeated groups.
                            if (!groups.contains(rnd))
                                groups.add(rnd)
                            i++
                        } while (i < size)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }


                // If no groups arrive, the groups section keeps its earlier visibility and
                // adapter.
                if (groups.size > 0) {
                    groupsAdapter =
                            RoundWiseGroupsAdapterKt(R.layout.raw_add_rounds, groups, this@MapRoundsGroupsActivityKt, true, false)
                    rvKnockOut.adapter = groupsAdapter
                    highlightTab(tvKnockOut)
                    expandView(rvKnockOut)
                    layKnockOut.visibility = View.VISIBLE
                }
                AppUtils.dismissDialog(progressDialog)
            }
        })
    }

    private fun submitMatchRound(roundId: Int, groupId: Int) {
        val jsonObject = JsonObject()

        jsonObject.addProperty("match_id", matchId)
        jsonObject.addProperty("round_id", roundId)
        jsonObject.addProperty("group_id", groupId)
        jsonObject.addProperty("tournament_id", tournamentId)

        Logger2.logDebug("request $jsonObject")

        // A local dialog, so onStop never dismisses it; the success and error paths dismiss it
        // themselves.
        val progressDialog = AppUtils.showProgressDialog(this, true)
        val responseCall = NorviRex.apiService.updateMatch(
            AppUtils.getUserId(this), NorviRex.getInstance().accessToken2, jsonObject)
        ApiClient2.call("update_match", responseCall, object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, resObject: BaseResponse?) {
                if (err != null) {
                    AppUtils.dismissDialog(progressDialog)
                    Logger2.logDebug("err $err")

                    // Refresh the access token and retry the same request
                    if (err.code == 20031) {
                        AppUtils.refreshAccessToken()
                        // Repeats the call with the same round and group ids after refreshing the
                        // token.
                        submitMatchRound(roundId, groupId)
                    } else {
                        showSuccessToast(err.message)
                    }
                    return
                }
                AppUtils.showInfoToast(
                    this@MapRoundsGroupsActivityKt,
                    getString(R.string.rounds_groups_map_successfully), 2, false
                )
                AppUtils.dismissDialog(progressDialog)
                val i = Intent()
                // The result carries the selected round's id, plus the group id when that round
                // has groups and a groupsAdapter exists, or the string "0" otherwise.
                i.putExtra("tournament_round_id", roundsAdapter!!.data[roundsAdapter!!.selectedPosition].roundId)
                if ((roundsAdapter!!.data[roundsAdapter!!.selectedPosition] as Round).hasGroup == 1 && groupsAdapter != null) {
                    i.putExtra("tournament_group_id", groupsAdapter!!.data[groupsAdapter!!.getSelectedPosition()].groupId)
                } else {
                    i.putExtra("tournament_group_id", "0")
                }
                // Sets the shared flag on MatchesActivity before this screen returns RESULT_OK.
                MatchesActivity.isRefreshNeeded = true
                setResult(Activity.RESULT_OK, i)
                AppUtils.finishActivity(this@MapRoundsGroupsActivityKt)
            }
        })
    }

    /**
     * onCreate assigns the title only after setDisplayHomeAsUpEnabled has used supportActionBar,
     * so this normally takes the span branch; the font span covers the whole title, and the
     * fallback to super applies only when there is no action bar.
     */
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val s = SpannableString(title)
            val font = ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular)
            s.setSpan(font, 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar!!.title = s
            AppUtils.setActionBarTitle(s.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }
}
