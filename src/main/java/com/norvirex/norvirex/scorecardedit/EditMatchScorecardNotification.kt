/*
 * Shows the log of changes made to a match scorecard, fetched from the server for the match_id
 * extra. onCreate sets up the toolbar and list, then calls loadChangesLog once. That call shows a
 * progress dialog and requests the log. It renders the returned "message" as HTML and turns each
 * "change" entry into a title and detail row. Done opens ScoreBoardActivity for the same match.
 * Back and Up open SplashActivity first when this screen is the last one in its task, so the user
 * does not leave the app.
 */
package com.norvirex.norvirex.scorecardedit

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.SplashActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.login.StatesAdapter
import com.norvirex.norvirex.model.StatesModel
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.google.gson.JsonObject

import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_edit_match_scorecard_notification.*

import org.json.JSONException
import org.json.JSONObject

import java.util.ArrayList

class EditMatchScorecardNotification : BaseActivity() {
    var matchId = 0
    var changes = ArrayList<StatesModel>()
    /**
     * The dialog is dismissed before any other handling, so it closes on both error and success.
     */
    fun loadChangesLog() {
        val dialog = AppUtils.showProgress(this, true)
        ApiClient2.call("get_changes_log_data", NorviRex.apiService.getChangesLogData(AppUtils.getDeviceId(this), NorviRex.instance.accessToken2, matchId), object : ApiCallback() {
            override fun onApiResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                AppUtils.dismissProgress(dialog)
                // Any API error closes the screen, because there is no partial view to show.
                if (error != null) {
                    Logger2.debug("err $error")
                    finish()
                    return
                }
                // The response is converted to a JSONObject so that optString and optJSONArray can
                // return defaults instead of throwing when a key is missing.
                val response = baseResponse!!.data as JsonObject
                Logger2.debug("get_changes_log_data $response")
                try {
                    val data = JSONObject(response.toString())
                    // A missing "message" key gives an empty note.
                    tvNote.text = Html.fromHtml(data.optString("message"))
                    val jsonArrayChange = data.optJSONArray("change")
                    // When "change" is missing or empty, no adapter is set and the list stays
                    // blank. The note still shows.
                    if (jsonArrayChange != null && jsonArrayChange.length() > 0) {
                        for (counter in 0 until jsonArrayChange.length()) {
                            val teamsStates = StatesModel()
                            teamsStates.setTitle(jsonArrayChange.getJSONObject(counter).optString("title"))
                            teamsStates.setValue(jsonArrayChange.getJSONObject(counter).optString("detail"))
                            // changes is appended to, never cleared. This is correct only because
                            // loadChangesLog runs once per screen.
                            changes.add(teamsStates)
                        }
                        val statesAdapter = StatesAdapter(this@EditMatchScorecardNotification, R.layout.raw_post_match_edit_change, changes)
                        recycleChanges.adapter = statesAdapter
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * When this screen was opened on its own, for example from a notification, finishing would
     * leave the app. The splash screen is started first so a screen remains.
     */
    override fun onBackPressed() {
        if (AppUtils.isLastActivityInTask(this)) {
            startActivity(Intent(this, SplashActivity::class.java))
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_match_scorecard_notification)

        // setup toolbar
        val actionBar = supportActionBar
        actionBar!!.elevation = 0.toFloat()
        actionBar.setDisplayHomeAsUpEnabled(true)

        title = getString(R.string.title_review_changes)

        matchId = intent.extras?.getInt("match_id") ?: 0

        recycleChanges!!.layoutManager = LinearLayoutManager(this)
        recycleChanges.isNestedScrollingEnabled = false
        // The extras mark the scoreboard as opened from a match and from a notification, and ask
        // it to show heroes. This screen then finishes, so Back from the scoreboard does not
        // return here.
        btnDone.setOnClickListener(View.OnClickListener {
            val intent = Intent(this, ScoreBoardActivity::class.java)
            intent.putExtra("showHeroes", true)
            intent.putExtra("fromMatch", true)
            intent.putExtra("match_id", matchId)
            intent.putExtra("extra_from_notification", true)
            startActivity(intent)
            AppUtils.applyActivityTransition(this, true)
            finish()
        })

        loadChangesLog()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up uses the same last-activity check as onBackPressed.
            if (AppUtils.isLastActivityInTask(this)) {
                startActivity(Intent(this, SplashActivity::class.java))
            }
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
