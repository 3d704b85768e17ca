/*
 * Runs a screen for editing a finished match's scorecard, where each of up to four innings has its
 * own over adapter backed by its own over list. loadScoringData fetches the server's scoring data
 * and binds it into those lists. Taps on balls and batsmen open either an edit/delete dialog or a
 * player-change screen, and each change is recorded as a title/detail pair in one shared JSON
 * array. syncScoringData sends that array to the server along with every local scoring table for
 * the match in one request. Guide overlays point at the first over row of an innings, and
 * updateMatchInfo posts ground, captain and keeper fields separately.
 */
package com.norvirex.norvirex.scorecardedit

import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.OverBall
import com.norvirex.norvirex.model.OverCommentaryData
import com.norvirex.norvirex.model.PlayerDetail
import com.google.gson.JsonObject
import app.common.core.showcase.ShowcaseListener
import app.common.core.showcase.ShowcaseView
import app.util.AppUtils
import app.booking.database.BallStatisticsKeys
import app.common.main.db.BattingDurationKeys
import app.booking.database.BattingInfoKeys
import app.booking.database.BowlingInfoKeys
import app.booking.database.ExtendedCommentaryKeys
import app.booking.database.FallOfWicketKeys
import app.booking.database.MatchColumns
import app.common.main.db.MatchNoteKeys
import app.common.main.db.MatchOverSummaryKeys
import app.booking.database.MatchScoreKeys
import app.booking.database.PartnershipKeys
import app.booking.database.PlayerSquadContract
import app.common.main.dialog.FilterDialogFragment
import app.common.main.OnPlayerDetailClick
import app.booking.BallSelectionListener
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own click, player-row and ball-selection listener, so adapters and dialogs report
 * taps back to this activity instead of keeping edit state themselves.
 */
class ScoreboardEditActivityKt : BaseActivity(), View.OnClickListener, OnPlayerDetailClick, BallSelectionListener {

    /**
     * Adapters for innings 1 to 4. A null adapter means that innings has no bound list, and
     * getShowCaseViews then leaves the guide target views as they were.
     */
    private var adapter1stInn: OverEditScorecardAdapterKt? = null
    private var adapter2ndInn: OverEditScorecardAdapterKt? = null
    private var thirdInningAdapter: OverEditScorecardAdapterKt? = null
    private var adapter4thInn: OverEditScorecardAdapterKt? = null
    /**
     * These three fields hold the location of the ball last passed to showEditBallDialog: the
     * innings, the over row (parentPosition) and the ball within that over. All three are
     * overwritten together on each call.
     */
    private var inningPosition = 0
    private var ballPosition: Int = 0
    private var parentPosition: Int = 0
    private var matchId: Int = 0
    /**
     * Guide targets taken from the first over row of an innings. Any of them can stay null when
     * the row or its child is not laid out.
     */
    private var ballView: View? = null
    private var batsmanView: View? = null
    private var bowlerView: View? = null
    /**
     * The single overlay currently shown. showMatchInfoShowcase dismisses it before creating a new
     * one, so overlays never stack.
     */
    private var guideView: ShowcaseView? = null
    /**
     * Gets one object per addSyncChange call, in call order, and is sent whole under "change".
     * Nothing here clears it, so repeated identical changes are all kept.
     */
    private var changesArray = JSONArray()
    private var firstTeamName: String? = null
    private var ballTypeName: String? = null
    /**
     * Match-info values that updateMatchInfo sends as they stand at the time of the call.
     */
    private var cityId: Int = 0
    private var groundId: Int = 0
    private var groundName: String? = null
    private var teamACaptainId: Int = 0
    private var teamBCaptainId: Int = 0
    private var team1WicketKeeperId: Int = 0
    private var team2WicketKeeperId: Int = 0
    private var teamAId: Int = 0
    private var teamBId: Int = 0
    /**
     * When this is true, loadScoringData expands inningNumber instead of the innings it was given.
     */
    private var isInningBreakEdit: Boolean = false
    private var inningNumber: Int = 0
    /**
     * Over lists per innings. onPlayerDetailClicked indexes them by over row first and then by
     * batsman position within that over.
     */
    private var firstInningsOvers: ArrayList<OverCommentaryData> = ArrayList()
    private var secondInningsOvers: ArrayList<OverCommentaryData> = ArrayList()
    private var thirdInningsOvers: ArrayList<OverCommentaryData> = ArrayList()
    private var fourthInningsOvers: ArrayList<OverCommentaryData> = ArrayList()

