/*
 * Previews an automatically generated match schedule for one tournament round and then creates
 * those matches on the server. The schedule settings arrive as a parcelable intent extra;
 * setupViews reads them, and loadPreviewList posts them and fills previewList from the response
 * before building the adapter. The user can delete rows after a confirmation, share the list as
 * text, or press Done, which sends one create request for the head of previewList and chains the
 * next one from each success. The activity finishes with RESULT_CANCELED and a message when the
 * preview fails, and with RESULT_OK once every match is created.
 */
package com.norvirex.norvirex.tournament

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.request.CreateMatchRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.AutoScheduleData
import com.norvirex.norvirex.model.AutoScheduleMatchPreview
import com.norvirex.gcc.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.util.AppUtils
import app.util.showSuccessToast
import app.booking.BaseActivity2
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ScheduleMatchAutoPreviewActivity : BaseActivity2() {
    lateinit var autoScheduleData: AutoScheduleData
    /**
     * Shared by the adapter, the share text and the create chain, so a deleted row is neither
     * shared nor created, and each successful create removes its entry.
     */
    val previewList = ArrayList<AutoScheduleMatchPreview>()
    var previewAdapter: AutoScheduleMatchPreviewAdapter? = null
    /**
     * Holds whichever dialog is showing, the loader during the preview and the progress dialog
     * during creation, so each callback dismisses the right one.
     */
    private var progressDialog: Dialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(com.norvirex.norvirex.R.layout.activity_schedule_match_auto_preview)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(com.norvirex.norvirex.R.string.schedule_match_auto)

        // setupViews must run first because it assigns autoScheduleData, which loadPreviewList
        // reads.
        setupViews()
        loadPreviewList()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(com.norvirex.norvirex.R.menu.menu_share, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var state = true
        when (item.itemId) {

            android.R.id.home -> finish()

            // Nothing is shared while the list is empty, since buildShareText then returns null.
            com.norvirex.norvirex.R.id.action_share -> {
                val shareText = buildShareText()
                if (shareText != null) {
                    val shareMessage = getString(
                        com.norvirex.norvirex.R.string.share_msg_share_shedule, autoScheduleData.tournamentRoundName,
                        autoScheduleData.tournamentName
                    )
                    // Spaces anywhere in the built link become hyphens, so a tournament named
                    // Summer Cup appears as Summer-Cup.
                    val shareUrl =
                        ("https://cricket-app.example/tournament/" + autoScheduleData.tournamentId + "/" + autoScheduleData.tournamentName)
                            .replace(" ", "-")
                    AppUtils.shareText(this, "$shareMessage\n\n$shareText\n$shareUrl")
                }
            }
            else -> // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                state = super.onOptionsItemSelected(item)

        }
        return state
    }

    /**
     * Builds one block per preview: the start time reformatted from the stored
     * yyyy-MM-dd'T'HH:mm:ss form into weekday, day, month and 12-hour time, then the two team
     * names, the group name, and the ground with its city, each block ending in a blank line.
     * Returns null rather than an empty string for an empty list.
     */
    fun buildShareText(): String? {
        return if (previewList.size > 0) {
            val sb = StringBuilder()
            var i = 0
            val len = previewList.size
            while (i < len) {
                val preview = previewList[i]

                sb.append(
                    AppUtils.formatDate(
                        preview.matchStartTime, "yyyy-MM-dd'T'HH:mm:ss",
                        "EE dd, MMM (hh:mm a)"
                    ) + "\n"
                )
                sb.append(preview.teamAName + " vs " + preview.teamBName + "\n")
                sb.append(preview.groupName + "\n")
                sb.append(preview.groundName + ", " + preview.cityName + "\n\n")

                i += 1
            }
            sb.toString()
        } else {
            null
        }
    }

    fun setupViews() {

        // The extra is required; the !! throws when the starting intent lacks it.
        autoScheduleData = intent.getParcelableExtra("extra_auto_schedule_data")!!

        findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recyclerViewMatches)!!.addOnItemTouchListener(object : OnItemClickListener() {

            // Only the delete icon in a row reacts; plain row taps reach the empty
            // onSimpleItemClick.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                when (view?.id) {
                    com.norvirex.norvirex.R.id.ivDelete -> {
                        confirmDeleteMatch(position)
                    }
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

            }
        })

        findViewById<Button>(com.norvirex.norvirex.R.id.btnDone)!!.setOnClickListener {
            // Starts the sequential create chain with the first remaining preview; with an empty
            // list the button does nothing.
            if (previewList.size > 0) {
                progressDialog = AppUtils.showProgressDialog(
                    this@ScheduleMatchAutoPreviewActivity,
                    getString(com.norvirex.norvirex.R.string.generating_schedule), false
                )
                createMatch(previewList[0])
            }
        }
    }

    /**
     * Called only after the preview response is parsed, so the list is never shown half-loaded.
     */
    private fun createPreviewAdapter() {
        previewAdapter = AutoScheduleMatchPreviewAdapter(
            com.norvirex.norvirex.R.layout.raw_auto_schedule_generate_preview,
            previewList, this
        )
        findViewById<RecyclerView>(com.norvirex.norvirex.R.id.recyclerViewMatches)!!.adapter = previewAdapter
    }

    fun loadPreviewList() {
        progressDialog = AppUtils.showLoader(this@ScheduleMatchAutoPreviewActivity, true)
        val params = JSONObject()
        params.put("tournament_id", autoScheduleData.tournamentId)
        params.put("tournament_round_id", autoScheduleData.tournamentRoundId)
        params.put("start_date", autoScheduleData.startDate)
        params.put("start_time", autoScheduleData.startTime)
        params.put("match_duration", autoScheduleData.matchDuration)
        params.put("break_between_2_match", autoScheduleData.breakTime)
        params.put("daily_per_ground_match", autoScheduleData.dailyPerGroundMatches)

        // Copies each selected weekday, in stored order, into a JSON array for the week_day field.
        val wd = JSONArray()
        var i = 0
        val len = autoScheduleData.weekDays.size
        while (i < len) {
            val day = autoScheduleData.weekDays[i]
            wd.put(day)
            i++
        }

        params.put("week_day", wd)
        params.put("no_of_time_team_play_against_each_other", autoScheduleData.numberOfTimeTeamPlay)

        Logger2.d("Request $params")
        // The JSONObject is serialized and reparsed into a Gson JsonObject, which is the type the
        // service method receives.
        ApiClient2.call(
            "add_tournament_ground_and_city",
            NorviRex.apiService.addTournamentGroundAndCity(
                AppUtils.getRequestHeaders(this@ScheduleMatchAutoPreviewActivity),
                NorviRex.getInstance().accessToken2,
                Gson().fromJson(params.toString(), JsonObject::class.java)
            ),
            object : ApiCallback() {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    AppUtils.dismissProgressDialog(progressDialog)
                    // Any error ends the screen: the caller gets RESULT_CANCELED with the server
                    // message under extra_message.
                    if (error != null) {
                        intent = Intent()
                        intent.putExtra("extra_message", error.message)
                        setResult(Activity.RESULT_CANCELED, intent)
                        finish()
                    } else {
                        try {
                            var data = response!!.jsonArray
                            Logger2.d("auto schedule preview data: $data")
                            var gson = Gson()
                            // Gson maps each array entry to AutoScheduleMatchPreview; a missing or
                            // empty array leaves the list empty but still builds the adapter.
                            if (data != null && data.length() > 0) {
                                var i = 0
                                var len = data.length()
                                while (i < len) {
                                    previewList.add(
                                        gson.fromJson(
                                            data.getJSONObject(i).toString(),
                                            AutoScheduleMatchPreview::class.java
                                        )
                                    )
                                    i++
                                }
                            }
                            // Shows the round name followed by the count, e.g. Round 1(6) for six
                            // previews.
                            title =
                                autoScheduleData.tournamentRoundName + "(" + previewList.size + ")"
                            createPreviewAdapter();
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                }
            })
    }

    /**
     * position is captured when the dialog opens and is used unchanged when the delete button is
     * pressed.
     */
    fun confirmDeleteMatch(position: Int) {
        AppUtils.showConfirmationDialog(this@ScheduleMatchAutoPreviewActivity,
            getString(com.norvirex.norvirex.R.string.mnu_title_delete),
            getString(com.norvirex.norvirex.R.string.alert_msg_confirmed_delete_schedule),
            "",
            true,
            1,
            getString(com.norvirex.norvirex.R.string.btn_delete),
            getString(com.norvirex.norvirex.R.string.btn_cancel),
            View.OnClickListener { v ->
                run {
                    when (v.id) {
                        // Only the dialog's action button removes the row; notifyItemRemoved
                        // updates just that row instead of rebinding the list.
                        R.id.btnAction -> {
                            previewList.removeAt(position)
                            previewAdapter?.notifyItemRemoved(position)
                        }
                    }

                }
            }, false);
    }


    /**
     * Builds the create request from one preview plus the round-wide settings in autoScheduleData,
     * converting the numeric ids to strings and the start time to the API format.
     */
    private fun createMatch(preview: AutoScheduleMatchPreview) {

        var request = CreateMatchRequest(
            preview.teamAId.toString(), preview.teamBId.toString(),
            preview.cityId.toString(), preview.groundId.toString(), "",
            AppUtils.formatDateForApi(preview.matchStartTime), autoScheduleData.matchOvers,
            autoScheduleData.ballType, autoScheduleData.matchInning, autoScheduleData.matchType,
            autoScheduleData.tournamentId, autoScheduleData.tournamentRoundId, 0,
            autoScheduleData.oversPerBowler, autoScheduleData.matchBalls,
            autoScheduleData.ballsPerBowler, autoScheduleData.oversPerPair,
            AppUtils.getDeviceId(this@ScheduleMatchAutoPreviewActivity), 1, 0, 0
        )
        Logger2.d("request $request")
        ApiClient2.call(
            "create_match",
            NorviRex.apiService.createMatch(
                AppUtils.getRequestHeaders(this@ScheduleMatchAutoPreviewActivity),
                NorviRex.getInstance().accessToken2,
                request
            ),
            object : ApiCallback() {
                override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                    // On failure the chain stops and the failed preview stays at the head of the
                    // list, so pressing Done again starts from it and the matches after it.
                    if (err != null) {
                        AppUtils.dismissProgressDialog(progressDialog)
                        Logger2.d("err $err")
                        showSuccessToast(this@ScheduleMatchAutoPreviewActivity, err.message)
                    } else {

                        var jsonObject = response!!.data
                        Logger2.d("jsonObject " + jsonObject as JsonObject)

                        // Removing the head before recursing is what advances the chain, since
                        // every call to createMatch passes previewList[0].
                        if (previewList.size > 0) {
                            previewList.removeAt(0)
                        }

                        // Matches are created one after another until the list is empty
                        if (previewList.size > 0) {
                            createMatch(previewList[0])
                        } else {
                            // RESULT_OK is set only after the last match is created.
                            AppUtils.dismissProgressDialog(progressDialog)
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }
            })
    }

}
