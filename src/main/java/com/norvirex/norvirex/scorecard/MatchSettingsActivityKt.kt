/*
 * onCreate loads the rules from the draft's extra or from the server, and show copies them into
 * the switches and run fields while keeping the whole JSON as settings. collect writes the form
 * back into that same object, so keys the form lacks, such as the ignored overs, travel with it.
 * save then either returns the JSON to the caller or posts it. After a successful post it mirrors
 * the values into per-match prefs.
 */
package com.norvirex.norvirex.scorecard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.EditText
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import com.google.gson.JsonParser
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.matches.TossActivity
import com.norvirex.norvirex.model.PowerPlayOver
import org.json.JSONObject

/**
 * A match's scoring rules (wides/no-balls legal and their runs, wagon-wheel skips). A saved match's rules are read from and
 * saved to the server and kept in the match's prefs; a draft (match_id -1) gets them back as extra_match_settings_data.
 * A pair-cricket match handed over from the start form goes on to the toss after saving.
 */
class MatchSettingsActivityKt : BaseActivity() {
    private var matchId = -1
    /**
     * Replaced by show and changed in place by collect and setSelectedOvers; a server response
     * shown after setSelectedOvers replaces what it wrote.
     */
    private var settings = JSONObject()
    /**
     * Switch ids paired with the settings keys they hold as 1 or 0.
     */
    private val flags = mapOf(R.id.swSmallRuns to "wagon_wheel_disable_small_runs", R.id.swDotBall to "wagon_wheel_disable_dot_ball",
        R.id.swWideLegal to "wides_legal_delivery", R.id.swNoBallLegal to "no_balls_legal_delivery")
    private val runs = mapOf(R.id.edtWideRuns to "wides_runs", R.id.edtNoBallRuns to "no_balls_runs")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match_settings_p03)
        setTitle(R.string.title_match_settings_p03)
        matchId = intent.getIntExtra("match_id", -1)
        // "SETTING_NB" focuses the no-ball runs field; any other value, or none, focuses wides.
        findViewById<EditText>(if (intent.getStringExtra("extra_setting_type") == "SETTING_NB") R.id.edtNoBallRuns else R.id.edtWideRuns)?.requestFocus()
        findViewById<android.view.View>(R.id.btnSaveSettings)!!.setOnClickListener { save() }
        if (matchId == -1) {
            show(JSONObject(intent.getStringExtra("extra_match_settings_data") ?: DEFAULTS))
        } else {
            val dialog = AppUtils.showProgressDialog(this, true)
            ApiClient2.call("get_match_settings", NorviRex.apiService.getMatchSettings(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, matchId), object : ApiCallback() {
                override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                    AppUtils.dismissDialog(dialog)
                    // An error, empty data or no JSON object all fall back to DEFAULTS, so the
                    // form always fills.
                    show(if (err == null && response?.data != null) response.jsonObject ?: JSONObject(DEFAULTS) else JSONObject(DEFAULTS))
                }
            })
        }
    }

    private fun show(json: JSONObject) {
        settings = json
        // Only an exact 1 checks a switch; a missing key reads 0.
        flags.forEach { (id, key) -> findViewById<CompoundButton>(id)!!.isChecked = json.optInt(key) == 1 }
        // Missing run keys show 1, e.g. {} shows 1 and 1 with all switches off.
        runs.forEach { (id, key) -> findViewById<EditText>(id)!!.setText(json.optInt(key, 1).toString()) }
    }

    /** The form's values over the settings last shown. */
    fun collect(): JSONObject {
        flags.forEach { (id, key) -> settings.put(key, if (findViewById<CompoundButton>(id)!!.isChecked) 1 else 0) }
        // Blank or non-numeric runs are saved as 0, e.g. "2" gives 2 and "" gives 0.
        runs.forEach { (id, key) -> settings.put(key, findViewById<EditText>(id)!!.text.toString().toIntOrNull() ?: 0) }
        return settings
    }

    /** Overs in which wides and no-balls are not called (from the overs picker). */
    fun setSelectedOvers(overs: ArrayList<PowerPlayOver>) {
        // Entries whose over is null are dropped and the rest joined with commas, e.g. 1, null, 6
        // gives "1,6"; an empty pick gives "".
        settings.put("wide_no_balls_ignore_for_these_overs", overs.mapNotNull { it.over }.joinToString(","))
    }

    private fun save() {
        val json = collect()
        if (matchId == -1) {
            // The draft's JSON goes back under the same extra onCreate reads, so reopening with it
            // restores the form.
            setResult(Activity.RESULT_OK, Intent().putExtra("extra_match_settings_data", json.toString()))
            finish()
            return
        }
        val dialog = AppUtils.showProgressDialog(this, true)
        // The org.json object is turned into a Gson tree through its text for the request body.
        ApiClient2.call("set_match_settings", NorviRex.apiService.setMatchSettings(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, matchId, JsonParser.parseString(json.toString())), object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissDialog(dialog)
                // On error nothing is stored locally and the screen stays open.
                if (err != null) {
                    AppUtils.showToast(this@MatchSettingsActivityKt, err.message)
                    return
                }
                val prefs = SharedPrefs.getInstance(this@MatchSettingsActivityKt, AppConstants.norvirexPref)
                // Each pref key ends with the match id, e.g. "pref_wide_ball_runs-42" for match
                // 42, so matches keep separate values.
                prefs.putBoolean("waagon_eneble_small_runs-$matchId", json.optInt("wagon_wheel_disable_small_runs") == 1)
                prefs.putBoolean("waagon_eneble_dot_ball-$matchId", json.optInt("wagon_wheel_disable_dot_ball") == 1)
                prefs.putBoolean("pref_wide_ball_legal_ball-$matchId", json.optInt("wides_legal_delivery") == 1)
                prefs.putBoolean("pref_no_ball_legal_ball-$matchId", json.optInt("no_balls_legal_delivery") == 1)
                prefs.putInt("pref_no_ball_runs-$matchId", json.optInt("no_balls_runs"))
                prefs.putInt("pref_wide_ball_runs-$matchId", json.optInt("wides_runs"))
                // With a match extra, all incoming extras are passed on to the toss screen;
                // otherwise the caller gets RESULT_OK with no data.
                if (intent.hasExtra("match")) {
                    startActivity(Intent(this@MatchSettingsActivityKt, TossActivity::class.java).putExtras(intent.extras!!))
                } else {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
        })
    }

    companion object {
        /**
         * Only run values are given, so switches default to off and both runs to 1.
         */
        const val DEFAULTS = "{\"wides_runs\":1,\"no_balls_runs\":1}"
    }
}