    // Request codes for changing a batsman in the first to fourth innings
    private val ballEditRequestCode5 = 5
    private val ballEditRequestCode6 = 6
    private val ballEditRequestCode7 = 7
    private val ballEditRequestCode8 = 8

    /**
     * For innings 1 to 4 this reads adapter row 0 of the matching list. From that row it takes the
     * first child of the balls list, the first child of the batsmen list, and the bowler label.
     * Any other number changes nothing. showEditGuide runs one second later whether or not any
     * view was found.
     */
    fun getShowCaseViews(inningNumber: Int) {
        Logger2.d("getShowCaseViews $inningNumber")
        when (inningNumber) {
            1 -> {
                if (adapter1stInn != null) {
                    ballView = (adapter1stInn!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle1stInn), 0, R.id.recycleBalls
                    ) as RecyclerView).getChildAt(0)
                    batsmanView = (adapter1stInn!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle1stInn), 0, R.id.recycleBatsman
                    ) as RecyclerView).getChildAt(0)
                    bowlerView = adapter1stInn!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle1stInn), 0, R.id.tvBowler
                    )
                }
            }
            2 -> {
                if (adapter2ndInn != null) {
                    // The second innings uses nullable casts, so a missing nested list leaves
                    // ballView or batsmanView null instead of throwing a cast exception.
                    ballView = (adapter2ndInn!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle2ndInn), 0, R.id.recycleBalls
                    ) as RecyclerView?)?.getChildAt(0)
                    batsmanView = (adapter2ndInn!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle2ndInn), 0, R.id.recycleBatsman
                    ) as RecyclerView?)?.getChildAt(0)
                    bowlerView = adapter2ndInn!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle2ndInn), 0, R.id.tvBowler
                    )
                }
            }
            3 -> {
                if (thirdInningAdapter != null) {
                    ballView = (thirdInningAdapter!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle3rdInn), 0, R.id.recycleBalls
                    ) as RecyclerView).getChildAt(0)
                    batsmanView = (thirdInningAdapter!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle3rdInn), 0, R.id.recycleBatsman
                    ) as RecyclerView).getChildAt(0)
                    bowlerView = thirdInningAdapter!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle3rdInn), 0, R.id.tvBowler
                    )
                }
            }
            4 -> {
                if (adapter4thInn != null) {
                    ballView = (adapter4thInn!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle4thInn), 0, R.id.recycleBalls
                    ) as RecyclerView).getChildAt(0)
                    batsmanView = (adapter4thInn!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle4thInn), 0, R.id.recycleBatsman
                    ) as RecyclerView).getChildAt(0)
                    bowlerView = adapter4thInn!!.getViewByPosition(
                            findViewById<RecyclerView>(R.id.recycle4thInn), 0, R.id.tvBowler
                    )
                }
            }
        }
        // The no-argument Handler binds to the calling thread's looper, so this method must run on
        // a thread that has one, normally the main thread.
        Handler().postDelayed({
            showEditGuide()
        }, 1000)
    }

    /**
     * A null target returns early and leaves any current overlay showing. Otherwise the old
     * overlay is dismissed first. Both a tap on the target and a tap on the language label go to
     * onMatchInfoGuideClick with the original target view.
     */
    fun showMatchInfoShowcase(view: View?) {

        if (view == null) {
            Logger2.d("view null")
            return
        }
        guideView?.dismiss()

        val showCaseClick =
                ShowcaseListener { id, clickedView -> onMatchInfoGuideClick(view, id, clickedView) }

        guideView = ShowcaseView(this, view)
        guideView!!.setGravity(1)
                .setTitle(AppUtils.getLocaleString(this, R.string.title_change_match_info))
                .setContentText(AppUtils.getLocaleString(this, R.string.change_match_info_detail))
                .setLanguageText(AppUtils.getLocaleString(this, R.string.guide_language))
                .setContentPadding(AppUtils.convertDpToPixel(this, 4))
                .setTargetClickListener(view.id, showCaseClick)
                .setClickListener(R.id.tvShowCaseLanguage, showCaseClick)
        guideView!!.show()
    }

    /**
     * Exposes the current overlay so other code can check or dismiss it. It is null until the
     * first overlay is shown.
     */
    fun getShowCaseView(): ShowcaseView? {
        return guideView
    }

    /**
     * Appends rather than replaces. If title or detail is null, org.json's put removes that key,
     * so the object sent for that change simply lacks it.
     */
    fun addSyncChange(title: String?, detail: String?) {
        val jsonObject = JSONObject()
        jsonObject.put("title", title)
        jsonObject.put("detail", detail)

        changesArray.put(jsonObject)
    }

    /**
     * The innings panel is expanded before the request, so the layout changes even if the fetch
     * fails.
     */
    fun loadScoringData(inning: Int) {
        if (isInningBreakEdit) {
            setExpandedInningIndex(inningNumber)
            toggleMatchInfoDetail(findViewById<LinearLayout>(R.id.layMatchInfoDetail), 0, findViewById<ImageView>(R.id.ivArrowMatchInfo))
        } else {
            setExpandedInningIndex(inning)
            toggleMatchInfoDetail(findViewById<LinearLayout>(R.id.layMatchInfoDetail), 0, findViewById<ImageView>(R.id.ivArrowMatchInfo))
        }
        // The request is keyed by device id, access token and matchId, so matchId must already be
        // set when this runs.
        val apiParams = NorviRex.apiService.getSyncScoringData(
                AppUtils.getDeviceId(this), NorviRex.getApp().accessToken, matchId
        )

        ApiClient2.call("get_syc_scoring_data", apiParams, object : ApiCallback {
            override fun handleResult(err: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissProgressDialog(dialog)
                // On any error the screen closes, because there is no scoring data to edit.
                if (err != null) {
                    Logger2.d("err $err")
                    finish()
                    return
                } else {
                    val data = response!!.data as JsonObject
                    Logger2.d("JSON GET_SYNC_REQUEST $data")
                    try {
                        // The Gson object is converted to an org.json object through its string
                        // form, because setSyncScoringData takes the org.json type.
                        val jObject = JSONObject(data.toString())
                        setSyncScoringData(jObject)
                        // If getPlayerChanged() is true, totalOvers is passed instead of the
                        // innings number. If parsing throws, neither binding nor the info dialog
                        // happens.
                        bindInningsData(if (getPlayerChanged()) totalOvers else inning)
                        AppUtils.showAlertDialog(
                                this@ScoreboardEditActivityKt, getString(R.string.edit_scorecard),
                                getString(R.string.info_msg_editscorecard), "", false, 4,
                                getString(R.string.btn_ok), "", null, false
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Builds a body holding match_id, the recorded change array, and one entry per local table
     * keyed by that table's name, each read for this match. If a JSONException is thrown partway,
     * the remaining tables are not added, but the partial body is still sent below.
     */
    fun syncScoringData() {
        val dialog = AppUtils.showProgress(this, true)
        val json = JSONObject()
        try {
            //add more data in json object for sync
            json.put("match_id", matchId)
            json.put("change", changesArray)

            //add match data in json object for sync
            val match = NorviRex.getApp().database.getSyncDataOfMatch(matchId)
            json.put(MatchColumns.tbl_name, match)

            //add match detail data in json object for sync
            val matchScore = NorviRex.getApp().database.getSyncDataOfMatchDetail(matchId)
            json.put(MatchScoreKeys.tbl_name, matchScore)

            //add batting info data in json object for sync
            val battingInfo =
                    NorviRex.getApp().database.getSyncDataOfMatchPlayerBat(matchId, 0)
            json.put(BattingInfoKeys.tbl_name, battingInfo)

            //add bowling info data in json object for sync
            val bowlingInfo =
                    NorviRex.getApp().database.getSyncDataOfMatchPlayerBowl(matchId, 0)
            json.put(BowlingInfoKeys.tbl_name, bowlingInfo)

            //add ball statistics data in json object for sync
            val ballStatistics =
                    NorviRex.getApp().database.getSyncDataOfBallStatistics(matchId, 0)
            json.put(BallStatisticsKeys.tbl_name, ballStatistics)

            //add batting duration data in json object for sync
            val battingDuration =
                    NorviRex.getApp().database.getSyncDataOfBattingDuration(matchId, 0)
            json.put(BattingDurationKeys.tbl_name, battingDuration)

            //add fall of wickets data in json object for sync
            val fallOfWickets =
                    NorviRex.getApp().database.getSyncDataOfFallOfWicket(matchId, 0)
            json.put(FallOfWicketKeys.tbl_name, fallOfWickets)

            //add partnerships data in json object for sync
            val partnerships =
                    NorviRex.getApp().database.getSyncDataOfPartnership(matchId, 0)
            json.put(PartnershipKeys.tbl_name, partnerships)

            //add match notes data in json object for sync
            val matchNotes = NorviRex.getApp().database.getSyncDataOfMatchNotes(matchId, 0)
            json.put(MatchNoteKeys.tbl_name, matchNotes)

            //add match over summery data in json object for sync
            val matchOverSummery =
                    NorviRex.getApp().database.getSyncDataOfOverSummary(matchId, 0)
            json.put(MatchOverSummaryKeys.tbl_name, matchOverSummery)

            //add player squad data in json object for sync
            val playerSquad =
                    NorviRex.getApp().database.getSyncDataOfPlayingSquad(matchId, 0)
            json.put(PlayerSquadContract.tbl_name, playerSquad)

            //add commentary data in json object for sync
            val commentary = NorviRex.getApp().database.getSyncDataOfExtendedCommentary(matchId)
            json.put(ExtendedCommentaryKeys.tbl_name, commentary)

            Logger2.d(json.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The org.json body is round-tripped through a string into a Gson JsonObject, which is the
        // type the sync API call takes.
        val requestBody =
                getGson().fromJson(json.toString(), JsonObject::class.java)
        val apiParams = NorviRex.apiService.syncScoringData(
                AppUtils.getDeviceId(this), NorviRex.getApp().accessToken, requestBody
        )

        // The progress dialog created at the start of this method is handed to the callback along
        // with this activity.
        ApiClient2.call(
                "syc_scoring_data", apiParams,
                SyncScoringDataCallback(dialog, this)
        )
    }

    /**
     * Stores the ball and its three positions, then shows a two-option dialog with Edit ball and
     * Delete ball, neither selected. The title depends on extraTypeId: 1 gives the wide-ball
     * title, and any other value, for example 2 or 0, gives the no-ball title.
     */
    fun showEditBallDialog(ball: OverBall, ballPosition: Int, parentPosition: Int, inningPosition: Int) {
        setEditBall(ball)
        this.ballPosition = ballPosition
        this.parentPosition = parentPosition
        this.inningPosition = inningPosition
        val filterList = ArrayList<FilterModel>()
        filterList.add(FilterModel(getString(R.string.title_edit_ball), false))
        filterList.add(FilterModel(getString(R.string.delete_ball), false))

        val newFragment = FilterDialogFragment.newInstance()
        newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        val bundle = Bundle()
        bundle.putString(
                "dialog_title", getString(
                if (ball.extraTypeId == 1) R.string.wide_ball else R.string.no_ball
        )
        )
        bundle.putString("filterType", "")
        bundle.putParcelableArrayList("filter_data", filterList)
        bundle.putInt("selectedFilter", -1)
        newFragment.arguments = bundle
        newFragment.isCancelable = true
        newFragment.show(supportFragmentManager, "fragment_alert")
    }

    fun getFirstTeamName(): String? {
        return firstTeamName
    }

    /**
     * Sends the current match-info fields keyed by matchId. Gson's addProperty turns a null
     * ballTypeName or groundName into JSON null instead of leaving the key out.
     */
    fun updateMatchInfo() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("match_id", matchId)
        jsonObject.addProperty("ball_type", ballTypeName)
        jsonObject.addProperty("city_id", cityId)
        jsonObject.addProperty("ground_name", groundName)
        jsonObject.addProperty("ground_id", groundId)
        jsonObject.addProperty("team_a_captain_id", teamACaptainId)
        jsonObject.addProperty("team_b_captain_id", teamBCaptainId)
        jsonObject.addProperty("team_a_wicket_keeper_id", team1WicketKeeperId)
        jsonObject.addProperty("team_b_wicket_keeper_id", team2WicketKeeperId)
        jsonObject.addProperty("team_a_id", teamAId)
        jsonObject.addProperty("team_b_id", teamBId)
        Logger2.d("update match info request $jsonObject")
        val apiParams = NorviRex.apiService.updateMatchInfo(
                AppUtils.getDeviceId(this), NorviRex.getApp().accessToken, jsonObject
        )

        ApiClient2.call("create_official", apiParams, object : ApiCallback {
            override fun handleResult(err: ErrorResponse?, response: BaseResponse?) {
                // On error this only logs. There is no toast, no local database update, and the
                // match-info-changed flag is not set.
                if (err != null) {
                    Logger2.d("update err $err")
                    return
                }
                val responseJson = response!!.jsonObject
                Logger2.d("update JSON $responseJson")
                AppUtils.showToast(
                        this@ScoreboardEditActivityKt, getString(R.string.match_info_updated), 2, true
                )
                // optInt returns 0 when ground_id is missing or not numeric, so the local match
                // row is updated only for a positive id. For example, a response with ground_id 57
                // writes 57, while a response without it leaves the stored ground unchanged.
                val updatedGroundId = responseJson.optInt("ground_id")
                if (updatedGroundId > 0) {
                    val values = ContentValues()
                    values.put(MatchColumns.ground_id, updatedGroundId)
                    NorviRex.getApp().database.updateMatch(getMatchId(), values)
                }
                // This runs on every successful response, even when no ground id came back.
                setMatchInfoChanged(true)
            }
        })
    }

    /**
     * Opens the player-change screen for a tapped batsman. The innings index picks both the over
     * list and the request code. For example, inningIndex 3 with parentPosition 2 and position 1
     * sends thirdInningsOvers[2].batsmen[1] and that batsman's team id with request code 7.
     */
    override fun onPlayerDetailClicked(
        player: PlayerDetail,
        position: Int,
        parentPosition: Int,
        inningIndex: Int
    ) {
        Logger2.d(player.playerName + "  pos " + position + "  parnt pos " + parentPosition)
        val intent = Intent(this, ChangesPlayerActivityKt::class.java)
        // Any index other than 1 to 4 sends no player or team extras and starts the screen with
        // request code 0.
        val requestCode = when (inningIndex) {
            1 -> {
                intent.putExtra("extra_player", firstInningsOvers[parentPosition].batsmen!![position])
                intent.putExtra("teamId", firstInningsOvers[parentPosition].batsmen!![position].teamId)
                ballEditRequestCode5
            }
            2 -> {
                intent.putExtra("extra_player", secondInningsOvers[parentPosition].batsmen!![position])
                intent.putExtra("teamId", secondInningsOvers[parentPosition].batsmen!![position].teamId)
                ballEditRequestCode6
            }
            3 -> {
                intent.putExtra("extra_player", thirdInningsOvers[parentPosition].batsmen!![position])
                intent.putExtra("teamId", thirdInningsOvers[parentPosition].batsmen!![position].teamId)
                ballEditRequestCode7
            }
            4 -> {
                intent.putExtra("extra_player", fourthInningsOvers[parentPosition].batsmen!![position])
                intent.putExtra("teamId", fourthInningsOvers[parentPosition].batsmen!![position].teamId)
                ballEditRequestCode8
            }
            else -> {
                0
            }
        }

        // The match id and both positions go with every intent, so the batsman can be located
        // again from the same over row and slot.
        intent.putExtra("match_id", matchId)
        // Passing false marks this as a batsman change, not a bowler change.
        intent.putExtra("extra_is_bowler_change", false)
        intent.putExtra("position", position)
        intent.putExtra("extra_parent_position", parentPosition)
        startActivityForResult(intent, requestCode)
    }
}
