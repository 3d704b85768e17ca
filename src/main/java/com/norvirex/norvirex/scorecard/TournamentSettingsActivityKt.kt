/*
 * Builds one switch per flag key, loads the tournament's settings into the form, and writes the
 * form back when saved. settings holds the whole object last shown, and collect copies the
 * switches and number fields into it in place. Keys the form does not show therefore go back to
 * the server unchanged. The overs picker receives the current values through collect and returns
 * its choice through setSelectedOvers. Until the load answers, settings is an empty object, so a
 * save made then would send only the form's values.
 */
package com.norvirex.norvirex.scorecard

import android.app.Activity
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.os.bundleOf
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.media.OversSelectDialog
import app.util.AppUtils
import com.google.gson.JsonParser
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.PowerPlayOver
import org.json.JSONObject

/**
 * A tournament's match rules (wides/no-balls, overs in which they are not called) and what its scorers and players may do.
 * Read from and saved to the match settings under the tournament id, where its matches' scorecards read them.
 */
class TournamentSettingsActivityKt : BaseActivity() {
    private var tournamentId = 0
    private var settings = JSONObject()
    /**
     * Insertion order fixes the order of the switches. Each key is both the JSON key and the
     * switch's tag, and each value is the switch's label.
     */
    private val flags = linkedMapOf("is_post_match_edit" to R.string.setting_post_match_edit_p06, "is_clone_match" to R.string.setting_clone_match_p06,
        "is_delete_match" to R.string.setting_delete_match_p06, "is_upload_match_media" to R.string.setting_match_media_p06,
        "is_match_chat" to R.string.setting_match_chat_p06, "is_bonus_point" to R.string.setting_bonus_point_p06,
        "is_player_can_rate_match" to R.string.setting_rate_match_p06, "wides_legal_delivery" to R.string.setting_wide_legal_p03,
        "no_balls_legal_delivery" to R.string.setting_no_ball_legal_p03)
    /**
     * Maps EditText ids to integer JSON keys; show and collect walk this map the same way.
     */
    private val numbers = mapOf(R.id.edtWideRuns to "wides_runs", R.id.edtNoBallRuns to "no_balls_runs", R.id.edtMatchOvers to "match_overs")
    /**
     * Resolved on first use, which must come after setContentView; otherwise the lookup returns
     * null and the !! throws.
     */
    private val layFlags by lazy { findViewById<LinearLayout>(R.id.layFlags)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tournament_settings_p06)
        setTitle(R.string.title_tournament_settings_p06)
        supportActionBar?.subtitle = intent.getStringExtra("match_type")
        tournamentId = intent.getIntExtra("tournament_id", 0)
        // The tag is what show and collect use to find each switch again.
        flags.forEach { (key, label) -> layFlags.addView(Switch(this).apply { tag = key; setText(label) }) }
        findViewById<android.view.View>(R.id.btnSelectOvers)!!.setOnClickListener {
            // collect runs first, so the picker gets the stored overs and also the match_overs
            // value the user has typed but not saved. For example, typing 10 and then opening the
            // picker passes 10.
            OversSelectDialog.newInstance().apply { arguments = bundleOf("overs" to collect().optString(OVERS), "match_overs" to settings.optInt("match_overs")) }
                .show(supportFragmentManager, "overs")
        }
        findViewById<android.view.View>(R.id.btnSaveSettings)!!.setOnClickListener { save() }
        val dialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("get_match_settings", NorviRex.apiService.getMatchSettings(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, tournamentId, -1), object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissDialog(dialog)
                // A tournament with no settings yet is answered 404 and shows the defaults. Any
                // other failure closes the screen, so the defaults never overwrite real settings.
                if (err != null && err.code != 404) {
                    AppUtils.showToast(this@TournamentSettingsActivityKt, err.message)
                    finish()
                    return
                }
                // A 404, or a success whose response carries no JSON object, shows DEFAULTS. Only
                // the three numbers have defaults, so every switch starts off.
                show((if (err == null) response?.jsonObject else null) ?: JSONObject(DEFAULTS))
            }
        })
    }

    private fun show(json: JSONObject) {
        settings = json
        // A switch is on only when its key holds 1; a missing key or any other value shows it off.
        flags.keys.forEach { (layFlags.findViewWithTag<CompoundButton>(it))!!.isChecked = json.optInt(it) == 1 }
        // A missing number shows as 0.
        numbers.forEach { (id, key) -> findViewById<EditText>(id)!!.setText(json.optInt(key).toString()) }
        findViewById<TextView>(R.id.tvSelectedOvers)!!.text = json.optString(OVERS)
    }

    /** The form's values over the settings last shown. */
    private fun collect(): JSONObject {
        flags.keys.forEach { settings.put(it, if (layFlags.findViewWithTag<CompoundButton>(it)!!.isChecked) 1 else 0) }
        // Blank, non-numeric or out-of-Int-range text is saved as 0; for example, "12a" becomes 0.
        numbers.forEach { (id, key) -> settings.put(key, findViewById<EditText>(id)!!.text.toString().toIntOrNull() ?: 0) }
        return settings
    }

    /** Overs in which wides and no-balls are not called (from the overs picker). */
    fun setSelectedOvers(overs: ArrayList<PowerPlayOver>) {
        // Null overs are dropped and the rest are joined with commas, so overs 1, 2 and 6 become
        // "1,2,6". The label is then redrawn from that stored string.
        settings.put(OVERS, overs.mapNotNull { it.over }.joinToString(","))
        findViewById<TextView>(R.id.tvSelectedOvers)!!.text = settings.optString(OVERS)
    }

    private fun save() {
        val json = collect()
        val dialog = AppUtils.showProgressDialog(this, true)
        // The org.json object is re-parsed into a Gson tree for the request body. settings stays
        // live, so a retry after a failure resends the form as it then stands.
        ApiClient2.call("set_tournament_settings", NorviRex.apiService.setTournamentMatchSettings(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, tournamentId, JsonParser.parseString(json.toString())), object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissDialog(dialog)
                // On failure the screen stays open with the form intact.
                if (err != null) {
                    AppUtils.showToast(this@TournamentSettingsActivityKt, err.message)
                    return
                }
                AppUtils.showToast(this@TournamentSettingsActivityKt, getString(R.string.msg_tournament_settings_saved_p06))
                // RESULT_OK is set only after the server accepts the settings.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    companion object {
        const val OVERS = "wide_no_balls_ignore_for_these_overs"
        const val DEFAULTS = "{\"wides_runs\":1,\"no_balls_runs\":1,\"match_overs\":20}"
    }
}
